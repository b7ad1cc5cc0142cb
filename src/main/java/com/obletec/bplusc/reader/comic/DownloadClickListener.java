/*
 * Launches the download manager screen for the current comic. It may first rewrite the reader's
 * bookmarkType. When online, it passes content id, type, name, charge mode and logo URL as intent
 * extras; offline, it shows a network toast. A download-start stat is recorded in both cases.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.fasciclemanagement.ComicDownloadManager;
import com.obletec.bplusc.fasciclemanagement.DownloadStatTracker;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DownloadClickListener implements View.OnClickListener {
    final ComicReader reader;

    DownloadClickListener(ComicReader comicReader) {
        this.reader = comicReader;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.reader.hideToolsBar();
        // bookmarkType must be non-null here. A type of "0" with chapter info present is remapped
        // by resourceType, compared case-insensitively: "1" becomes "2" and "2" becomes "6", while
        // any other resource type leaves "0". The new value is stored on the reader, so later
        // reads see it.
        if (this.reader.bookmarkType.equals("0")) {
            if (this.reader.chapterInfo != null) {
                if (this.reader.resourceType != null && this.reader.resourceType.equalsIgnoreCase("1")) {
                    this.reader.bookmarkType = "2";
                } else if (this.reader.resourceType != null && this.reader.resourceType.equalsIgnoreCase("2")) {
                    this.reader.bookmarkType = "6";
                }
            }
        }
        if (NetworkManager.getInstance().isConnected()) {
            Intent intent = new Intent(this.reader.context, ComicDownloadManager.class);
            intent.putExtra("CONTENT_ID_TAG", this.reader.contentId);
            intent.putExtra("CONTENT_TYPE_TAG", this.reader.bookmarkType);
            intent.putExtra("BOOK_NAME_TAG", this.reader.bookName);
            intent.putExtra("CHARGE_MODE_TAG", this.reader.chargeMode);
            intent.putExtra("BIG_LOGO_TAG", this.reader.bigLogoUrl);
            intent.putExtra("VERSION_CARTOON_TAG", "4.0");
            this.reader.context.startActivity(intent);
        } else {
            ToastUtil.showToastResource(this.reader.context, R.string.network_error_hint, 0);
        }
        DownloadStatTracker.trackDownloadStart(this.reader.context, "reader");
        NBSEventTraceEngine.onClickEventExit();
    }
}
