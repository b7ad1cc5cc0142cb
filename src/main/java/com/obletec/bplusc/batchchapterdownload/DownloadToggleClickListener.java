/*
 * Toggles select-all on the batch pick list and refreshes the price text, unless downloadableCount
 * is 0, in which case it shows the already-downloaded toast instead.
 */
package com.obletec.bplusc.batchchapterdownload;

import android.view.View;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DownloadToggleClickListener implements View.OnClickListener {
    final BatchDownloadPickActivity activity;

    DownloadToggleClickListener(final BatchDownloadPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // When downloadableCount is 0, the flag is not flipped and only the toast appears.
        if (activity.downloadableCount != 0) {
            activity.isAllSelected = !activity.isAllSelected;
            // The flipped flag is applied with ClickType.ALL before the price is recomputed, so
            // the price reflects the new selection.
            BatchDownloadPickActivity.updateStatus(activity, 0, 0, activity.isAllSelected, BatchDownloadPickActivity.ClickType.ALL);
            activity.updatePriceText();
        } else {
            ToastUtil.showToastWithDuration(activity, activity.getString(R.string.preset_book_full_downloaded), 1);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
