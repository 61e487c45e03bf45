/*
 * Robolectric tests run in a window 600dp wide and 4000dp tall, so long screens lay out far more
 * rows at once. Each interaction clicks through Screens and waits for a condition on the shown
 * texts. Screens start settled, with their texts unchanged for 300 ms. A queued Backend failure
 * lets a test see an error state and then the retry. tearDown stops Koin and resets the stub
 * backend after each test.
 */
package com.valvorix.features.matches.feature_match

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.valvorix.features.matches.feature_match.presentation.screen.broadcast.BroadcastFragment
import com.valvorix.features.matches.feature_match.presentation.screen.statistics.StatisticsFragment
import com.valvorix.features.matches.feature_match.presentation.screen.table.TableFragment
import core.NavigatorImpl
import etalon.sports.ru.HostActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import start.Screens
import stubs.Ads
import stubs.Backend
import stubs.ExternalScreenFragment

/** The match screen opened as Navigator's match intent does, and the broadcast, statistics and table screens hosted for m1. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w600dp-h4000dp")
class MatchScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
        Backend.reset()
    }

    private fun View.settled() = also { Screens.settle(it) }

    /**
     * Builds the host from the intent NavigatorImpl.matchIntent makes, so the match screen is
     * reached as the app would open it.
     */
    private fun openMatch(matchId: String = "m1") =
        Robolectric.buildActivity(HostActivity::class.java, NavigatorImpl(app).matchIntent(matchId, false, "")).setup().get().window.decorView.settled()

    private fun open(fragment: Fragment) = Screens.host(fragment).get().window.decorView.settled()

    private fun View.clickUntil(text: String, done: (List<String>) -> Boolean) = Screens.click(this, text).let { Screens.idleUntil(this, done) }

    /**
     * True only when first is shown before second. indexOf gives -1 for a missing text, so a
     * missing first fails the range check and a missing second leaves the range empty. For [A, B],
     * before(A, B) is 0 in 0 until 1, which is true.
     */
    private fun List<String>.before(first: String, second: String) = indexOf(first) in 0 until indexOf(second)

    /**
     * Accepts the subscription dialog: checks its title, presses the positive button and waits
     * until the stub backend records the match as subscribed.
     */
    private fun approveDescription(root: View, title: String) {
        Screens.click(root, "Notifications")
        Screens.idleUntil(root) { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.idleUntil(root) { Backend.match("m1").getBoolean("subscribed") }
        root.settled()
    }

    @Test
    fun matchShowsItsItems() {
        val texts = Screens.texts(openMatch())
        listOf("Premier League", "Spartak", "2 : 1", "Zenit", "Ivan Sokolov", "Denis Lebedev", "Possession", "Otkritie Arena, Moscow", "Cup", "Spartak defend deep")
            .forEach { assertTrue(it, it in texts) }
        // Titov appears only after Show all events, as the next test checks.
        assertFalse("Roman Titov" in texts)
    }

    @Test
    fun matchItemsExpandAndSwitch() {
        val root = openMatch()
        root.clickUntil("Show all events") { "Roman Titov" in it }
        root.clickUntil("away") { "Denis Lebedev" !in it }
        root.clickUntil("Substitutes") { "Ilya Frolov" in it }
        root.clickUntil("Last matches") { "Spartak 1:1 CSKA" in it }
        root.clickUntil("Cup") { "CSKA – Spartak 0:2" in it }
        root.clickUntil("More broadcasts") { "Goal! Zaitsev equalises" in it }
    }

    @Test
    fun matchSubscriptionAsksOnceThenSwitches() {
        val root = openMatch()
        // The first subscribe goes through the dialog. A failed toggle then shows its error text
        // and leaves the backend subscribed, and the next click unsubscribes.
        approveDescription(root, "R4")
        Backend.failures = 1
        root.clickUntil("Notifications") { "x2" in it }
        assertTrue(Backend.match("m1").getBoolean("subscribed"))
        Screens.click(root, "Notifications")
        Screens.idleUntil(root) { !Backend.match("m1").getBoolean("subscribed") }
    }

    @Test
    fun matchRetriesAFailedLoad() {
        Backend.failures = 1
        val root = openMatch()
        // A failed first load leaves only the error text and Retry.
        assertEquals(listOf("Could not load", "Retry"), Screens.texts(root))
        root.clickUntil("Retry") { "Zenit" in it }
    }

    @Test
    fun matchCallbacksNavigate() {
        val root = openMatch()
        Screens.click(root, "Share")
        // The share click starts an intent carrying the share intent in EXTRA_INTENT, as a chooser
        // does; its text is the match link.
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://sports.example/match/m1", share.getStringExtra(Intent.EXTRA_TEXT))
        root.clickUntil("Zenit") { "team zenit" in it }
        assertEquals("team" to "zenit", ExternalScreenFragment.opened.last())
    }

    @Test
    fun broadcastRetriesShowsTheLatestFirstAndFiltersSortsPages() {
        Backend.failures = 1
        val root = open(BroadcastFragment.newInstance("m1"))
        // After Retry the newest entries come first: Spartak defend deep is above Half-time.
        assertTrue(root.clickUntil("Retry") { "Half-time" in it }.before("Spartak defend deep", "Half-time"))
        root.clickUntil("Key moments") { "Spartak defend deep" !in it && it.before("Goal! Egorov restores the lead", "Half-time") }
        root.clickUntil("Oldest first") { it.before("Half-time", "Goal! Egorov restores the lead") }
        root.clickUntil("All comments") { "Spartak defend deep" in it }
        // Each More broadcasts click adds an older page. The second reaches Kick-off and removes
        // the button, and in oldest-first order Kick-off precedes the rest.
        root.clickUntil("More broadcasts") { "Goal! Zaitsev equalises" in it && "Kick-off" !in it }
        val last = root.clickUntil("More broadcasts") { "Kick-off" in it }
        assertFalse("More broadcasts" in last)
        assertTrue(last.before("Kick-off", "Spartak defend deep"))
    }

    @Test
    fun broadcastSubscriptionDialogsAndSnackbar() {
        val root = open(BroadcastFragment.newInstance("m1"))
        approveDescription(root, "Match notifications")
        Backend.failures = 1
        root.clickUntil("Notifications") { "Something went wrong. Try again." in it }
        Screens.click(root, "Notifications")
        Screens.idleUntil(root) { !Backend.match("m1").getBoolean("subscribed") }
        root.settled()
        // With the app's notifications turned off in the NotificationManager shadow, subscribing
        // shows a dialog saying so.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        Screens.click(root, "Notifications")
        Screens.idleUntil(root) { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message == "Notifications are off for this app." }
    }

    @Test
    fun statisticsRetriesShowMoreExpandAdsAndOpenMatch() {
        Backend.failures = 1
        val root = open(StatisticsFragment.newInstance("m1"))
        val texts = root.clickUntil("Retry") { "Possession" in it }
        assertTrue("Possession" in texts && "Corners" in texts && "SPA Spartak" in texts && "ZEN Zenit" in texts)
        // Saves and the last matches stay hidden until Show more and Last matches are clicked; the
        // statistics ad records an impression on load and a click when pressed.
        assertFalse("Saves" in texts || "Spartak 1:1 CSKA" in texts)
        assertTrue("statistics" in Ads.impressions)
        root.clickUntil("Show more") { "Saves" in it && "Show more" !in it }
        root.clickUntil("Last matches") { "Spartak 1:1 CSKA" in it && "Zenit 2:0 Lokomotiv" !in it }
        root.clickUntil("Advertisement (statistics)") { true }
        assertEquals("statistics", Ads.clicks.last())
        root.clickUntil("Spartak 1:1 CSKA") { "1 : 1" in it }
    }

    @Test
    fun tableOpensTeamTags() {
        val root = open(TableFragment.newInstance("m1"))
        assertTrue(Screens.texts(root).containsAll(listOf("Premier League", "Cup", "Zenit", "Rostov", "24")))
        root.clickUntil("Spartak") { "tag spartak" in it }
    }

    @Test
    fun tableSelectedPairAndMatchOpenTheMatch() {
        val host = Screens.host(TableFragment.newInstance("m1")).get()
        val root = host.window.decorView.settled()
        // After switching to Cup, an unscored pair is clicked, then a played pair opens its match.
        // Going back with one failure queued returns to a table whose load failed: pull-to-refresh
        // is off until Retry loads the list again.
        root.clickUntil("Cup") { "CSKA – Spartak 0:2" in it && "Rostov" !in it }
        root.clickUntil("Lokomotiv – Rostov -:-") { true }
        root.clickUntil("CSKA – Spartak 0:2") { "0 : 2" in it }
        Backend.failures = 1
        host.onBackPressedDispatcher.onBackPressed()
        assertFalse(root.settled().findViewById<View>(etalon.sports.ru.R.id.swipeRefresh).isEnabled)
        root.clickUntil("Retry") { "Match 1" in it }
        root.clickUntil("Match 1") { "0 : 2" in it }
    }
}
