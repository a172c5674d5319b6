package util;

import org.jetbrains.annotations.NotNull;

/**
 * Byte arrays written as lists of unsigned values.
 */
public final class ByteArrays {

    /**
     * Each value keeps its low 8 bits, so 250 becomes the byte -6.
     */
    @NotNull
    public static byte[] fromInts(@NotNull Integer[] values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // A null element throws NullPointerException when it is unboxed; an empty array gives
            // an empty byte array.
            bytes[i] = values[i].byteValue();
        }
        return bytes;
    }
}
