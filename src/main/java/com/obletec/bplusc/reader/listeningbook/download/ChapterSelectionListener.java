/*
 * Reacts to single chapters being ticked, unticked or cleared. Each change updates chapterListData
 * first, then relabels the download button with the new count, or disables it with the plain label
 * once the set is empty.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import com.obletec.bplusc.reader.ChapterDownloadParams;
import com.obletec.bplusc.reader.ReadingListListener;
import com.obletec.web.R;

/**
 * Keeps the select-all button text and the download button label in step with the chosen chapters (chapterListData).
 */
final class ChapterSelectionListener
  implements ReadingListListener
{
  final ListeningDownloadManagerActivity activity;

  ChapterSelectionListener(ListeningDownloadManagerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void add(ChapterDownloadParams params)
  {
    this.activity.chapterListData.add(params);
    if (this.activity.chapterListLayout != null)
    {
      // Cancel-all appears only when every chapter still to download is chosen: with 5 not
      // downloaded and 5 selected the text flips, with 4 selected it stays select-all.
      if (this.activity.chapterListData.getBooks().size() == this.activity.chapterListLayout.countNotDownloaded())
        this.activity.selectAllView.setText(R.string.chapterlist_download_cacel_all);
      else
        this.activity.selectAllView.setText(R.string.chapterlist_download_select_all);
    }
    // With three chapters selected this gives the download label followed by "(3)", and the button
    // is enabled.
    String str = this.activity.getString(com.renvilia.reader.ui.R.string.download) + "(" + this.activity.chapterListData.getBooks().size() + ")";
    ListeningDownloadManagerActivity.setDownloadButtonState(this.activity, true, str);
  }

  @Override
  public final void clear()
  {
    // Only clear checks chapterListData for null; add and remove require it to exist.
    if (this.activity.chapterListData != null)
    {
      this.activity.chapterListData.clear();
      ListeningDownloadManagerActivity.setDownloadButtonState(this.activity, false, this.activity.getString(com.renvilia.reader.ui.R.string.download));
    }
  }

  @Override
  public final void remove(ChapterDownloadParams params)
  {
    this.activity.chapterListData.remove(params);
    // Removing any chapter means not all are chosen, so the text reverts to select-all without
    // comparing counts.
    this.activity.selectAllView.setText(R.string.chapterlist_download_select_all);
    if (this.activity.chapterListData.getBooks().size() == 0)
    {
      ListeningDownloadManagerActivity.setDownloadButtonState(this.activity, false, this.activity.getString(com.renvilia.reader.ui.R.string.download));
      return;
    }
    String str = this.activity.getString(com.renvilia.reader.ui.R.string.download) + "(" + this.activity.chapterListData.getBooks().size() + ")";
    ListeningDownloadManagerActivity.setDownloadButtonState(this.activity, true, str);
  }
}
