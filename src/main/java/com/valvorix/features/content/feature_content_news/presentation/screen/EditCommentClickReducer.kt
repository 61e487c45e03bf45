/*
 * A reducer that hands the current ContentState and a comment id to stateReducer.startCommentEdit.
 * EditCommentClickAction uses it before it asks the screen to begin editing.
 */
package com.valvorix.features.content.feature_content_news.presentation.screen

import com.valvorix.features.content.feature_content_core.presentation.screen.ContentState
import org.orbitmvi.orbit.syntax.simple.SimpleContext

internal class EditCommentClickReducer(private val viewModel: NewsViewModel, private val id: String) :
    (SimpleContext<ContentState>) -> ContentState {
    override fun invoke(reduce: SimpleContext<ContentState>): ContentState = applyEditCommentClick(reduce = reduce)

    /**
     * The id is captured when the reducer is built. The state is read only when Orbit invokes it.
     */
    private fun applyEditCommentClick(reduce: SimpleContext<ContentState>): ContentState {
        return with(viewModel) {
            stateReducer.startCommentEdit(
                state = reduce.state,
                id = id,
            )
        }
    }
}
