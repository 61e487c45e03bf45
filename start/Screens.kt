// Part of the start command (not of the app): reads and drives what a screen under Robolectric shows.
package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import etalon.sports.ru.HostActivity
import etalon.sports.ru.R
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

object Screens {

    /** Hosts the screen in the host activity, as the larger app would; a test destroys it, ending Compose's work. */
    fun host(fragment: Fragment): ActivityController<HostActivity> =
        Robolectric.buildActivity(HostActivity::class.java).setup().also { it.get().show(fragment, addToBackStack = false) }

    /**
     * Advances the main looper's clock by [millis] and runs what falls due.
     */
    fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Orbit runs intents on Dispatchers.Default: lets the main looper run until [done] or 10 s after its first pass. */
    fun idleUntil(root: View, done: (List<String>) -> Boolean): List<String> {
        val end by lazy { System.currentTimeMillis() + 10_000 } // from the first pass's end: a busy machine may be slow over it
        while (true) {
            idle()
            val texts = texts(root)
            if (done(texts)) return texts
            if (System.currentTimeMillis() > end) throw AssertionError("timed out on $texts")
            // Gives background threads time to post their results to the looper.
            Thread.sleep(10)
        }
    }

    /** Lets the screen run until it shows texts that stay the same for 300 ms. */
    fun settle(root: View): List<String> {
        var last = emptyList<String>()
        var since = System.currentTimeMillis()
        return idleUntil(root) { texts ->
            if (texts != last) since = System.currentTimeMillis()
            last = texts
            // An empty screen never counts as settled.
            texts.isNotEmpty() && System.currentTimeMillis() - since > 300
        }
    }

    /** The visible texts under [root]: TextViews, and Compose texts and fields (a field as "edit:text"). */
    fun texts(root: View): List<String> = buildList {
        walk(root, { add(it.text.toString()) }) { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { add(it.text) }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { add("edit:$it") }
            // Returning false keeps the walk going over every node.
            false
        }
    }.filter { it.isNotEmpty() }

    /** Clicks the first view or Compose node showing [text]. */
    fun click(root: View, text: String) = check(
        walk(root, { if (it.text.toString() == text && it.performClick()) throw Done }) { node ->
            val shown = node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
            // The text may sit in a child of the clickable node, so its nearest clickable ancestor
            // is clicked.
            shown && clickable(node)?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() == true
        },
    ) { "nothing to click shows $text" }

    /** Types [text] into the first Compose text field. */
    fun type(root: View, text: String) = check(
        walk(root, {}) { node ->
            node.config.getOrNull(SemanticsActions.SetText)?.action?.invoke(AnnotatedString(text)) == true
        },
    ) { "no text field" }

    /** Scrolls the first list (a Compose one, or else the screen's RecyclerView) to the row at [index]. */
    fun scroll(root: View, index: Int) = check(
        walk(root, {}) { node -> node.config.getOrNull(SemanticsActions.ScrollToIndex)?.action?.invoke(index) == true } ||
            root.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(index) != null,
    ) { "no list" }

    /**
     * The view must be laid out: a zero width or height makes createBitmap throw.
     */
    fun png(root: View, file: File) {
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun clickable(node: SemanticsNode?): SemanticsNode? =
        if (node == null || SemanticsActions.OnClick in node.config) node else clickable(node.parent)

    /**
     * Thrown from onText to end the walk at once.
     */
    private object Done : RuntimeException()

    /** Visits shown views depth first; true once [onNode] returned true or [onText] threw Done. */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun walk(view: View, onText: (TextView) -> Unit, onNode: (SemanticsNode) -> Boolean): Boolean {
        // Hidden views and all their children are skipped.
        if (!view.isShown) return false
        if (view is RootForTest) {
            view.measureAndLayoutForTest() // as a frame's draw pass would: Robolectric draws none
            // Unmerged, so each node's own text is read and none comes merged into a parent.
            return visit(view.semanticsOwner.unmergedRootSemanticsNode, onNode)
        }
        if (view is TextView) try { onText(view) } catch (e: Done) { return true }
        // any stops at the first child that ended the walk.
        return view is ViewGroup && (0 until view.childCount).any { walk(view.getChildAt(it), onText, onNode) }
    }

    private fun visit(node: SemanticsNode, onNode: (SemanticsNode) -> Boolean): Boolean =
        onNode(node) || node.children.any { visit(it, onNode) }
}
