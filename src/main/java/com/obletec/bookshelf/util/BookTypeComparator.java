/*
 * Orders shelf items for display: a book whose download is starting comes first, then items of
 * type 4 ahead of all others, and within each group newer operate time first. Its working values
 * go into the shared ShelfSorter fields, which are reset at the start of every compare, so calls
 * through one sorter must not overlap.
 */
package com.obletec.bookshelf.util;

import com.obletec.bookshelf.folder.BookFolder;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.DownloadTypes;

import java.util.Comparator;

/**
 * 文件夹在上，书籍在下，按操作时间降序排列
 * 
 */
final class BookTypeComparator implements Comparator {
	final ShelfSorter sorter;

	BookTypeComparator(ShelfSorter sorter) {
		super();

		this.sorter = sorter;
	}

	/**
	 * True only for a BookItem whose download state equals the DOWNLOAD_STARTING ordinal, so a
	 * folder is never starting.
	 */
	private static boolean isStarting(BookShelfItem item) {
		return item instanceof BookItem && ((BookItem) item).book.downloadState ==
				DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal();
	}

	/**
	 * 先按是否正在下载降序排，文件夹排在书之前，同类按操作时间降序排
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
			// A book keeps its own bookType, so a book whose bookType is 4 groups with the
			// folders.
			sorter.type1 = ((BookItem) item1).bookType;
			sorter.key1 = ((BookItem) item1).book.operateTime;
		}
		else if (item1 instanceof BookFolder) {
			sorter.key1 = ((BookFolder) item1).bookDao.getOperateTime();
			if (((BookFolder) item1).bookDao.isFolder()) {
				// Only a BookFolder whose bookDao reports isFolder gets type 4; any other folder
				// gets 0 and sorts among the books.
				sorter.type1 = 4;
			}
			else {
				sorter.type1 = 0;
			}
		}

		if (item2 instanceof BookItem) {
			if (isStarting(item2) && !isStarting(item1)) {
				return 1;
			}
			sorter.type2 = ((BookItem) item2).bookType;
			sorter.key2 = ((BookItem) item2).book.operateTime;
		}
		else if (item2 instanceof BookFolder) {
			sorter.key2 = ((BookFolder) item2).bookDao.getOperateTime();
			if (((BookFolder) item2).bookDao.isFolder()) {
				sorter.type2 = 4;
			}
			else {
				sorter.type2 = 0;
			}
		}

		if (sorter.type1 == 4 && sorter.type2 == 4) {
			sorter.result = sorter.key1 == sorter.key2 ? 0 : (sorter.key1 < sorter.key2 ? 1 : -1);
		}
		else if (sorter.type1 != 4 && sorter.type2 != 4) {
			sorter.result = sorter.key1 == sorter.key2 ? 0 : (sorter.key1 < sorter.key2 ? 1 : -1);
		}
		else {
			// Exactly one side is 4 here; the smaller type returns 1 and moves back, e.g. type1 0
			// against type2 4 gives 1, so the type 4 item comes first.
			sorter.result = sorter.type1 == sorter.type2 ? 0 : (sorter.type1 < sorter.type2 ? 1 : -1);
		}

		return sorter.result;
	}
}
