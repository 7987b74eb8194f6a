package app.tristate

/**
 * Maps `true` to [TriState.On] and `false` to [TriState.Off].
 */
fun fromBoolean(boolean: Boolean): TriState = if (boolean) TriState.On else TriState.Off
