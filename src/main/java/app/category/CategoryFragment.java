/*
 * Shows the category grid and forwards the user's choice to the host activity. onAppReady creates
 * the shared items list, the handler and the host callback, then posts to the grid so its measured
 * height is known before the adapter is built. The adapter receives the same items list that
 * showCategories later refills from RemoteManager. A click waits 500 ms, saves the category as the
 * last one used and notifies the host. onDestroyView empties the shared list and drops the view
 * references.
 */
package app.category;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;

import app.prefs.AppPrefs;
import app.remote3.BaseFragment;
import app.remote3.RemoteCallback;
import app.remote7.AppIds;
import app.remote7.RemoteManager;
import app.remote7.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment {

    private List<String> items;
    private int gridHeight;
    private int verticalSpacing;
    private CategoryAdapter adapter;

    private RemoteCallback listener;
    private View rootView;

    private GridView gridView;
    private Handler handler;

    /**
     * The category comes from the tag CategoryAdapter set on the clicked cell. The 500 ms delay
     * runs through the handler created in onAppReady.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, long l) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String category = view.getTag().toString();
                    AppPrefs.getInstance().setLastCategory(category);
                    listener.onCategoryChosen(category);
                }
            }, 500);
        }
    };

    /**
     * Because setupGrid handed items to the adapter, clearing CategoryAdapter.categories empties
     * items too. Notifying the adapter lets the grid see the now-empty data.
     */
    private void clearAdapter(){
        if(CategoryAdapter.categories == null) return;
        CategoryAdapter.categories.clear();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
            adapter = null;
        }

    }

    private void loadCategories() {
        Log.d("test2_", "test2_");
        gridView = rootView.findViewById(AppIds.categoryGrid);
        // Posting runs after layout, so getHeight returns the measured height instead of 0. The
        // null check covers onDestroyView having run before the post executes.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                if(gridView == null) return;
                gridHeight = gridView.getHeight();
                verticalSpacing = gridView.getVerticalSpacing();
                // The adapter is built with the empty items list first. showCategories then fills
                // that list and redraws the grid.
                setupGrid();
                RemoteManager remoteManager = RemoteManager.getInstance();
                List<String> categories = remoteManager.getCategories();
                showCategories(categories);
                listener.onScreenShown("category_select_frag");
            }
        });
    }

    private void setupGrid() {
        // listener.getDatabase() supplies the RemoteConfigManager the adapter uses for icon
        // streams.
        adapter = new CategoryAdapter(getActivity(), items, listener.getDatabase());
        adapter.setSizes(gridHeight, verticalSpacing);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setTextFilterEnabled(true);
        Activity activity = getActivity();
        activity.registerForContextMenu(gridView);
    }

    @Override
    protected void onAppReady() {
        items = new ArrayList<>();
        handler = new Handler();
        // Throws ClassCastException if the host activity does not implement RemoteCallback.
        listener = (RemoteCallback) getActivity();
        loadCategories();
    }

    public void showCategories(List<String> categories) {
        Log.d("test1_", "test1_");
        // items is null until onAppReady runs, so earlier calls do nothing.
        if (items == null){
            return;
        }
        items.clear();
        items.addAll(categories);
        // invalidateViews makes the grid rebuild its children from the adapter, which picks up the
        // refilled shared list.
        gridView.invalidateViews();
        gridView.invalidate();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        tag = getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        // The fragment instance survives configuration changes, but onDestroyView still nulls the
        // views, so loadCategories must find the grid again.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        clearAdapter();
        rootView = null;
        gridView = null;
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.categoryFragment, container, false);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
