/*
 * Robolectric tests of the splash. launch starts SplashActivity with string extras, idles the main
 * looper and returns the next activity it started, so tests check routing through the screen and
 * id extras NavigatorImpl defines. Other checks read the app_prefs preferences for session data
 * and the push token, and the shadow application for started services. tearDown turns the global
 * xfLogic flag off again, since a test switches it on.
 */
package etalon.sports.ru.splash

import android.content.ComponentName
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.Intent
import android.view.View
import config.FmkConfig
import core.NavigatorImpl.Companion.EXTRA_ID
import core.NavigatorImpl.Companion.EXTRA_SCREEN
import etalon.sports.ru.HostActivity
import etalon.sports.ru.notification.UpdateTokenService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Screens
import stubs.Analytics

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    @After
    fun tearDown() {
        FmkConfig.xfLogic.enabled = false
        stopKoin()
    }

    private fun launch(vararg extras: Pair<String, String>): Intent {
        val intent = Intent(app, SplashActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        val controller = Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
        Screens.idle()
        // The started intent is read before the activity is paused and destroyed, so each launch
        // in one test begins fresh.
        val next = shadowOf(controller.get()).nextStartedActivity
        controller.pause().destroy()
        return next
    }

    private fun Intent.screen() = getStringExtra(EXTRA_SCREEN) to getStringExtra(EXTRA_ID)

    @Test
    fun pushForMatchOpensTheMatchInTheHostActivity() {
        val next = launch("open-match-id" to "m1", "body" to "Goal!")
        assertEquals(HostActivity::class.java.name, next.component?.className)
        assertEquals("match" to "m1", next.screen())
        assertEquals("Goal!", next.getStringExtra("body"))
        assertTrue(Analytics.events.last().first["event"] == "time_on_splash")
        assertEquals("splash", Analytics.events.last().second["screen"])
        // The manifest gives the splash noHistory, so it leaves no back stack entry behind the
        // next screen.
        assertTrue(app.packageManager.getActivityInfo(ComponentName(app, SplashActivity::class.java), 0).flags and ActivityInfo.FLAG_NO_HISTORY != 0)
    }

    @Test
    fun launchIntentFollowsPushPriority() {
        assertEquals("main" to "", launch().screen())
        // A non-empty news id wins over a match id; an empty one falls through to the match.
        assertEquals("news" to "n1", launch("open-news-id" to "n1", "open-match-id" to "m1").screen())
        assertEquals("match" to "m1", launch("open-news-id" to "", "open-match-id" to "m1").screen())
        // A missing body is passed on as an empty string.
        assertEquals("", launch("open-match-id" to "m1").getStringExtra("body"))
        // comment_like with an empty object_id and chat_reply even with an id both lead to main.
        assertEquals("main" to "", launch("open-match-id" to "", "object-type" to "comment_like", "object_id" to "").screen())
        assertEquals("main" to "", launch("object-type" to "chat_reply", "object_id" to "c1").screen())
    }

    @Test
    fun commentNotificationOpensTheThread() {
        val reply = launch("object-type" to "comment_reply", "object_id" to "o1", "object_class" to "NEWS", "threadId" to "t1")
        assertEquals("comments" to "o1", reply.screen())
        assertEquals("NEWS", reply.getStringExtra("object_type"))
        assertEquals(true, reply.getBooleanExtra("reply", false))
        assertEquals("t1", reply.getStringExtra("thread_id"))
        // An object_class outside ObjectType, or none at all, is passed on as UNKNOWN.
        assertEquals("UNKNOWN", launch("object-type" to "comment_like", "object_id" to "o1", "object_class" to "X").getStringExtra("object_type"))
        assertEquals("UNKNOWN", launch("object-type" to "comment_like", "object_id" to "o1").getStringExtra("object_type"))
    }

    @Test
    fun flagForcesMain() {
        FmkConfig.xfLogic.enabled = true
        val next = launch("open-match-id" to "m1")
        assertEquals("main" to "", next.screen())
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun sessionsStartTheTokenServiceAndKeepTheFirstSessionTime() {
        // The first session starts no token service and records its time. The second, with no
        // push_token stored, starts UpdateTokenService, keeps that time and counts 2. Once a token
        // is stored, no service starts.
        launch()
        assertNull(shadowOf(app).nextStartedService)
        val first = prefs.getLong("time_of_first_session", 0)
        assertTrue(first > 0)
        launch()
        assertEquals(UpdateTokenService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        assertEquals(first, prefs.getLong("time_of_first_session", 0))
        assertEquals(2, prefs.getInt("count_sessions", 0))
        prefs.edit().putString("push_token", "t").commit()
        launch()
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun laterFirstSessionIsSetBack() {
        prefs.edit().putInt("count_sessions", 4).commit()
        launch()
        // With four earlier sessions and no stored time, the first session is set 100 days back:
        // elapsed millis divided by 86,400,000 ms per day gives 100.
        val days = (System.currentTimeMillis() - prefs.getLong("time_of_first_session", 0)) / 86_400_000
        assertEquals(100L, days)
    }

    @Test
    fun tokenServiceStoresTheToken() {
        Robolectric.buildService(UpdateTokenService::class.java).create().get().onStartCommand(null, 0, 1)
        // The token is stored from a background thread, so the test polls the preference; the bare
        // View only gives idleUntil a root with no texts.
        Screens.idleUntil(View(app)) { prefs.getString("push_token", "")!!.startsWith("local-") }
    }
}
