/*
 * Routes a remote to type-specific drawer changes. dispatchRemote keeps the remote and passes a
 * new ElvoViaHandler to its getRemoteType; refreshRemote later replays the kept remote through a
 * new IrRemoteHandler. Both handlers subclass this class to share drawerController and
 * hasRemoteNamed.
 */
package app.remotetype;

import android.app.Activity;

import com.welvazo.generalremotelib.remotes.RemoteObj;

import app.drawer.DrawerController;

public class RemoteTypeDispatcher {

    protected final Activity activity;
    protected DrawerController drawerController;
    /**
     * Null until the first dispatchRemote; until then refreshRemote only runs the handler's
     * constructor.
     */
    private RemoteObj remote;

    public RemoteTypeDispatcher(Activity activity, DrawerController drawerController) {
        this.drawerController = drawerController;
        this.activity = activity;
    }

    public void dispatchRemote(RemoteObj remoteObj) {
        this.remote = remoteObj;
        remoteObj.getRemoteType(new ElvoViaHandler(this.activity, this.drawerController));
    }

    public void refreshRemote() {
        IrRemoteHandler callback = new IrRemoteHandler(this.activity, this.drawerController);

        if (this.remote != null) {
            this.remote.getRemoteType(callback);
        }
    }

    public RemoteObj getRemote() {
        return remote;
    }

    boolean hasRemoteNamed(String name){
        return this.drawerController.getDrawer().getDrawerItem(name) != null;
    }
}
