package com.obletec.bplusc.reader;

import com.obletec.bplusc.reader.listeningbook.QualityDialogHelper;

/**
 * Runs the same download sequence as the tail of DownloadClickListener.onClick, in the same order,
 * once the quality choice is ready.
 */
final class ListeningBookDownloadCallback
  implements QualityDialogHelper.ReadyCallback
{
  final DownloadClickListener downloadClick;

  ListeningBookDownloadCallback(DownloadClickListener paramDownloadClickListener)
  {
    this.downloadClick = paramDownloadClickListener;
  }
  
  @Override
  public final void onReady()
  {
    BookChapterList.access$6000(this.downloadClick.chapterList, this.downloadClick.chapterList.contentId);
    BookChapterList.access$8000(this.downloadClick.chapterList);
    BookChapterList.access$8100(this.downloadClick.chapterList);
    BookChapterList.access$8200(this.downloadClick.chapterList);
    BookChapterList.access$8800(this.downloadClick.chapterList);
    this.downloadClick.chapterList.updateDownloadView();
  }
}
