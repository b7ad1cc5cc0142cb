/*
 * Binds a list of items to row views inflated from one layout. getView gets a recycled or new
 * ViewHolder for the row, passes it with the item to the subclass's convert method, and returns
 * the holder's root view. Subclasses supply only convert.
 */
package com.obletec.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Common Adapter
 * 
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    
    /**
     * data items
     */
    public List<T> items;

    /**
     * context
     */
    public Context context;
    
    /**
     * layout inflater
     */
    protected LayoutInflater inflater;
    
    /**
     * Item Layout ID
     */
    protected final int layoutId;
    
    /**
     * constructor
     * 
     * @param ctx context
     * @param data data items
     * @param layoutId layout id
     */
    public CommonAdapter(final Context ctx, final List<T> data, final int layoutId) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(this.context);
        this.items = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // Unlike getItem, this reads items with no null check, so the list given to the
        // constructor must be non-null once the adapter is attached to a list.
        return items.size();
    }

    @Override
    public T getItem(final int position) {
        // Returns null when no list was given; an out-of-range position still throws from
        // List.get.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        // The row position doubles as its id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Reuses the holder kept in convertView's tag when Android recycles a row, otherwise
        // inflates layoutId afresh.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Called for every row, fresh or recycled, so it must set every view state the row shows, not
     * only the ones that differ from the layout defaults.
     */
    public abstract void convert(final ViewHolder holder, final T item, final int position);

}
