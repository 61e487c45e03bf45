/*
 * The single adapter for the match screen. It renders categories, events, line-ups and match
 * information itself. Every other item goes to three inner adapters built from the same
 * constructor arguments, tried in the order BroadcastAdapter, StatisticsAdapter, TableAdapter, and
 * the first non-null result is used. Callbacks used by this class's own rows are kept as
 * properties; the rest are only passed on to the inner adapters.
 */
package com.valvorix.features.matches.feature_match.presentation.adapter

import com.valvorix.common.common_models.domain.match.TeamSide
import com.valvorix.common.common_models.domain.table.PlayOffPairModel
import com.valvorix.common.common_models.domain.table.TableModel
import com.valvorix.common.common_ui.presentation.ScrollChangeMediator
import com.valvorix.common.common_ui.presentation.adapter.Part
import com.valvorix.common.common_ui.presentation.adapter.Row
import com.valvorix.common.common_ui.presentation.adapter.RowsAdapter
import com.valvorix.core.core_ads.presentation.AdsDelegate
import com.valvorix.features.matches.feature_match.domain.model.BroadcastButton
import com.valvorix.features.matches.feature_match.domain.model.LastFiveHeaderModel
import com.valvorix.features.matches.feature_match.domain.model.LineUpPlayerModel
import com.valvorix.features.matches.feature_match.domain.model.MatchCategoryModel
import com.valvorix.features.matches.feature_match.domain.model.MatchEventFooterModel
import com.valvorix.features.matches.feature_match.domain.model.MatchEventHeaderModel
import com.valvorix.features.matches.feature_match.domain.model.MatchEventModel
import com.valvorix.features.matches.feature_match.domain.model.MatchInformationModel
import com.valvorix.features.matches.feature_match.domain.model.MatchLineUpHeader
import com.valvorix.common.common_models.domain.match.MatchRefereeModel

/** The whole match: its own parts here, the broadcast's, statistics' and table's as their adapters show them. */
class MatchAdapter(
    scrollChangeMediator: ScrollChangeMediator?,
    adsDelegate: AdsDelegate,
    private val showMoreMatchEvents: () -> Unit,
    openTeam: (String) -> Unit,
    private val openPlayer: (String) -> Unit,
    private val teamLineUpSwitcherChanged: (TeamSide) -> Unit,
    private val teamLineUpTabSwitcherChanged: (Boolean) -> Unit,
    reloadData: () -> Unit,
    openMatch: (String) -> Unit,
    showMoreStatistics: () -> Unit,
    expandLastMatches: (LastFiveHeaderModel) -> Unit,
    private val openPlayerTag: (String) -> Unit,
    openTeamTag: (String) -> Unit,
    adShown: (String) -> Unit,
    adClick: (String) -> Unit,
    private val openStadium: (String) -> Unit,
    private val openReferee: (String) -> Unit,
    openTournament: (String) -> Unit,
    changeSubscriptionStatus: (Boolean) -> Unit,
    pairClickListener: (PlayOffPairModel) -> Unit,
    matchClickListener: (String) -> Unit,
    selectBroadcastButton: (BroadcastButton) -> Unit,
    showMoreBroadcast: () -> Unit,
    share: (String) -> Unit,
    itemSelected: (TableModel) -> Unit,
) : RowsAdapter(scrollChangeMediator) {

    /**
     * Because the broadcast adapter is asked first, an ErrorModel always gets BroadcastAdapter's
     * error row, whose retry calls reloadData.
     */
    private val broadcast = BroadcastAdapter(
        openTeam, selectBroadcastButton, {}, showMoreBroadcast, openTournament, reloadData, changeSubscriptionStatus, share,
    )
    private val statistics = StatisticsAdapter(reloadData, showMoreStatistics, openMatch, expandLastMatches, adsDelegate, adShown, adClick)
    /**
     * Of the inner adapters, only the table adapter receives scrollChangeMediator.
     */
    private val table = TableAdapter(itemSelected, scrollChangeMediator, reloadData, openTeamTag, pairClickListener, matchClickListener)

    /**
     * Items are set only on this adapter; the inner adapters are never given items, only asked for
     * rows.
     */
    fun submitItems(items: List<*>) = setItems(items)

    /**
     * A MatchCategoryModel with id Events and historySize 3 shows Events (3); with no historySize
     * it shows just Events. An event header at minute 45 in state LIVE shows 45' live. A footer
     * without both hasMoreEvents and showButton yields an empty list rather than null, so it shows
     * nothing and is not passed to the inner adapters. The line-up header flags the side and tab
     * that match playerLineUp. Assistants that are not MatchRefereeModel are dropped by
     * filterIsInstance.
     */
    override fun rows(item: Any?) = when (item) {
        is MatchCategoryModel -> listOf(Row(listOf(Part(item.id + (item.historySize?.let { " ($it)" } ?: ""))), header = true))
        is MatchEventHeaderModel -> listOf(
            Row(listOf(Part(item.homeTeamLogo), Part("${item.minute}' ${item.matchState.name.lowercase()}"), Part(item.awayTeamLogo))),
        )
        is MatchEventModel -> listOf(
            Row(listOf(Part("${item.minute}'"), Part("${item.teamLogo} ${item.text}"), Part(item.playerName) { openPlayerTag(item.playerId) })),
        )
        is MatchEventFooterModel ->
            if (item.hasMoreEvents && item.showButton) listOf(Row(listOf(Part("Show all events", onClick = showMoreMatchEvents)))) else emptyList()
        is MatchLineUpHeader -> listOf(
            Row(TeamSide.entries.map { side -> Part(side.name.lowercase(), side == item.playerLineUp.teamSide) { teamLineUpSwitcherChanged(side) } }),
            Row(listOf(false, true).map { subs -> Part(if (subs) "Substitutes" else "Starting", subs == item.playerLineUp.substitutes) { teamLineUpTabSwitcherChanged(subs) } }),
        )
        is LineUpPlayerModel -> listOf(Row(listOf(Part("${item.number}"), Part(item.name) { openPlayer(item.id) })))
        is MatchInformationModel -> listOf(
            Row(listOf(Part("Stadium"), Part("${item.stadium.name}, ${item.stadium.city}") { openStadium(item.stadium.id) })),
            Row(listOf(Part("Attendance"), Part("${item.attendance}"))),
            official("Referee", item.referee),
        ) + item.refereeAssistant.filterIsInstance<MatchRefereeModel>().map { official("Assistant", it) } + official("Reserve", item.refereeReserve)
        else -> broadcast.rows(item) ?: statistics.rows(item) ?: table.rows(item)
    }

    /**
     * A two-part row: the role label, then the official's name, whose tap passes the official's id
     * to openReferee.
     */
    private fun official(role: String, referee: MatchRefereeModel) = Row(listOf(Part(role), Part(referee.name) { openReferee(referee.id) }))
}
