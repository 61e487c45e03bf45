/*
 * Shows a chat screen in a Fragment by hosting a Compose ChatScreen that is driven by the Orbit
 * state of ChatViewModel, and turns the view model's side effects into snackbars and scrolls to
 * the start. onAttach builds FeatureChatComponent from the application's DependencyProvider and
 * injects the fragment, and onDestroy resets that component. During composition the fragment
 * stores a coroutine scope and swaps the shared listState field whenever the items change and no
 * scroll is in progress. Later side effects scroll through that same field. A debounced listener
 * sends the first visible index back to the view model.
 */
package com.valvorix.feature_chat.presentation.screen.chat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.NonSkippableComposable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import com.valvorix.common.common_strings.R
import com.valvorix.common.common_ui.presentation.listeners.BackPressListener
import com.valvorix.common.common_ui.presentation.ui_control.ComposeSnackbarUIController
import com.valvorix.common.common_ui.presentation.compose.extensions.createComposeView
import com.valvorix.common.common_models.domain.extensions.requireValue
import com.valvorix.common.common_utils.dagger.DependencyProvider
import com.valvorix.common.common_utils.extension.filterNotNullValues
import com.valvorix.feature_chat.di.ChatDependencies
import com.valvorix.feature_chat.di.FeatureChatComponent
import com.valvorix.feature_chat.presentation.screen.chat.compose.ChatScreen
import com.valvorix.feature_chat.presentation.screen.chat.view_model.ChatViewModel
import com.valvorix.common.common_ui.presentation.ui_model.chat.ChatUIModel
import com.valvorix.common.common_ui.presentation.ui_model.chat.PlaceholderUIModel
import com.valvorix.common.common_ui.presentation.ui_model.chat.UnreadMarkerUIModel

import dagger.Lazy

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

import org.orbitmvi.orbit.compose.collectAsState
import org.orbitmvi.orbit.viewmodel.observe

class ChatFragment : Fragment(), BackPressListener {

    @Inject
    lateinit var factoryCreator: Lazy<ViewModelProvider.Factory>

    @Inject
    lateinit var composeSnackbarUIController: ComposeSnackbarUIController

    /**
     * Holds the list state that is shared by composition, side-effect scrolling and
     * ScrollListener. getScrollState may replace the instance while composing.
     */
    private var listState: LazyListState? = null

    /**
     * Null until the first composition, so a scroll side effect that arrives earlier launches
     * nothing.
     */
    private var coroutineScope: CoroutineScope? = null

    private val viewModel: ChatViewModel by viewModels { factoryCreator.get() }

    /**
     * Always reports the back press as consumed and leaves the navigation to the view model.
     */
    override fun onBackPressed(): Boolean {
        viewModel.onBackClick()
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val hostActivity = activity ?: throw NullPointerException(
            "Can not find live activity component dependencies for ${ChatDependencies::class.java} $this",
        )
        // The application must implement DependencyProvider and have a ChatDependencies entry.
        // Otherwise the chain yields null and an IllegalStateException is thrown.
        val dependencies = (hostActivity.applicationContext as? DependencyProvider)
            ?.dependencies
            ?.get(ChatDependencies::class.java)
            ?.get()
            ?: throw IllegalStateException(
                "Can not find component dependencies for ${ChatDependencies::class.java} $hostActivity",
            )
        // init has to run before get().inject, which fills the injected fields that viewModel and
        // showSnackbar depend on.
        FeatureChatComponent.init(dependencies as ChatDependencies)
        FeatureChatComponent.get().inject(this)
    }

    override fun onDestroy() {
        // The component is reset when the fragment is destroyed, not when its view is, so it
        // outlives view recreation.
        FeatureChatComponent.reset()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Side effects are collected under the view lifecycle, which is also the lifecycle
        // showSnackbar uses.
        viewModel.observe(
            lifecycleOwner = viewLifecycleOwner,
            sideEffect = ::onSideEffect,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView {
        // This fresh state is what the first composition keeps, because getScrollState treats the
        // first items it sees as unchanged.
        listState = LazyListState()
        viewModel.onScreenCreated()
        return createComposeView {
            val state = viewModel.collectAsState()
            val snackbarState = composeSnackbarUIController.collectAsState()
            // rememberCoroutineScope returns the same scope on each recomposition, so reassigning
            // the field here is harmless.
            coroutineScope = rememberCoroutineScope()
            // Reassigning the field restarts ScrollListener, because its LaunchedEffect is keyed
            // on listState.
            listState = getScrollState(state.value.chatState().items)
            ChatScreen(
                state = state.value.chatState(),
                listState = listState.requireValue(),
                snackBarState = snackbarState.requireValue(),
                onRetryClick = viewModel::onReloadRetry,
                onBackClick = viewModel::onBackClick,
                onSendClick = viewModel::onSendClick,
                onInputChanged = viewModel::onInputChanged,
                onDeleteMessageClick = viewModel::onDeleteClick,
                onReplyMessageClick = viewModel::onReplyClick,
                onReportMessageClick = viewModel::onReportClick,
                onQuoteCloseClick = viewModel::onQuoteCloseClick,
                onScrollToStart = viewModel::onScrollToStart,
                onScrollToEnd = viewModel::onScrollToEnd,
                onPageLoadRetryClick = viewModel::onPageLoadRetryClick,
            )
            ScrollListener()
        }
    }

    private fun onSideEffect(sideEffect: ChatSideEffect) {
        when (sideEffect) {
            is ChatSideEffect.ScrollToStart -> {
                scrollToStartOnNewMessageOptional(sideEffect.scrollToStart)
            }

            ChatSideEffect.MessageDeleted -> {
                showSnackbar(R.string.w2)
            }

            ChatSideEffect.MessageReported -> {
                showSnackbar(R.string.z2)
            }

            ChatSideEffect.SendFailed -> {
                showSnackbar(R.string.a1)
            }

            ChatSideEffect.DeleteFailed -> {
                showSnackbar(R.string.B2)
            }

            ChatSideEffect.ReportFailed -> {
                showSnackbar(R.string.v2)
            }
        }
    }

    private fun scrollToStartOnNewMessageOptional(scrollToStart: Boolean) {
        // Without a forced scroll, only follow new messages while the list is near its start
        if (!scrollToStart && (listState?.firstVisibleItemIndex ?: 0) > 2) return
        coroutineScope?.launch {
            // The next frame composes the list state that shows the new message.
            withFrameNanos {}
            listState?.scrollToItem(0)
        }
    }

    private fun showSnackbar(@StringRes messageRes: Int) {
        // Relies on viewLifecycleOwner, so it must run while the fragment's view exists.
        composeSnackbarUIController.show(getString(messageRes), viewLifecycleOwner)
    }

    @Composable
    @NonSkippableComposable
    private fun ScrollListener() {
        // snapshotFlow reads the field each time it runs, and the effect restarts whenever a new
        // state instance is installed.
        LaunchedEffect(
            key1 = listState,
            block = {
                snapshotFlow { listState?.firstVisibleItemIndex }
                    .distinctUntilChanged()
                    .filterNotNullValues()
                    .debounce(500L)
                    .collect {
                        viewModel.onListScrolled(it)
                    }
            },
        )
    }

    private fun computeInitialScrollState(items: List<ChatUIModel>): LazyListState {
        // When an unread marker exists, the list opens at it with a negative offset of a third of
        // the view height, for example -600 for a 1800-pixel view. requireView throws if no view
        // exists yet.
        val unreadMarkerIndex = items.indexOfFirst { it is UnreadMarkerUIModel }
        return if (unreadMarkerIndex != -1) {
            LazyListState(
                firstVisibleItemIndex = unreadMarkerIndex,
                firstVisibleItemScrollOffset = -requireView().height / 3,
            )
        } else {
            LazyListState()
        }
    }

    @Composable
    private fun getSavedViewPortScrollState(items: List<ChatUIModel>): LazyListState? {
        // Keys of the items that are currently laid out are matched against the new list's
        // itemIds, skipping placeholders.
        val visibleItemsInfo = listState?.layoutInfo?.visibleItemsInfo ?: emptyList()
        val visibleItemsInfoMap = visibleItemsInfo.associateBy { it.key }
        // The first matching item keeps its on-screen position. For example, if an item at offset
        // 40 moves to index 3 after new items are inserted, the result is LazyListState(3, -40).
        val firstVisibleItemInfoIndex = items.indexOfFirst { item ->
            visibleItemsInfoMap.containsKey(item.itemId) && item !is PlaceholderUIModel
        }
        // If no visible item survives the change, the current state is kept as it is.
        return if (firstVisibleItemInfoIndex == -1) {
            listState
        } else {
            val visibleItemInfo = visibleItemsInfoMap[items[firstVisibleItemInfoIndex].itemId]
            visibleItemInfo?.let {
                LazyListState(
                    firstVisibleItemIndex = firstVisibleItemInfoIndex,
                    firstVisibleItemScrollOffset = -visibleItemInfo.offset,
                )
            } ?: listState
        }
    }

    @Composable
    private fun getScrollState(items: List<ChatUIModel>): LazyListState? {
        // While a scroll is in progress the state is never swapped, so the user's gesture is not
        // interrupted.
        if (listState?.isScrollInProgress == true) return listState
        // A new scroll state is built only when the item list has changed
        val cachedItems = remember { mutableStateOf(items) }
        // The size check is a cheap early test before the full list equality.
        if (items.size != cachedItems.value.size || items != cachedItems.value) {
            // A previously empty list marks the first load, which positions the list at the unread
            // marker rather than preserving the viewport.
            val isFirstLoading = cachedItems.value.isEmpty()
            cachedItems.value = items
            return if (isFirstLoading) {
                computeInitialScrollState(items)
            } else {
                getSavedViewPortScrollState(items)
            }
        }
        return listState
    }

    companion object {
        fun newInstance(chatId: String): ChatFragment {
            val fragment = ChatFragment()
            // The chat id is passed only through the arguments bundle under the key "arg_chat_id".
            fragment.arguments = bundleOf("arg_chat_id" to chatId)
            return fragment
        }
    }
}
