package app.vellevo;

import android.os.IInterface;

/**
 * Callback handed to the control service through registerCallback; only its binder is sent.
 */
public interface ControlCallback extends IInterface {
}
