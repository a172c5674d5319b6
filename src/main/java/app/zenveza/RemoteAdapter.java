/*
 * Binds a list of RemoteInfo entries to carousel items that each show an image and an optional
 * label. The image for each item is chosen in a fixed order: a name the remote manager has
 * available, then a downloaded remote, then a bundled icon asset. It is then decoded from SVG and
 * loaded at the view's measured height. If none of these gives a stream, app data is cleared and
 * the owner is told through CacheCallback. Bound ImageViews are gathered in a static list so that
 * recycleImages can free their bitmaps in one pass.
 */
package app.zenveza;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPrefs;
import app.remote.ActivityUtils;
import app.remote.AssetUtils;
import app.remote4.RemoteConfigManager;
import app.remote7.AppDrawables;
import app.remote7.AppIds;
import app.remote7.LayoutRes;
import app.remote.Logger;
import loaders.SvgLoader;
import imaging.ImageDecoder;
import imaging.ImageLoader;
import remotedata.RemoteInfo;
import analytics.Analytics;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class RemoteAdapter extends RecyclerView.Adapter<RemoteAdapter.RemoteViewHolder> {

    public final List<RemoteInfo> remotes;
    private final Activity activity;
    private final ItemClickListener clickListener;
    private final RemoteConfigManager remoteManager;
    /**
     * Static, so it is shared by all instances; each constructor call replaces it, and
     * recycleImages sets it to null.
     */
    private static List<ImageView> loadedImages;
    private final CacheCallback owner;


    RemoteAdapter(CacheCallback owner, RemoteConfigManager remoteManager, List<RemoteInfo> remoteList, Activity activity, ItemClickListener clickListener) {
        this.owner = owner;
        // Kept by reference: the fragment clears and refills this same list, and the adapter sees
        // the changes after a notify.
        this.remotes = remoteList;
        this.activity = activity;
        this.clickListener = clickListener;
        this.remoteManager = remoteManager;
        loadedImages = new ArrayList<>();
    }

    public interface CacheCallback {
        void onCacheCleared();
    }

    interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Clears the application's data and then lets the owner react, which the fragment does by
     * closing.
     */
    private void clearCacheAndReload() {
        ActivityUtils.clearAppData(activity.getApplicationContext());
        owner.onCacheCleared();
    }

    @Override
    public void onBindViewHolder(RemoteViewHolder holder,final int position) {
        holder.bind(remotes.get(position), position);
        // Views are recorded on every bind, so one holder bound several times adds the same
        // ImageView more than once.
        loadedImages.add(holder.imageView);
    }

    @Override
    public RemoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.REMOTE_ITEM, parent, false);
        return new RemoteViewHolder(view);
    }

    /**
     * Sets the list to null afterwards, so a second call returns at once.
     */
    void recycleImages() {
        if (loadedImages == null) return;

        for (ImageView iv : loadedImages) {
            if (iv.getDrawable() != null && ((BitmapDrawable) iv.getDrawable()).getBitmap() != null) {
                ((BitmapDrawable) iv.getDrawable()).getBitmap().recycle();
            }
        }

        loadedImages = null;
    }

    @Override
    public int getItemCount() {
        return remotes.size();
    }

    class RemoteViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView label;
        /**
         * Name of the remote last bound, compared at the start of bind to skip rebinding the same
         * remote.
         */
        String boundRemoteId;

        RemoteViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(AppIds.remoteImage);
            label = (TextView) view.findViewById(AppIds.remoteLabel);
        }

        void bind(final RemoteInfo remote, final int position) {
            // Rebinding the same name keeps the earlier image and click listener, including the
            // position captured by that listener.
            if (remote.name.equals(boundRemoteId)) return;

            itemView.setBackground(ContextCompat.getDrawable(activity, AppDrawables.ITEM_BACKGROUND));
            boundRemoteId = remote.name;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, position);
                }
            });

            // Posted so it runs after layout, when getMeasuredHeight gives the height used to size
            // the image.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    int height = imageView.getMeasuredHeight();
                    InputStream input = null;
                	
                    remoteManager.getAvailableNames();
                    if (remoteManager.getAvailableNames().contains(remote.name)) {
                        input = remoteManager.openFile(remote.name);
                        Logger.log("OZVI: remote asset img loaded from aws");
                        Analytics.track("OZVI: remote asset img loaded from aws");
                    } else if (AppPrefs.getInstance().isRemoteDownloaded(remote.name)) {
                        input = remoteManager.getRemoteInfo(remote.name).openStream();
                        Analytics.track("OZVI: remote asset img loaded from downloaded remote");
                    } else {
                    	input = AssetUtils.openRemoteIcon(activity,remote.name);
                    	Analytics.track("OZVI: remote asset img loaded from local storage");
                    }
                    
                    // With no stream from any source, the cache is cleared and the owner is
                    // notified instead of loading an image.
                    if (input == null) {
                    	Analytics.track("remote is missing. Removing cache and restarting app!");
                    	clearCacheAndReload();
                    	return;
                    }
                    
                    System.out.println("loading remote: "+remote.name);
                    ImageLoader.load(ImageDecoder.decode(SvgLoader.load(input))).resize(0, height).into(imageView);
                }
            });

            // The label shows only for the "blank_remote" entry and is hidden for every other
            // entry.
            final boolean isBlank = boundRemoteId.equals("blank_remote");
            if (isBlank) {
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }
        }
    }
}
