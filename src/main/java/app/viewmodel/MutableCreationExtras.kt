package app.viewmodel

import app.viewmodel.CreationExtras.EmptyExtras
import app.viewmodel.CreationExtras.Key

public class MutableCreationExtras(initialExtras: Map<Key<*>, Any?>) : CreationExtras() {
    public constructor(initialExtras: CreationExtras) : this(initialExtras.extras)
    public constructor() : this(EmptyExtras)

    /**
     * Entries are copied into this instance's own map, so later set calls leave the source
     * unchanged.
     */
    init {
        extras.putAll(initialExtras)
    }

    /**
     * Returns a value from the wrapped extras map by its [CreationExtras.Key].
     *
     * @param key key of the `extra`
     *
     * @return [Key] associated value
     */
    override fun <T> get(key: Key<T>): T? {
        // The cast is unchecked; only set ties the value type to its key, while direct writes to
        // extras do not.
        @Suppress("UNCHECKED_CAST")
        return extras[key] as T?
    }

    /**
     * Sets [value] to the extras map by its [key].
     *
     * @param key key of the `extra`
     * @param value `extra` value
     */
    public operator fun <T> set(key: Key<T>, value: T) {
        extras[key] = value
    }
}
