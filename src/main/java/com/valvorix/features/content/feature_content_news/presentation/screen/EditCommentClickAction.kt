/*
 * Starts editing a comment in two steps. It first reduces the state so the comment with the given
 * id is marked for editing. It then posts StartCommentEditing carrying the comment text.
 */
package com.valvorix.features.content.feature_content_news.presentation.screen

import com.valvorix.features.content.feature_content_core.presentation.screen.ContentState
import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.postSideEffect
import org.orbitmvi.orbit.syntax.simple.reduce

internal class EditCommentClickAction(
    private val text: String,
    private val viewModel: NewsViewModel,
    private val id: String,
) {
    suspend operator fun invoke(intent: SimpleSyntax<ContentState, NewsSideEffect>) {
        intent.reduce(
            EditCommentClickReducer(
                viewModel = viewModel,
                id = id,
            )
        )

        // Posted only after the reduce has returned, so the state already shows edit mode for this
        // id when the side effect goes out. The text goes out as given, unchanged.
        intent.postSideEffect(
            NewsSideEffect.StartCommentEditing(
                text
            )
        )
    }
}
