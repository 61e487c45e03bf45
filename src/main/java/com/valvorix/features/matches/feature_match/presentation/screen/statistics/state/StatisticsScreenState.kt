package com.valvorix.features.matches.feature_match.presentation.screen.statistics.state

/** restoreScrollPosition: the items changed in place (expanded), so the list keeps its position. */
data class StatisticsScreenState(
    val isLoading: Boolean = true,
    val error: Throwable? = null,
    val items: List<Any> = emptyList(),
    val restoreScrollPosition: Boolean = false,
)
