/*
 * Shows selectable remotes in a DiscreteScrollView wrapped in an infinite adapter, with arrow
 * buttons and an optional promo banner. onAppReady builds the adapter once the host has a
 * database. setRemotes fills the shared list and, at the next layout, scrolls back toward the item
 * last clicked. A click, handled 140 ms later, reports a blank entry, opens a downloaded remote,
 * or starts entry through RemoteEnterHandler; when offline it waits for NetworkReceiver and
 * retries on reconnect. onEntered then starts the download with a progress dialog. The instance is
 * retained, so fields outlive rotation while views are rebuilt in onCreateView and dropped in
 * onDestroyView.
 */
package app.zenveza;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.RemotesFactory;
import com.threeplay.android.ui.ProgressDialogController;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import ads.banner.BannerAdLoader;
import app.prefs.AppPrefs;
import app.progress.ProgressAnimator;
import app.remote3.BaseFragment;
import app.remote3.RemoteCallback;
import app.remote4.RemoteConfigManager;
import app.remote7.AppIds;
import app.remote7.AppStrings;
import app.remote7.LayoutRes;
import app.remote7.MainController;
import app.remoteentry.RemoteEnterHandler;
import app.settings.AppSettings;
import billing2.BillingManager;
import app.remote.download.ZenveZaDownloadListener;
import network.NetworkListener;
import network.NetworkReceiver;
import network.NoConnectionDialog;
import remotedata.RemoteInfo;
import analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class ZenveZaFragment extends BaseFragment implements RemoteAdapter.ItemClickListener, NetworkListener,RemoteEnterHandler.EnterCallback,RemoteAdapter.CacheCallback{

    private RemoteConfigManager remoteSource;
    /**
     * The same list object is given to RemoteAdapter, so setRemotes and releaseAdapter change what
     * the adapter shows.
     */
    private ArrayList<RemoteInfo> remotes;
    private RemoteAdapter adapter;
    private BannerAdLoader promoHelper;
    private LinearLayout promoContainer;
    private RemoteCallback host;
    private View rootView;
    private ImageView prevArrow;
    private ImageView nextArrow;
    private Handler handler;
    private RemoteEnterHandler downloader;
    private DiscreteScrollView scroller;
    private com.yarolegovich.discretescrollview.InfiniteScrollAdapter<RemoteAdapter.RemoteViewHolder> wrapperAdapter;
    /**
     * Set on each non-blank click, and read again by onConnectionChanged and startDownload.
     */
    private RemoteObj selectedRemote;
    boolean adapterReady;
    /**
     * Current carousel item at the last click; 0 means there is nothing to scroll back to.
     */
    private int lastPosition = 0;
    /**
     * Current item at the first layout after setRemotes, used as the base for
     * computeTargetPosition.
     */
    private int centerIndex;
    private NoConnectionDialog noConnectionDialog;
    private ZenveZaDownloadListener downloadCallback;

    /**
     * Only a switch to connected acts. The observer is added in showNoInternetDialog and removed
     * in startDownload, so later changes are ignored once entry succeeds.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        Analytics.track("[Remote Select Frag] internet switched to "+connected);
        if (connected) {
            if(noConnectionDialog != null && noConnectionDialog.isShowing()) {
                noConnectionDialog.dismiss();
            }
            Analytics.track("[Remote Select Frag] starting download");
            downloader.handleEnter(selectedRemote,this);
        }
    }

    /**
     * Clearing adapter.remotes also empties this fragment's remotes, since it is the same list.
     */
    private void releaseAdapter() {
        if(adapter != null) {
            adapter.recycleImages();
            adapter.remotes.clear();
        }
        if (scroller != null && scroller.getAdapter() != null)
            scroller.getAdapter().notifyDataSetChanged();
        adapter = null;
        wrapperAdapter = null;
    }

    /**
     * Stops observing the network first so a later connectivity change does not start entry again.
     * One download listener is kept while the fragment stays with its activity, and only its
     * remote is replaced.
     */
    private void startDownload() {
        Analytics.track("[Remote Select Frag] internet accessible. Starting download");
        NetworkReceiver.getInstance().removeObserver(this);
        final ProgressDialogController dlg = new ProgressDialogController(getActivity());
        final ProgressAnimator animator = new ProgressAnimator();
        if(downloadCallback == null) {
            downloadCallback = new ZenveZaDownloadListener(host, selectedRemote, getActivity(), animator);
        } else {
            downloadCallback.setRemote(selectedRemote);
        }
        // The selected remote's id is passed to the host database's download, with the dialog and
        // a progress title.
        host.getDatabase().startDownload(selectedRemote.getRemoteId(), downloadCallback, dlg, getString(AppStrings.DOWNLOADING));
        animator.animateProgressDialog(dlg);
    }

    /**
     * Registers the receiver and this observer before showing the dialog, so reconnection can
     * retry the entry.
     */
    private void showNoInternetDialog() {
        noConnectionDialog = new NoConnectionDialog(getContext());
        NetworkReceiver.getInstance().register(getActivity());
        NetworkReceiver.getInstance().addObserver(this);
        noConnectionDialog.show();
    }

    /**
     * Shown when the visible setting and the config flag are both on, or when sync is enabled, the
     * flag is off and the user is not premium.
     */
    private void setupPromo(LinearLayout promo) {
        final AppPrefs data = AppPrefs.getInstance();
        final AppSettings settings = MainController.getSettings();
        boolean promo2Done = data.getConfigFlag();
        boolean promo2State = settings.isVisible();
        boolean agencyUser = settings.isSyncEnabled();
        if ((promo2State && promo2Done) || (agencyUser && !promo2Done && !BillingManager.isPremium())) {
            promoContainer.setVisibility(View.VISIBLE);
            promoHelper = new BannerAdLoader(getActivity());
            promoHelper.attach(promo);
        }
    }

    /**
     * Folds a large offset back into one list length around centerIndex: lastPosition 23,
     * centerIndex 10 and 5 remotes give 13, then 13 % 5 = 3, so 13; −7 gives −2, so 8.
     */
    private int computeTargetPosition() {
        int index = lastPosition - centerIndex;
        if(Math.abs(index) > remotes.size()) {
            index = index % remotes.size();
        }
        return centerIndex + index;
    }

    private void scrollToTarget() {
            if(lastPosition == 0) {
                return;
            }
            int index = computeTargetPosition();
            scroller.smoothScrollToPosition(index);
    }

    private void setupArrows() {
        findArrows();
        bindArrowListeners();
    }

    private void bindArrowListeners() {
        ScrollArrowController controller = new ScrollArrowController(scroller);
        prevArrow.setOnClickListener(controller.createPrevListener());
        nextArrow.setOnClickListener(controller.createNextListener());
    }

    private void findArrows() {
        prevArrow = (ImageView) rootView.findViewById(AppIds.prevArrow);
        nextArrow = (ImageView) rootView.findViewById(AppIds.nextArrow);
    }


    /**
     * Stable ids are set before wrapping; adapterReady becomes true only after the scroller has
     * its adapter and the arrows are bound.
     */
    private void setupAdapter() {
        adapter = new RemoteAdapter(this,remoteSource, remotes, getActivity(), this);
        adapter.setHasStableIds(true);
        scroller.setItemTransitionTimeMillis(50);
        scroller.setOffscreenItems(0);
        wrapperAdapter = com.yarolegovich.discretescrollview.InfiniteScrollAdapter.wrap(adapter);
        scroller.setAdapter(wrapperAdapter);
        setupArrows();
        host.onScreenShown("remote_select_frag");
        adapterReady = true;
    }

    @Override
    protected void onAppReady() {
        remotes = new ArrayList<>();
        handler = new Handler();
        host = (RemoteCallback)getActivity();
        remoteSource = host.getDatabase();
        if (remoteSource == null) {
            return;
        }
        setupAdapter();
        setupPromo(promoContainer);
    }

    /**
     * The layout listener removes itself, so only the first layout after this call records
     * centerIndex and scrolls back.
     */
    public void setRemotes(List<RemoteInfo> remoteInfo) {
        remotes.clear();
        remotes.addAll(remoteInfo);
        wrapperAdapter.notifyDataSetChanged();
        scroller.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                centerIndex = scroller.getCurrentItem();
                scrollToTarget();
                scroller.removeOnLayoutChangeListener(this);
            }
        });
        wrapperAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(final View v, final int position) {
        // Disabled so repeated taps during the 140 ms delay cannot start a second selection; it is
        // enabled again at the end of the runnable.
        v.setEnabled(false);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Analytics.track("[Remote Select Frag] user clicked on remote");

                System.out.println(remotes);

                lastPosition = scroller.getCurrentItem();
                RemoteInfo remoteInfo = remotes.get(position);
                String remoteName = remoteInfo.name;
                // Only the first id in the set is used to build the remote object.
                String assetId = remoteInfo.ids.iterator().next();
                if (remoteName.equals("blank_remote")) {
                    host.onRemoteNotListed();
                } else {
                    selectedRemote = RemotesFactory.createRemoteObj(remoteName, assetId, position);
                    // A remote not yet downloaded needs the network: online it goes to entry now,
                    // offline the dialog waits and onConnectionChanged retries.
                    if( !AppPrefs.getInstance().isRemoteDownloaded(remoteName)) {
                        Analytics.track("[Remote Select Frag] clicked on un downloaded remote");
                        boolean isOnline = NetworkReceiver.isConnected(getContext());
                        if(!isOnline) {
                            Analytics.track("[Remote Select Frag] internet not accessible. Waiting for internet");
                            showNoInternetDialog();
                        } else {
                            downloader.handleEnter(selectedRemote,ZenveZaFragment.this);
                        }
                    }else {
                        Analytics.track("[Remote Select Frag] remote exits. opening it");
                        host.onRemoteSelected(selectedRemote);
                    }
                }
                v.setEnabled(true);
            }
        },140);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        tag = this.getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        Log.i("bug", "onCreate: remote select frag");
        // Retained, so this method and the RemoteEnterHandler built here run once across
        // configuration changes.
        setRetainInstance(true);
        downloader = new RemoteEnterHandler(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("bug", "remote select frag onCreateView");
        rootView = inflater.inflate(LayoutRes.REMOTE_SELECT, container, false);
        scroller = (DiscreteScrollView) rootView.findViewById(AppIds.remoteScroller);
        DiscreteScrollView.OnItemChangedListener<?> listener = createScrollListener();
        scroller.addOnItemChangedListener(listener);
        // A promo loader from an earlier view is released here; a new one is made only by
        // setupPromo in onAppReady.
        if (promoHelper != null) {
            promoHelper.release();
        }
        promoContainer = (LinearLayout) rootView.findViewById(AppIds.adContainer);
        return rootView;
    }

    @Override
    public void onDestroy() {
        Log.i("bug", "onDestroy: remote select frag");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releases the adapter while scroller is still set, so its adapter can be notified before
        // the references are dropped.
        releaseAdapter();

        scroller = null;

        if (prevArrow != null) prevArrow.clearAnimation();
        prevArrow = null;
        if (nextArrow != null) nextArrow.clearAnimation();
        nextArrow = null;
        scroller = null;
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Log.i("bug", "onDetach: fragment");
        // The listener holds this activity; the next download after a rotation builds one for the
        // new activity.
        downloadCallback = null;
        super.onDetach();
    }

    /**
     * The listener only logs the new position and does not change fragment state.
     */
    private DiscreteScrollView.OnItemChangedListener<?> createScrollListener() {
        return new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
                Analytics.track("[Remote Select Frag] user scrolled to "+adapterPosition);
                System.out.println(adapterPosition);

            }
        };
    }

    @Override
    public void onCacheCleared() {
        host.onClose();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onEntered() {
        startDownload();
    }
}
