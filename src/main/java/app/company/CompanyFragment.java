/*
 * Shows the searchable company list for the category last stored in AppPrefs, sorted with the
 * default label appended, once the base class calls onAppReady. A tap runs two Handler steps 220
 * ms apart: hide the keyboard, then read the company from the tapped view's tag, log it, store it
 * as the last company and tell the host activity, which must implement RemoteCallback. The
 * instance is retained across configuration changes, so onDestroyView drops views, pending steps
 * and state, and ready stays false until onAppReady runs again.
 */
package app.company;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.prefs.AppPrefs;
import app.remote.AnalyticsEvents;
import app.remote3.BaseFragment;
import app.remote3.RemoteCallback;
import app.remote7.AppIds;
import app.remote7.AppStrings;
import app.remote7.LayoutRes;
import app.remote7.RemoteManager;

public class CompanyFragment extends BaseFragment implements OnCompanyClickListener {
    private CompanyAdapter adapter;
    private List<String> companies;
    RemoteCallback callbacks;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private Handler handler;
    String selectedCompany;
    private View rootView;
    private boolean ready;

    /**
     * Clears the adapter's static rows before notifying, so any attached RecyclerView is told of
     * an empty list.
     */
    private void releaseViews() {
        if (CompanyAdapter.companies != null) {
            CompanyAdapter.companies.clear();
        }
        if (!(recyclerView == null || recyclerView.getAdapter() == null)) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        adapter = null;
    }

    final void hideKeyboard() {
        // Nothing is hidden when no view has focus; needs an attached activity.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initUi() {
        // Order matters: the adapter must hold the companies list before showCompanies fills that
        // same list in place, and search text changes call getAdapter().filter, which needs the
        // adapter set.
        setupRecycler();
        setupSearch();
        showCompanies(RemoteManager.getInstance().getCompaniesForCategory(AppPrefs.getInstance().getLastCategory()));
        callbacks.onScreenShown("company_select_frag");
    }

    private void setupSearch() {
        searchView = (SearchView) rootView.findViewById(AppIds.companySearchView);
        new SearchViewBinder().bindSearchView(this, searchView);
    }

    @Override
    protected void onAppReady() {
        // Set first, because showCompanies in initUi does nothing while ready is false; companies
        // must exist before setupRecycler hands it to the adapter.
        ready = true;
        companies = new ArrayList();
        // Bound to the current thread's looper; both click steps are posted here.
        handler = new Handler();
        initUi();
    }

    public void showCompanies(List<String> list) {
        // Calls before onAppReady or after onDestroyView are dropped.
        if (ready) {
            companies.clear();
            // sortCompanies reorders the caller's list in place before it is copied. Example:
            // Zeta, Acme becomes Acme, Zeta, then the default label is added last.
            companies.addAll(sortCompanies(list));
            companies.add(getResources().getString(AppStrings.defaultCompanyLabel));
        }
    }

    public void setupRecycler() {
        Log.d("testZone", "setup recycler view for companies");
        recyclerView = (RecyclerView) rootView.findViewById(AppIds.companyRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CompanyAdapter(getActivity(), companies);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onAttach(Context context) {
        // Throws ClassCastException if the host activity does not implement RemoteCallback.
        callbacks = (RemoteCallback) getActivity();
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        tag = getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so view references are released in
        // onDestroyView.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        releaseViews();
        rootView = null;
        searchView = null;
        recyclerView = null;
        ready = false;
        // A pick still delayed would run on a fragment without its view or activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        selectedCompany = null;
        adapter = null;
        super.onDestroyView();
    }

    private Collection<? extends String> sortCompanies(List<String> list) {
        // Natural String order, which is case-sensitive: "acme" sorts after "Zeta".
        Collections.sort(list);
        return list;
    }

    public CompanyAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.companySelectFragment, container, false);
        return rootView;
    }

    @Override
    public void onCompanyClicked(View view, int position) {
        // The position is unused; the company comes from the view's tag when the second step runs.
        handler.postDelayed(new HideKeyboardAction(this, view), 220);
    }

    static class HideKeyboardAction implements Runnable {
        /**
         * Strong references to the fragment and the tapped view, held until the steps run or are
         * removed.
         */
        final CompanyFragment fragment;
        final View view;

        @Override
        public void run() {
            fragment.hideKeyboard();
            // The fragment's handler, so onDestroyView drops this step too; it runs only while the
            // view exists, so the handler is set.
            fragment.handler.postDelayed(new SelectCompanyAction(this), 220);
        }

        HideKeyboardAction(CompanyFragment fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }

        static class SelectCompanyAction implements Runnable {
            final HideKeyboardAction action;

            @Override
            public void run() {
                // The tag is the row label set in onBindViewHolder.
                action.fragment.selectedCompany = action.view.getTag().toString();
                AnalyticsEvents.logEvent(action.fragment.getActivity(), "company_selected", AnalyticsEvents.companyBundle(action.fragment.selectedCompany));
                AppPrefs.getInstance().setLastCompany(action.fragment.selectedCompany);
                // Choosing the default label ends the flow through onRemoteNotListed instead of opening a
                // remote.
                if (action.fragment.selectedCompany.equals(action.fragment.getString(AppStrings.defaultCompanyLabel))) {
                    action.fragment.callbacks.onRemoteNotListed();
                } else {
                    // The category is read again from AppPrefs at selection time.
                    action.fragment.callbacks.onCompanyChosen(action.fragment.selectedCompany, AppPrefs.getInstance().getLastCategory());
                }
            }

            SelectCompanyAction(HideKeyboardAction action) {
                this.action = action;
            }
        }
    }
}
