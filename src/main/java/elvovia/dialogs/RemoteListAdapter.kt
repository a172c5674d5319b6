/*
 * Shows ElvoViaItem entries as rows with the device name and ip, and reports a tapped row to a
 * RemoteSelectionListener. A tap is ignored while busy is set. Otherwise it records the row's
 * adapter position, swaps that row's icon for a progress bar, then calls the listener.
 * setItemLoading(false) later clears busy and restores the icon. setItemLoading uses the
 * LinearLayoutManager captured in onAttachedToRecyclerView, so the adapter must be attached to
 * such a RecyclerView before any tap or loading change.
 */
package elvovia.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.remote7.AppIds
import app.remote7.LayoutRes

import com.welvazo.generalremotelib.remotes.ElvoViaItem
import com.welvazo.generalremotelib.tools.views.RippleView

import java.util.ArrayList

class RemoteListAdapter(private val callback: RemoteSelectionListener) :
    RecyclerView.Adapter<RemoteListAdapter.RemoteViewHolder>() {

    /**
     * Kept in insertion order; duplicates are kept, since addRemote does no check.
     */
    private val remotesList = ArrayList<ElvoViaItem>()
    /**
     * Adapter position of the last row tapped while not busy; null until the first such tap, and
     * not reset by clearRemotes.
     */
    private var selectedPosition: Int? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Set true only when the selected row's view is found on screen; while true, every tap is
     * dropped.
     */
    private var busy = false

    fun addRemote(elvoVia: ElvoViaItem) {
        remotesList.add(elvoVia)
        // A full refresh, so every visible row is rebound.
        notifyDataSetChanged()
    }

    fun clearRemotes() {
        // Size is read before clearing so the removed range can be reported; an empty list gives a
        // range of length zero.
        val size = remotesList.size
        remotesList.clear()
        notifyDataSetChanged()
        notifyItemRangeRemoved(0, size)
    }

    class RemoteViewHolder(remoteView: View) : RecyclerView.ViewHolder(remoteView) {
        val nameView: TextView = itemView.findViewById(AppIds.smartDeviceNameTv)
        val container: RippleView = itemView.findViewById(AppIds.smartDeviceContainerRv)
        val progressBar: ProgressBar = itemView.findViewById(AppIds.smartDevicePb)
        val iconView: ImageView = itemView.findViewById(AppIds.smartDeviceIv)
        var ipView: TextView = itemView.findViewById(AppIds.smartDeviceIpTv)

    }

    override fun onBindViewHolder(remoteViewHolder: RemoteViewHolder, i: Int) {
        // Rows are recycled, so each bind resets the row to icon shown and spinner hidden;
        // otherwise a reused row that showed the spinner would keep it.
        remoteViewHolder.iconView.visibility = View.VISIBLE
        remoteViewHolder.progressBar.visibility = View.GONE
        remoteViewHolder.nameView.text = remotesList[i].contactableDevice.name
        remoteViewHolder.ipView.text = remotesList[i].contactableDevice.ip
        // The listener captures the bind-time index i, which picks the item passed to the
        // callback, while the spinner row comes from holder.adapterPosition.
        remoteViewHolder.container.setOnRippleCompleteListener { view -> onItemClicked(remoteViewHolder, i, view) }
    }

    fun setItemLoading(loading: Boolean) {

        // Does nothing until some row has been tapped.
        if (selectedPosition != null) {
            // busy is cleared even when the row's view is not laid out, so a later tap is accepted
            // either way.
            if (!loading) busy = false
            // findViewByPosition returns null for a row that is not laid out; then no view changes
            // and, when loading, busy stays false.
            val child = layoutManager.findViewByPosition(selectedPosition!!)
            if (child != null) {
                if (loading) {
                    busy = true
                    val pb = child.findViewById<View>(AppIds.smartDevicePb)
                    pb.visibility = View.VISIBLE
                    val remoteIcon = child.findViewById<View>(AppIds.smartDeviceIv)
                    remoteIcon.visibility = View.GONE
                } else {
                    val pb = child.findViewById<View>(AppIds.smartDevicePb)
                    pb.visibility = View.GONE
                    val remoteIcon = child.findViewById<View>(AppIds.smartDeviceIv)
                    remoteIcon.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // The cast throws ClassCastException if the RecyclerView uses another layout manager type;
        // setItemLoading reads this field, so it must run first.
        layoutManager = recyclerView.layoutManager as LinearLayoutManager
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RemoteViewHolder {
        val root = LayoutInflater.from(viewGroup.context).inflate(LayoutRes.itemElvoVia, viewGroup, false)
        return RemoteViewHolder(root)
    }

    private fun onItemClicked(holder: RemoteViewHolder, position: Int, view: RippleView) {
        if (!busy) {
            selectedPosition = holder.adapterPosition
            // Loading is set before the listener runs, so any call the listener makes to reset
            // loading is applied last.
            setItemLoading(true)
            callback.onRemoteSelected(remotesList[position])
        }
    }

    override fun getItemCount(): Int {
        return remotesList.size
    }
}
