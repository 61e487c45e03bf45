/*
 * Main match card holding both teams, their scores, start time, match state and each side's recent
 * results.
 */
package com.valvorix.features.matches.feature_match.domain.model

import com.valvorix.common.common_models.domain.BaseModel
import com.valvorix.common.common_models.domain.match.MatchState
import com.valvorix.common.common_models.domain.match.TeamModel

/**
 * The given id is also the BaseModel id. Both last-results lists are untyped, so readers must cast
 * their elements.
 */
data class MatchMainCardModel(
    val id: String,
    val homeTeam: TeamModel,
    val awayTeam: TeamModel,
    val homeScore: Int,
    val awayScore: Int,
    val startTime: Long,
    val matchState: MatchState,
    val homeLastResults: List<*>,
    val awayLastResults: List<*>
): BaseModel(id)
