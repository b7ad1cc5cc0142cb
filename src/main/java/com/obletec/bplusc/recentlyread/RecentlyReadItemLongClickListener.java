/*
 * Long-press handler for the recently-read list: shows the bottom dialog and stores the
 * header-adjusted row as selectedPosition for the delete flow to read.
 */
package com.obletec.bplusc.recentlyread;

import android.view.View;
import android.widget.AdapterView;

final class RecentlyReadItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final RecentlyReadMore recentlyRead;

    RecentlyReadItemLongClickListener(RecentlyReadMore recentlyRead) {
        this.recentlyRead = recentlyRead;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        recentlyRead.showBottomDialog();
        // The first row of the list is its header
        int index = position > 0 ? position - 1 : position;
        recentlyRead.selectedPosition = index;
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
