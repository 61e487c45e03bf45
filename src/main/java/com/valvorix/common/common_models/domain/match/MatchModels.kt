package com.valvorix.common.common_models.domain.match

/**
 * Which team of a match a line-up belongs to.
 */
enum class TeamSide { HOME, AWAY }

/** ALL stands for no state filter. */
enum class MatchState { ALL, NOT_STARTED, LIVE, FINISHED }

data class TeamModel(val id: String, val name: String, val logo: String)

/**
 * One side of a match: the team and its score.
 */
data class MatchTeamInfo(val team: TeamModel, val score: Int)

data class MatchStadiumModel(val id: String, val name: String, val city: String)

data class MatchRefereeModel(val id: String, val name: String)

/** The line-up shown: a team's starting players or its substitutes. */
data class PlayerLineUp(val teamSide: TeamSide, val substitutes: Boolean)

/** The match's tournament, subscription and officials; the officials are null where unknown. */
data class MatchExtraInfo(
    val tournamentId: String,
    val tournamentName: String,
    val subscribed: Boolean,
    val link: String,
    val minute: Int,
    val startTime: Long,
    val stadium: MatchStadiumModel?,
    val attendance: Int,
    val referee: MatchRefereeModel?,
    val assistants: List<MatchRefereeModel>,
    val reserve: MatchRefereeModel?,
)
