package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

/**
 * Media center remote; saved with the name of the current TV.
 */
public class MediaCenterRemoteObj extends TVRemoteObj {

    public MediaCenterRemoteObj(String remoteId) {
        // The parent constructor already stores "MediaCenterRemoteObj" as the type; only the
        // category changes here.
        super(remoteId);
        category = "media_center";
    }

    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjectCallback) {
        remoteObjectCallback.onMediaCenterRemote(this);
    }
}
