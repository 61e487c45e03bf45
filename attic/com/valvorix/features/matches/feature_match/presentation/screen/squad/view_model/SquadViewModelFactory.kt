/*
 * Builds SquadViewModel by hand, taking the match id from the navigation arguments in
 * CreationExtras and the other dependencies from injected Providers. Each Provider is resolved
 * with get() only inside create, so dependencies are obtained when a view model is actually built,
 * not when the factory is injected.
 */
package com.valvorix.features.matches.feature_match.presentation.screen.squad.view_model

import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.valvorix.core.core_content_subscriptions.domain.interactor.ContentSubscriptionManager
import com.valvorix.core.core_navigation_api.AppNavigator
import com.valvorix.features.matches.feature_match.domain.interactor.analytics.AnalyticsInteractor
import com.valvorix.features.matches.feature_match.domain.interactor.match.MatchInteractor
import com.valvorix.features.matches.feature_match.domain.interactor.squad.SquadInteractor
import com.valvorix.features.matches.feature_match.presentation.screen.squad.state.SquadStateReducer
import javax.inject.Inject
import javax.inject.Provider

class SquadViewModelFactory @Inject constructor(
    private val interactor: Provider<SquadInteractor>,
    private val matchInteractor: Provider<MatchInteractor>,
    private val stateReducer: Provider<SquadStateReducer>,
    private val analyticsInteractor: Provider<AnalyticsInteractor>,
    private val contentSubscriptionManager: Provider<ContentSubscriptionManager>,
    private val appNavigator: Provider<AppNavigator>,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Any other requested class fails here with IllegalArgumentException, which is what lets
        // the unchecked cast to T at the end hold.
        require(modelClass == SquadViewModel::class.java)

        // If there is no arguments bundle or no such key, orEmpty turns the null into an empty id
        // instead of failing.
        val matchId = extras[DEFAULT_ARGS_KEY]?.getString("arg_match_id").orEmpty()

        // The analytics interactor is handed over under the parameter name event.
        return SquadViewModel(
            matchId = matchId,
            interactor = interactor.get(),
            stateReducer = stateReducer.get(),
            event = analyticsInteractor.get(),
            contentSubscriptionManager = contentSubscriptionManager.get(),
            appNavigator = appNavigator.get(),
            matchInteractor = matchInteractor.get(),
        ) as T
    }
}
