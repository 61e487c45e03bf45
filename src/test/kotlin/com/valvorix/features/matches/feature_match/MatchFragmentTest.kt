package com.valvorix.features.matches.feature_match

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import start.Screens
import stubs.Backend
import stubs.ExternalScreenFragment

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w600dp-h4000dp")
class MatchFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
        Backend.reset()
    }

    private fun open(matchId: String = "m1"): View {
        val intent = NavigatorImpl(RuntimeEnvironment.getApplication()).matchIntent(matchId, false, "")
        val root = Robolectric.buildActivity(HostActivity::class.java, intent).setup().get().window.decorView
        Screens.settle(root)
        return root
    }

    private fun View.clickAndWait(text: String, shown: String) = Screens.click(this, text).let { Screens.idleUntil(this) { shown in it } }

    @Test
    fun showsTheMatch() {
        val texts = Screens.texts(open())
        listOf("Premier League", "Spartak", "2 : 1", "Zenit", "Ivan Sokolov", "Denis Lebedev", "Possession", "Otkritie Arena, Moscow", "Cup", "Spartak defend deep")
            .forEach { assertTrue(it, it in texts) }
        assertFalse("Roman Titov" in texts)
    }

    @Test
    fun itemsExpandAndSwitch() {
        val root = open()
        root.clickAndWait("Show all events", "Roman Titov")
        Screens.click(root, "away")
        Screens.idleUntil(root) { "Denis Lebedev" !in it }
        root.clickAndWait("Substitutes", "Ilya Frolov")
        root.clickAndWait("Last matches", "Spartak 1:1 CSKA")
        root.clickAndWait("Show more", "Saves")
        root.clickAndWait("Cup", "CSKA – Spartak 0:2")
        root.clickAndWait("More broadcasts", "Goal! Zaitsev equalises")
    }

    @Test
    fun subscriptionAsksOnceThenSwitches() {
        val root = open()
        Screens.click(root, "Notifications")
        Screens.idleUntil(root) { ShadowAlertDialog.getLatestAlertDialog() != null }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.idleUntil(root) { Backend.match("m1").getBoolean("subscribed") }
        Backend.failures = 1
        root.clickAndWait("Notifications", "x2")
        assertTrue(Backend.match("m1").getBoolean("subscribed"))
        root.clickAndWait("Notifications", "Premier League")
        Screens.idleUntil(root) { !Backend.match("m1").getBoolean("subscribed") }
    }

    @Test
    fun failedLoadRetries() {
        Backend.failures = 1
        val root = open()
        assertEquals(listOf("Could not load", "Retry"), Screens.texts(root))
        root.clickAndWait("Retry", "Zenit")
    }

    @Test
    fun callbacksNavigate() {
        val root = open()
        root.clickAndWait("Zenit", "team zenit")
        Screens.idleUntil(root) { ExternalScreenFragment.opened.last() == ("team" to "zenit") }
    }

    @Test
    fun lastMatchOpensThatMatch() {
        val root = open()
        root.clickAndWait("Last matches", "Spartak 1:1 CSKA")
        root.clickAndWait("Spartak 1:1 CSKA", "1 : 1")
    }
}
