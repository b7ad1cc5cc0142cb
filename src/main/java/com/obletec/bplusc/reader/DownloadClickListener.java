package com.obletec.bplusc.reader;

import android.view.View;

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

  DownloadClickListener(BookChapterList paramBookChapterList)
  {
    this.chapterList = paramBookChapterList;
  }
  
  @Override
  public final void onClick(View paramView)
  {
	  NBSEventTraceEngine.onClickEventEnter(paramView, this);
    if (this.chapterList.undownloadedCount == 0)
    {
      ToastUtil.showToast(BookChapterList.sContext, this.chapterList.getString(R.string.preset_book_full_downloaded));
	  NBSEventTraceEngine.onClickEventExit();
      return;
    }
    // Tracking for type "2" happens before the shared download steps. Type "5" tracks its own
    // event and returns early.
    if ((this.chapterList.contentType != null) && (this.chapterList.contentType.equalsIgnoreCase("2"))) {
      this.chapterList.startTrackOnEvent("booktown_com_mulDow", "");
    }
    if ((this.chapterList.contentType != null) && (this.chapterList.contentType.equalsIgnoreCase("5")))
    {
      this.chapterList.startTrackOnEvent("booktown_lis_mulDow", "");
      QualityDialogHelper localQualityDialogHelper = new QualityDialogHelper(this.chapterList);
      // For type "5", the download steps wait until the quality helper is ready.
      // ListeningBookDownloadCallback repeats the same sequence below, so keep the two in step.
      localQualityDialogHelper.runWhenReady(new ListeningBookDownloadCallback(this));
      NBSEventTraceEngine.onClickEventExit();
      return;
    }
    BookChapterList.access$6000(this.chapterList, this.chapterList.contentId);
    BookChapterList.access$8000(this.chapterList);
    BookChapterList.access$8100(this.chapterList);
    BookChapterList.access$8200(this.chapterList);
    BookChapterList.access$8800(this.chapterList);
    this.chapterList.updateDownloadView();
	NBSEventTraceEngine.onClickEventExit();
  }
}
