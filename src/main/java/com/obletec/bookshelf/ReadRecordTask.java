/*
 * Records a folder in the shelf-bookmark sort table by inserting a single StatRow. The row has a
 * hit count fixed at 1, the folder id as label, and the folder's last time as total count. Its
 * record id is the next bookmark sort value from BookShelfManager2.
 */
package com.obletec.bookshelf;

import com.obletec.utils.database.framework.entity.FolderEntity;
import com.obletec.utils.database.framework.entity.StatRow;
import com.obletec.utils.database.repository.ShelfBookmarkSortRepository;

final class ReadRecordTask
	    implements Runnable
	{
	    final BookShelfManager2 manager;
	    final FolderEntity folder;

	    ReadRecordTask(BookShelfManager2 mgr, FolderEntity folderEntity)
	    {
	        manager = mgr;
	        folder = folderEntity;
	    }

	    @Override
	    public final void run()
	    {
	        StatRow row = new StatRow();
	        row.setHitCount(Long.valueOf(1L));
	        row.setLabel(folder.getId());
	        row.setTotalCount(Long.valueOf(folder.getLastTime()));
	        row.setRecordId(Long.valueOf(BookShelfManager2.getNextBookMarkSort()));
	        ShelfBookmarkSortRepository.getInstance().insert(row);
	    }
	}
