/*
 * LED remote: the type is the simple class name, which RemotesObjMapManager looks up, and the
 * category "led" equals its factory asset id; getRemoteType calls onLedRemote.
 */
package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

/**
 * LED light remote.
 */
public class LedRemoteObj extends RemoteObj {

    public LedRemoteObj(String remoteId) {
        super(remoteId);
        this.type = getClass().getSimpleName();
        category = "led";
    }

    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjectCallback) {
        remoteObjectCallback.onLedRemote(this);
    }
}
