/*
 * Declares a single callback that receives a WindowInsetsCompat object.
 */
package app.systemui;

import androidx.core.view.WindowInsetsCompat;

public interface InsetsListener {
    void onApplyWindowInsets(WindowInsetsCompat insets);
}
