package com.obletec.bplusc.reader.listeningbook.download;

import android.view.View;

import com.obletec.bplusc.reader.ChapterDownloadParams;
import com.obletec.bplusc.reader.ReadingItemList;
import com.obletec.reader.R;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ItemList;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * Toggles queuing every chapter of every volume for download. The current button text decides the
 * direction, and each path ends by flipping the text.
 */
@NBSInstrumented
final class DownloadAllClickListener
  implements View.OnClickListener
{
  final ListeningDownloadManagerActivity activity;

  DownloadAllClickListener(ListeningDownloadManagerActivity paramListeningDownloadManagerActivity)
  {
    this.activity = paramListeningDownloadManagerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    NBSEventTraceEngine.onClickEventEnter(paramView, this);
    // A downloadedCount of zero only shows a toast; nothing is queued or toggled.
    if (this.activity.downloadedCount == 0)
    {
      ToastUtil.showToast(ListeningDownloadManagerActivity.context, this.activity.getString(R.string.whole_listening_chapter_downloaded));
      NBSEventTraceEngine.onClickEventExit();
    }
    else
    {
      // The label must equal the select-all string resource exactly; any other text is taken as
      // cancel-all.
      if (this.activity.selectAllButton.getText().toString().equals(this.activity.getResources().getString(com.obletec.web.R.string.chapterlist_download_select_all)))
      {
        if (this.activity.volumeSource != null)
        {
          ArrayList<ItemList> localArrayList = this.activity.volumeSource.getVolumes();
          if (localArrayList != null)
          {
            int i = localArrayList.size();
            for (int j = 0; j < i; j++)
            {
              this.activity.currentItems = localArrayList.get(j).getGroupItems();
              // Each volume's group items are replaced by the result of access$5700 before they
              // are scanned.
              this.activity.currentItems = ListeningDownloadManagerActivity.access$5700(this.activity, this.activity.currentItems);
              for (int k = 0; k < this.activity.currentItems.size(); k++)
              {
                BaseItem localBaseItem = this.activity.currentItems.get(k);
                // Only items whose isEnabled is false get queued.
                if (!localBaseItem.isEnabled())
                {
                  ChapterDownloadParams localChapterDownloadParams = new ChapterDownloadParams();
                  localChapterDownloadParams.subtitle = localBaseItem.getLabel();
                  localChapterDownloadParams.setStatusReady();
                  localChapterDownloadParams.resetPaid();
                  localChapterDownloadParams.setStartRange(this.activity.startRange);
                  localChapterDownloadParams.setStartPage(this.activity.startPage);
                  localChapterDownloadParams.chapterTitle = localBaseItem.getText();
                  // currentLevel is overwritten per item, so after the loops it holds the last
                  // queued item's level.
                  this.activity.currentLevel = String.valueOf(localBaseItem.getLevel());
                  localChapterDownloadParams.setEndPage(this.activity.currentLevel);
                  localChapterDownloadParams.setBookId(this.activity.bookId);
                  localChapterDownloadParams.setChapterId(this.activity.chapterId);
                  localChapterDownloadParams.setTitle(localBaseItem.getIdentifier());
                  localChapterDownloadParams.setSourceUrl("");
                  localChapterDownloadParams.setExtraInfo("");
                  localChapterDownloadParams.setMode(ReadingItemList.ListMode.NORMAL);
                  this.activity.readingList.add(localChapterDownloadParams);
                }
              }
            }
          }
          // Runs only when volumeSource is non-null, yet the button switches to cancel-all either
          // way.
          ListeningDownloadManagerActivity.access$5900(this.activity, true);
        }
        this.activity.selectAllButton.setText(com.obletec.web.R.string.chapterlist_download_cacel_all);
      }
      else
      {
        // Cancel-all drops every queued item, not just those added by the last select-all.
        this.activity.readingList.clear();
        ListeningDownloadManagerActivity.access$5900(this.activity, false);
        this.activity.selectAllButton.setText(com.obletec.web.R.string.chapterlist_download_select_all);
      }
      NBSEventTraceEngine.onClickEventExit();
    }
  }
}
