/*
 * Covers ScreenNavigator when the saved sorter categories are empty: the first screen then depends
 * only on how many companies are saved. The callback records each screen it is asked to open as
 * text, so the test can check both the returned screen tag and the arguments passed.
 */
package app.remote7;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welvazo.generalremotelib.remotes.RemoteObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPrefs;
import app.remote4.RemoteConfigManager;

@RunWith(RobolectricTestRunner.class)
public class ScreenNavigatorTest {

    @Test
    public void withNoTaggedRemoteTheCompaniesOrTheRemotesOpenWithNoCategory() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // RemoteManager's store is set up before RemoteSorterPrefs writes to the same activity's
        // preferences.
        RemoteManager.getInstance().initStore(activity);
        RemoteSorterPrefs store = new RemoteSorterPrefs(activity);
        // An empty category list stands for no tagged remote.
        store.saveSorterCategories(new ArrayList<>());
        List<String> opened = new ArrayList<>();
        ScreenNavigator.NavigationCallback callback = new ScreenNavigator.NavigationCallback() {
            @Override
            public void onCategorySelected(RemoteObj obj) {
                opened.add("categories");
            }

            @Override
            public void onCompanySelected(String category, RemoteObj obj) {
                opened.add("companies of " + category);
            }

            @Override
            public void onRemoteSelected(String company, String category, RemoteObj obj) {
                opened.add("remotes of " + company + " in " + category);
            }

            @Override
            public RemoteConfigManager getRemoteProvider() {
                return null;
            }
        };

        // With one company there is nothing to choose, so the navigator goes straight to remote
        // selection for TCL; the category comes through as null.
        store.saveSorterCompanies(new ArrayList<>(Arrays.asList("TCL")));
        ScreenNavigator one = new ScreenNavigator(AppPrefs.getInstance(), callback);
        assertEquals("remote_select_frag", one.handleScreen(one.getNextScreen()));
        // Two companies need a choice, giving the company screen.
        store.saveSorterCompanies(new ArrayList<>(Arrays.asList("LG", "TCL")));
        ScreenNavigator two = new ScreenNavigator(AppPrefs.getInstance(), callback);
        assertEquals("company_select_frag", two.handleScreen(two.getNextScreen()));
        // String concatenation writes the null category as "null".
        assertEquals(Arrays.asList("remotes of TCL in null", "companies of null"), opened);
        // and that company list holds every company
        assertEquals(Arrays.asList("LG", "TCL"), RemoteManager.getInstance().getCompaniesForCategory(null));
    }
}
