/*
 * Orbit view model for search. Each pattern change stores the pattern, loads tags for it and then
 * asks the screen to scroll to the top; navigation calls go straight to AppNavigator. load reads
 * the pattern at its start and, after the repository call, applies the answer only if the pattern
 * is unchanged, so a slow answer cannot overwrite newer results.
 */
package com.example.feature_search.presentation.screen.view_model

import androidx.lifecycle.ViewModel
import com.example.feature_search.data.repository.SearchRepository
import com.example.feature_search.domain.model.Tag
import com.example.feature_search.presentation.screen.state.SearchSideEffect
import com.example.feature_search.presentation.screen.state.SearchState
import com.valvorix.core.core_navigation_api.AppNavigator
import java.io.IOException
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.syntax.Syntax
import org.orbitmvi.orbit.viewmodel.container
import stubs.Analytics

class SearchViewModel(
    private val appNavigator: AppNavigator,
    private val repository: SearchRepository,
) : ViewModel(), ContainerHost<SearchState, SearchSideEffect> {

    override val container = container<SearchState, SearchSideEffect>(SearchState())

    fun updatePattern(pattern: String) = intent {
        reduce { state.copy(pattern = pattern) }
        load()
        // Posted after load returns, so the scroll follows the new results.
        postSideEffect(SearchSideEffect.ScrollToTop)
    }

    fun loadTags() = intent { load() }

    fun reloadData() = loadTags()

    fun onResumed() = Analytics.logEvent(mapOf("event" to "screen_view"), mapOf("screen" to "search"))

    fun openTag(tag: Tag) = appNavigator.openTag(tag.id)

    fun openProfile() = appNavigator.openProfile()

    fun openProfileNotifications() = appNavigator.openProfileNotifications()

    fun goBack() = appNavigator.back()

    /** Loads the tags for the current pattern; an answer for a pattern since replaced is dropped. */
    private suspend fun Syntax<SearchState, SearchSideEffect>.load() {
        val pattern = state.pattern
        reduce { state.copy(isLoading = true, isError = false) }
        val tags = try {
            repository.tags(pattern)
        } catch (e: IOException) {
            // Only IOException becomes the error state; other exceptions leave the intent.
            null
        }
        reduce {
            when {
                // Example: "ab" then "abc" are typed; if the answer for "ab" arrives after "abc"
                // was stored, it is dropped, and loading stays shown until the "abc" answer.
                state.pattern != pattern -> state
                tags == null -> state.copy(isLoading = false, isError = true)
                else -> state.copy(tags = tags, isLoading = false)
            }
        }
    }
}
