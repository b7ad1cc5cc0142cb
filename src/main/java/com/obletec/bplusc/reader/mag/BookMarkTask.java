/*
 * Login callback that toggles the bookmark on the current page. When offline it only shows the
 * network error toast. When online and the current page already has the user's bookmark, it
 * records the current page as deleteBookmarkPage, removes the bookmark and refreshes the bookmark
 * state; otherwise it adds a bookmark.
 */
package com.obletec.bplusc.reader.mag;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class BookMarkTask extends LoginCallback
{
    BookMarkTask(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void execute()
    {
        if (!NetworkMonitor.getInstance().isConnected())
        {
            ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }
        else
        {
            String tag = reader.tag;
                new StringBuilder("mBookMarkAgent, isCurrentPageUserBookMarkAdded = ").append(reader.isCurrentPageUserBookMarkAdded());
            
            if (reader.isCurrentPageUserBookMarkAdded())
            {
                if (reader.pageView != null)
                {
                    // If pageView is null, deleteBookmarkPage keeps whatever value it held before.
                    reader.deleteBookmarkPage = reader.pageView.getCurrentPage();
                }
                
                reader.removeBookmark();
                reader.updateBookmarkState();
            }
            else
            {
                reader.addBookmark();
            }            
        }
    }
}
