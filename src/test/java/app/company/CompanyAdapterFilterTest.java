/*
 * Checks that CompanyAdapter.filter narrows the shared static companies list by a case-insensitive
 * match, keeps the default label at the end, and restores the full original order on an empty
 * query.
 */
package app.company;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.remote7.AppStrings;

@RunWith(RobolectricTestRunner.class)
public class CompanyAdapterFilterTest {

    @Test
    public void searchKeepsMatchingCompaniesWithTheDefaultLastAndAnEmptyQueryRestoresAll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String other = activity.getString(AppStrings.defaultCompanyLabel);
        CompanyAdapter adapter = new CompanyAdapter(activity,
                new ArrayList<>(Arrays.asList("Samsung", other, "LG", "Sony")));

        // "SO" matches one name regardless of case, and the default label follows it, so the count
        // is 2.
        adapter.filter("SO");
        assertEquals(Arrays.asList("Sony", other), CompanyAdapter.companies);
        assertEquals(2, adapter.getItemCount());

        adapter.filter("s");
        assertEquals(Arrays.asList("Samsung", "Sony", other), CompanyAdapter.companies);

        // An empty query brings back all four entries in their first order, with the default label
        // second again.
        adapter.filter("");
        assertEquals(Arrays.asList("Samsung", other, "LG", "Sony"), CompanyAdapter.companies);
    }
}
