package com.obletec.bplusc.recentlyread;

import android.view.View;

import com.obletec.bplusc.daoframework.BookRecord;

/**
 * A long press on the book of the recently read block opens its book menu.
 */
final class ItemLongClickListener implements View.OnLongClickListener {
    final RecentlyReadBlock block;

    ItemLongClickListener(RecentlyReadBlock block) {
        this.block = block;
    }

    @Override
    public final boolean onLongClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof BookRecord) {
            block.showBookDialog((BookRecord) tag);
            return true;
        }
        return false;
    }
}
