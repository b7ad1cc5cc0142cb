/*
 * Deferred second half of a listening-book download click. Once the quality dialog helper reports
 * ready, it runs the same download and reset steps as the click handler's immediate path, on the
 * chapter list reached through that handler.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.reader.listeningbook.QualityDialogHelper;

final class ListeningBookDownloadCallback
  implements QualityDialogHelper.ReadyCallback
{
  final DownloadClickListener downloadClick;

  ListeningBookDownloadCallback(DownloadClickListener downloadClick)
  {
    this.downloadClick = downloadClick;
  }
  
  @Override
  public final void onReady()
  {
    this.downloadClick.chapterList.updateDownloadedChapters(this.downloadClick.chapterList.contentId);
    this.downloadClick.chapterList.downloadSelectedChapters();
    this.downloadClick.chapterList.checkAllChapters(false);
    this.downloadClick.chapterList.downloadController.clear();
    this.downloadClick.chapterList.resetSelectAll();
    this.downloadClick.chapterList.updateSelectAllText();
  }
}
