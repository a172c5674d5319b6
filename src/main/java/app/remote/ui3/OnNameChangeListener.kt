package app.remote.ui3

/**
 * Receives a new name. The presenter forwards it only while connected.
 */
interface OnNameChangeListener {
    fun onNameChanged(name: String)
}
