/*
 * Runnable that rewrites bookmark-sort rows for one content id. If a row exists for that id with
 * id 3, a new row with hit count 2 is inserted at the next sort number. The existing row is then
 * deleted and reinserted at the number after that. If no such row exists, nothing changes.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.utils.database.framework.entity.StatRow;
import com.obletec.utils.database.repository.ShelfBookmarkSortRepository;

final class BookshelfRecordRunnable implements Runnable {
    final String contentId;
    final DownloadContentController controller; 

	BookshelfRecordRunnable(DownloadContentController controller, String contentId) {
		this.controller = controller;
		this.contentId = contentId;
	}

	@Override
	public final void run() {
		StatRow existingRow = ShelfBookmarkSortRepository.getInstance()
				.findByKeyAndId(this.contentId, Long.valueOf(3L));
		if (existingRow == null){
			return;
		}
		long nextSort = BookShelfManager2.getInstance().getNextBookMarkSort();
		StatRow newRow = new StatRow();
		newRow.setRecordId(Long.valueOf(nextSort));
		newRow.setHitCount(Long.valueOf(2L));
		newRow.setLabel(this.contentId);
		// The total-count field holds the current time in milliseconds.
		newRow.setTotalCount(Long.valueOf(System.currentTimeMillis()));
		ShelfBookmarkSortRepository.getInstance().insert(newRow);
		// For example, if getNextBookMarkSort returns 10, the new row gets record id 10 and the
		// existing row is stored again with 11.
		long followingSort = nextSort + 1L;
		existingRow.setRecordId(Long.valueOf(followingSort));
		// The stored row is removed first and the modified copy is inserted, rather than updated
		// in place.
		ShelfBookmarkSortRepository.getInstance().deleteByKey(Long.valueOf(3L),
				this.contentId);
		ShelfBookmarkSortRepository.getInstance().insert(existingRow);
	}
}
