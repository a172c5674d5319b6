/*
 * Counterpart used by RemoteTypeDispatcher.refreshRemote. Each refresh builds a new instance,
 * whose constructor removes the favs item through the presenter. The instance is then handed to
 * the stored remote's getRemoteType, and for TV box, media center, cable and game remotes it
 * removes the volume item if one is present. Other types change nothing.
 */
package app.remotetype;

import android.app.Activity;

import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;
import com.welvazo.generalremotelib.remotes.types.AudioReceiverRemoteObj;
import com.welvazo.generalremotelib.remotes.types.CableRemoteObj;
import com.welvazo.generalremotelib.remotes.types.CameraRemoteObj;
import com.welvazo.generalremotelib.remotes.types.CarRadioRemoteObj;
import com.welvazo.generalremotelib.remotes.types.DvrRemoteObj;
import com.welvazo.generalremotelib.remotes.types.GameRemoteObj;
import com.welvazo.generalremotelib.remotes.types.LedRemoteObj;
import com.welvazo.generalremotelib.remotes.types.MediaCenterRemoteObj;
import com.welvazo.generalremotelib.remotes.types.MiscRemoteObj;
import com.welvazo.generalremotelib.remotes.types.ProjectorRemoteObj;
import com.welvazo.generalremotelib.remotes.types.SoundBarRemoteObj;
import com.welvazo.generalremotelib.remotes.types.TVRemoteObj;
import com.welvazo.generalremotelib.remotes.types.TvBoxRemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

import org.jetbrains.annotations.NotNull;

import app.drawer.DrawerController;

/**
 * Subclasses the dispatcher to reach its protected drawerController.
 */
class IrRemoteHandler extends RemoteTypeDispatcher implements RemoteObjectCallback {

    /**
     * Runs on every construction, before any type callback, and even when refreshRemote then finds
     * no stored remote.
     */
    IrRemoteHandler(Activity activity, DrawerController drawerController) {
        super(activity, drawerController);
        drawerController.getHelper().removeFavsItem();
    }

    @Override
    public void onTvRemote(TVRemoteObj obj) {

    }

    /**
     * These are the same four types that gain a volume item on entry: TV box, media center and
     * cable here, and game further down.
     */
    @Override
    public void onTvBoxRemote(TvBoxRemoteObj obj) {
        this.removeVolumeItem();
    }

    @Override
    public void onMediaCenterRemote(MediaCenterRemoteObj obj) {
        this.removeVolumeItem();
    }

    @Override
    public void onCableRemote(CableRemoteObj obj) {
        this.removeVolumeItem();
    }

    /**
     * AC through audio receiver, and LED through misc below, are no-ops for this handler.
     */
    @Override
    public void onAcRemote(ACRemoteObj obj) {

    }

    @Override
    public void onCameraRemote(CameraRemoteObj obj) {

    }

    @Override
    public void onProjectorRemote(ProjectorRemoteObj obj) {

    }

    @Override
    public void onAudioReceiverRemote(AudioReceiverRemoteObj obj) {

    }

    @Override
    public void onGameRemote(GameRemoteObj obj) {
        this.removeVolumeItem();
    }

    @Override
    public void onLedRemote(LedRemoteObj obj) {

    }

    @Override
    public void onSoundBarRemote(SoundBarRemoteObj obj) {

    }

    @Override
    public void onDvrRemote(DvrRemoteObj obj) {

    }

    @Override
    public void onCarRadioRemote(CarRadioRemoteObj obj) {

    }

    @Override
    public void onMiscRemote(@NotNull MiscRemoteObj obj) {

    }

    /**
     * Only acts when the volume item exists; it removes the item at position 2.
     */
    private void removeVolumeItem() {

        // Queries the drawer directly, which is the same test the inherited hasRemoteNamed
        // performs.
        if (this.drawerController.getDrawer().getDrawerItem("Volume default") == null) {
            return;
        }

        this.drawerController.getHelper().removeItem(2);
    }
}
