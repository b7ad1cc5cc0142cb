/*
 * Sorts shelf items so that books whose download is starting come first, and orders every other
 * pair by operate time, newest first. The two keys live in the shared ShelfSorter and are cleared
 * by reset at the start of each compare.
 */
package com.obletec.bookshelf.util;

import com.obletec.bookshelf.folder.BookFolder;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.DownloadTypes;

import java.util.Comparator;

/**
 * 下载排序比较器
 * 
 */
final class DownloadFirstComparator implements Comparator {

	final ShelfSorter sorter;

	DownloadFirstComparator(ShelfSorter sorter) {
		super();

		this.sorter = sorter;
	}

	private static boolean isStarting(BookShelfItem item) {
		return item instanceof BookItem && ((BookItem) item).book.downloadState ==
				DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal();
	}

	/**
	 * 先按是否正在下载降序排，再按操作时间降序排
	 */
	@Override
	final public int compare(Object object1, Object object2) {
		final BookShelfItem item1 = (BookShelfItem) object1;
		final BookShelfItem item2 = (BookShelfItem) object2;

		// 初始化状态
		sorter.reset();

		// A book whose download is starting returns at once, ahead of the other item, unless the
		// other item is starting too; such pairs order by operate time.
		if (item1 instanceof BookItem) {
			if (isStarting(item1) && !isStarting(item2)) {
				return -1;
			}
			sorter.key1 = ((BookItem) item1).book.operateTime;
		}
		else if (item1 instanceof BookFolder) {
			sorter.key1 = ((BookFolder) item1).bookDao.getOperateTime();
		}

		if (item2 instanceof BookItem) {
			if (isStarting(item2) && !isStarting(item1)) {
				return 1;
			}
			sorter.key2 = ((BookItem) item2).book.operateTime;
		}
		else if (item2 instanceof BookFolder) {
			sorter.key2 = ((BookFolder) item2).bookDao.getOperateTime();
		}

		// Items that are neither books nor folders keep key 0 from reset. For example key1 100
		// against key2 250 returns 1, placing item2 first.
		if (sorter.key1 == sorter.key2) {
			return 0;
		}
		else if (sorter.key1 < sorter.key2) {
			return 1;
		}
		return -1;
	}
}
