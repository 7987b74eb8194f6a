package logging

import timber.log.Timber

/**
 * Records errors and warnings that the screens recover from, such as a failed lookup or a lost
 * location fix.
 */
object ErrorLogger {
    @JvmStatic
    fun logError(throwable: Throwable?) {
        Timber.e(throwable)
    }

    @JvmStatic
    fun logWarning(throwable: Throwable?) {
        Timber.w(throwable)
    }
}
