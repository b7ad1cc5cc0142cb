/*
 * Orders shelf items with starting downloads first, then folders ahead of books, and each kind by
 * operate time, newest first. Kind and time are written to the shared ShelfSorter, which is reset
 * on each call before any field is set.
 */
package com.obletec.bookshelf.util;

import com.obletec.bookshelf.folder.BookFolder;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.DownloadTypes;

import java.util.Comparator;

/**
 * 文件夹在前，书在后，同类按操作时间降序排列
 * 
 */
final class KindTimeComparator implements Comparator {
	
	final ShelfSorter sorter;

	KindTimeComparator(ShelfSorter sorter) {
		super();

		this.sorter = sorter;
	}

	private static boolean isStarting(BookShelfItem item) {
		return item instanceof BookItem && ((BookItem) item).book.downloadState ==
				DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal();
	}

	/**
	 * 先按是否正在下载降序排，再按种类、操作时间降序排
	 */
	@Override
	final public int compare(Object object1, Object object2) {
		final BookShelfItem item1 = (BookShelfItem) object1;
		final BookShelfItem item2 = (BookShelfItem) object2;

		// 初始化状态
		sorter.reset();

		if (item1 instanceof BookItem) {
			if (isStarting(item1) && !isStarting(item2)) {
				return -1;
			}
			// Kind 1 marks a book and 2 a folder; any other item keeps kind 0 from reset.
			sorter.kind1 = 1;
			sorter.key1 = ((BookItem) item1).book.operateTime;
		}
		else if (item1 instanceof BookFolder) {
			sorter.kind1 = 2;
			sorter.key1 = ((BookFolder) item1).bookDao.getOperateTime();
		}

		if (item2 instanceof BookItem) {
			if (isStarting(item2) && !isStarting(item1)) {
				return 1;
			}
			sorter.kind2 = 1;
			sorter.key2 = ((BookItem) item2).book.operateTime;
		}
		else if (item2 instanceof BookFolder) {
			sorter.kind2 = 2;
			sorter.key2 = ((BookFolder) item2).bookDao.getOperateTime();
		}

		if (sorter.kind1 == sorter.kind2) {
			// Same kind: the newer operate time wins, e.g. 100 against 300 gives 1.
			return sorter.key1 == sorter.key2 ? 0 : (sorter.key1 < sorter.key2 ? 1 : -1);
		}
		else {
			// The lower kind returns 1 and moves back, so folders (2) precede books (1), and kind
			// 0 items come last.
			return sorter.kind1 < sorter.kind2 ? 1 : -1;
		}
	}
}
