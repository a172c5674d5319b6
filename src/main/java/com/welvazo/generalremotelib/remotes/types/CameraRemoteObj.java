/*
 * Camera remote whose constructor stores its simple class name as the type for
 * RemotesObjMapManager and "camera", the same string as its factory asset id, as the category;
 * getRemoteType dispatches to onCameraRemote.
 */
package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

/**
 * Camera remote.
 */
public class CameraRemoteObj extends RemoteObj {

    public CameraRemoteObj(String remoteId) {
        super(remoteId);
        this.type = getClass().getSimpleName();
        category = "camera";
    }

    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjectCallback) {
        remoteObjectCallback.onCameraRemote(this);
    }
}
