/*
 * Wraps an upstream flow in the channel-flow operator machinery without changing its values:
 * collecting passes straight through to the upstream, and the stored context, capacity and
 * overflow strategy only travel along when a copy is made.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.flow.shared

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class UpstreamChannelFlow<T>(
    flow: Flow<T>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = -3,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
) : ChannelFlowOperator<T, T>(flow, context, capacity, onBufferOverflow) {

    override fun dropChannelOperators(): Flow<T> = flow

    override suspend fun flowCollect(collector: FlowCollector<T>) {
        flow.collect(collector)
    }

    /**
     * Copies keep the same upstream and take only the new settings.
     */
    override fun create(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): ChannelFlow<T> {
        return UpstreamChannelFlow(flow, context, capacity, onBufferOverflow)
    }
}
