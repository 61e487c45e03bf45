package com.valvorix.features.matches.feature_match.presentation.screen.table.view_model

import com.valvorix.core.core_ads.presentation.AdsDelegate
import com.valvorix.core.core_navigation_api.AppNavigator
import com.valvorix.core.core_settings.data.user.UserDataLocalSource
import com.valvorix.features.matches.feature_match.domain.interactor.match.MatchInteractor
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchData
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchScreenViewModel
import com.valvorix.features.matches.feature_match.presentation.screen.table.state.TableScreenState

/** The tournament's tables for the match, its teams marked. */
class TableViewModel(
    matchId: String,
    interactor: MatchInteractor,
    appNavigator: AppNavigator,
    userDataLocalSource: UserDataLocalSource,
    adsDelegate: AdsDelegate,
) : MatchScreenViewModel<TableScreenState>(matchId, interactor, appNavigator, userDataLocalSource, adsDelegate, TableScreenState()) {

    override fun render(data: MatchData) = TableScreenState(
        isLoading = data.isLoading,
        error = data.details.error,
        items = items(data) { tableItems(it) },
    )
}
