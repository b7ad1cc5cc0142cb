package com.mitemex.comicplayer.view.scroll.delegate;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Delegate that creates, binds and recycles {@link DelegateViewHolder}s for one kind of item.
 */

public interface DelegateAdapter<T, VH extends DelegateViewHolder> {

    /**
     * Create {@link DelegateViewHolder} associated with this adapter
     */
    VH createViewHolder(ViewGroup parent, LayoutInflater inflater);

    /**
     * Bind data {@param item} to the {@param holder}
     */
    void bindViewHolder(T item, VH holder);

    /**
     * Recycle the view
     */
    void onViewRecycled(VH holder);

    /**
     * Check whether this delegate handles the given {@param item}
     */
    boolean accepts(Object item);

}
