package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

/**
 * Cable box remote; saved with the name of the current TV.
 */
public class CableRemoteObj extends TVRemoteObj {

    public CableRemoteObj(String remoteId) {
        // TVRemoteObj sets type from getClass(), so it is already "CableRemoteObj"; only category
        // needs overriding.
        super(remoteId);
        category = "cable";
    }

    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjectCallback) {
        remoteObjectCallback.onCableRemote(this);
    }
}
