package app.remote

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

/**
 * Simplifies interactions with Firebase Realtime Database.
 * Its companion provides a method to push data to the database.
 */
class FirebaseHelper {

    companion object {

        /**
         * Returns the path without a leading and without a trailing slash.
         *
         * @param path The full path in the database (e.g., "/root/items/").
         * @return The path without surrounding slashes.
         */
        private fun normalizePath(path: String): String {
            // Removes leading slash if it exists.
            var normalizedPath: String =
                if (path.startsWith("/")) path.substring(1) else path
            // Removes trailing slash if it exists.
            if (normalizedPath.endsWith("/")) {
                // Example: "/root/items/" gives "root/items".
                normalizedPath = normalizedPath.substring(0, normalizedPath.length - 1)
            }
            return normalizedPath
        }

        /**
         * Private helper to navigate to a `DatabaseReference`.
         */
        private fun getDatabaseReference(path: String): DatabaseReference {
            // Normalising first keeps split from producing an empty first or last segment.
            val normalizedPath = normalizePath(path)
            var ref = FirebaseDatabase.getInstance().reference
            // Each segment adds one child level: "root/items" gives child("root").child("items").
            for (segment in normalizedPath.split("/")) {
                ref = ref.child(segment)
            }
            return ref
        }

        /**
         * Private helper to handle the callback from `DatabaseReference.setValue`.
         */
        private fun notifyCallback(
            callback: WriteCallback?,
            error: DatabaseError?,
            @Suppress("VariableNeverRead") ref: DatabaseReference
        ) {
            // A null error means the write succeeded. With no callback, both outcomes are silently
            // ignored.
            if (error == null) {
                callback?.onSuccess()
            } else {
                callback?.onError(error)
            }
        }

        /**
         * Pushes a dataset to the Firebase Realtime Database under a unique child key.
         *
         * @param mapToPush A HashMap where keys are strings and values are primitives, other
         * HashMaps, or custom data classes.
         * @param pathInRTD The path in the database to push the data to (e.g., "/items/messages").
         * @param callback An optional callback to handle success or failure.
         */
        fun pushToDatabase(mapToPush: HashMap<String, Any>, pathInRTD: String, callback: WriteCallback? = null) {
            // push() creates a unique child key and the map is written under it. The callback
            // fires asynchronously when the write completes or fails.
            getDatabaseReference(pathInRTD)
                ?.push()
                ?.setValue(mapToPush) { error, ref ->
                    notifyCallback(callback, error, ref)
                }
        }

    }

    /**
     * An interface to handle the result of the asynchronous database write operation.
     */
    interface WriteCallback {
        /** Called when the data was successfully saved to the database. */
        fun onSuccess()
        /** Called if an error occurred during the write operation. */
        fun onError(error: DatabaseError)
    }
}
