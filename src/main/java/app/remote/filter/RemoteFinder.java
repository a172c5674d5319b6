/*
 * Looks up saved remotes by exact, case-sensitive name in the store's current list and stops at
 * the first match. removeByName deletes at most one entry and returns right away, so the for-each
 * never continues over a list it has just changed.
 */
package app.remote.filter;

import android.app.Activity;

import com.welvazo.generalremotelib.remotes.RemoteObj;

class RemoteFinder {

    private RemoteStore store;
    private final Activity activity;

    RemoteFinder(Activity activity, RemoteStore store) {
        this.activity = activity;
        this.store = store;
    }

    void removeByName(String name) {
        for(RemoteObj obj:store.getRemotes()) {
            if(obj.getRemoteName().equals(name)){
                // Removes from the same list object the store saves, so the store sees the change
                // without reassigning its field.
                store.getRemotes().remove(obj);
                return;
            }
        }
    }

    RemoteObj findByName(String name) {
        for(RemoteObj obj:store.getRemotes()) {
            if(obj.getRemoteName().equals(name)){
                return obj;
            }
        }
        return null;
    }

    boolean containsName(String name) {
        for(RemoteObj obj:store.getRemotes()) {
            if(obj.getRemoteName().equals(name)){
                return true;
            }
        }
        return false;
    }

}
