/*
 * Turns the shared match data into the broadcast tab: the match header, then the broadcast list
 * with its sort selector. Loading, paging and the broadcast actions all come from the base class.
 */
package com.valvorix.features.matches.feature_match.presentation.screen.broadcast.view_model

import com.valvorix.features.matches.feature_match.presentation.screen.broadcast.state.BroadcastScreenState
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchData
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchScreenDependencies
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchScreenViewModel

/** The match's text broadcast under the match's header. */
class BroadcastViewModel(matchId: String, dependencies: MatchScreenDependencies) :
    MatchScreenViewModel<BroadcastScreenState>(matchId, dependencies, BroadcastScreenState()) {

    /**
     * Entry point the screen calls to refresh; it runs the same load the container starts when it
     * is created.
     */
    fun loadData() = reloadData()

    /**
     * Called after every change to the match data. Loading and error are copied as they are, and
     * the items come from items(), so the list is empty before a match arrives and holds only the
     * error item after a failed load.
     */
    override fun render(data: MatchData) = BroadcastScreenState(
        isLoading = data.isLoading,
        error = data.details.error,
        items = items(data) { headerItems(it) + broadcastItems(it, sortSelector = true) },
    )
}
