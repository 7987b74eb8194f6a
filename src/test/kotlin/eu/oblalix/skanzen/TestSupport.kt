package eu.oblalix.skanzen

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import eu.oblalix.skanzen.server.MuseumServer
import org.robolectric.RuntimeEnvironment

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
