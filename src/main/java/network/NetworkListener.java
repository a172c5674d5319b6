/*
 * Receives whether a network connection is available after each change.
 */
package network;

public interface NetworkListener {
    void onConnectionChanged(boolean isNetworkAvailable);
}
