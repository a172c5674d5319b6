package bytes

/**
 * Convert hex string to byte array
 * @receiver Hex string (e.g., "0A0B0C")
 * @return Byte array representation
 */
fun String.hexToBytes(): ByteArray {
    val len = length
    val bytes = ByteArray(len / 2)
    var i = 0
    while (i < len) {
        // Pairs are high nibble then low: "A5" is (10 shl 4) + 5 = 165, stored as byte -91.
        bytes[i / 2] = ((Character.digit(this[i], 16) shl 4) +
                Character.digit(this[i + 1], 16)).toByte()
        i += 2
    }
    return bytes
}

/**
 * Get slice of byte array
 * Supports negative indices (from end)
 *
 * @receiver Byte array to slice
 * @param a Start index (negative for offset from end)
 * @param b End index (optional, negative for offset from end)
 * @return Sliced byte array
 */
fun ByteArray.sliceBytes(a: Int, b: Int? = null): ByteArray {
    var indexA = a
    var indexB: Int = size - 1

    if (indexA < 0) {
        indexA = if (size + indexA <= 0) 0 else size + indexA
        if (b == null) {
            indexB = size - 1
        }
    }
    if (b != null) {
        // b is exclusive: with size 5, a=1, b=3 takes indices 1..2. A negative b counts from the
        // end, and b=0 takes nothing.
        indexB = b
        if (indexB < 0) {
            indexB = size - 1 + indexB
        } else {
            indexB--
        }
    }

    if (indexA == size) {
        indexA = size - 1
    }
    if (indexB < indexA) {
        return ByteArray(0)
    }

    return sliceArray(IntRange(indexA, indexB))
}

/**
 * Convert byte array to hex string
 * @receiver Byte array
 * @return Hex string representation (uppercase)
 */
fun ByteArray.bytesToHex(): String {
    var result = ""
    for (b in this) {
        result += String.format("%02X", b)
    }
    return result
}

/**
 * The codec's functions for callers that name it, with the array or string first.
 */
object BytesCodec {
    @JvmStatic
    fun hexToBytes(hex: String): ByteArray = hex.hexToBytes()

    @JvmStatic
    fun sliceBytes(bytes: ByteArray, a: Int, b: Int? = null): ByteArray = bytes.sliceBytes(a, b)

    @JvmStatic
    fun bytesToHex(bytes: ByteArray): String = bytes.bytesToHex()
}
