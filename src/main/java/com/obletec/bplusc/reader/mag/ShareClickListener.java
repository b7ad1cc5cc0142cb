/*
 * Share click handler that records the "magz_more_share" event. When connected, it closes the
 * tools bar popups and shares the magazine; when offline, it shows the network error toast using
 * the application context. It matches ReaderButtonHandler's SHAREBUTTON case, except that it hides
 * toolsBar popups instead of the reader menu.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Toast;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ShareClickListener implements View.OnClickListener
{
    ShareClickListener(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void onClick(View view)
    {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        
        reader.startTrackOnEvent("magz_more_share", "");
        
        if (NetworkMonitor.getInstance().isConnected())
        {
            reader.toolsBar.hideAllPopups();
            reader.shareMagazine();
        }
        else
        {
            ToastUtil.showToastWithDuration(reader.appContext, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
