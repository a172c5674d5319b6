/*
 * A drawer list item that shows a Google Mobile Ads native ad. getViewHolder finds the ad view,
 * headline, call-to-action and media views in the item layout. bindView fills the two texts from
 * the NativeAd given to setNativeAd, registers the asset views on the NativeAdView, and then
 * attaches the ad. setNativeAd must run before the item is bound, or the text lookups dereference
 * null.
 */
package app.remote8;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import app.remote7.AppIds;
import res.Layouts;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.mikepenz.materialdrawer.model.AbstractDrawerItem;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class NativeAdItem extends AbstractDrawerItem<NativeAdItem, NativeAdItem.NativeAdViewHolder> {
    private NativeAd nativeAd;

    @Override
    public int getType() {
        // The item type reuses the same id the holder uses to find the NativeAdView.
        return AppIds.nativeAdView;
    }

    @Override
    public NativeAdViewHolder getViewHolder(View v) {
        return new NativeAdViewHolder(v);
    }

    @Override
    @LayoutRes
    public int getLayoutRes() {
        return Layouts.nativeAdItem;
    }

    @Override
    public void bindView(NativeAdViewHolder holder, List payloads) {
        super.bindView(holder, payloads);
        // Setting the listener replaces any earlier one, so rebinding a recycled holder does not
        // stack listeners.
        holder.mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    // ImageViews that the MediaView adds for ad images keep their aspect ratio and
                    // fit inside the view's bounds.
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {}
        });

        onPostBindView(this, holder.itemView);
        holder.headlineView.setText(nativeAd.getHeadline());
        holder.callToActionView.setText(nativeAd.getCallToAction());

        // The asset views are registered before setNativeAd, so the ad is attached only after its
        // headline, call-to-action and media views are known.
        holder.adView.setMediaView(holder.mediaView);
        holder.adView.setHeadlineView(holder.headlineView);
        holder.adView.setCallToActionView(holder.callToActionView);
        holder.adView.setNativeAd(nativeAd);
    }

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private NativeAdView adView;
        private TextView headlineView;
        private TextView callToActionView;
        private MediaView mediaView;

        /**
         * The casts throw ClassCastException if the layout uses other view types for these ids. A
         * missing id leaves the field null.
         */
        private NativeAdViewHolder(View v) {
            super(v);
            adView = (NativeAdView) v.findViewById(AppIds.nativeAdView);
            headlineView = (TextView) v.findViewById(AppIds.headline);
            callToActionView = (TextView) v.findViewById(AppIds.callToAction);
            mediaView = (MediaView) v.findViewById(AppIds.mediaView);
        }
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
