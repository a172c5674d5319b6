/*
 * Projector remote that stores its simple class name as the type and "projector", its factory
 * asset id, as the category; getRemoteType dispatches to onProjectorRemote.
 */
package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

/**
 * Projector remote.
 */
public class ProjectorRemoteObj extends RemoteObj {

    public ProjectorRemoteObj(String remoteId) {
        super(remoteId);
        this.type = getClass().getSimpleName();
        category = "projector";
    }

    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjectCallback) {
        remoteObjectCallback.onProjectorRemote(this);
    }
}
