/*
 * Callback that receives a NetworkMonitor.WifiEvent as the outcome of a status check.
 */
package network;

public interface ResultCallback {
    void onResult(NetworkMonitor.WifiEvent checkNetworkStatusResult);
}
