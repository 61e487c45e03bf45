/*
 * Maps each navigation call to a screen name and id, then shows that screen's fragment in the
 * resumed HostActivity on its UI thread. When no host is resumed, it starts the navigator's screen
 * intent in a new task instead. Profile and notifications pass an empty id, and back acts only on
 * a resumed host.
 */
package etalon.sports.ru.navigation

import android.content.Context
import android.content.Intent
import com.valvorix.core.core_navigation_api.AppNavigator
import core.NavigatorImpl
import etalon.sports.ru.HostActivity

/** Opens screens in the resumed host activity, or else in a new one. */
class AppNavigatorImpl(private val context: Context) : AppNavigator {

    override fun openMatch(matchId: String) = open(HostActivity.MATCH, matchId)

    override fun openTeam(teamId: String) = open("team", teamId)

    override fun openPlayer(playerId: String) = open("player", playerId)

    override fun openTournament(tournamentId: String) = open("tournament", tournamentId)

    override fun openTag(tagId: String) = open("tag", tagId)

    override fun openProfile() = open("profile", "")

    override fun openProfileNotifications() = open("notifications", "")

    override fun back() {
        val host = HostActivity.resumed ?: return
        host.runOnUiThread {
            // Pops the top fragment at once; when the back stack is empty, the host itself
            // finishes.
            if (!host.supportFragmentManager.popBackStackImmediate()) host.finish()
        }
    }

    private fun open(screen: String, id: String) {
        val host = HostActivity.resumed
        if (host != null) {
            host.runOnUiThread { host.show(HostActivity.screenFragment(screen, id)) }
        } else {
            context.startActivity(NavigatorImpl.screenIntent(context, screen, id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
