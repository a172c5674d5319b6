package app.tracking

import app.remote.FirebaseHelper

/**
 * Collects the values logged about one event and pushes them together to the database path given
 * to send.
 */
object CrashTracker {
    private val values = HashMap<String, Any>()

    fun log(key: String, value: Any) {
        values[key] = value
    }

    fun send(path: String) {
        // A copy is pushed so that clearing the map afterwards cannot empty what was sent.
        FirebaseHelper.pushToDatabase(HashMap(values), path)
        values.clear()
    }
}
