package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

/**
 * Game console remote; entered with the name of the TV it drives.
 */
public class GameRemoteObj extends TVRemoteObj {

    public GameRemoteObj(String remoteId) {
        // The type is already "GameRemoteObj" from getClass() in the parent constructor; category
        // replaces the parent's "tv".
        super(remoteId);
        category = "game";
    }

    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjectCallback) {
        remoteObjectCallback.onGameRemote(this);
    }
}
