package com.obletec.bplusc.bookshelf;

import android.view.View;

/**
 * The folder row of a scan result opens the file type choice (all, txt, epub, umd) below it;
 * the chosen type filters the list that the scan found.
 */
final class FolderLayoutClickListener implements View.OnClickListener {

    final LocalFileActivity activity;

    FolderLayoutClickListener(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.selectionHelper != null && activity.selectionHelper.isShowing()) {
            activity.selectionHelper.dismiss();
            return;
        }
        activity.selectionHelper = new FileStylePopupWindow(activity.context, activity, activity.fileItems);
        activity.selectionHelper.showAsDropDown(view);
    }
}
