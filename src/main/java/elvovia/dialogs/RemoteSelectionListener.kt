/*
 * Single callback that receives the device item a user picked.
 */
package elvovia.dialogs

import com.welvazo.generalremotelib.remotes.ElvoViaItem

interface RemoteSelectionListener {
    fun onRemoteSelected(elvoVia: ElvoViaItem)
}
