package input

import keyboard.RemoteButton

/**
 * Button Capability
 */
class ButtonCapability : RemoteButton()
