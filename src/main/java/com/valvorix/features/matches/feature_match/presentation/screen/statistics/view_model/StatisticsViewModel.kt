package com.valvorix.features.matches.feature_match.presentation.screen.statistics.view_model

import com.valvorix.core.core_ads.presentation.AdsDelegate
import com.valvorix.core.core_navigation_api.AppNavigator
import com.valvorix.core.core_settings.data.user.UserDataLocalSource
import com.valvorix.features.matches.feature_match.domain.interactor.match.MatchInteractor
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchData
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchScreenViewModel
import com.valvorix.features.matches.feature_match.presentation.screen.statistics.state.StatisticsScreenState

/** The match's statistics, the teams' last matches and an ad. */
class StatisticsViewModel(
    matchId: String,
    interactor: MatchInteractor,
    appNavigator: AppNavigator,
    userDataLocalSource: UserDataLocalSource,
    adsDelegate: AdsDelegate,
) : MatchScreenViewModel<StatisticsScreenState>(matchId, interactor, appNavigator, userDataLocalSource, adsDelegate, StatisticsScreenState()) {

    fun loadData() = reloadData()

    fun onScreenResumed() = onResume()

    override fun render(data: MatchData) = StatisticsScreenState(
        isLoading = data.isLoading,
        error = data.details.error,
        items = items(data) { statisticsItems(data) + lastMatchesItems(data) + adItem("statistics") },
        restoreScrollPosition = data.restoreScrollPosition,
    )
}
