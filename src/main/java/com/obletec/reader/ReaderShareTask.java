/*
 * Opens the share page for the current book once the device is online. With share info present, it
 * prepares sharing, takes the URL from that info and opens it through the action delegate. Offline
 * shows a network error toast; missing share info does nothing.
 */
package com.obletec.reader;

import com.obletec.utils.text.StringUtils2;

import android.widget.Toast;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.callback.ReaderTask;
import com.obletec.reader.readingnum.ReadingNumCache;
import com.obletec.utils.ToastUtil;

final class ReaderShareTask extends ReaderTask
{
    final BookReader reader;
    
    ReaderShareTask( final BookReader bookReader )
    {
        reader = bookReader;
    }
    
    @Override
    public final void execute()
    {
        if( !NetworkMonitor.getInstance().isConnected() )
        {
            ToastUtil.showToastWithDuration( reader, reader.getString( R.string.network_error_hint ), Toast.LENGTH_LONG );
        }
        else if( reader.shareInfo != null )
        {
            BookReader.prepareShare( reader );
            String imgUrl = reader.shareInfo.getShareUrl();
            // When isEmpty reports the share URL empty, it is replaced by
            // ReadingNumCache.CACHE_ROOT followed by the content id.
            if( StringUtils2.isEmpty( imgUrl ) )
            {
                imgUrl = ReadingNumCache.CACHE_ROOT + reader.contentId;
            }
            
            if( reader.actionDelegate != null )
            {
                reader.actionDelegate.openUrl( reader.context, imgUrl, false );
            }
        }
    }
}
