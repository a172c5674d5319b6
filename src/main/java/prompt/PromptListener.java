package prompt;

/**
 * Receives the answer of a PromptDialog: true for yes, false for no.
 */
public interface PromptListener {
    /**
     * Called on the main thread on every button press until the dialog is closed.
     */
    void onPromptResult(boolean ok);
}
