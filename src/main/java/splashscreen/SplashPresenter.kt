package splashscreen

import android.content.Intent
import android.os.Handler
import android.os.Looper

/**
 * Decides when the splash is ready: once the view has given its screen size, readiness is posted
 * to the main thread, after the view's creation has finished. The next screen opens only while a
 * view is attached.
 */
class SplashPresenter(private var view: SplashView?) {

    private val handler = Handler(Looper.getMainLooper())

    var screenSize = ""
        private set

    fun setScreenSize(screenSize: String) {
        this.screenSize = screenSize
        // Posted rather than called, so the view may still be finishing its creation here.
        handler.post { view?.onReady() }
    }

    fun openNextScreen(nextIntent: () -> Intent) {
        // The intent is built only when a view is attached.
        view?.openIntent(nextIntent())
    }

    fun detach() {
        // Drops a pending onReady so a detached view is never called.
        handler.removeCallbacksAndMessages(null)
        view = null
    }
}
