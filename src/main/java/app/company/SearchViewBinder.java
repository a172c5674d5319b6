/*
 * Styles the SearchView's internal text field, found by its platform id name, with a font loaded
 * from the app's assets, clears the query without submitting, and wires text changes to the
 * fragment's adapter filter. Submitting does nothing beyond consuming the event.
 */
package app.company;

import android.graphics.Typeface;
import android.widget.SearchView;
import android.widget.TextView;

class SearchViewBinder {
    SearchViewBinder() {
    }

    void bindSearchView(CompanyFragment companyFragment, SearchView searchView) {
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchText = (TextView) searchView.findViewById(id);
        searchText.setTypeface(Typeface.createFromAsset(companyFragment.getActivity().getAssets(), "varela.ttf"));
        searchView.setQuery("", false);
        searchView.setOnQueryTextListener(createQueryListener(companyFragment));
    }
    private SearchView.OnQueryTextListener createQueryListener(CompanyFragment fragment){
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // The adapter is looked up on every change, so filtering follows the fragment's
                // current adapter.
                fragment.getAdapter().filter(query);
                return true;
            }
        };
    }
}
