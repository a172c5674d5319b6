/*
 * Holds one fixed, read-only map from one application package name to another; @JvmStatic exposes
 * it to Java callers as a static getter.
 */
package app.config

object PackageAliases {

    @JvmStatic
    val packageMap: Map<String, String> = mapOf(
            "com.zalnotor.universal_ac_remote_universal" to "com.zalnotor.universal_ac_remote",
            "com.zalnotor.universal_tv_remote_countries" to "com.zalnotor.universal_tv_remote",
            "com.zalnotor.universal_remote_countries" to "com.zalnotor.universal_remote",
            "com.osfunapps.remoteforzenga" to "com.osfunapps.DishTVRemote"
    )
}
