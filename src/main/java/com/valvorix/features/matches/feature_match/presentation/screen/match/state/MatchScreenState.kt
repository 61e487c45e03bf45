/*
 * Match tab state: loading flag, load error and rendered list items.
 */
package com.valvorix.features.matches.feature_match.presentation.screen.match.state

data class MatchScreenState(
    val isLoading: Boolean = true,
    val error: Throwable? = null,
    val items: List<Any> = emptyList(),
)
