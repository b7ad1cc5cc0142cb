/*
 * Gives callers one entry point for per-type view delegates: it owns a DelegateRegistry and a
 * single LayoutInflater built from the given context. Registration, holder creation, binding,
 * recycling and view-type lookup are all forwarded to the registry unchanged. createViewHolder is
 * the only call that adds anything, the shared inflater. Delegates are chosen inside the registry,
 * so getItemViewType and createViewHolder must agree through it on the same type numbers.
 */
package com.mitemex.comicplayer.view.scroll.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mitemex.comicplayer.page.ComicPage;

public final class DelegateManager {

    private DelegateRegistry registry;
    private LayoutInflater inflater;

    public DelegateManager(Context context) {
        // The inflater is built once from the constructor's context and reused for every holder
        // the registry creates.
        inflater = LayoutInflater.from(context);
        registry = new DelegateRegistry();
    }

    /**
     * Create the view holder for the given view type
     */
    public final DelegateViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Every delegate inflates through this one inflater, so every item view uses the same
        // context and theme.
        return registry.createViewHolder(parent, viewType, inflater);
    }

    public final DelegateRegistry registerDelegate(int itemViewType, @NonNull DelegateAdapter delegate) {
       return registry.registerDelegate(itemViewType, delegate);
    }

    /**
     * Bind item and viewHolder
     */
    public final void bindViewHolder(@NonNull ComicPage item, int position, @NonNull DelegateViewHolder holder) {
        registry.bindViewHolder(item, position, holder);
    }

    /**
     * Recycle the view
     */
    public final void onViewRecycled(int position, @NonNull DelegateViewHolder holder) {
        registry.onViewRecycled(position, holder);
    }

    /**
     * Get itemViewType of a particular item at position from the data source
     */
    public final int getItemViewType(@NonNull ComicPage item, int position) {
        return registry.getItemViewType(item, position);
    }

    public final LayoutInflater getInflater() {
        return inflater;
    }
}
