/*
 * Returns the given ports followed by one randomly chosen contiguous block of the start-to-end
 * range.
 */
package app.remote

class PortRangeFactory {

    companion object {
        fun generatePorts(
            initialPortsToAdd: Array<Int>,
            startPort: Int = 10,
            endPort: Int = 65535,
            blockSize: Int
        ): IntArray {
            val totalPorts = endPort - startPort + 1
            val div: Int
            // If the range fits in one block it is the only block; otherwise it holds totalPorts /
            // blockSize whole blocks, and leftover ports at the top are never chosen.
            val stepSize: Int = if (totalPorts <= blockSize) {
                div = 1
                totalPorts
            } else {
                div = totalPorts / blockSize
                blockSize
            }

            val divNum = 1..div

            val randomPick = divNum.randomInRange()
            val ports = mutableListOf<Int>()
                .apply {
                    addAll(initialPortsToAdd)
                    // Block k spans startPort+(k-1)*stepSize up to startPort+k*stepSize exclusive;
                    // defaults, blockSize 1000, k=2 give 1010..2009.
                    val inclusiveStartPort = (randomPick - 1) * stepSize + startPort
                    val exclusiveEndPort = randomPick * stepSize + startPort
                    for (port in inclusiveStartPort until exclusiveEndPort) {
                        add(port)
                    }
                }

            return ports.toIntArray()
        }
    }

}
