package unnamed

import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/** The bottom of a coroutine's creation stack: the frame that created it. */
internal class CreationStackBottom(val callerFrame: CoroutineStackFrame?)
