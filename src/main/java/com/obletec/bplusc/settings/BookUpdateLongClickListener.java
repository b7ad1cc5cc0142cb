/*
 * Handles a long press on the book-update list by asking the user to confirm deletion. The
 * dialog's confirm action is a BookUpdateDeleteDialogListener bound to the pressed position. The
 * activity's list is read here only for the bounds check.
 */
package com.obletec.bplusc.settings;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.web.R;

/**
 * ListView项长按Listener
 * 
 */
final class BookUpdateLongClickListener implements AdapterView.OnItemLongClickListener
{

    final BookUpdateReminderActivity activity;

    /**
     * 构造函数.
     * 
     * @param bookUpdateReminderActivity BookUpdateReminderActivity
     * 不进行任何操作.
     */
    BookUpdateLongClickListener(BookUpdateReminderActivity bookUpdateReminderActivity)
    {
        super();
        this.activity = bookUpdateReminderActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id)
    {
        // An out-of-range position opens no dialog, but the press is still reported as handled
        // below.
        if (position < activity.bookUpdateList.size())
        {
            int finalPosition = position;
            CommonDialogs.showFullDialog(activity.context, activity.getString(R.string.del_book_update_msg),
                    activity.getString(R.string.whether_to_del_the_book_update_msg), activity
                            .getString(R.string.button_delete), activity
                            .getString(R.string.button_cancel),
                    new BookUpdateDeleteDialogListener(this, finalPosition), null, null);
        }
        // Returning true marks the long press as consumed, so no ordinary item click follows it.
        return true;
    }
}
