/*
 * Handles a failed comment edit. It first reverts the editing state through
 * EditCommentErrorReducer, then posts NewsSideEffect.EditCommentError.
 */
package com.valvorix.features.content.feature_content_news.presentation.screen

import com.valvorix.features.content.feature_content_core.presentation.screen.ContentState
import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.postSideEffect
import org.orbitmvi.orbit.syntax.simple.reduce

internal class EditCommentErrorAction(
    private val intent: SimpleSyntax<ContentState, NewsSideEffect>,
    private val viewModel: NewsViewModel,
) {
    suspend operator fun invoke(throwable: Throwable) {
        intent.reduce(
            EditCommentErrorReducer(
                viewModel = viewModel,
            )
        )
        // Posted after the reduce, so the state has already left edit mode when the error side
        // effect goes out.
        intent.postSideEffect(NewsSideEffect.EditCommentError)
    }
}
