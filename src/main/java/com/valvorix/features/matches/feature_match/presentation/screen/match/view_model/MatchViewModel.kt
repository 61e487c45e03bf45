/*
 * Renders the match tab as one list: the header, then sections for events, line-ups, statistics,
 * last matches, information, table and broadcast, then an ad. A section gets its category item
 * only when it has items, so an empty part disappears together with its title.
 */
package com.valvorix.features.matches.feature_match.presentation.screen.match.view_model

import com.valvorix.common.common_models.domain.match.TeamSide
import com.valvorix.features.matches.feature_match.domain.model.AdModel
import com.valvorix.features.matches.feature_match.domain.model.LineUpPlayerModel
import com.valvorix.features.matches.feature_match.domain.model.MatchCategoryModel
import com.valvorix.features.matches.feature_match.domain.model.MatchDetailsModel
import com.valvorix.features.matches.feature_match.domain.model.MatchEventFooterModel
import com.valvorix.features.matches.feature_match.domain.model.MatchEventHeaderModel
import com.valvorix.features.matches.feature_match.domain.model.MatchInformationModel
import com.valvorix.features.matches.feature_match.domain.model.MatchLineUpHeader
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchData
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchScreenDependencies
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchScreenViewModel
import com.valvorix.features.matches.feature_match.presentation.screen.match.state.MatchScreenState

/** The whole match on one screen: each part under its category. */
class MatchViewModel(matchId: String, dependencies: MatchScreenDependencies) :
    MatchScreenViewModel<MatchScreenState>(matchId, dependencies, MatchScreenState()) {

    /**
     * The order here is the order on screen. Only the last-matches category carries a count, the
     * sum of both teams' last matches. Broadcast appears only when messages are loaded, and here
     * without the sort selector.
     */
    override fun render(data: MatchData) = MatchScreenState(
        isLoading = data.isLoading,
        error = data.details.error,
        items = items(data) { details ->
            headerItems(details) +
                section("Events", null, events(data, details)) +
                section("Line-ups", null, lineUp(data, details)) +
                section("Statistics", null, statisticsItems(data)) +
                section("Last matches", details.homeLastMatches.size + details.awayLastMatches.size, lastMatchesItems(data)) +
                section("Information", null, listOfNotNull(information(details))) +
                section("Table", null, tableItems(details)) +
                section("Broadcast", null, if (details.broadcasts.isNullOrEmpty()) emptyList() else broadcastItems(details, false)) +
                AdModel("match")
        },
    )

    /**
     * Empty input is returned as it is, so no lone title appears; three events become the title
     * followed by those three.
     */
    private fun section(name: String, historySize: Int?, items: List<Any>) =
        if (items.isEmpty()) items else listOf(MatchCategoryModel(name, historySize)) + items

    /**
     * Nulls are filtered out first, so a list of only nulls counts as empty. The header falls back
     * to empty logos and minute 0 when team or extra info is missing.
     */
    private fun events(data: MatchData, details: MatchDetailsModel): List<Any> {
        val events = details.allMatchEvents.filterNotNull()
        if (events.isEmpty()) return events
        val header = MatchEventHeaderModel(
            details.homeTeam?.team?.logo.orEmpty(),
            details.awayTeam?.team?.logo.orEmpty(),
            details.extraInfo?.minute ?: 0,
            details.matchState,
        )
        // Collapsed shows the first SHORT_EVENTS: with 5 events, 3 are shown and the footer gets
        // (true, true); expanded shows all 5 with (true, false).
        val shown = if (data.eventsExpanded) events else events.take(SHORT_EVENTS)
        return listOf(header) + shown + MatchEventFooterModel(events.size > SHORT_EVENTS, !data.eventsExpanded)
    }

    private fun lineUp(data: MatchData, details: MatchDetailsModel): List<Any> {
        // Whether the section shows depends on the home line-up; the listed players come from the
        // chosen side, filtered to starters or substitutes by the tab.
        val team = if (data.lineUp.teamSide == TeamSide.HOME) details.homeLineUp else details.awayLineUp
        if (details.homeLineUp.isEmpty()) return emptyList()
        return listOf(MatchLineUpHeader("line_up", data.lineUp)) +
            team.filterIsInstance<LineUpPlayerModel>().filter { it.substitute == data.lineUp.substitutes }
    }

    /**
     * Extra info, stadium, referee and reserve are required, and the early returns inside the
     * argument list drop the whole item if any is missing; attendance and assistants may be
     * absent.
     */
    private fun information(details: MatchDetailsModel): MatchInformationModel? {
        val extra = details.extraInfo ?: return null
        return MatchInformationModel(
            "information",
            extra.stadium ?: return null,
            extra.attendance,
            extra.referee ?: return null,
            extra.assistants,
            extra.reserve ?: return null,
        )
    }

    private companion object {
        /**
         * How many events show before the user expands them.
         */
        const val SHORT_EVENTS = 3
    }
}
