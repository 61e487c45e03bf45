/*
 * Handles a failed deletion in the same way as the other delete error action. It posts
 * NewsSideEffect.DeleteCommentError and leaves ContentState untouched.
 */
package com.valvorix.features.content.feature_content_news.presentation.screen

import com.valvorix.features.content.feature_content_core.presentation.screen.ContentState
import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.postSideEffect

internal class DeleteCurrentUserCommentErrorAction(private val intent: SimpleSyntax<ContentState, NewsSideEffect>) {
    suspend operator fun invoke(throwable: Throwable) {
        intent.postSideEffect(NewsSideEffect.DeleteCommentError)
    }
}
