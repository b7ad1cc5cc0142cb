/*
 * Click handler for the download entry of ListeningContentsActivity. When the activity supports
 * downloads, it opens ListeningDownloadManagerActivity with the book's id, name, charge mode, logo
 * and sid as extras. Otherwise it shows a not-supported toast.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.listeningbook.download.ListeningDownloadManagerActivity;
import com.obletec.utils.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

@NBSInstrumented
final class DownloadClickListener implements View.OnClickListener {
    final ListeningContentsActivity activity;

    DownloadClickListener(ListeningContentsActivity listeningcontentsactivity) {
        activity = listeningcontentsactivity;
    }

    @Override
    public final void onClick(View view) {
      NBSEventTraceEngine.onClickEventEnter(view, this);
        // downloadSupported is read at click time, so a change on the activity takes effect on the
        // next tap.
        if (activity.downloadSupported) {
            Intent intent = new Intent(activity, ListeningDownloadManagerActivity.class);
            intent.putExtra("CONTENT_ID_TAG", activity.contentId);
            intent.putExtra("CONTENT_TYPE_TAG", activity.contentType);
            intent.putExtra("BOOK_NAME_TAG", activity.bookName);
            intent.putExtra("CHARGE_MODE_TAG", activity.chargeMode);
            intent.putExtra("BIG_LOGO_TAG", activity.bigLogo);
            // An Intent holds one value per key. This later put replaces the content type copied
            // above, so the download manager receives "5" here.
            intent.putExtra("CONTENT_TYPE_TAG", "5");
            intent.putExtra("sid", activity.sid);
            activity.startActivity(intent);
        } else {
            ToastUtil.showToast(activity, activity.getString(R.string.not_support_download));
        }
      NBSEventTraceEngine.onClickEventExit();
    }
}
