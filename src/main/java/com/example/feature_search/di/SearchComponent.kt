/*
 * Dagger wiring for the search screen. The component takes navigation from SearchDependencies and
 * injects SearchFragment with the ViewModelProvider.Factory that SearchModule provides. Dagger
 * builds the repository through its @Inject constructor.
 */
package com.example.feature_search.di

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.example.feature_search.data.repository.SearchRepository
import com.example.feature_search.presentation.screen.SearchFragment
import com.example.feature_search.presentation.screen.view_model.SearchViewModel
import com.valvorix.core.core_navigation_api.AppNavigator
import dagger.Component
import dagger.Module
import dagger.Provides

@Component(dependencies = [SearchDependencies::class], modules = [SearchModule::class])
internal interface SearchComponent {
    fun inject(fragment: SearchFragment)
}

@Module
internal object SearchModule {
    /**
     * Each factory it returns creates a new SearchViewModel from the provided navigator and
     * repository.
     */
    @Provides
    fun viewModelFactory(appNavigator: AppNavigator, repository: SearchRepository): ViewModelProvider.Factory =
        viewModelFactory { initializer { SearchViewModel(appNavigator, repository) } }
}
