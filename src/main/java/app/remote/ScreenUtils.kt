/*
 * Caches the device display size in pixels; the width reads zero until initScreenSize has been
 * called.
 */
package app.remote

import android.content.res.Resources

object ScreenUtils {

    private var screenWidth = 0
    private var screenHeight = 0

    @JvmStatic
    fun initScreenSize() {
        screenWidth = Resources.getSystem().displayMetrics.widthPixels
        screenHeight = Resources.getSystem().displayMetrics.heightPixels
    }

    @JvmStatic
    fun getScreenWidth() = screenWidth

}
