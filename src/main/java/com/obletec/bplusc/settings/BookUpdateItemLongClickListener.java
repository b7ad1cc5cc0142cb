package com.obletec.bplusc.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.presenter.model.setting.BookUpdateList;
import com.obletec.reader.presenter.PreSubscriptionBookPresenter;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.web.R;

/**
 * A long press on a book of the update reminder list asks whether to cancel its reminder; on
 * yes the reminder is cancelled on the server (request 201), and BookUpdateRequestCallback takes
 * the book off the list.
 */
final class BookUpdateItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookUpdateReminderActivity activity;

    BookUpdateItemLongClickListener(BookUpdateReminderActivity bookUpdateReminderActivity) {
        this.activity = bookUpdateReminderActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        if (activity.bookUpdateList != null && position < activity.bookUpdateList.size()) {
            CommonDialogs.showFullDialog(activity.context, activity.getString(R.string.del_book_update_msg),
                    activity.getString(R.string.whether_to_del_the_book_update_msg),
                    activity.getString(R.string.button_delete), activity.getString(R.string.button_cancel),
                    new CommonReaderDialog.DialogClickListener() {
                        @Override
                        public void onClick(CommonReaderDialog dialog) {
                            dialog.dismiss();
                            cancelReminder(position);
                        }
                    }, null, null);
        }
        return true;
    }

    final void cancelReminder(int position) {
        // The list may have changed while the dialog was open.
        if (activity.bookUpdateList == null || activity.bookUpdateList.size() <= position) {
            return;
        }
        activity.selectedPosition = position;
        BookUpdateList item = activity.bookUpdateList.get(position);
        if (item == null) {
            return;
        }
        if (activity.preSubscriptionPresenter == null) {
            activity.preSubscriptionPresenter = new PreSubscriptionBookPresenter(201,
                    activity.requestCallback, null);
        }
        Bundle bundle = new Bundle();
        bundle.putString("contentId", item.getContentID());
        bundle.putString("operationType", "1"); // 1：取消预定
        bundle.putString("contType", "1");
        activity.preSubscriptionPresenter.sendRequest(bundle);
        activity.showLoadingDialog();
    }
}
