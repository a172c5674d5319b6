/*
 * Picks two interstitial click intervals, A and B, for a remote type. Each is drawn with
 * ActivityUtils.randomInt from min and max settings on MainController. When the app start softener
 * applies, interval B is scaled up during early launches by a multiplier built from the stored
 * launch count and a settings threshold, while A is left as drawn. Non-TV remotes get their draw
 * from the unsoftened path through a recursive call.
 */
package ads.interval

import com.welvazo.generalremotelib.remotes.types.ACRemoteObj
import com.welvazo.generalremotelib.remotes.types.TVRemoteObj
import app.remote7.MainController
import kotlin.math.roundToInt
import app.prefs.AppPrefs
import app.remote.ActivityUtils
import app.remote.Logger

class AdsIntervalProvider {
    /**
     * remoteType is compared with the simple class name of TVRemoteObj or ACRemoteObj. TV settings
     * are read only when the softener applies; without it, a TV type falls through to the default
     * ranges.
     */
    fun intervalsFor(remoteType: String, applyAppStartSoftener: Boolean): Intervals {
        Logger.log("ads intervals")

        if (applyAppStartSoftener) {
            val SOFTENER_END = 1
            Logger.log("ads softener: ")

            val appStartupCount = AppPrefs.getInstance().launchCount
            Logger.log("ads softener: appStartupCount $appStartupCount")

            var smartInterAppStartupSoftener = MainController.getSettings().smartInterAppStartupSoftener
            Logger.log("ads softener: smartInterAppStartupSoftener $smartInterAppStartupSoftener")

            // The threshold is raised to at least 1, which keeps the division below from dividing
            // by zero.
            if (smartInterAppStartupSoftener < SOFTENER_END) {
                smartInterAppStartupSoftener = SOFTENER_END
            }

            // Set custom softenerMultiplier
            var softenerMultiplier = 1f
            if (appStartupCount >= SOFTENER_END) {
                if (appStartupCount <= smartInterAppStartupSoftener) {

                    var upAppStartupCount = appStartupCount.toFloat()
                    // The multiplier falls linearly toward 1. With threshold 10, launch 1 gives
                    // 1.9, launch 5 gives 1.5 and launch 10 gives 1.0, while launch 0 or anything
                    // above 10 keeps 1.
                    softenerMultiplier = 1f + (1f - (upAppStartupCount / smartInterAppStartupSoftener))
                }
            }
            Logger.log("ads softener: softenerMultiplier $softenerMultiplier")

            return if (TVRemoteObj::class.java.simpleName == remoteType) {
                val interstitialClicksIntervalA = ActivityUtils.randomInt(MainController.getSettings().tvIntervalAMin, MainController.getSettings().tvIntervalAMax)
                val unsoftenedIntervalB = ActivityUtils.randomInt(MainController.getSettings().tvIntervalBMin, MainController.getSettings().tvIntervalBMax)
                Logger.log("ads softener: interstitialClicksIntervalA $unsoftenedIntervalB")

                // Rounded to the nearest whole click, so 20 at multiplier 1.5 becomes 30.
                val interstitialClicksIntervalB = (unsoftenedIntervalB * softenerMultiplier).roundToInt()
                Logger.log("ads softener: interstitialClicksIntervalB $interstitialClicksIntervalB")

                Intervals(interstitialClicksIntervalA, interstitialClicksIntervalB)
            } else {
                // AC and other remotes draw their own intervals, as without the softener.
                val intervals = intervalsFor(remoteType, false)
                val interstitialClicksIntervalA = intervals.intervalA

                val unsoftenedIntervalB = intervals.intervalB
                Logger.log("ads softener: interstitialClicksIntervalA $unsoftenedIntervalB")

                val interstitialClicksIntervalB = (unsoftenedIntervalB * softenerMultiplier).roundToInt()
                Logger.log("ads softener: interstitialClicksIntervalB $interstitialClicksIntervalB")

                Intervals(interstitialClicksIntervalA,interstitialClicksIntervalB)
            }
        } else {
            return if (ACRemoteObj::class.java.simpleName == remoteType) {
                val interstitialClicksIntervalA = ActivityUtils.randomInt(MainController.getSettings().acIntervalAMin, MainController.getSettings().acIntervalAMax)

                val interstitialClicksIntervalB = ActivityUtils.randomInt(MainController.getSettings().acIntervalBMin, MainController.getSettings().acIntervalBMax)

                Intervals(interstitialClicksIntervalA, interstitialClicksIntervalB)
            } else {
                val interstitialClicksIntervalA = ActivityUtils.randomInt(MainController.getSettings().defaultIntervalAMin, MainController.getSettings().defaultIntervalAMax)

                val interstitialClicksIntervalB = ActivityUtils.randomInt(MainController.getSettings().defaultIntervalBMin, MainController.getSettings().defaultIntervalBMax)

                Intervals(interstitialClicksIntervalA, interstitialClicksIntervalB)
            }
        }
    }

    /**
     * An inner class, so each instance is tied to a provider instance; it exposes the two drawn
     * values read-only.
     */
    inner class Intervals(private val first: Int, private val second: Int) {
        val intervalB get() = second
        val intervalA get() = first
    }
}
