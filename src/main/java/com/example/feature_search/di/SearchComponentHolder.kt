/*
 * Stores the search feature's dependencies and caches the component built from them; call
 * setDependencies before the first component() call.
 */
package com.example.feature_search.di

import com.valvorix.common.common_models.domain.extensions.nonNull

/** Holds the search component from the first [component] call until [release]. */
internal object SearchComponentHolder {

    private var dependencies: SearchDependencies? = null
    private var component: SearchComponent? = null

    fun setDependencies(dependencies: SearchDependencies) {
        this.dependencies = dependencies
    }

    /**
     * With no dependencies set, nonNull throws IllegalStateException.
     */
    fun component(): SearchComponent = component
        ?: DaggerSearchComponent.builder().searchDependencies(dependencies.nonNull()).build().also { component = it }

    fun release() {
        dependencies = null
        component = null
    }
}
