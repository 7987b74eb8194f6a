package eu.oblalix.skanzen

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start on this machine (README): the replacement server, then the app as the phone starts
 * it, from its manifest: the launcher activity, or the activity that takes the link given as
 * -Dlink=https://museum.example/content/... . Prints the texts on screen, and the activities a link
 * opens. Not part of the test run: `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @get:Rule val composeDispatcher = ComposeDispatcherRule()

    @Test
    fun start() {
        startServer()
        val app = RuntimeEnvironment.getApplication()
        val link = System.getProperty("link")?.takeIf { it.isNotBlank() }
        val intent = if (link == null) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        }
        val target = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        if (target == null) {
            println("No screen of the app takes $link")
            return
        }
        intent.setClassName(app, target.name)
        var activity: Activity = Robolectric.buildActivity(activityClass(target.name), intent).setup().get()
        show(activity)
        // A link opens its detail screen once its content has loaded.
        var next: Intent? = null
        awaitMainQuietly { shadowOf(app).peekNextStartedActivity()?.also { next = it } != null }
        next = shadowOf(app).nextStartedActivity ?: next
        next?.let {
            activity = Robolectric.buildActivity(activityClass(it.component!!.className), it).setup().get()
            show(activity)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun activityClass(name: String) = Class.forName(name) as Class<Activity>

    private fun show(activity: Activity) {
        awaitMainQuietly(timeoutMs = 3_000) { false }
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName}")
        screenTexts(root).distinct().forEach { println("  $it") }
        try {
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start-${activity.javaClass.simpleName}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  (picture: $file)")
        } catch (e: Throwable) {
            println("  (no picture: ${e.javaClass.simpleName})")
        }
    }

    private fun awaitMainQuietly(timeoutMs: Long = 10_000, done: () -> Boolean) {
        try {
            awaitMain(timeoutMs, done)
        } catch (e: AssertionError) {
            // the screen shows what it has by now
        }
    }
}
