/*
 * Click handler that opens the bookstore web page through its owning MagazineReader. When the
 * device reports a network connection, it first closes the tools bar popups and then calls
 * openBookstoreWeb. When offline, it shows the network error hint as a long toast instead. The
 * tracing enter and exit calls bracket both branches.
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
final class AbstractClickListener implements View.OnClickListener
{
    AbstractClickListener(MagazineReader owner)
    {
        reader = owner;
    }
    
    final MagazineReader reader;

    @Override
    public final void onClick(View view)
    {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        
        if (NetworkMonitor.getInstance().isConnected())
        {
            reader.toolsBar.hideAllPopups();
            reader.openBookstoreWeb();
        }
        else
        {
            ToastUtil.showToastWithDuration(reader.appContext, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
