/*
 * Orders shelf items by the first character of their names. A starting download leads, then names
 * are grouped by the kind of that character, and within a group they are compared by initial and
 * then by operate time, newest first. Each side is classified into ShelfSorter fields (initial,
 * initial kind, number, time), which reset clears before any of them is set. Names must be
 * non-empty, since the first character is taken with substring(0, 1).
 */
package com.obletec.bookshelf.util;

import com.obletec.bookshelf.folder.BookFolder;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.text.PinyinHelper;

import java.util.Comparator;

/**
 * 按中文拼音首字母的排序比较器
 * 
 */
final class NameComparator implements Comparator {

	final ShelfSorter sorter;

	NameComparator(ShelfSorter sorter) {
		super();

		this.sorter = sorter;
	}

	/**
	 * 按名称升序排序
	 */
	@Override
	final public int compare(Object object1, Object object2) {
		final BookShelfItem item1 = (BookShelfItem) object1;
		final BookShelfItem item2 = (BookShelfItem) object2;
		
		// 初始化状态
		sorter.reset();

		if (item1 instanceof BookItem) {
			
			// Returns before any classification: two starting books tie, otherwise item1 goes
			// first.
			if (((BookItem) item1).book.downloadState ==
					DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal()) {
				return item2 instanceof BookItem && ((BookItem) item2).book.downloadState ==
						DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal() ? 0 : -1;
			}
			// Lowercased first character; for letters and digits it stays the sort key.
			sorter.initial1 = ((BookItem) item1).book.bookName.substring(0, 1).toLowerCase();
						
			char c1 = sorter.initial1.charAt(0);
						
			// 首字母是中文
			if (PinyinHelper.getInstance().isChinese(c1)) {
				// For a Chinese first character the key becomes toInitial of the whole name, so
				// two Chinese names compare by those strings.
				sorter.initial1 =
						PinyinHelper.getInstance().toInitial(((BookItem) item1).book.bookName);
				sorter.initialKind1 = 1;
			}
			else {
				// 首字母是数字
				if (PinyinHelper.getInstance().isNumeric(sorter.initial1)) {
					// isNumeric has accepted this one-character initial, so it parses to a single
					// number.
					sorter.number1 = Integer.parseInt(sorter.initial1);
					sorter.initialKind1 = 3;
				}
				else {
					// 首字母是字母
					if (c1 >= 'a' && c1 <= 'z'
							|| c1 >= 'A' && c1 <= 'Z') {
						sorter.initialKind1 = 2;
					}
					else {
						// 其它
						sorter.initial1 =
								PinyinHelper.getInstance().toSortKey(((BookItem) item1).book.bookName);
						// Any other first character uses toSortKey of the whole name as its key
						// and kind -1.
						sorter.initialKind1 = -1;
					}
				}
			}
			sorter.key1 = ((BookItem) item1).book.operateTime;
		}
		else if (item1 instanceof BookFolder) {
			// Folders are classified the same way, using bookDao.getName().
			sorter.initial1 = ((BookFolder) item1).bookDao.getName().substring(0, 1).toLowerCase();
			
			char c1 = sorter.initial1.charAt(0);
			
			// 首字母是中文
			if (PinyinHelper.getInstance().isChinese(c1)) {
				sorter.initial1 =
						PinyinHelper.getInstance().toInitial(((BookFolder) item1).bookDao.getName());
				sorter.initialKind1 = 1;
			}
			else {
				// 首字母是数字
				if (PinyinHelper.getInstance().isNumeric(sorter.initial1)) {
					sorter.number1 = Integer.parseInt(sorter.initial1);
					sorter.initialKind1 = 3;
				}
				else {
					// 首字母是字母
					if (c1 >= 'a' && c1 <= 'z'
							|| c1 >= 'A' && c1 <= 'Z') {
						sorter.initialKind1 = 2;
					}
					else {
						// 其它
						sorter.initial1 =
								PinyinHelper.getInstance().toSortKey(((BookFolder) item1).bookDao.getName());
						sorter.initialKind1 = -1;
					}
				}
			}
			sorter.key1 = ((BookFolder) item1).bookDao.getOperateTime();
		}

		if (item2 instanceof BookItem) {
			
			if (((BookItem) item2).book.downloadState ==
					DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal()) {
				// Reached only when item1 is not a starting book, so a starting item2 moves ahead
				// with 1.
				return 1;
			}
			sorter.initial2 = ((BookItem) item2).book.bookName.substring(0, 1).toLowerCase();
			
			char c2 = sorter.initial2.charAt(0);
			
			// 首字母是中文
			if (PinyinHelper.getInstance().isChinese(c2)) {
				sorter.initial2 =
						PinyinHelper.getInstance().toInitial(((BookItem) item2).book.bookName);
				sorter.initialKind2 = 1;
			}
			else {
				// 首字母是数字
				if (PinyinHelper.getInstance().isNumeric(sorter.initial2)) {
					sorter.number2 = Integer.parseInt(sorter.initial2);
					sorter.initialKind2 = 3;
				}
				else {
					// 首字母是字母
					if (c2 >= 'a' && c2 <= 'z'
							|| c2 >= 'A' && c2 <= 'Z') {
						sorter.initialKind2 = 2;
					}
					else {
						// 其它
						sorter.initial2 =
								PinyinHelper.getInstance().toSortKey(((BookItem) item2).book.bookName);
						sorter.initialKind2 = -1;
					}
				}
			}
			sorter.key2 = ((BookItem) item2).book.operateTime;
		}
		else if (item2 instanceof BookFolder) {
			sorter.initial2 = ((BookFolder) item2).bookDao.getName().substring(0, 1).toLowerCase();
			
			char c2 = sorter.initial2.charAt(0);
			
			// 首字母是中文
			if (PinyinHelper.getInstance().isChinese(c2)) {
				sorter.initial2 =
						PinyinHelper.getInstance().toInitial(((BookFolder) item2).bookDao.getName());
				sorter.initialKind2 = 1;
			}
			else {
				// 首字母是数字
				if (PinyinHelper.getInstance().isNumeric(sorter.initial2)) {
					sorter.number2 = Integer.parseInt(sorter.initial2);
					sorter.initialKind2 = 3;
				}
				else {
					// 首字母是字母
					if (c2 >= 'a' && c2 <= 'z'
							|| c2 >= 'A' && c2 <= 'Z') {
						sorter.initialKind2 = 2;
					}
					else {
						// 其它
						sorter.initial2 =
								PinyinHelper.getInstance().toSortKey(((BookFolder) item2).bookDao.getName());
						sorter.initialKind2 = -1;
					}
				}
			}
			sorter.key2 = ((BookFolder) item2).bookDao.getOperateTime();
		}

		// Tie breaker for every group when initials or numbers match: newer operate time first,
		// e.g. key1 100 against key2 300 gives 1.
		int temp = sorter.key1 == sorter.key2 ? 0 : (sorter.key1 < sorter.key2 ? 1 : -1);

		// 1、二个首字母都是中文
		if (sorter.initialKind1 == 1 && sorter.initialKind2 == 1) {
			if (sorter.initial1.equals(sorter.initial2)) {
				sorter.result = temp;
			}
			else {
				// compareTo may return any magnitude, not just 1 or -1; only its sign matters to a
				// Comparator.
				sorter.result = sorter.initial1.compareTo(sorter.initial2);
			}
		}
		// 2、二个首字母都是字母
		else if (sorter.initialKind1 == 2 && sorter.initialKind2 == 2) {
			// 忽略大小写
			sorter.result =
					sorter.initial1.compareTo(sorter.initial2) == 0 ? temp : (sorter.initial1
							.compareTo(sorter.initial2) > 0 ? 1 : -1);
		}
		// 3、二个首字母都是数字
		else if (sorter.initialKind1 == 3 && sorter.initialKind2 == 3) {
			// Digits compare by value, e.g. 9 against 2 gives 1, placing item2 first.
			sorter.result =
					sorter.number1 == sorter.number2 ? temp : (sorter.number1 > sorter.number2 ?
							1 : -1);
		}
		// 4、首字母都是其它
		else if (sorter.initialKind1 == -1 && sorter.initialKind2 == -1) {
			if (sorter.initial1.equals(sorter.initial2)) {
				sorter.result = temp;
			}
			else {
				sorter.result = sorter.initial1.compareTo(sorter.initial2);
			}
		}
		else {
			// Reached when the kinds differ, or when both stay 0 because neither item is a book or
			// folder. The higher kind goes first, so digits (3) precede letters (2), Chinese (1)
			// and others (-1); e.g. kinds 1 against 3 give 1, moving item1 back.
			sorter.result =
					sorter.initialKind1 == sorter.initialKind2 ? temp
							: (sorter.initialKind1 < sorter.initialKind2 ? 1 : -1);
		}

		return sorter.result;
	}
}
