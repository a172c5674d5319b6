/*
 * Builds an intent that opens an installed app by package name, or its store page when no launch
 * intent exists.
 */
package app.remote

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

class IntentUtils {
    companion object {
        fun getLaunchIntent(context: Context, packageName: String): Intent? {
            val pm: PackageManager = context.packageManager
            val launchIntent = pm.getLaunchIntentForPackage(packageName)
                ?: return Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("market://details?id=$packageName")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            return launchIntent.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }
}
