package app.xbox

import android.content.Context
import app.network.UdpConnection
import app.xbox.protocol.CryptoContext

/**
 * Functions that the XboxConnector needs
 */

interface XboxCallback {
    /**
     * The getters may return null; callers then skip the step or report failure.
     */
    fun getConnection(): UdpConnection?
    fun getCodec(): XboxMessageCodec?
    fun saveParams(xboxObj: CryptoContext)
    fun getContext(): Context?
}
