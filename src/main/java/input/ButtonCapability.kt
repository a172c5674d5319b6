package input

import buttons.RemoteButton

/**
 * Button Capability
 */
class ButtonCapability : RemoteButton()
