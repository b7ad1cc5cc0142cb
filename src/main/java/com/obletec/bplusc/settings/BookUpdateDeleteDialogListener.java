/*
 * Runs when the confirm button of the delete dialog is pressed for a long-pressed row. It
 * dismisses the dialog and records the row position on the activity. It then sends a
 * cancel-subscription request for that entry's content id through the activity's presenter. The
 * presenter is created on first use with request code 201 and the activity's request callback, and
 * is reused afterwards.
 */
package com.obletec.bplusc.settings;

import android.os.Bundle;

import com.obletec.bplusc.presenter.model.setting.BookUpdateList;
import com.obletec.reader.presenter.PreSubscriptionBookPresenter;
import com.obletec.uilib.dialog.CommonReaderDialog;

final class BookUpdateDeleteDialogListener implements
        CommonReaderDialog.DialogClickListener
{

    final BookUpdateLongClickListener listener;

    final int position;

    BookUpdateDeleteDialogListener(BookUpdateLongClickListener listener,
            int position)
    {
        super();
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog)
    {
        dialog.dismiss();
        // The list may have shrunk while the dialog was open, so the stored position is checked
        // again before use.
        if (listener.activity.bookUpdateList.size() > position)
        {
            // 记录当前选定位置
            listener.activity.selectedPosition = position;
            // The position is stored on the activity before the request is sent, so the response
            // handler knows which row the cancel applies to.
            BookUpdateList bookUpdateReminderItem = (BookUpdateList) listener.activity.bookUpdateList.get(position);
            if (null != bookUpdateReminderItem)
            {
                // 取消预定
                if (null == listener.activity.preSubscriptionPresenter)
                {
                    // The presenter is created lazily, only once, and kept on the activity; 201 is
                    // the code the response comes back with.
                    listener.activity.preSubscriptionPresenter = new PreSubscriptionBookPresenter(201,
                            listener.activity.requestCallback, null);
                }
                Bundle bundle = new Bundle();
                bundle.putString("contentId", bookUpdateReminderItem.getContentID());
                bundle.putString("operationType", "1");// 1：取消预定
                bundle.putString("contType", "1");
                listener.activity.preSubscriptionPresenter.sendRequest(bundle);
                // The loading dialog opens after the request is sent and covers the wait for the
                // response.
                listener.activity.showLoadingDialog();
            }
        }
    }
}
