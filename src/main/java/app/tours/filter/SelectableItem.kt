/*
 * Wraps a value with a checked flag kept in Compose state, so changing checked recomposes anything
 * reading it.
 */
package app.tours.filter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class SelectableItem<T>(
    val value: T,
    checked: Boolean,
) {
    private val checkedState: MutableState<Boolean> = mutableStateOf(checked)
    var checked: Boolean
        get() = checkedState.value
        set(value) { checkedState.value = value }
}
