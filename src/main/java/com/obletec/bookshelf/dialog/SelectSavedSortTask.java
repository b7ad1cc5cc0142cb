package com.obletec.bookshelf.dialog;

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
     * Runs after layout and expects at least two rows, because it reads child 1.
     */
    @Override
    public final void run() {
        ((ImageView) this.dialog.sortListView.getChildAt(1).findViewById(R.id.bookshelf_item_check_img)).setVisibility(0);
        // An empty saved sort type defaults to "0". The value must parse as an int and is used as
        // the list position to check.
        this.dialog.savedSortType = LoginPreferences.getSortType();
        if (StringUtils2.isEmpty(this.dialog.savedSortType)) {
            this.dialog.savedSortType = "0";
        }
        this.dialog.sortListView.setItemChecked(Integer.parseInt(this.dialog.savedSortType), true);
    }
}
