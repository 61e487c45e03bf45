/*
 * Robolectric tests of the search screen, hosted without a back stack entry through Screens, that
 * wait on the shown tags rather than fixed delays. tags keeps only texts from all, in screen
 * order, so labels and the search field are ignored. tearDown destroys the host before stopping
 * Koin and resetting the stub backend.
 */
package com.example.feature_search.presentation.screen

import etalon.sports.ru.HostActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import start.Screens
import stubs.Backend

@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {

    private val all = listOf("Spartak", "Zenit", "CSKA", "Premier League", "Ivan Sokolov", "Artem Zaitsev")
    private lateinit var host: ActivityController<HostActivity>
    private val root get() = host.get().window.decorView

    @After
    fun tearDown() {
        // Compose's UI dispatcher lives on for the next tests: end the composition and its work here
        host.pause().stop().destroy()
        Screens.idle()
        stopKoin()
        Backend.reset()
    }

    private fun show() {
        host = Screens.host(SearchFragment.newInstance(true))
        Screens.idle()
    }

    private fun tags(texts: List<String>) = texts.filter { it in all }

    private fun typed(pattern: String): List<String> {
        Screens.type(root, pattern)
        // Waits for both the field echoing the pattern and a tag list equal to a case-insensitive
        // filter of all, so a list left from the previous pattern can't satisfy it.
        return Screens.idleUntil(root) { "edit:$pattern" in it && tags(it) == all.filter { t -> t.contains(pattern, true) } }
    }

    @Test
    fun typedPatternLeavesOnlyMatchingTagsAndEmptyShowsAll() {
        show()
        Screens.idleUntil(root) { tags(it) == all }
        // For "ar", Spartak contains it and Artem Zaitsev matches ignoring case; an empty pattern
        // is contained in every name, so all come back.
        assertEquals(listOf("Spartak", "Artem Zaitsev"), tags(typed("ar")))
        assertEquals(all, tags(typed("")))
    }

    @Test
    fun backendErrorShowsRetryAndRetryLoads() {
        Backend.failures = 1
        show()
        // With one backend failure queued, the first load shows Retry and no tags; after Retry the
        // tags load and Retry is gone.
        assertEquals(emptyList<String>(), tags(Screens.idleUntil(root) { "Retry" in it }))
        Screens.click(root, "Retry")
        assertTrue("Retry" !in Screens.idleUntil(root) { tags(it) == all })
    }

    @Test
    fun backIsConsumedByTheScreenAndGoesBack() {
        show()
        Screens.idleUntil(root) { tags(it) == all }
        host.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(host.get().isFinishing)
    }
}
