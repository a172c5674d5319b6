/*
 * Reloads stored remotes and adds each one's name and id to the drawer in list order, then
 * refreshes the top bar for premium users.
 */
package app.remote9;

import app.drawer.DrawerController;

import billing2.BillingManager;

public class RemoteListLoader {
    public void loadRemotes(DrawerController drawer) {
        // This load must run first so that the size and entries read below are current.
        drawer.getRemoteSettings().loadRemotes();
        int size = drawer.getRemoteSettings().getRemotes().size();

        for (int i = 0; i < size; ++i) {
            final String remoteName = drawer.getRemoteSettings().getRemotes().get(i).getRemoteName();
            final String remoteId = drawer.getRemoteSettings().getRemotes().get(i).getRemoteId();

            drawer.getHelper().addRemote(remoteName, remoteId);
        }
        if (BillingManager.isPremium()) {
            drawer.getTopBar().refresh();
        }
    }
};
