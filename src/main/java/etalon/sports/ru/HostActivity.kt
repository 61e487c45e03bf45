package etalon.sports.ru

import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import com.valvorix.common.common_ui.presentation.listeners.BackPressListener
import com.valvorix.features.matches.feature_match.presentation.screen.match.MatchFragment
import core.NavigatorImpl.Companion.EXTRA_ID
import core.NavigatorImpl.Companion.EXTRA_SCREEN
import stubs.ExternalScreenFragment

/**
 * Shows the screen that its intent names: this program's own, or the stand-in for a screen of
 * the larger app. A shown screen that is a BackPressListener gets the back press first.
 */
class HostActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FragmentContainerView(this).apply { id = R.id.container })
        val screen = intent.getStringExtra(EXTRA_SCREEN)
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // shown screen. Without a screen extra nothing is shown.
        if (savedInstanceState == null && screen != null) {
            // The first screen is not on the back stack, so back from it leaves the activity.
            show(screenFragment(screen, intent.getStringExtra(EXTRA_ID).orEmpty()), addToBackStack = false)
        }
        onBackPressedDispatcher.addCallback(this) {
            val shown = supportFragmentManager.findFragmentById(R.id.container)
            // A listener that returns true has handled the press.
            if ((shown as? BackPressListener)?.onBackPressed() != true) {
                // This callback is disabled so that the dispatcher passes the press on to the
                // default back handling. It is enabled again after.
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This tracks the host that navigation should open screens in.
        resumed = this
    }

    override fun onPause() {
        // Only clears the field if it still points here, so a host that has since resumed keeps
        // it.
        if (resumed === this) resumed = null
        super.onPause()
    }

    fun show(fragment: Fragment, addToBackStack: Boolean = true) {
        // Replace keeps exactly one screen in the container.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment)
            .apply { if (addToBackStack) addToBackStack(null) }
            .commit()
    }

    companion object {
        /** The host the user sees, where navigation opens screens. */
        var resumed: HostActivity? = null
            private set

        const val MAIN = "main"
        const val MATCH = "match"
        const val NEWS = "news"
        const val COMMENTS = "comments"

        /** This program's screen by its name, or the stand-in for one of the larger app. */
        fun screenFragment(screen: String, id: String): Fragment = when (screen) {
            // Only the match screen is built here. Every other name gets ExternalScreenFragment.
            MATCH -> MatchFragment.newInstance(id)
            else -> ExternalScreenFragment.newInstance(screen, id)
        }
    }
}
