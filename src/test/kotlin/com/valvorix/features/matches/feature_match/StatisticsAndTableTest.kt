package com.valvorix.features.matches.feature_match

import android.view.View
import androidx.fragment.app.Fragment
import com.valvorix.features.matches.feature_match.presentation.screen.statistics.StatisticsFragment
import com.valvorix.features.matches.feature_match.presentation.screen.table.TableFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.Screens
import stubs.Ads
import stubs.Backend
import stubs.ExternalScreenFragment

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w600dp-h4000dp")
class StatisticsAndTableTest {

    @After
    fun tearDown() {
        stopKoin()
        Backend.reset()
    }

    private fun open(fragment: Fragment): View = Screens.host(fragment).get().window.decorView.also { Screens.settle(it) }

    private fun View.clickUntil(text: String, done: (List<String>) -> Boolean) = Screens.click(this, text).let { Screens.idleUntil(this, done) }

    @Test
    fun statisticsShowMoreExpandAndAds() {
        val root = open(StatisticsFragment.newInstance("m1"))
        val texts = Screens.texts(root)
        assertTrue("Possession" in texts && "Corners" in texts && "SPA Spartak" in texts && "ZEN Zenit" in texts)
        assertFalse("Saves" in texts || "Spartak 1:1 CSKA" in texts)
        assertTrue("statistics" in Ads.impressions)
        root.clickUntil("Show more") { "Saves" in it && "Show more" !in it }
        root.clickUntil("Last matches") { "Spartak 1:1 CSKA" in it && "Zenit 2:0 Lokomotiv" !in it }
        root.clickUntil("Advertisement (statistics)") { true }
        assertEquals("statistics", Ads.clicks.last())
        root.clickUntil("Spartak 1:1 CSKA") { "1 : 1" in it }
    }

    @Test
    fun statisticsRetryAfterAFailedLoad() {
        Backend.failures = 1
        open(StatisticsFragment.newInstance("m1")).clickUntil("Retry") { "Possession" in it }
    }

    @Test
    fun tableMarksTheTeamsAndSwitchesTables() {
        val root = open(TableFragment.newInstance("m1"))
        val texts = Screens.texts(root)
        assertTrue(texts.containsAll(listOf("Premier League", "Cup", "Zenit", "Rostov", "24")))
        root.clickUntil("Spartak") { "tag spartak" in it }
        assertEquals("tag" to "spartak", ExternalScreenFragment.opened.last())
    }

    @Test
    fun tablePairAndMatchOpenTheMatch() {
        val host = Screens.host(TableFragment.newInstance("m1")).get()
        val root = host.window.decorView
        Screens.settle(root)
        root.clickUntil("Cup") { "CSKA – Spartak 0:2" in it && "Rostov" !in it }
        root.clickUntil("CSKA – Spartak 0:2") { "0 : 2" in it }
        host.onBackPressedDispatcher.onBackPressed()
        Screens.settle(root)
        root.clickUntil("Match 1") { "0 : 2" in it }
    }
}
