/*
 * Applies the drawer changes made when a remote is entered. RemoteTypeDispatcher.dispatchRemote
 * creates one instance per entry and passes it to the remote's getRemoteType as the
 * RemoteObjectCallback. The constructor runs notifyFavsChanged(2) on the presenter. For TV box,
 * media center, cable and game remotes, the callbacks also make sure a volume item exists and
 * report the remote's TV name to the host listener; the other types change nothing.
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
 * Extends the dispatcher to reuse its drawerController field and its hasRemoteNamed check.
 */
class ElvoViaHandler extends RemoteTypeDispatcher implements RemoteObjectCallback {

    ElvoViaHandler(Activity activity, DrawerController drawerController) {
        super(activity,  drawerController);

        System.out.println("addElvoVia star icon!");
        drawerController.getHelper().notifyFavsChanged(2);
    }

    @Override
    public void onTvRemote(TVRemoteObj obj) {
    }

    /**
     * saveTvName accepts this object, so these remote types are TVRemoteObj subtypes; the volume
     * item is ensured before the name is reported.
     */
    @Override
    public void onTvBoxRemote(TvBoxRemoteObj obj) {
        this.addVolumeItem();
        this.saveTvName(obj);
    }

    @Override
    public void onMediaCenterRemote(MediaCenterRemoteObj obj) {
        this.addVolumeItem();
        this.saveTvName(obj);
    }

    @Override
    public void onCableRemote(CableRemoteObj obj) {
        this.addVolumeItem();
        this.saveTvName(obj);
    }

    /**
     * Skips remotes with no TV name; otherwise the name goes to the host listener's
     * onRemoteRenamed, not to DrawerController's own handler.
     */
    private void saveTvName(TVRemoteObj remote) {

        if (remote.getTvName() == null) {
            return;
        }

        this.drawerController.getListener().onRemoteRenamed(remote.getTvName());
    }

    /**
     * Checking the drawer first means the presenter is only notified while no volume item is
     * present, not again on each later entry.
     */
    private void addVolumeItem() {
        if (hasRemoteNamed("Volume default")) {
            return;
        }

        this.drawerController.getHelper().notifyVolumeChanged(2);
    }

    /**
     * AC, camera, projector and audio receiver remotes leave the drawer as it is; game remotes
     * below follow the same path as TV boxes.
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
        this.addVolumeItem();
        this.saveTvName(obj);
    }

    /**
     * The remaining types, LED through misc, are likewise no-ops.
     */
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
}
