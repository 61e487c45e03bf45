/*
 * Builds whichever of the four match view models is asked for, each for the match id in the
 * creating fragment's default arguments. A set of dependencies is taken from the provider for each
 * creation.
 */
package com.valvorix.features.matches.feature_match.presentation.screen.common

import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.valvorix.features.matches.feature_match.presentation.screen.broadcast.view_model.BroadcastViewModel
import com.valvorix.features.matches.feature_match.presentation.screen.match.view_model.MatchViewModel
import com.valvorix.features.matches.feature_match.presentation.screen.statistics.view_model.StatisticsViewModel
import com.valvorix.features.matches.feature_match.presentation.screen.table.view_model.TableViewModel
import javax.inject.Inject
import javax.inject.Provider

/** The match screens' view models, for the fragment's "arg_match_id". */
class MatchViewModelFactory @Inject constructor(
    private val dependencies: Provider<MatchScreenDependencies>,
) : ViewModelProvider.Factory {

    /**
     * The cast holds because the constructor is picked by the very class requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // A missing arguments bundle or id gives an empty match id instead of a failure.
        val matchId = extras[DEFAULT_ARGS_KEY]?.getString("arg_match_id").orEmpty()
        // All four constructors take (String, MatchScreenDependencies), so one function reference
        // covers every branch; any other class is rejected.
        val create = when (modelClass) {
            MatchViewModel::class.java -> ::MatchViewModel
            BroadcastViewModel::class.java -> ::BroadcastViewModel
            StatisticsViewModel::class.java -> ::StatisticsViewModel
            TableViewModel::class.java -> ::TableViewModel
            else -> throw IllegalArgumentException("Unknown view model $modelClass")
        }
        // The provider is asked again on each creation.
        return create(matchId, dependencies.get()) as T
    }
}
