@file:OptIn(InternalCoroutinesApi::class)

package app.flow.shared

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SendingCollector
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Runs [block] with [value] without dispatching, with the thread context of [context]
 * set for the duration of the call.
 */
internal suspend fun <T, V> collectUndispatched(
    context: CoroutineContext,
    value: V,
    countOrElement: Any = threadContextElements(context),
    block: suspend (V) -> T,
): T = suspendCoroutineUninterceptedOrReturn { cont ->
    val oldValue = updateThreadContext(context, countOrElement)
    // The old context is restored when block returns or first suspends, and also when it throws.
    try {
        // Runs block on the current thread without dispatch. If it suspends, COROUTINE_SUSPENDED
        // is returned and cont resumes later through CollectorContinuation.
        block.startCoroutineUninterceptedOrReturn(value, CollectorContinuation(cont, context))
    } finally {
        restoreThreadContext(context, oldValue)
    }
}

internal fun <T> wrapSafely(collector: FlowCollector<T>, safeContext: CoroutineContext): FlowCollector<T> {
    // these two collector kinds are used as they are, any other one is wrapped with the context
    return when (collector) {
        is SafeFlowCollector<*> -> collector
        is SendingCollector<*> -> collector
        else -> SafeCollectorWrapper(collector, safeContext)
    }
}
