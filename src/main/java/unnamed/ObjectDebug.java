/*
 * Gives an object's simple class name, and its identity hash code in hex, which ignores any
 * overridden hashCode.
 */
package unnamed;

/** Names an object for debug output. */
public final class ObjectDebug {

    private ObjectDebug() {
    }

    public static String getClassSimpleName(Object object) {
        return object.getClass().getSimpleName();
    }

    public static String getHexAddress(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }
}
