/*
 * A reducer that writes the view model's current comment input text into the state through
 * stateReducer.applyCommentEdit.
 */
package com.valvorix.features.content.feature_content_news.presentation.screen

import com.valvorix.features.content.feature_content_core.presentation.screen.ContentState
import org.orbitmvi.orbit.syntax.simple.SimpleContext

internal class EditCommentSuccessReducer(private val viewModel: NewsViewModel) :
    (SimpleContext<ContentState>) -> ContentState {
    override fun invoke(reduce: SimpleContext<ContentState>): ContentState = applyCommentEdit(reduce = reduce)

    private fun applyCommentEdit(reduce: SimpleContext<ContentState>): ContentState {
        return with(viewModel) {
            // The text comes from commentInput.currentText() at the moment Orbit runs this
            // reducer, not when the reducer was built. Any input change made before the run is
            // included.
            stateReducer.applyCommentEdit(
                state = reduce.state,
                text = commentInput.currentText(),
            )
        }
    }
}
