package app.callbacks

import util.Callback

/**
 * Pairs adding and removing listeners that receive Int values.
 */
interface IntegerObserver {
    fun addIntegerListener(callback: Callback<Int>)
    fun removeIntegerListener(callback: Callback<Int>)
}
