/*
 * Vote click handler that records the "magz_more_submtVote" event. When connected, it hides the
 * reader menu and passes the reader's voteAgent to LoginManager.requireLogin; when offline, it
 * shows the network error toast.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class VoteClickListener implements View.OnClickListener
{
    VoteClickListener(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void onClick(View view)
    {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        
        // The event is tracked before the network check, so offline taps are counted too.
        reader.startTrackOnEvent("magz_more_submtVote", "");
        
        if (NetworkMonitor.getInstance().isConnected())
        {
            // The menu is hidden only on the connected path; when offline it stays open under the
            // toast.
            reader.readerMenu.hide();
            LoginManager.requireLogin(reader.context, reader.voteAgent);
        }
        else
        {
            ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }
        
        NBSEventTraceEngine.onClickEventExit();
    }
}
