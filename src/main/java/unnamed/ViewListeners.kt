package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.TextView

/** Listens to a check box's or switch's changes. */
fun CompoundButton.onCheckedChange(handler: (buttonView: CompoundButton?, isChecked: Boolean) -> Unit) =
    setOnCheckedChangeListener { buttonView, isChecked -> handler(buttonView, isChecked) }

/** Listens to which button of the group is checked. */
fun RadioGroup.onCheckedChange(handler: (group: RadioGroup?, checkedId: Int) -> Unit) =
    setOnCheckedChangeListener { group, checkedId -> handler(group, checkedId) }

/** A TextWatcher whose parts are given as blocks: textChangedListener { onTextChanged { ... } }. */
class TextWatcherBuilder : TextWatcher {
    private var onTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    fun onTextChanged(listener: (CharSequence?, Int, Int, Int) -> Unit) {
        onTextChanged = listener
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChanged?.invoke(s, start, before, count)
    }
    override fun afterTextChanged(s: Editable?) {}
}

fun TextView.textChangedListener(init: TextWatcherBuilder.() -> Unit) =
    addTextChangedListener(TextWatcherBuilder().apply(init))
