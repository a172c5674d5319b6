/*
 * Keeps the list of remotes in a process-wide singleton and derives lookup indexes from it, which
 * are written to and read back from RemoteSorterPrefs. initStore must run before init, because
 * init loads every remote through the RemoteConfigManager and at once saves the tag list, the
 * sorted company list, the companies per category and the remote IDs per company. Later queries
 * read those saved indexes rather than the in-memory list, except hasRemote, which scans the list.
 * findRemotes fetches each matching remote again from the provider and appends the blank remote,
 * which init keeps out of every index.
 */
package app.remote7;

import android.app.Activity;

import analytics.Analytics;
import remotedata.RemoteInfo;
import app.remote4.RemoteConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteManager {

    //==========================================================================
    // Fields
    //==========================================================================

    private static RemoteManager instance;
    private List<RemoteInfo> remotes;
    private RemoteConfigManager remoteProvider;
    private RemoteSorterPrefs store;


    //==========================================================================
    // Initialization
    //==========================================================================

    public static RemoteManager getInstance() {
        if(instance == null) {
            instance = new RemoteManager();
        }

        return instance;
    }

    private RemoteManager() {}

    void init(List<String> remoteIds, RemoteConfigManager provider) {
        remoteProvider = provider;

        try {
            // Removes the blank remote from the caller's own list before loading, so it never
            // enters tags, companies or ID lists. A list that refuses removal throws, which is
            // ignored, and loading goes on with the list as given.
            remoteIds.remove("blank_remote");
        } catch (Exception ignore) {
        }

        loadRemotes(remoteIds);
        rebuildIndexes();
    }

    void initStore(Activity activity) {
        store = new RemoteSorterPrefs(activity);
    }


    //==========================================================================
    // Loading remotes
    //==========================================================================

    private void loadRemotes(List<String> remoteIds) {
        // Keeps the order of remoteIds, which later sets the order of each company's remote IDs.
        remotes = new ArrayList<>();

        for (String id : remoteIds)
            remotes.add(remoteProvider.getRemoteInfo(id));

    }


    //==========================================================================
    // Indexes building
    //==========================================================================

    private void rebuildIndexes() {
        saveTags();
        saveCompanies();

        // Should run after all tags and companies are saved
        saveRemotesByCategory();
        saveRemoteIdsByCompany();
    }

    private void saveTags() {
        List<String> tags = new ArrayList<>();

        // Collects tags in first-seen order without duplicates: remotes tagged [tv, audio] then
        // [tv] give [tv, audio].
        for (RemoteInfo remote : remotes) {
            List<String> remoteTags = remote.tags;

            for (String tag : remoteTags) {
                if (!tags.contains(tag)) {
                    tags.add(tag);
                }
            }
        }

        try {
            // Drops the empty tag so it never becomes a category. remove takes out one occurrence,
            // which is enough because duplicates were already skipped.
            tags.remove("");
        } catch (Exception ignore) {
        }

        store.saveSorterCategories(tags);
    }

    private void saveCompanies() {
        List<String> companies = new ArrayList<>();

        for (RemoteInfo remote : remotes) {
            if (!companies.contains(remote.company)) {
                companies.add(remote.company);
            }
        }

        // Sort companies alphabetically
        companies = sortInPlace(companies);

        store.saveSorterCompanies(companies);
    }

    private static List<String> sortInPlace(List<String> list) {
        Collections.sort(list);
        return list;
    }


    //==========================================================================
    // Private methods - remote managing logic
    //==========================================================================

    private void saveRemotesByCategory() {
        // Maps each category to the companies that have remotes tagged with it
        Map<String, List<String>> map = new HashMap<>();

        List<String> cats = store.getSorterCategories();
        // Every saved category came from some remote's tags, so each category maps to at least one
        // company.
        for (String cat : cats) {
            List<String> companies = getCompaniesForTag(cat);
            map.put(cat, companies);
        }

        store.saveCompaniesByCategory(map);
    }

    private List<String> getCompaniesForTag(String tag) {
        List<String> companies = new ArrayList<>();

        // Example: remotes X with [tv], Y with [] and Z with [audio] give [X, Y] for tv and [Y, Z]
        // for audio.
        for (RemoteInfo remote : remotes) {
            if (companies.contains(remote.company))
                continue;

            List<String> tags = remote.tags;
            // An untagged remote matches every category, as in findRemotes.
            if (tags.isEmpty())
                companies.add(remote.company);
            for (String t : tags) {
                if (t.equals(tag)) {
                    companies.add(remote.company);
                    break;
                }
            }
        }

        return companies;
    }

    private void saveRemoteIdsByCompany() {
        // Maps each company to the IDs of its remotes
        Map<String, List<String>> map = new HashMap<>();

        List<String> companies = store.getSorterCompanies();
        for (String company : companies) {
            // Each company's ID list follows load order. It holds at least one ID, because each
            // saved company was taken from a loaded remote.
            List<String> remoteIds = new ArrayList<>();

            for (RemoteInfo remote : remotes) {
                if (remote.company.equals(company)) {
                    remoteIds.add(remote.id);
                }
            }

            map.put(company, remoteIds);
        }

        store.saveRemotesByCompany(map);
    }
	
	/**
	 * Scans the in-memory list, so it sees only remotes loaded by init and never the blank one.
	 */
	public boolean hasRemote(String remote) {
        for (RemoteInfo info : remotes) {
            if (info.id.equals(remote))
                return true;
        }
        return false;
    }
    
    
    //==========================================================================
    // Retrieving remote info
    //==========================================================================

    public List<String> getCategories() {
        return store.getSorterCategories();
    }

    List<String> getCompanies() {
        return store.getSorterCompanies();
    }

    public List<String> getCompaniesForCategory(String category) {
        // No category (no remote is tagged) lists every company, as findRemotes reads null as no
        // filter.
        if (category == null)
            return getCompanies();
        Map<String, List<String>> companiesMap = store.getCompaniesByCategory();
        // Gives null for a category that was not saved as a key.
        return companiesMap.get(category);
    }

    public List<RemoteInfo> findRemotes(String category, String company) {
        long t = System.currentTimeMillis();

        // Find the Remote IDs that fit this company
        Map<String, List<String>> compToRemote = store.getRemotesByCompany();
        // The company must be one saved by saveRemoteIdsByCompany, since the loop walks its list
        // directly.
        List<String> relevantRemoteIds = compToRemote.get(company);
        List<RemoteInfo> remotes = new ArrayList<>();

        // Search for remotes that match the criteria
        for (String id : relevantRemoteIds) {
            Analytics.log("trying to load the remote id: " + id + " from company: " + company + " and category: " + category);
            RemoteInfo remote = remoteProvider.getRemoteInfo(id);
            // A remote qualifies when no category is given, when its tags contain the category, or
            // when it is untagged. For category tv, tags [] and [tv] pass and [audio] does not.
            if (category == null || remote.tags.contains(category) || remote.tags.isEmpty()) {
                remotes.add(remote);
            }
        }

        // Add blank remote to the UI as well
        remotes = addBlankRemote(remotes);

        System.out.println("timer shared prefs: " + (System.currentTimeMillis() - t));
        return remotes;
    }

    private List<RemoteInfo> addBlankRemote(List<RemoteInfo> remotes) {
        // The blank remote goes last, and only when the provider has it, whatever the category or
        // company.
        RemoteInfo info = remoteProvider.getRemoteInfo("blank_remote");
        if (info != null)
            remotes.add(info);

        return remotes;
    }

}
