package app.forms2;

/**
 * A form page validates, reports errors, resets, and releases its resources in onDestroy.
 */
public interface FormPage {
    boolean isValid();
    boolean hasError();
    void reset();
    void onDestroy();
}
