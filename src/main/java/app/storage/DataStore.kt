/*
 * Key/value storage contract whose readers return a map or bytes and take an optional
 * CryptoContext.
 */
package app.storage

import java.util.HashMap
import app.xbox.protocol.CryptoContext

interface DataStore {
    fun put(key: String, value: Any)
    fun readParams(cryptoContext: CryptoContext?): HashMap<String, Any?>?
    fun readBytes(cryptoContext: CryptoContext?): ByteArray?
}
