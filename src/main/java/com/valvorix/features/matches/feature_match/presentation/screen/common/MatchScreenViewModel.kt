/*
 * Shared base of the match screens: it loads one match through the interactor and keeps it, with
 * the user's view choices, in a single MatchData flow. Every change runs in an Orbit intent that
 * first updates that flow and then reduces the container state with the subclass's render, so the
 * shown state always follows from the latest MatchData. Loading starts from the container's create
 * block and again on reload or a later resume. Taps on items go straight to the app navigator or
 * the ads delegate, and expand or switch actions change only MatchData. Paging and subscription
 * call the interactor and report failures as side effects; the protected builders turn details
 * into list items that subclasses combine.
 */
package com.valvorix.features.matches.feature_match.presentation.screen.common

import androidx.lifecycle.ViewModel
import com.valvorix.common.common_models.domain.match.PlayerLineUp
import com.valvorix.common.common_models.domain.match.TeamSide
import com.valvorix.common.common_models.domain.table.PlayOffPairModel
import com.valvorix.common.common_models.domain.table.TableModel
import com.valvorix.core.core_ads.presentation.AdsDelegate
import com.valvorix.core.core_navigation_api.AppNavigator
import com.valvorix.core.core_settings.data.user.UserDataLocalSource
import com.valvorix.features.matches.feature_match.domain.interactor.match.MatchInteractor
import com.valvorix.features.matches.feature_match.domain.interactor.match.update
import com.valvorix.features.matches.feature_match.domain.model.BroadcastButton
import com.valvorix.features.matches.feature_match.domain.model.BroadcastButtonModel
import com.valvorix.features.matches.feature_match.domain.model.BroadcastMessageModel
import com.valvorix.features.matches.feature_match.domain.model.BroadcastMessagesSort
import com.valvorix.features.matches.feature_match.domain.model.BroadcastSortSelectorModel
import com.valvorix.features.matches.feature_match.domain.model.ErrorModel
import com.valvorix.features.matches.feature_match.domain.model.LastFiveHeaderModel
import com.valvorix.features.matches.feature_match.domain.model.LastMatchModel
import com.valvorix.features.matches.feature_match.domain.model.MatchDetailsModel
import com.valvorix.features.matches.feature_match.domain.model.MatchHeaderModel
import com.valvorix.features.matches.feature_match.domain.model.MatchMainCardModel
import com.valvorix.features.matches.feature_match.domain.model.MoreBroadcastsModel
import com.valvorix.features.matches.feature_match.domain.model.ShowMoreStatisticsModel
import com.valvorix.features.matches.feature_match.domain.model.TableSelectorModel
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.syntax.Syntax
import org.orbitmvi.orbit.viewmodel.container

/**
 * The collaborators every match view model needs, bundled so the factory can build any of them
 * from one provider.
 */
class MatchScreenDependencies @Inject constructor(
    val interactor: MatchInteractor,
    val appNavigator: AppNavigator,
    val userDataLocalSource: UserDataLocalSource,
    val adsDelegate: AdsDelegate,
)

/** The match and how a screen shows it: what the user opened, switched and expanded. */
data class MatchData(
    val details: MatchDetailsModel = MatchDetailsModel(),
    val isLoading: Boolean = true,
    val eventsExpanded: Boolean = false,
    val lineUp: PlayerLineUp = PlayerLineUp(TeamSide.HOME, substitutes = false),
    val statisticsExpanded: Boolean = false,
    val expandedLastMatches: Set<TeamSide> = emptySet(),
    val restoreScrollPosition: Boolean = false,
)

/** What the four match screens share: the match, its loading and what its items do; each renders its own state. */
abstract class MatchScreenViewModel<S : Any>(
    private val matchId: String,
    dependencies: MatchScreenDependencies,
    initialState: S,
) : ViewModel(), ContainerHost<S, CommonMatchSideEffect> {

    /**
     * The container starts from the subclass's initial state, and its create block runs load(),
     * which begins the first load without any call from the screen.
     */
    override val container = container<S, CommonMatchSideEffect>(initialState) { load() }

    private val interactor = dependencies.interactor
    private val appNavigator = dependencies.appNavigator
    private val userDataLocalSource = dependencies.userDataLocalSource
    private val adsDelegate = dependencies.adsDelegate
    /**
     * The only place the match and the view choices are kept; the container state is always
     * rebuilt from this value by render.
     */
    private val screen = MutableStateFlow(MatchData())
    /**
     * Stays false until the first onResume, so that resume does not repeat the load the container
     * already started.
     */
    private var resumed = false

    /**
     * Maps MatchData to the subclass's screen state; it runs after every change, so it must only
     * derive the state and do nothing else.
     */
    protected abstract fun render(data: MatchData): S

    /**
     * The flow is updated before reduce, so render reads the new value; each of these calls
     * happens inside an intent.
     */
    private suspend fun Syntax<S, CommonMatchSideEffect>.change(change: MatchData.() -> MatchData) {
        screen.update(change)
        reduce { render(screen.value) }
    }

    /**
     * Wraps a MatchData change in a new intent, for UI callbacks that are not already in one.
     */
    private fun changeData(change: MatchData.() -> MatchData) {
        intent { change(change) }
    }

    /**
     * For changes to the match details alone; view choices such as expansions and the line-up
     * switch stay as they are.
     */
    private fun changeDetails(change: MatchDetailsModel.() -> MatchDetailsModel) = changeData { copy(details = details.change()) }

    /**
     * Marks loading, fetches the match and, on IOException, puts in an error model that keeps the
     * match id and the shown table. The new details then take the user's table, matched by id
     * among the fetched tables: with tables A and B and B chosen, the fresh B is used, and if B is
     * gone the fetched current table is used instead.
     */
    private suspend fun Syntax<S, CommonMatchSideEffect>.load() {
        // restoreScrollPosition is cleared because a load replaces the items instead of expanding
        // them in place.
        change { copy(isLoading = true, restoreScrollPosition = false) }
        // The shown details are read before the fetch, so the user's table, key-moments and sort
        // choices can be carried over.
        val shown = screen.value.details
        val match = try {
            interactor.match(matchId)
        } catch (e: IOException) {
            MatchDetailsModel(id = matchId, error = e, currentTable = shown.currentTable)
        }
        // A reload keeps the table and the broadcast view that the user chose, also when it fails.
        val details = match.update(
            currentTable = match.tableData.find { (it as TableModel).id == shown.currentTable?.id } as TableModel? ?: match.currentTable,
            broadcastShowKeyMoments = shown.broadcastShowKeyMoments,
            broadcastSort = shown.broadcastSort,
        )
        // Details and the end of loading are set in one change, so a single render shows the
        // result.
        change { copy(details = details, isLoading = false) }
    }

    /**
     * Starts the shared load in its own intent; subclasses' refresh methods and later resumes call
     * it.
     */
    fun reloadData() {
        intent { load() }
    }

    /** Coming back to the screen refreshes the match; on the first resume it is loading already. */
    fun onResume() {
        // The flag is set after the check, so the first call only arms it and every call after
        // that reloads.
        if (resumed) reloadData()
        resumed = true
    }

    /**
     * The navigation callbacks below only forward ids to the app navigator and leave screen state
     * alone.
     */
    fun openTeam(teamId: String) = appNavigator.openTeam(teamId)

    fun openPlayer(playerId: String) = appNavigator.openPlayer(playerId)

    fun openTournament(tournamentId: String) = appNavigator.openTournament(tournamentId)

    /**
     * Player, team, stadium and referee taps all open the tag screen, each with that entity's id.
     */
    fun openPlayerTag(playerId: String) = appNavigator.openTag(playerId)

    fun openTeamTag(teamId: String) = appNavigator.openTag(teamId)

    fun openStadium(stadiumId: String) = appNavigator.openTag(stadiumId)

    fun openReferee(refereeId: String) = appNavigator.openTag(refereeId)

    fun openMatch(matchId: String) = appNavigator.openMatch(matchId)

    /**
     * Performs the same navigation as openMatch.
     */
    fun matchClickListener(matchId: String) = appNavigator.openMatch(matchId)

    /** A pair opens its latest match; one with no match yet opens nothing. */
    fun pairClickListener(pair: PlayOffPairModel) = pair.matchIds.lastOrNull()?.let(appNavigator::openMatch)

    /**
     * Ad impressions and clicks are reported to the ads delegate by placement id.
     */
    fun adShown(placeId: String) = adsDelegate.shown(placeId)

    fun adClick(placeId: String) = adsDelegate.clicked(placeId)

    /**
     * Nothing in this class sets eventsExpanded back to false, so events stay expanded until the
     * view model is gone.
     */
    fun showMoreMatchEvents() = changeData { copy(eventsExpanded = true) }

    /**
     * Each switch copies only its own field of lineUp, so changing side keeps the substitutes tab
     * and changing tab keeps the side.
     */
    fun teamLineUpSwitcherChanged(teamSide: TeamSide) = changeData { copy(lineUp = lineUp.copy(teamSide = teamSide)) }

    fun teamLineUpTabSwitcherChanged(substitutes: Boolean) = changeData { copy(lineUp = lineUp.copy(substitutes = substitutes)) }

    /**
     * restoreScrollPosition stays true after this until the next load clears it.
     */
    fun showMoreStatistics() = changeData { copy(statisticsExpanded = true, restoreScrollPosition = true) }

    /**
     * Toggles by the header's own flag, not by looking in the set: tapping an expanded HOME header
     * removes HOME, and tapping a collapsed AWAY header adds AWAY.
     */
    fun expandLastMatches(header: LastFiveHeaderModel) = changeData {
        val expanded = if (header.expanded) expandedLastMatches - header.teamSide else expandedLastMatches + header.teamSide
        copy(expandedLastMatches = expanded, restoreScrollPosition = true)
    }

    /**
     * The chosen table lives in the details, and load carries it over to later reloads by its id.
     */
    fun itemSelected(table: TableModel) = changeDetails { update(currentTable = table) }

    /**
     * Any button other than KEY_MOMENTS turns the key-moments-only view off.
     */
    fun selectBroadcastButton(button: BroadcastButton) =
        changeDetails { update(broadcastShowKeyMoments = button == BroadcastButton.KEY_MOMENTS) }

    /**
     * The sort is only stored here; broadcastItems applies it at render time, so no fetch is
     * needed.
     */
    fun broadcastSortChanged(sort: BroadcastMessagesSort) = changeDetails { update(broadcastSort = sort) }

    /** Loads the broadcast's next page, unless one is loading or the last is in. */
    fun showMoreBroadcast() {
        intent {
            val next = screen.value.details.broadcastNextPage
            // No next page means every page is loaded, and a page still loading blocks a second
            // request, so taps during a load do nothing.
            if (next == null || screen.value.details.broadcastPageLoading) return@intent
            // The loading flag is rendered before the request, so the more item shows progress
            // while it runs.
            change { copy(details = details.update(broadcastPageLoading = true)) }
            val page = try {
                interactor.broadcastPage(matchId, next)
            } catch (e: IOException) {
                null
            }
            change {
                // The page's messages are added after those already loaded; broadcastItems sorts
                // them at render time.
                val broadcasts = details.broadcasts.orEmpty() + page?.first.orEmpty()
                // On failure the same page stays next, so the next tap retries it; on success the
                // page's second value is the next page, and null there ends paging.
                val nextPage = if (page == null) next else page.second
                copy(details = details.update(broadcasts = broadcasts, broadcastNextPage = nextPage, broadcastPageLoading = false))
            }
            // The snackbar is posted after the loading flag is cleared, so the more item is idle
            // when it appears.
            if (page == null) postSideEffect(CommonMatchSideEffect.ShowSnackbar)
        }
    }

    /** Turning on the first time shows the description to approve first. */
    fun changeSubscriptionStatusListener(subscribed: Boolean) {
        intent {
            // Only turning on waits for the description; turning off goes straight to the
            // interactor.
            if (subscribed && !userDataLocalSource.matchNotificationsDescriptionShown) {
                postSideEffect(CommonMatchSideEffect.ShowSubscriptionDescription)
                return@intent
            }
            // The server call comes first, and the local subscribed flag changes only after it
            // succeeds, so a failure leaves the switch as it was.
            try {
                interactor.setSubscription(matchId, subscribed)
            } catch (e: IOException) {
                postSideEffect(CommonMatchSideEffect.ShowSnackbar)
                return@intent
            }
            // When extraInfo is null it stays null, and nothing is marked as subscribed.
            change { copy(details = details.update(extraInfo = details.extraInfo?.copy(subscribed = subscribed))) }
            // The system dialog follows only a successful turn-on.
            if (subscribed) postSideEffect(CommonMatchSideEffect.ShowDialog)
        }
    }

    /** The user approved the description: it is not shown again, and notifications go on. */
    fun setShowMatchNotificationsDescription() {
        // The flag is saved before the call, so the call passes the description gate instead of
        // showing it again.
        userDataLocalSource.matchNotificationsDescriptionShown = true
        changeSubscriptionStatusListener(true)
    }

    /** The screen's items: none while the first load runs, the error to retry when it failed. */
    protected fun items(data: MatchData, items: (MatchDetailsModel) -> List<Any>): List<Any> = when {
        // An error takes precedence over any data, so a failed load shows only the error item.
        data.details.error != null -> listOf(ErrorModel(data.details.error))
        // Details without an id give no items, as on the first render before the match arrives.
        data.details.id == null -> emptyList()
        else -> items(data.details)
    }

    /**
     * Header and main card appear only when extra info and both teams are present; otherwise the
     * screen gets no header. Each last-match entry is cast to LastMatchModel, so those lists must
     * hold only that type.
     */
    protected fun headerItems(details: MatchDetailsModel): List<Any> {
        val extra = details.extraInfo ?: return emptyList()
        val home = details.homeTeam ?: return emptyList()
        val away = details.awayTeam ?: return emptyList()
        return listOf(
            MatchHeaderModel(extra.tournamentId, extra.tournamentName, extra.subscribed, extra.link),
            MatchMainCardModel(
                details.id.orEmpty(), home.team, away.team, home.score, away.score, extra.startTime, details.matchState,
                details.homeLastMatches.map { (it as LastMatchModel).result },
                details.awayLastMatches.map { (it as LastMatchModel).result },
            ),
        )
    }

    /**
     * Shows the collapsed list until expanded, then the full one; the show-more item is added only
     * while fewer are shown than exist. For example, 5 of 12 adds it, and 12 of 12 does not.
     */
    protected fun statisticsItems(data: MatchData): List<Any> = with(data.details) {
        // Inside with, this.data is the details' own collapsed statistics, not the MatchData
        // parameter.
        val shown = if (data.statisticsExpanded) fullStatistics else this.data
        shown.filterNotNull() + listOfNotNull(ShowMoreStatisticsModel.takeIf { shown.size < fullStatistics.size })
    }

    /**
     * For each side: a header if that team is known, then that side's matches only when it is
     * expanded. With only HOME expanded, this gives the home header, the home matches, then the
     * away header.
     */
    protected fun lastMatchesItems(data: MatchData): List<Any> = with(data.details) {
        listOf(TeamSide.HOME to homeTeam, TeamSide.AWAY to awayTeam).flatMap { (side, info) ->
            val expanded = side in data.expandedLastMatches
            val matches = if (side == TeamSide.HOME) homeLastMatches else awayLastMatches
            listOfNotNull(info?.run { LastFiveHeaderModel(team.name, team.logo, expanded, side) }) + matches.filterNotNull().takeIf { expanded }.orEmpty()
        }
    }

    /**
     * The selector appears only when there are at least two tables; the current table follows it
     * and is left out when null.
     */
    protected fun tableItems(details: MatchDetailsModel): List<Any> = listOfNotNull(
        TableSelectorModel(details.tableData.map { it as TableModel }, details.currentTable).takeIf { details.tableData.size > 1 },
        details.currentTable,
    )

    /** The messages loaded, key moments only if chosen, in the chosen order, with the button to switch. */
    protected fun broadcastItems(details: MatchDetailsModel, sortSelector: Boolean): List<Any> {
        // Messages of other types are dropped, and with key moments chosen only key moments
        // remain. Newest first sorts by the negated minute, and because sortedBy is stable,
        // messages with the same minute keep their loaded order.
        val messages = details.broadcasts.orEmpty().filterIsInstance<BroadcastMessageModel>()
            .filter { it.keyMoment || !details.broadcastShowKeyMoments }
            .sortedBy { if (details.broadcastSort == BroadcastMessagesSort.NEWEST_TO_OLDEST) -it.minute else it.minute }
        // The button offers the view that is not shown: ALL_COMMENTS while key moments are on,
        // KEY_MOMENTS otherwise.
        val other = if (details.broadcastShowKeyMoments) BroadcastButton.ALL_COMMENTS else BroadcastButton.KEY_MOMENTS
        // Order: switch button, optional sort selector, messages, then the more item only while a
        // next page exists.
        return listOfNotNull(
            BroadcastButtonModel(other),
            BroadcastSortSelectorModel(BroadcastMessagesSort.entries, details.broadcastSort).takeIf { sortSelector },
        ) + messages + listOfNotNull(details.broadcastNextPage?.let { MoreBroadcastsModel(details.broadcastPageLoading) })
    }
}
