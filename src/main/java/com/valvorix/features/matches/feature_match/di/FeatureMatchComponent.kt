/*
 * Dagger component that injects the four match screens, built from the dependencies the
 * application passes in. init stores those dependencies and discards any cached component.
 * initAndGet builds the component on first use and keeps it until the next init. The module binds
 * MatchViewModelFactory as the ViewModelProvider.Factory that the fragments receive.
 */
package com.valvorix.features.matches.feature_match.di

import androidx.lifecycle.ViewModelProvider
import com.valvorix.features.matches.feature_match.presentation.screen.broadcast.BroadcastFragment
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchViewModelFactory
import com.valvorix.features.matches.feature_match.presentation.screen.match.MatchFragment
import com.valvorix.features.matches.feature_match.presentation.screen.statistics.StatisticsFragment
import com.valvorix.features.matches.feature_match.presentation.screen.table.TableFragment
import dagger.Binds
import dagger.Component
import dagger.Module

@Component(dependencies = [FeatureMatchDependencies::class], modules = [FeatureMatchModule::class])
interface FeatureMatchComponent {

    fun inject(fragment: MatchFragment)

    fun inject(fragment: BroadcastFragment)

    fun inject(fragment: StatisticsFragment)

    fun inject(fragment: TableFragment)

    companion object {

        private var component: FeatureMatchComponent? = null
        private var dependencies: FeatureMatchDependencies? = null

        /** Called by the application; the component is built from these on first use. */
        fun init(dependencies: FeatureMatchDependencies) {
            this.dependencies = dependencies
            // Dropping the cached component makes the next initAndGet rebuild it with the new
            // dependencies.
            component = null
        }

        // Calling this before init throws IllegalStateException with the checkNotNull message.
        fun initAndGet(): FeatureMatchComponent = component
            ?: DaggerFeatureMatchComponent.builder()
                .featureMatchDependencies(checkNotNull(dependencies) { "FeatureMatchComponent.init was not called" })
                .build()
                .also { component = it }
    }
}

@Module
interface FeatureMatchModule {
    @Binds
    fun viewModelFactory(factory: MatchViewModelFactory): ViewModelProvider.Factory
}
