/*
 * Three named Symbol markers, exposed to Java as static fields.
 */
package sentinel

object Sentinels {
    @JvmField
    val nullMarker = Symbol("NULL")
    @JvmField
    val uninitMarker = Symbol("UNINITIALIZED")
    @JvmField
    val doneMarker = Symbol("DONE")
}
