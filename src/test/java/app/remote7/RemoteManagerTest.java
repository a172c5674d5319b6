/*
 * Checks how RemoteManager groups remotes into categories and companies when fed three catalogue
 * names through an anonymous RemoteConfigManager that answers getRemoteInfo from a map. One remote
 * has an empty tags value, and the assertions show that it adds no category of its own yet puts
 * its company under each category in turn.
 */
package app.remote7;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.remote4.RemoteConfigManager;
import remotedata.RemoteInfo;
import settings.RemoteSettings;

@RunWith(RobolectricTestRunner.class)
public class RemoteManagerTest {

    /** A catalogue entry with the company and tags given. */
    private static RemoteInfo remote(String name, String company, String tags) {
        // The name doubles as the first two RemoteInfo arguments; no other settings are given.
        Map<String, String> values = new HashMap<>();
        values.put("company", company);
        values.put("tags", tags);
        return new RemoteInfo(name, name, null, new RemoteSettings(values));
    }

    @Test
    public void aCompanyWithOnlyUntaggedRemotesIsListedUnderEveryCategory() {
        final Map<String, RemoteInfo> catalogue = new HashMap<>();
        catalogue.put("tcl_tv_1", remote("tcl_tv_1", "TCL", "tv"));
        catalogue.put("lg_ac_1", remote("lg_ac_1", "LG", "ac"));
        catalogue.put("acme_1", remote("acme_1", "Acme", ""));
        // Only getRemoteInfo is overridden, so each lookup the manager makes here is answered from
        // the map.
        RemoteConfigManager provider = new RemoteConfigManager(null) {
            @Override
            public RemoteInfo getRemoteInfo(String name) {
                return catalogue.get(name);
            }
        };
        RemoteManager manager = RemoteManager.getInstance();
        // initStore with a live activity comes before init on the shared singleton.
        manager.initStore(Robolectric.buildActivity(Activity.class).setup().get());
        manager.init(new ArrayList<>(Arrays.asList("tcl_tv_1", "lg_ac_1", "acme_1")), provider);

        assertEquals(Arrays.asList("tv", "ac"), manager.getCategories());
        // findRemotes lists the untagged remote under either category, so its company shows in both.
        assertEquals(Arrays.asList("TCL", "Acme"), manager.getCompaniesForCategory("tv"));
        assertEquals(Arrays.asList("LG", "Acme"), manager.getCompaniesForCategory("ac"));
    }
}
