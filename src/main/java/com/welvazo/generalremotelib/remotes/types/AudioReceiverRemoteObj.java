/*
 * Audio receiver remote: its constructor stores the simple class name as the type, which
 * RemotesObjMapManager maps back, and "audio_receiver", the asset id RemotesFactory builds it
 * from; getRemoteType dispatches to onAudioReceiverRemote.
 */
package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

/**
 * Audio receiver remote.
 */
public class AudioReceiverRemoteObj extends RemoteObj {

    public AudioReceiverRemoteObj(String remoteId) {
        super(remoteId);
        this.type = getClass().getSimpleName();
        category = "audio_receiver";
    }

    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjectCallback) {
        remoteObjectCallback.onAudioReceiverRemote(this);
    }
}
