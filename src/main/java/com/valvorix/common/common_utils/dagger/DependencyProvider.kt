package com.valvorix.common.common_utils.dagger

import com.valvorix.module_injector.ComponentDependencies
import javax.inject.Provider

/** Implemented by the Application: each feature's dependencies, keyed by their class. */
interface DependencyProvider {
    /**
     * A feature looks up its dependencies by their interface class.
     */
    val dependencies: Map<Class<out ComponentDependencies>, Provider<out ComponentDependencies>>
}
