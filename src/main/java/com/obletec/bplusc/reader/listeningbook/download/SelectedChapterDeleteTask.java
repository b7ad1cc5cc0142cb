package com.obletec.bplusc.reader.listeningbook.download;

import android.text.TextUtils;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.ArrayList;

/**
 * Deletes every checked chapter of the adapter. For each one it removes the file and the bookshelf
 * record, then cancels the download tasks in one call, drops the items from the list and asks for
 * a redraw.
 */
final class SelectedChapterDeleteTask
  implements Runnable
{
  final ChapterListAdapter task;

  SelectedChapterDeleteTask(ChapterListAdapter paramChapterListAdapter)
  {
    this.task = paramChapterListAdapter;
  }

  @Override
  public final void run()
  {
    if ((this.task.items != null) && (this.task.chapters != null))
    {
      // chapters is reused to collect the items deleted in this pass, so it is emptied first.
      this.task.chapters.clear();
      this.task.dataLocked = true;
      ArrayList<String> localArrayList = new ArrayList<String>();
      String str1 = null;
      // Items are removed only after this loop, so index i keeps matching checkedStates for the
      // whole scan.
      for (int i = 0; i < this.task.items.size(); i++)
      {
        if (this.task.checkedStates.get(i))
        {
          DownloadItem localDownloadItem = (DownloadItem)this.task.items.get(i);
          if (localDownloadItem != null)
          {
            NetworkConfig.deleteFile(localDownloadItem.updateText);
            BookShelfManager2.getInstance().deleteDownloadById(Long.valueOf(localDownloadItem.pageCount).longValue(), localDownloadItem.name);
            String str4 = localDownloadItem.keyword;
            localArrayList.add(str4);
            // Only the first deleted item's name is kept; it goes with all collected keywords to
            // deleteChapterTasks.
            if (TextUtils.isEmpty(str1))
              str1 = localDownloadItem.name;
            this.task.chapters.add(localDownloadItem);
            this.task.checkedStates.put(i, false);
          }
        }
      }
      String str2 = str1;
      DownloadContentController.getInstance().deleteChapterTasks(str2, localArrayList);
      this.task.dataLocked = false;
      // drop the deleted chapters from the list shown
      for (int j = 0; j < this.task.chapters.size(); j++)
      {
        this.task.items.remove(this.task.chapters.get(j));
      }
      // Message 0 tells refreshHandler to redraw once the list has shrunk.
      this.task.refreshHandler.sendEmptyMessage(0);
    }
  }
}
