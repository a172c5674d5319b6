package sentinel

/**
 * One slot of a [SlotHolder], owned by the holder of type [F].
 */
abstract class Slot<F>
