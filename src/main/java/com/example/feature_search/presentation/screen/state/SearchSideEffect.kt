/*
 * One-off events for the search screen; the only one is scroll-to-top.
 */
package com.example.feature_search.presentation.screen.state

sealed interface SearchSideEffect {
    data object ScrollToTop : SearchSideEffect
}
