/*
 * Hosts a single remote screen and drives its view holder through the lifecycle. refreshRemotes
 * supplies the remote before the view is created. onCreateView chooses the AC, horizontal or
 * default holder, inflates that holder's layout and binds it. onAppReady then registers the remote
 * with the host database, decides on ads and sets up the holder's controller, snack bar and
 * smart-device presenter, in that order. Between onResume and onStop the fragment counts presses
 * and times the session, logging both on stop. The instance is retained, so the presenter, the
 * holders and the remote data outlive view recreation while views are rebuilt.
 */
package app.remote.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import ads.interval.AdController;
import analytics.Analytics;
import app.remote3.BaseFragment;
import app.remote3.RemoteCallback;
import billing2.BillingManager;
import app.remote.AnalyticsEvents;
import app.remote.Logger;
import app.drawer.DrawerController;
import app.remote.control.IrSnackBar;
import app.prefs.AppPrefs;
import remotedata.RemotePackage;
import app.remote7.LayoutRes;
import app.remote.ui3.RemoteSearchPresenter;
import app.remote5.RemoteHost;
import app.remote5.RemoteRegistry;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;
import com.threeplay.remotemanager.ui.RemoteController.ButtonInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ActualRemoteFragment extends BaseFragment implements AdController.AdCallbacks,
        RemoteHost, IrSnackBar.IrSnackBarHost {
    /**
     * Static, so every instance shares it and it survives view recreation. A long press on the
     * menu icon flips it, and it is reapplied to each new touch view.
     */
    public static boolean showButtons;
    private RemoteSearchPresenter smartManager;
    /**
     * Built in onCreate with whatever remoteType refreshRemotes set before that point.
     */
    protected IrSnackBar remoteController;
    /**
     * Set in onResume and read in onStop to work out the session length in seconds.
     */
    private long sessionStart;
    private int sessionCount = 0;
    private AdController adController;
    private RemoteCallback hostActivity;
    private boolean iconVisible = false;
    private String remoteId;
    private ObjectAnimator iconAnimator;
    private Handler handler;
    private String remoteType;
    private RemotePackage remoteSet;
    private RemoteObj remoteObj;
    private LayoutInflater inflater;
    private ImageFadeIn smartBar;
    private ViewGroup containerView;
    /**
     * Assigned in inflateRemote. Most methods dereference it without a check, so they must run
     * after onCreateView.
     */
    private RemoteViewHolder activeHolder;
    private RemoteControlView defaultHolder;
    private SimpleRemoteViewHolder simpleHolder;
    private ACRemoteViewHolder acHolder;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hostActivity.onRefresh();
        }
    };
    private DrawerController callback;
    /**
     * Changes only the bottom padding of the holder's scroll view and keeps the other three sides.
     */
    private void applyBottomPadding(int bottom) {
        FrameLayout target = activeHolder.getScrollView();
        target.setPadding(
                target.getPaddingLeft(),
                target.getPaddingTop(),
                target.getPaddingRight(),
                bottom
        );
    }

    /**
     * Becomes true when a banner is actually shown in onAdLoadResult, and false again when the
     * view is destroyed.
     */
    private boolean adShown = false;

    public void addAdActions(int count) {
        // Does nothing when ads were never set up, for example for premium users.
        if (adController != null) adController.addActions(count);
    }

    /**
     * Looks up smart-device adapters that match the remote's category and the stored category.
     * With none found, it only tells the ad controller that loading has ended. Otherwise it
     * creates the presenter, starts the icon animation and gives the presenter to the holder. It
     * starts a device search only when preferences record that the user has a smart device.
     */
    private void initElvoVia() {
        List adapters = RemoteRegistry.Companion.findRemotes(remoteObj.getCategory(), getStoredCategory());
        Logger.log("adapters size is: " + adapters.size());
        if (adapters.size() > 0) {
            Logger.log("creating smart remote manager");
            smartManager = new RemoteSearchPresenter(adapters, this);
            startSmartIconAnimation();
            Logger.log("setting ir mode");
            smartManager.resetConnection();
            activeHolder.setElvoViaItem(smartManager);
            if (AppPrefs.getInstance().getHasSmartDevice()) {
                Logger.log("trying to searach for smart device");
                smartManager.connectOrShowSearch();
            }

        } else {
            setLoading(false);
        }
    }


    /**
     * All three holders are created once per fragment instance. Because the instance is retained,
     * they are reused each time the view is recreated.
     */
    private void createHolders() {
        defaultHolder = new RemoteControlView();
        simpleHolder = new SimpleRemoteViewHolder();
        acHolder = new ACRemoteViewHolder();
    }

    private void showAds() {
        // Ads show when there have been at least 7 launches or the config flag is false, and the
        // user is not premium. For example, launch 3 with the flag true gives no ads, while launch
        // 3 with the flag false does. When no ads show, adController stays null, and the later
        // null checks depend on that.
        boolean significantLaunchNumber = AppPrefs.getInstance().getLaunchCount() >= 7;
        boolean installedAWhile = AppPrefs.getInstance().getConfigFlag();
        if ((significantLaunchNumber || !installedAWhile) && !BillingManager.isPremium()) {
            System.out.println("showing ads!");
            if (getActivity() != null)
                Analytics.log("ActualRemoteFrag ad started");
            adController = new AdController(getActivity(), this, remoteObj.getType());
            adController.attachBanner(activeHolder.getButtonContainer());
        }

    }

    /**
     * Gives up without any action if the holder, its touch view, the database or the remote set is
     * missing. The touch view is hidden while the remote is added to the database, and
     * refreshButtonVisibility shows it again in a later main-thread post.
     */
    private void setupActualRemote() {
        if (activeHolder == null) return;
        if (activeHolder.getTouchView() == null) return;
        if (hostActivity.getDatabase() == null) return;
        if (remoteSet == null) return;
        activeHolder.getTouchView().setVisibility(View.INVISIBLE);
        hostActivity.getDatabase().addRemote(remoteSet);
        refreshButtonVisibility();
        stopElvoVia();
        hostActivity.onScreenShown("actual_remote_frag");
    }

    public View.OnLongClickListener createBurgerListener() {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                System.out.println("on burger clicked!");
                // Returning true consumes the long press, so the click listener on the same icon
                // does not also run.
                showButtons = !showButtons;
                if (showButtons) activeHolder.getTouchView().setShowButtons(true);
                else activeHolder.getTouchView().setShowButtons(false);
                return true;
            }
        };
    }

    /**
     * Compares the requested visibility with the background icon's current visibility and does
     * nothing when they match. For example, an icon that is GONE with VISIBLE requested starts the
     * fade-in, while VISIBLE requested over VISIBLE returns at once.
     */
    private void updateSmartBar(int backgroundVisibility) {
        if (activeHolder.getBackgroundImage().getVisibility() == backgroundVisibility) {
            return;
        }

        if (backgroundVisibility == View.VISIBLE) {
            smartBar.start();
        } else {
            smartBar.reset();
        }
    }

    private void initSmartBar() {
        smartBar = new ImageFadeIn();
        smartBar.prepare(getActivity(), activeHolder.getBackgroundImage());
    }

    private void inflateRemote(ViewGroup parent) {

        Log.d("dev", "remote type: " + remoteType);
        // Without a remote there is nothing to show, so the back stack is cleared and nothing is
        // inflated.
        if (remoteObj == null) {
            popAllFragments();
            return;
        }
        // The type check comes first, so an AC remote whose id ends in _h still gets the AC
        // holder. Only the remaining remotes are split between the horizontal holder and the
        // default holder by their id suffix.
        if (ACRemoteObj.class.getSimpleName().equals(remoteObj.getType())) {
            activeHolder = acHolder;
        } else if (remoteId != null && remoteId.endsWith("_h")) {
            activeHolder = simpleHolder;
        } else {
            activeHolder = defaultHolder;
        }

        // Inflated without attaching, then added by hand, so containerView holds the root that
        // onDestroyView later removes from its parent.
        containerView = (ViewGroup) inflater.inflate(activeHolder.getLayoutRes(), parent, false);
        parent.addView(containerView);
        bindRemoteViews();
    }

    private void prepareIconAnimation() {
        // Slides the icon from 200 px above down to its place over 400 ms, after a 400 ms delay. A
        // new animator is built on every call.
        iconAnimator = ObjectAnimator.ofFloat(
                activeHolder.getAnimatedIcon(),
                View.TRANSLATION_Y,
                -200f, 0f);
        iconAnimator.setDuration(400);
        iconAnimator.setStartDelay(400);
        iconAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The icon becomes visible only when the motion starts, so it is not shown resting
                // at its offset during the delay.
                activeHolder.getAnimatedIcon().setVisibility(View.VISIBLE);
            }
        });
        iconVisible = true;
    }

    @Override
    public String getSmartDeviceQuestion() {
        if (smartManager != null) return smartManager.getSmartDeviceQuestion();
        // Fixed fallback used before any presenter exists.
        return "Do you have a smart device?";
    }

    private void bindRemoteViews() {
        // Binding comes before findViews, because each holder looks up its views inside the
        // content view given here.
        activeHolder.bindRemote(remoteObj, containerView);
        activeHolder.findViews();
        activeHolder.getBackgroundImage().setOnClickListener(clickListener);
        activeHolder.getBackgroundImage().setOnLongClickListener(createBurgerListener());
        activeHolder.setCallback(callback);
    }

    private void setupRemote() {
        Analytics.log("ActualRemoteFrag setup actual remote");
        setupActualRemote();
    }

    /**
     * Order matters: adController must exist before setupRemote is given it, and setupRemote must
     * run before attachToRemote and setElvoViaItem, which use the holder's controller.
     */
    @Override
    protected void onAppReady() {
        setupRemote();
        // Links the holder's touch view to the database only when the remote was registered in
        // setupActualRemote.
        if (hostActivity.getDatabase() != null && remoteSet != null)
            hostActivity.getDatabase().attachView(activeHolder.getTouchView());
        showAds();
        initSmartBar();
        updateSmartBar(View.VISIBLE);
        activeHolder.setupRemote(getActivity(), adController);
        activeHolder.attachToRemote(remoteController);
        Logger.log("on actual frag, initing smart remote process");
        // On the first view a presenter is created. On a recreated view the retained presenter is
        // handed to the new holder and its animation restarted.
        if (smartManager == null) {
            Logger.log("remote manager is null. Instantiating it");
            initElvoVia();
        } else {
            activeHolder.setElvoViaItem(smartManager);
            startSmartIconAnimation();
            smartManager.onPause();
        }
    }

    private void stopElvoVia() {
        if (smartManager != null) smartManager.restartHelper();
    }

    /**
     * Only presses count toward the session's interaction total.
     */
    public void onButtonEvent(boolean pressed, ButtonInfo currentButton) {
        if (pressed) {
            sessionCount++;
        }
        // Every event, pressed or released, still reaches the holder.
        activeHolder.updateRemoteState(pressed, currentButton);
    }

    @Override
    public void onRemoteSettingsChanged(boolean pressed, @NotNull ButtonInfo currentButton) {
        onButtonEvent(pressed, currentButton);
        // The AC holder's refresh does nothing, while the horizontal holder passes it on to its
        // controller.
        activeHolder.refresh();
    }


    public void popAllFragments() {
        // popBackStack only queues a pop, so the count stays the same through the loop and one pop
        // is queued for each entry.
        for (int i = 0; i < getActivity().getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }


    /**
     * Static and shared by every instance. It feeds the adapter lookup in initElvoVia and
     * getSubtitle.
     */
    public static void setStoredCategory(String storedCategory) {
        ActualRemoteFragment.storedCategory = storedCategory;
    }

    public static String getStoredCategory() {
        return storedCategory;
    }

    public static String storedCategory;

    private void refreshButtonVisibility() {

        // Posting to the main looper applies the flag and shows the touch view after the current
        // main-thread work finishes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                activeHolder.getTouchView().setShowButtons(showButtons);
                activeHolder.getTouchView().setVisibility(View.VISIBLE);
            }
        });
    }

    public void startSmartIconAnimation() {
        prepareIconAnimation();
        if (iconVisible && activeHolder.getAnimatedIcon() != null && iconAnimator != null) {
            System.out.println("trying to run smart icon animation!");
            iconAnimator.start();
        }
    }

    public void hideSmartOverlay() {
        if (smartManager != null) smartManager.hideOverlay();
    }

    @Override
    public void onAttach(Context context) {
        Log.i("bug", "onAttach: actual remote frag");
        // The hosting activity must implement RemoteCallback, or this cast throws.
        hostActivity = (RemoteCallback) getActivity();
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        tag = getClass().getSimpleName();
        Logger.log("oncreate called from actual remote frag");
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fields across configuration changes. Only the view
        // methods run again, which is why onAppReady reuses an existing presenter.
        setRetainInstance(true);
        // Tied to the creating thread's looper. onDestroyView clears its pending messages.
        handler = new Handler();
        remoteController = new IrSnackBar(this, getActivity(), remoteType);
        createHolders();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The remote layout goes straight into the container. The fragment's own layout is
        // inflated separately and returned as the fragment's view.
        inflateRemote(container);
        return inflater.inflate(LayoutRes.actualRemoteFragment, container, false);
    }

    @Override
    public void onDestroy() {
        // Released here rather than in onDestroyView, because the presenter outlives each view of
        // the retained instance.
        if (smartManager != null) {
            smartManager.release();
            smartManager = null;
        }
        Log.i("bug", "onDestroy: actualremote frag");
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adShown = false;
        // Ads are destroyed before the holder's onDestroyView clears the relative container they
        // live in.
        if (adController != null && activeHolder.getRelativeContainer() != null)
            adController.destroyAds(activeHolder.getRelativeContainer());
        adController = null;

        // Resets the host database whenever the view goes, even when no holder was chosen.
        if (hostActivity.getDatabase() != null) hostActivity.getDatabase().reset();
        if (activeHolder == null) return;

        // Recycles the touch view's bitmap to free its memory. This expects the drawable to be a
        // BitmapDrawable.
        if (activeHolder.getTouchView().getDrawable() != null &&
                (((BitmapDrawable) activeHolder.getTouchView().getDrawable()).getBitmap() != null))
            ((BitmapDrawable) activeHolder.getTouchView().getDrawable()).getBitmap().recycle();
        if (iconAnimator != null) iconAnimator.cancel();
        if (activeHolder.getAnimatedIcon() != null) activeHolder.getAnimatedIcon().clearAnimation();
        handler.removeCallbacksAndMessages(null);
        activeHolder.onDestroyView();
        // containerView was added to this parent in inflateRemote and is removed so a later
        // onCreateView can add a fresh one.
        ViewGroup parent = (ViewGroup) containerView.getParent();
        parent.removeView(containerView);
        inflater = null;
        iconAnimator = null;
        containerView = null;

    }

    @Override
    public void onDetach() {
        Log.i("bug", "onDetach: actual remote frag");
        super.onDetach();
    }

    @Override
    public void onStop() {
        // Elapsed time since onResume, truncated to whole seconds; for example, 95,400 ms logs as
        // 95.
        int duration = (int) ((System.currentTimeMillis() - sessionStart) / 1000);
        Logger.log("actual remote session seconds: " + duration);
        if (remoteObj != null) AnalyticsEvents.logEvent(getActivity(), AnalyticsEvents.SESSION_ENDED_EVENT,
                AnalyticsEvents.sessionBundle(remoteObj.getRemoteId(), sessionCount, duration));
        // The press count restarts for the next visible session.
        sessionCount = 0;
        Log.i("bug", "onStop: actual remote frag");
        if (activeHolder != null) {
            activeHolder.onStop();
            setRemoteSession(false);
        }
        if (smartManager != null) smartManager.cleanup();
        super.onStop();
    }


    /**
     * Must be called before the view is created, because inflateRemote and onCreate read these
     * fields.
     */
    public void refreshRemotes(RemotePackage packet, RemoteObj remoteObj) {
        Analytics.log("ActualRemoteFrag on refresh remotes");
        this.remoteSet = packet;
        this.remoteObj = remoteObj;
        this.remoteType = remoteObj.getType();
        this.remoteId = remoteObj.getRemoteId();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    public void setRemoteSession(boolean z) {
        remoteController.updateVisibility(z);
    }

    @Override
    public void onAdShown() {
        // The presenter resumes once an ad has been shown.
        if (smartManager != null) smartManager.onResume();
    }

    public boolean isAdShown() {
        return adShown;
    }

    @Override
    public void hide() {
        if (smartManager != null) {
            // Drops the current device, then reconnects or opens the search.
            smartManager.disconnectDevice();
            smartManager.connectOrShowSearch();
        }
    }

    @Override
    public void show() {
        // callback must already be set through setCallback.
        callback.lockDrawer();
    }

    @Override
    public void setLoading(boolean loading) {
        // Tells the ad controller whether loading is in progress for this remote type. It does
        // nothing when ads are off.
        if (adController != null)
            adController.loadSettings(remoteType, loading);
    }

    @Override
    public void onAdLoadResult(boolean showAd) {
        // Continues only with a banner present, a non-premium user and a positive load result.
        if (adController == null || adController.getBannerView() == null) return;
        if (BillingManager.isPremium()) return;
        if (!showAd) return;

        adShown = true;
        adController.getBannerView().setVisibility(View.VISIBLE);
        activeHolder.getContentView().setVisibility(View.VISIBLE);
        // Resources.getSystem gives the whole display's height, not this view's height.
        final int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        final int halfHeight = screenHeight / 2;
        // The banner's height is known only after layout, so the measurement is posted to run
        // after it.
        adController.getBannerView().post(new Runnable() {
            @Override
            public void run() {
                // The view may have been destroyed (adController cleared) before this runs.
                if (adController == null) return;
                int adHeight = adController.getBannerView().getMeasuredHeight();
                // Padding is the ad height plus 15%, capped at 150 px once it passes half the
                // screen. For example, with a 1920 px screen the half is 960: a 150 px ad gives 22
                // extra and 172 padding, while a 900 px ad gives 135 extra, 1035 in all, so 150 is
                // used.
                int extraForEquality = (int) (adHeight * 0.15);
                int adFactor = adHeight + extraForEquality;
                if(adHeight + extraForEquality > halfHeight) adFactor = 150;
                // The spacer under the remote takes only the extra 15%, while the scroll view,
                // presenter and snack bar move up by the full padding.
                activeHolder.getBottomView().getLayoutParams().height = extraForEquality;
                applyBottomPadding(adFactor);
                if (smartManager != null) smartManager.setBottomMargin(adFactor);
                remoteController.setBottomMargin(adFactor);

            }
        });
    }

    @Override
    public void onAdClosed() {
        if (smartManager != null) smartManager.refreshLater();
    }

    public void setAdVisible(boolean visible) {
        if (adController != null && adController.getBannerView() != null) {
            if (visible)
                adController.getBannerView().setVisibility(View.VISIBLE);
            else
                adController.getBannerView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refresh() {
        callback.unlockDrawer();
    }

    public void setCallback(DrawerController callback) {
        this.callback = callback;
    }

    @Override
    public void setBusy(boolean busy) {
        if (busy) {
            hide();
        } else {
            // This branch dereferences smartManager without a check, so setBusy(false) needs a
            // presenter to exist.
            smartManager.disconnectDevice();
            smartManager.resetConnection();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sessionStart = System.currentTimeMillis();
        // Reattaches the touch view after each resume and shows it again through the posted
        // refresh.
        if (hostActivity.getDatabase() != null && remoteSet != null) {
            hostActivity.getDatabase().attachView(activeHolder.getTouchView());
            refreshButtonVisibility();
        }
    }

    @NotNull
    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @NotNull
    @Override
    public ViewGroup getContainer() {
        // Null once onDestroyView has run.
        return containerView;
    }

    @NotNull
    @Override
    public RemoteViewHolder getAdapter() {
        return activeHolder;
    }

    @NotNull
    @Override
    public IrSnackBar getState() {
        return remoteController;
    }

    @NotNull
    @Override
    public String getStatusText() {
        return remoteObj.getCategory();
    }

    @NotNull
    @Override
    public String getSubtitle() {
        return storedCategory;
    }

    @NotNull
    @Override
    public String getLabel() {
        return remoteId;
    }

    @Override
    public void onElvoViaRequested() {
        // Going busy runs hide, which disconnects and then reconnects or searches.
        setBusy(true);
    }

    @NotNull
    @Override
    public DrawerController getController() {
        return callback;
    }

    @Override
    public Context getHostContext() {
        return getContext();
    }

    @Override
    public boolean isShowing() {
        return isVisible();
    }

    @Override
    public void sendKeyCode(int code) {
        // The keyboard's count for the ads: each letter is also a key press (an ad action), and
        // every second one hands -1, so typing counts half.
        addAdActions(code);
    }
}
