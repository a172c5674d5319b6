package app.prefs2

/**
 * The app's base name: the preference file name and the prefix of the per-app keys.
 */
object AppConfig {
    val baseName = "tv_tcl_remotes"
}
