package setup

import android.app.Activity
import androidx.core.view.WindowCompat

/**
 * Window set-up of the main screen, as the other screens do it: content drawn behind the system bars.
 */
object SystemSetup {
    fun install(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }
}
