/*
 * Renders the statistics tab: the statistics, the teams' last matches, then the statistics ad. It
 * passes restoreScrollPosition through, so expanding keeps the list where it is.
 */
package com.valvorix.features.matches.feature_match.presentation.screen.statistics.view_model

import com.valvorix.features.matches.feature_match.domain.model.AdModel
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchData
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchScreenDependencies
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchScreenViewModel
import com.valvorix.features.matches.feature_match.presentation.screen.statistics.state.StatisticsScreenState

/** The match's statistics, the teams' last matches and an ad. */
class StatisticsViewModel(matchId: String, dependencies: MatchScreenDependencies) :
    MatchScreenViewModel<StatisticsScreenState>(matchId, dependencies, StatisticsScreenState()) {

    /**
     * Refresh entry the screen calls; it runs the shared load.
     */
    fun loadData() = reloadData()

    /**
     * Forwards the screen's resume, which reloads from the second resume on.
     */
    fun onScreenResumed() = onResume()

    /**
     * Items come from items(), so while loading or after an error the whole list is replaced, ad
     * included.
     */
    override fun render(data: MatchData) = StatisticsScreenState(
        isLoading = data.isLoading,
        error = data.details.error,
        items = items(data) { statisticsItems(data) + lastMatchesItems(data) + AdModel("statistics") },
        restoreScrollPosition = data.restoreScrollPosition,
    )
}
