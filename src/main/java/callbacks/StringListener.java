/*
 * Callback that receives one string message through a single method.
 */
package callbacks;

public interface StringListener {
    void onMessage(String msg);
}
