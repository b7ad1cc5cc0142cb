/*
 * Marks the saved sort choice in SortDialog's list: it reads the sort type from LoginPreferences
 * and treats an empty value as "0".
 */
package com.obletec.bookshelf.dialog;

import android.view.View;
import android.widget.ImageView;

import com.obletec.bookshelf.R;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;

final class SelectSavedSortTask implements Runnable {
    final SortDialog dialog;

    SelectSavedSortTask(SortDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Runs after layout and expects the row at the saved sort position to be laid out.
     */
    @Override
    public final void run() {
        this.dialog.savedSortType = LoginPreferences.getSortType();
        if (StringUtils2.isEmpty(this.dialog.savedSortType)) {
            // The value is parsed below as a row index, so it must be a digit string below the
            // number of laid-out rows; for "2", the third row gets its check image and checked
            // state.
            this.dialog.savedSortType = "0";
        }
        ((ImageView) this.dialog.sortListView.getChildAt(Integer.parseInt(this.dialog.savedSortType)).findViewById(R.id.bookshelf_item_check_img)).setVisibility(View.VISIBLE);
        this.dialog.sortListView.setItemChecked(Integer.parseInt(this.dialog.savedSortType), true);
    }
}
