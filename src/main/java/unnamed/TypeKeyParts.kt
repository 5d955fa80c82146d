package unnamed

import kotlin.reflect.KClass

/** A key that tells things apart. */
interface rx4

/** Names of classes. */
object hy4 {
    @JvmStatic
    fun getFullName(type: KClass<*>): String = type.java.name
}
