/*
 * Wraps a FlowCollector so that each emit runs in emitContext without a dispatch, through
 * kotlinx.coroutines' internal withContextUndispatched.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext

/** Emits to downstream in emitContext, without dispatching. */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
internal class UndispatchedContextCollector<T>(
    downstream: FlowCollector<T>,
    private val emitContext: CoroutineContext
) : FlowCollector<T> {
    /**
     * The thread context elements are counted once here and reused on every emit.
     */
    private val countOrElement = kotlinx.coroutines.internal.threadContextElements(emitContext)
    /**
     * One lambda serves every emit, so none is allocated per value.
     */
    private val emitRef: suspend (T) -> Unit = { downstream.emit(it) }

    override suspend fun emit(value: T): Unit =
        withContextUndispatched(emitContext, countOrElement, emitRef, value)
}
