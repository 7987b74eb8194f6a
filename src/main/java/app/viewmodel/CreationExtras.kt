package app.viewmodel

/**
 * Entries live in extras; each subclass decides how get reads them.
 */
abstract class CreationExtras internal constructor() {

    /**
     * The key for mapping keys of [CreationExtras] to values.
     *
     * @param T the type of the value for the key
     */
    interface Key<T>

    /**
     * Empty [CreationExtras] that returns null for every key.
     */
    object EmptyExtras : CreationExtras() {
        override fun <T> get(key: Key<T>): T? = null
    }

    /**
     * The extras map.
     */
    val extras: MutableMap<Key<*>, Any?> = mutableMapOf()

    abstract fun <T> get(key: Key<T>): T?

    override fun equals(other: Any?): Boolean = other is CreationExtras && extras == other.extras
    override fun hashCode(): Int = extras.hashCode()
    override fun toString(): String = "CreationExtras(extras=$extras)"

    companion object
}
