package initialization

import android.app.Application

/**
 * Set-up that needs the application context. Nothing of the app needs one yet.
 */
object ApplicationInitializer {
    fun initialize(app: Application) {
    }
}
