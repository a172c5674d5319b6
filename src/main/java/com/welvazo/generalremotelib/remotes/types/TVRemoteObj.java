package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

/**
 * TV remote. It carries the name of the TV, and the box, cable, media center and game remotes,
 * which drive the same TV, extend it to carry that name too.
 */
public class TVRemoteObj extends RemoteObj {

    /**
     * This is null until setTvName is called; nothing in the constructor sets it.
     */
    private String tvName;

    public TVRemoteObj(String remoteId) {
        super(remoteId);
        // getClass() gives the runtime class, so each subclass gets its own simple name as type
        // without setting it.
        this.type = getClass().getSimpleName();
        category = "tv";
    }

    public String getTvName() {
        return tvName;
    }

    public void setTvName(String tvName) {
        this.tvName = tvName;
    }

    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjectCallback) {
        // Subclasses override this, so only a plain TV remote reaches onTvRemote.
        remoteObjectCallback.onTvRemote(this);
    }
}
