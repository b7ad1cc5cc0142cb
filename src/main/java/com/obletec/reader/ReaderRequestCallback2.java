/*
 * Forwards every presenter result to the reader's response handling and then dismisses the loading
 * indicator. responseCode and extra are not read, so failed requests take the same path as
 * successful ones.
 */
package com.obletec.reader;

import android.os.Bundle;

import com.obletec.reader.presenter.RequestCallBack;

final class ReaderRequestCallback2 implements RequestCallBack
{
    final BookReader reader;
    
    ReaderRequestCallback2( final BookReader bookReader )
    {
        reader = bookReader;
    }
    
    @Override
    public final void handleResult( final String messageID, final int responseCode, final Object rsp, final Bundle extra )
    {
        BookReader.handleResponse( reader, messageID, rsp );
        BookReader.dismissLoading( reader );
    }
}
