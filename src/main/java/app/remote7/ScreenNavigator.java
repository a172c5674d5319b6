package app.remote7;

import android.util.Log;

import app.prefs.AppPrefs;
import app.remote4.RemoteConfigManager;

import com.welvazo.generalremotelib.remotes.RemoteObj;

class ScreenNavigator {

    //==========================================================================
    // Interface - responsible for opening screens
    //==========================================================================

    interface NavigationCallback {
        /**
         * The remote passed in is the last used one, or null when it no longer exists.
         */
        void onCategorySelected(RemoteObj obj);
        void onCompanySelected(String category, RemoteObj obj);
        void onRemoteSelected(String company, String category, RemoteObj obj);
        RemoteConfigManager getRemoteProvider();
    }

    //==========================================================================
    // Fields
    //==========================================================================

    private final AppPrefs prefs;
    private final NavigationCallback callback;
    private boolean handled;


    //==========================================================================
    // Constructor
    //==========================================================================

    ScreenNavigator(AppPrefs prefs, NavigationCallback callback) {
        this.prefs = prefs;
        this.callback = callback;
    }


    //==========================================================================
    // Navigation logic
    //==========================================================================

    /** Returns the tag of the first screen to display. */
    String getNextScreen() {
        RemoteManager remoteManager = RemoteManager.getInstance();

        // If more than one category, go to the first screen
        int numCats = remoteManager.getCategories().size();
        int numComps = remoteManager.getCompanies().size();

        // Several categories open the category list; with one category but several companies, the
        // company list; otherwise straight to the remotes.
        if (numCats > 1)
            return "category_select_frag";

        // If there is only one category, go to the company screen
        if (numComps > 1)
            return "company_select_frag";

        // Otherwise, go to the remote screen
        return "remote_select_frag";
    }

    /** Will navigate to the next screen, according to navigation logic.
     * @return Tag of the next screen, or NULL if the screen was already
     * handled or the tag is unknown. */
    String handleScreen(String tag) {
        // Only the first call per navigator does anything; later calls return null so a screen is
        // not opened twice.
        if (handled)
            return null;
    
        handled = true;
    
        String lastTv = AppPrefs.getInstance().getCurrentTV();
        System.out.println("last tv: " + lastTv);
        if (lastTv != null) {
            callback.getRemoteProvider().reportStatus(lastTv);
        }

        // Open last screen
        RemoteObj lastRemote = validRemote(prefs.getLastRemote());
        return dispatchScreen(tag, lastRemote);
    }

    private RemoteObj validRemote(RemoteObj remote) {
        if (remote == null)
            return null;

        if (remote.getRemoteId() == null)
            return null;

        if (!RemoteManager.getInstance().hasRemote(remote.getRemoteId()))
            return null;
        
        return remote;
    }

    private String dispatchScreen(String tag, RemoteObj lastRemote) {
        RemoteManager remoteManager = RemoteManager.getInstance();

        switch (tag) {
            case "category_select_frag":
                callback.onCategorySelected(lastRemote);
                return "category_select_frag";

            case "company_select_frag":
                // With no tagged remote there is no category; null stands for none.
                String onlyCategory = remoteManager.getCategories().isEmpty() ? null : remoteManager.getCategories().get(0);
                callback.onCompanySelected(onlyCategory, lastRemote);
                return "company_select_frag";

            case "remote_select_frag":
                // The company list must hold at least one entry here, or get(0) throws. With no
                // category the null category lists the company's remotes unfiltered.
                String onlyCompany = remoteManager.getCompanies().get(0);
                String onlyCategory2 = remoteManager.getCategories().isEmpty() ? null : remoteManager.getCategories().get(0);

                // Store the only category and company as the last selection
                prefs.setLastCategory(onlyCategory2);
                prefs.setLastCompany(onlyCompany);

                Log.d("kim screenController",
                        "category: " + onlyCategory2
                                + " company: " + onlyCompany);
                callback.onRemoteSelected(onlyCompany, onlyCategory2, lastRemote);
                return "remote_select_frag";
        }

        // An unknown tag opens nothing.
        return null;
    }

}
