package app.remote8;

import android.view.View;

import app.drawer.DrawerController;

import analytics.Analytics;
import sidebar.DeviceManager;
import model.DeviceEvent;

public class RemoteClickHandler {
    private final DrawerController host;
    private final RemoteCallbackDispatcher callback;

    public RemoteClickHandler(DrawerController ds) {
        this.host = ds;
        this.callback = new RemoteCallbackDispatcher(ds);
    }

    private boolean isActualRemoteFrag(String id) {
        return id.equals("actual_remote_frag");
    }

    private boolean isCurrentRemote(String id) {
        return id.equals(host.getRemoteId());
    }

    /**
     * True only when the id is the literal "actual_remote_frag" and the host's current remote id
     * is that same string.
     */
    private boolean isSelectedRemote(String id)
    {
        return isActualRemoteFrag(id) && isCurrentRemote(id);
    }

    public DeviceManager.ItemClickListener createClickListener(final String remoteId) {
        return new DeviceManager.ItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, DeviceEvent item) {
                host.closeDrawer();
                Analytics.log("[drawer] clickedIrOrSmart on saved remote " + remoteId);

                String id = item.getTag().toString();
                // Tapping the already shown remote returns false; the drawer has already closed.
                if (isSelectedRemote(id)) {
                    return false;
                }

                // Looks up the remoteId captured at creation, not the tapped item's tag; the
                // result arrives through the dispatcher.
                host.getRemoteSettings().findRemote(remoteId).getRemoteType(callback);
                return true;
            }
        };
    }
}
