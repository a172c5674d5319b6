package app.remotebase

import android.app.Activity
import keyboard.KeyboardCallback

/**
 * What a remote screen offers the keyboard and the panels on it: the activity it is shown in, and
 * the KeyboardCallback calls (ActualRemoteFragment's onRemoteSettingsChanged shows the panel for a
 * key).
 */
interface RemoteBase : KeyboardCallback {
    /**
     * This is the activity the remote screen is shown in, for the keyboard and panels that need
     * one.
     */
    val hostActivity: Activity
}
