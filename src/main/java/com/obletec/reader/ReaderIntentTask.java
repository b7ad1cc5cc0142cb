/*
 * Refreshes the reader after first reloading the book, but only when a reload is pending and the
 * login state has changed.
 */
package com.obletec.reader;

import android.content.Intent;

import com.obletec.reader.callback.ReaderTask;

final class ReaderIntentTask extends ReaderTask
{
    final BookReader reader;
    
    ReaderIntentTask( final BookReader bookReader )
    {
        reader = bookReader;
    }
    
    @Override
    public final void execute()
    {
        if( ( reader.reloadPending ) && ( reader.loginChanged ) )
        {
            Intent intent = reader.getIntent();
            // The content id comes from the launching intent's CONTENT_ID_TAG extra; the current
            // id is used only when there is no intent at all. The login flags are reset after the
            // reload.
            BookReader.reloadBook( reader, intent == null ? reader.contentId : intent.getStringExtra( "CONTENT_ID_TAG" ) );
            BookReader.resetLoginState( reader );
        }
        
        reader.refreshReader();
    }
}
