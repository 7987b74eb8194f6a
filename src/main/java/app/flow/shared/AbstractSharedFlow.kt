package app.flow.shared

import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.resume

internal abstract class AbstractSharedFlow<S : AbstractSharedFlowSlot<*>> {
    /**
     * Number of allocated (used) slots.
     */
    private var _subscriberCount = 0

    /**
     * Slots of the subscribers, created on the first allocation.
     * Should be protected by lock.
     */
    private var slots: Array<S?>? = null

    /**
     * Index to start next search for the free slot in [allocateSlot].
     * Should be protected by lock.
     */
    private var nextSlotIndex = 0

    /**
     * Subscription count that is created on demand in [getSubscriptionCount].
     * Should be protected by lock.
     */
    private var subscriptionCount: SubscriptionCountFlow? = null

    /**
     * Number of allocated slots.
     */
    protected val subscriberCount: Int get() = _subscriberCount

    /**
     * Slot allocation.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun allocateSlot(): S {
        // Pick the first "free" slot (starting at nextSlotIndex) under the lock
        val subscriptionCount: SubscriptionCountFlow?
        val slot = synchronized(this) {
            // Starts with 2 slots and doubles when full: 2, 4, 8. copyOf pads with nulls, which
            // are filled lazily below.
            val slots = when (val curSlots = slots) {
                null -> createSlotArray(2).also { slots = it }
                else -> if (_subscriberCount >= curSlots.size) {
                    curSlots.copyOf(2 * curSlots.size).also { slots = it }
                } else {
                    curSlots
                }
            }
            var index = nextSlotIndex
            var slot: S
            // After any growth the count is below the array size, so takeSlot accepts some slot.
            // The search wraps to index 0 past the end.
            while (true) {
                slot = slots[index] ?: createSlot().also { slots[index] = it }
                index++
                if (index >= slots.size) index = 0
                if ((slot as AbstractSharedFlowSlot<Any>).takeSlot(this)) break // break when found and taken free slot
            }
            // The next search starts just after the slot taken now.
            nextSlotIndex = index // update next slot hint
            _subscriberCount++  // increment number of subscribers
            subscriptionCount = this.subscriptionCount
            slot
        }
        // increment subscription count
        subscriptionCount?.increment(1)
        return slot
    }

    /**
     * Slot deallocation.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun freeSlot(slot: S) {
        // Release slot under the lock
        val subscriptionCount: SubscriptionCountFlow?
        val resumes = synchronized(this) {
            _subscriberCount-- // decrement number of subscribers
            subscriptionCount = this.subscriptionCount
            // With no subscribers left, the next search starts from the beginning.
            if (subscriberCount == 0) nextSlotIndex = 0 // next time start with 0 index
            (slot as AbstractSharedFlowSlot<Any>).resumeSlots(this)
        }
        // resume the returned continuations outside the lock
        for (cont in resumes) cont?.resume(Unit)
        // decrement subscription count
        subscriptionCount?.increment(-1)
    }

    /**
     * Current slots array, null before the first allocation.
     */
    protected fun getSlots(): Array<S?>? = slots

    protected abstract fun createSlot(): S

    protected abstract fun createSlotArray(size: Int): Array<S?>

    /**
     * Number of subscribers as a state flow, created on the first request.
     */
    public fun getSubscriptionCount(): StateFlow<Int> = synchronized(this) {
        // Starts from the current count; later changes arrive through increment calls.
        subscriptionCount ?: SubscriptionCountFlow(_subscriberCount).also { subscriptionCount = it }
    }
}
