/*
 * Turns the header, main-card and broadcast models into rows of parts, wiring the clickable parts
 * to the callbacks passed in. rows returns null for any other type, which lets a parent adapter
 * try its other adapters next. The labels are built here. For example, the main card's second row
 * joins each team's last results with spaces and puts the start time and match state between them.
 */
package com.valvorix.features.matches.feature_match.presentation.adapter

import com.valvorix.common.common_models.domain.match.MatchState
import com.valvorix.common.common_ui.presentation.adapter.Part
import com.valvorix.common.common_ui.presentation.adapter.Row
import com.valvorix.common.common_ui.presentation.adapter.RowsAdapter
import com.valvorix.features.matches.feature_match.domain.model.BroadcastButton
import com.valvorix.features.matches.feature_match.domain.model.BroadcastButtonModel
import com.valvorix.features.matches.feature_match.domain.model.BroadcastMessageModel
import com.valvorix.features.matches.feature_match.domain.model.BroadcastMessagesSort
import com.valvorix.features.matches.feature_match.domain.model.BroadcastSortSelectorModel
import com.valvorix.features.matches.feature_match.domain.model.ErrorModel
import com.valvorix.features.matches.feature_match.domain.model.MatchHeaderModel
import com.valvorix.features.matches.feature_match.domain.model.MatchMainCardModel
import com.valvorix.features.matches.feature_match.domain.model.MoreBroadcastsModel
import etalon.sports.ru.extension.defaultDateFormat
import java.text.SimpleDateFormat
import java.util.Date

/** The match's header and main card, and its broadcast. */
class BroadcastAdapter(
    private val openTeam: (String) -> Unit,
    private val openBroadcastGames: (BroadcastButton) -> Unit,
    private val selectSort: (BroadcastMessagesSort) -> Unit,
    private val openOtherBroadcasts: () -> Unit,
    private val openTournament: (String) -> Unit,
    private val reloadData: () -> Unit,
    private val setNotificationStatus: (Boolean) -> Unit,
    private val shareLink: (String) -> Unit,
) : RowsAdapter() {

    /**
     * The notifications part asks for the opposite of the current subscription, so each tap
     * toggles it. The sort row keeps only the BroadcastMessagesSort entries of firstSelectorItems,
     * and flags the one equal to selectedSortType. Key-moment messages become header rows. While
     * more broadcasts load, that part has no click action.
     */
    override fun rows(item: Any?) = when (item) {
        is MatchHeaderModel -> listOf(
            Row(
                listOf(
                    Part(item.tournamentName) { openTournament(item.tournamentId) },
                    Part("Notifications", item.subscribed) { setNotificationStatus(!item.subscribed) },
                    Part("Share") { shareLink(item.link) },
                ),
            ),
        )
        is MatchMainCardModel -> listOf(
            Row(
                listOf(
                    Part(item.homeTeam.name) { openTeam(item.homeTeam.id) },
                    Part("${item.homeScore} : ${item.awayScore}"),
                    Part(item.awayTeam.name) { openTeam(item.awayTeam.id) },
                ),
                header = true,
            ),
            Row(listOf(Part(item.homeLastResults.joinToString(" ")), Part(state(item)), Part(item.awayLastResults.joinToString(" ")))),
        )
        is BroadcastButtonModel -> listOf(
            Row(listOf(Part(if (item.broadcastButton == BroadcastButton.KEY_MOMENTS) "Key moments" else "All comments") { openBroadcastGames(item.broadcastButton) })),
        )
        is BroadcastSortSelectorModel -> listOf(
            Row(
                item.firstSelectorItems.filterIsInstance<BroadcastMessagesSort>().map { sort ->
                    Part(if (sort == BroadcastMessagesSort.NEWEST_TO_OLDEST) "Newest first" else "Oldest first", sort == item.selectedSortType) { selectSort(sort) }
                },
            ),
        )
        is BroadcastMessageModel -> listOf(Row(listOf(Part("${item.minute}'"), Part(item.text)), header = item.keyMoment))
        is MoreBroadcastsModel -> listOf(Row(listOf(if (item.loading) Part("Loading…") else Part("More broadcasts", onClick = openOtherBroadcasts))))
        is ErrorModel -> listOf(Row(listOf(Part("Could not load"), Part("Retry", onClick = reloadData))))
        else -> null
    }

    /**
     * Gives the start time followed by " · live" or " · finished"; any other state adds nothing.
     */
    private fun state(card: MatchMainCardModel): String {
        // applyPattern changes the format it is called on, so it works on a clone and the shared
        // defaultDateFormat keeps its own pattern.
        val format = (defaultDateFormat.clone() as SimpleDateFormat).apply { applyPattern("dd.MM HH:mm") }
        val state = when (card.matchState) {
            MatchState.LIVE -> " · live"
            MatchState.FINISHED -> " · finished"
            else -> ""
        }
        // Date reads startTime as milliseconds since the epoch.
        return format.format(Date(card.startTime)) + state
    }
}
