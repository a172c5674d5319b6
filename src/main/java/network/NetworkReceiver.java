/*
 * Process-wide broadcast receiver for connectivity changes. register hooks the single instance to
 * an Activity. Each broadcast then recomputes connectivity and pushes the result to every observer
 * in the list.
 */
package network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;

import analytics.Analytics;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Static and public, so it tracks registration of the shared instance for all callers and
     * makes repeated register or unregister calls do nothing.
     */
    public static boolean registered = false;
    private static NetworkReceiver mInstance;
    private ArrayList<NetworkListener> observers;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static NetworkReceiver getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkReceiver();
        }
        return mInstance;
    }

    private NetworkReceiver() {
    }

    public static IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Priority 100 sets this receiver's order among receivers of the same broadcast.
        intentFilter.setPriority(100);
        return intentFilter;
    }

    public static boolean isConnected(Context context) {
        return ConnectionType.detect(context) != ConnectionType.NONE;
    }

    public void notifyObservers(boolean connected) {
        try {
            // A RuntimeException from one listener ends the loop, so later listeners are not told,
            // and the exception is logged. Before any addObserver call the list is null, and the
            // resulting NullPointerException is caught and logged the same way.
            for (NetworkListener listener : observers) {
                if (listener != null) {
                    listener.onConnectionChanged(connected);
                }
            }
        } catch (RuntimeException e) {
            Analytics.log("[NetworkObserver] couldn't notify observer about network change. Reason: "+e.getMessage());
        }
    }

    public void register(Activity context) {
        if (registered) {
            return;
        }
        registered = true;
        // Registers the shared instance, whichever object register was called on.
        context.registerReceiver(getInstance(), createFilter());
    }

    public void addObserver(NetworkListener listener) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        // Duplicates are ignored, so each listener is called once per change.
        if(observers.contains(listener)) {
            return;
        }
        observers.add(listener);
    }

    public void unregister(Activity context) {
        if (!registered) {
            return;
        }
        registered = false;
        context.unregisterReceiver(getInstance());
    }

    public void removeObserver(NetworkListener listener) {
        if (observers != null && observers.contains(listener)) {
            observers.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = isConnected(context);
        notifyObservers(connected);
    }

    public void clearObservers() {
        // Needs an earlier addObserver call, since the list is created there.
        observers.clear();
    }
}
