@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.*
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.threadContextElements
import kotlinx.coroutines.internal.updateThreadContext

/**
 * Returns this flow as a [ChannelFlow], wrapping it in a [ChannelFlowOperatorImpl] when it is not one already.
 */
internal fun <T> Flow<T>.asChannelFlow(): ChannelFlow<T> =
    this as? ChannelFlow<T> ?: ChannelFlowOperatorImpl(this)

/**
 * Wraps [collector] so that it emits in [context], unless it is a [SendingCollector] or [NopCollector].
 */
internal fun <T> createSafeCollector(
    collector: FlowCollector<T>,
    context: CoroutineContext
): FlowCollector<T> =
    when (collector) {
        is SendingCollector<*>, is NopCollector -> collector
        else -> UndispatchedContextCollector(collector, context)
    }

/**
 * Runs [block] with [value] in [newContext] without dispatching and restores the thread context afterwards.
 */
internal suspend fun <T, V> withContextUndispatched(
    newContext: CoroutineContext,
    oldValue: Any = threadContextElements(newContext),
    block: suspend (V) -> T,
    value: V
): T = suspendCoroutineUninterceptedOrReturn sc@{ uCont ->
    val oldState = updateThreadContext(newContext, oldValue)
    // The caller's thread context is swapped for the elements of newContext while block starts, so
    // thread-local state matches the context block runs in.
    try {
        // If block suspends, this returns the suspended marker and the caller resumes later
        // through the continuation below; otherwise its value is returned at once.
        block.startCoroutineUninterceptedOrReturn(value,
            object : Continuation<T> {
                // block sees newContext as its coroutine context, not the caller's.
                override val context = newContext

                override fun resumeWith(result: Result<T>) {
                    // The caller is resumed directly on whatever thread finishes block, with no
                    // dispatch.
                    uCont.resumeWith(result)
                }
            })
    } finally {
        // Restored in finally so the caller's thread context comes back whether block returns,
        // suspends or throws.
        restoreThreadContext(newContext, oldState)
    }
}
