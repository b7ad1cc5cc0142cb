/*
 * Login callback that opens a web page for the current content. Without a network it only shows a
 * long error toast. With one it builds an intent for CommonWebPage on the reader's static
 * sContext, passes a URL that PaperUtils builds from the constant 7 and the reader's contentId,
 * adds the bookstore title id as the right icon, and starts the intent from the reader.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class OpenBookstoreTask
    extends LoginCallback 
{

    final ComicReaderWebp reader;
    
    
    OpenBookstoreTask( ComicReaderWebp reader )
    {
        this.reader = reader;
    }
    
    
    @Override
    public void execute()
    {
        if (!NetworkMonitor.getInstance().isConnected()) 
        {
            ToastUtil.showAppToastWithDuration(reader
                    .getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
        }
        else 
        {
            Intent intent = new Intent(ComicReaderWebp.sContext,
                    CommonWebPage.class);
            intent.putExtra("URL", PaperUtils.buildUrl(
                    7, reader.contentId));
            intent.putExtra("right_icon",
                    CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            reader.startActivity(intent);
        }
    }
    
    
}
