package app.forms2;

/**
 * A form page validates, sets up its fields, submits, and releases its resources in onDestroy.
 */
public interface FormPage {
    boolean isValid();
    boolean submit();
    void setupFields();
    void onDestroy();
}
