/*
 * Toggles selection of every chapter not yet downloaded, across all volumes. When the select-all
 * view shows the select-all text, it walks each ChapterGroup in chapterInfo and marks its
 * chapters. For each chapter whose isEnabled is false, it builds a ChapterDownloadParams and adds
 * it to chapterListData, then flags all chapters selected and flips the text to cancel-all. With
 * any other text it empties chapterListData, clears the flag and flips the text back. The button's
 * own text is the toggle state.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.view.View;

import com.obletec.bplusc.reader.ChapterDownloadParams;
import com.obletec.bplusc.reader.ReadingItemList;
import com.obletec.reader.R;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.chapter.ChapterGroup;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
final class DownloadAllClickListener
  implements View.OnClickListener
{
  final ListeningDownloadManagerActivity activity;

  DownloadAllClickListener(ListeningDownloadManagerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // A selectedCount of zero (nothing left to download) only shows a toast; nothing is queued or toggled.
    if (this.activity.selectedCount == 0)
    {
      ToastUtil.showToast(ListeningDownloadManagerActivity.instance, this.activity.getString(R.string.whole_listening_chapter_downloaded));
      NBSEventTraceEngine.onClickEventExit();
    }
    else
    {
      // The mode is read from the view's current text, so it must match the resource that this
      // class, ChapterSelectionListener and SelectAllClickListener set; any other label always
      // takes the clear branch.
      if (this.activity.selectAllView.getText().toString().equals(this.activity.getResources().getString(com.obletec.web.R.string.chapterlist_download_select_all)))
      {
        if (this.activity.chapterInfo != null)
        {
          ArrayList<ChapterGroup> groups = this.activity.chapterInfo.getChapterGroups();
          if (groups != null)
          {
            int i = groups.size();
            for (int j = 0; j < i; j++)
            {
              // chapterItems is an activity field that is overwritten for each group, so after the
              // loop it holds only the last group's chapters.
              this.activity.chapterItems = groups.get(j).getChapters();
              // Each volume's chapters are marked as downloaded or not (markDownloaded) before
              // they are scanned.
              this.activity.chapterItems = ListeningDownloadManagerActivity.markDownloaded(this.activity, this.activity.chapterItems);
              for (int k = 0; k < this.activity.chapterItems.size(); k++)
              {
                BaseItem item = this.activity.chapterItems.get(k);
                // Only chapters whose isEnabled is false after markDownloaded are queued; enabled
                // ones are skipped.
                if (!item.isEnabled())
                {
                  ChapterDownloadParams params = new ChapterDownloadParams();
                  params.subtitle = item.getLabel();
                  params.setStatusReady();
                  params.resetPaid();
                  // Book-level values come from the activity and are the same for every chapter;
                  // only subtitle, chapterTitle, level and identifier vary per item.
                  params.setStartRange(this.activity.authorName);
                  params.setStartPage(this.activity.bigLogo);
                  params.chapterTitle = item.getText();
                  // currentLevel is also an activity field and is left holding the level of the
                  // last chapter added.
                  this.activity.currentLevel = String.valueOf(item.getLevel());
                  params.setEndPage(this.activity.currentLevel);
                  params.setBookId(this.activity.contentId);
                  params.setChapterId(this.activity.bookName);
                  params.setTitle(item.getIdentifier());
                  params.setSourceUrl("");
                  params.setExtraInfo("");
                  params.setMode(ReadingItemList.ListMode.NORMAL);
                  this.activity.chapterListData.add(params);
                }
              }
            }
          }
          // Runs only when chapterInfo is non-null, yet the button switches to cancel-all either
          // way.
          ListeningDownloadManagerActivity.setAllChaptersSelected(this.activity, true);
        }
        this.activity.selectAllView.setText(com.obletec.web.R.string.chapterlist_download_cacel_all);
      }
      else
      {
        // This branch never reads chapterInfo, so it also works when chapterInfo is null.
        this.activity.chapterListData.clear();
        ListeningDownloadManagerActivity.setAllChaptersSelected(this.activity, false);
        this.activity.selectAllView.setText(com.obletec.web.R.string.chapterlist_download_select_all);
      }
      NBSEventTraceEngine.onClickEventExit();
    }
  }
}
