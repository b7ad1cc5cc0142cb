/*
 * Login callback that needs a network connection once executed. Without one it only shows a long
 * error toast. With one it resets the reader's read state and then reloads after login, in that
 * order so the reload begins from the reset state.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class LoginSuccessTask
    extends LoginCallback 
{
	
	final ComicReaderWebp reader;
	
	LoginSuccessTask( ComicReaderWebp reader )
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
        	reader.resetReadState();
        	
            reader.reloadAfterLogin();
            
        }
    }
}
