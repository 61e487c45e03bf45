/*
 * Holds the broadcast screen's loading flag, load error and rendered items.
 */
package com.valvorix.features.matches.feature_match.presentation.screen.broadcast.state

data class BroadcastScreenState(
    val isLoading: Boolean = true,
    val error: Throwable? = null,
    val items: List<Any> = emptyList(),
)
