package com.evravio.callshow.ydlsdq.callshow.bean

import android.net.Uri

/** A video of the phone's media: its id, length in milliseconds and content address. */
class LocalVideoInfo {
    var id: Long = 0
    var duration: Int = 0
    var contentUri: Uri? = null
}
