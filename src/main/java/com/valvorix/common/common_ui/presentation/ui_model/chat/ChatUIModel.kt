/*
 * Chat list rows: messages, page placeholders and the unread marker, each carrying an itemId that
 * the chat list uses as its key.
 */
package com.valvorix.common.common_ui.presentation.ui_model.chat

interface ChatUIModel {
    val itemId: String
}

data class MessageUIModel(
    override val itemId: String,
    val author: String,
    val text: String,
    val quote: String?,
    val isOwn: Boolean,
) : ChatUIModel

data class PlaceholderUIModel(override val itemId: String, val isFailed: Boolean) : ChatUIModel

/** Stands before the first unread message. */
object UnreadMarkerUIModel : ChatUIModel {
    override val itemId = "unread"
}
