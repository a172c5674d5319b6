package remote.device

/**
 * One box of a multi-room setup, as the box lists them: its id, its name and whether it is on.
 */
class DeviceInfo(val id: String, val name: String, val available: Boolean)
