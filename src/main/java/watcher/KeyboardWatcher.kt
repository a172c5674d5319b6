package watcher

/**
 * A registered keyboard watch; unregister stops its reports.
 */
interface KeyboardWatcher {
    /**
     * After this call, layout passes no longer reach the listener.
     */
    fun unregister()
}
