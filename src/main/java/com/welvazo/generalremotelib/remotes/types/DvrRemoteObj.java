/*
 * DVR remote that stores its simple class name as the type and "dvr" as the category, matching the
 * factory's asset id; getRemoteType hands it to onDvrRemote.
 */
package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

/**
 * DVR remote.
 */
public class DvrRemoteObj extends RemoteObj {

    public DvrRemoteObj(String remoteId) {
        super(remoteId);
        this.type = getClass().getSimpleName();
        category = "dvr";
    }

    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjectCallback) {
        remoteObjectCallback.onDvrRemote(this);
    }
}
