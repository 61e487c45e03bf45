/*
 * Holds a news item's comments and ads header in an Orbit container tied to newsId. Creation
 * fetches the comments and then starts the ads load. Each public method runs as its own intent and
 * hands its outcome to a separate action or reducer class, together with the intent scope and
 * usually this view model. Every backend call is wrapped in runCatching, so a failing call goes to
 * a failure branch and does not escape the intent.
 */
package com.valvorix.features.content.feature_content_news.presentation.screen

import androidx.lifecycle.ViewModel
import com.valvorix.common.common_models.domain.ads.AdsHeader
import com.valvorix.common.common_models.domain.extensions.nonNull
import com.valvorix.features.content.feature_content_core.presentation.screen.Comment
import com.valvorix.features.content.feature_content_core.presentation.screen.ContentState
import org.json.JSONArray
import org.json.JSONObject
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container
import stubs.Backend

/** The news item's comments and ads header: loaded on creation, changed by the comment handlers. */
class NewsViewModel(private val newsId: String) : ViewModel(), ContainerHost<ContentState, NewsSideEffect> {

    internal val stateReducer = NewsStateReducer()

    val commentInput = CommentInput()

    /** Comments that fail to load are none, as a header is. */
    override val container = container<ContentState, NewsSideEffect>(ContentState()) {
        val comments = runCatching { Backend.comments(newsId) }.getOrDefault(JSONArray())
        val loaded = (0 until comments.length()).map { comments.getJSONObject(it).toComment() }
        // Replaces the whole comment list in one reduce.
        reduce { state.copy(comments = loaded) }
        // Starts the ads header load as a separate intent, once the comments are already in state.
        loadAds()
    }

    fun deleteComment(id: String) = intent {
        runCatching { Backend.deleteComment(newsId, id) }.fold(
            { DeleteCurrentUserCommentAction(this, this@NewsViewModel, id)(it) },
            { DeleteCurrentUserCommentErrorAction(this)(it) },
        )
    }

    /**
     * A successful delete changes no state here; only a failure is passed on.
     */
    fun deleteAnotherUserComment(id: String) = intent {
        runCatching { Backend.deleteComment(newsId, id) }.onFailure { DeleteAnotherUserCommentErrorAction(this)(it) }
    }

    fun editCommentClick(id: String, text: String) = intent {
        EditCommentClickAction(text, this@NewsViewModel, id)(this)
    }

    fun sendCommentEdit() = intent {
        // Sends whatever the comment field last put into commentInput. Anything thrown while
        // building or making the call, nonNull included, reaches EditCommentErrorAction.
        runCatching { Backend.editComment(newsId, state.editingId.nonNull(), commentInput.currentText()) }.fold(
            { EditCommentSuccessAction(this, this@NewsViewModel)(it) },
            { EditCommentErrorAction(this, this@NewsViewModel)(it) },
        )
    }

    fun expandParentComment(id: String) = intent { reduce(ExpandParentCommentReducer(this@NewsViewModel, id)) }

    /** A header that fails to load is none. */
    fun loadAds() = intent {
        val header = runCatching { Backend.adsHeader("news") }.getOrNull()?.run {
            AdsHeader(getString("id"), getString("text"), getString("link"))
        }
        // LoadAdsAction receives the header even when it is null.
        LoadAdsAction(this, this@NewsViewModel)(header)
    }

    /**
     * A parent that is missing or JSON null gives a top-level comment; expanded starts as false.
     */
    private fun JSONObject.toComment() = Comment(
        id = getString("id"),
        author = getString("author"),
        text = getString("text"),
        parentId = if (isNull("parent")) null else getString("parent"),
    )
}

/** The comment field's text: the field sets [text] as it changes. */
class CommentInput {
    var text = ""

    fun currentText() = text
}
