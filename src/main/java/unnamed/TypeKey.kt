/*
 * Wraps a class as a Qualifier key that prints as the class's full name.
 */
package unnamed

import kotlin.reflect.KClass

data class TypeKey(val type: KClass<*>): Qualifier{
    override fun toString(): String {
        return ClassNames.getFullName(type)
    }
}
