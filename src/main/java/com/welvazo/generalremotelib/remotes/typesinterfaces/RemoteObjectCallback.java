/*
 * Double dispatch for remote objects: each remote class overrides getRemoteType to call one method
 * here with itself, so an implementer gets the concrete type without casts or instanceof checks.
 * There is one method for each of the fourteen classes that RemotesObjMapManager registers.
 */
package com.welvazo.generalremotelib.remotes.typesinterfaces;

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

/**
 * One method per remote type; RemoteObj.getRemoteType calls the one matching the object's class.
 */
public interface RemoteObjectCallback {
    void onAcRemote(ACRemoteObj obj);

    void onCableRemote(CableRemoteObj obj);

    /**
     * Only a plain TVRemoteObj arrives here; the cable, TV box, game and media center subclasses
     * override getRemoteType and go to their own methods.
     */
    void onTvRemote(TVRemoteObj obj);

    void onSoundBarRemote(SoundBarRemoteObj obj);

    void onProjectorRemote(ProjectorRemoteObj obj);

    void onTvBoxRemote(TvBoxRemoteObj obj);

    void onGameRemote(GameRemoteObj obj);

    void onAudioReceiverRemote(AudioReceiverRemoteObj obj);

    void onLedRemote(LedRemoteObj obj);

    void onDvrRemote(DvrRemoteObj obj);

    void onCarRadioRemote(CarRadioRemoteObj obj);

    void onCameraRemote(CameraRemoteObj obj);

    void onMediaCenterRemote(MediaCenterRemoteObj obj);

    /**
     * Also receives the remotes RemotesFactory built for an asset id it did not know.
     */
    void onMiscRemote(MiscRemoteObj obj);
}
