/*
 * Tests NewsViewModel for news n1 without a screen, calling its methods and reading its
 * container's state and side-effect flows. setUp waits for the three comments and the ad header,
 * so every test starts from loaded data. await runs each wait under a 5 s timeout, so a state or
 * effect that never comes fails the test instead of hanging it.
 */
package com.valvorix.features.content.feature_content_news.presentation.screen

import com.valvorix.features.content.feature_content_core.presentation.screen.ContentState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.Backend

@RunWith(RobolectricTestRunner::class)
class NewsViewModelTest {

    private lateinit var viewModel: NewsViewModel

    @Before
    fun setUp() {
        viewModel = NewsViewModel("n1")
        state { it.comments.size == 3 && it.adsHeader?.text == "Bet on the derby" }
    }

    @After
    fun tearDown() {
        stopKoin()
        Backend.reset()
    }

    private fun <T> await(block: suspend () -> T) = runBlocking { withTimeout(5_000) { block() } }

    private fun state(done: (ContentState) -> Boolean) = await { viewModel.container.stateFlow.first(done) }

    private fun effect() = await { viewModel.container.sideEffectFlow.first() }

    private fun texts() = viewModel.container.stateFlow.value.comments.map { it.text }

    @Test
    fun editsComment() {
        viewModel.editCommentClick("k2", "Agreed")
        assertEquals(NewsSideEffect.StartCommentEditing("Agreed"), effect())
        assertEquals("k2", viewModel.container.stateFlow.value.editingId)
        viewModel.commentInput.text = "Agreed, mostly"
        viewModel.sendCommentEdit()
        assertEquals(NewsSideEffect.CommentEdited, effect())
        // Editing k2 replaces only the second text, both in state and at index 1 of the backend's
        // stored list, and clears editingId.
        assertEquals(listOf("Great news", "Agreed, mostly", "Not so sure"), texts())
        assertEquals(null, viewModel.container.stateFlow.value.editingId)
        assertEquals("Agreed, mostly", Backend.comments("n1").getJSONObject(1).getString("text"))
    }

    @Test
    fun failedEditCancelsIt() {
        viewModel.editCommentClick("k2", "Agreed")
        effect()
        viewModel.commentInput.text = "Agreed, mostly"
        Backend.failures = 1
        viewModel.sendCommentEdit()
        // A failed send reports EditCommentError, still ends editing and keeps the old text
        // "Agreed".
        assertEquals(NewsSideEffect.EditCommentError, effect())
        assertEquals(null, viewModel.container.stateFlow.value.editingId)
        assertEquals(listOf("Great news", "Agreed", "Not so sure"), texts())
    }

    @Test
    fun deletesOwnComment() {
        viewModel.deleteComment("k2")
        // Waits for the state with two comments; the remaining ones keep their order, and the
        // backend list shrinks to two.
        assertEquals(listOf("k1", "k3"), state { it.comments.size == 2 }.comments.map { it.id })
        assertEquals(2, Backend.comments("n1").length())
    }

    @Test
    fun failedDeletesKeepComments() {
        Backend.failures = 1
        viewModel.deleteComment("k2")
        assertEquals(NewsSideEffect.DeleteCommentError, effect())
        viewModel.deleteAnotherUserComment("k1")
        assertEquals(NewsSideEffect.DeleteCommentError, effect())
        assertEquals(3, texts().size)
    }

    @Test
    fun expandsParent() {
        viewModel.expandParentComment("k1")
        // Waits until the first comment is expanded; the other two stay collapsed.
        assertEquals(listOf(true, false, false), state { it.comments[0].expanded }.comments.map { it.expanded })
    }

    @Test
    fun failedLoadsLeaveNoCommentsOrHeader() {
        Backend.failures = 1
        viewModel = NewsViewModel("n1")
        // With one failure queued before building a new model, the awaited state has no comments
        // but does have a header; a failed loadAds then clears the header.
        state { it.comments.isEmpty() && it.adsHeader != null }
        Backend.failures = 1
        viewModel.loadAds()
        state { it.adsHeader == null }
    }
}
