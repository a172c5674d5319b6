/*
 * Splits one shared secret into an AES key, a 16-byte block and an HMAC key. It routes encrypt,
 * decrypt and sign through AesCipher. setSecret must run first, since the calls that use no
 * override dereference key or macKey with !!.
 */
package app.crypto

class CryptoSession {

    var key: ByteArray? = null
        private set
    var iv: ByteArray? = null
        private set
    private var macKey: ByteArray? = null
    private val cipher = AesCipher()
    private var secretBytes: ByteArray? = null
    var token: ByteArray? = null
    var publicKey: ByteArray? = null

    fun getSecret(): ByteArray? = secretBytes

    fun setSecret(secret: ByteArray) {
        secretBytes = secret
        // Bytes 0-16 are the default AES key, bytes 16-32 are kept as iv, the rest is the HMAC key.
        key = secret.sliceArray(0 until 16)
        iv = secret.sliceArray(16 until 32)
        // A secret shorter than 32 bytes makes one of these slices throw. A secret of exactly 32
        // bytes leaves macKey empty.
        macKey = secret.sliceArray(32 until secret.size)
    }

    /**
     * The parameter order is key then iv here, but iv then key in decrypt, so positional callers
     * must match each method. No padding is added, so data must already be block-aligned or the !!
     * on the null result throws.
     */
    fun encrypt(data: ByteArray, keyOverride: ByteArray? = null, ivOverride: ByteArray? = null): ByteArray {
        // AES cipher_block_size is fixed to 16
        val ivBytes: ByteArray = ivOverride ?: ByteArray(16)
        val keyBytes = keyOverride ?: key!!
        return cipher.encrypt(keyBytes, ivBytes, data)!!
    }

    fun decrypt(data: ByteArray, ivOverride: ByteArray? = null, keyOverride: ByteArray? = null): ByteArray {
        val ivBytes: ByteArray = ivOverride ?: ByteArray(16)
        val keyBytes = keyOverride ?: key!!
        val plain = cipher.decrypt(keyBytes, ivBytes, data)!!
        return removePadding(plain)
    }

    fun sign(data: ByteArray): ByteArray {
        return cipher.hmacSha256(macKey!!, data)!!
    }

    private fun removePadding(data: ByteArray): ByteArray {
        // The last byte is read as the pad length, and empty input makes last() throw. For a
        // 32-byte block ending in 4, the slice keeps bytes 0 to 27. A value of 0, 16 or more, or a
        // negative byte leaves the data untouched.
        val padLen = data.last().toInt()
        return if (padLen in 1..15) {
            data.sliceArray(0..data.size - padLen - 1)
        } else {
            data
        }
    }
}
