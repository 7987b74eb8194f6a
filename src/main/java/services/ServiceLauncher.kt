package services

/**
 * Starts the app's background services; the app has none yet.
 */
object ServiceLauncher {
    fun start() {
    }
}
