/*
 * Turns a list of category keys into grid cells, each showing an icon and a localized label. The
 * key list lives in a static field, and CategoryFragment reads and clears it through the class.
 * getView builds every cell from scratch. It takes the icon from a PNG stream in the remote assets
 * when one exists, and otherwise from a built-in drawable loaded with Picasso. When there are
 * fewer than four keys, it stretches the cells using the sizes passed to setSizes. Each cell is
 * tagged with its key so click handling can recover the category.
 */
package app.category;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.remote4.RemoteConfigManager;
import app.remote7.AppDrawables;
import app.remote7.AppIds;
import app.remote7.AppStrings;
import app.remote7.LayoutRes;

import com.welvazo.generalremotelib.tools.views.VarelaTextView;
import com.squareup.picasso.Picasso;

import imaging.ImageDecoder;
import imaging.ImageLoader;
import loaders.SvgLoader;

import java.io.InputStream;
import java.util.List;

class CategoryAdapter extends BaseAdapter {

    /**
     * Static, so the last constructor call decides the list for every instance. CategoryFragment
     * passes its own items list, so this field and the fragment's items are the same object.
     */
    static List<String> categories;

    private Activity activity;
    private final RemoteConfigManager assets;

    private int totalHeight;
    private int spacing;

    CategoryAdapter(Activity activity, List<String> categories, RemoteConfigManager assets) {
        super();
        this.activity = activity;
        this.assets = assets;
        CategoryAdapter.categories = categories;
    }

    /**
     * Maps a category key to a built-in drawable, used only when the remote assets have no PNG for
     * that key. Any unmatched key gets the cable icon.
     */
    private int getCategoryIcon(String title) {
        switch (title) {
            case "cable":
                return AppDrawables.cableIcon;
            case "projector":
                return AppDrawables.projectorIcon;
            case "camera":
                return AppDrawables.cameraIcon;
            case "tv":
                return AppDrawables.tvIcon;
            case "media_center":
                return AppDrawables.mediaCenterIcon;
            case "dvr":
                return AppDrawables.dvrIcon;
            case "ac":
                return AppDrawables.acIcon;
            case "game":
                return AppDrawables.gameIcon;
            case "led":
                return AppDrawables.ledIcon;
            case "audio_receiver":
                return AppDrawables.audioReceiverIcon;
            case "tv_box":
                return AppDrawables.tvBoxIcon;
            case "car":
                return AppDrawables.carIcon;
            case "sound_bar":
                return AppDrawables.soundBarIcon;
            case "misc":
                return AppDrawables.miscIcon;
            default:
                return AppDrawables.cableIcon;
        }
    }

    /**
     * Returns the localized label for a key. Keys with no case here, including "media_center" and
     * "misc", are shown as the raw key.
     */
    private String getCategoryName(String name) {
        Resources resources = activity.getResources();
        switch (name) {
            case "cable":
                return resources.getString(AppStrings.cableLabel);
            case "projector":
                return resources.getString(AppStrings.projectorLabel);
            case "camera":
                return resources.getString(AppStrings.cameraLabel);
            case "tv":
                return resources.getString(AppStrings.tvLabel);
            case "dvr":
                return resources.getString(AppStrings.dvrLabel);
            case "ac":
                return resources.getString(AppStrings.acLabel);
            case "game":
                return resources.getString(AppStrings.gameLabel);
            case "led":
                return resources.getString(AppStrings.ledLabel);
            case "audio_receiver":
                return resources.getString(AppStrings.audioReceiverLabel);
            case "tv_box":
                return resources.getString(AppStrings.tvBoxLabel);
            case "car":
                return resources.getString(AppStrings.carLabel);
            case "sound_bar":
                return resources.getString(AppStrings.soundBarLabel);
            default:
                return name;
        }
    }

    /**
     * Created fresh inside each getView call and never stored on the view, so it only groups the
     * lookups of a single call. The view's tag holds the category key instead.
     */
    private static class ViewHolder {
        ImageView icon;
        VarelaTextView label;
        LinearLayout container;
    }

    // Stretches an item so that few categories fill the grid's height
    private void applyItemHeight(View convertView) {
        // getView only runs for existing positions, so the count is at least 1 here. Example:
        // totalHeight 900, spacing 30, three items gives 300 - (30 - 10) = 280 per item. Three
        // items make 840, plus two gaps of 30, which exactly fills 900.
        int height = totalHeight / getCount();
        int decreasedSpacing = spacing - (spacing / getCount());
        height = height - decreasedSpacing;
        // -1 is MATCH_PARENT for the width. AbsListView params are needed because the row was
        // inflated without a parent.
        convertView.setLayoutParams(new AbsListView.LayoutParams(-1, height));
    }

    /**
     * Both values start at zero, so this must run before the grid lays out its items, or stretched
     * items get a zero or negative height.
     */
    void setSizes(int height, int spacing) {
        this.totalHeight = height;
        this.spacing = spacing;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    /**
     * No item objects or ids are exposed. Callers identify a cell through the view's tag.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewHolder holder = new ViewHolder();
        // A new row is inflated on every call rather than reusing convertView. With a null parent,
        // the XML root's layout params are not applied.
        convertView = inflater.inflate(LayoutRes.categoryItem, null);
        holder.icon = convertView.findViewById(AppIds.categoryIcon);
        holder.label = convertView.findViewById(AppIds.categoryLabel);
        holder.container =  convertView.findViewById(AppIds.categoryContainer);
        holder.container.setBackground(ContextCompat.getDrawable(activity, AppDrawables.categoryBackground));
        // For example, key "tv" looks up "tv.png" in the remote assets.
        String fileName = categories.get(position) + ".png";
        // Prefer the icon shipped with the remote data, fall back to the built-in drawable
        InputStream file = assets.openStream(fileName);
        if(file != null) {
            InputStream bytes = SvgLoader.load(file);
            Bitmap image = ImageDecoder.decode(bytes);
            ImageLoader.load(image).into(holder.icon);
        } else {
            Picasso.get().load(getCategoryIcon(categories.get(position))).into(holder.icon);
        }
        holder.label.setText(getCategoryName(categories.get(position)));
        // Only lists of one to three categories are stretched to fill the grid. Longer lists keep
        // the inflated row height.
        if(getCount() < 4) applyItemHeight(convertView);
        convertView.invalidate();
        convertView.setBackgroundResource(AppDrawables.itemBackground);
        // The fragment's click listener reads this tag with getTag().toString() to know which
        // category was chosen.
        convertView.setTag(categories.get(position));
        return convertView;
    }
}
