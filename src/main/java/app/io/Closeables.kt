/*
 * Closes a nullable Closeable. When an earlier exception is passed in, a failure during close is
 * added to it as suppressed instead of being thrown.
 */
package app.io

import java.io.Closeable
import java.io.IOException

object Closeables {

    @JvmStatic
    @Throws(IOException::class)
    fun closeFinally(closeable: Closeable?, exception: Throwable?) {
        if (closeable == null) return
        if (exception == null) {
            closeable.close()
        } else {
            try {
                closeable.close()
            } catch (closeException: Throwable) {
                exception.addSuppressed(closeException)
            }
        }
    }
}
