/*
 * Runs the splash screen. onCreate hands the screen size to the injected presenter, bumps a
 * session counter kept in preferences, starts the token update service when no push token is
 * stored after the first session, and records the first-session time. When the presenter signals
 * onReady, the activity hands it a lambda that picks the next screen's intent from push extras,
 * and the presenter sends intents back through openIntent. Time spent on the splash is logged on
 * every pause.
 */
package etalon.sports.ru.splash

import analytics.AnalyticsEvent
import analytics.AnalyticsScreen
import android.content.Intent
import android.os.Bundle
import common.commonModule
import config.FmkConfig
import core.BaseActivity
import core.Navigator
import etalon.sports.ru.ObjectType
import etalon.sports.ru.extension.setDefaultDateFormat
import etalon.sports.ru.notification.UpdateTokenService
import helpers.launchService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.inject
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import splashdi.splashModule
import splashscreen.R
import splashscreen.SplashPresenter
import splashscreen.SplashView

class SplashActivity : BaseActivity(), SplashView {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// LifeCycleMethods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.setScreenSize(getScreenSize())
        // sessionCount is backed by preferences, so the increment persists: a first launch reads 0
        // and stores 1.
        sessionCount += 1
        if (token.isEmpty() && sessionCount > 1) {
            launchService(this, UpdateTokenService::class.java)
        }
        // This must run after the increment so that a first launch sees sessionCount == 1.
        updateFirstSessionTime()
        setDefaultDateFormat(SimpleDateFormat("", Locale(getLanguage())))
    }

    override fun onPause() {
        super.onPause()
        // The logged value is milliseconds since this activity instance was constructed, not since
        // onCreate.
        trackEvent(AnalyticsEvent.TIME_ON_SPLASH.withValue(getElapsedTime()))
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// PrivateMethods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private val presenter by inject<SplashPresenter> { parametersOf(this) }

    private val navigator by inject<Navigator>()
    /**
     * A missing extra becomes an empty string, and the isNotEmpty checks in resolveLaunchIntent
     * then reject it.
     */
    private val openMatchId by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra("open-match-id") ?: "" }
    private val openNewsId by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra("open-news-id") ?: "" }
    /**
     * This stays nullable; the == comparisons below treat null as no match.
     */
    private val objectType by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra("object-type") }
    private val objectClass by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra("object_class") }
    private val objectId by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra("object_id") ?: "" }
    private val commentId by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra("comment_id") }
    private val threadId by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra("threadId") }
    private var token: String by getPrefs().stringPref("push_token", "")
    private var timeFirstSession: Long by getPrefs().longPref("time_of_first_session", 0L)
    private var sessionCount: Int by getPrefs().intPref("count_sessions", 0)
    /**
     * This is captured when the instance is constructed and is the base for getElapsedTime.
     */
    private val startTime = System.currentTimeMillis()

    /**
     * When xfLogic is enabled, push extras are ignored. Otherwise news wins over match, then
     * comment notifications, then the main screen; a push carrying both open-news-id and
     * open-match-id opens the news.
     */
    private fun resolveLaunchIntent(): Intent {
        return if (FmkConfig.xfLogic.isEnabled()) {
            navigator.wrapIntent(navigator.mainIntent())
        } else {
            when {
                hasOpenNewsId() && openNewsId.isNotEmpty() -> buildNewsIntent(openNewsId)
                hasOpenMatchId() && openMatchId.isNotEmpty() -> buildMatchIntent(openMatchId)
                // The second check narrows the first, so only comment_like or comment_reply with a
                // non-empty object_id reach the comments screen; chat_like and chat_reply fall
                // through to the default.
                hasChatOrCommentNotification() && hasCommentNotification() && objectId.isNotEmpty() -> buildThreadIntent(objectId)
                else -> getDefaultIntent()
            }
        }
    }

    private fun hasOpenMatchId() = intent.hasExtra("open-match-id")

    private fun hasOpenNewsId() = intent.hasExtra("open-news-id")

    private fun hasChatOrCommentNotification() =
        objectType == "chat_like" || objectType == "chat_reply" || objectType == "comment_like" || objectType == "comment_reply"

    private fun hasCommentNotification() = objectType == "comment_like" || objectType == "comment_reply"

    private fun getDefaultIntent() = navigator.mainIntent()

    private fun buildThreadIntent(objectId: String): Intent {
        // A missing object_class becomes the UNKNOWN name, and a name that valueOf rejects is
        // caught and also mapped to UNKNOWN.
        val objectClass = this.objectClass ?: ObjectType.UNKNOWN.name
        val objectType = try {
            ObjectType.valueOf(objectClass)
        } catch (t: Throwable) {
            ObjectType.UNKNOWN
        }
        // The reply flag is true only for comment_reply, and the raw type string is passed on as
        // notificationType.
        val reply = this.objectType == "comment_reply"
        return navigator.commentsIntent(
            objectType, objectId, threadId, commentId, reply,
            fromPush = true, notificationType = this.objectType
        )
    }

    private fun buildMatchIntent(openMatchId: String): Intent {
        // An absent body extra is passed on as an empty string.
        val body = intent.getStringExtra("body")
        return navigator.matchIntent(openMatchId, true, body ?: "")
    }

    private fun buildNewsIntent(openNewsId: String): Intent {
        return navigator.newsIntent(openNewsId, true)
    }

    // The first session stores the current time; otherwise the time is set 100 days back
    private fun updateFirstSessionTime() {
        // This runs only while no time is stored. For example, with sessionCount at 5 and nothing
        // stored, it records now minus 8,640,000,000 ms.
        if (this.timeFirstSession == 0L) {
            this.timeFirstSession = if (sessionCount == 1)
                Date().time
            else
                Date().time - TimeUnit.DAYS.toMillis(100)
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// CallbackMethods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    override fun openIntent(intent: Intent) {
        startActivity(intent)
    }

    override fun onReady() {
        // The resolver is passed as a lambda, so the launch intent is built only if the presenter
        // invokes it.
        finishLoading()
        presenter.openNextScreen {
            resolveLaunchIntent()
        }
    }

    override fun getLayoutId() = R.layout.activity_splash

    override fun trackEvent(event: Map<String, Any>) {
        // Every event is logged together with the splash screen's analytics parameters.
        getAnalytics().logEvent(event, getScreenParams())
    }

    override fun getModules(): List<Module> {
        // These modules are supplied to BaseActivity for dependency injection on this screen.
        return listOf(
            splashModule(),
            commonModule()
        )
    }

    override fun getScreenParams() = AnalyticsScreen.SPLASH.params()

    /**
     * Physical pixels, for example "1080x1920".
     */
    private fun getScreenSize(): String {
        val displayMetrics = this.resources.displayMetrics
        return "${displayMetrics.widthPixels}x${displayMetrics.heightPixels}"
    }

    private fun getElapsedTime(): Long {
        return System.currentTimeMillis() - startTime
    }
}
