/*
 * Re-registers a book in the shelf-bookmark sort table. It deletes the row keyed by sourceTime and
 * bid, then inserts a new StatRow with hit count sourceTime, label bid, total count the current
 * time, and the next sort value as record id. Deleting first leaves only the new row under that
 * key.
 */
package com.obletec.bookshelf;

import com.obletec.utils.database.framework.entity.StatRow;
import com.obletec.utils.database.repository.ShelfBookmarkSortRepository;

final class UpdateAndLogTask
	    implements Runnable
	{
	    final BookShelfManager2 manager;
	    final Long sourceTime;
	    final String bid;

	    UpdateAndLogTask(BookShelfManager2 mgr, Long time, String bid)
	    {
	        this.manager = mgr;
	        this.sourceTime = time;
	        this.bid = bid;
	    }

	    @Override
	    public final void run()
	    {
	        ShelfBookmarkSortRepository.getInstance().deleteByKey(sourceTime, bid);
	        StatRow row = new StatRow();
	        row.setHitCount(sourceTime);
	        row.setLabel(bid);
	        row.setTotalCount(Long.valueOf(System.currentTimeMillis()));
	        row.setRecordId(Long.valueOf(BookShelfManager2.getNextBookMarkSort()));
	        ShelfBookmarkSortRepository.getInstance().insert(row);
	    }
	}
