/*
 * Base class keeping a nullable slot array that only subclasses can read.
 */
package sentinel

abstract class SlotHolder<S : Slot<*>> {
    private var slots: Array<S>? = null
    protected fun getSlots(): Array<S>? {
        return slots
    }
}
