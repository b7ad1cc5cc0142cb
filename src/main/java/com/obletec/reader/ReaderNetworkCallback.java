/*
 * Reacts to a network availability check. Online loads content from the network; offline shows the
 * load error and a network toast only while the reader is waiting for network, and stays silent
 * otherwise.
 */
package com.obletec.reader;

import android.widget.Toast;

import com.obletec.reader.callback.ResultCallback;
import com.obletec.utils.ToastUtil;

final class ReaderNetworkCallback implements ResultCallback
{
    final BookReader reader;
    
    ReaderNetworkCallback( final BookReader bookReader )
    {
        reader = bookReader;
    }
    
    @Override
    public final void onResult( final boolean isNetAvailable )
    {
        if( isNetAvailable )
        {
            reader.loadOnline();
        }
        else if( reader.waitingForNetwork )
        {
            reader.showLoadError();
            ToastUtil.showToastWithDuration( reader, reader.getString( R.string.network_error_hint ), Toast.LENGTH_LONG );
        }
    }
}
