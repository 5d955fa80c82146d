/*
 * Records debug details for one coroutine: its state, the thread it last ran on, the last stack
 * frame seen and the frames present at its creation. The context and the last frame are held
 * through weak references, so their getters can return null or an empty list once those objects
 * are collected. updateState changes state, frame and thread together. Each stack-trace getter
 * walks callerFrame links from a starting frame until it reaches null.
 */
package unnamed

import java.lang.ref.WeakReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.sequences.SequenceScope

internal class CoroutineDebugInfo(
    context: CoroutineContext?,
    val creationStackBottom: CreationStackBottom?,
    /** Sequence number representing the ordinal of this coroutine */
    @JvmField val sequenceNumber: Long
) {
    /** Coroutine context is weakly referenced */
    private val contextRef = WeakReference(context)

    /** Current coroutine state */
    public var state: String = ("CREATED"); private set

    /** Coroutine context */
    public val context: CoroutineContext? get() = contextRef.get()

    /** Creation stack trace */
    public val creationStackTrace: List<StackTraceElement>
        get() = creationStackTrace()

    private var lastObservedFrameRef: WeakReference<CoroutineStackFrame?>?=null

    @JvmField
    public var lastObservedThread: Thread? = null

    override fun toString():String = "DebugCoroutineInfo(state=$state,context=$context)"

    private fun creationStackTrace(): List<StackTraceElement> {
        val bottom = creationStackBottom ?: return emptyList()

        // Frames are produced lazily, starting at the bottom's caller rather than the bottom
        // itself. Frames without a stack trace element are skipped, and toList collects the rest
        // in order.
        val aggregateStack = sequence<StackTraceElement> {
            yieldFrames(bottom.callerFrame)
        }

        return aggregateStack.toList()
    }

    suspend fun SequenceScope<StackTraceElement>.yieldFrames(frame: CoroutineStackFrame?) {
        var current = frame
        while (current != null) {
            current.getStackTraceElement()?.let { yield(it) }
            current = current.callerFrame
        }
    }

    fun setLastObservedFrame(frame: CoroutineStackFrame?) {
        lastObservedFrameRef = if (frame != null) WeakReference(frame) else null
    }

    public fun updateState(state: String, frameOwner: Continuation<*>) {
        // Propagate only first(the most inner) suspension information
        if (this.state == state && state == "SUSPENDED" && lastObservedFrame != null) {
            return
        }

        this.state = state
        setLastObservedFrame(frameOwner as? CoroutineStackFrame)
        // The thread is kept only while the state is RUNNING; any other state clears it.
        lastObservedThread = if (state == "RUNNING") Thread.currentThread() else null
    }

    public val lastObservedFrame: CoroutineStackFrame?
        get() = lastObservedFrameRef?.get()

    // Creates an artificial stacktrace that is based on lastObservedFrame information
    public val lastObservedStackTrace: List<StackTraceElement>
        get() {
            // Returns an empty list when no frame was recorded or the weak reference was cleared.
            // Unlike creationStackTrace, the walk starts at the frame itself.
            var frame: CoroutineStackFrame? = lastObservedFrame ?: return emptyList()
            val result = ArrayList<StackTraceElement>()
            while (frame != null) {
                frame.getStackTraceElement()?.let { result.add(it) }
                frame = frame.callerFrame
            }
            return result
        }
}
