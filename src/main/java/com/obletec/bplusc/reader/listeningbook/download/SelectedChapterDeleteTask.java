/*
 * Deletes every checked chapter of the adapter. For each checked DownloadItem it deletes the file
 * and the shelf record, collects its keyword, keeps the item in the adapter's chapters list and
 * unchecks it. Afterwards it asks the controller to drop those tasks, removes the items from the
 * list and posts a refresh message.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.text.TextUtils;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.ArrayList;

final class SelectedChapterDeleteTask
  implements Runnable
{
  final ChapterListAdapter adapter;

  SelectedChapterDeleteTask(ChapterListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void run()
  {
    if ((this.adapter.items != null) && (this.adapter.chapters != null))
    {
      this.adapter.chapters.clear();
      // dataLocked is set only while the loop reads items and checkedStates, and is cleared before
      // items are changed.
      this.adapter.dataLocked = true;
      ArrayList<String> keywords = new ArrayList<String>();
      String contentId = null;
      // Items are removed only after this loop, so index i keeps matching checkedStates
      // throughout.
      for (int i = 0; i < this.adapter.items.size(); i++)
      {
        if (this.adapter.checkedStates.get(i))
        {
          DownloadItem item = (DownloadItem)this.adapter.items.get(i);
          if (item != null)
          {
            NetworkConfig.deleteFile(item.updateText);
            BookShelfManager2.getInstance().deleteDownloadById(Long.valueOf(item.pageCount).longValue(), item.name);
            keywords.add(item.keyword);
            // contentId comes from the first deleted item's name and is used for all tasks passed
            // to deleteChapterTasks; it stays null if nothing was checked.
            if (TextUtils.isEmpty(contentId))
              contentId = item.name;
            this.adapter.chapters.add(item);
            this.adapter.checkedStates.put(i, false);
          }
        }
      }
      DownloadContentController.getInstance().deleteChapterTasks(contentId, keywords);
      this.adapter.dataLocked = false;
      // drop the deleted chapters from the list shown
      for (int j = 0; j < this.adapter.chapters.size(); j++)
      {
        this.adapter.items.remove(this.adapter.chapters.get(j));
      }
      this.adapter.refreshHandler.sendEmptyMessage(0);
    }
  }
}
