/*
 * Converts between the in-memory download models (DownloadItem, ChapterInfo, TaskInfo, CacheRow)
 * and the stored BookData and FascicleEntity rows, which sit behind three repositories and one
 * lazily created shared instance. Read methods fetch BookData rows and copy their columns field by
 * field into DownloadItem, parsing the string status and progress with 0 as the fallback. Several
 * reads also attach chapter rows and resource lists looked up by the book's name. Write methods go
 * the other way: they build or load a BookData, copy the item's fields into it, insert or update
 * it, and then write chapter or picture lists where the method handles them. Updates find the row
 * through the item's pageCount, which every method returning a DownloadItem fills with the row id.
 */
package com.obletec.utils.database;

import android.text.TextUtils;

import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.common.ContentKeyUtils;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.framework.entity.BookData;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.database.framework.entity.FascicleEntity;
import com.obletec.utils.database.repository.BookChapterRepository;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.FascicleStore;
import com.obletec.utils.database.repository.SystemBookmarkRepository;
import com.obletec.utils.database.repository.model.ChapterInfo;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.database.repository.model.TaskInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every public instance method is synchronized on the single instance, so these calls run one at a
 * time and may call each other reentrantly. The private static lookupFileName locks the class
 * object instead, and that is the same lock getInstance takes while creating the instance.
 */
public class BookDatabaseManager {
	/**
	 * Declared volatile so the double-checked locking in getInstance cannot hand another thread a
	 * reference before the constructor has finished.
	 */
	private static volatile BookDatabaseManager instance = null;

	/**
	 * Repository of the book rows that every BookData read and write goes through. It stays null
	 * if its getInstance threw during construction.
	 */
	private DownloadRepository bookDao;
	/**
	 * Repository of the chapter rows (FascicleEntity), queried by the book's name or by chapter
	 * id.
	 */
	private FascicleStore chapterDao;
	/**
	 * Repository that supplies the resource and related lists stored in DownloadItem.pictures and
	 * relatedBooks.
	 */
	private BookChapterRepository resourceDao;

	/**
	 * 获取实例
	 * @return
	 */
	public static BookDatabaseManager getInstance() {
		// The first null check skips locking once the instance exists. The second check, inside
		// the lock, stops two threads that both saw null from creating two instances.
		if (instance == null) {
			synchronized (BookDatabaseManager.class) {
				if (instance == null)
					instance = new BookDatabaseManager();
			}
		}
		return instance;
	}

	/**
	 * 构造函数
	 */
	private BookDatabaseManager() {
		// The repositories are fetched in order, so an ExceptionInInitializerError from one skips
		// the assignments after it. For example, if chapterDao fails, bookDao is set but
		// chapterDao and resourceDao stay null. Only getBooks and queryBooks check bookDao for
		// null before using it.
		try {
			bookDao = DownloadRepository.getInstance();
			chapterDao = FascicleStore.getInstance();
			resourceDao = BookChapterRepository.getInstance();
		} catch (ExceptionInInitializerError e) {
		    e.printStackTrace();
		}
	}

	/**
	 * 根据ID获得一本书
	 * 
	 * @param bookId
	 *            书的ID
	 * @return Book
	 */
	public final synchronized DownloadItem getBook(String bookId) {
		// Passing a null online id makes getBookByKey take its queryByBookId branch. The nested
		// synchronized call reenters the lock this thread already holds.
		return this.getBookByKey(bookId, null);
	}

	/**
	 * 获取书籍信息
	 * 
	 * @param bookId
	 *            书的ID
	 * @param onlineBookId
	 *            书的在线存储ID
	 * @return
	 */
	public final synchronized DownloadItem getBookByKey(String bookId, String onlineBookId) {
		BookData bookData;
		DownloadItem book = null;
		// Both branches return null when bookId is empty. A non-empty onlineBookId narrows the
		// lookup to rows that match both keys through queryByKey.
		if (!TextUtils.isEmpty(onlineBookId)) {
			if (TextUtils.isEmpty(bookId)) {
				return book;
			} else {
				bookData = bookDao.queryByKey(bookId, onlineBookId);
			}
		} else {
			if (TextUtils.isEmpty(bookId)) {
				return book;
			} else {
				bookData = bookDao.queryByBookId(bookId);
			}
		}
		// book is assigned before any field is copied, so an exception during mapping returns the
		// partly filled item rather than null.
		try {
			if (null != bookData) {
				book = new DownloadItem();
				// pageCount carries the row id, which updateBookInfo, updateBook,
				// updateStatusIndex and updateBookWithPictures pass to bookDao.load. A null id
				// maps to 0.
				book.pageCount = bookData.getId() == null ? 0 : bookData.getId().intValue();
				// name2 comes from the public field name, while name (two lines down) comes from
				// getName(); the write methods store them back the same way.
				book.name2 = bookData.name;
				try {
					// Integer.valueOf throws NumberFormatException for a null or non-numeric
					// status. For example, "3" gives 3, while "x" or null gives 0. The same
					// fallback is used for status and progress in each read below.
					int number = Integer.valueOf(bookData.status);
					book.statusIndex = number;
				} catch (Exception e) {
					e.printStackTrace();
					book.statusIndex = 0;
				}
				book.path = String.valueOf(bookData.pathId);
				book.name = bookData.getName();
				book.localId = bookData.getLocalId();
				book.startTime = bookData.getStartTime();
				book.updateText = bookData.getUpdateText();
				book.sourceUrl = bookData.getSourceUrl();
				book.fileStatus = bookData.getFileStatus() == null ? 0 : bookData.getFileStatus().intValue();
				book.uploader = bookData.getUploader();
				try {
					int num = Integer.valueOf(bookData.getProgress());
					book.progress = num;
				} catch (Exception e) {
					e.printStackTrace();
					book.progress = 0;
				}
				book.groupId = bookData.getGroupId();
				book.keyword = bookData.getKeyword();
				book.title = bookData.getTitle();
				book.sortKey = bookData.getSortKey();
				book.errorCode = bookData.getErrorCode() == null ? 0 : bookData.getErrorCode().intValue();
				book.subtitle = bookData.getSubtitle();
				book.chapterId = bookData.getChapterId();
				book.downloadUrl = bookData.getDownloadUrl();
				// Stored flags count as true only when the column holds "1". Any other value,
				// including null, gives false.
				book.isVisible = "1".equalsIgnoreCase(bookData.getVisibleFlag());
				book.sortOrder = bookData.getSortOrder();
				book.lastReadTime = bookData.getLastReadTime();
				book.lastChapter = bookData.getLastChapter();
				book.isLocked = "1".equalsIgnoreCase(bookData.getLockedFlag());
				book.downloadPath = bookData.getDownloadPath();
				// the listening player reads a chapter's file and state as filePath and downloadState
				book.filePath = book.updateText;
				book.downloadState = book.statusIndex;
				book.ownerId = "".equals(book.title) || "null".equals(book.title) || book.title == null
						|| !book.title.contains("http://") ? book.uploader : book.title;
				// Every row mapped from the book table is marked as downloaded, whatever its
				// status.
				book.isDownloaded = true;
				book.typeName = bookData.getTypeName();
				book.freeFlag = bookData.getFreeFlag();
				book.categoryId = bookData.getCategoryId();
				book.hashKey = bookData.getHashKey();
				book.statusText = bookData.getStatusText();
				book.extraInfo = bookData.getExtraInfo();
				book.versionCode = bookData.getVersionCode();
			}
		} catch (Exception e) {
			e.toString();
		}
		return book;
	}

	/**
	 * 根据url获取书籍
	 * 
	 * @param url
	 *            书籍在线链接
	 * @return
	 */
	public final synchronized DownloadItem getBookByUrl(String url) {
		// An empty or null url returns null without a query. Otherwise the row is matched on its
		// url through queryByUrl.
		if (TextUtils.isEmpty(url)) {
			return null;
		} else {
			BookData bookData = bookDao.queryByUrl(url);
			return toBook(bookData);
		}
	}

	/**
	 * 根据bookid获取书籍
	 * 
	 * @param bookId
	 * @return
	 */
	public final synchronized DownloadItem getBookByPath(String bookId) {
		// An empty id returns null without a query. Otherwise the row is looked up through
		// queryByPath and mapped by toBook.
		if (TextUtils.isEmpty(bookId)) {
			return null;
		} else {
			BookData bookData = bookDao.queryByPath(bookId);
			return toBook(bookData);
		}
	}

	/**
	 * GreenDao的BookData类型转换Book类型
	 * @param bookData
	 * @return
	 */
	private static DownloadItem toBook(BookData bookData) {
		// Copies the same columns as getBookByKey except filePath and downloadState. Returns null
		// when given null.
		DownloadItem book = null;
		if (null != bookData) {
			try {
				book = new DownloadItem();
				book.pageCount = bookData.getId() == null ? 0 : bookData.getId().intValue();
				book.name2 = bookData.name;
				try {
					int number = Integer.valueOf(bookData.status);
					book.statusIndex = number;
				} catch (Exception e) {
					e.printStackTrace();
					book.statusIndex = 0;
				}
				book.path = String.valueOf(bookData.pathId);
				book.name = bookData.getName();
				book.localId = bookData.getLocalId();
				book.startTime = bookData.getStartTime();
				book.updateText = bookData.getUpdateText();
				book.sourceUrl = bookData.getSourceUrl();
				book.fileStatus = bookData.getFileStatus() == null ? 0 : bookData.getFileStatus().intValue();
				book.uploader = bookData.getUploader();
				try {
					int num = Integer.valueOf(bookData.getProgress());
					book.progress = num;
				} catch (Exception e) {
					e.printStackTrace();
					book.progress = 0;
				}
				book.groupId = bookData.getGroupId();
				book.keyword = bookData.getKeyword();
				book.title = bookData.getTitle();
				book.sortKey = bookData.getSortKey();
				book.errorCode = bookData.getErrorCode() == null ? 0 : bookData.getErrorCode().intValue();
				book.subtitle = bookData.getSubtitle();
				book.chapterId = bookData.getChapterId();
				book.downloadUrl = bookData.getDownloadUrl();
				book.isVisible = "1".equalsIgnoreCase(bookData.getVisibleFlag());
				book.sortOrder = bookData.getSortOrder();
				book.lastReadTime = bookData.getLastReadTime();
				book.lastChapter = bookData.getLastChapter();
				book.isLocked = "1".equalsIgnoreCase(bookData.getLockedFlag());
				book.downloadPath = bookData.getDownloadPath();
				book.ownerId = "".equals(book.title) || "null".equals(book.title) || book.title == null
						|| !book.title.contains("http://") ? book.uploader : book.title;
				book.isDownloaded = true;
				book.typeName = bookData.getTypeName();
				book.freeFlag = bookData.getFreeFlag();
				book.categoryId = bookData.getCategoryId();
				book.hashKey = bookData.getHashKey();
				book.statusText = bookData.getStatusText();
				book.extraInfo = bookData.getExtraInfo();
				book.versionCode = bookData.getVersionCode();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return book;
	}

	/**
	 * 获得所有的书
	 * 
	 * @return Book array
	 */
	public final synchronized List<DownloadItem> getBooks(String selection, String[] selectionArgs,
			String orderBy) {
		// This empty list is the result when orderBy matches none of the recognised columns,
		// because no query runs to replace it.
		List<BookData> bookDatas = new ArrayList<BookData>();
		List<DownloadItem> books = new ArrayList<DownloadItem>();

		// A repository that failed to initialise gives an empty result instead of a
		// NullPointerException.
		if (null == bookDao)
			return books;

		// 替换“？”为指定的参数
		String where = SqlUtils.replacePlaceholders(selection, selectionArgs);

		// A null orderBy gives the unsorted query. Only the chapterId, downloadTime and orderNum
		// column names are recognised; any other value leaves the list empty.
		if (null == orderBy) {
			bookDatas = bookDao.queryWhere(where);
		} else if (DownloadDao.Properties.chapterId.columnName.equals(orderBy)) {
			bookDatas = bookDao.queryWhereOrderByChapterId(where);
		} else if (DownloadDao.Properties.downloadTime.columnName.equals(orderBy)) {
			bookDatas = bookDao.queryWhereOrderByDownloadTime(where);
		} else if (DownloadDao.Properties.orderNum.columnName.equals(orderBy)) {
			bookDatas = bookDao.queryWhereOrderByOrderNum(where);
		}

		// A null query result is treated like no rows.
		if (null == bookDatas)
			return books;

		DownloadItem book = null;
		for (Iterator<BookData> iteror = bookDatas.iterator(); iteror
				.hasNext();) {
			BookData bookData = iteror.next();

			book = new DownloadItem();

			book.pageCount = bookData.getId() == null ? 0 : bookData.getId().intValue();
			book.name2 = bookData.name;
			try {
				int number = Integer.valueOf(bookData.status);
				book.statusIndex = number;
			} catch (Exception e) {
				e.printStackTrace();
				book.statusIndex = 0;
			}
			book.path = String.valueOf(bookData.pathId);
			book.name = bookData.getName();
			book.localId = bookData.getLocalId();
			book.startTime = bookData.getStartTime();
			book.updateText = bookData.getUpdateText();
			book.sourceUrl = bookData.getSourceUrl();
			book.fileStatus = bookData.getFileStatus() == null ? 0 : bookData.getFileStatus().intValue();
			book.uploader = bookData.getUploader();
			try {
				int num = Integer.valueOf(bookData.getProgress());
				book.progress = num;
			} catch (Exception e) {
				e.printStackTrace();
				book.progress = 0;
			}
			book.groupId = bookData.getGroupId();
			book.keyword = bookData.getKeyword();
			book.title = bookData.getTitle();
			book.sortKey = bookData.getSortKey();
			book.errorCode = bookData.getErrorCode() == null ? 0 : bookData.getErrorCode().intValue();
			book.subtitle = bookData.getSubtitle();
			book.chapterId = bookData.getChapterId();
			book.downloadUrl = bookData.getDownloadUrl();
			book.isVisible = "1".equalsIgnoreCase(bookData.getVisibleFlag());
			book.sortOrder = bookData.getSortOrder();
			book.lastReadTime = bookData.getLastReadTime();
			book.lastChapter = bookData.getLastChapter();
			book.isLocked = "1".equalsIgnoreCase(bookData.getLockedFlag());
			book.downloadPath = bookData.getDownloadPath();
			book.ownerId = "".equals(book.title) || "null".equals(book.title) || book.title == null
					|| !book.title.contains("http://") ? book.uploader : book.title;
			book.isDownloaded = true;
			book.typeName = bookData.getTypeName();

			// 以下是特别关注的信息
			book.rank = bookData.getRank();
			book.freeFlag = bookData.getFreeFlag();
			book.categoryId = bookData.getCategoryId();
			book.extraInfo = bookData.getExtraInfo();
			book.versionCode = bookData.getVersionCode();

			// Each row costs one chapter query and one resource query, both keyed by the book's
			// name, so a list of n books makes 2n extra repository calls.
			List<FascicleEntity> chapterDatas = chapterDao.queryByBookId(book.name);
			// 处理章节信息
			for (Iterator<FascicleEntity> it = chapterDatas.iterator(); it
					.hasNext();) {
				FascicleEntity chapterData = it.next();
				ChapterInfo chapter = new ChapterInfo();
				chapter.chapterId = chapterData.getChapterId();
				chapter.bookId = chapterData.getBookId();
				chapter.chapterName = chapterData.getChapterName();
				chapter.filePath = chapterData.getFilePath();
				chapter.sourceUrl = chapterData.getSourceUrl();
				chapter.fileSize = String.valueOf(chapterData.getFileSize());
				chapter.status = chapterData.getStatus() == null ? 0 : chapterData
						.getStatus().intValue();
				// An empty progress string gives 0. A non-numeric one throws, the exception is
				// caught, and chapter.progress keeps whatever ChapterInfo starts with.
				try {
					chapter.progress = (TextUtils.isEmpty(chapterData.getProgress()) ? 0
							: Integer.valueOf(chapterData
									.getProgress()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				chapter.extra = chapterData.getExtra();
				
				// Chapter rows missing either a bookId or a chapterId are read but not attached to
				// the book.
				if(!TextUtils.isEmpty(chapter.bookId) && !TextUtils.isEmpty(chapter.chapterId))
				{
					book.chapters.add(chapter);
				}
			}

			// 处理书籍资源信息
			List resourceDatas = resourceDao
					.queryResources(book.name);

			// The resource list is stored unchanged as a raw List in book.pictures.
			book.pictures = resourceDatas;

			books.add(book);
		}

		return books;
	}
	
	/**
	 * 获得所有的书  只是下载信息列表
	 * 
	 * @return Book array
	 */
	public final synchronized List<DownloadItem> queryBooks(
			String selection, String[] selectionArgs) {
		List<BookData> bookDatas = new ArrayList<BookData>();
		List<DownloadItem> books = new ArrayList<DownloadItem>();

		if (null == bookDao)
			return books;

		// 替换“？”为指定的参数
		String where = SqlUtils.replacePlaceholders(selection,
				selectionArgs);

		// Unlike getBooks, the order is always by chapterId, and no chapter or resource lookups
		// are made, so each item carries only the download columns copied below.
		bookDatas = bookDao.queryWhereOrderByChapterId(where);

		if (null == bookDatas)
			return books;

		DownloadItem book = null;
		for (Iterator<BookData> iteror = bookDatas.iterator(); iteror
				.hasNext();) {
			BookData bookData = iteror.next();

			book = new DownloadItem();

			book.pageCount = bookData.getId() == null ? 0 : bookData.getId().intValue();

			int number = 0;
			int num = 0;
			// Status and progress share one try block. A bad status therefore skips the progress
			// parse, and both stay 0. For example, status "x" with progress "50" gives 0 and 0,
			// while status "2" with progress "abc" gives 2 and 0.
			try {
				number = Integer.valueOf(bookData.status);
				num = Integer.valueOf(bookData.getProgress());
			} catch (Exception e) {
				e.printStackTrace();
			}
			book.statusIndex = number;
			book.path = String.valueOf(bookData.pathId);
			book.name = bookData.getName();
			book.localId = bookData.getLocalId();
			book.updateText = bookData.getUpdateText();
			book.fileStatus = bookData.getFileStatus() == null ? 0 : bookData.getFileStatus().intValue();
			book.progress = num;
			book.groupId = bookData.getGroupId();
			book.keyword = bookData.getKeyword();
			// the listening download list matches its chapters by chapterId
			book.chapterId = bookData.getChapterId();
			book.sortKey = bookData.getSortKey();
			book.errorCode = bookData.getErrorCode() == null ? 0 : bookData.getErrorCode().intValue();
			book.title = bookData.getTitle();
			book.sourceUrl = bookData.getSourceUrl();
			books.add(book);
		}
		return books;
	}
	
	/**
	 * 获得所有的书
	 * 
	 * @return Book array
	 */
	public final synchronized List<DownloadItem> queryBookList(
			String selection, String[] selectionArgs, String orderBy) {
		List<BookData> bookDatas = new ArrayList<BookData>();
		List<DownloadItem> books = new ArrayList<DownloadItem>();

		// 替换“？”为指定的参数
		String where = SqlUtils.getTableName(SqlUtils.replacePlaceholders(
				selection, selectionArgs));

		// A null or empty orderBy runs the unsorted query, and the chapterId column name runs the
		// ordered one. Any other value leaves the list empty. bookDao is not checked for null
		// here.
		if (TextUtils.isEmpty(orderBy)) {
			bookDatas = bookDao.queryWhere(where);
		} else if (DownloadDao.Properties.chapterId.columnName.equals(orderBy)) {
			bookDatas = bookDao.queryWhereOrderByChapterId(where);
		}

		DownloadItem book;
		for (Iterator<BookData> iteror = bookDatas.iterator(); iteror
				.hasNext();) {
			BookData bookData = iteror.next();
			book = null;
			boolean reused = false;
			// 根据name判断同一条Book
			for (Iterator<DownloadItem> it = books.iterator(); it
					.hasNext();) {
				DownloadItem candidate = it.next();
				if (null != candidate.name
						&& candidate.name.equals(bookData.getName())
						&& "1".equals(bookData
								.getGroupId())) {
					book = candidate;
					// A reused item has its chapters cleared first, because they are queried again
					// below by the same name. Without the clear, every chapter would appear twice.
					book.chapters.clear();
					reused = true;
					break;
				}
			}

			if (null == book) {
				book = new DownloadItem();
			}

			book.pageCount = bookData.getId() == null ? 0 : bookData.getId().intValue();
			book.name2 = bookData.name;
			try {
				int number = Integer.valueOf(bookData.status);
				book.statusIndex = number;
			} catch (Exception e) {
				e.printStackTrace();
				book.statusIndex = 0;
			}
			book.path = String.valueOf(bookData.pathId);
			book.name = bookData.getName();
			book.localId = bookData.getLocalId();
			book.startTime = bookData.getStartTime();
			book.updateText = bookData.getUpdateText();
			book.sourceUrl = bookData.getSourceUrl();
			book.fileStatus = bookData.getFileStatus() == null ? 0 : bookData.getFileStatus().intValue();
			book.uploader = bookData.getUploader();
			try {
				int num = Integer.valueOf(bookData.getProgress());
				book.progress = num;
			} catch (Exception e) {
				e.printStackTrace();
				book.progress = 0;
			}
			book.groupId = bookData.getGroupId();
			book.keyword = bookData.getKeyword();
			book.title = bookData.getTitle();
			book.sortKey = bookData.getSortKey();
			book.errorCode = bookData.getErrorCode() == null ? 0 : bookData.getErrorCode().intValue();
			book.subtitle = bookData.getSubtitle();
			book.chapterId = bookData.getChapterId();
			book.downloadUrl = bookData.getDownloadUrl();
			book.isVisible = "1".equalsIgnoreCase(bookData.getVisibleFlag());
			book.sortOrder = bookData.getSortOrder();
			book.lastReadTime = bookData.getLastReadTime();
			book.lastChapter = bookData.getLastChapter();
			book.isLocked = "1".equalsIgnoreCase(bookData.getLockedFlag());
			book.downloadPath = bookData.getDownloadPath();
			book.ownerId = "".equals(book.title) || "null".equals(book.title)
					|| book.title == null || !book.title.contains("http://") ? book.uploader
					: book.title;
			book.isDownloaded = true;
			book.typeName = bookData.getTypeName();

			List<FascicleEntity> chapterDatas = chapterDao
					.queryByBookId(book.name);
			// 处理章节信息
			for (Iterator<FascicleEntity> it = chapterDatas
					.iterator(); it.hasNext();) {
				FascicleEntity chapterData = it.next();
				ChapterInfo chapter = new ChapterInfo();
				chapter.chapterId = chapterData.getChapterId();
				chapter.bookId = chapterData.getBookId();
				chapter.chapterName = chapterData.getChapterName();
				chapter.filePath = chapterData.getFilePath();
				chapter.sourceUrl = chapterData.getSourceUrl();
				chapter.fileSize = String.valueOf(chapterData.getFileSize());
				chapter.status = chapterData.getStatus() == null ? 0 : chapterData
						.getStatus().intValue();
				try {
					chapter.progress = (TextUtils.isEmpty(chapterData.getProgress()) ? 0
							: Integer.valueOf(chapterData
									.getProgress()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				chapter.extra = chapterData.getExtra();
				
				if(!TextUtils.isEmpty(chapter.bookId) && !TextUtils.isEmpty(chapter.chapterId) && book != null)
				{
					book.chapters.add(chapter);
				}
			}

			// 处理书籍资源信息
			List resourceDatas = resourceDao
					.queryRelated(book.name);

			book.pictures = resourceDatas;

			// A reused item is already in the list, so adding it again would duplicate it.
			if (!reused) {
				books.add(book);
			}
		}

		return books;
	}
	

	/**
	 * 返回基本信息
	 * 
	 */
	public final synchronized List<DownloadItem> getBookInfos() {
		List<DownloadItem> books = new ArrayList<DownloadItem>();
		// The whole table is read with no filter or ordering, and bookDao is not checked for null.
		List<BookData> bookDatas = bookDao.queryAll();
		DownloadItem book;
		for (Iterator<BookData> iteror = bookDatas.iterator(); iteror
				.hasNext();) {
			BookData bookData = iteror.next();
			
			// Rows without a name are dropped. This also guarantees that every item already in the
			// list has a non-null name, which the candidate.name.equals call in the merge loop
			// below relies on.
			if (TextUtils.isEmpty(bookData.getName())){
				continue;
			}
			book = null;
			boolean reused = false;
			// 根据name判断同一条Book
			for (Iterator<DownloadItem> it = books.iterator(); it
					.hasNext();) {
				DownloadItem candidate = it.next();
				if (candidate.name.equals(bookData.getName())
						&& "1".equals(bookData
								.getGroupId())) {
					book = candidate;
					book.chapters.clear();
					reused = true;
					break;
				}
			}

			if (null == book) {
				book = new DownloadItem();
			}

			book.pageCount = bookData.getId() == null ? 0 : bookData.getId().intValue();
			book.name2 = bookData.name;
			try {
				int number = Integer.valueOf(bookData.status);
				book.statusIndex = number;
			} catch (Exception e) {
				e.printStackTrace();
				book.statusIndex = 0;
			}
			book.path = String.valueOf(bookData.pathId);
			book.name = bookData.getName();
			book.localId = bookData.getLocalId();
			book.startTime = bookData.getStartTime();
			book.updateText = bookData.getUpdateText();
			book.sourceUrl = bookData.getSourceUrl();
			book.fileStatus = bookData.getFileStatus() == null ? 0 : bookData.getFileStatus().intValue();
			book.uploader = bookData.getUploader();
			try {
				int num = Integer.valueOf(bookData.getProgress());
				book.progress = num;
			} catch (Exception e) {
				e.printStackTrace();
				book.progress = 0;
			}
			
			book.groupId = bookData.getGroupId();
			book.keyword = bookData.getKeyword();
			book.title = bookData.getTitle();
			book.sortKey = bookData.getSortKey();
			book.errorCode = bookData.getErrorCode() == null ? 0 : bookData.getErrorCode().intValue();
			book.subtitle = bookData.getSubtitle();
			book.chapterId = bookData.getChapterId();
			book.downloadUrl = bookData.getDownloadUrl();
			book.isVisible = "1".equalsIgnoreCase(bookData.getVisibleFlag());
			book.sortOrder = bookData.getSortOrder();
			book.lastReadTime = bookData.getLastReadTime();
			book.lastChapter = bookData.getLastChapter();
			book.isLocked = "1".equalsIgnoreCase(bookData.getLockedFlag());
			book.downloadPath = bookData.getDownloadPath();
			book.freeFlag = bookData.getFreeFlag();
			book.categoryId = bookData.getCategoryId();
			book.ownerId = "".equals(book.title) || "null".equals(book.title)
					|| book.title == null || !book.title.contains("http://") ? book.uploader
					: book.title;
			book.isDownloaded = true;
			// This is the only read that copies modifiedTime back onto the item.
			book.modifiedTime = bookData.getModifiedTime();// 存储时间

			book.typeName = bookData.getTypeName();
			book.extraInfo = bookData.getExtraInfo();
			book.versionCode = bookData.getVersionCode();
			// This method attaches chapters but no resource list, so pictures keeps DownloadItem's
			// default.
			List<FascicleEntity> chapterDatas = chapterDao.queryByBookId(book.name);
			// 处理章节信息
			for (Iterator<FascicleEntity> it = chapterDatas.iterator(); it
					.hasNext();) {
				FascicleEntity chapterData = it.next();
				ChapterInfo chapter = new ChapterInfo();
				chapter.chapterId = chapterData.getChapterId();
				chapter.bookId = chapterData.getBookId();
				chapter.chapterName = chapterData.getChapterName();
				chapter.filePath = chapterData.getFilePath();
				chapter.sourceUrl = chapterData.getSourceUrl();
				chapter.fileSize = String.valueOf(chapterData.getFileSize());
				chapter.status = chapterData.getStatus() == null ? 0 : chapterData
						.getStatus().intValue();
				try {
					chapter.progress = (TextUtils.isEmpty(chapterData.getProgress()) ? 0
							: Integer.valueOf(chapterData
									.getProgress()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				chapter.extra = chapterData.getExtra();

				if(!TextUtils.isEmpty(chapter.bookId) && !TextUtils.isEmpty(chapter.chapterId) && book != null)
				{
					book.chapters.add(chapter);
				}
			}
			
			if (!reused) {
				books.add(book);
			}
		}

		return books;
	}

	/**
	 * 获取下载任务列表
	 * 
	 * @return
	 */
	public final synchronized ArrayList<TaskInfo> getDownloadTasks() {
		ArrayList<TaskInfo> tasks = new ArrayList<TaskInfo>();
		List<BookData> bookDatas = bookDao.queryDownloadTasks();
		// The size check expects queryDownloadTasks to return a list rather than null. An empty
		// list gives an empty task list.
		if (bookDatas.size() > 0) {
			for (Iterator<BookData> iteror = bookDatas.iterator(); iteror
					.hasNext();) {
				BookData bookData = iteror.next();
				TaskInfo task = new TaskInfo();
				
				task.id = bookData.getId() == null ? 0 : bookData.getId().intValue();
				task.bookId = bookData.getName();
				task.keyword = bookData.getKeyword();
				// The task's progress text holds the row's modifiedTime rendered as a string, not
				// the progress column.
				task.progress = String.valueOf(bookData.getModifiedTime());
				task.visible = "1".equalsIgnoreCase(bookData.getVisibleFlag());
				
				// A progress text that comes out empty is stored as "0".
				if (TextUtils.isEmpty(task.progress)) {
					task.progress = "0";
				}
				
				try {
					int number = Integer.valueOf(bookData.status);
					task.status = number;
				} catch (Exception e) {
					e.printStackTrace();
					task.status = 0;
				}
				// Every task built here has taskType 1.
				task.taskType = 1;
	
				task.lastChapter = bookData.getLastChapter();
				task.lastReadTime = bookData.getLastReadTime();
				
				tasks.add(task);
			}
		}
		return tasks;
	}

	/**
	 * Book类型转换GreenDao的BookData类型
	 * 
	 * @param book
	 * @return
	 */
	public static BookData toEntity(DownloadItem book) {
		// Builds a detached BookData without writing it, except that an empty lastChapter triggers
		// a read through lookupFileName. It is static and not synchronized, unlike the instance
		// methods. Any exception leaves the partly filled BookData, which is still returned, and a
		// null item returns null.
		BookData bookData = null;
		if (null != book) {
			try {
				bookData = new BookData();
				// These two lines are the inverse of the reads: name2 goes into the field name,
				// and statusIndex is stored as its decimal string, so 3 becomes "3".
				bookData.name = book.name2;
				bookData.status = String.valueOf(book.statusIndex);

				// An empty path is skipped, and a non-numeric one is logged. Either way pathId
				// keeps its existing value.
				if (!StringUtils2.isEmpty(book.path)) {
					try {
						bookData.pathId = Long.valueOf(book.path);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(book.bookFormat)) {
					bookData.setBookFormat(book.bookFormat);
				}
				bookData.setStartTime(Long.valueOf(book.startTime));

				// A modifiedTime of 0 counts as not set and is replaced with the current time in
				// milliseconds.
				if (book.modifiedTime==0) {
					bookData.setModifiedTime(Long.valueOf(System.currentTimeMillis()));

				} else {
					bookData.setModifiedTime(Long.valueOf(book.modifiedTime));

				}
				bookData.setName(book.name);
				bookData.setLocalId(book.localId);

				// updateText, sourceUrl, title and bookFormat are set only when non-empty, so
				// empty values leave those BookData fields at their defaults.
				if (!TextUtils.isEmpty(book.updateText)) {
					bookData.setUpdateText(book.updateText);
				}

				if (!TextUtils.isEmpty(book.sourceUrl)) {
					bookData.setSourceUrl(book.sourceUrl);
				}

				bookData.setFileStatus(Long.valueOf(book.fileStatus));
				bookData.setUploader(book.uploader);
				bookData.setProgress(String.valueOf(book.progress));
				bookData.setGroupId(book.groupId);
				bookData.setKeyword(book.keyword);
				bookData.setLabel(book.label);

				if (!TextUtils.isEmpty(book.title)) {
					bookData.setTitle(book.title);
				}

				bookData.setSortKey(book.sortKey);
				bookData.setErrorCode(Long.valueOf(book.errorCode));
				bookData.setSubtitle(book.subtitle);
				ContentKeyUtils.init();
				// The encoded name2 is the row's name hash (BookData keeps it as nameHash), not
				// copied from book.chapterId. The CHAPTER_ID column holds keyword, which reading a
				// row back yields in book.keyword and book.chapterId. init() is called before every
				// encode.
				bookData.setChapterId(ContentKeyUtils.encode(book.name2));
				bookData.setTypeName(book.typeName);
				bookData.setLastReadTime(book.lastReadTime);
				bookData.setSortOrder(String.valueOf(book.sortOrder));
				bookData.setRank(book.rank);
				bookData.setFreeFlag(book.freeFlag);
				bookData.setCategoryId(book.categoryId);
				bookData.setChecksum(book.checksum);
				bookData.setExpireTime(book.expireTime);
				bookData.setExtraInfo(book.extraInfo);
				bookData.setVersionCode(book.versionCode);
				// Booleans are stored as "1" or "0", which the reads turn back into true only for
				// "1".
				if (book.isLocked) {
					bookData.setLockedFlag("1");
				} else {
					bookData.setLockedFlag("0");
				}
				bookData.setDownloadPath(String.valueOf(book.downloadPath));

				if (book.isVisible) {
					bookData.setVisibleFlag("1");
				} else {
					bookData.setVisibleFlag("0");
				}
				// When the item has no lastChapter, the value is taken from the stored row with
				// the same book id (empty if there is none). This keeps a saved reading position
				// from being lost when the item does not carry it.
				if (StringUtils2.isEmpty(book.lastChapter)) {
					bookData.setLastChapter(lookupFileName(book.name));
				} else {
					bookData.setLastChapter(book.lastChapter);
				}
				bookData.setStatusText(book.statusText);
				bookData.setHashKey(book.hashKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bookData;
	}

	

	/**
	 * 返回基本信息
	 * 
	 */
	public final synchronized DownloadItem getBookDetail(String id) {
		// An empty id returns null before any query runs.
		if (StringUtils2.isEmpty(id))
			return null;

		// All four lookups run before the existence check, so they still happen when no book row
		// matches.
		BookData bookDetailData = bookDao.queryByBookId(id);
		List<FascicleEntity> chapterDatas = chapterDao.queryByBookId(id);
		List resourceDatas = resourceDao
				.queryResources(id);
		List relatedBookDatas = resourceDao
				.queryRelated(id);

		DownloadItem book = null;

		if (bookDetailData != null) {
			book = new DownloadItem();

			book.pageCount = bookDetailData.getId() == null ? 0 : bookDetailData.getId().intValue();
			book.name2 = bookDetailData.name;
			try {
				int number = Integer.valueOf(bookDetailData.status);
				book.statusIndex = number;
			} catch (Exception e) {
				e.printStackTrace();
				book.statusIndex = 0;
			}
			book.path = String.valueOf(bookDetailData.pathId);
			book.name = bookDetailData.getName();
			book.localId = bookDetailData.getLocalId();
			book.startTime = bookDetailData.getStartTime();
			book.updateText = bookDetailData.getUpdateText();
			book.sourceUrl = bookDetailData.getSourceUrl();
			book.fileStatus = bookDetailData.getFileStatus() == null ? 0 : bookDetailData.getFileStatus().intValue();
			book.uploader = bookDetailData.getUploader();
			try {
				int num = Integer.valueOf(bookDetailData.getProgress());
				book.progress = num;
			} catch (Exception e) {
				e.printStackTrace();
				book.progress = 0;
			}
			book.groupId = bookDetailData.getGroupId();
			book.keyword = bookDetailData.getKeyword();
			book.title = bookDetailData.getTitle();
			book.sortKey = bookDetailData.getSortKey();
			book.errorCode = bookDetailData.getErrorCode() == null ? 0 : bookDetailData.getErrorCode().intValue();
			book.subtitle = bookDetailData.getSubtitle();
			book.chapterId = bookDetailData.getChapterId();
			book.downloadUrl = bookDetailData.getDownloadUrl();
			book.isVisible = "1".equalsIgnoreCase(bookDetailData.getVisibleFlag());
			book.sortOrder = bookDetailData.getSortOrder();
			book.lastReadTime = bookDetailData.getLastReadTime();
			book.lastChapter = bookDetailData.getLastChapter();
			book.isLocked = "1".equalsIgnoreCase(bookDetailData.getLockedFlag());
			book.downloadPath = bookDetailData.getDownloadPath();
			book.freeFlag = bookDetailData.getFreeFlag();
			book.categoryId = bookDetailData.getCategoryId();
			book.extraInfo = bookDetailData.getExtraInfo();
			book.versionCode = bookDetailData.getVersionCode();
			book.ownerId = "".equals(book.title) || "null".equals(book.title)
					|| book.title == null || !book.title.contains("http://") ? book.uploader
					: book.title;
			book.isDownloaded = true;
			// This is the only chapter mapping that also copies the chapter row's id into rowId.
			// Chapter progress falls back the same way as in getBooks.
			for (Iterator<FascicleEntity> it = chapterDatas.iterator(); it.hasNext();) {
				FascicleEntity chapterData = it.next();
				ChapterInfo chapter = new ChapterInfo();
				chapter.rowId = chapterData.getId();
				chapter.chapterId = chapterData.getChapterId();
				chapter.bookId = chapterData.getBookId();
				chapter.chapterName = chapterData.getChapterName();
				chapter.filePath = chapterData.getFilePath();
				chapter.sourceUrl = chapterData.getSourceUrl();
				chapter.fileSize = String.valueOf(chapterData.getFileSize());
				chapter.status = chapterData.getStatus() == null ? 0 : chapterData
						.getStatus().intValue();
				try {
					chapter.progress = (TextUtils.isEmpty(chapterData.getProgress()) ? 0
							: Integer.valueOf(chapterData
									.getProgress()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				chapter.extra = chapterData.getExtra();
				if(!TextUtils.isEmpty(chapter.bookId) && !TextUtils.isEmpty(chapter.chapterId))
				{
					book.chapters.add(chapter);
				}
			}
			// pictures receives the queryRelated list and relatedBooks receives the queryResources
			// list.
			book.pictures = relatedBookDatas;
			book.relatedBooks = resourceDatas;

			// Because && binds tighter than ||, this reads as (A) && (B). A holds when there are
			// no chapters, or statusIndex is 3, or relatedBooks is null or non-empty. B holds when
			// either list is non-empty, or when progress is 2, freeFlag is "1" and the book is
			// visible. For example, two chapters, status 1 and one resource make A and B true,
			// giving "SERIAL". Otherwise categoryName is left unchanged.
			if ((book.chapters.size() == 0 || book.statusIndex == 3 || book.relatedBooks == null
					|| book.relatedBooks.size() != 0)
					&& (relatedBookDatas != null && relatedBookDatas.size() > 0
					|| resourceDatas != null && resourceDatas.size() > 0
					|| "2".equalsIgnoreCase("" + book.progress)
					&& "1".equalsIgnoreCase(book.freeFlag)
					&& book.isVisible)) {
				book.categoryName = "SERIAL";
			}
		}
		return book;
	}

	
	/**
	 * Returns "" for an empty name or when no row matches. It fetches the repository itself
	 * instead of using the instance fields, so it works from the static toEntity.
	 */
	private static synchronized String lookupFileName(String name) {
		if (StringUtils2.isEmpty(name))
			return "";
		String lastReadFile = "";
		DownloadRepository bookDao = DownloadRepository
				.getInstance();
		BookData bookData = bookDao.queryByBookId(name);
		if (null != bookData) {
			lastReadFile = bookData.getLastChapter();
		}
		return lastReadFile;
	}

	/**
	 * 获取指定book的指定字段
	 * 
	 * @param bookId
	 *            书籍id
	 * @param field
	 *            指定字段
	 * @return
	 */
	public final synchronized String getBookValue(String bookId, String field) {
		// field is passed as the second key of queryByKey, the same slot getBookByKey uses for the
		// online id. The matched row's subtitle is returned whatever field names, and null is
		// returned when no row matches.
		BookData bookData = bookDao.queryByKey(bookId, field);
		if (null == bookData)
			return null;
		else
			return bookData.getSubtitle();
	}

	
	
	/**
	 * 获得书籍的状态信息列表，不包括pdf类型
	 * 
	 * @return
	 */
	public final synchronized List<CacheRow> getSerialBooks() {
		List<CacheRow> serialBooks = new ArrayList<CacheRow>();
		List<BookData> bookDatas = bookDao.querySerialBooks();
		if (bookDatas != null) {
			int len = bookDatas.size();
			for (int i = 0; i < len; i++) {
				// The row takes the system bookmark's columns: text2 content id, text3 content
				// name, text4 content type, text8 chapter id, createdTime the storage time.
				BookData data = bookDatas.get(i);
				// Each row is built before its type is checked, so a pdf row's CacheRow is simply
				// discarded.
				CacheRow serialBook = new CacheRow();
				serialBook.setText2(data.getName());
				serialBook.setText3(data.getTitle());
				serialBook.setText8(data.getLastChapter());
				serialBook.setCreatedTime(data.getModifiedTime());
				String type = data.getGroupId();
				serialBook.setText4(type);

				// The groupId column holds the type here, and "pdf" in any letter case is
				// excluded.
				if ("pdf".equalsIgnoreCase(type)) {
					continue;
				}
				serialBooks.add(serialBook);
			}
		}
		return serialBooks;
	}

	/**
	 * 通过前台传入的bookId获取该书籍下载完成的章节列表
	 * 
	 * @param bookId
	 *            书籍列表
	 * @return 章节列表
	 */
	public final synchronized List<ChapterInfo> getChapters(String bookId) {
		List<ChapterInfo> chapters = null;
		// A null bookId returns null rather than an empty list, while an empty string still runs
		// the query.
		if (bookId != null) {
			chapters = new ArrayList<ChapterInfo>();
			List<FascicleEntity> chapterDatas = chapterDao
					.queryByBookId(bookId);

			// Unlike the other chapter mappings, this keeps every chapter row, even one with an
			// empty bookId or chapterId.
			for (int i = 0, len = chapterDatas.size(); i < len; i++) {
				ChapterInfo chapter = new ChapterInfo();
				chapter.bookId = chapterDatas.get(i).getBookId();
				chapter.chapterId = chapterDatas.get(i).getChapterId();
				chapter.chapterName = chapterDatas.get(i).getChapterName();
				chapter.filePath = chapterDatas.get(i).getFilePath();
				chapter.sourceUrl = chapterDatas.get(i).getSourceUrl();
				chapter.fileSize = String.valueOf(chapterDatas.get(i).getFileSize());
				chapter.status = chapterDatas.get(i).getStatus() == null ? 0 : chapterDatas
						.get(i).getStatus().intValue();
				try {
					chapter.progress = (TextUtils.isEmpty(chapterDatas.get(i).getProgress()) ? 0
							: Integer.valueOf(chapterDatas
									.get(i).getProgress()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				chapter.extra = chapterDatas.get(i).getExtra();
				chapters.add(chapter);
			}
		}
		return chapters;
	}
	

	/**
	 * 插入一本书到Book表中
	 * 
	 * @param book
	 * @return 如果book为空则返回-1，否则返回数据库中book的Id
	 */
	public final synchronized long insertBook(DownloadItem book) {
		// A null item returns -1. Otherwise the row is built as in toEntity, including the
		// current-time stamp for a modifiedTime of 0 and the lastChapter fallback.
		if (null == book)
			return -1;

		BookData bookData = new BookData();
		bookData.name = book.name2;
		bookData.status = String.valueOf(book.statusIndex);

		if (!StringUtils2.isEmpty(book.path)) {
			try {
				bookData.pathId = Long.valueOf(book.path);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(book.bookFormat)) {
			bookData.setBookFormat(book.bookFormat);
		}
		bookData.setStartTime(Long.valueOf(book.startTime));
		
		if (book.modifiedTime==0) {
			bookData.setModifiedTime(Long.valueOf(System.currentTimeMillis()));

		} else {
			bookData.setModifiedTime(Long.valueOf(book.modifiedTime));

		}
		
		bookData.setName(book.name);
		bookData.setLocalId(book.localId);

		if (!TextUtils.isEmpty(book.updateText)) {
			bookData.setUpdateText(book.updateText);
		}

		if (!TextUtils.isEmpty(book.sourceUrl)) {
			bookData.setSourceUrl(book.sourceUrl);
		}

		bookData.setFileStatus(Long.valueOf(book.fileStatus));
		bookData.setUploader(book.uploader);
		bookData.setProgress(String.valueOf(book.progress));
		bookData.setGroupId(book.groupId);
		bookData.setKeyword(book.keyword);
		bookData.setLabel(book.label);

		if (!TextUtils.isEmpty(book.title)) {
			bookData.setTitle(book.title);
		}

		bookData.setSortKey(book.sortKey);
		bookData.setErrorCode(Long.valueOf(book.errorCode));
		bookData.setSubtitle(book.subtitle);
		ContentKeyUtils.init();
		bookData.setChapterId(ContentKeyUtils.encode(book.name2));
		bookData.setTypeName(book.typeName);
		bookData.setLastReadTime(book.lastReadTime);
		bookData.setSortOrder(String.valueOf(book.sortOrder));
		bookData.setRank(book.rank);
		bookData.setFreeFlag(book.freeFlag);
		bookData.setCategoryId(book.categoryId);
		bookData.setChecksum(book.checksum);
		bookData.setExpireTime(book.expireTime);
		bookData.setExtraInfo(book.extraInfo);
		bookData.setVersionCode(book.versionCode);
		if (book.isLocked) {
			bookData.setLockedFlag("1");
		} else {
			bookData.setLockedFlag("0");
		}
		bookData.setDownloadPath(String.valueOf(book.downloadPath));

		if (book.isVisible) {
			bookData.setVisibleFlag("1");
		} else {
			bookData.setVisibleFlag("0");
		}
		if (StringUtils2.isEmpty(book.lastChapter)) {
			bookData.setLastChapter(lookupFileName(book.name));
		} else {
			bookData.setLastChapter(book.lastChapter);
		}
		bookData.setStatusText(book.statusText);
		bookData.setHashKey(book.hashKey);
		
		// The bookmark whose key is the book's name has its text11 set back to "0". This happens
		// before the insert, so the reset stays even if the insert then throws.
		if(null != book.name) {
			// 重置书签标记
			CacheRow systemBookmark = SystemBookmarkRepository.getInstance().findByKey(book.name);
			
			// The flag is the bookmark's IS_UPDATE column (text11).
			if(null != systemBookmark) {
				systemBookmark.setText11("0");
				SystemBookmarkRepository.getInstance().update(systemBookmark);
			}
		}

		// The new id is narrowed to int before being widened back to long, so an id above
		// Integer.MAX_VALUE would come back wrapped.
		return Long.valueOf(bookDao.insert(bookData)).intValue();
	}

	/**
	 * 插入一本书到Book，BookChapter表中
	 * 
	 * @param book
	 * @return 如果book为空则返回-1，否则返回数据库中book的Id
	 */
	public final synchronized int insertBookWithChapters(DownloadItem book) {
		// This insert path does not set rank, statusText or hashKey on the new row.
		if (null == book)
			return -1;

		BookData bookData = new BookData();
		bookData.name = book.name2;
		bookData.status = String.valueOf(book.statusIndex);

		if (!StringUtils2.isEmpty(book.path)) {
			try {
				bookData.pathId = Long.valueOf(book.path);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(book.bookFormat)) {
			bookData.setBookFormat(book.bookFormat);
		}
		bookData.setStartTime(Long.valueOf(book.startTime));

		// Unlike insertBook, a modifiedTime of 0 leaves the column unset instead of stamping the
		// current time.
		if (0 != book.modifiedTime) {
			bookData.setModifiedTime(Long.valueOf(book.modifiedTime));
		}

		bookData.setName(book.name);
		bookData.setLocalId(book.localId);

		if (!TextUtils.isEmpty(book.updateText)) {
			bookData.setUpdateText(book.updateText);
		}

		if (!TextUtils.isEmpty(book.sourceUrl)) {
			bookData.setSourceUrl(book.sourceUrl);
		}

		bookData.setFileStatus(Long.valueOf(book.fileStatus));
		bookData.setUploader(book.uploader);
		bookData.setProgress(String.valueOf(book.progress));
		bookData.setGroupId(book.groupId);
		bookData.setKeyword(book.keyword);
		bookData.setLabel(book.label);

		if (!TextUtils.isEmpty(book.title)) {
			bookData.setTitle(book.title);
		}

		bookData.setSortKey(book.sortKey);
		bookData.setErrorCode(Long.valueOf(book.errorCode));
		bookData.setSubtitle(book.subtitle);
		ContentKeyUtils.init();
		bookData.setChapterId(ContentKeyUtils.encode(book.name2));
		bookData.setTypeName(book.typeName);
		bookData.setLastReadTime(book.lastReadTime);
		bookData.setSortOrder(String.valueOf(book.sortOrder));
		
		// 以下是特别关注的信息
		bookData.setFreeFlag(book.freeFlag);
		bookData.setCategoryId(book.categoryId);
		bookData.setChecksum(book.checksum);
		bookData.setExpireTime(book.expireTime);
		bookData.setExtraInfo(book.extraInfo);
		bookData.setVersionCode(book.versionCode);

		if (StringUtils2.isEmpty(book.lastChapter)) {
			bookData.setLastChapter(lookupFileName(book.name));
		} else {
			bookData.setLastChapter(book.lastChapter);
		}

		if (book.isLocked) {
			bookData.setLockedFlag("1");
		} else {
			bookData.setLockedFlag("0");
		}
		bookData.setDownloadPath(String.valueOf(book.downloadPath));

		if (book.isVisible) {
			bookData.setVisibleFlag("1");
		} else {
			bookData.setVisibleFlag("0");
		}

		// The book row is inserted first. Its new id is only returned; it is not written into the
		// chapter rows built below.
		long id = bookDao.insert(bookData);

		// 添加章节数据
		List<FascicleEntity> chapters = new ArrayList<FascicleEntity>();
		for (Iterator<ChapterInfo> it = book.chapters.iterator(); it
				.hasNext();) {
			ChapterInfo cd = it.next();

			FascicleEntity bcd = new FascicleEntity();
			// Each chapter row keeps the chapter's own bookId rather than book.name, so chapters
			// carrying another id will not be found by queryByBookId(book.name).
			bcd.setBookId(cd.bookId);
			bcd.setChapterId(cd.chapterId);
			bcd.setChapterName(cd.chapterName);
			bcd.setFilePath(cd.filePath);
			bcd.setSourceUrl(cd.sourceUrl);
			
			// An empty or non-numeric fileSize leaves the chapter's file size unset.
			if (!StringUtils2.isEmpty(cd.fileSize)) {
				try {
					bcd.setFileSize(Long.valueOf(cd.fileSize));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			bcd.setStatus(Long.valueOf(cd.status));
			bcd.setProgress(String.valueOf(cd.progress));
			bcd.setExtra(cd.extra);

			chapters.add(bcd);
		}
		// All chapters are handed over in one batch, even when the list is empty, and with no
		// filtering on empty ids.
		chapterDao.insertAll(chapters);

		return Long.valueOf(id).intValue();
	}

	/**
	 * 插入一个章节到章节表中
	 * 
	 * @param chapter
	 * @return 如果chapter为空则返回-1，否则返回数据库中章节的Id
	 */
	public final synchronized long insertChapter(ChapterInfo chapter) {
		// A null chapter returns -1. Otherwise the new id is returned narrowed to int.
		if (null == chapter)
			return -1;

		FascicleEntity chapterData = new FascicleEntity();
		chapterData.setBookId(chapter.bookId);
		chapterData.setChapterId(chapter.chapterId);
		chapterData.setChapterName(chapter.chapterName);
		chapterData.setFilePath(chapter.filePath);
		chapterData.setSourceUrl(chapter.sourceUrl);
		if (!StringUtils2.isEmpty(chapter.fileSize)) {
			try {
				chapterData.setFileSize(Long.valueOf(chapter.fileSize));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		chapterData.setStatus(Long.valueOf(chapter.status));
		chapterData.setProgress(String.valueOf(chapter.progress));
		chapterData.setExtra(chapter.extra);

		return Long.valueOf(chapterDao.insert(chapterData)).intValue();
	}

	/**
	 * 更新已经存在的书籍
	 * 
	 * @param book
	 * @return 如果book不为空并且成功则返回0，否则返回-1
	 */
	public final synchronized int updateBookInfo(DownloadItem book) {
		// A null item, or a pageCount that matches no row, returns -1 with nothing written.
		if (null == book)
			return -1;

		BookData bookData = bookDao.load(Long.valueOf(book.pageCount));

		if (bookData == null)
			return -1;

		bookData.name = book.name2;
		bookData.status = String.valueOf(book.statusIndex);
		if (!StringUtils2.isEmpty(book.path)) {
			try {
				bookData.pathId = Long.valueOf(book.path);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(book.bookFormat)) {
			bookData.setBookFormat(book.bookFormat);
		}
		bookData.setStartTime(Long.valueOf(book.startTime));

		// A modifiedTime of 0 keeps the stored time.
		if (0 != book.modifiedTime) {
			bookData.setModifiedTime(Long.valueOf(book.modifiedTime));
		}

		bookData.setName(book.name);
		bookData.setLocalId(book.localId);

		// updateText, sourceUrl, title, subtitle, checksum and expireTime overwrite the stored
		// values only when non-empty, so an item missing them keeps the row's existing values.
		// lastChapter, rank, label-independent fields outside this list are written as given.
		if (!TextUtils.isEmpty(book.updateText)) {
			bookData.setUpdateText(book.updateText);
		}

		if (!TextUtils.isEmpty(book.sourceUrl)) {
			bookData.setSourceUrl(book.sourceUrl);
		}

		bookData.setFileStatus(Long.valueOf(book.fileStatus));
		bookData.setUploader(book.uploader);
		bookData.setProgress(String.valueOf(book.progress));
		bookData.setGroupId(book.groupId);
		bookData.setKeyword(book.keyword);
		bookData.setLabel(book.label);

		if (!TextUtils.isEmpty(book.title)) {
			bookData.setTitle(book.title);
		}

		bookData.setSortKey(book.sortKey);
		bookData.setErrorCode(Long.valueOf(book.errorCode));

		if (!TextUtils.isEmpty(book.subtitle)) {
			bookData.setSubtitle(book.subtitle);
		}
		ContentKeyUtils.init();
		bookData.setChapterId(ContentKeyUtils.encode(book.name2));
		bookData.setTypeName(book.typeName);
		bookData.setLastReadTime(book.lastReadTime);
		bookData.setSortOrder(String.valueOf(book.sortOrder));
		bookData.setFreeFlag(book.freeFlag);
		bookData.setCategoryId(book.categoryId);

		if (!TextUtils.isEmpty(book.checksum)) {
			bookData.setChecksum(book.checksum);
		}

		if (!TextUtils.isEmpty(book.expireTime)) {
			bookData.setExpireTime(book.expireTime);
		}

		bookData.setExtraInfo(book.extraInfo);
		bookData.setVersionCode(book.versionCode);
		bookData.setStatusText(book.statusText);
		bookData.setHashKey(book.hashKey);

		if (book.isLocked) {
			bookData.setLockedFlag("1");
		} else {
			bookData.setLockedFlag("0");
		}
		bookData.setDownloadPath(String.valueOf(book.downloadPath));

		if (book.isVisible) {
			bookData.setVisibleFlag("1");
		} else {
			bookData.setVisibleFlag("0");
		}

		// The result of update is not checked; 0 is returned once the row has been loaded.
		bookDao.update(bookData);

		return 0;
	}

	/**
	 * 更新book的statusIndex
	 * 
	 * @param book
	 * @return 如果book为空或不存在则返回-1，否则返回数据库写入的结果
	 */
	public final synchronized int updateStatusIndex(DownloadItem book) {
		// Only the status column changes; every other column is written back as it was loaded.
		if (null == book) {
			return -1;
		}
		BookData bookData = bookDao.load((Long.valueOf(book.pageCount)));
		if (bookData == null) {
			return -1;
		}
		bookData.status = String.valueOf(book.statusIndex);

		// The loaded row is written back through insert, and that call's result is returned
		// narrowed to int.
		return Long.valueOf(bookDao.insert(bookData)).intValue();
	}

	/**
	 * 
	 * @param rank
	 *            排行
	 * @param bookId
	 *            书籍id
	 */
	public final synchronized void updateBookRank(int rank, String bookId) {
		// The rank value is stored in each row's sortOrder column, which the reads return as
		// book.sortOrder. An id with no rows makes the loop a no-op.
		List<BookData> bookDetailDataList = bookDao.queryListByBookId(bookId);
		int len = bookDetailDataList.size();
		for (int i = 0; i < len; i++) {
			BookData bookDetailData = bookDetailDataList.get(i);
			bookDetailData.setSortOrder(String.valueOf(rank));
		}
		bookDao.updateAll(bookDetailDataList);
	}

	/**
	 * 将状态为"0"或"2"的记录更新为指定状态
	 * 
	 * @param statusIndex
	 * @param bookId
	 */
	public final synchronized void updateDownloadStatus(int statusIndex,
			String bookId) {
		// Only rows whose status is "0" or "2" change. For example, rows "0", "1" and "2" with
		// statusIndex 3 become "3", "1" and "3".
		List<BookData> bookDetailDataList = bookDao
				.queryListByBookId(bookId);
		int len = bookDetailDataList.size();
		for (int i = 0; i < len; i++) {
			BookData bookDetailData = bookDetailDataList.get(i);
			if (bookDetailData.status.equals("0")
					|| bookDetailData.status.equals("2"))
			{
				bookDetailData.status = String.valueOf(statusIndex);
			}
		}

		// Every fetched row is passed to updateAll, including the ones left unchanged.
		bookDao.updateAll(bookDetailDataList);
	}
	
	

	/**
	 * 将状态为"1"或"4"的记录更新为指定状态
	 * 
	 * @param status
	 * @param bookId
	 */
	public final synchronized void updateRunningStatus(int status, String bookId) {
		// Only rows whose status is "1" or "4" change. For example, status 0 turns "1", "2" and
		// "4" into "0", "2" and "0".
		List<BookData> bookDetailDataList = bookDao
				.queryListByBookId(bookId);
		int len = bookDetailDataList.size();
		for (int i = 0; i < len; i++) {
			BookData bookDetailData = bookDetailDataList.get(i);
			if (bookDetailData.status.equals("1")
					|| bookDetailData.status.equals("4"))
			{
				bookDetailData.status = String.valueOf(status);
			}
		}
		bookDao.updateAll(bookDetailDataList);
	}

	/**
	 * 更新已经存在的book
	 * 
	 * @param book
	 */
	public final synchronized void updateBook(DownloadItem book) {
		// A null item or an unknown pageCount returns quietly without writing anything.
		if (null == book)
			return;
		BookData bookData = bookDao.load((Long.valueOf(book.pageCount)));

		if (bookData == null)
			return;
		bookData.setId(Long.valueOf(book.pageCount));
		bookData.name = book.name2;
		bookData.status = String.valueOf(book.statusIndex);

		if (!StringUtils2.isEmpty(book.path)) {
			try {
				bookData.pathId = Long.valueOf(book.path);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(book.bookFormat)) {
			bookData.setBookFormat(book.bookFormat);
		}
		bookData.setStartTime(Long.valueOf(book.startTime));

		if (0 != book.modifiedTime) {
			bookData.setModifiedTime(Long.valueOf(book.modifiedTime));
		}

		bookData.setName(book.name);
		bookData.setLocalId(book.localId);

		// Unlike updateBookInfo, this method never writes updateText, and it always overwrites
		// subtitle even with an empty value.
		if (!TextUtils.isEmpty(book.sourceUrl)) {
			bookData.setSourceUrl(book.sourceUrl);
		}

		bookData.setFileStatus(Long.valueOf(book.fileStatus));
		bookData.setUploader(book.uploader);
		bookData.setProgress(String.valueOf(book.progress));
		bookData.setGroupId(book.groupId);
		bookData.setKeyword(book.keyword);
		bookData.setLabel(book.label);

		if (!TextUtils.isEmpty(book.title)) {
			bookData.setTitle(book.title);
		}

		bookData.setSortKey(book.sortKey);
		bookData.setErrorCode(Long.valueOf(book.errorCode));
		bookData.setSubtitle(book.subtitle);
		ContentKeyUtils.init();
		bookData.setChapterId(ContentKeyUtils.encode(book.name2));
		bookData.setTypeName(book.typeName);
		bookData.setLastReadTime(book.lastReadTime);
		bookData.setSortOrder(String.valueOf(book.sortOrder));
		bookData.setFreeFlag(book.freeFlag);
		bookData.setCategoryId(book.categoryId);
		if (!TextUtils.isEmpty(book.checksum)) {
			bookData.setChecksum(book.checksum);
		}
		if (!TextUtils.isEmpty(book.expireTime)) {
			bookData.setExpireTime(book.expireTime);
		}
		
		bookData.setExtraInfo(book.extraInfo);
		bookData.setVersionCode(book.versionCode);
		if (book.isLocked) {
			bookData.setLockedFlag("1");
		} else {
			bookData.setLockedFlag("0");
		}
		bookData.setDownloadPath(String.valueOf(book.downloadPath));

		if (book.isVisible) {
			bookData.setVisibleFlag("1");
		} else {
			bookData.setVisibleFlag("0");
		}

		bookDao.update(bookData);

		List<FascicleEntity> chapters = new ArrayList<FascicleEntity>();
		for (Iterator<ChapterInfo> it = book.chapters.iterator(); it
				.hasNext();) {
			ChapterInfo cd = it.next();

			// Only chapters whose sourceUrl equals the book's sourceUrl, ignoring case, are
			// written. If either is empty, no chapter is saved.
			if(!TextUtils.isEmpty(cd.sourceUrl) && !TextUtils.isEmpty(book.sourceUrl) && cd.sourceUrl.equalsIgnoreCase(book.sourceUrl))
			{
				FascicleEntity bcd = new FascicleEntity();
				// The existing chapter is found by chapterId alone, across all books, and its id
				// is copied so the written entity carries that row's key.
				FascicleEntity old = chapterDao.queryByChapterId(cd.chapterId);
				if (old != null) {
					bcd.setId(old.getId());
				}
				// Each written chapter is tied to book.name, whatever bookId the chapter carried.
				bcd.setBookId(book.name);
				bcd.setChapterId(cd.chapterId);
				bcd.setChapterName(cd.chapterName);
				bcd.setFilePath(cd.filePath);
				bcd.setSourceUrl(cd.sourceUrl);

				if (!StringUtils2.isEmpty(cd.fileSize)) {
					try {
						bcd.setFileSize(Long.valueOf(cd.fileSize));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				bcd.setStatus(Long.valueOf(cd.status));
				bcd.setProgress(String.valueOf(cd.progress));
				bcd.setExtra(cd.extra);
				chapters.add(bcd);
			}
		}
		chapterDao.insertAll(chapters);
	}
	
	
	
	

	/**
	 * 插入书籍及其资源数据
	 * 
	 * @param book
	 * @return 如果book为空则返回-1，否则返回数据库存储book的id
	 */
	public final synchronized int insertBookWithPictures(DownloadItem book) {
		// Built like insertBook except that a modifiedTime of 0 leaves the column unset, no
		// bookmark is reset, and statusText and hashKey are not written.
		if (null == book)
			return -1;
		BookData bookData = new BookData();

		bookData.name = book.name2;
		bookData.status = String.valueOf(book.statusIndex);

		if (!StringUtils2.isEmpty(book.path)) {
			try {
				bookData.pathId = Long.valueOf(book.path);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(book.bookFormat)) {
			bookData.setBookFormat(book.bookFormat);
		}
		bookData.setStartTime(Long.valueOf(book.startTime));

		if (0 != book.modifiedTime) {
			bookData.setModifiedTime(Long.valueOf(book.modifiedTime));
		}

		bookData.setName(book.name);
		bookData.setLocalId(book.localId);

		if (!TextUtils.isEmpty(book.updateText)) {
			bookData.setUpdateText(book.updateText);
		}

		if (!TextUtils.isEmpty(book.sourceUrl)) {
			bookData.setSourceUrl(book.sourceUrl);
		}

		bookData.setFileStatus(Long.valueOf(book.fileStatus));
		bookData.setUploader(book.uploader);
		bookData.setProgress(String.valueOf(book.progress));
		bookData.setGroupId(book.groupId);
		bookData.setKeyword(book.keyword);
		bookData.setLabel(book.label);

		if (!TextUtils.isEmpty(book.title)) {
			bookData.setTitle(book.title);
		}

		bookData.setSortKey(book.sortKey);
		bookData.setErrorCode(Long.valueOf(book.errorCode));
		bookData.setSubtitle(book.subtitle);
		ContentKeyUtils.init();
		bookData.setChapterId(ContentKeyUtils.encode(book.name2));
		bookData.setTypeName(book.typeName);
		bookData.setLastReadTime(book.lastReadTime);
		bookData.setSortOrder(String.valueOf(book.sortOrder));
		bookData.setRank(book.rank);
		bookData.setFreeFlag(book.freeFlag);
		bookData.setCategoryId(book.categoryId);
		bookData.setChecksum(book.checksum);
		bookData.setExpireTime(book.expireTime);
		bookData.setExtraInfo(book.extraInfo);
		bookData.setVersionCode(book.versionCode);
		if (StringUtils2.isEmpty(book.lastChapter)) {
			bookData.setLastChapter(lookupFileName(book.name));
		} else {
			bookData.setLastChapter(book.lastChapter);
		}

		if (book.isLocked) {
			bookData.setLockedFlag("1");
		} else {
			bookData.setLockedFlag("0");
		}
		bookData.setDownloadPath(String.valueOf(book.downloadPath));

		if (book.isVisible) {
			bookData.setVisibleFlag("1");
		} else {
			bookData.setVisibleFlag("0");
		}

		// The book row is inserted before the picture list is passed unchanged to
		// resourceDao.insertAll.
		long id = bookDao.insert(bookData);

		// 添加书籍资源数据
		resourceDao.insertAll(book.pictures);

		return Long.valueOf(id).intValue();
	}

	/**
	 * 更新BookData及其资源数据
	 * @param book
	 */
	public final synchronized void updateBookWithPictures(DownloadItem book) {
		// Same field handling as updateBook, with rank also written. After updating the row, it
		// passes book.pictures unchanged to resourceDao.updateAll instead of writing chapters.
		if (null == book)
			return;

		BookData bookData = bookDao.load((Long.valueOf(book.pageCount)));
				
		if (bookData == null)
			return;

		bookData.setId(Long.valueOf(book.pageCount));
		bookData.name = book.name2;
		bookData.status = String.valueOf(book.statusIndex);

		if (!StringUtils2.isEmpty(book.path)) {
			try {
				bookData.pathId = Long.valueOf(book.path);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(book.bookFormat)) {
			bookData.setBookFormat(book.bookFormat);
		}
		bookData.setStartTime(Long.valueOf(book.startTime));

		if (0 != book.modifiedTime) {
			bookData.setModifiedTime(Long.valueOf(book.modifiedTime));
		}

		bookData.setName(book.name);
		bookData.setLocalId(book.localId);

		if (!TextUtils.isEmpty(book.sourceUrl)) {
			bookData.setSourceUrl(book.sourceUrl);
		}

		bookData.setFileStatus(Long.valueOf(book.fileStatus));
		bookData.setUploader(book.uploader);
		bookData.setProgress(String.valueOf(book.progress));
		bookData.setGroupId(book.groupId);
		bookData.setKeyword(book.keyword);
		bookData.setLabel(book.label);

		if (!TextUtils.isEmpty(book.title)) {
			bookData.setTitle(book.title);
		}

		bookData.setSortKey(book.sortKey);
		bookData.setErrorCode(Long.valueOf(book.errorCode));
		bookData.setSubtitle(book.subtitle);
		ContentKeyUtils.init();
		bookData.setChapterId(ContentKeyUtils.encode(book.name2));
		bookData.setTypeName(book.typeName);
		bookData.setLastReadTime(book.lastReadTime);
		bookData.setSortOrder(String.valueOf(book.sortOrder));
		bookData.setRank(book.rank);
		bookData.setFreeFlag(book.freeFlag);
		bookData.setCategoryId(book.categoryId);
		if (!TextUtils.isEmpty(book.checksum)) {
			bookData.setChecksum(book.checksum);
		}
		if (!TextUtils.isEmpty(book.expireTime)) {
			bookData.setExpireTime(book.expireTime);
		}

		bookData.setExtraInfo(book.extraInfo);
		bookData.setVersionCode(book.versionCode);

		if (book.isLocked) {
			bookData.setLockedFlag("1");
		} else {
			bookData.setLockedFlag("0");
		}
		bookData.setDownloadPath(String.valueOf(book.downloadPath));

		if (book.isVisible) {
			bookData.setVisibleFlag("1");
		} else {
			bookData.setVisibleFlag("0");
		}

		bookDao.update(bookData);

		// 更新书籍资源数据
		resourceDao.updateAll(book.pictures);
	}
	
  /**
   * 判断图书是否存在且未下载完成
   * @param bookId
   * @return
   */
  public static boolean isBookDownloading(String bookId){
	  // A missing book, including one whose empty id makes getBook return null, gives false. An
	  // unparsable stored status reads as 0 and is compared against the finished state's ordinal
	  // like any other value.
	  DownloadItem book = getInstance().getBook(bookId);
	  if(book != null && book.statusIndex != DownloadState.DOWNLOAD_FINISH.ordinal()){
		  return true;
	  }
	  return false;
  }
  /**
   *  获取返回图书的下载状态,没有则返回-1
   * @param bookId
   * @return
   */
  public static int getBookStatus(String bookId){
	  // Returns -1 only when no row matches. A stored status that cannot be parsed comes back as
	  // 0, so 0 can also mean an unreadable status.
	  DownloadItem book = getInstance().getBook(bookId);
	  if(book != null){
		  return book.statusIndex;
	  }
	  return -1;
  }
}
