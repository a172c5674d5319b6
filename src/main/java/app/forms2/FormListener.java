package app.forms2;

/**
 * Validity and emptiness of the input are reported through separate callbacks.
 */
public interface FormListener {
    void onInputValid(boolean itChecks);
    void onInputEmpty(boolean isEmpty);
}
