/*
 * A function object handed to Orbit's reduce that removes a comment by id. It reaches stateReducer
 * through the view model and returns whatever new ContentState removeComment produces.
 */
package com.valvorix.features.content.feature_content_news.presentation.screen

import com.valvorix.features.content.feature_content_core.presentation.screen.ContentState
import org.orbitmvi.orbit.syntax.simple.SimpleContext

internal class DeleteCurrentUserCommentReducer(private val viewModel: NewsViewModel, private val id: String) :
    (SimpleContext<ContentState>) -> ContentState {
    override fun invoke(reduce: SimpleContext<ContentState>): ContentState = applyCommentDeletion(reduce = reduce)

    /**
     * The id is fixed at construction, while reduce.state is the state current when Orbit runs the
     * reducer.
     */
    private fun applyCommentDeletion(reduce: SimpleContext<ContentState>): ContentState {
        return with(viewModel) {
            stateReducer.removeComment(reduce.state, id)
        }
    }
}
