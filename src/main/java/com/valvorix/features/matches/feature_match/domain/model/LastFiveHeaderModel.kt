/*
 * Header item for a team's block of last five matches, holding the team name, logo, expanded flag
 * and team side.
 */
package com.valvorix.features.matches.feature_match.domain.model

import com.valvorix.common.common_models.domain.BaseModel
import com.valvorix.common.common_models.domain.match.TeamSide
import java.util.UUID

/**
 * Each instance gets a fresh random UUID as its id.
 */
data class LastFiveHeaderModel(
    val name: String,
    val logo: String,
    val expanded: Boolean,
    val teamSide: TeamSide
) : BaseModel(UUID.randomUUID().toString())
