/*
 * Car radio remote: the stored type is the simple class name, resolvable by RemotesObjMapManager,
 * and the category "car" equals the asset id RemotesFactory switches on; getRemoteType dispatches
 * to onCarRadioRemote.
 */
package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

/**
 * Car radio remote.
 */
public class CarRadioRemoteObj extends RemoteObj {

    public CarRadioRemoteObj(String remoteId) {
        super(remoteId);
        this.type = getClass().getSimpleName();
        category = "car";
    }

    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjectCallback) {
        remoteObjectCallback.onCarRadioRemote(this);
    }
}
