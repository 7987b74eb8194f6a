/*
 * Holds one shared, zero-length array typed for nullable Unit continuations.
 */
@file:JvmName("EmptySlots")

package app.flow.shared

import kotlin.coroutines.Continuation

@JvmField
internal val EMPTY_SLOTS = arrayOfNulls<Continuation<Unit>>(0)
