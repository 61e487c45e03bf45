/*
 * Applies a finished comment deletion as two reductions on the same Orbit intent. The first
 * removes the comment with the given id through the view model's stateReducer. The second then
 * reports the deletion.
 */
package com.valvorix.features.content.feature_content_news.presentation.screen

import com.valvorix.features.content.feature_content_core.presentation.screen.ContentState
import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.reduce

internal class DeleteCurrentUserCommentAction(
    private val intent: SimpleSyntax<ContentState, NewsSideEffect>,
    private val viewModel: NewsViewModel,
    private val id: String,
) {
    suspend operator fun invoke(unit: Unit) {
        intent.reduce(
            DeleteCurrentUserCommentReducer(
                viewModel = viewModel,
                id = id,
            )
        )

        // This runs second, so it reads a state from which the comment is already gone. Reversing
        // the two calls would give onCommentDeleted a state that still holds the comment.
        intent.reduce(
            DeleteCurrentUserCommentSuccessReducer(
                viewModel = viewModel
            )
        )
    }
}
