/*
 * Acts only on message code 0 and only while a hide-tools task is set, hiding the toolbar popup;
 * every other message is ignored.
 */
package com.obletec.reader;

import android.os.Handler;
import android.os.Message;

final class ReaderMessageHandler extends Handler
{
    final BookReader reader;
    
    ReaderMessageHandler( final BookReader bookReader )
    {
        reader = bookReader;
    }
    
    @Override
    public final void handleMessage( final Message msg )
    {
        if( ( reader.hideToolsTask != null ) && ( msg.what == 0 ) )
        {
            reader.toolsBar.hidePopup();
        }
    }
}
