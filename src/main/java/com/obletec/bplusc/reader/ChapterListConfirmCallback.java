/*
 * Confirm handler for a BookChapterList dialog. After dismissing the dialog, it finishes the
 * screen on a first load. Otherwise it calls access$6200, moves the seek panel back to
 * previousPage and refreshes the list.
 */
package com.obletec.bplusc.reader;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class ChapterListConfirmCallback
  implements TimeoutDialogManager.ShowListener
{
  final BookChapterList chapterList;

  ChapterListConfirmCallback(BookChapterList chapterList)
  {
    this.chapterList = chapterList;
  }
  
  @Override
  public final void onConfirm()
  {
    this.chapterList.dismissDialog();
    if (this.chapterList.isFirstLoad)
    {
      this.chapterList.finish();
      return;
    }
    BookChapterList.access$6200(this.chapterList);
    this.chapterList.currentPage = this.chapterList.previousPage;
    this.chapterList.seekControlPanel.showPage(this.chapterList.currentPage);
    this.chapterList.refreshList();
  }
}
