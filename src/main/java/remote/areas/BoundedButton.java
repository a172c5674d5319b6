/*
 * Base for interactive remote buttons that have a name and a rectangle; subclasses supply the
 * bounds and the hit test.
 */
package remote.areas;

import android.graphics.Rect;

import com.threeplay.remotemanager.ui.RemoteInteractiveView;

public abstract class BoundedButton implements RemoteInteractiveView.InteractiveButton {
    private final String name;

    BoundedButton(String name) {
        this.name = name;
    }

    public abstract Rect getBounds();

    @Override
    public String getName() {
        return name;
    }
}
