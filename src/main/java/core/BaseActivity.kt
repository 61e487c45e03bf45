package core

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import etalon.sports.ru.R
import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module
import stubs.Analytics

/**
 * Base of the app's activities: loads the screen's Koin modules, then shows its layout with its
 * loading indicator until finishLoading.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Modules are loaded before setContentView, so the layout's views can already resolve
        // their Koin dependencies.
        loadKoinModules(getModules())
        setContentView(getLayoutId())
    }

    abstract fun getLayoutId(): Int

    abstract fun getModules(): List<Module>

    abstract fun trackEvent(event: Map<String, Any>)

    abstract fun getScreenParams(): Map<String, Any>

    fun getPrefs() = Prefs(this)

    /**
     * This is the language of the configuration's first locale.
     */
    fun getLanguage(): String = resources.configuration.locales[0].language

    fun getAnalytics() = Analytics

    fun finishLoading() {
        // A layout without R.id.loading makes this do nothing.
        findViewById<View>(R.id.loading)?.visibility = View.GONE
    }
}
