/*
 * Singleton that holds the shelf comparators and the scratch fields they fill during a compare
 * call. The download, kind, type and name comparators call reset and then write keys, kinds and
 * initials here, so all comparisons through one instance must run one at a time.
 */
package com.obletec.bookshelf.util;

import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.database.framework.entity.SyncRow;

import java.util.Comparator;

/**
 * 书架排序工具类
 * 
 */
public final class ShelfSorter {

	// 比较结果
	int result;

	// 键1
	long key1 = 0;
	// 键2
	long key2 = 0;

	// 种类 1：书；2：文件夹
	int kind1 = 0;
	int kind2 = 0;
	
	// 书类型，文件夹为4
	int type1 = 0;
	int type2 = 0;
	
	// 书名、文件夹名称首字母
	String initial1 = null;
	String initial2 = null;
	// 首字母种类 1：中文；2：字母；3：数字；-1：其它
	int initialKind1 = 0;
	int initialKind2 = 0;
	
	// 首字母是数字时的数字
	int number1 = 0;
	int number2 = 0;

	// 时间排序比较器
	public Comparator<BookShelfItem> timeComparator = new TimeComparator(this);

	// 下载排序比较器
	public Comparator<BookShelfItem> downloadFirstComparator
			= new DownloadFirstComparator(this);

	// 文件夹在前，书在后的排序比较器
	public Comparator<BookShelfItem> kindTimeComparator = new KindTimeComparator(this);

	// 文件夹在上，书在下的排序比较器
	public Comparator<BookShelfItem> bookTypeComparator = new BookTypeComparator(this);

	// 名称排序比较器
	public Comparator<BookShelfItem> nameComparator = new NameComparator(this);

	// 创建时间降序比较器
	public Comparator<SyncRow> recordTimeComparator = new RecordTimeComparator(this);

	// 创建时间降序比较器
	public Comparator<CacheRow> recordGroupTimeComparator = new RecordGroupTimeComparator(this);

	// 单例
	private static ShelfSorter instance = null;

	// 重置
	void reset() {
		// result is not cleared; each comparator that returns it assigns it first.
		this.key1 = 0;
		this.key2 = 0;
		this.kind1 = 0;
		this.kind2 = 0;
		this.type1 = 0;
		this.type2 = 0;
		this.initial1 = null;
		this.initial2 = null;
		this.initialKind1 = 0;
		this.initialKind2 = 0;
		this.number1 = 0;
		this.number2 = 0;
	}

	/**
	 * Created on the first call and the same instance is returned afterwards.
	 */
	public static ShelfSorter getInstance() {
		if (instance == null) {
			instance = new ShelfSorter();
		}

		return instance;
	}
}
