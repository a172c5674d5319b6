package app.touchpad

/**
 * keyEventValue is what a click sends; empty displayText or a zero iconRes leaves that part out of
 * the button view.
 */
class TouchButton(val keyEventValue: String, val displayText: String = "", val iconRes: Int = 0)
