package com.valvorix.feature_chat.presentation.screen.chat

/** The snackbar messages: message deleted, reported; sending, deleting, reporting failed. */
sealed interface ChatSideEffect {

    data class ScrollToStart(val scrollToStart: Boolean) : ChatSideEffect

    object MessageOne : ChatSideEffect

    object MessageTwo : ChatSideEffect

    object MessageThree : ChatSideEffect

    object MessageFour : ChatSideEffect

    object MessageFive : ChatSideEffect
}
