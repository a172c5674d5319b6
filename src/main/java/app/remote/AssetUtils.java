/*
 * Reads bundled app assets: it opens a remote's PNG icon under remotes/ and lists a folder's asset
 * names without their extensions. In both methods an IOException is printed and turned into a null
 * result.
 */
package app.remote;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class AssetUtils {


    public static InputStream openRemoteIcon(Activity activity, String name) {

        InputStream stream = null;

        AssetManager assetManager = activity.getAssets();

        try{
            String remotePath = "remotes/" + name + ".png";
            stream = assetManager.open(remotePath);
            // A stream reporting zero available bytes is treated like a missing icon and yields
            // null.
            int available = stream.available();

            if(available > 0) {
                return stream;
            }

            return null;

        }catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after an IOException: the icon is missing.
        return null;

    }

    /**
     * Returns null if listing fails; names are stripped in place in the array before it is copied
     * into the list.
     */
    public static ArrayList<String> listAssetNames(Context ctx, String path) {
        String[] presetItems;
        try {
            presetItems = ctx.getAssets().list(path);
            for(int i = 0; i < presetItems.length; i++) {
                presetItems[i] = stripExtension(presetItems[i]);
            }
            return new ArrayList<String>(Arrays.asList(presetItems));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: 'tv.icon.png' gives 'tv.icon'. Each name must contain a '.', since lastIndexOf
     * returns -1 otherwise and substring then throws.
     */
    private static String stripExtension (String str) {
        // Return the string up to the last '.'.
        return str.substring(0, str.lastIndexOf("."));
    }
}
