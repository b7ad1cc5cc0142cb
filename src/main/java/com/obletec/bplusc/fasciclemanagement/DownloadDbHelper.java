/*
 * Finds and removes stored download records for one content id, using static state shared between
 * two calls. hasDownloadRecords queries the records and keeps the list in pendingRecords when at
 * least one record is not marked "4.0". removeDownloadRecords then walks that list, deleting each
 * removable record's file and database row, and clears pendingRecords. Call hasDownloadRecords
 * first, and remove only after it returned true.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.Iterator;
import java.util.List;

public final class DownloadDbHelper
{
  private static String bookId;
  /**
   * Set only by a hasDownloadRecords call that returns true; removeDownloadRecords consumes it and
   * clears it.
   */
  private static List<DownloadItem> pendingRecords;
  private BookDatabaseManager dbManager;

  public static void removeDownloadRecords(String contentId)
  {
    bookId = contentId;
    new DownloadDbHelper();
    Iterator<DownloadItem> iterator = pendingRecords.iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        pendingRecords = null;
        return;
      }
      DownloadItem item = iterator.next();
      // Records whose extraInfo is "4.0" keep both their file and their row.
      if ("4.0".equals(item.extraInfo))
        continue;
      NetworkConfig.deleteFile(item.updateText);
      // The row is matched on the id column using the record's pageCount value.
      String str = DownloadDao.Properties.id.columnName + "=" + item.pageCount;
      DownloadRepository.getInstance().deleteDownloadsWhere(str);
    }
  }

  public static boolean hasDownloadRecords(String contentId)
  {
    bookId = contentId;
    DownloadDbHelper helper = new DownloadDbHelper();
    helper.dbManager = BookDatabaseManager.getInstance();
    // Fetches every record for the content id, ordered by chapter id.
    List<DownloadItem> records = helper.dbManager.getBooks(DownloadDao.Properties.contentId.columnName + " = ? ", new String[] { bookId }, DownloadDao.Properties.chapterId.columnName);
    new StringBuilder("getDownloadDataFromDB, size = ").append(records.size());
    Iterator<DownloadItem> iterator = records.iterator();
    boolean hasRemovable;
    // True as soon as one record is not of version "4.0"
    while (true)
    {
      if (!iterator.hasNext())
      {
        hasRemovable = false;
        break;
      }
      if (!"4.0".equals(iterator.next().extraInfo))
      {
        hasRemovable = true;
        break;
      }
    }
    // The list is stored only when something is removable; on false, any list stored earlier stays
    // as it was.
    if (hasRemovable)
      pendingRecords = records;
    return hasRemovable;
  }
}
