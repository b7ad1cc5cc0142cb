/*
 * Click handler for the end dialog's previous-chapter button. After a tracking event, a chapter
 * whose summary is "0" opens the previous chapter directly when the network is up. Any other
 * summary first requires login with prevChapterLoginTask. Without a network, both branches show a
 * long error toast and leave the reader.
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
final class EndDialogPrevChapListener
    implements View.OnClickListener 
{
    
    final ComicReaderWebp reader;
    
    EndDialogPrevChapListener( ComicReaderWebp reader )
    {
        this.reader = reader;
    }
    
    
    @Override
    public void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The tracking call runs before any network check, so it is logged even when the reader is
        // then left.
        reader.startTrackOnEvent("comi_endDia_preChap", "");
        
        // Unlike the next-chapter handler, this branch tests chapterInfo's summary rather than its
        // category.
        if (reader.chapterInfo.getSummary().equals("0")) {
            if (NetworkMonitor.getInstance().isConnected()) {
                ComicReaderWebp.openPreviousChapter(reader);
            } else {
                ToastUtil.showAppToastWithDuration(
                        reader
                                .getString(R.string.network_error_hint), 
                                Toast.LENGTH_LONG);
                reader.exitReader();
            }
        } else if (NetworkMonitor.getInstance().isConnected()) {
            LoginManager.requireLogin(reader.context,
            		reader.prevChapterLoginTask);
        } else {
            ToastUtil.showAppToastWithDuration(
                    reader
                            .getString(R.string.network_error_hint), 
                            Toast.LENGTH_LONG);
            reader.exitReader();
        }

        NBSEventTraceEngine.onClickEventExit();
    }
    
    
}
