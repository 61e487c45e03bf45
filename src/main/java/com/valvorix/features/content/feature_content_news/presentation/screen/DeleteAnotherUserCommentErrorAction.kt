/*
 * Turns a failed comment deletion into a NewsSideEffect.DeleteCommentError side effect on the
 * stored Orbit intent. The throwable is not inspected, and the state is not reduced.
 */
package com.valvorix.features.content.feature_content_news.presentation.screen

import com.valvorix.features.content.feature_content_core.presentation.screen.ContentState
import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.postSideEffect

internal class DeleteAnotherUserCommentErrorAction(private val intent: SimpleSyntax<ContentState, NewsSideEffect>) {
    suspend operator fun invoke(throwable: Throwable) {
        intent.postSideEffect(NewsSideEffect.DeleteCommentError)
    }
}
