package app.touchpad

import buttons.RemoteButton

/**
 * Holds TouchButton entries in a mutable list so callers can add or remove buttons after
 * construction.
 */
class ButtonList(val buttons: MutableList<TouchButton> = mutableListOf()) : RemoteButton()
