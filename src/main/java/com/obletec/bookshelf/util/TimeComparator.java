/*
 * Orders shelf items by operate time, newest first, with no download or kind rule. Its keys are
 * locals rather than ShelfSorter fields, so it neither needs nor calls reset.
 */
package com.obletec.bookshelf.util;

import com.obletec.bookshelf.folder.BookFolder;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;

import java.util.Comparator;

/**
 * 时间排序比较器
 * 
 */
final class TimeComparator implements Comparator {

	final ShelfSorter sorter;

	TimeComparator(ShelfSorter sorter) {
		super();

		this.sorter = sorter;
	}

	/**
	 * 操作时间降序排
	 */
	@Override
	final public int compare(Object object1, Object object2) {
		final BookShelfItem item1 = (BookShelfItem) object1;
		final BookShelfItem item2 = (BookShelfItem) object2;

		long key1 = 0;
		long key2 = 0;
		if (item1 instanceof BookItem) {
			key1 = ((BookItem) item1).book.operateTime;
		}
		else if (item1 instanceof BookFolder) {
			key1 = ((BookFolder) item1).bookDao.getOperateTime();
		}

		if (item2 instanceof BookItem) {
			key2 = ((BookItem) item2).book.operateTime;
		}
		else if (item2 instanceof BookFolder) {
			key2 = ((BookFolder) item2).bookDao.getOperateTime();
		}
		
		// Items that are neither books nor folders keep key 0. For example 200 against 100 returns
		// -1, placing item1 first.
		if (key1 == key2) {
			return 0;
		}
		else if (key1 < key2) {
			return 1;
		}
		return -1;
	}
}
