/*
 * Turns ViewGroup hierarchy callbacks into suspend handlers. Each add or remove event launches a
 * new GlobalScope coroutine on the given context and passes it the parent and child. A handler is
 * set through the overload that takes a lambda, and setting it again replaces the earlier one. An
 * event with no handler set is ignored.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class CoroutineHierarchyChangeListener(private val context: CoroutineContext): ViewGroup.OnHierarchyChangeListener{

    private var removedListener : (suspend CoroutineScope.(View?, View?)->Unit)?=null
    private var addedListener : (suspend CoroutineScope.(View?, View?)->Unit)?=null

    override fun onChildViewAdded(parent: View?, child: View?) {
        addedListener?.run {
            GlobalScope.launch(context) {
                // The handler runs with the launched coroutine's scope as its receiver.
                invoke(this, parent, child)
            }
        }
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
        removedListener?.run {
            GlobalScope.launch(context) {
                invoke(this, parent, child)
            }
        }
    }

    fun onChildViewRemoved(listener: suspend CoroutineScope.(View?, View?)->Unit) {
        removedListener = listener
    }

    fun onChildViewAdded(listener: suspend CoroutineScope.(View?, View?)->Unit) {
        addedListener = listener
    }
}
