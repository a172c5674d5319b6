package ac.remote;

import android.graphics.Rect;
import android.view.View;

import app.remote.control.IrSnackBar;
import app.remote.ui3.SmartKeyListener;
import com.threeplay.remotemanager.ui.RemoteController.ButtonInfo;

/**
 * Operations a panel host gives its screen: wiring a key listener and a snack bar, layout, button
 * selection, saving, touch handling and teardown.
 */
public interface AcRemoteHost {
    void setPanelView(SmartKeyListener item);
    void layoutPanel(Rect area);
    void setPanelSelection(boolean state, ButtonInfo info);
    void saveRemote();
    void setIrSender(IrSnackBar snackBar);
    View.OnTouchListener getTouchListener();
    void onDestroy();
}
