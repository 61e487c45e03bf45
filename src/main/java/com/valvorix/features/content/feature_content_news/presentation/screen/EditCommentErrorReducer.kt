/*
 * A reducer that leaves comment-editing mode by passing the current state to
 * stateReducer.cancelCommentEdit. EditCommentErrorAction uses it when an edit fails.
 */
package com.valvorix.features.content.feature_content_news.presentation.screen

import com.valvorix.features.content.feature_content_core.presentation.screen.ContentState
import org.orbitmvi.orbit.syntax.simple.SimpleContext

internal class EditCommentErrorReducer(private val viewModel: NewsViewModel) :
    (SimpleContext<ContentState>) -> ContentState {
    override fun invoke(reduce: SimpleContext<ContentState>): ContentState = applyEditError(reduce = reduce)

    private fun applyEditError(reduce: SimpleContext<ContentState>): ContentState {
        return with(viewModel) {
            stateReducer.cancelCommentEdit(state = reduce.state)
        }
    }
}
