package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reports headset plug broadcasts (ACTION_HEADSET_PLUG) to its listener; the "state" extra is 1
 * when plugged.
 */
public class PlugReceiver extends BroadcastReceiver {

    public interface Listener {
        void onPlugChanged(boolean isPlugged);
    }

    private final Listener listener;

    public PlugReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with other actions are ignored, and a missing "state" extra counts as
        // unplugged.
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()))
            listener.onPlugChanged(intent.getIntExtra("state", 0) == 1);
    }
}
