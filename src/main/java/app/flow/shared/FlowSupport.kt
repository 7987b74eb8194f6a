@file:OptIn(InternalCoroutinesApi::class)

package app.flow.shared

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.SendingCollector
import kotlinx.coroutines.flow.update
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** Number of [ThreadContextElement]s in [context]. */
internal fun threadContextElements(context: CoroutineContext): Any =
    context.fold(0) { count, element -> if (element is ThreadContextElement<*>) count + 1 else count }

/** Sets the thread-local values of [context]'s elements; returns the previous ones for [restoreThreadContext]. */
@Suppress("UNCHECKED_CAST")
internal fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? {
    if (countOrElement == 0) return null
    return context.fold(ArrayList<Pair<ThreadContextElement<Any?>, Any?>>()) { states, element ->
        if (element is ThreadContextElement<*>) {
            states.add((element as ThreadContextElement<Any?>) to element.updateThreadContext(context))
        }
        states
    }
}

@Suppress("UNCHECKED_CAST")
internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    (oldState as? List<Pair<ThreadContextElement<Any?>, Any?>>)?.asReversed()?.forEach { (element, state) ->
        element.restoreThreadContext(context, state)
    }
}

/** Resumes [cont] and reports [context] as its own. */
internal class CollectorContinuation<T>(
    private val cont: Continuation<T>,
    override val context: CoroutineContext,
) : Continuation<T> {
    override fun resumeWith(result: Result<T>) = cont.resumeWith(result)
}

/** A collector that drops every value, so the context it runs in does not matter. */
internal class SafeFlowCollector<T> : FlowCollector<T> {
    override suspend fun emit(value: T) = Unit
}

/** Emits into [downstream] in [emitContext], without dispatching. */
internal class SafeCollectorWrapper<T>(
    downstream: FlowCollector<T>,
    private val emitContext: CoroutineContext,
) : FlowCollector<T> {
    private val countOrElement = threadContextElements(emitContext)
    private val emitRef: suspend (T) -> Unit = { downstream.emit(it) }

    override suspend fun emit(value: T) = collectUndispatched(emitContext, value, countOrElement, emitRef)
}

/** Subscriber count of a shared flow; [increment] adds to it. */
internal class SubscriptionCountFlow private constructor(
    private val state: MutableStateFlow<Int>,
) : StateFlow<Int> by state {
    constructor(initialValue: Int) : this(MutableStateFlow(initialValue))

    fun increment(delta: Int) = state.update { it + delta }
}

/** A channel flow around the upstream [flow]; subclasses collect it in [flowCollect]. */
internal abstract class ChannelFlowOperator<S, T>(
    protected val flow: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow,
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {
    protected abstract suspend fun flowCollect(collector: FlowCollector<T>)

    override suspend fun collectTo(scope: ProducerScope<T>) = flowCollect(SendingCollector(scope))
}
