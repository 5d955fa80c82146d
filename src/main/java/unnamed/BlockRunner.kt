/*
 * Runs a suspending LiveData block in the given scope and cancels it only after a timeout passes
 * with no active observers. maybeRun drops any pending timed cancellation and launches the block
 * unless a launch is already recorded. cancel schedules the timed check on the main dispatcher.
 * Both methods share the two job fields and are marked for the main thread.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.annotation.MainThread
import androidx.lifecycle.CoroutineLiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.LiveDataScopeImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class BlockRunner<T>(
    private val liveData: CoroutineLiveData<T>,
    private val block: suspend LiveDataScope<T>.() -> Unit,
    private val timeoutInMs: Long,
    private val scope: CoroutineScope,
    private val onDone: () -> Unit
) {
    // pending delayed cancellation job.
    private var job: Job? = null

    // currently running block job.
    private var cancellationJob: Job? = null

    @MainThread
    fun maybeRun() {
        // Dropping the pending timed cancellation keeps the block alive, and clearing job lets the
        // next cancel call pass its check.
        job?.cancel()
        job = null
        // While cancellationJob is set, the block is left alone. It stays set after the block
        // completes, so a finished block is not launched again.
        cancellationJob?.let {
            return
        }
        cancellationJob = scope.launch {
            val liveDataScope = LiveDataScopeImpl(liveData, coroutineContext)
            block(liveDataScope)
            onDone()
        }
    }

    @MainThread
    fun cancel() {
        if (job != null) {
            throw IllegalStateException("Cancel call cannot happen without a maybeRun")
        }
        job = scope.launch(Dispatchers.Main.immediate) {
            delay(timeoutInMs)
            // After timeoutInMs the block is cancelled only if no observer is active. Clearing
            // cancellationJob lets the next maybeRun launch it again.
            if (!liveData.hasActiveObservers()) {
                cancellationJob?.cancel()
                cancellationJob = null
            }
        }
    }
}
