package app.dialog

/**
 * Mutable selection; -1 in mode and index means nothing is selected yet.
 */
class SelectionState {
    var name: String? = null
    var mode = -1
    var index = -1
}
