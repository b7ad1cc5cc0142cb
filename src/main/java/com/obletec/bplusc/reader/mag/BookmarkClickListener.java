/*
 * Bookmark icon click handler. It records the "magz_click_boMaIco" tracking event, then, when
 * connected, hands the reader's bookMarkAgent to LoginManager.requireLogin; when offline it shows
 * the network error toast. ReaderButtonHandler's BOOKMARKBUTTON case repeats these steps.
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
final class BookmarkClickListener implements View.OnClickListener
{
    BookmarkClickListener(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void onClick(View view)
    {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        
        // The event is tracked before the network check, so offline taps are counted too.
        reader.startTrackOnEvent("magz_click_boMaIco", "");
        
        if (NetworkMonitor.getInstance().isConnected())
        {
            LoginManager.requireLogin(reader.context, reader.bookMarkAgent);
        }
        else
        {
            ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
