package buttons

/**
 * An extra control a smart remote offers beside its keys, such as the keyboard or the touchpad.
 */
open class RemoteButton
