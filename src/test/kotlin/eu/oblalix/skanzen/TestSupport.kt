package eu.oblalix.skanzen

import android.net.Uri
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
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import eu.oblalix.skanzen.server.MuseumServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The port of the app's api_base_url. */
fun serverPort(): Int = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).port

/** Starts the replacement server on the port that the app's api_base_url names (once per test JVM). */
fun startServer(): MuseumServer = MuseumServer.start(serverPort())

/**
 * Lets the main looper and Compose run, with short real waits for the network threads, until [done]
 * holds; fails after [timeoutMs].
 */
fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        settleCompose()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met within $timeoutMs ms")
        Thread.sleep(50)
    }
}

/** The texts shown under [view]: visible TextViews and Compose texts. */
fun screenTexts(view: View): List<String> {
    val out = mutableListOf<String>()
    fun visit(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) visit(v.getChildAt(i))
    }
    visit(view)
    return out + composeTexts(view)
}

/** The Compose roots under [view]. */
fun composeRoots(view: View): List<RootForTest> =
    (if (view is RootForTest) listOf(view) else emptyList()) +
        (if (view is ViewGroup) (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) } else emptyList())

/** The Compose semantics nodes under [view], in tree order. */
fun semanticsNodes(view: View): List<SemanticsNode> {
    fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
    return composeRoots(view).flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
}

/**
 * awaitMain, with the Compose screens under [view] measured and laid out first each round: the
 * test's window draws no frames, and lazy lists compose their rows only when measured.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun awaitLaidOut(view: View, done: () -> Boolean) = awaitMain {
    composeRoots(view).forEach { it.measureAndLayoutForTest() }
    done()
}

/** Clicks the clickable Compose node around the first one that shows [label] as its text or description. */
fun clickText(view: View, label: String) {
    fun shows(node: SemanticsNode) =
        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true ||
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true
    val clickable = semanticsNodes(view).filter { shows(it) }.firstNotNullOfOrNull { shown ->
        generateSequence(shown) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
    } ?: throw AssertionError("nothing clickable shows \"$label\"")
    clickable.config[SemanticsActions.OnClick].action!!.invoke()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The enabled clickable Compose nodes under [view], in tree order. */
fun clickables(view: View): List<SemanticsNode> = semanticsNodes(view).filter {
    it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Disabled) == null
}

/** The map of the first MapView under [view], once it has handed it over. */
fun googleMap(view: View): GoogleMap {
    fun find(v: View): MapView? =
        v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    var map: GoogleMap? = null
    find(view)!!.getMapAsync { map = it }
    awaitMain { map != null }
    return map!!
}
