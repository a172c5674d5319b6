package app.touchpad

import buttons.RemoteButton

/**
 * Holds the TouchButton entries the touchpad shows, in the order given.
 */
class ButtonList(val buttons: List<TouchButton> = listOf()) : RemoteButton()
