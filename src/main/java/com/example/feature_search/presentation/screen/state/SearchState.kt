/*
 * Immutable search screen state; the defaults mean an empty pattern, no results, idle.
 */
package com.example.feature_search.presentation.screen.state

import com.example.feature_search.domain.model.Tag

data class SearchState(
    val pattern: String = "",
    val tags: List<Tag> = emptyList(),
    val isLoading: Boolean = false,
    val isError: Boolean = false,
)
