/*
 * Reacts to a yes/no result for the chapter-list view: true resends a pending note deletion, false
 * closes the loading dialog and, unless re-authentication failed, shows a long network-error
 * toast.
 */
package com.obletec.reader.ui.chapterlist;

import android.widget.Toast;

import com.obletec.reader.R;
import com.obletec.reader.callback.ResultCallback;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ToastUtil;

final class NetworkStateListener implements ResultCallback
{
    /**
     * ListView的引用
     */
    final private ChapterListViewBook book;
    
    NetworkStateListener(ChapterListViewBook book)
    {
        this.book = book;
    }
    
    @Override
    public final void onResult(boolean result)
    {
        // A true result resends the pending request, but only if a note delete was sent.
        if (result)
        {
            if (null != book.deleteNotePresenter)
            {
                book.deleteNotePresenter.reSendRequest();
            }
        }
        else
        {
            book.dismissLoadingDialog();
            // When re-authentication has failed, the toast is skipped, leaving only the dialog
            // dismissed.
            if (MainRouter.isReAuthFail(book.context))
            {
                return;
            }
            ToastUtil.showToastWithDuration(book.context, book.getResources().getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
        }
    }
}
