/*
 * Thin wrappers over the process-wide default MMKV store: setMmkv picks the encode overload from
 * the value's runtime type, and each getter reads a key back with the matching decode call,
 * fetching the default instance afresh on every call.
 */
package unnamed

import com.tencent.mmkv.MMKV

fun setMmkv(key: String, value: Any) {
    val mmkv = MMKV.defaultMMKV()
    // A value of any type other than the seven listed matches no branch and is not stored.
    when (value) {
        is Int -> mmkv.encode(key, value)
        is Long -> mmkv.encode(key, value)
        is Float -> mmkv.encode(key, value)
        is Double -> mmkv.encode(key, value)
        is Boolean -> mmkv.encode(key, value)
        is String -> mmkv.encode(key, value)
        is ByteArray -> mmkv.encode(key, value)
    }
}

fun getMmkvInt(key: String): Int {
    val mmkv = MMKV.defaultMMKV()
    return mmkv.decodeInt(key)
}

fun getMmkvLong(key: String): Long {
    val mmkv = MMKV.defaultMMKV()
    return mmkv.decodeLong(key)
}

fun getMmkvString(key: String): String {
    val mmkv = MMKV.defaultMMKV()
    // The empty-string default is passed so that decodeString has a fallback when the key is
    // absent.
    return mmkv.decodeString(key, "")!!
}

fun getMmkvBoolean(key: String, default: Boolean = false): Boolean {
    val mmkv = MMKV.defaultMMKV()
    return mmkv.decodeBool(key, default)
}
