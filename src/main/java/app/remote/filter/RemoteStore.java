/*
 * A process-wide singleton that holds the saved remotes and persists them as one JSON string in
 * SharedPreferences under "remotes list". setup must run first: it creates the empty list, the
 * finder and the serializer, and opens the preferences file named by the application's prefs
 * object. loadRemotes then replaces the list with the stored one, filters it and writes it back.
 * Every change (add, rename, delete) edits the list in place and rewrites the whole JSON with
 * apply. RemoteFinder reads the list through getRemotes, so both work on the current list.
 */
package app.remote.filter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.types.TVRemoteObj;

import java.util.ArrayList;

import analytics.Analytics;
import app.remote7.AppHost;
import app.prefs.AppPrefs;

public class RemoteStore {

    private static RemoteStore instance = null;
    private ArrayList<RemoteObj> remotes;
    private RemoteSerializer serializer;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private RemoteFinder finder;

    public static RemoteStore getInstance() {
        // Created lazily on first call with no synchronization, so callers are expected to be on
        // one thread.
        return instance != null ? instance : (instance = new RemoteStore());
    }

    /**
     * Unlike the finder's version, this one tolerates a null list. It returns after the first
     * match, because removing an element ends any safe further iteration of the for-each.
     */
    private void removeByName(String name) {
        if(remotes == null) return;
        for(RemoteObj obj:remotes) {
            if(obj.getRemoteName().equals(name)) {
                remotes.remove(obj);
                return;
            }
        }
    }

    private void initStore(Activity activity) {
        remotes = new ArrayList<>();
        finder = new RemoteFinder(activity, this);
        serializer = new RemoteSerializer();
    }

    private void openPrefs(Activity activity) {
        // The cast requires the application object to be an AppHost; any other Application throws
        // ClassCastException.
        prefs = activity.getSharedPreferences(((AppHost) activity.getApplicationContext()).getPrefs().getPrefsName(),
                Context.MODE_PRIVATE);
        // One editor is kept and reused for every later write.
        prefsEditor = prefs.edit();
    }

    private void saveRemotes() {
        String json = serializer.toJsonList(remotes);
        prefsEditor.putString("remotes list", json);
        prefsEditor.apply();
    }

    public void addFavorite(RemoteObj remote) {
        remote.setFav(true);
        // Removing first keeps names unique: adding a remote whose name is already saved replaces
        // the old entry and moves it to the end of the list.
        removeByName(remote.getRemoteName());
        remotes.add(remote);
        Analytics.log("[drawer] after add, saved remotes count: " + remotes.size());
        saveRemotes();
    }

    /**
     * set a new tv name on a saved tv remote
     * @param tvName name under which the remote is saved
     * @param newName new tv name
     */
    public void renameTvRemote(String tvName, String newName) {
        //find tv remote by tvName
        int size = remotes.size();
        // An empty list returns without saving.
        if(size == 0) return;
        // Only the first TV remote with that name is renamed (an AC remote has no TV name). The
        // list is saved even when none matches.
        for (int i = 0; i < size; i++) {
            if (remotes.get(i).getRemoteName().equals(tvName) && remotes.get(i) instanceof TVRemoteObj) {
                ((TVRemoteObj) remotes.get(i)).setTvName(newName);
                // The renamed remote also becomes the stored last-used remote.
                AppPrefs.getInstance().setLastRemote(remotes.get(i));
                break;
            }
        }
        saveRemotes();
    }

    public void clearSaved() {
        Analytics.log("shared prefs remotes cleared");
        // Before setup there is no editor, so nothing is cleared, though the log line above still
        // runs. clear removes every key in this preferences file, not only the remotes list.
        if(prefsEditor == null) return;
        prefsEditor.clear();
        prefsEditor.apply();
    }

    public void deleteRemote(String name) {
        finder.removeByName(name);
        Analytics.log("[drawer] before delete, saved remotes count: " + remotes.size());
        saveRemotes();
    }

    public void setup(Activity activity) {
        initStore(activity);
        openPrefs(activity);
    }

    public void loadRemotes() {
        String remotesSerialized = prefs.getString("remotes list", "");
        // With nothing stored, the empty list created in setup stays in place.
        if(remotesSerialized.equals("")) return;
        remotes = serializer.parseRemoteList(remotesSerialized);
        filterRemotes();
        // The filtered list is written back, so anything filterRemotes drops is removed from
        // storage as well.
        saveRemotes();
    }

    public void printRemotes() {
        for(RemoteObj r:remotes) {
            System.out.println(r);
        }
    }

    private void filterRemotes() {
        remotes = RemoteObjFilter.INSTANCE.filterOutByType(remotes,"com.");
    }

    public RemoteObj findRemote(String name) {
        return finder.findByName(name);
    }

    public boolean hasRemote(String name) {
        return finder.containsName(name);
    }

    public ArrayList<RemoteObj> getRemotes() {
        // This is the live list, not a copy. Callers who modify it change what the next save
        // writes.
        return remotes;
    }
}
