/*
 * Dialog that lists found devices and lets the user pick one, retry the search, or choose a new or
 * old device, passing each action to a ConnectDialogListener. In add mode the constructor starts a
 * ConnectScreenPresenter and found devices go straight to it with the stored remoteId. Otherwise
 * clearList shows the first flipper child, wires clicks and builds a fresh RemoteListAdapter, and
 * found devices are appended to it. The dialog is the adapter's RemoteSelectionListener, so a tap
 * reaches onRemoteSelected, which locks refresh and new-device until resetSearch. setDeviceInfo
 * must run before show.
 */
package elvovia.dialogs

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.remote.ActivityUtils
import app.remote.toTitleCase
import app.remote.ui3.ConnectScreenPresenter
import app.remote.ui3.ConnectView
import app.remote7.AppIds
import app.remote7.AppStrings
import app.remote7.LayoutRes
import app.remote7.OtherIds

import com.airbnb.lottie.LottieAnimationView
import com.welvazo.generalremotelib.remotes.ElvoViaItem
import com.welvazo.generalremotelib.tools.views.RippleView
import com.welvazo.generalremotelib.tools.views.VarelaTextView

import app.dialog4.BaseDialog

class RemoteSetupDialog(
    context: Context,
    private var addMode: Boolean,
    private val callback: ConnectDialogListener
) : BaseDialog(context, OtherIds.dialogTheme), ConnectView, RemoteSelectionListener {

    /**
     * Created only by startPresenter in add mode; null otherwise or after releasePresenter, so
     * calls through it are skipped.
     */
    private var presenter: ConnectScreenPresenter? = null
    /**
     * lateinit: updateTitles reads it during show, which throws if setDeviceInfo was not called
     * first.
     */
    private lateinit var company: String
    private lateinit var remoteType: String
    /**
     * False when the search progress bar is hidden, true when it is shown.
     */
    private var loading = false
    /**
     * Null until clearList runs setupRecyclerView; in add mode that happens only through
     * restartSearch, and until then adapter calls are skipped.
     */
    private var adapter: RemoteListAdapter? = null
    /**
     * Passed to the presenter with each found device while in add mode.
     */
    private var remoteId: String = ""
    override fun onRemoteSelected(elvoViaItem: ElvoViaItem) {
        callback.onDeviceSelected(elvoViaItem)
        // Refresh and new-device taps stay blocked while the selection is pending, until
        // resetSearch re-enables them.
        setRefreshClickable(false)
        setNewDeviceClickable(false)
    }

    override fun dismiss() {
        // Overriding dismiss means each dismissal through this method also informs the listener.
        super.dismissDialog(this)
        callback.onDismissed()
    }

    override fun clearList() {
        setStep(0)
        bindClickListeners()
        // Each call builds a new adapter, dropping any rows and selection the old one held.
        setupRecyclerView()
        fadeSearchHint(View.GONE)
        // true hides the progress bar and shows the refresh icon.
        setSearching(true)
    }

    init {
        setContentView(LayoutRes.dialogRemoteSetup)
        configureDialog()
        // addMode picks the flow once at construction: presenter-driven, or the manual list.
        if (addMode) {
            startPresenter()
        } else {
            clearList()
        }
    }

    override fun show() {
        // Titles are filled on every show, so setDeviceInfo values given before a later show
        // appear.
        updateTitles()
        super.show()
        callback.onShown()
    }

    override fun setStep(step: Int) {
        // step is used directly as the flipper's child index.
        findViewById<ViewFlipper>(AppIds.setupFlipper).displayedChild = step
    }

    override fun connectTo(elvoVia: ElvoViaItem) {
        callback.onDeviceRetry(elvoVia)
    }

    override fun getRippleView(): RippleView {
        return findViewById(AppIds.oldDeviceConnectRv)
    }

    override fun getAnimationView(): LottieAnimationView {
        return findViewById(AppIds.loadingLav)
    }

    override fun leaveAddMode() {
        // After this, onDeviceFound appends devices to the list, if an adapter exists, instead of
        // sending them to the presenter.
        addMode = false
    }

    override fun getTitleView(): TextView {
        return findViewById(AppIds.loadingDeviceTitleTv)
    }

    override fun releasePresenter() {
        presenter = null
    }

    /**
     * Empty, so a back press does not close the dialog even though it is cancelable.
     */
    override fun onBackPressed() {}

    private fun updateTitles() {
        val c = ActivityUtils.capitalize(company)
        findViewById<VarelaTextView>(AppIds.companyTitleTv).text = context.getString(AppStrings.titleWithCompany, c)
        val t = findViewById<VarelaTextView>(AppIds.remoteTypeTitleTv)
        t.text = context.getString(AppStrings.titleWithCompanyAndType, c, remoteType)

        val s = findViewById<VarelaTextView>(AppIds.subtitleTv)
        s.text = callback.getSubtitle()
    }

    fun onSearchEnded() {
        // Resets the presenter if present, shows the refresh icon, and brings the hint back only
        // when no device was listed.
        presenter?.reset()
        setSearching(true)
        adapter?.let {
            if (it.itemCount == 0) {
                fadeSearchHint(View.VISIBLE)
            }
        }
    }

    // VISIBLE fades the view in, any other value fades it out
    private fun fadeSearchHint(visibility: Int) {
        // Only alpha changes; the view keeps its visibility, so a faded-out hint still takes up
        // its space.
        if (visibility == View.VISIBLE) {
            findViewById<View>(AppIds.searchHintView).animate().alpha(1f)
        } else {
            findViewById<View>(AppIds.searchHintView).animate().alpha(0f)
        }
    }

    private fun startPresenter() {
        // An existing presenter is reused, so start may run on the same one more than once.
        if (presenter == null) {
            presenter = ConnectScreenPresenter(this)
        }
        presenter?.start()
    }

    private fun configureDialog() {
        // Touches outside do not close it; cancel is allowed, though onBackPressed is overridden
        // to do nothing.
        setCanceledOnTouchOutside(false)
        setCancelable(true)
    }

    private fun setupRecyclerView() {
        val remoteRecycler = findViewById<RecyclerView>(AppIds.smartDevicesRv)
        // The layout manager is set before the adapter because the adapter's
        // onAttachedToRecyclerView casts it to LinearLayoutManager.
        remoteRecycler.layoutManager = LinearLayoutManager(remoteRecycler.context)
        adapter = RemoteListAdapter(this)
        remoteRecycler.adapter = adapter
        adapter?.clearRemotes()
    }

    private fun bindClickListeners() {
        // Each call replaces the previous listeners on these views.
        findViewById<ViewGroup>(AppIds.newDeviceContainer).setOnClickListener(this::onNewDeviceClicked)
        findViewById<ImageView>(AppIds.refreshIv).setOnClickListener(this::onRetryClicked)
        findViewById<RippleView>(AppIds.oldDeviceRv).setOnRippleCompleteListener(this::onOldDeviceRippleClicked)
    }

    fun setDeviceInfo(company: String, deviceType: String, remoteId: String) {
        this.company = company
        this.remoteType = deviceType.toTitleCase()
        this.remoteId = remoteId
    }

    fun resetSearch() {
        adapter?.setItemLoading(false)
        setRefreshClickable(true)
        setNewDeviceClickable(true)
    }

    fun updateWifiStatus(ssid: String?, newWifiStatus: String) {
        findViewById<VarelaTextView>(AppIds.wifiNameTv).text = context.getString(AppStrings.wifiNameLabel, ssid)
        findViewById<VarelaTextView>(AppIds.wifiStatusTv).text = context.getString(AppStrings.wifiStatusLabel, newWifiStatus)

        // Compares with the localized connected string, so the caller must pass exactly that text;
        // any other status counts as disconnected.
        if (newWifiStatus == getStringRes(AppStrings.wifiConnected)) {
            setRefreshClickable(true)
            // false shows the progress bar and hides the refresh icon.
            setSearching(false)
        } else {
            // Without a connection the list is emptied and refresh is locked.
            adapter?.clearRemotes()
            setRefreshClickable(false)
            setSearching(true)
        }
    }

    override fun setSearching(searching: Boolean) {
        if (searching) {
            loading = false
            findViewById<ProgressBar>(AppIds.searchingPb).visibility = View.GONE
            findViewById<ImageView>(AppIds.refreshIv).visibility = View.VISIBLE
        } else {
            loading = true
            findViewById<ProgressBar>(AppIds.searchingPb).visibility = View.VISIBLE
            findViewById<ImageView>(AppIds.refreshIv).visibility = View.GONE
        }
    }

    private fun onNewDeviceClicked(view: View) {
        callback.onNewDeviceClicked()
    }

    private fun onOldDeviceRippleClicked(view: RippleView?) {
        callback.onOldDeviceClicked()
    }

    fun refreshAdapter() {
        adapter?.clearRemotes()
    }

    fun onDeviceFound(elvoVia: ElvoViaItem) {
        if (addMode) {
            // In add mode no row is added; the device and remoteId go to the presenter.
            presenter?.onDeviceSelected(elvoVia, remoteId)
        } else {
            // Any value other than VISIBLE fades out the empty-search hint.
            fadeSearchHint(View.GONE)
            adapter?.addRemote(elvoVia)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun stopSearch() {
        callback.stopSearch()
    }

    private fun onRetryClicked(view: View) {
        // Shows the progress bar, empties the list and shows the hint before the listener starts a
        // new search.
        setSearching(false)
        adapter!!.clearRemotes()
        fadeSearchHint(View.VISIBLE)
        callback.onRefreshClicked()
    }

    fun restartSearch() {
        // Rebuilds the list state through clearList, including a new adapter.
        clearList()
    }

    private fun setRefreshClickable(clickable: Boolean) {
        // Changes clickability only; the view keeps its visibility and listener.
        findViewById<ImageView>(AppIds.refreshIv).isClickable = clickable
    }

    private fun setNewDeviceClickable(clickable: Boolean) {
        findViewById<ViewGroup>(AppIds.newDeviceContainer).isClickable = clickable
    }

    private fun getStringRes(resId: Int): String {
        return context.getString(resId)
    }


}
