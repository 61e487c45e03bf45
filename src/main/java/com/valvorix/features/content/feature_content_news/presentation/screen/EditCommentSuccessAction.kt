/*
 * Completes a successful comment edit. EditCommentSuccessReducer first writes the edited text into
 * the state, and then NewsSideEffect.CommentEdited is posted.
 */
package com.valvorix.features.content.feature_content_news.presentation.screen

import com.valvorix.features.content.feature_content_core.presentation.screen.ContentState
import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.postSideEffect
import org.orbitmvi.orbit.syntax.simple.reduce

internal class EditCommentSuccessAction(
    private val intent: SimpleSyntax<ContentState, NewsSideEffect>,
    private val viewModel: NewsViewModel,
) {
    suspend operator fun invoke(unit: Unit) {
        intent.reduce(
            EditCommentSuccessReducer(
                viewModel = viewModel,
            )
        )
        intent.postSideEffect(NewsSideEffect.CommentEdited)
    }
}
