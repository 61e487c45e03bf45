/*
 * What the search component needs from outside: only the app navigator.
 */
package com.example.feature_search.di

import com.valvorix.core.core_navigation_api.AppNavigator
import com.valvorix.module_injector.ComponentDependencies

interface SearchDependencies : ComponentDependencies {
    fun appNavigator(): AppNavigator
}
