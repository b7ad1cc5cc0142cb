/*
 * Forwards the timeout dialog's confirm action to BookUpdateReminderActivity.handleDialogConfirm,
 * passing the activity this callback was built with; it keeps no other state.
 */
package com.obletec.bplusc.settings;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class BookUpdateDialogCallback implements
        TimeoutDialogManager.ShowListener
{

    final BookUpdateReminderActivity activity;

    /**
     * 构造函数.
     * 
     * @param bookUpdateReminderActivity BookUpdateReminderActivity
     * 不进行任何操作.
     */
    BookUpdateDialogCallback(
            BookUpdateReminderActivity bookUpdateReminderActivity)
    {
        this.activity = bookUpdateReminderActivity;
    }

    @Override
    public final void onConfirm()
    {
        BookUpdateReminderActivity.handleDialogConfirm(activity);
    }
}
