// The start command (README): runs the app under Robolectric, prints what the opened screen shows
// and saves target/screen.png. Not part of the app.
package start

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import com.example.feature_search.presentation.screen.SearchFragment
import com.valvorix.feature_chat.presentation.screen.chat.ChatFragment
import com.valvorix.features.matches.feature_match.presentation.screen.broadcast.BroadcastFragment
import com.valvorix.features.matches.feature_match.presentation.screen.match.MatchFragment
import com.valvorix.features.matches.feature_match.presentation.screen.statistics.StatisticsFragment
import com.valvorix.features.matches.feature_match.presentation.screen.table.TableFragment
import etalon.sports.ru.HostActivity
import etalon.sports.ru.splash.SplashActivity
import java.io.File
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Its options -Dextras, -Dscreen and -Dactions: see the README. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class Start {

    /**
     * Clears the global Koin context after the run, so it does not outlive this test in the same
     * JVM.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun start() {
        val screen = System.getProperty("screen").orEmpty()
        // Without -Dscreen the app starts from its splash screen; otherwise the named fragment is
        // hosted directly and the splash is skipped.
        val host = if (screen.isEmpty()) launch() else host(screen)
        val root = host.window.decorView
        show(root)
        // Actions are separated by ';' and blank ones are dropped. Appending "" lets a bare "back"
        // destructure to verb "back" and empty text. Because of limit 2, "type:a:b" types "a:b".
        System.getProperty("actions").orEmpty().split(';').filter { it.isNotBlank() }.forEach { action ->
            val (verb, text) = action.trim().split(':', limit = 2) + ""
            println("> $verb $text")
            // An unknown verb does nothing, but it is still printed and the screen is shown again.
            when (verb) {
                "type" -> Screens.type(root, text)
                "click" -> Screens.click(root, text)
                "scroll" -> Screens.scroll(root, text.toInt())
                "back" -> host.onBackPressedDispatcher.onBackPressed()
            }
            show(root)
        }
        // Creates target first, since the PNG is written into it.
        File("target").mkdirs()
        Screens.png(root, File("target/screen.png"))
        println("saved target/screen.png")
        // The list is process-wide, so it holds every outside destination opened during this run.
        println("outside screens opened: ${stubs.ExternalScreenFragment.opened}")
    }

    private fun launch(): HostActivity {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(context, SplashActivity::class.java)
        // Each -Dextras entry is "key=value", and entries are split on ';'. Entries without '='
        // are ignored. The key is trimmed, and the value is everything after the first '=', put as
        // a string. For example, " id=a=b" gives key "id" and value "a=b".
        System.getProperty("extras").orEmpty().split(';').filter { it.contains('=') }
            .forEach { intent.putExtra(it.substringBefore('=').trim(), it.substringAfter('=')) }
        val controller = Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
        val splash = controller.get()
        var next: Intent? = null
        // The loop waits until the splash has started its next activity, which is read from the
        // shadow's record of started intents.
        Screens.idleUntil(splash.window.decorView) { next = shadowOf(splash).nextStartedActivity; next != null }
        println("splash opened: ${next!!.component?.shortClassName} ${next!!.extras?.let { e -> e.keySet().associateWith { e.get(it) } }}")
        // Under the next screen the splash stops, and Android finishes it if the manifest keeps no history of it.
        controller.pause().stop()
        if (splash.packageManager.getActivityInfo(splash.componentName, 0).flags and ActivityInfo.FLAG_NO_HISTORY != 0) controller.destroy()
        // Reports true when the manifest flag left the splash alive.
        println("splash left in the back stack: ${!splash.isDestroyed}")
        // The host receives exactly the splash's outgoing intent, including the extras printed
        // above.
        return Robolectric.buildActivity(HostActivity::class.java, next).setup().get()
    }

    private fun host(screen: String): HostActivity {
        val name = screen.substringBefore(':')
        // A missing ':' gives an empty argument. So "search" passes true, because only "false"
        // turns it off. "chat:17" passes "17". An unknown name fails the run.
        val argument = screen.substringAfter(':', "")
        return Screens.host(
            when (name) {
                "chat" -> ChatFragment.newInstance(argument)
                "search" -> SearchFragment.newInstance(argument != "false")
                "match" -> MatchFragment.newInstance(argument)
                "broadcast" -> BroadcastFragment.newInstance(argument)
                "statistics" -> StatisticsFragment.newInstance(argument)
                "table" -> TableFragment.newInstance(argument)
                else -> error("no screen $name")
            },
        ).get()
    }

    private fun show(root: View) {
        println("screen shows:")
        // The lines come from settling the view tree first, so the text reflects the idle screen.
        Screens.settle(root).forEach { println("  $it") }
    }
}
