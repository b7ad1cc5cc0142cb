package com.obletec.bplusc.reader;

import com.obletec.bookshelf.R;
import com.obletec.utils.ResourceHelper;

final class DownloadStateListener
  implements ReadingListListener
{
  final BookChapterList chapterList;

  DownloadStateListener(BookChapterList paramBookChapterList)
  {
    this.chapterList = paramBookChapterList;
  }
  
  @Override
  public final void add(ChapterDownloadParams paramChapterDownloadParams)
  {
    this.chapterList.selectedChapters.add(paramChapterDownloadParams);
    this.chapterList.updateDownloadView();
    this.chapterList.downloadButton.setTextColor(ResourceHelper.getResourceColor(R.color.color_3778FF));
    if (this.chapterList.chapterAdapter != null)
    {
      // The label becomes "cancel all" when the selection size equals either the chapter count or
      // the undownloaded count. Zero undownloaded then forces "select all".
      if ((this.chapterList.selectedChapters.getBooks().size() == this.chapterList.chapterAdapter.getChapterCount()) || (this.chapterList.selectedChapters.getBooks().size() == this.chapterList.undownloadedCount)) {
        this.chapterList.selectAllButton.setText(com.obletec.web.R.string.chapterlist_download_cacel_all);
      }
      if (this.chapterList.undownloadedCount == 0) {
        this.chapterList.selectAllButton.setText(com.obletec.web.R.string.chapterlist_download_select_all);
      }
    }
    BookChapterList.access$5700(this.chapterList, paramChapterDownloadParams.chapterId, true);
  }
  
  @Override
  public final void remove(ChapterDownloadParams paramChapterDownloadParams)
  {
	this.chapterList.selectedChapters.remove(paramChapterDownloadParams);  
    this.chapterList.updateDownloadView();
    if (this.chapterList.chapterAdapter != null)
    {
      if ((this.chapterList.selectedChapters.getBooks().size() == this.chapterList.chapterAdapter.getChapterCount()) || (this.chapterList.selectedChapters.getBooks().size() == this.chapterList.undownloadedCount)) {
        this.chapterList.selectAllButton.setText(com.obletec.web.R.string.chapterlist_download_cacel_all);
      } else {
        this.chapterList.selectAllButton.setText(com.obletec.web.R.string.chapterlist_download_select_all);
      }
      if (this.chapterList.undownloadedCount == 0) {
        this.chapterList.selectAllButton.setText(com.obletec.web.R.string.chapterlist_download_select_all);
      }
    }
    // With an empty selection the download button takes the fixed colour used by clear. Otherwise
    // it takes the highlight colour.
    if (this.chapterList.selectedChapters.getBooks().size() == 0) {
      this.chapterList.downloadButton.setTextColor(-7829368);
    }else {
      this.chapterList.downloadButton.setTextColor(ResourceHelper.getResourceColor(R.color.color_3778FF));
    }
    BookChapterList.access$5700(this.chapterList, paramChapterDownloadParams.chapterId, false);
  }
  
  @Override
  public final void clear()
  {
    // Only the list and the button colour are reset. The select-all text and access$5700 are left
    // untouched.
    if (this.chapterList.selectedChapters != null)
    {
      this.chapterList.selectedChapters.clear();
      this.chapterList.downloadButton.setTextColor(-7829368);
    }
  }
}
