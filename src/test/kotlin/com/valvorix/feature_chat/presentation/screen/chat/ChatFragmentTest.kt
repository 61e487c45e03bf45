/*
 * Robolectric tests of the chat screen for chat c1, shown in a HostActivity built here without a
 * back stack entry. Each step clicks or types through Screens and then waits for a text, so the
 * work behind it has finished; open returns only once the unread marker text is shown. Several
 * steps queue one backend failure first, so the test sees the failure's text and then repeats the
 * action.
 */
package com.valvorix.feature_chat.presentation.screen.chat

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.valvorix.feature_chat.presentation.screen.chat.view_model.ChatViewModel
import etalon.sports.ru.HostActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import start.Screens
import stubs.Backend

@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {

    private val fragment = ChatFragment.newInstance("c1")
    private val host = Robolectric.buildActivity(HostActivity::class.java)
    private lateinit var root: View
    /**
     * Looks the ChatViewModel up in the fragment's own ViewModelStore, so tests can read its state
     * and post side effects to the screen.
     */
    private val viewModel get() = ViewModelProvider(fragment)[ChatViewModel::class.java]

    /** Compose's main-thread dispatcher stalls for later tests when the looper is reset with its work queued. */
    @After
    fun tearDown() {
        host.destroy()
        // Idles a full second after destroying, so queued Compose work runs out before Koin stops
        // and the stub backend is reset.
        Screens.idle(1000)
        stopKoin()
        Backend.reset()
    }

    private fun open() {
        host.setup().get().show(fragment, addToBackStack = false)
        root = host.get().window.decorView
        until("Unread messages")
    }

    private fun until(text: String) = Screens.idleUntil(root) { text in it }

    private fun click(text: String, next: String) {
        Screens.click(root, text)
        until(next)
    }

    @Test
    fun showsMessagesAndSends() {
        open()
        until("Pressing now")
        Screens.type(root, "Hello")
        until("edit:Hello")
        click("Send", "Hello")
    }

    @Test
    fun repliesAndClosesQuote() {
        open()
        click("Reply", "Close")
        // Keeps the quote's text, the last shown text containing ": ", so the test can later check
        // that the sent reply shows as "> " plus that quote.
        val quote = Screens.texts(root).last { it.contains(": ") }
        Screens.click(root, "Close")
        Screens.idleUntil(root) { "Close" !in it }
        click("Reply", "Close")
        Screens.type(root, "Yes")
        until("edit:Yes")
        click("Send", "> $quote")
    }

    @Test
    fun deletesAndReportsWithMessages() {
        open()
        Screens.scroll(root, 9)
        Screens.settle(root)
        Backend.failures = 1
        // Each queued failure makes the first Delete or Report click fail, shown by the text
        // awaited, and the second click then goes through.
        click("Delete", "B2")
        click("Delete", "w2")
        assertFalse("Tea time" in Screens.texts(root))
        Backend.failures = 1
        click("Report", "v2")
        click("Report", "z2")
        // Only the second, successful report is recorded by the backend.
        assertEquals(listOf("chat/c1-12"), Backend.reports)
        Screens.type(root, "Lost")
        until("edit:Lost")
        Backend.failures = 1
        click("Send", "a1")
    }

    @Test
    fun retriesFailedPageThenClearsMarkerAndShowsSend() {
        open()
        Backend.failures = 1
        Screens.scroll(root, 0)
        Screens.settle(root)
        Screens.scroll(root, 0)
        Screens.settle(root)
        click("Retry", "Fresh legs")
        Screens.scroll(root, 0)
        // Waits until the quoted message shows and the view model has dropped its unread marker,
        // which only its state reveals.
        Screens.idleUntil(root) { "> Anna: Rain in Moscow" in it && viewModel.container.stateFlow.value.unreadId == null }
        Screens.type(root, "Late")
        until("edit:Late")
        click("Send", "Late")
    }

    @Test
    fun scrollsToStartOnlyNearIt() {
        open()
        Screens.scroll(root, 8)
        viewModel.intent { postSideEffect(ChatSideEffect.ScrollToStart(false)) }
        Screens.settle(root)
        // At row 8 the ScrollToStart effect leaves "Sub coming" off screen, and scrolling to row 2
        // alone doesn't show it either; only the same effect posted near the start brings it into
        // view.
        assertFalse("Sub coming" in Screens.texts(root))
        Screens.scroll(root, 2)
        Screens.settle(root)
        assertFalse("Sub coming" in Screens.texts(root))
        viewModel.intent { postSideEffect(ChatSideEffect.ScrollToStart(false)) }
        until("Sub coming")
    }
}
