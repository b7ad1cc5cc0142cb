/*
 * Reads and writes the bookshelf's local data through one lazily created shared instance. Download
 * rows (ChapterInfo), recent-read rows (SyncRow) and system rows (CacheRow) are mapped field by
 * field into DownloadItem lists for the screens. Edits and deletions go back to the matching
 * repository, and folders are stored through FolderStore. Many writes finish by posting a task to
 * LooperThread with this manager and the affected id, so that follow-up runs on that thread after
 * the call returns. Deleting a book runs in layers: the download file and row, then fascicle files
 * and rows, then the chapter directory and rows, then a router request.
 */
package com.obletec.bookshelf;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.bookshelf.task.ShelfBookmarkTask;
import com.obletec.bookshelf.task.ShelfDownloadTask;
import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.LooperThread;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.dao.BookChapterDao;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.framework.dao.FascicleDao;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.framework.entity.FascicleEntity;
import com.obletec.utils.database.framework.entity.FolderEntity;
import com.obletec.utils.database.framework.entity.StatRow;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.repository.BookChapterRepository;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.FascicleStore;
import com.obletec.utils.database.repository.FolderStore;
import com.obletec.utils.database.repository.ShelfBookmarkSortRepository;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.database.repository.SystemBookmarkRepository;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.text.FileNameHasher;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps only two fields, both set once in the private constructor; every other piece of state
 * lives in the repositories and stores it calls.
 */
@NBSInstrumented
public class BookShelfManager2 {

	// 数据库帮助类
	private BookDatabaseManager dbHelper;

	// 下载完成状态值
	private int finishedStatus;

	/**
	 * Must stay volatile for the double-checked locking in getInstance; without it another thread
	 * could see a non-null reference before the constructor's writes are visible.
	 */
	private static volatile BookShelfManager2 instance = null;

	private BookShelfManager2() {
		// Rows keep their state as the text of this ordinal, compared through String.valueOf, so
		// reordering the DownloadState enum would change which rows count as finished.
		finishedStatus = DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal();
		dbHelper = BookDatabaseManager.getInstance();

		// 初始化 AppPreferences
		final Context context = AppConfig.getContext();
		// Runs only once, when the first getInstance call builds the instance.
		AppPreferences.init(context);
	}

	/**
	 * The outer check skips the lock after creation; the inner check stops two threads that both
	 * saw null from building two instances.
	 */
	public static BookShelfManager2 getInstance() {
		if (instance == null) {
			synchronized (BookShelfManager2.class) {
				if (instance == null) {
					instance = new BookShelfManager2();
				}
			}
		}
		return instance;
	}

	/**
	 * True only for the exact strings "1" and "3"; null or any other text gives false. These types
	 * are matched by book id alone in updateDownloadInfo and getDownloadBook, and they skip the
	 * duplicate check in loadAllBooks.
	 */
	public static boolean isPaidContentType(String type) {
		return "1".equals(type) || "3".equals(type);
	}

	/**
	 * 获取缓存节点下载的所有书籍
	 */
	public static List<DownloadItem> loadAllBooks() {
		List<DownloadItem> downloads = new ArrayList<DownloadItem>();
		// A null result yields an empty list and starts no background task.
		List<ChapterInfo> volumes = DownloadRepository.getInstance()
				.queryDownloadsByState();

		if (volumes != null) {
			int size = volumes.size();
			for (int i = 0; i < size; i++) {

				// Latches true once any earlier kept item has the same content id, and only for
				// types outside isPaidContentType, so only the first row per id is kept for those
				// types. Example: type "2" rows A, A, B give items A and B; type "1" rows A, A
				// give both.
				boolean checkRepeat = false;

				DownloadItem book = new DownloadItem();

				book.name = volumes.get(i).getContentId();
				book.groupId = volumes.get(i).getContentType();

				if (!isPaidContentType(book.groupId)) {
					if (!TextUtils.isEmpty(book.name)) {
						int count = downloads.size();
						boolean repeat = false;
						// Scans every kept item for each row, so the cost grows with the square of
						// the row count; only checkRepeat carries the result past the loop.
						for (int j = 0; j < count; j++) {
							repeat = book.name.equals(downloads.get(j).name);
							if (repeat) {
								checkRepeat = repeat;
							}
						}
					}

					if (checkRepeat) {
						continue;
					}
				}

				// pageCount holds the row's database id (0 when null); removeBookFiles later
				// deletes the row by this value.
				book.pageCount = volumes.get(i).getId() == null ? 0 : volumes
						.get(i).getId().intValue();
				book.name2 = volumes.get(i).name;

				try {
					// Status is stored as text; Integer.valueOf throws on null or non-numeric
					// text, and the item then gets 0.
					book.statusIndex = Integer.valueOf(volumes.get(i).status);
				} catch (Exception e) {
					e.printStackTrace();
					book.statusIndex = 0;
				}

				// the book's size, which the row keeps in SIZE (its PATH is the file's path, updateText
				// below); a null size gives the text "null", never null
				book.path = String.valueOf(volumes.get(i).getFileSize());

				book.localId = volumes.get(i).getLocalId();
				book.startTime = volumes.get(i).getStartTime();
				book.updateText = volumes.get(i).getFilePath();
				book.sourceUrl = volumes.get(i).getSourceUrl();

				book.fileStatus = volumes.get(i).getFileStatus() == null ? 0
						: volumes.get(i).getFileStatus().intValue();
				book.uploader = volumes.get(i).getUploader();

				try {
					book.progress = Integer.valueOf(volumes.get(i).getProgress());
				} catch (Exception e) {
					e.printStackTrace();
					book.progress = 0;
				}

				book.keyword = volumes.get(i).getKeyword();

				book.title = volumes.get(i).getTitle();
				book.sortKey = volumes.get(i).getSortKey();
				book.errorCode = volumes.get(i).getErrorCode() == null ? 0
						: volumes.get(i).getErrorCode().intValue();
				book.subtitle = volumes.get(i).getSubtitle();
				book.chapterId = volumes.get(i).getNameHash();
				// Unlike loadBooksForBook and getDownloadBook, a null or zero size is not copied,
				// so the item keeps DownloadItem's default.
				if (volumes.get(i).getFileSize() != null
						&& 0 != volumes.get(i).getFileSize().longValue()) {
					book.fileSize = volumes.get(i).getFileSize();
				}
				book.typeName = volumes.get(i).getTypeName();
				book.downloadUrl = volumes.get(i).getDownloadUrl();

				book.isVisible = "1".equals(volumes.get(i).getVisibleFlag());

				book.sortOrder = volumes.get(i).getSortOrder();

				book.lastReadTime = volumes.get(i).getLastReadTime();
				book.lastChapter = volumes.get(i).getLastChapter();

				book.isLocked = "1".equals(volumes.get(i).getLockedFlag());
				book.downloadPath = volumes.get(i).getDownloadPath();

				// title为http地址时优先使用title
				if ("".equals(book.title) || "null".equals(book.title)
						|| book.title == null) {
					book.ownerId = book.uploader;
				} else {
					book.ownerId = book.uploader;
					if (book.title.contains("http://")) {
						book.ownerId = book.title;
					}
				}

				// Every item built here is marked downloaded.
				book.isDownloaded = true;

				book.freeFlag = volumes.get(i).getFreeFlag();
				book.categoryId = volumes.get(i).getCategoryId();
				book.checksum = volumes.get(i).getChecksum();
				book.expireTime = volumes.get(i).getExpireTime();

				book.extraInfo = volumes.get(i).getExtraInfo();
				book.versionCode = volumes.get(i).getVersionCode();

				downloads.add(book);
			}

			// The task receives the full row list, including rows skipped as duplicates, and the
			// method returns the list without waiting for the task.
			ShelfDownloadTask downloadTask = new ShelfDownloadTask(volumes);
			String[] params = { ReturnCodes.code01
					+ (ReturnCodes.rangeStart1 + 12) };
			NBSAsyncTaskInstrumentation.execute(downloadTask, params);
		}
		return downloads;
	}

	/**
	 * 获取某本书的所有书目或卷目录，并转化成DownloadItem实体列表
	 * 
	 * @param book
	 */
	public static List<DownloadItem> loadBooksForBook(DownloadItem book) {
		// The repository result is used directly, so it must be a list. Every row for the book and
		// type is kept, with no duplicate filter.
		String type = book.groupId;
		String bookId = book.name;
		List<DownloadItem> downloads = new ArrayList<DownloadItem>();
		List<ChapterInfo> chapters = DownloadRepository.getInstance()
				.queryDownloadsByBookAndType(bookId, type);
		int size = chapters.size();
		for (int i = 0; i < size; i++) {
			DownloadItem book1 = new DownloadItem();
			book1.pageCount = chapters.get(i).getId() == null ? 0 : chapters
					.get(i).getId().intValue();
			book1.name2 = chapters.get(i).name;
			try {
				book1.statusIndex = Integer.valueOf(chapters.get(i).status);
			} catch (Exception e) {
				e.printStackTrace();
				book1.statusIndex = 0;
			}

			book1.path = String.valueOf(chapters.get(i).getFileSize());

			book1.name = chapters.get(i).getContentId();
			book1.localId = chapters.get(i).getLocalId();
			book1.startTime = chapters.get(i).getStartTime();
			book1.updateText = chapters.get(i).getFilePath();
			book1.sourceUrl = chapters.get(i).getSourceUrl();
			book1.fileStatus = chapters.get(i).getFileStatus() == null ? 0
					: chapters.get(i).getFileStatus().intValue();
			book1.uploader = chapters.get(i).getUploader();
			try {
				book1.progress = Integer.valueOf(chapters.get(i).getProgress());
			} catch (Exception e) {
				e.printStackTrace();
				book1.progress = 0;
			}
			book1.groupId = chapters.get(i).getContentType();
			book1.keyword = chapters.get(i).getKeyword();
			book1.title = chapters.get(i).getTitle();
			book1.sortKey = chapters.get(i).getSortKey();
			book1.errorCode = chapters.get(i).getErrorCode() == null ? 0
					: chapters.get(i).getErrorCode().intValue();
			book1.subtitle = chapters.get(i).getSubtitle();
			book1.chapterId = chapters.get(i).getNameHash();
			// Copied as it is, so zero or null sizes pass through, unlike loadAllBooks.
			book1.fileSize = chapters.get(i).getFileSize();
			book1.typeName = chapters.get(i).getTypeName();
			book1.downloadUrl = chapters.get(i).getDownloadUrl();
			book1.isVisible = "1".equals(chapters.get(i).getVisibleFlag());
			book1.sortOrder = chapters.get(i).getSortOrder();
			book1.lastReadTime = chapters.get(i).getLastReadTime();
			book1.isLocked = "1".equals(chapters.get(i).getLockedFlag());
			book1.downloadPath = chapters.get(i).getDownloadPath();

			// title为http地址时优先使用title
			if ("".equals(book1.title) || "null".equals(book1.title)
					|| book1.title == null) {
				book1.ownerId = book1.uploader;
			} else {
				book1.ownerId = book1.uploader;
				if (book1.title.contains("http://")) {
					book1.ownerId = book1.title;
				}
			}

			book1.isDownloaded = true;

			downloads.add(book1);
		}
		return downloads;
	}

	/**
	 * 更新下载卷信息
	 * 
	 * @param type
	 * @param bookId
	 * @param chapterId
	 * @param updateText
	 * @param page
	 * @param readProgress
	 */
	public final void updateDownloadInfo(int type, String bookId,
			String chapterId, String updateText, int page,
			String readProgress) {
		// A null or empty bookId changes nothing.
		if (!TextUtils.isEmpty(bookId)) {
			ContentValues cv = new ContentValues();
			cv.put(DownloadDao.Properties.page.columnName, page);
			cv.put(DownloadDao.Properties.updateOrder.columnName,
					System.currentTimeMillis());
			cv.put(DownloadDao.Properties.readProgress.columnName, readProgress);

			cv.put(DownloadDao.Properties.chapterName.columnName, updateText);
			cv.put(DownloadDao.Properties.isUpdate.columnName, 0);

			ChapterInfo final_book = null;
			// For types "1"/"3" the first finished row of the book is updated; for other types the
			// row must also match chapterId as its keyword.
			if (isPaidContentType(String.valueOf(type))) {
				final_book = DownloadRepository.getInstance()
						.findFirstByBookAndStatus(bookId,
								String.valueOf(finishedStatus));
			} else {
				final_book = DownloadRepository.getInstance()
						.findFirstByBookKeywordAndStatus(bookId, chapterId,
								String.valueOf(finishedStatus));
			}

			// With no matching row nothing is written; otherwise the row's page, progress and
			// chapter are set, its start time becomes now and its update flag becomes "0".
			if (final_book != null) {
				final_book.setPage(Long.valueOf(page));
				final_book.setStartTime(Long.valueOf(System.currentTimeMillis()));
				final_book.setReadProgress(readProgress);

				final_book.setChapterId(chapterId);
				final_book.setChapterName(updateText);
				final_book.setUpdateFlag("0");

				DownloadRepository.getInstance().updateDownload(final_book);
			}

		}
	}

	/**
	 * 删除书籍（未读、下载）
	 * 
	 * @param book
	 */
	public final void deleteBook(DownloadItem book) {
		// Runs with onlyDownload true, so the download file, its comic sibling and the download
		// row go first, and a record with key 3 is posted.
		removeBookFiles(book, true);

		List<String> path = new ArrayList<String>();

		// Paths are gathered from the fascicle rows before those rows are deleted, since the rows
		// are the only source of the paths.
		List<FascicleEntity> fascicles = FascicleStore.getInstance()
				.findAllByBookId(book.name);
		if (fascicles != null) {
			for (int i = 0; i < fascicles.size(); i++) {
				path.add(fascicles.get(i).getPath());
			}
		}
		for (int i = 0; i < path.size(); i++) {
			NetworkConfig.deleteFile(path.get(i));
		}

		// sqlLiteral quotes the name; a null name becomes NULL, and "= NULL" matches no row in
		// SQL, so nothing is deleted here.
		String WHERE = FascicleDao.Properties.contentId.columnName + "="
				+ sqlLiteral(book.name);
		FascicleStore.getInstance().deleteAllWhere(WHERE);

		deleteChapterFiles(book);

		String paymentId = null;
		// Types 1 and 3 send the book name, 2 and 6 send the keyword, and any other value sends no
		// request.
		int contentType = StringUtils2.parseInt(book.groupId);
		switch (contentType) {
		case 1:
		case 3:
			paymentId = book.name;
			break;
		case 2:
		case 6:
			paymentId = book.keyword;
			break;
		default:
			break;
		}
		if (paymentId != null) {
			// Routing errors are caught and printed, so the local deletion stands even when the
			// request fails.
			try {
				RouterRequest request = RouterRequest
						.obtain(AppConfig.getContext())
						.provider("provider_main")
						.action("action_drm_delete_ticket")
						.data("param_drm_delete_ticket_id", paymentId);
				Router.getInstance(MaApplication.getMaApplication()).route(
						AppConfig.getContext(), request);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除原始下载文件
	 * 
	 * @param book
	 */
	public final void removeBook(DownloadItem book, boolean onlyDownload) {

		// With onlyDownload false the files stay on disk, but the download row is still checked
		// and deleted and the record is still posted.
		removeBookFiles(book, onlyDownload);
	}

	/**
	 * 删除下载文件及数据库的下载记录
	 * 
	 * @param book
	 */
	private void removeBookFiles(DownloadItem book, boolean onlyDownload) {
		// 删除原始下载文件
		if (onlyDownload && !TextUtils.isEmpty(book.updateText)) {
			NetworkConfig.deleteFile(book.updateText);

			// 类型为2时同时删除对应的.comicgz文件
			if ("2".equals(book.groupId)) {
				// For type "2" the extension is swapped: "/d/book.zip" becomes "/d/book.comicgz".
				// The path must contain a dot, or substring gets -1 and throws
				// StringIndexOutOfBoundsException.
				String comicFile = new String(book.updateText);
				comicFile = comicFile.substring(0, comicFile.lastIndexOf("."));
				comicFile += ".comicgz";
				NetworkConfig.deleteFile(comicFile);
			}
		}

		// The id comes from pageCount and is joined as a number, so it needs no quoting. Items
		// built by getShelfBooks carry the constant 2 there, not a row id, so the row is deleted
		// only when it belongs to this book.
		String WHERE = DownloadDao.Properties.id.columnName + "=" + book.pageCount;
		if (isOwnDownloadRow(book)) {
			DownloadRepository.getInstance().deleteDownloadsWhere(WHERE);
		}

		// Posted whether or not a row was deleted, with key 3, the value used throughout for
		// download rows.
		insertShelfRecord(3L, book.name);
	}

	/**
	 * 删除章节文件
	 * 
	 * @param book
	 */
	private static void deleteChapterFiles(DownloadItem book) {
		// Only direct children are deleted; File.delete returns false rather than throwing for a
		// non-empty subdirectory, so the folder itself may remain. The chapter rows below are
		// deleted either way.
		File folder = new File(StorageManager.getBooksDir() + book.name);
		if (folder.exists()) {
			File[] files = folder.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					try {
						file.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			try {
				folder.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String WHERE = BookChapterDao.Properties.contentId.columnName + "="
				+ sqlLiteral(book.name);
		BookChapterRepository.getInstance().deleteChaptersByBook(WHERE);
	}

	/**
	 * True only when the row with id pageCount exists and its content id equals book.name
	 * (TextUtils.equals also treats two nulls as equal). Example: a shelf item with pageCount 2
	 * and name "X", where row 2 belongs to "Y", gives false.
	 */
	private static boolean isOwnDownloadRow(DownloadItem book) {
		ChapterInfo row = DownloadRepository.getInstance().findDownload(Long.valueOf(book.pageCount));
		return row != null && TextUtils.equals(row.getContentId(), book.name);
	}

	/**
	 * sqlEscapeString wraps the value in single quotes and doubles inner quotes: O'Hara becomes
	 * 'O''Hara'. Null becomes the unquoted keyword NULL.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}

	/**
	 * 更新路径
	 */
	public static void refreshPaths() {
		// Each returned row gets a name hash computed from its name, and all rows are written back
		// in one replaceDownloads call; prepare is called before every hash, as in getShelfBooks.
		List<ChapterInfo> volume = DownloadRepository.getInstance()
				.queryDownloadsMissingPath();
		List<ChapterInfo> newVolume = new ArrayList<ChapterInfo>();
		int size = volume.size();
		for (int i = 0; i < size; i++) {
			ChapterInfo item = volume.get(i);
			FileNameHasher.prepare();
			item.setNameHash(FileNameHasher.hash(item.name));
			newVolume.add(item);
		}

		DownloadRepository.getInstance().replaceDownloads(newVolume);
	}

	/**
	 * 更新书籍信息
	 * 
	 * @param id
	 * @param name
	 * @param bookid
	 * @param filesize
	 * @param path
	 */
	public static void updateBookInfo(String id, String name, String bookid,
			String filesize, String path) {
		// Argument-to-field mapping: id finds the row (the file's path) and the row keeps its
		// name (localId); name goes to chapterId, bookid to chapterName, filesize to page, and
		// path to readProgress. A non-numeric filesize leaves page unchanged.
		ChapterInfo downloadvalume = DownloadRepository.getInstance()
				.findFirstByUniqueId(id);

		// With no row found, only the router notification below is sent.
		if (null != downloadvalume) {

			// A null name leaves chapterId unchanged, but an empty name is still written; the
			// other arguments are skipped when empty.
			if (null != name)
				downloadvalume.setChapterId(name);

			if (!StringUtils2.isEmpty(bookid)) {
				downloadvalume.setChapterName(bookid);
			}

			if (!StringUtils2.isEmpty(filesize)) {
				try {
					long size = Long.valueOf(filesize);
					downloadvalume.setPage(size);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (!StringUtils2.isEmpty(path)) {
				downloadvalume.setReadProgress(path);
			}
			// The start time is refreshed on every matched row, even when every argument was
			// skipped.
			downloadvalume.setStartTime(Long.valueOf(System.currentTimeMillis()));

			DownloadRepository.getInstance().updateDownload(downloadvalume);
		}

		// 触发最近阅读数据版本更新
		Context context = AppConfig.getContext();
		try {
			RouterRequest request = RouterRequest.obtain(AppConfig.getContext())
					.provider("provider_main")
					.action("action_bookshelf_update_recently_read_data_version");

			Router.getInstance(MaApplication.getMaApplication()).route(context,
					request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keys are file paths, so rows sharing a path collapse into one entry. Every value is true, so
	 * callers can only test whether a key is present.
	 */
	public static HashMap<String, Boolean> getBookIdMap() {
		HashMap<String, Boolean> bookIdMap = new HashMap<String, Boolean>();
		List<ChapterInfo> downloadvalumes = DownloadRepository.getInstance()
				.queryBookDownloads();
		int size = downloadvalumes.size();
		for (int i = 0; i < size; i++) {
			bookIdMap.put(downloadvalumes.get(i).getFilePath(), true);
		}
		return bookIdMap;
	}

	/**
	 * Returns whatever dbHelper.updateBookInfo returns for the item; getBookState below likewise
	 * returns dbHelper.updateStatusIndex's value.
	 */
	public final int getBookProgress(DownloadItem book) {
		return dbHelper.updateBookInfo(book);
	}

	public final int getBookState(DownloadItem book) {
		return dbHelper.updateStatusIndex(book);
	}

	/**
	 * 获取书架书籍列表
	 */
	public static List<DownloadItem> getShelfBooks() {
		List<DownloadItem> books = new ArrayList<DownloadItem>();
		List<SyncRow> files = ShelfBookmarkStore.getInstance()
				.findRecentBookmarks();
		int size = files.size();
		for (int i = 0; i < size; i++) {
			SyncRow file = files.get(i);
			DownloadItem book = new DownloadItem();
			// A constant, not a row id; isOwnDownloadRow relies on this when such an item reaches
			// removeBookFiles.
			book.pageCount = 2;
			book.remoteId = file.getText1();
			book.name2 = file.getText3();
			book.groupId = file.getText4();
			// Text3 feeds name2, localId and the hashed chapterId; the creation time feeds both
			// fileSize and startTime.
			book.localId = file.getText3();
			book.name = file.getText2();
			book.ownerId = file.getText5();
			book.versionName = file.getText6();
			book.lastReadTime = file.getText7();
			book.keyword = file.getText8();
			book.sortKey = file.getText9();
			book.errorCode = file.getVersion() == null ? 0 : file.getVersion()
					.intValue();
			book.fileSize = file.getCreatedTime();
			book.startTime = book.fileSize;
			book.sortOrder = file.getText11();
			book.downloadUrl = file.getText12();
			FileNameHasher.prepare();
			book.chapterId = FileNameHasher.hash(file.getText3());
			book.lastChapter = file.getText13();
			book.priceCode = file.getText14();
			book.isDownloaded = true;
			book.downloadPath = file.getText15();
			book.resourceType = file.getText16();
			book.signature = file.getText17();
			book.author = file.getText18();
			book.cachePath = file.getText19();
			book.tagList = file.getText21();
			book.checksum = file.getText22();
			book.expireTime = file.getText23();
			book.freeFlag = file.getText24();
			book.extraInfo = file.getExtra3();
			book.versionCode = file.getExtra4();
			books.add(book);
		}
		// An OutOfMemoryError while starting the task is caught, so the built list is still
		// returned.
		try {
			ShelfBookmarkTask bookmarkTask = new ShelfBookmarkTask(files);
			String[] params = { ReturnCodes.code01
					+ (ReturnCodes.rangeStart1 + 11) };
			NBSAsyncTaskInstrumentation.execute(bookmarkTask, params);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return books;
	}

	/**
	 * 添加书籍项
	 * 
	 * @param item
	 */
	public final void addBookItem(FolderEntity item) {
		// The folder is inserted at once; ReadRecordTask runs later on LooperThread.
		FolderStore.getInstance().insertFolder(item);

		LooperThread.getInstance().post(new ReadRecordTask(this, item));
	}

	/**
	 * 获取书籍项列表
	 */
	public static List<FolderEntity> getBookItems() {
		return FolderStore.getInstance().findAllFolders();
	}

	/**
	 * Stores a changed folder (its new name and time) in place of its old row.
	 */
	public static void saveFolder(FolderEntity folder) {
		// The row is replaced by a delete followed by an insert; if the insert throws, the folder
		// stays deleted.
		FolderStore.getInstance().deleteFolder(folder);
		FolderStore.getInstance().insertFolder(folder);
	}

	/**
	 * 删除书籍项
	 * 
	 * @param book
	 */
	public static void removeBookItem(FolderEntity book) {
		// Deletes only the folder row; nothing is posted to LooperThread.
		FolderStore.getInstance().deleteFolder(book);
	}

	/**
	 * 删除书籍项
	 * 
	 * @param book
	 */
	public static void removeBookItemRecord(FolderEntity book) {
		// Its callers store a folder just made or changed (new name, time): it is written again.
		saveFolder(book);
	}

	/**
	 * 更新所选书籍的最后章节信息
	 * 
	 * @param list
	 */
	public final boolean removeShelfItems(List<BookShelfItem> list) {
		// Every element is cast to BookItem, so any other BookShelfItem throws ClassCastException.
		// Type 2 updates a recent-read row found by name; type 4 updates one download row found by
		// updateText; any other type updates every download row of the book.
		List<SyncRow> recentleRead = new ArrayList<SyncRow>();
		List<ChapterInfo> local = new ArrayList<ChapterInfo>();

		int itemcount = list.size();
		for (int i = 0; i < itemcount; i++) {
			BookItem item = (BookItem) list.get(i);
			DownloadItem book = item.book;

			if (item.bookType == 2) {
				String id = book.name;
				String lastChapterId = book.lastChapter;
				SyncRow book_rr = ShelfBookmarkStore.getInstance()
						.findBookmarkById(id);
				if (book_rr != null) {
					book_rr.setText13(lastChapterId);
					recentleRead.add(book_rr);
				}
			} else if (item.bookType == 4) {

				String id = book.updateText;
				String lastChapterId = book.lastChapter;
				ChapterInfo book_rr = DownloadRepository.getInstance()
						.findFirstByUniqueId(id);
				if (book_rr != null) {
					book_rr.setLastChapter(lastChapterId);
					local.add(book_rr);
				}
			} else {
				String id = book.name;
				String lastChapterId = book.lastChapter;
				List<ChapterInfo> book_rr = DownloadRepository.getInstance()
						.queryDownloadsByBookId(id);
				int size = book_rr.size();
				for (int j = 0; j < size; j++) {
					book_rr.get(j).setLastChapter(lastChapterId);
				}
				local.addAll(book_rr);
			}
		}
		// Writes are batched per store; the result is true when at least one store was written.
		boolean check = false;
		if (!recentleRead.isEmpty()) {
			ShelfBookmarkStore.getInstance().updateBookmarks(recentleRead);
			check = true;
		}
		if (!local.isEmpty()) {
			DownloadRepository.getInstance().replaceDownloads(local);
			check = true;
		}
		// Posted with the whole list even when nothing was written.
		LooperThread.getInstance().post(new BookItemSaveTask(this, list));
		return check;
	}

	/**
	 * Follows the same three branches as removeShelfItems but writes each change at once. When
	 * insertShelfRecord is true it records key 2 for recent-read rows and key 3 for download rows.
	 */
	public final void markItemRemoved(BookItem item, boolean insertShelfRecord) {
		DownloadItem book = item.book;

		if (item.bookType == 2) {
			String id = book.name;
			String lastChapterId = book.lastChapter;
			SyncRow book_rr = ShelfBookmarkStore.getInstance().findBookmarkById(
					id);
			if (book_rr != null) {
				book_rr.setText13(lastChapterId);
				ShelfBookmarkStore.getInstance().updateBookmark(book_rr);
				if (insertShelfRecord) {
					insertShelfBookMarkSort(book_rr.getText2(), 2L);
				}
			}
		} else if (item.bookType == 4) {

			String id = book.updateText;
			String lastChapterId = book.lastChapter;
			ChapterInfo book_rr = DownloadRepository.getInstance()
					.findFirstByUniqueId(id);
			if (book_rr != null) {
				book_rr.setLastChapter(lastChapterId);
				DownloadRepository.getInstance().updateDownload(book_rr);
				if (insertShelfRecord) {
					insertShelfBookMarkSort(book_rr.getContentId(), 3L);
				}
			}
		} else {
			String id = book.name;
			String lastChapterId = book.lastChapter;
			List<ChapterInfo> book_rrs = DownloadRepository.getInstance()
					.queryDownloadsByBookId(id);
			int size = book_rrs.size();
			List<String> contentIds = new ArrayList<String>();
			for (int j = 0; j < size; j++) {
				ChapterInfo book_rr = book_rrs.get(j);
				book_rr.setLastChapter(lastChapterId);
				contentIds.add(book_rr.getContentId());
			}
			// All rows of the book are rewritten together. Their content ids, one per row, go to
			// ShelfInsertTask, so it may receive the same id several times.
			DownloadRepository.getInstance().replaceDownloads(book_rrs);
			if (insertShelfRecord) {

				Long type = 3L;
				LooperThread.getInstance().post(
						new ShelfInsertTask(this, type, contentIds));
			}
		}
	}

	/**
	 * 获取书籍记录列表
	 */
	public static List<DownloadItem> getBookList() {
		// Maps CacheRow fields like getShelfBooks, but pageCount, remoteId and isDownloaded keep
		// DownloadItem's defaults.
		List<DownloadItem> books = new ArrayList<DownloadItem>();
		List<CacheRow> entities = SystemBookmarkRepository.getInstance()
				.getAll();
		for (CacheRow entity : entities) {
			DownloadItem book = new DownloadItem();
			book.name = entity.getText2();
			book.localId = entity.getText3();
			book.groupId = entity.getText4();
			book.ownerId = entity.getText5();
			book.versionName = entity.getText6();
			book.lastReadTime = entity.getText7();
			book.keyword = entity.getText8();
			book.sortKey = entity.getText9();
			book.errorCode = entity.getVersion() == null ? 0 : entity
					.getVersion().intValue();
			book.fileSize = entity.getCreatedTime();
			book.sortOrder = entity.getText11();
			book.downloadUrl = entity.getText12();
			book.lastChapter = entity.getText13();
			book.priceCode = entity.getText14();
			book.author = entity.getText15();
			book.checksum = entity.getText16();
			book.expireTime = entity.getText17();
			books.add(book);
		}
		return books;
	}

	/**
	 * 生成ID
	 */
	public static String generateId() {
		// A present-day millisecond clock gives 13 digits, plus 5 random digits from 0 to 9.
		// Example: 1234567890123 with 0,4,7,1,9 gives "123456789012304719", 18 characters, so the
		// cut to 20 only applies to a 16-digit clock.
		StringBuilder sb = new StringBuilder();
		sb.append(System.currentTimeMillis());
		for (int i = 0; i < 5; i++) {
			sb.append((int) (Math.random() * 10));
		}
		String tempString = sb.toString();
		int length = tempString.length();
		if (length > 20) {
			tempString = tempString.substring(0, 20);
		}

		return tempString;
	}

	/**
	 * 判断书籍是否已存在
	 * 
	 * @param bookId
	 */
	public static boolean hasBookItem(String bookId) {
		// Looks up the folder by key; isBookItemExist below looks it up by id instead.
		return FolderStore.getInstance().hasFolderByKey(bookId);
	}

	public static boolean isBookItemExist(String bookId) {
		return FolderStore.getInstance().hasFolderById(bookId);
	}

	/**
	 * Uses the same lookup rule as updateDownloadInfo, with the item's keyword. It returns a new
	 * item, or null when no finished row matches, and never changes the argument.
	 */
	public final DownloadItem getDownloadBook(DownloadItem book) {

		ChapterInfo volume = null;
		if (isPaidContentType(book.groupId)) {
			volume = DownloadRepository.getInstance().findFirstByBookAndStatus(
					book.name, String.valueOf(finishedStatus));
		} else {
			volume = DownloadRepository.getInstance()
					.findFirstByBookKeywordAndStatus(book.name, book.keyword,
							String.valueOf(finishedStatus));
		}

		DownloadItem book2 = null;
		if (volume != null) {
			book2 = new DownloadItem();

			book2.pageCount = volume.getId() == null ? 0 : volume.getId()
					.intValue();
			book2.name2 = volume.name;
			try {
				book2.statusIndex = Integer.valueOf(volume.status);
			} catch (Exception e) {
				e.printStackTrace();
				book2.statusIndex = 0;
			}

			book2.path = String.valueOf(volume.getFileSize());

			book2.name = volume.getContentId();
			book2.localId = volume.getLocalId();
			book2.startTime = volume.getStartTime();
			book2.updateText = volume.getFilePath();
			book2.sourceUrl = volume.getSourceUrl();
			book2.fileStatus = volume.getFileStatus() == null ? 0 : volume
					.getFileStatus().intValue();
			book2.uploader = volume.getUploader();
			try {
				book2.progress = Integer.valueOf(volume.getProgress());
			} catch (Exception e) {
				e.printStackTrace();
				book2.progress = 0;
			}
			book2.groupId = volume.getContentType();
			book2.keyword = volume.getKeyword();
			book2.title = volume.getTitle();
			book2.sortKey = volume.getSortKey();
			book2.errorCode = volume.getErrorCode() == null ? 0 : volume
					.getErrorCode().intValue();
			book2.subtitle = volume.getSubtitle();
			book2.chapterId = volume.getNameHash();
			book2.fileSize = volume.getFileSize();
			book2.typeName = volume.getTypeName();
			book2.downloadUrl = volume.getDownloadUrl();
			book2.isVisible = "1".equals(volume.getVisibleFlag());
			book2.sortOrder = volume.getSortOrder();
			book2.lastReadTime = volume.getLastReadTime();
			book2.lastChapter = volume.getLastChapter();
			book2.isLocked = "1".equals(volume.getLockedFlag());
			book2.downloadPath = volume.getDownloadPath();

			if ("".equals(book2.title) || "null".equals(book2.title)
					|| book2.title == null) {
				book2.ownerId = book2.uploader;
			} else {
				book2.ownerId = book2.uploader;
				if (book2.title.contains("http://")) {
					book2.ownerId = book2.title;
				}
			}
			// Unlike loadAllBooks, isDownloaded is not set here.
			book2.extraInfo = volume.getExtraInfo();
			book2.versionCode = volume.getVersionCode();
		}
		return book2;
	}

	/**
	 * 清空书架数据
	 */
	public final void clearShelf() {
		// System rows are cleared at once; ClearDbTask runs later on LooperThread.
		SystemBookmarkRepository.getInstance().clearAll();

		LooperThread.getInstance().post(new ClearDbTask(this));
	}

	/**
	 * 获取书籍记录列表
	 */
	public static List<StatRow> getBookMarks() {

		return ShelfBookmarkSortRepository.getInstance().getAll();
	}

	public static void clearBookMarks() {

		ShelfBookmarkSortRepository.getInstance().clearAll();
	}

	/**
	 * 提交书架记录更新任务
	 * 
	 * @param key
	 * @param contentId
	 */
	public final void insertShelfRecord(Long key, String contentId) {

		// Returns immediately. In this class the key is 2 for recent-read ids and 3 for download
		// content ids.
		LooperThread.getInstance().post(new UpdateRecordTask(this, key, contentId));
	}

	public final void insertShelfBookMarkSort(String contentId, Long contentType) {
		new StringBuilder().append("insertShelfBookMarkSort contentId:")
				.append(contentId).append(" contentType:").append(contentType);

		// The task takes the type before the id, the reverse of this method's parameters.
		LooperThread.getInstance().post(new UpdateAndLogTask(this, contentType, contentId));
	}

	/**
	 * Returns the first row's record id plus one, or 1 when there is no row or its id is 0.
	 * Example: record id 41 gives 42.
	 */
	public static long getNextBookMarkSort() {
		StatRow entity = ShelfBookmarkSortRepository.getInstance()
				.findFirst();
		return entity != null && entity.getRecordId() != 0 ? entity
				.getRecordId() + 1 : 1;
	}

	/**
	 * The old rows are cleared before the insert, so an empty list leaves the table empty.
	 */
	public static void replaceBookMarks(List<StatRow> list) {
		ShelfBookmarkSortRepository.getInstance().clearAll();
		ShelfBookmarkSortRepository.getInstance().insertAll(list);
	}

	/**
	 * 添加单本最近阅读
	 * 
	 * @param book
	 */
	public final void addRecentBook(SyncRow book) {

		// A null row is ignored; otherwise the row is inserted and its text2 is recorded with key
		// 2.
		if (book != null) {
			ShelfBookmarkStore.getInstance().insertBookmark(book);

			insertShelfBookMarkSort(book.getText2(), 2L);
		}
	}

	/**
	 * 添加多本最近阅读
	 * 
	 * @param books
	 */
	public final void addRecentBooks(List<SyncRow> books, boolean insertBookMark) {
		// A null or empty list does nothing. With insertBookMark false the rows are not stored
		// here, but SortedInsertTask is still posted.
		if (books != null && books.size() != 0) {

			if (insertBookMark) {
				ShelfBookmarkStore.getInstance().insertBookmarks(books);
			}

			LooperThread.getInstance().post(new SortedInsertTask(this, books));
		}
	}

	/**
	 * 删除单本最近阅读
	 * 
	 * @param id
	 */
	public final void removeRecentBook(String id) {
		if (!TextUtils.isEmpty(id)) {
			// Deletes by key, then posts a record with key 2 for the same id.
			ShelfBookmarkStore.getInstance().deleteBookmarksByKey(id);
			insertShelfRecord(2L, id);
		}
	}

	/**
	 * Runs synchronously and posts no task; the matching sort rows of type 2 are deleted directly.
	 */
	public static void removeRecentBooks(List<String> list) {
		ShelfBookmarkStore.getInstance().deleteBookmarksByIds(list);

		ShelfBookmarkSortRepository.getInstance().deleteByKeys(2L, list);
	}

	/**
	 * 添加单本书籍
	 * 
	 * @param book
	 */
	public final long insertBook(DownloadItem book) {
		// A null book returns -1.
		if (book == null) {
			return -1;
		}

		String id2 = book.name;
		if (TextUtils.isEmpty(id2)) {
			// The generated id is also written into the caller's item, so later calls on that item
			// use it, and the sort record gets the same id.
			id2 = String.valueOf(System.currentTimeMillis());
			book.name = id2;
		}
		long id = BookDatabaseManager.getInstance().insertBook(book);
		insertShelfBookMarkSort(id2, 3L);
		return id;
	}

	/**
	 * 更新单本书籍
	 * 
	 * @param book
	 */
	public final int updateBook(DownloadItem book) {
		if (book == null) {
			return -1;
		}
		// Unlike insertBook, no id is filled in, so an empty name is passed on as is.
		int update = BookDatabaseManager.getInstance().insertBookWithChapters(
				book);
		insertShelfBookMarkSort(book.name, 3L);
		return update;
	}

	/**
	 * 插入章节
	 * 
	 * @param chapter
	 */
	public static long insertChapter(com.obletec.utils.database.repository.model.ChapterInfo chapter) {
		// Takes the repository model ChapterInfo, a different type from the entity ChapterInfo
		// used elsewhere in this class.
		return BookDatabaseManager.getInstance().insertChapter(chapter);
	}

	/**
	 * 更新单本书籍
	 * 
	 * @param book
	 */
	public final int updateBookRecord(DownloadItem book) {
		if (book == null) {
			return -1;
		}

		// Null gives -1; otherwise the book is stored with its pictures and the record is posted
		// with key 3.
		int status = BookDatabaseManager.getInstance().insertBookWithPictures(
				book);
		insertShelfBookMarkSort(book.name, 3L);
		return status;
	}

	/**
	 * 按书籍ID删除下载记录
	 * 
	 * @param id
	 */
	public final void deleteDownloadRecord(String id) {
		// All download rows of the book are deleted, and the record is posted even when none
		// existed.
		DownloadRepository.getInstance().deleteDownloadsByBookId(id);
		insertShelfRecord(3L, id);
	}

	/**
	 * 删除单条下载记录
	 * 
	 * @param id
	 *            本地唯一ID
	 */
	public final void deleteDownloadItem(String id) {
		// The row is read before deletion so that its content id is still known for the record; an
		// unknown id changes nothing.
		ChapterInfo volume = DownloadRepository.getInstance()
				.findFirstByUniqueId(id);
		if (null != volume) {
			DownloadRepository.getInstance().deleteDownloadsByUniqueId(id);
			insertShelfRecord(3L, volume.getContentId());
		}
	}

	public final void deleteDownloadById(long id, String contentId) {
		new StringBuilder().append("deleteDownloadById id=").append(id)
				.append(" contentId=").append(contentId);
		// Deletes by primary id without checking whether the row exists; InsertIfAbsentTask then
		// gets the caller's contentId.
		DownloadRepository.getInstance().deleteDownload(Long.valueOf(id));
		LooperThread.getInstance().post(new InsertIfAbsentTask(this, contentId));
	}

}
