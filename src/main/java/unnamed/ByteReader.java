package unnamed;

import java.nio.charset.StandardCharsets;

/** Reads big-endian values from a byte array at a position that moves on with each read. */
public final class ByteReader {

    private final byte[] data;
    private int position;

    public ByteReader(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void skipBytes(int count) {
        position += count;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        return readUnsignedByte() << 8 | readUnsignedByte();
    }

    public String readString(int length) {
        String value = new String(data, position, length, StandardCharsets.UTF_8);
        position += length;
        return value;
    }

    /**
     * Reads an unsigned Exp-Golomb code that starts at the current byte; the position then moves
     * to the byte after the code's last bit.
     */
    public int readUnsignedExpGolombCodedInt() {
        long bit = (long) position * 8;
        int leadingZeros = 0;
        while (readBit(bit++) == 0) {
            leadingZeros++;
        }
        long value = 1;
        for (int i = 0; i < leadingZeros; i++) {
            value = value << 1 | readBit(bit++);
        }
        position = (int) ((bit + 7) / 8);
        return (int) (value - 1);
    }

    private int readBit(long bit) {
        return data[(int) (bit / 8)] >> (7 - (int) (bit % 8)) & 1;
    }
}
