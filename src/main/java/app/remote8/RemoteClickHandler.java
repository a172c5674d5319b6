/*
 * Builds drawer click listeners for saved remotes. Each listener closes the drawer, logs the
 * click, and skips the reload when the tapped remote is already open on the remote screen.
 * Otherwise it looks up the captured remote id in the host's settings and asks that remote for its
 * type, with a RemoteCallbackDispatcher as the callback that selects it.
 */
package app.remote8;

import android.view.View;

import app.drawer.DrawerController;

import analytics.Analytics;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class RemoteClickHandler {
    private final DrawerController host;
    private final RemoteCallbackDispatcher callback;

    public RemoteClickHandler(DrawerController drawer) {
        this.host = drawer;
        this.callback = new RemoteCallbackDispatcher(drawer);
    }

    private boolean isActualRemoteFrag() {
        // The literal is on the left of equals, so a null title gives false instead of throwing.
        return "actual_remote_frag".equals(host.getListener().getTitle());
    }

    private boolean isCurrentRemote(String id) {
        // id must not be null. It comes from the item tag below.
        return id.equals(host.getRemoteId());
    }

    /**
     * True when the remote screen is shown and the tapped id is the host's current remote id.
     */
    private boolean isSelectedRemote(String id)
    {
        return isActualRemoteFrag() && isCurrentRemote(id);
    }

    public Drawer.OnDrawerItemClickListener createClickListener(final String remoteId) {
        return new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem item) {
                host.closeDrawer();
                Analytics.log("[drawer] clicked on saved remote " + remoteId);

                // The tag decides whether the remote is already shown, but the lookup below uses
                // the captured remoteId. A null tag throws.
                String id = item.getTag().toString();
                if (isSelectedRemote(id)) {
                    // Returns false with no reload when the tapped remote is already on screen.
                    return false;
                }

                // findRemote's result is used with no null check. getRemoteType gets the
                // dispatcher, whose typed callbacks select the remote.
                host.getRemoteSettings().findRemote(remoteId).getRemoteType(callback);
                return true;
            }
        };
    }
}
