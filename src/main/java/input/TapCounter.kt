package input

class TapCounter {
    /**
     * Never reset, so the alternation carries on across every tick of one instance.
     */
    private var count = 0
    private val period = 2

    // Returns -1 on every second tick and 0 otherwise
    fun tick(): Int {
        count++
        if (count % period == 0) {
            return -1
        }
        return 0
    }
}
