package app.input

/** Tells which kind of input the user is using now. */
interface InputSource {
    fun getCurrent(): InputType
}
