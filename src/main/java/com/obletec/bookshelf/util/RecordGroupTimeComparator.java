/*
 * Orders CacheRow records by created time, newest first; e.g. 500 against 300 returns -1. It reads
 * no ShelfSorter state, so its comparisons never touch the shared fields.
 */
package com.obletec.bookshelf.util;

import com.obletec.utils.database.framework.entity.CacheRow;

import java.util.Comparator;

/**
 * 按创建时间降序排序的比较器
 * 
 */
final class RecordGroupTimeComparator implements Comparator {

	final ShelfSorter sorter;

	RecordGroupTimeComparator(ShelfSorter sorter) {
		super();
		
		this.sorter = sorter;
	}
	
	/**
	 * 创建时间降序排
	 */
	@Override
	final public int compare(Object object1, Object object2) {
		final CacheRow item1 = (CacheRow) object1;
		final CacheRow item2 = (CacheRow) object2;
		
		long key1 = item1.getCreatedTime();
		
		long key2 = item2.getCreatedTime();

		if (key1 > key2) {
			return -1;
		}
		else if (key1 < key2) {
			return 1;
		}
		return 0;
	}
}
