/*
 * Holds the sort selector's items and the sort now chosen, with a new random UUID as its id.
 */
package com.valvorix.features.matches.feature_match.domain.model

import com.valvorix.common.common_models.domain.BaseModel
import java.util.UUID

data class BroadcastSortSelectorModel(
    val firstSelectorItems: List<*>,
    val selectedSortType: BroadcastMessagesSort
) : BaseModel(UUID.randomUUID().toString())
