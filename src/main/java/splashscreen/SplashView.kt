/*
 * What a splash presenter calls back on: readiness and opening the next screen.
 */
package splashscreen

import android.content.Intent

interface SplashView {

    fun onReady()

    fun openIntent(intent: Intent)
}
