package eu.oblalix.skanzen

import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import org.junit.rules.TestWatcher
import org.junit.runner.Description

/**
 * Compose keeps one AndroidUiDispatcher per JVM (AndroidUiDispatcher.Main) holding the Choreographer
 * of the first test and two "callback already posted" flags. Robolectric resets the main looper and
 * Choreographer between tests, so a flag left true by an earlier test means recomposition never runs
 * again (state changes are not shown). Point it at this test's Choreographer and clear the flags.
 */
class ComposeDispatcherRule : TestWatcher() {
    override fun starting(description: Description) = reset()

    companion object {
        @JvmStatic
        fun reset() {
            val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
            val choreographer = Choreographer.getInstance()
            set(dispatcher, "choreographer", choreographer)
            set(dispatcher, "scheduledTrampolineDispatch", false)
            set(dispatcher, "scheduledFrameDispatch", false)
            set(dispatcher.frameClock, "choreographer", choreographer)
        }

        private fun set(target: Any, name: String, value: Any) {
            val field = target.javaClass.getDeclaredField(name)
            field.isAccessible = true
            field.set(target, value)
        }
    }
}
