/*
 * Provides a Box holding one string, read from a ByteReader as a length-prefixed field.
 */
package unnamed;

public final class TextBox implements Box {

    public final String value;

    public TextBox(String value) {
        this.value = value;
    }

    public static TextBox parseFrom(ByteReader reader) {
        // An unsigned 16-bit prefix gives the string length, so a value holds at most 65535 units
        // as read by readString.
        int length = reader.readUnsignedShort();
        String value = reader.readString(length);
        return new TextBox(value);
    }

    @Override
    public int getType() {
        return 1852994675;
    }
}
