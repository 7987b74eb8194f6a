package app.input

import androidx.compose.runtime.mutableStateOf

class InputHolder(initialValue: InputType, private val onChange: (InputType) -> Boolean) : InputSource {

    private val state = mutableStateOf(initialValue)

    override fun getCurrent()  =
        state.value

    /**
     * Wraps any Int unchecked and reports it to onChange, which may veto it; Compose readers of
     * getCurrent recompose on change.
     */
    fun setCurrent(value: Int)
    {
        if (onChange(InputType(value))) state.value = InputType(value)
    }
}
