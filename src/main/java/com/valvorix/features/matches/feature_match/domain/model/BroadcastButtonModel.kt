/*
 * Wraps one BroadcastButton choice as a list item, with a new random UUID as its BaseModel id.
 */
package com.valvorix.features.matches.feature_match.domain.model

import com.valvorix.common.common_models.domain.BaseModel
import java.util.UUID

data class BroadcastButtonModel(
    val broadcastButton: BroadcastButton
) : BaseModel(UUID.randomUUID().toString())
