/*
 * Checks that MatchesFootballTeamViewModelFactory builds its own view model from two provider
 * lambdas, with the Robolectric application cast to App. It also checks that the factory rejects
 * any other ViewModel class with IllegalArgumentException.
 */
package com.valvorix.features.matches.feature_match_center

import androidx.lifecycle.ViewModel
import com.valvorix.core.core_settings.data.user.UserDataLocalSource
import com.valvorix.features.matches.feature_match_center.presentation.screen.main.matches_team.view_model.MatchesFootballTeamViewModel
import com.valvorix.features.matches.feature_match_center.presentation.screen.main.matches_team.view_model.MatchesFootballTeamViewModelFactory
import etalon.sports.ru.App
import org.junit.After
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MatchesFootballTeamViewModelFactoryTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun createsOnlyItsViewModelFromTheProviders() {
        val app = RuntimeEnvironment.getApplication() as App
        // The navigator and the user data source are handed over as lambdas, not instances, as the
        // factory's constructor takes them.
        val factory = MatchesFootballTeamViewModelFactory({ app.appNavigator }, { UserDataLocalSource(app) })
        assertTrue(factory.create(MatchesFootballTeamViewModel::class.java) is MatchesFootballTeamViewModel)
        assertThrows(IllegalArgumentException::class.java) { factory.create(ViewModel::class.java) }
    }
}
