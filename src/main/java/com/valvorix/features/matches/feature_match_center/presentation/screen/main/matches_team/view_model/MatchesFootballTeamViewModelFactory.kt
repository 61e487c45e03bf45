/*
 * Builds MatchesFootballTeamViewModel for ViewModelProvider. It calls get on the navigator and
 * user data source Providers each time create runs, not when the factory itself is built.
 */
package com.valvorix.features.matches.feature_match_center.presentation.screen.main.matches_team.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valvorix.core.core_navigation_api.AppNavigator
import com.valvorix.core.core_settings.data.user.UserDataLocalSource
import javax.inject.Provider

@Suppress("UNCHECKED_CAST")
class MatchesFootballTeamViewModelFactory(
    private val appNavigator: Provider<AppNavigator>,
    private val userDataLocalSource: Provider<UserDataLocalSource>,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // require throws IllegalArgumentException for any other class, so the unchecked cast to T
        // below only runs for this exact type.
        require(modelClass == MatchesFootballTeamViewModel::class.java)
        return MatchesFootballTeamViewModel(
            navigator = appNavigator.get(),
            userDataLocalSource = userDataLocalSource.get(),
        ) as T
    }
}
