package etalon.sports.ru.notification

import android.app.Service
import android.content.Intent
import core.Prefs
import kotlin.concurrent.thread
import stubs.PushTokenProvider

/**
 * Fetches a push token and stores it under the key the splash reads, then stops.
 */
class UpdateTokenService : Service() {

    private var token: String by Prefs(this).stringPref("push_token", "")

    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Fetches off the main thread; stopSelf runs only after the token is written, so the
        // service lives until then.
        thread {
            token = PushTokenProvider.getToken()
            stopSelf(startId)
        }
        // Not restarted if killed.
        return START_NOT_STICKY
    }
}
