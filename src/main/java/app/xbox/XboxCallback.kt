/*
 * Supplies XboxConnector with its UDP connection, codec and context, and receives the parameters
 * newly found by discovery to save.
 */
package app.xbox

import android.content.Context
import net.altevel.UdpClient
import app.xbox.protocol.CryptoContext

/**
 * Functions that the XboxConnector needs
 */

interface XboxCallback {
    fun getConnection(): UdpClient?
    fun getCodec(): XboxMessageCodec?
    fun saveParams(xboxObj: CryptoContext)
    fun getContext(): Context?
}
