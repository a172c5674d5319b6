// Stand-in for yarolegovich DiscreteScrollView's InfiniteScrollAdapter (not served): repeats the wrapped adapter's items endlessly.
package com.yarolegovich.discretescrollview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the wrapped adapter's items over and over in both directions; the carousel starts at a
 * centre position that is a multiple of the real count, so it shows the first item.
 */
public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private static final int CENTER = Integer.MAX_VALUE / 2;
    private final RecyclerView.Adapter<T> wrapped;

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    public int getRealItemCount() {
        return wrapped.getItemCount();
    }

    public int getRealPosition(int position) {
        int count = getRealItemCount();
        return count == 0 ? 0 : position % count;
    }

    int getCenter() {
        int count = getRealItemCount();
        return count <= 1 ? 0 : CENTER - CENTER % count;
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        wrapped.onBindViewHolder(holder, getRealPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(getRealPosition(position));
    }

    @Override
    public int getItemCount() {
        int count = getRealItemCount();
        return count <= 1 ? count : Integer.MAX_VALUE;
    }
}
