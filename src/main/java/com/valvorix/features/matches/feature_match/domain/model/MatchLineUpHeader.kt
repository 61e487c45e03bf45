/*
 * Line-up header item that pairs one PlayerLineUp with an id, which is also its BaseModel id.
 */
package com.valvorix.features.matches.feature_match.domain.model

import com.valvorix.common.common_models.domain.BaseModel
import com.valvorix.common.common_models.domain.match.PlayerLineUp

data class MatchLineUpHeader(
    val id: String,
    val playerLineUp: PlayerLineUp
): BaseModel(id)
