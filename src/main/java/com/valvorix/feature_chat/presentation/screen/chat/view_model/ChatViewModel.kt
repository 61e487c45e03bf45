/*
 * Orbit view model for one chat, keeping a window of messages from index from (inclusive) to to
 * (exclusive) out of count in total. The first load takes a page around the first unread message.
 * Reaching either end of the list loads another page there, with placeholders marking pages in
 * flight or failed. A sent message takes the highest index, so START pages extend toward it and
 * END pages reach back toward index 0.
 */
package com.valvorix.feature_chat.presentation.screen.chat.view_model

import androidx.lifecycle.ViewModel
import com.valvorix.common.common_ui.presentation.ui_model.chat.ChatUIModel
import com.valvorix.common.common_ui.presentation.ui_model.chat.MessageUIModel
import com.valvorix.common.common_ui.presentation.ui_model.chat.PlaceholderUIModel
import com.valvorix.common.common_ui.presentation.ui_model.chat.UnreadMarkerUIModel
import com.valvorix.core.core_navigation_api.AppNavigator
import com.valvorix.feature_chat.presentation.screen.chat.ChatSideEffect
import java.io.IOException
import kotlin.math.max
import org.json.JSONObject
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container
import stubs.Backend

private const val START = "start"
private const val END = "end"
/**
 * Messages per page; the first load starts half a page before the first unread.
 */
private const val PAGE = 10

data class ChatState(val items: List<ChatUIModel>, val isError: Boolean, val input: String, val quote: String?)

data class ChatViewState(
    val userId: String? = null,
    val messages: List<MessageUIModel> = emptyList(),
    val from: Int = 0,
    val count: Int = 0,
    val unreadId: String? = null,
    val isError: Boolean = false,
    val pages: Map<String, PlaceholderUIModel> = emptyMap(),
    val input: String = "",
    val replyTo: MessageUIModel? = null,
) {
    /**
     * One past the last loaded index; to == count means the highest-index message is loaded.
     */
    val to get() = from + messages.size

    /**
     * Example: messages 4, 5, 6 with unreadId of message 5 give [START placeholder if any, 6, 5,
     * marker, 4, END placeholder if any], so the reversed list shows the marker just above message
     * 5.
     */
    fun chatState() = ChatState(
        listOfNotNull(pages[START]) + messages.asReversed().flatMap { m ->
            listOfNotNull(m, UnreadMarkerUIModel.takeIf { m.itemId == unreadId })
        } + listOfNotNull(pages[END]),
        isError,
        input,
        replyTo?.run { quote(author, text) },
    )
}

private fun quote(author: String, text: String) = "$author: $text"

class ChatViewModel(
    private val chatId: String,
    private val appNavigator: AppNavigator,
) : ViewModel(), ContainerHost<ChatViewState, ChatSideEffect> {

    override val container = container<ChatViewState, ChatSideEffect>(ChatViewState())

    /** Loads once the screen observes, after its first (empty) composition. */
    fun onScreenCreated() = intent {
        // Reruns on every new subscription; the userId check retries a chat that never loaded or
        // failed, but leaves a loaded one alone.
        repeatOnSubscription { if (state.userId == null) onReloadRetry() }
    }

    fun onReloadRetry() = intent {
        try {
            val chat = Backend.chat(chatId)
            val firstUnread = chat.getInt("firstUnread")
            // Example: firstUnread 12 gives from 7 and asks for 7 to 17; firstUnread 3 clamps from
            // to 0.
            val from = max(0, firstUnread - PAGE / 2)
            val userId = Backend.currentUser().getString("id")
            val messages = messages(from, from + PAGE, userId)
            // Position of the first unread within the page; null when the page is too short to
            // reach it.
            val unreadId = messages.getOrNull(firstUnread - from)?.itemId
            reduce { state.copy(userId, messages, from, chat.getInt("count"), unreadId, false) }
        } catch (e: IOException) {
            reduce { state.copy(isError = true) }
        }
    }

    fun onBackClick() = appNavigator.back()

    fun onInputChanged(input: String) = intent { reduce { state.copy(input = input) } }

    fun onReplyClick(message: MessageUIModel) = intent { reduce { state.copy(replyTo = message) } }

    fun onQuoteCloseClick() = intent { reduce { state.copy(replyTo = null) } }

    fun onSendClick() = intent {
        if (state.input.isBlank()) return@intent
        try {
            val sent = Backend.sendMessage(chatId, state.input, state.replyTo?.itemId)
                .toMessage(state.userId)
            reduce {
                // If the highest-index message was loaded, the sent one joins the window;
                // otherwise the window restarts at it. Example: from 0, ten messages, count 30
                // give messages [sent], from 30, count 31.
                val atStart = state.to == state.count
                state.copy(
                    messages = (if (atStart) state.messages else emptyList()) + sent,
                    from = if (atStart) state.from else state.count,
                    count = state.count + 1,
                    input = "",
                    replyTo = null,
                )
            }
            postSideEffect(ChatSideEffect.ScrollToStart(true))
        } catch (e: IOException) {
            postSideEffect(ChatSideEffect.SendFailed)
        }
    }

    fun onDeleteClick(message: MessageUIModel) = intent {
        try {
            Backend.deleteMessage(chatId, message.itemId)
            // Removing the message and lowering count together keeps to == count true whenever it
            // was true.
            reduce { state.copy(messages = state.messages - message, count = state.count - 1) }
            postSideEffect(ChatSideEffect.MessageDeleted)
        } catch (e: IOException) {
            postSideEffect(ChatSideEffect.DeleteFailed)
        }
    }

    fun onReportClick(message: MessageUIModel) = intent {
        postSideEffect(
            try {
                Backend.reportMessage(chatId, message.itemId)
                ChatSideEffect.MessageReported
            } catch (e: IOException) {
                ChatSideEffect.ReportFailed
            },
        )
    }

    fun onScrollToStart() = loadPage(START, false)

    fun onScrollToEnd() = loadPage(END, false)

    fun onPageLoadRetryClick(placeholder: PlaceholderUIModel) = loadPage(placeholder.itemId, true)

    fun onListScrolled(firstVisibleIndex: Int) = intent {
        // Index 0 is the bottom of the reversed list, so the marker clears once the bottom is
        // visible and nothing remains past to.
        if (firstVisibleIndex == 0 && state.to == state.count) reduce { state.copy(unreadId = null) }
    }

    private fun loadPage(end: String, retry: Boolean) = intent {
        val atStart = end == START
        var load = false
        reduce {
            // Loads on retry, or when this side has no page pending or failed and more exists:
            // past to for START, before from for END. Deciding inside reduce means a second quick
            // call already sees the placeholder and skips.
            load = retry || end !in state.pages && if (atStart) state.to < state.count else state.from > 0
            if (load) state.copy(pages = state.pages + (end to PlaceholderUIModel(end, false))) else state
        }
        if (!load) return@intent
        try {
            // Example: START with to 17 asks for 17 to 27; END with from 7 asks for 0 to 7,
            // clamped at 0.
            val from = if (atStart) state.to else max(0, state.from - PAGE)
            val page = messages(from, if (atStart) from + PAGE else state.from, state.userId)
            reduce {
                state.copy(
                    messages = if (atStart) state.messages + page else page + state.messages,
                    from = if (atStart) state.from else from,
                    pages = state.pages - end,
                )
            }
        } catch (e: IOException) {
            // A failure leaves a failed placeholder, which the screen shows as a retry button.
            reduce { state.copy(pages = state.pages + (end to PlaceholderUIModel(end, true))) }
        }
    }

    /**
     * Builds messages in the array's order; a message counts as own when its user equals userId,
     * so a null userId marks none.
     */
    private fun messages(from: Int, to: Int, userId: String?) =
        Backend.messages(chatId, from, to).let { page -> (0 until page.length()).map { page.getJSONObject(it).toMessage(userId) } }

    private fun JSONObject.toMessage(userId: String?) = MessageUIModel(
        getString("id"),
        getString("author"),
        getString("text"),
        optJSONObject("quote")?.run { quote(getString("author"), getString("text")) },
        getString("user") == userId,
    )
}
