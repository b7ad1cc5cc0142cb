/*
 * Click handler for the chapter list's download button. With nothing pending it only shows a
 * toast. For content type 5 it logs an event and defers the download to
 * ListeningBookDownloadCallback until the quality dialog helper is ready. Every other type
 * downloads the selected chapters at once, then clears the selection and the select-all state.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import com.obletec.utils.stat.EventTracker;

import com.obletec.bplusc.reader.listeningbook.QualityDialogHelper;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DownloadClickListener
  implements android.view.View.OnClickListener
{
  final BookChapterList chapterList;

  DownloadClickListener(BookChapterList chapterList)
  {
    this.chapterList = chapterList;
  }
  
  @Override
  public final void onClick(View view)
  {
	  // Each of the three exits below calls onClickEventExit to close the trace opened here.
	  NBSEventTraceEngine.onClickEventEnter(view, this);
    if (this.chapterList.pendingDownloadCount == 0)
    {
      ToastUtil.showToast(BookChapterList.instance, this.chapterList.getString(R.string.preset_book_full_downloaded));
	  NBSEventTraceEngine.onClickEventExit();
      return;
    }
    // Type 2 only logs its own event, then takes the same immediate download path as the other
    // types.
    if ((this.chapterList.contentType != null) && (this.chapterList.contentType.equalsIgnoreCase("2"))) {
      EventTracker.onEvent(this.chapterList, "booktown_com_mulDow");
    }
    if ((this.chapterList.contentType != null) && (this.chapterList.contentType.equalsIgnoreCase("5")))
    {
      EventTracker.onEvent(this.chapterList, "booktown_lis_mulDow");
      QualityDialogHelper qualityDialogHelper = new QualityDialogHelper(this.chapterList);
      qualityDialogHelper.runWhenReady(new ListeningBookDownloadCallback(this));
      NBSEventTraceEngine.onClickEventExit();
      return;
    }
    this.chapterList.updateDownloadedChapters(this.chapterList.contentId);
    this.chapterList.downloadSelectedChapters();
    this.chapterList.checkAllChapters(false);
    this.chapterList.downloadController.clear();
    this.chapterList.resetSelectAll();
    this.chapterList.updateSelectAllText();
	NBSEventTraceEngine.onClickEventExit();
  }
}
