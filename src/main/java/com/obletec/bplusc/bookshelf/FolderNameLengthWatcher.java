/*
 * Watches the folder name field of the popup and, after each edit, shows the max-length toast once
 * the name reaches 10 characters. The text is not cut; the toast only warns.
 */
package com.obletec.bplusc.bookshelf;

import android.text.Editable;
import android.text.TextWatcher;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class FolderNameLengthWatcher implements TextWatcher {
    final FolderPopupWindow shelf;

    FolderNameLengthWatcher(FolderPopupWindow folder) {
        this.shelf = folder;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String str = this.shelf.nameEdit.getText().toString();
        // The check reads the field rather than the editable passed in, and runs again on every
        // later edit at or past 10 characters, deletions included.
        if ((str != null) && (str.length() >= 10)) {
            ToastUtil.showToastWithDuration(this.shelf.context,
                    this.shelf.context.getResources().getString(R.string.local_folder_name_max_text), 1);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
