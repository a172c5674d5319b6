/*
 * Receives the remote type callback for a stored remote and turns each of the fourteen typed
 * callbacks into one generic action: close the host drawer, then select that remote on the host.
 * RemoteClickHandler creates one with its own DrawerController and passes it to getRemoteType.
 */
package app.remote8;

import com.welvazo.generalremotelib.remotes.RemoteObj;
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

import app.drawer.DrawerController;

class RemoteCallbackDispatcher implements RemoteObjectCallback {
    /**
     * May be null. A null host makes every callback do nothing, with no error.
     */
    private final DrawerController host;

    RemoteCallbackDispatcher(DrawerController host) {
        this.host = host;
    }

    private void notifyRemoteSelected(RemoteObj remote) {
        // The drawer is closed first, then the remote is passed on as a plain RemoteObj.
        if (host != null) {
            host.closeDrawer();
            host.selectRemote(remote);
        }
    }

    /**
     * All fourteen overrides only forward to notifyRemoteSelected, so each remote type is handled
     * the same way. A new abstract method in RemoteObjectCallback needs its own override here.
     */
    @Override
    public void onAcRemote(ACRemoteObj obj) {
        notifyRemoteSelected(obj);
    }

    @Override
    public void onAudioReceiverRemote(AudioReceiverRemoteObj obj) {
        notifyRemoteSelected(obj);
    }

    @Override
    public void onCableRemote(CableRemoteObj obj) {
        notifyRemoteSelected(obj);
    }

    @Override
    public void onCameraRemote(CameraRemoteObj obj) {
        notifyRemoteSelected(obj);
    }

    @Override
    public void onCarRadioRemote(CarRadioRemoteObj obj) {
        notifyRemoteSelected(obj);
    }

    @Override
    public void onDvrRemote(DvrRemoteObj obj) {
        notifyRemoteSelected(obj);
    }

    @Override
    public void onGameRemote(GameRemoteObj obj) {
        notifyRemoteSelected(obj);
    }

    @Override
    public void onLedRemote(LedRemoteObj obj) {
        notifyRemoteSelected(obj);
    }

    @Override
    public void onMediaCenterRemote(MediaCenterRemoteObj obj) {
        notifyRemoteSelected(obj);
    }

    @Override
    public void onMiscRemote(MiscRemoteObj obj) {
        notifyRemoteSelected(obj);
    }

    @Override
    public void onProjectorRemote(ProjectorRemoteObj obj) {
        notifyRemoteSelected(obj);
    }

    @Override
    public void onSoundBarRemote(SoundBarRemoteObj obj) {
        notifyRemoteSelected(obj);
    }

    @Override
    public void onTvBoxRemote(TvBoxRemoteObj obj) {
        notifyRemoteSelected(obj);
    }

    @Override
    public void onTvRemote(TVRemoteObj obj) {
        notifyRemoteSelected(obj);
    }
}
