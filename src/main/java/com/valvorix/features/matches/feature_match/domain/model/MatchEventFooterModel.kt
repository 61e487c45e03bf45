/*
 * Footer item for the event list, saying whether more events exist and whether to show its button.
 */
package com.valvorix.features.matches.feature_match.domain.model

import com.valvorix.common.common_models.domain.BaseModel
import java.util.UUID

data class MatchEventFooterModel(
    val hasMoreEvents: Boolean,
    val showButton: Boolean
): BaseModel(UUID.randomUUID().toString())
