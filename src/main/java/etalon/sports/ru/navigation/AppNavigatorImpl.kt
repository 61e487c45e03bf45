package etalon.sports.ru.navigation

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.valvorix.core.core_navigation_api.AppNavigator
import core.NavigatorImpl
import etalon.sports.ru.HostActivity

/**
 * Opens screens in the resumed host activity (or a new one when none is resumed): the match
 * screen of this program, the others through the host's stand-in for the larger app.
 */
class AppNavigatorImpl(private val application: Application) : AppNavigator, Application.ActivityLifecycleCallbacks {

    private var resumed: Activity? = null

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun openMatch(matchId: String) = open(HostActivity.MATCH, matchId)

    override fun openTeam(teamId: String) = open("team", teamId)

    override fun openPlayer(playerId: String) = open("player", playerId)

    override fun openTournament(tournamentId: String) = open("tournament", tournamentId)

    override fun openTag(tagId: String) = open("tag", tagId)

    override fun openProfile() = open("profile", "")

    override fun openProfileNotifications() = open("notifications", "")

    override fun back() {
        val activity = resumed as? HostActivity ?: return
        activity.runOnUiThread {
            if (!activity.supportFragmentManager.popBackStackImmediate()) activity.finish()
        }
    }

    private fun open(screen: String, id: String) {
        val host = resumed as? HostActivity
        if (host != null) {
            host.runOnUiThread { host.show(HostActivity.screenFragment(screen, id)) }
        } else {
            application.startActivity(
                NavigatorImpl.screenIntent(application, screen, id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }

    override fun onActivityResumed(activity: Activity) {
        resumed = activity
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumed === activity) resumed = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
