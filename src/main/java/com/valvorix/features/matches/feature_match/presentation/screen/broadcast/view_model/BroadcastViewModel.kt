package com.valvorix.features.matches.feature_match.presentation.screen.broadcast.view_model

import com.valvorix.core.core_ads.presentation.AdsDelegate
import com.valvorix.core.core_navigation_api.AppNavigator
import com.valvorix.core.core_settings.data.user.UserDataLocalSource
import com.valvorix.features.matches.feature_match.domain.interactor.match.MatchInteractor
import com.valvorix.features.matches.feature_match.presentation.screen.broadcast.state.BroadcastScreenState
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchData
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchScreenViewModel

/** The match's text broadcast under the match's header. */
class BroadcastViewModel(
    matchId: String,
    interactor: MatchInteractor,
    appNavigator: AppNavigator,
    userDataLocalSource: UserDataLocalSource,
    adsDelegate: AdsDelegate,
) : MatchScreenViewModel<BroadcastScreenState>(matchId, interactor, appNavigator, userDataLocalSource, adsDelegate, BroadcastScreenState()) {

    fun loadData() = reloadData()

    override fun render(data: MatchData) = BroadcastScreenState(
        isLoading = data.isLoading,
        error = data.details.error,
        items = items(data) { headerItems(it) + broadcastItems(it, sortSelector = true) },
    )
}
