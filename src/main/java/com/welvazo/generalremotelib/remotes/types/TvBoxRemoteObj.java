package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

/**
 * TV box remote; saved with the name of the current TV.
 */
public class TvBoxRemoteObj extends TVRemoteObj {

    public TvBoxRemoteObj(String remoteId) {
        // The type is "TvBoxRemoteObj" through getClass() in the parent constructor; only category
        // is overridden.
        super(remoteId);
        category = "tv_box";
    }

    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjectCallback) {
        remoteObjectCallback.onTvBoxRemote(this);
    }
}
