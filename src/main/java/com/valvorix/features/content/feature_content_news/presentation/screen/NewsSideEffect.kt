package com.valvorix.features.content.feature_content_news.presentation.screen

/**
 * One-off events for the news screen, posted beside ContentState rather than kept in it.
 */
sealed interface NewsSideEffect {
    data object DeleteCommentError : NewsSideEffect

    /** The comment field is to show [text] for editing. */
    data class StartCommentEditing(val text: String) : NewsSideEffect

    data object EditCommentError : NewsSideEffect

    data object CommentEdited : NewsSideEffect
}
