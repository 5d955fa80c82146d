/*
 * Base for the app's fragments: onCreateView inflates the subclass layout, and onViewCreated then
 * calls initView, so subclasses can use requireView() there.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Inflates getLayoutId(), then runs initView() once the view exists. */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    open fun initView() {}

    /**
     * Not attached here, since the fragment manager adds the view to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}
