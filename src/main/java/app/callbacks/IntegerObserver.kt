package app.callbacks

import androidx.core.util.Consumer as Callback

/**
 * Pairs adding and removing listeners that receive Int values.
 */
interface IntegerObserver {
    fun addIntegerListener(callback: Callback<Int>)
    fun removeIntegerListener(callback: Callback<Int>)
}
