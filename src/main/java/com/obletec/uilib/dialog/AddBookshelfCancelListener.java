/*
 * Handles the decline button of the add-to-bookshelf dialog. It applies the checkbox to a stored
 * preference, closes the dialog, then reports false to the caller.
 */
package com.obletec.uilib.dialog;

import android.widget.CheckBox;

import com.obletec.utils.preferences.AppPreferences;

final class AddBookshelfCancelListener implements CommonReaderDialog.DialogClickListener
{
    AddBookshelfCancelListener(CheckBox checkBox, AddBookshelfDialog.ResultCallback callback)
    {
        this.checkBox = checkBox;
        this.callback = callback;
    }

    public final void onClick(CommonReaderDialog dialog)
    {
        // A ticked checkbox turns the back-read preference off; an unticked one leaves the
        // preference as it was.
        if (checkBox.isChecked())
        {
            AppPreferences.setBackReadSetting(false);
        }
        dialog.dismiss();

        // The callback is optional; with null the choice is simply not reported.
        if (callback != null)
        {
            callback.onChoice(false);
        }
    }

    final CheckBox checkBox;
    final AddBookshelfDialog.ResultCallback callback;
}
