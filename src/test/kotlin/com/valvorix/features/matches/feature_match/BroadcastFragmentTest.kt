package com.valvorix.features.matches.feature_match

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.valvorix.features.matches.feature_match.presentation.screen.broadcast.BroadcastFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import start.Screens
import stubs.Backend

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w600dp-h4000dp")
class BroadcastFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
        Backend.reset()
    }

    private fun open(): View = Screens.host(BroadcastFragment.newInstance("m1")).get().window.decorView.also { Screens.settle(it) }

    private fun View.clickUntil(text: String, done: (List<String>) -> Boolean) = Screens.click(this, text).let { Screens.idleUntil(this, done) }

    private fun List<String>.before(first: String, second: String) = indexOf(first) in 0 until indexOf(second)

    @Test
    fun showsTheLatestMessagesFirst() {
        val root = open()
        val texts = Screens.texts(root)
        assertTrue(texts.before("Spartak defend deep", "Half-time"))
        assertFalse("Kick-off" in texts)
        Screens.click(root, "Share")
        val share = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://sports.example/match/m1", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun keyMomentsSortAndPages() {
        val root = open()
        root.clickUntil("Key moments") { "Spartak defend deep" !in it && "All comments" in it }
        assertTrue(Screens.texts(root).before("Goal! Egorov restores the lead", "Half-time"))
        root.clickUntil("Oldest first") { it.before("Half-time", "Goal! Egorov restores the lead") }
        root.clickUntil("All comments") { "Spartak defend deep" in it }
        root.clickUntil("More broadcasts") { "Goal! Zaitsev equalises" in it && "Kick-off" !in it }
        val last = root.clickUntil("More broadcasts") { "Kick-off" in it }
        assertFalse("More broadcasts" in last)
        assertTrue(last.before("Kick-off", "Spartak defend deep"))
    }

    @Test
    fun failedLoadRetries() {
        Backend.failures = 1
        val root = open()
        root.clickUntil("Retry") { "Half-time" in it }
    }

    @Test
    fun subscriptionDialogsAndSnackbar() {
        val app = RuntimeEnvironment.getApplication()
        val root = open()
        Screens.click(root, "Notifications")
        Screens.idleUntil(root) { ShadowAlertDialog.getLatestAlertDialog() != null }
        val description = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Match notifications", description.title)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.idleUntil(root) { Backend.match("m1").getBoolean("subscribed") }
        Backend.failures = 1
        root.clickUntil("Notifications") { "Something went wrong. Try again." in it }
        Screens.click(root, "Notifications")
        Screens.idleUntil(root) { !Backend.match("m1").getBoolean("subscribed") }
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        Screens.click(root, "Notifications")
        Screens.idleUntil(root) { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message == "Notifications are off for this app." }
    }
}
