/*
 * Login callback that opens the bookstore detail page in CommonWebPage, or shows the network error
 * toast when offline. When online it builds the URL with PaperUtils.buildUrl from the constant 8
 * and the reader's contentId. It passes that URL as the "URL" extra, along with the bookstore
 * title icon id.
 */
package com.obletec.bplusc.reader.mag;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class BookstoreOpenTask extends LoginCallback
{
    BookstoreOpenTask(MagazineReader owner)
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
            // The intent's context is the static MagazineReader.instance, but startActivity is
            // called on the owning reader.
            Intent intent = new Intent(MagazineReader.instance, CommonWebPage.class);
            String detailUrl = PaperUtils.buildUrl(8, reader.contentId);
            intent.putExtra("URL", detailUrl);
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            reader.startActivity(intent);
        }
    }
}
