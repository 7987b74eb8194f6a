package app.input

/**
 *  Definisce la sorgente di input
 */
@JvmInline
value class InputType internal constructor(private val value: Int) {


    /**
     * Restituisce una stringa descrittiva per la costante
     */
    override fun toString() = when (this) {
        Touch -> "Touch"

        Keyboard -> "Keyboard"

        else -> "Error"
    }

    companion object {


        /**
         * Riferimenti ai singoli valori
         *
         */
        val Touch = InputType(1)
        /**
         * Only 1 and 2 are named; any other value prints as Error.
         */
        val Keyboard = InputType(2)

    }
}
