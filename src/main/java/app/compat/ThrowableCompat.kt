package app.compat

import android.os.Build
import support.util.ThrowableSuppressor

/**
 * Uses [Throwable.addSuppressed] when available (API 19+);
 * falls back to [ThrowableSuppressor] on older versions.
 */
open class ThrowableCompat : ThrowableSuppressor() {

    /**
     * On API 19 and above the platform method is used; below that the superclass fallback is used.
     */
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isAtLeastSdk(Build.VERSION_CODES.KITKAT)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    /** SDK version read once by reflection; null when not running on Android. */
    private class SdkInt private constructor() {
        /**
         * Evaluated once, when the singleton is built. Any reflection failure, or a value that is
         * not a positive Int, yields null.
         */
        val sdkInt: Int? = run {
            try {
                val versionClass = Class.forName("android.os.Build\$VERSION")
                val field = versionClass.getField("SDK_INT")
                (field.get(null) as? Int)?.takeIf { it > 0 }
            } catch (ignored: Throwable) {
                null
            }
        }

        companion object {
            val instance: SdkInt = SdkInt()
        }
    }

    // An unknown SDK version counts as new enough
    private fun isAtLeastSdk(minSdk: Int): Boolean {
        val v = SdkInt.instance.sdkInt
        // A null version means the check passes, so off Android the platform addSuppressed is
        // called.
        return v == null || v >= minSdk
    }
}
