/*
 * Pure functions from one ContentState to the next: each returns a copy and leaves the state it
 * was given as it was, so the same call on the same state always gives the same result. Comment
 * changes go through change, which rebuilds the list and swaps only the comments whose id matches.
 */
package com.valvorix.features.content.feature_content_news.presentation.screen

import com.valvorix.common.common_models.domain.ads.AdsHeader
import com.valvorix.features.content.feature_content_core.presentation.screen.Comment
import com.valvorix.features.content.feature_content_core.presentation.screen.ContentState

/** The news screen's state changes, which the handlers apply to the latest state. */
internal class NewsStateReducer {

    /**
     * Drops every comment with this id; answers whose parentId is this id stay in the list.
     */
    fun removeComment(state: ContentState, id: String) = state.copy(comments = state.comments.filter { it.id != id })

    /** Leaves edit mode once the comment being edited is gone. */
    fun onCommentDeleted(state: ContentState) =
        if (state.comments.any { it.id == state.editingId }) state else state.copy(editingId = null)

    fun startCommentEdit(state: ContentState, id: String) = state.copy(editingId = id)

    fun cancelCommentEdit(state: ContentState) = state.copy(editingId = null)

    /**
     * With no edit in progress, editingId is null and no comment id matches, so only editingId is
     * reset.
     */
    fun applyCommentEdit(state: ContentState, text: String) =
        state.copy(comments = state.comments.change(state.editingId) { it.copy(text = text) }, editingId = null)

    fun expandParentComment(state: ContentState, id: String) =
        state.copy(comments = state.comments.change(id) { it.copy(expanded = true) })

    fun setAdsHeader(state: ContentState, adsHeader: AdsHeader?) = state.copy(adsHeader = adsHeader)

    private fun List<Comment>.change(id: String?, change: (Comment) -> Comment) =
        map { if (it.id == id) change(it) else it }
}
