/*
 * Callbacks a connect dialog sends to its owner: device picks and retries, button taps, dismissal,
 * showing, search stop and subtitle text.
 */
package elvovia.dialogs

import com.welvazo.generalremotelib.remotes.ElvoViaItem

interface ConnectDialogListener {
    fun onDeviceSelected(elvoVia: ElvoViaItem)

    fun onDeviceRetry(elvoVia: ElvoViaItem)

    fun onDismissed()

    fun onOldDeviceClicked()

    fun onRefreshClicked()

    fun onNewDeviceClicked()

    fun stopSearch()

    fun getSubtitle(): String

    fun onShown()
}
