/*
 * Removes the shelf-bookmark sort row matching the sourceTime and bid key through deleteByKey.
 * Unlike UpdateAndLogTask, it inserts nothing afterward.
 */
package com.obletec.bookshelf;

import com.obletec.utils.database.repository.ShelfBookmarkSortRepository;

final class UpdateRecordTask
	    implements Runnable
	{
	    final BookShelfManager2 manager;
	    final Long sourceTime;
	    final String bid;

	    UpdateRecordTask(BookShelfManager2 bookShelfManager, Long sourceTime, String bid)
	    {
	        this.manager = bookShelfManager;
	        this.sourceTime = sourceTime;
	        this.bid = bid;
	    }

	    @Override
	    public final void run()
	    {
	        ShelfBookmarkSortRepository.getInstance().deleteByKey(sourceTime, bid);
	    }
	}
