// Stand-in for yarolegovich DiscreteScrollView (not served): a horizontal RecyclerView that snaps one item to the centre.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The carousel: one item at a time, snapped to the centre; listeners hear which item is current
 * whenever scrolling settles.
 */
public class DiscreteScrollView extends RecyclerView {

    private final LinearLayoutManager layout;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnItemChangedListener> listeners = new ArrayList<>();
    private int currentItem;

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layout);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    View snapped = snapHelper.findSnapView(layout);
                    if (snapped != null) {
                        setCurrent(getChildAdapterPosition(snapped));
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void setCurrent(int position) {
        if (position == NO_POSITION || position == currentItem) return;
        currentItem = position;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (OnItemChangedListener listener : listeners) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void scrollToPosition(int position) {
        currentItem = position;
        super.scrollToPosition(position);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        listeners.add(listener);
    }

    public void removeItemChangedListener(OnItemChangedListener<?> listener) {
        listeners.remove(listener);
    }

    /**
     * Kept for the API; the snap scroll uses the platform's speed.
     */
    public void setItemTransitionTimeMillis(int millis) {
    }

    /**
     * This only sets RecyclerView's view cache size, so no extra items are laid out off screen; in
     * the library, the value is the number of items its layout manager lays out beyond the visible
     * ones.
     */
    public void setOffscreenItems(int items) {
        setItemViewCacheSize(items);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfiniteScrollAdapter) {
            scrollToPosition(((InfiniteScrollAdapter) adapter).getCenter());
        } else {
            currentItem = 0;
        }
    }
}
