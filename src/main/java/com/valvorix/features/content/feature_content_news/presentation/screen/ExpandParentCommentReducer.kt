/*
 * A reducer that asks stateReducer.expandParentComment to expand the parent comment with the given
 * id. It returns the resulting ContentState.
 */
package com.valvorix.features.content.feature_content_news.presentation.screen

import com.valvorix.features.content.feature_content_core.presentation.screen.ContentState
import org.orbitmvi.orbit.syntax.simple.SimpleContext

internal class ExpandParentCommentReducer(
    private val viewModel: NewsViewModel,
    private val id: String,
) : (SimpleContext<ContentState>) -> ContentState {
    override fun invoke(reduce: SimpleContext<ContentState>): ContentState = applyParentExpanded(reduce)

    private fun applyParentExpanded(reduce: SimpleContext<ContentState>): ContentState = with(viewModel) {
        stateReducer.expandParentComment(
            id = id,
            state = reduce.state,
        )
    }
}
