/*
 * Supplies a fixed build version string, reachable without creating an instance.
 */
package app.prefs2

class BuildInfo {
    companion object {
         fun version() = "gr8-29.11.18"
    }
}
