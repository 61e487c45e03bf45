/*
 * Stateless Compose chat layout: a back button, then either a retry button in the error state or a
 * reversed lazy list of messages, page placeholders and the unread marker, then the reply quote,
 * the input row and a snackbar line. A launched effect reports when either end of the list becomes
 * visible, so the caller can load more.
 */
package com.valvorix.feature_chat.presentation.screen.chat.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.valvorix.common.common_ui.presentation.ui_model.chat.MessageUIModel
import com.valvorix.common.common_ui.presentation.ui_model.chat.PlaceholderUIModel
import com.valvorix.feature_chat.presentation.screen.chat.view_model.ChatState

@Composable
fun ChatScreen(
    state: ChatState,
    listState: LazyListState,
    snackBarState: State<String?>,
    onRetryClick: () -> Unit,
    onBackClick: () -> Unit,
    onSendClick: () -> Unit,
    onInputChanged: (String) -> Unit,
    onDeleteMessageClick: (MessageUIModel) -> Unit,
    onReplyMessageClick: (MessageUIModel) -> Unit,
    onReportMessageClick: (MessageUIModel) -> Unit,
    onQuoteCloseClick: () -> Unit,
    onScrollToStart: () -> Unit,
    onScrollToEnd: () -> Unit,
    onPageLoadRetryClick: (PlaceholderUIModel) -> Unit,
) {
    // By key: an old layout is no end of new items
    LaunchedEffect(listState, state.items) {
        // The effect restarts when the items change, so both end ids compared are current; every
        // new set of visible keys checks both ends.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.map { it.key.toString() } }.collect { visible ->
            if (state.items.firstOrNull()?.itemId in visible) onScrollToStart()
            // The last item is drawn at the top, so this fires at the top edge of the list.
            if (state.items.lastOrNull()?.itemId in visible) onScrollToEnd()
        }
    }
    Column(Modifier.fillMaxSize()) {
        SmallButton("Back", onBackClick)
        // In the error state the retry button replaces the whole list and takes its space.
        if (state.isError) {
            Button(onRetryClick, Modifier.weight(1f).fillMaxWidth()) { Text("Retry") }
        } else {
            // weight(1f) gives the list whatever space the back, quote and input rows leave.
            LazyColumn(Modifier.weight(1f).fillMaxWidth(), listState, reverseLayout = true) {
                // Keys are the itemIds that the visibility check above compares, so each must be
                // unique in the list.
                items(state.items, { it.itemId }) { item ->
                    when (item) {
                        is MessageUIModel -> Column(Modifier.padding(8.dp)) {
                            Text(item.author, color = Color.Gray)
                            item.quote?.let { Text("> $it") }
                            Text(item.text)
                            Row {
                                SmallButton("Reply") { onReplyMessageClick(item) }
                                // Own messages offer Delete and others' offer Report; Reply is
                                // offered on every message.
                                if (item.isOwn) {
                                    SmallButton("Delete") { onDeleteMessageClick(item) }
                                } else {
                                    SmallButton("Report") { onReportMessageClick(item) }
                                }
                            }
                        }

                        is PlaceholderUIModel -> if (item.isFailed) {
                            // A failed placeholder offers a retry for its page; a pending one
                            // shows a loading text.
                            SmallButton("Retry") { onPageLoadRetryClick(item) }
                        } else {
                            Text("Loading…")
                        }

                        else -> Text("Unread messages", Modifier.fillMaxWidth().background(Color.LightGray).padding(8.dp))
                    }
                }
            }
        }
        // The quote row shows only while replying; Close clears it through the callback.
        state.quote?.let {
            Row {
                Text(it, Modifier.weight(1f).padding(8.dp))
                SmallButton("Close", onQuoteCloseClick)
            }
        }
        Row {
            TextField(state.input, onInputChanged, Modifier.weight(1f))
            SmallButton("Send", onSendClick)
        }
        // Shows whatever text the snackbar state holds, until it goes back to null.
        snackBarState.value?.let {
            Text(it, Modifier.fillMaxWidth().background(Color.DarkGray).padding(16.dp), Color.White)
        }
    }
}

@Composable
private fun SmallButton(text: String, onClick: () -> Unit) = TextButton(onClick) { Text(text) }
