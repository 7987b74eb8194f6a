package app.flow.shared

import kotlin.coroutines.Continuation

/**
 * Both methods are called while holding the owning flow's lock.
 */
internal abstract class AbstractSharedFlowSlot<F> {
    /**
     * Takes this slot for [flow]; returns false when it is not free.
     */
    abstract fun takeSlot(flow: F): Boolean

    /**
     * Frees this slot and returns the continuations to resume.
     */
    abstract fun resumeSlots(flow: F): Array<Continuation<Unit>?>
}
