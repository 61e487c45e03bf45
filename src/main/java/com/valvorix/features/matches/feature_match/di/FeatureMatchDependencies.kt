/*
 * Objects the match component takes from outside; Dagger makes each one declared here available
 * for injection inside the component.
 */
package com.valvorix.features.matches.feature_match.di

import com.valvorix.core.core_navigation_api.AppNavigator
import com.valvorix.core.core_settings.data.user.UserDataLocalSource
import com.valvorix.module_injector.ComponentDependencies

interface FeatureMatchDependencies : ComponentDependencies {

    fun appNavigator(): AppNavigator

    fun userDataLocalSource(): UserDataLocalSource
}
