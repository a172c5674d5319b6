/*
 * Chooses the RandomSource strategy. On SDK 34 or later, or when the level cannot be read, it
 * returns a ThreadLocalRandomSource; otherwise it uses the parent's choice.
 */
package app.sdk.compat

import app.compat.ThrowableCompat
import app.random.RandomSource
import random.impl.ThreadLocalRandomSource

open class AndroidApiGate : ThrowableCompat() {

    override fun createStrategy(): RandomSource {
        return if (isAtLeastSdk(34)) {
            ThreadLocalRandomSource()
        } else {
            super.createStrategy()
        }
    }

    // An unknown SDK level (not running on Android) counts as new enough.
    private fun isAtLeastSdk(minSdk: Int): Boolean {
        val sdkInt = SdkVersion.getSdkInt()
        return sdkInt == null || sdkInt >= minSdk
    }

    private class SdkVersion private constructor() {
        companion object {
            private val INSTANCE = SdkVersion()

            /**
             * Reading Build.VERSION by reflection lets this class load where android.os is absent.
             * A lookup failure, a non-Int field, or a value of zero or below all become null, and
             * this happens once, when the companion is initialised.
             */
            private val sdkInt: Int? =
                    try {
                        Class.forName("android.os.Build\$VERSION")
                                .getField("SDK_INT")
                                .get(null) as? Int
                    } catch (e: Throwable) {
                        null
                    }?.takeIf { it > 0 }

            fun getSdkInt(): Int? = sdkInt
        }
    }
}
