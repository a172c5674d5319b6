/*
 * Sound bar remote: the type is the simple class name RemotesObjMapManager maps back, the category
 * "sound_bar" matches RemotesFactory's asset id, and getRemoteType calls onSoundBarRemote.
 */
package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

/**
 * Sound bar remote.
 */
public class SoundBarRemoteObj extends RemoteObj {

    public SoundBarRemoteObj(String remoteId) {
        super(remoteId);
        this.type = getClass().getSimpleName();
        category = "sound_bar";
    }

    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjectCallback) {
        remoteObjectCallback.onSoundBarRemote(this);
    }
}
