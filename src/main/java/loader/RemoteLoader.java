package loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mikepenz.materialdrawer.model.AbstractDrawerItem;
import com.mikepenz.materialdrawer.model.BaseDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.welvazo.generalremotelib.remotes.RemoteObj;

import app.drawer.DrawerController;
import app.remote8.RemoteClickHandler;

/**
 * Puts saved remotes into the drawer, just below the saved remotes section.
 */
public class RemoteLoader {

    private final Activity activity;
    private final DrawerController host;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onRemoteReady(RemoteObj remote);
    }

    public RemoteLoader(Activity activity, DrawerController host) {
        this.activity = activity;
        this.host = host;
    }

    /**
     * Adds the drawer entry of a saved remote: its name, its id as tag, a tap opens it.
     */
    public void add(final String remoteName, final String remoteId) {
        // Posted to the main looper, so add may be called from any thread; the entry appears on a
        // later main-thread pass.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The item from createItem must be both a BaseDrawerItem and an
                // AbstractDrawerItem, or the casts below throw ClassCastException.
                IDrawerItem item = host.getHelper().createItem(remoteName, remoteId);
                ((BaseDrawerItem) item).withName(remoteName);
                ((AbstractDrawerItem) item).withOnDrawerItemClickListener(new RemoteClickHandler(host).createClickListener(remoteName));
                // Each entry goes directly under the section, so the most recently added remote is
                // listed first.
                host.getDrawer().addItemAtPosition(item, host.getSavedRemotesPosition() + 1);
            }
        });
    }

    /**
     * Saves the remote under the name given, adds its entry and hands it to the callback.
     */
    public void load(String remoteName, RemoteObj remote, Callback callback) {
        // The remote is renamed in place before its entry is added.
        remote.setRemoteName(remoteName);
        add(remoteName, remote.getRemoteId());
        // The callback runs before the drawer entry exists, because add only posts it.
        callback.onRemoteReady(remote);
    }
}
