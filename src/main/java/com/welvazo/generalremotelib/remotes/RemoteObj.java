/*
 * Base data for a saved remote: its id, display name, favourite flag, and the category and type
 * strings that subclasses fill in. It is Serializable and Cloneable, so copies and stored forms
 * carry all these fields. getRemoteType dispatches to a RemoteObjectCallback. Subclasses such as
 * ACRemoteObj override it to call only the method that matches their own type.
 */
package com.welvazo.generalremotelib.remotes;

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

import java.io.Serializable;

public class RemoteObj implements Serializable , Cloneable {

    /**
     * Left null here; subclasses set category and type in their constructors, as ACRemoteObj does.
     */
    protected String category;
    protected String remoteId; /** The remote object Id */
    protected String remoteName; /** The remote object name */
    /**
     * Private, unlike the other fields, so subclasses reach it only through isFav and setFav.
     */
    private boolean fav;
    protected String type;

    public RemoteObj(String remoteId) {
        this.remoteId = remoteId;
    }

    /**
     * Uses Object.clone, a shallow field-by-field copy. The String fields are immutable, so a copy
     * can change its name or favourite flag without affecting the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    /**
     * Each subclass override calls the single callback method for its type and passes itself with
     * that type.
     */
    public void getRemoteType(RemoteObjectCallback remoteObjectCallback) {
        remoteObjectCallback.onAcRemote((ACRemoteObj) this);
        remoteObjectCallback.onCableRemote((CableRemoteObj) this);
        remoteObjectCallback.onTvRemote((TVRemoteObj) this);
        remoteObjectCallback.onSoundBarRemote((SoundBarRemoteObj) this);
        remoteObjectCallback.onProjectorRemote((ProjectorRemoteObj) this);
        remoteObjectCallback.onTvBoxRemote((TvBoxRemoteObj) this);
        remoteObjectCallback.onGameRemote((GameRemoteObj) this);
        remoteObjectCallback.onAudioReceiverRemote((AudioReceiverRemoteObj) this);
        remoteObjectCallback.onLedRemote((LedRemoteObj) this);
        remoteObjectCallback.onDvrRemote((DvrRemoteObj) this);
        remoteObjectCallback.onCarRadioRemote((CarRadioRemoteObj) this);
        remoteObjectCallback.onCameraRemote((CameraRemoteObj) this);
        remoteObjectCallback.onMediaCenterRemote((MediaCenterRemoteObj) this);
        remoteObjectCallback.onMiscRemote((MiscRemoteObj) this);
    }

    public String getRemoteId() { return remoteId; }

    public void setRemoteName(String name) {
        this.remoteName = name;
    }

    public String getRemoteName() { return this.remoteName; }

    public boolean isFav() { return fav; }

    public void setFav(boolean isFav) { this.fav = isFav; }
}
