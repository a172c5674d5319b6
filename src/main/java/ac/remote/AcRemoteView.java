/*
 * Builds and drives the AC panel UI. showPanel inflates a layout chosen by aspect ratio, binds its
 * views, and starts two asynchronous steps: Picasso loads the spinning-fan drawable, and its
 * success loads the rotation animation, while a layout listener waits for the degree container's
 * first layout and then creates the degree text sized to it. Only when both flags are set does
 * tryStart refresh every indicator and call ReadyListener.onReady, so the update methods need
 * views that exist only after showPanel. release drops the view references; only the delayed
 * flash-hide checks for null after that.
 */
package ac.remote;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.remote.ActivityUtils;
import app.remote7.AnimRes;
import app.remote7.AppIds;
import res.ColorRes;
import app.remote7.LayoutRes;

import java.util.HashMap;

public class AcRemoteView {
    /**
     * This array has seven ids, from fan_speed_1 to fan_speed_7.
     */
    private final int[] fanIconIds;
    private final HashMap<String, Integer> modeIconIds;
    private final int spinningIconId;
    private final View rootView;
    private final ReadyListener listener;
    private final int remoteIndex;
    private String[] modeNames;
    private String degreeType;
    private com.welvazo.generalremotelib.tools.views.VarelaTextView degreeText;
    private ImageView modeIcon;
    private ImageView fanIcon;
    private ImageView flashIndicator;
    private ImageView rotatingIcon;
    private ImageView coldIcon;
    private ImageView hotIcon;
    private ImageView windIcon;
    private int fanMax;
    private Animation animation;
    private final Context context;
    private final ACRemoteObj remote;
    /**
     * This duration is used when the animation is created; before that point, updateFanIcon stores
     * the fan-dependent speed here.
     */
    private long animDuration = 1250;
    /**
     * viewReady and animationReady are each set by one asynchronous path, and both must be true
     * before the panel reports ready.
     */
    private boolean viewReady;
    private boolean animationReady;

    public AcRemoteView(View root, ACRemoteObj remoteObj, Context context, ReadyListener readyListener) {
        remoteIndex = remoteObj.getRemoteIdx();
        this.context = context;
        remote = remoteObj;
        modeIconIds = AcIconLookup.getModeIconIds(context, remoteIndex);
        fanIconIds = AcIconLookup.getFanSpeedIconIds(context);
        spinningIconId = AcIconLookup.getFanSpinningIconId(remoteIndex, context);
        rootView = root;
        listener = readyListener;
    }

    /**
     * The animation must already be loaded; before startRotation, animation is still null.
     */
    private void setSpinning(boolean enable) {
        if (enable) {
            rotatingIcon.startAnimation(animation);
        } else {
            rotatingIcon.clearAnimation();
        }
    }

    /**
     * Both asynchronous paths call this, and only the one that finishes second finds both flags
     * true and triggers the refresh and onReady.
     */
    private void tryStart() {
        if (animationReady && viewReady) {
            refreshAll();
            listener.onReady();
        }
    }

    private void startRotation() {
        // The duration comes from animDuration, so a fan level chosen before the load still sets
        // the spin speed.
        animation = AnimationUtils.loadAnimation(context, AnimRes.rotateAnim);
        animation.setFillAfter(true);
        animation.setDuration(animDuration);
        animationReady = true;
        tryStart();
    }

    private void refreshAll() {
        updateDegree();
        // Passing null loads the sign for degreeType, and updateMode then reloads the sign that
        // fits the current mode.
        updateModeIcon(null);
        updateMode();
        updateFanIcon();
    }

    private void waitForLayout(final FrameLayout modeIconLayout) {
        modeIconLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at once, so the degree text is created only once, on
                // the first layout pass.
                modeIconLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = modeIconLayout.getMeasuredWidth();
                int height = modeIconLayout.getMeasuredHeight();
                degreeText = new com.welvazo.generalremotelib.tools.views.VarelaTextView(context);
                degreeText.setVisibility(View.INVISIBLE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                degreeText.setGravity(Gravity.CENTER);
                degreeText.setTextColor(ContextCompat.getColor(context, ColorRes.textColor));
                degreeText.setLayoutParams(params);
                // The text size is half the container's measured width, converted from pixels to
                // sp.
                float sp = ActivityUtils.pxToSp(context, width / 2);
                degreeText.setTextSize(sp);
                // Padding the bottom of the mode sign by a quarter of the container height moves
                // it up, out of the centre where the degree text sits.
                modeIcon.setPadding(0, 0, 0, height / 4);
                modeIconLayout.addView(degreeText);
                notifyReady();
            }
        });
    }

    /**
     * All three icons are hidden, then one is shown: index 0 shows cold, 1 shows hot and 2 shows
     * wind. Indexes above 2 are first reduced by 2, so 3 shows hot and 4 shows wind; a result
     * still above 2 shows none and returns null.
     */
    private ImageView selectModeIcon(int modeCode) {
        if (modeCode > 2) {
            modeCode -= 2;
        } else if (modeCode > 3) {
            modeCode -= 4;
        }
        coldIcon.setVisibility(View.INVISIBLE);
        hotIcon.setVisibility(View.INVISIBLE);
        windIcon.setVisibility(View.INVISIBLE);
        switch (modeCode) {
            case 0:
                coldIcon.setVisibility(View.VISIBLE);
                return coldIcon;
            case 1:
                hotIcon.setVisibility(View.VISIBLE);
                return hotIcon;
            case 2:
                windIcon.setVisibility(View.VISIBLE);
                return windIcon;
            default:
                return null;
        }
    }

    private void bindViews(View remoteLayout) {
        FrameLayout modeIconLayout = remoteLayout.findViewById(AppIds.degreeContainer);
        modeIcon = remoteLayout.findViewById(AppIds.modeSign);
        coldIcon = remoteLayout.findViewById(AppIds.coldIcon);
        hotIcon = remoteLayout.findViewById(AppIds.hotIcon);
        windIcon = remoteLayout.findViewById(AppIds.windIcon);
        fanIcon = remoteLayout.findViewById(AppIds.fanIcon);
        flashIndicator = remoteLayout.findViewById(AppIds.flashIndicator);
        rotatingIcon = remoteLayout.findViewById(AppIds.spinningFan);

        // startRotation runs only when the image loads; on error the animation is never created
        // and onReady is not reached.
        Picasso.get().load(spinningIconId).into(rotatingIcon, new Callback() {
            @Override
            public void onSuccess() {
                startRotation();
            }

            @Override
            public void onError(Exception e) {

            }
        });

        waitForLayout(modeIconLayout);
    }

    /**
     * This reverses updateDegree, which writes the number and shows the mode sign again.
     */
    public void showUnknownTemp() {
        degreeText.setText("--");
        modeIcon.setVisibility(View.GONE);
    }

    public void flashIndicatorView() {
        flashIndicator.setVisibility(View.VISIBLE);
        flashIndicator.invalidate();
        // Hides the indicator again 200 ms later on the thread that created this Handler, unless
        // release() has dropped it by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (flashIndicator == null) return;
                flashIndicator.setVisibility(View.GONE);
                flashIndicator.invalidate();
            }
        }, 200);
    }

    public void showPanel(Rect area) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each side grows by 2% and the panel is shifted left and up by half of that, so it
        // extends 1% past each edge of the area. Width 500 gives marginX 10, item width 510 and a
        // left offset of area.left - 5.
        int marginX = (int) (area.width() * 0.02F);
        int itemWidth = area.width() + marginX;
        int marginY = (int) (area.height() * 0.02F);
        int itemHeight = area.height() + marginY;
        View remoteLayout;
        // The layout is tall when width/height < 0.65, wide when height/width < 0.65, and normal
        // otherwise; 300x600 gives 0.5, which is tall.
        if (isTall(area.width(), area.height())) {
            remoteLayout = mInflater.inflate(LayoutRes.layoutTall, null);
        } else if (isWide(area.width(), area.height())) {
            remoteLayout = mInflater.inflate(LayoutRes.layoutWide, null);
        } else {
            remoteLayout = mInflater.inflate(LayoutRes.layoutNormal, null);
        }

        bindViews(remoteLayout);

        FrameLayout panelContainer = rootView.findViewById(AppIds.panelContainer);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        int newMarginX = area.left - (marginX / 2);
        int newMarginY = area.top - (marginY / 2);
        params.setMargins(newMarginX, newMarginY, 0, 0);
        panelContainer.setLayoutParams(params);
        panelContainer.addView(remoteLayout);
        panelContainer.requestLayout();
    }

    public void release() {
        Log.d("jdoe", "onDestroy: called!");
        // Clearing both flags stops tryStart from firing if an asynchronous step completes after
        // release.
        viewReady = false;
        animationReady = false;
        if (animation != null) animation.cancel();
        degreeText = null;
        modeIcon = null;
        fanIcon = null;
        flashIndicator = null;
        rotatingIcon = null;
        coldIcon = null;
        hotIcon = null;
        windIcon = null;
        animation = null;
    }

    public void setPowerVisible(boolean on) {
        setSpinning(on);

        // INVISIBLE keeps the views' layout space, so the panel does not reflow when the power is
        // toggled.
        int flag = on ? View.VISIBLE : View.INVISIBLE;
        degreeText.setVisibility(flag);
        modeIcon.setVisibility(flag);
        fanIcon.setVisibility(flag);
    }

    public void updateDegree() {
        degreeText.setText("" + remote.getDegree());
        // The mode sign is shown again here because showUnknownTemp sets it to GONE.
        modeIcon.setVisibility(View.VISIBLE);
    }

    void updateModeIcon(String modeName) {
        int iconId;
        if ("A".equals(modeName)) {    // in case of A mode we have only one icon used by all sets to indicate ai state
            iconId = AcIconLookup.getSignIconId(context, "th");
        } else {
            // Outside A mode, the sign is the drawable named after the lowercased degreeType plus
            // "_sign".
            iconId = AcIconLookup.getSignIconId(context, degreeType);
        }
        Picasso.get().load(iconId).into(modeIcon);
    }

    public void updateFanIcon() {
        int currentPower = remote.getFanPower();
        // Maps fan power 1..fanMax onto the seven icons: the top power gets icon 7, the next one
        // gets 6, and the rest are scaled by ceil(power/fanMax*7). With fanMax 4, power 1 gives
        // ceil(1.75) = 2 and power 2 gives ceil(3.5) = 4.
        int fanPeak = fanIconIds.length;
        int current;
        if (currentPower == fanMax) { // case new fan power is the max
            current = fanPeak;
        } else if (currentPower + 1 == fanMax) {   // case new fan power is the second max
            current = fanPeak - 1;
        } else {
            current = (int) Math.ceil(((double) currentPower / fanMax) * fanPeak);
            // The step down keeps icon 7 for the top power only, even when scaling rounds a lower
            // power up to it.
            if (current == fanPeak) current--;
        }
        Picasso.get().load(fanIconIds[current - 1]).into(fanIcon);
        // Once the animation exists its speed changes at once; before that, the value waits in
        // animDuration for startRotation.
        if (animation != null) {
            animation.setDuration(getAnimDuration(current));
        } else {
            animDuration = getAnimDuration(current);
        }
    }

    public void updateMode() {
        int modeCode = remote.getModeIdx();
        String modeName = modeNames[modeCode];
        updateModeIcon(modeName);
        // modeIconIds has entries only for W, H, C and A.
        int iconId = modeIconIds.get(modeName);
        ImageView selectedIcon = selectModeIcon(modeCode);
        Picasso.get().load(iconId).into(selectedIcon);
    }

    public void setConfig(String[] modeList, String degType, int maxFan) {
        modeNames = modeList;
        degreeType = degType;
        fanMax = maxFan;
    }

    private boolean isWide(int width, int height) {
        // 1000x500 gives 0.5, which is wide.
        return (float) height / width < 0.65f;
    }

    private boolean isTall(int width, int height) {
        return (float) width / height < 0.65f;
    }

    private long getAnimDuration(int current) {
        // Levels 1 to 6 have their own durations, and level 7 or any other value gets 1250 ms.
        switch (current) {
            case 1:
                return 1600;
            case 2:
                return 1500;
            case 3:
                return 1200;
            case 4:
                return 1100;
            case 5:
                return 900;
            case 6:
                return 800;
            default:
                return 1250;
        }
    }

    private void notifyReady() {
        // Posting to the degree text's queue sets viewReady only after the view just added has
        // been handled by the UI thread.
        degreeText.post(new Runnable() {
            @Override
            public void run() {
                viewReady = true;
                tryStart();
            }
        });
    }

    public interface ReadyListener {
        void onReady();
    }
}
