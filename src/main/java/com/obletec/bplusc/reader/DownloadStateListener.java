/*
 * ReadingListListener that keeps the chapter list's download selection and its controls in step.
 * Each add or remove changes chapterSelection, the select-all label and the download button
 * colour, then calls checkChapter for the chapter's title.
 */
package com.obletec.bplusc.reader;

import android.graphics.Color;

import com.obletec.bookshelf.R;
import com.obletec.utils.ResourceHelper;

final class DownloadStateListener
  implements ReadingListListener
{
  final BookChapterList chapterList;

  DownloadStateListener(BookChapterList chapterList)
  {
    this.chapterList = chapterList;
  }
  
  @Override
  public final void add(ChapterDownloadParams params)
  {
    this.chapterList.chapterSelection.add(params);
    // updateSelectAllText runs before the label choices below, so those explicit setText calls
    // win.
    this.chapterList.updateSelectAllText();
    // Adding gives the button the active colour without checking the selection size, unlike
    // remove.
    this.chapterList.downloadButton.setTextColor(ResourceHelper.getResourceColor(R.color.color_3778FF));
    if (this.chapterList.allIds != null)
    {
      // The label switches to cancel-all when the selection matches either every chapter id or
      // every chapter still pending. For example, with 30 ids, 12 pending and 12 selected, it
      // reads cancel-all.
      if ((this.chapterList.chapterSelection.getBooks().size() == this.chapterList.allIds.size()) || (this.chapterList.chapterSelection.getBooks().size() == this.chapterList.pendingDownloadCount)) {
        this.chapterList.selectAllText.setText(com.obletec.web.R.string.chapterlist_download_cacel_all);
      }
      // With nothing pending, the label reads select-all, overriding the check above.
      if (this.chapterList.pendingDownloadCount == 0) {
        this.chapterList.selectAllText.setText(com.obletec.web.R.string.chapterlist_download_select_all);
      }
    }
    this.chapterList.checkChapter(params.chapterTitle, true);
  }
  
  @Override
  public final void remove(ChapterDownloadParams params)
  {
	this.chapterList.chapterSelection.remove(params);  
    this.chapterList.updateSelectAllText();
    if (this.chapterList.allIds != null)
    {
      // Unlike add, remove sets the label in both branches, so it returns to select-all as soon as
      // the count matches neither limit.
      if ((this.chapterList.chapterSelection.getBooks().size() == this.chapterList.allIds.size()) || (this.chapterList.chapterSelection.getBooks().size() == this.chapterList.pendingDownloadCount)) {
        this.chapterList.selectAllText.setText(com.obletec.web.R.string.chapterlist_download_cacel_all);
      } else {
        this.chapterList.selectAllText.setText(com.obletec.web.R.string.chapterlist_download_select_all);
      }
      if (this.chapterList.pendingDownloadCount == 0) {
        this.chapterList.selectAllText.setText(com.obletec.web.R.string.chapterlist_download_select_all);
      }
    }
    if (this.chapterList.chapterSelection.getBooks().size() == 0) {
      this.chapterList.downloadButton.setTextColor(Color.GRAY);
    }else {
      this.chapterList.downloadButton.setTextColor(ResourceHelper.getResourceColor(R.color.color_3778FF));
    }
    this.chapterList.checkChapter(params.chapterTitle, false);
  }
  
  @Override
  public final void clear()
  {
    // Only the list and the button colour are reset. The select-all text is left untouched
    // (updateSelectAllText is not called).
    if (this.chapterList.chapterSelection != null)
    {
      this.chapterList.chapterSelection.clear();
      this.chapterList.downloadButton.setTextColor(Color.GRAY);
    }
  }
}
