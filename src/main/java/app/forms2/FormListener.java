package app.forms2;

/**
 * The result of a sent form and the upload state are reported through separate callbacks.
 */
public interface FormListener {
    void onResult(boolean success);
    void setUploading(boolean uploading);
}
