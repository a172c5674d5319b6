package app.dialog3

/**
 * Implemented by whoever asks for the default dialog of [DialogPresenter].
 */
interface DialogHost
