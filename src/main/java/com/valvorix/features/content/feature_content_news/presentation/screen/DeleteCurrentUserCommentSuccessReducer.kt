/*
 * A reducer that passes the current ContentState to the view model's
 * stateReducer.onCommentDeleted. DeleteCurrentUserCommentAction runs it right after the removal
 * reducer.
 */
package com.valvorix.features.content.feature_content_news.presentation.screen

import com.valvorix.features.content.feature_content_core.presentation.screen.ContentState
import org.orbitmvi.orbit.syntax.simple.SimpleContext

internal class DeleteCurrentUserCommentSuccessReducer(private val viewModel: NewsViewModel) :
    (SimpleContext<ContentState>) -> ContentState {
    override fun invoke(reduce: SimpleContext<ContentState>): ContentState = applyDeleteSuccess(reduce = reduce)

    private fun applyDeleteSuccess(reduce: SimpleContext<ContentState>): ContentState {
        return with(viewModel) {
            stateReducer.onCommentDeleted(reduce.state)
        }
    }
}
