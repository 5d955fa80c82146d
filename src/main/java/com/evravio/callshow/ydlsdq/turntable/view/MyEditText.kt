package com.evravio.callshow.ydlsdq.turntable.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/** The text field of the wheel's dialogs. */
class MyEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs)
