package unnamed

import kotlin.reflect.KClass

/** A key that tells things apart. */
interface Qualifier

/** Names of classes. */
object ClassNames {
    @JvmStatic
    fun getFullName(type: KClass<*>): String = type.java.name
}
