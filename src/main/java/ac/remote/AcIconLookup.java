/*
 * Looks up drawable resource ids at run time by building a name from a mode key or a remote index
 * and passing it to Resources.getIdentifier for the app's own package. Remote indexes are
 * zero-based, so the per-remote lookups add one before forming an "ac_set_N_..." name.
 * getIdentifier returns 0 when no drawable has that name, and these methods pass that 0 on without
 * checking it.
 */
package ac.remote;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;

public class AcIconLookup {
    public static int getSignIconId(Context context, String modeKey) {
        // The key is lowercased before the lookup, so "TH" and "th" both resolve to the drawable
        // named "th_sign".
        String lower = modeKey.toLowerCase();
        return context.getResources().getIdentifier(lower + "_sign", "drawable", context.getPackageName());
    }

    public static int getFanSpinningIconId(int remoteIndex, Context context) {
        // Index 0 becomes set 1, so the lookup is for "ac_set_1_spinning_fan".
        int btnId = remoteIndex + 1;
        return context.getResources().getIdentifier("ac_set_" + btnId + "_spinning_fan", "drawable", context.getPackageName());
    }

    public static int[] getFanSpeedIconIds(Context context) {
        Resources resources = context.getResources();
        // Seven ids, where position i holds fan_speed_(i+1); AcRemoteView.updateFanIcon reads this
        // array at level minus one.
        return new int[]{
                resources.getIdentifier("fan_speed_1", "drawable", context.getPackageName()),
                resources.getIdentifier("fan_speed_2", "drawable", context.getPackageName()),
                resources.getIdentifier("fan_speed_3", "drawable", context.getPackageName()),
                resources.getIdentifier("fan_speed_4", "drawable", context.getPackageName()),
                resources.getIdentifier("fan_speed_5", "drawable", context.getPackageName()),
                resources.getIdentifier("fan_speed_6", "drawable", context.getPackageName()),
                resources.getIdentifier("fan_speed_7", "drawable", context.getPackageName())
        };
    }

    public static HashMap<String, Integer> getModeIconIds(Context context, int remoteIndex) {
        Resources resources = context.getResources();
        int btnId = remoteIndex + 1;
        int coldIcon = resources.getIdentifier("ac_set_" + btnId + "_mode_cold", "drawable", context.getPackageName());
        int hotIcon = resources.getIdentifier("ac_set_" + btnId + "_mode_hot", "drawable", context.getPackageName());
        int windIcon = resources.getIdentifier("ac_set_" + btnId + "_mode_wind", "drawable", context.getPackageName());
        int aiIcon = resources.getIdentifier("ac_set_" + btnId + "_mode_ai", "drawable", context.getPackageName());

        // The keys are the one-letter mode names used in the configured mode list, each mapped to
        // the drawable whose name has the matching mode suffix.
        HashMap<String, Integer> modeIcons = new HashMap<>();
        modeIcons.put("W", windIcon);
        modeIcons.put("H", hotIcon);
        modeIcons.put("C", coldIcon);
        modeIcons.put("A", aiIcon);
        return modeIcons;
    }
}
