/*
 * Callbacks for the privacy dialog's buttons, each run before the dialog is dismissed.
 */
package app.privacy;

public interface PrivacyListener {
    void onDecline();
    void onAccept();
}
