package unnamed

import kotlin.reflect.KClass as vz3

/**
 * As a data class, equality and hash code come from type alone.
 */
data class TypeKey(val type: vz3<*>): rx4{
    override fun toString(): String {
        return hy4.getFullName(type)
    }
}
