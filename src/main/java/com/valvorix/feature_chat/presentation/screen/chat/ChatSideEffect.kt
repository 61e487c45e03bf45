/*
 * One-off chat events the screen reacts to: a scroll request, and success or failure of send,
 * delete and report.
 */
package com.valvorix.feature_chat.presentation.screen.chat

sealed interface ChatSideEffect {

    data class ScrollToStart(val scrollToStart: Boolean) : ChatSideEffect

    object MessageDeleted : ChatSideEffect

    object MessageReported : ChatSideEffect

    object SendFailed : ChatSideEffect

    object DeleteFailed : ChatSideEffect

    object ReportFailed : ChatSideEffect
}
