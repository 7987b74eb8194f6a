package logging

import timber.log.Timber

/**
 * Records errors that the screens recover from, such as a lost location fix.
 */
object ErrorLog {
    @JvmStatic
    fun report(throwable: Throwable?) {
        Timber.e(throwable)
    }
}
