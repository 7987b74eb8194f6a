/*
 * Declares registration and removal of callbacks that receive Int values.
 */
package app.callbacks

import androidx.core.util.Consumer

interface IntegerObserver {
    fun addIntegerListener(callback: Consumer<Int>)
    fun removeIntegerListener(callback: Consumer<Int>)
}
