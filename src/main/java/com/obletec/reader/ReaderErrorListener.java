/*
 * Handles the two callbacks of the correction view: submitting a mistake report and choosing to
 * type one freely. A submission is wrapped in a CorrectMistakeTask and handed to runAfterLogin,
 * but only when the device is online. Choosing the free-text type opens ReaderErrorEditor for a
 * result and closes the report popup.
 */
package com.obletec.reader;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.ui.ReaderCorrectionView;
import com.obletec.reader.ui.ReaderErrorEditor;
import com.obletec.utils.ToastUtil;

final class ReaderErrorListener implements ReaderCorrectionView.CorrectionListener
{
    final BookReader reader;
    
    ReaderErrorListener( final BookReader bookReader )
    {
        reader = bookReader;
    }
    
    @Override
    public final void onReportError( final String mistakeType, final String otherContent )
    {
        if( NetworkMonitor.getInstance().isConnected() )
        {
            // Without an action delegate the report is dropped silently, with no toast.
            if( reader.actionDelegate != null )
            {
                reader.actionDelegate.runAfterLogin( reader, new CorrectMistakeTask( this, mistakeType, otherContent ) );
            }
        }
        else
        {
            ToastUtil.showToastWithDuration( reader, reader.getString( R.string.network_error_hint ), Toast.LENGTH_LONG );
        }
    }
    
    @Override
    public final void onErrorTypeSelected()
    {
        Intent intent = new Intent( reader, ReaderErrorEditor.class );
        // The reader's onActivityResult receives the editor's result under request code 40.
        reader.startActivityForResult( intent, 40 );
        
        reader.popupManager.dismiss();
        BookReader.closeErrorReport( reader );
    }
}
