/*
 * Handles taps in SortDialog's list: shows the tapped row's check image, logs a PerformanceTracker
 * event for the position, closes the dialog and reports a sort type to the dialog's listener.
 */
package com.obletec.bookshelf.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bookshelf.R;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SortItemClickListener implements AdapterView.OnItemClickListener {
    final SortDialog dialog;

    SortItemClickListener(SortDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // Only the tapped row's check image is set visible here; no other row is changed.
        view.findViewById(R.id.bookshelf_item_check_img).setVisibility(View.VISIBLE);
        // Positions 0 to 3 map straight to sort types 0 to 3; any other position keeps 0 and logs
        // no event.
        int sortType = 0;
        switch (position) {
            case 0:
                PerformanceTracker.trackEvent(this.dialog.getContext(), "book_shelf_sort_item_click");
                break;
            case 1:
                PerformanceTracker.trackEvent(this.dialog.getContext(), "book_shelf_sort_pinyin_click");
                sortType = 1;
                break;
            case 2:
                PerformanceTracker.trackEvent(this.dialog.getContext(), "book_shelf_sort_local_import_click");
                sortType = 2;
                break;
            case 3:
                PerformanceTracker.trackEvent(this.dialog.getContext(), "book_shelf_sort_folder_click");
                sortType = 3;
                break;
        }
        // dismiss is called before the listener hears the choice.
        this.dialog.dismiss();
        // Without a listener, the tap only closes the dialog.
        if (this.dialog.listener != null) {
            this.dialog.listener.onSortSelected(sortType);
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
