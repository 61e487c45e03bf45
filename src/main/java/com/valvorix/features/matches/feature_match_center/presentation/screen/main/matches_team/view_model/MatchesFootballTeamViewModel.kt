/*
 * Exposes an Orbit MVI container for the football team matches screen, holding the navigator and
 * user data source it is given.
 */
package com.valvorix.features.matches.feature_match_center.presentation.screen.main.matches_team.view_model

import androidx.lifecycle.ViewModel
import com.valvorix.core.core_navigation_api.AppNavigator
import com.valvorix.core.core_settings.data.user.UserDataLocalSource
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container

class MatchesFootballTeamViewModel(
    private val navigator: AppNavigator,
    private val userDataLocalSource: UserDataLocalSource,
) : ViewModel(), ContainerHost<Unit, Nothing> {

    /**
     * The state type is Unit and the side-effect type is Nothing, so no side effect can be posted;
     * the setup block is empty.
     */
    override val container = container<Unit, Nothing>(Unit) { }

}
