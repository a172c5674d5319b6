/*
 * Declares setters for system UI visibility, bar tinting and an inset foreground color, plus a
 * getter that returns a ViewGroup.
 */
package app.systemui;

import android.view.ViewGroup;

public interface SystemUiController {
    void setSystemUIVisible(boolean show);
    void setTintStatusBar(boolean show);
    void setTintNavigationBar(boolean show);
    void setInsetForeground(int color);
    ViewGroup getView();
}
