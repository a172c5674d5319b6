/*
 * Wraps the JCE AES cipher in CBC mode with no padding, and HMAC-SHA256, as stateless helpers.
 * Each call builds a new Cipher or Mac instance. Any failure becomes a null return instead of an
 * exception.
 */
package app.crypto

import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCipher {

    fun encrypt(key: ByteArray, ivs: ByteArray, data: ByteArray): ByteArray? {
        try {
            // With NoPadding, data must be a whole number of 16-byte blocks, or doFinal throws and
            // the method returns null.
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            val aesKey = SecretKeySpec(key, "AES")
            val iv = ByteArray(16)
            // Copies at most 16 bytes of ivs. A shorter ivs leaves the remaining bytes zero, so an
            // 8-byte ivs gives bytes 8 to 15 as zero. A longer one is cut to its first 16 bytes.
            System.arraycopy(ivs, 0, iv, 0, if (ivs.size > iv.size) iv.size else ivs.size)
            val ivParameterSpec = IvParameterSpec(iv)
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, ivParameterSpec)
            return cipher.doFinal(data)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Reached only after an exception, such as a key that is not 16, 24 or 32 bytes or
        // unaligned data, once its stack trace is printed.
        return null
    }

    fun decrypt(key: ByteArray, ivs: ByteArray, data: ByteArray): ByteArray? {
        try {
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            val aesKey = SecretKeySpec(key, "AES")
            val iv = ByteArray(16)
            System.arraycopy(ivs, 0, iv, 0, if (ivs.size > iv.size) iv.size else ivs.size)
            val ivParameterSpec = IvParameterSpec(iv)
            cipher.init(Cipher.DECRYPT_MODE, aesKey, ivParameterSpec)
            return cipher.doFinal(data)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    fun hmacSha256(hashKey: ByteArray, data: ByteArray): ByteArray? {
        try {
            // The key bytes go straight to HMAC-SHA256, which accepts any length, including keys
            // longer than one hash block.
            val aesKey = SecretKeySpec(hashKey, "HmacSHA256")
            val mac = Mac.getInstance(aesKey.algorithm)
            mac.init(aesKey)
            return mac.doFinal(data)
        } catch (e: Exception) {
        }
        // Any exception from getInstance, init or doFinal is dropped here without a trace, and the
        // caller gets null.
        return null
    }
}
