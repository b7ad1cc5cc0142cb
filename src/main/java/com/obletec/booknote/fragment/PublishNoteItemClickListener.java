/*
 * Opens the second-level page for a tapped published note, passing its content id and content
 * name, and marks the fragment for refresh.
 */
package com.obletec.booknote.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.booknote.ui.BookNoteSecondPage;
import com.obletec.bplusc.presenter.booknote.PublishNoteModel;
import com.obletec.utils.ClickThrottle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class PublishNoteItemClickListener implements AdapterView.OnItemClickListener {
    final PublishNoteFragment fragment;

    PublishNoteItemClickListener(PublishNoteFragment publishNoteFragment) {
        this.fragment = publishNoteFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long arg) {
        // Each return path calls onItemClickExit, keeping enter and exit paired.
        NBSEventTraceEngine.onItemClickEnter(view, pos, this);
        // Taps within 2000 ms of an earlier one are dropped.
        if (ClickThrottle.isRapidClickWithin(2000L)) {
            NBSEventTraceEngine.onItemClickExit();
            return;
        }
        // Positions outside myPublishNote are ignored. Unlike the long-click listener, there is no
        // null check on the list.
        if (pos >= 0 && pos < this.fragment.myPublishNote.size()) {
            PublishNoteModel model = (PublishNoteModel) this.fragment.myPublishNote.get(pos);
            String strContentId = model.getContentId();
            String strContentName = model.getContentName();
            // An empty content id means no page opens and needRefresh stays unchanged. The content
            // name is passed even if it is empty.
            if (!TextUtils.isEmpty(strContentId)) {
                Intent intent = new Intent(this.fragment.mContext, BookNoteSecondPage.class);
                intent.putExtra("contentId", strContentId);
                intent.putExtra("contentName", strContentName);
                this.fragment.startActivity(intent);
                this.fragment.needRefresh = true;
            }
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
