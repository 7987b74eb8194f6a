package startup

import timber.log.Timber

/**
 * Process-wide set-up that needs no context: logging.
 */
object StartupInitializer {
    fun initialize() {
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
    }
}
