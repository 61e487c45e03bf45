/*
 * Header item for match events, holding both team logos, the current minute and the match state.
 */
package com.valvorix.features.matches.feature_match.domain.model

import com.valvorix.common.common_models.domain.BaseModel
import com.valvorix.common.common_models.domain.match.MatchState
import java.util.UUID

/**
 * Each instance gets a fresh random UUID as its id.
 */
data class MatchEventHeaderModel(
    val homeTeamLogo: String,
    val awayTeamLogo: String,
    val minute: Int,
    val matchState: MatchState,
): BaseModel(UUID.randomUUID().toString())
