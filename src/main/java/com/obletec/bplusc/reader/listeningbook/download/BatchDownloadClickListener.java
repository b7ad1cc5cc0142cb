/*
 * Handles the batch download button. When selection is unsupported or selectedCount is zero, it
 * only shows a toast. Otherwise it records a tracking event and asks QualityDialogHelper to run
 * BatchDownloadConfirmListener once it is ready.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.view.View;

import com.obletec.bplusc.reader.listeningbook.QualityDialogHelper;
import com.obletec.utils.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

@NBSInstrumented
final class BatchDownloadClickListener
  implements View.OnClickListener
{
  final ListeningDownloadManagerActivity activity;

  BatchDownloadClickListener(ListeningDownloadManagerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // Each branch calls onClickEventExit itself, so every path pairs it with the onClickEventEnter
    // above.
    if (!this.activity.selectable)
    {
      ToastUtil.showToast(ListeningDownloadManagerActivity.instance, this.activity.getString(R.string.not_support_download));
      NBSEventTraceEngine.onClickEventExit();
    }
    else if (this.activity.selectedCount == 0)
    {
      ToastUtil.showToast(ListeningDownloadManagerActivity.instance, this.activity.getString(com.obletec.reader.R.string.whole_listening_chapter_downloaded));
      NBSEventTraceEngine.onClickEventExit();
    }
    else
    {
      this.activity.startTrackOnEvent("booktown_lis_mulDow", "");
      // Nothing downloads here yet; the confirm listener keeps this listener so it can reach the
      // activity when the helper calls back.
      new QualityDialogHelper(this.activity).runWhenReady(new BatchDownloadConfirmListener(this));
      NBSEventTraceEngine.onClickEventExit();
    }
  }
}
