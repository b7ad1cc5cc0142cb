/*
 * Handles the confirm button of the add-to-bookshelf dialog. It applies the checkbox to the
 * back-read preference, records an analytics event, closes the dialog and reports true to the
 * optional callback.
 */
package com.obletec.uilib.dialog;

import android.content.Context;
import android.widget.CheckBox;

import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;

final class AddBookshelfConfirmListener implements CommonReaderDialog.DialogClickListener
{
    AddBookshelfConfirmListener(CheckBox checkBox, Context context, AddBookshelfDialog.ResultCallback callback)
    {
        this.checkBox = checkBox;
        this.context = context;
        this.callback = callback;
    }

    public final void onClick(CommonReaderDialog dialog)
    {
        if (checkBox.isChecked())
        {
            AppPreferences.setBackReadSetting(false);
        }

        // The event is recorded on every confirm, ticked or not, and before the dismiss.
        PerformanceTracker.trackEvent(context, "bookReader_backReaderPage_addBookShelf");
        dialog.dismiss();

        // The dialog is dismissed before this runs, so the callback sees it already closed.
        if (callback != null)
        {
            callback.onChoice(true);
        }
    }

    final CheckBox checkBox;
    final Context context;
    final AddBookshelfDialog.ResultCallback callback;
}
