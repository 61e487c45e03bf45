/*
 * Category item whose BaseModel id is its own id; historySize may be null.
 */
package com.valvorix.features.matches.feature_match.domain.model

import com.valvorix.common.common_models.domain.BaseModel

data class MatchCategoryModel(
    val id: String,
    val historySize: Int?
): BaseModel(id)
