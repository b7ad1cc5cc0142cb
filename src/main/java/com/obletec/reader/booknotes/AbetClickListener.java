/*
 * Handles a tap on a note's like control. With no network it shows a hint toast and stops. A user
 * with permission gets adapter.abetOprate at once. A user without permission is passed to
 * ReaderService.registerListener, and the AbetLoginCallback given there runs the same abetOprate
 * later. Both paths act on the holder and item captured at construction, and when ReaderService
 * has no instance the tap does nothing more.
 */
package com.obletec.reader.booknotes;

import android.view.View;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.R;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class AbetClickListener implements View.OnClickListener {
    final ParaNoteListAdapter.NoteItem item;
    final ParaNoteListAdapter.ViewHolder holder;
    final ParaNoteListAdapter adapter;

    AbetClickListener(ParaNoteListAdapter a, ParaNoteListAdapter.ViewHolder h, ParaNoteListAdapter.NoteItem i) {
        adapter = a;
        holder = h;
        item = i;
    }

    @Override
    public final void onClick(final View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Every early return must call onClickEventExit so that the enter traced on entry is
        // always paired with an exit.
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtil.showToast(adapter.mContext, adapter.mContext
                    .getString(R.string.network_error_hint));
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        if (MainRouter.getUserPermission(AppConfig.getContext())) {
            adapter.abetOprate(holder, item);
        } else {
            // 游客用户，注册生成用户，再点赞
            if (ReaderService.getInstance() != null) {
                ReaderService.getInstance().registerListener(adapter.mContext, new AbetLoginCallback(AbetClickListener.this));
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
