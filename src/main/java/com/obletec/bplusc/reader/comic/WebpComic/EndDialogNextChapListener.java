/*
 * Click handler for the end dialog's next-chapter button. After a tracking event, a chapter whose
 * category is "0" opens the next chapter directly when the network is up. Any other category first
 * requires login with nextChapterLoginTask. Without a network, both branches show a long error
 * toast and leave the reader.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class EndDialogNextChapListener 
    implements View.OnClickListener 
{

    final ComicReaderWebp reader;
    
    
    EndDialogNextChapListener( ComicReaderWebp reader )
    {
        this.reader = reader;
    }
    
    
    @Override
    public void onClick(View v) 
    {
        // The trace enter and exit calls bracket the whole handler, so the exit call has to stay
        // last and be reached on every branch.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        reader.startTrackOnEvent("comi_endDia_nexChap", "");
        
        // chapterInfo and its category are read here with no null check, so both must already be
        // set when the dialog's button is clicked.
        if (reader.chapterInfo.getCategory().equals(
                "0")) {
            if (NetworkMonitor.getInstance().isConnected()) {
                reader.openNextChapter();
            } else {
                ToastUtil.showAppToastWithDuration(
                        reader
                                .getString(R.string.network_error_hint), 
                                Toast.LENGTH_LONG);
                reader.exitReader();
            }
        }
        else if (NetworkMonitor.getInstance().isConnected()) 
        {
            LoginManager.requireLogin(reader.context,
            		reader.nextChapterLoginTask);
        } 
        else
        {
            ToastUtil.showAppToastWithDuration(
                    reader
                            .getString(R.string.network_error_hint), 
                            Toast.LENGTH_LONG);
            reader.exitReader();
        }

        NBSEventTraceEngine.onClickEventExit();
    }
    
    
}
