/*
 * Fallback remote whose category is always "misc", even though RemotesFactory builds it for any
 * unknown asset id; the stored type is the simple class name, and getRemoteType calls
 * onMiscRemote.
 */
package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

/**
 * Remote of any other kind.
 */
public class MiscRemoteObj extends RemoteObj {

    public MiscRemoteObj(String remoteId) {
        super(remoteId);
        this.type = getClass().getSimpleName();
        category = "misc";
    }

    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjectCallback) {
        remoteObjectCallback.onMiscRemote(this);
    }
}
