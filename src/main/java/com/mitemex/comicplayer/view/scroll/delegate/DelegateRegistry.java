package com.mitemex.comicplayer.view.scroll.delegate;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mitemex.comicplayer.page.ComicPage;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * The delegates of a comic view by view type: the first registered delegate that accepts an item
 * gives its view type, and creates, binds and recycles its holders.
 */
public final class DelegateRegistry {

    private final SparseArray<DelegateAdapter> delegates = new SparseArray<>();
    /** View type each holder was created for, so it is recycled by the same delegate. */
    private final WeakHashMap<DelegateViewHolder, Integer> holderTypes = new WeakHashMap<>();
    /** View types in the order they were first registered. */
    private final List<Integer> registrationOrder = new ArrayList<>();

    /** Returns this registry, so registrations can be chained. A type registered again is replaced. */
    public final DelegateRegistry registerDelegate(int viewType, DelegateAdapter delegate) {
        if (delegates.indexOfKey(viewType) < 0) {
            registrationOrder.add(viewType);
        }
        delegates.put(viewType, delegate);
        return this;
    }

    /** -1 when no delegate accepts the item. */
    public final int getItemViewType(ComicPage item, int position) {
        for (int viewType : registrationOrder) {
            if (delegates.get(viewType).accepts(item)) {
                return viewType;
            }
        }
        return -1;
    }

    /** Throws IllegalStateException for a view type with no delegate. */
    public final DelegateViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        DelegateAdapter delegate = delegates.get(viewType);
        if (delegate == null) {
            throw new IllegalStateException("No delegate for view type " + viewType);
        }
        DelegateViewHolder holder = delegate.createViewHolder(parent, inflater);
        holderTypes.put(holder, viewType);
        // the view pool (ScrollComicView's ViewRecycler) files a holder under its position, read as its view type
        holder.setPosition(viewType);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public final void bindViewHolder(ComicPage item, int position, DelegateViewHolder holder) {
        DelegateAdapter delegate = delegates.get(getItemViewType(item, position));
        if (delegate != null) {
            delegate.bindViewHolder(item, holder);
        }
    }

    @SuppressWarnings("unchecked")
    public final void onViewRecycled(int position, DelegateViewHolder holder) {
        Integer viewType = holderTypes.get(holder);
        DelegateAdapter delegate = viewType == null ? null : delegates.get(viewType);
        if (delegate != null) {
            delegate.onViewRecycled(holder);
        }
    }
}
