/*
 * Loads a match from the backend and maps the raw JSON into domain models. match() builds the
 * whole MatchDetailsModel in one blocking pass: the match itself, both teams, every table, the
 * first broadcast page and each team's recent results. team() is called again for every name it
 * needs. broadcastPage() fetches later pages using the next value an earlier page returned.
 * update() rebuilds a MatchDetailsModel positionally, so its argument order must follow the
 * model's constructor.
 */
package com.valvorix.features.matches.feature_match.domain.interactor.match

import com.valvorix.common.common_models.domain.match.MatchExtraInfo
import com.valvorix.common.common_models.domain.match.MatchRefereeModel
import com.valvorix.common.common_models.domain.match.MatchStadiumModel
import com.valvorix.common.common_models.domain.match.MatchState
import com.valvorix.common.common_models.domain.match.MatchTeamInfo
import com.valvorix.common.common_models.domain.match.TeamModel
import com.valvorix.common.common_models.domain.table.PlayOffPairModel
import com.valvorix.common.common_models.domain.table.TableModel
import com.valvorix.common.common_models.domain.table.TableRowModel
import com.valvorix.features.matches.feature_match.domain.model.BroadcastMessageModel
import com.valvorix.features.matches.feature_match.domain.model.BroadcastMessagesSort
import com.valvorix.features.matches.feature_match.domain.model.LastMatchModel
import com.valvorix.features.matches.feature_match.domain.model.LineUpPlayerModel
import com.valvorix.features.matches.feature_match.domain.model.MatchDetailsModel
import com.valvorix.features.matches.feature_match.domain.model.MatchEventModel
import com.valvorix.features.matches.feature_match.domain.model.StatisticModel
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject
import stubs.Backend

/** The match's data from the backend, mapped to the domain models. Calls block and may throw IOException. */
class MatchInteractor @Inject constructor() {

    fun match(matchId: String): MatchDetailsModel {
        val json = Backend.match(matchId)
        // Both teams are fetched first because their ids mark table rows and their logos label
        // events.
        val home = team(json.getString("home"))
        val away = team(json.getString("away"))
        // score holds the home goals at index 0 and the away goals at index 1.
        val score = json.getJSONArray("score")
        // Here and below, a missing array becomes an empty list through objects(); a missing
        // object falls back to an empty JSONObject.
        val statistics = json.optJSONArray("statistics").objects().map {
            StatisticModel(it.getString("name"), it.getInt("home"), it.getInt("away"))
        }
        val lineUps = json.optJSONObject("lineups") ?: JSONObject()
        val info = json.optJSONObject("information") ?: JSONObject()
        val tournament = json.getJSONObject("tournament")
        // Rows for either team of this match get marked.
        val tables = json.optJSONArray("tables").objects().map { table(it, setOf(home.id, away.id)) }
        // The first broadcast page is page 0; later pages come through broadcastPage.
        val page = Backend.broadcast(matchId, 0)
        // data keeps the first SHORT_STATISTICS (4) statistics, or all of them if there are fewer.
        // optBoolean, optString and optInt fall back to false, an empty string and 0. A missing or
        // empty next becomes null. MatchState.valueOf throws IllegalArgumentException for a state
        // name the enum lacks.
        return MatchDetailsModel(
            id = matchId,
            data = statistics.take(SHORT_STATISTICS),
            fullStatistics = statistics,
            awayLineUp = players(lineUps.optJSONArray("away")),
            homeLineUp = players(lineUps.optJSONArray("home")),
            allMatchEvents = json.optJSONArray("events").objects().map {
                val player = it.getJSONObject("player")
                // Only the exact side HOME takes the home logo; any other value takes the away
                // logo.
                val logo = if (it.getString("side") == "HOME") home.logo else away.logo
                MatchEventModel(it.getString("id"), it.getInt("minute"), logo, it.getString("text"), player.getString("id"), player.getString("name"))
            },
            homeLastMatches = lastMatches(home.id),
            awayLastMatches = lastMatches(away.id),
            tableData = tables,
            title = "${home.name} – ${away.name}",
            homeTeam = MatchTeamInfo(home, score.getInt(0)),
            awayTeam = MatchTeamInfo(away, score.getInt(1)),
            extraInfo = MatchExtraInfo(
                tournament.getString("id"), tournament.getString("name"), json.optBoolean("subscribed"), json.optString("link"),
                json.optInt("minute"), json.getLong("start"),
                info.optJSONObject("stadium")?.let { MatchStadiumModel(it.getString("id"), it.getString("name"), it.getString("city")) },
                info.optInt("attendance"), referee(info.optJSONObject("referee")),
                info.optJSONArray("assistants").objects().mapNotNull(::referee), referee(info.optJSONObject("reserve")),
            ),
            broadcastNextPage = page.optString("next").ifEmpty { null },
            broadcasts = broadcasts(page),
            currentTable = tables.firstOrNull(),
            matchState = MatchState.valueOf(json.getString("state")),
        )
    }

    /** One page of the broadcast's messages, with the next page, null after the last. */
    fun broadcastPage(matchId: String, page: String): Pair<List<BroadcastMessageModel>, String?> {
        // page must be an integer string, such as a next value returned earlier; otherwise toInt
        // throws NumberFormatException. For next "2" this fetches broadcast page 2.
        val json = Backend.broadcast(matchId, page.toInt())
        return broadcasts(json) to json.optString("next").ifEmpty { null }
    }

    fun setSubscription(matchId: String, subscribed: Boolean) = Backend.setSubscription(matchId, subscribed)

    /**
     * Each call fetches the team from the backend again; no result is kept.
     */
    private fun team(id: String) = Backend.team(id).let { TeamModel(id, it.getString("name"), it.getString("logo")) }

    private fun lastMatches(teamId: String) = Backend.lastMatches(teamId, LAST_MATCHES).objects().map {
        val score = it.getJSONArray("score")
        // own is the index of teamId's goals in score: 0 when it played at home, 1 when away.
        // Example: away team with score [1, 2] gives own 1, and 2 compared with 1 gives W.
        val own = if (it.getString("home") == teamId) 0 else 1
        val result = when (score.getInt(own).compareTo(score.getInt(1 - own))) {
            1 -> "W"
            0 -> "D"
            else -> "L"
        }
        // The title keeps home–away order whichever side teamId played on, and costs two more team
        // fetches per match.
        val title = "${team(it.getString("home")).name} ${score.getInt(0)}:${score.getInt(1)} ${team(it.getString("away")).name}"
        LastMatchModel(it.getString("id"), title, result)
    }

    private fun players(json: JSONArray?) = json.objects().map {
        LineUpPlayerModel(it.getString("id"), it.getString("name"), it.getInt("number"), it.getBoolean("sub"))
    }

    private fun referee(json: JSONObject?) = json?.let { MatchRefereeModel(it.getString("id"), it.getString("name")) }

    private fun table(json: JSONObject, marked: Set<String>) = TableModel(
        id = json.getString("id"),
        name = json.getString("name"),
        rows = json.optJSONArray("rows").objects().mapIndexed { index, row ->
            val team = team(row.getString("team"))
            // Positions follow the order of the rows array: the third row gets position 3.
            TableRowModel(index + 1, team.id, team.name, row.getInt("played"), row.getInt("points"), team.id in marked)
        },
        pairs = json.optJSONArray("pairs").objects().map {
            val title = "${team(it.getString("home")).name} – ${team(it.getString("away")).name}"
            PlayOffPairModel(it.getString("id"), title, it.getString("score"), it.getJSONArray("matches").strings())
        },
    )

    /**
     * items is required: a page without it throws JSONException.
     */
    private fun broadcasts(page: JSONObject) = page.getJSONArray("items").objects().map {
        BroadcastMessageModel(it.getString("id"), it.getInt("minute"), it.getString("text"), it.getBoolean("key"))
    }

    private fun JSONArray?.objects() = if (this == null) emptyList() else (0 until length()).map { getJSONObject(it) }

    private fun JSONArray.strings() = (0 until length()).map { getString(it) }

    /**
     * SHORT_STATISTICS is how many statistics the short list keeps; LAST_MATCHES is how many
     * recent matches are requested per team.
     */
    private companion object {
        const val SHORT_STATISTICS = 4
        const val LAST_MATCHES = 5
    }
}

/** A new match model with the given fields changed: the model has no copy of its own. */
fun MatchDetailsModel.update(
    extraInfo: MatchExtraInfo? = this.extraInfo,
    broadcastShowKeyMoments: Boolean = this.broadcastShowKeyMoments,
    broadcastNextPage: String? = this.broadcastNextPage,
    broadcasts: List<*>? = this.broadcasts,
    broadcastSort: BroadcastMessagesSort = this.broadcastSort,
    broadcastPageLoading: Boolean = this.broadcastPageLoading,
    currentTable: TableModel? = this.currentTable,
) = MatchDetailsModel(
    id, data, fullStatistics, awayLineUp, homeLineUp, allMatchEvents, homeLastMatches, awayLastMatches, tableData, title,
    homeTeam, awayTeam, extraInfo, broadcastShowKeyMoments, broadcastNextPage, broadcasts, broadcastMessagesMap,
    broadcastSort, broadcastPageLoading, error, currentTable, matchState,
)
