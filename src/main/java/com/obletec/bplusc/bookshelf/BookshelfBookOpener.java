/*
 * Turns a bookshelf DownloadItem into an Intent for the matching reader activity and starts it. It
 * covers three cases: online opening, offline opening of finished downloads, and opening of
 * imported local files. createReaderIntent picks the reader from the numeric groupId and copies
 * item fields into extras, and openBook and openOfflineBook wrap it with login and file-existence
 * checks, while openLocalFile builds its own LocalBookReader intent. Animation extras are added
 * only when canUseOpenAnimation allows, which reads the displayMode and itemPosition set through
 * setDisplayMode and setItemPosition, so those setters should run before opening. unzipFile is a
 * standalone helper that extracts an archive into the books directory.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.network.image.ImagePaths;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.BookReader;
import com.obletec.reader.LocalBookReader;
import com.obletec.reader.cache.ChapterCacheManager;
import com.obletec.utils.FileUtils;
import com.obletec.utils.IntentKeys;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrack;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.web.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * Standard book opening implement
 * 
 */
public final class BookshelfBookOpener {

	private final String basePath = "";

	/**
	 * Context
	 */
	private Context context;

	/**
	 * database manager
	 */
	private BookDatabaseManager database;

	/**
	 * time of the last local file opening, used to ignore repeated clicks
	 */
	private static long lastOpenTime = 0;

	/**
	 * store x,y in screen: int[2]
	 */
	private int[] itemPosition = new int[2];

	/**
	 * display mode; the opening animation is only used in mode 1
	 */
	private int displayMode;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public BookshelfBookOpener(Context context) {
		// The context must be an Activity, because canUseOpenAnimation casts it when any open
		// method runs.
		this.context = context;
		database = BookDatabaseManager.getInstance();
	}

	/**
	 * check whether the file exists
	 * 
	 * @param path
	 * @return true, if input path is not empty and file exists
	 */
	private static boolean isFileAvailable(String path) {
		// Null and empty paths give false without touching the file system.
		return (!StringUtils2.isEmpty(path) && new File(path).exists());
	}

	/**
	 * create an intent for opening the reader
	 * 
	 * @param item
	 * @return intent created, null if book type is invalid
	 */
	private Intent createReaderIntent(DownloadItem item) {
		Intent intent = null;

		// Defaults to -1, so a missing or non-numeric groupId (Integer.valueOf throws
		// NumberFormatException for both) falls through every case and the method returns null.
		int groupID = -1;
		try {
			groupID = Integer.valueOf(item.groupId);
		} catch (NumberFormatException e) {/* igore */}

		switch (groupID) {
		case 1:
			if (!StringUtils2.isEmpty(item.name2)) {
				// Takes the text between the first '(' and the first ')' of name2 as the author,
				// then strips spaces: for name2 "Title(A B)", firstPos is 5 and secondPos 9, so
				// priceCode becomes "A B" and then "AB".
				int firstPos = item.name2.indexOf("(");
				int secondPos = item.name2.indexOf(")");
				if (firstPos >= 0 && secondPos > 0) {
					item.priceCode = item.name2.substring(firstPos + 1,
							secondPos);
				}
				if (!TextUtils.isEmpty(item.priceCode)) {
					item.priceCode = item.priceCode.replace(" ", "");
				}
			}
			// if the local book is .TXT, then call {@link LocalBookReader}
			if (FileUtils.getSuffix(item.updateText).equalsIgnoreCase("txt")) {
				intent = new Intent(context, LocalBookReader.class);
				intent.putExtra(LocalBookReader.EXTRA_FROM,
						LocalBookReader.EXTRA_LOCAL_FILE_IMPORT);
				intent.putExtra(LocalBookReader.EXTRA_FILE_PATH, item.updateText);
			} else {
				intent = new Intent(context, BookReader.class);
			}
			break;
		case 3:
			intent = new Intent(context, MagazineReader.class);
			break;
		case 5:
			intent = new Intent(context, ListeningBookActivity.class);
			break;
		case 2:
		// Groups 2 and 6 share the comic readers, and both use REORDER_TO_FRONT so a running
		// reader instance is brought forward instead of a new one being stacked.
		case 6:
			// 4.0的H5漫画使用ComicReaderWebp，其余使用ComicReader
			if ("4.0".equals(item.extraInfo)) {
				intent = new Intent(context, ComicReaderWebp.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			} else {
				intent = new Intent(context, ComicReader.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
			break;
		}

		if (intent != null) {
			// Group 5 (ListeningBookActivity) never receives animation extras. setFlags here
			// replaces any flags set above with REORDER_TO_FRONT alone, and every animated reader
			// gets the file path and local-import origin, not only text files.
			if (canUseOpenAnimation() && groupID != 5) {
			    // if support opening animation, then set relative parameters
				intent.putExtra("book_open_anim", true);
				intent.putExtra("open_book_animation", true);
				intent.putExtra("CONTENT_TYPE_TAG", groupID);
				intent.putExtra(LocalBookReader.EXTRA_FROM,
						LocalBookReader.EXTRA_LOCAL_FILE_IMPORT);
                intent.putExtra("image_path",
                        ImagePaths.getLocalPath(item.ownerId));
				intent.putExtra(LocalBookReader.EXTRA_FILE_PATH, item.updateText);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("bookshelf_item_location", itemPosition);
			}

			/** If the reader call is valid, then put extras */
			if (intent != null) {
				// Extra keys do not match field names: CONTENT_ID_TAG carries name, BOOKNAME_TAG
				// carries localId, CHAPTER_NUM_TAG carries errorCode and PATH carries updateText,
				// so any change here must match how the reader activities read these keys.
				intent.putExtra("CONTENT_ID_TAG", item.name);
				intent.putExtra("BOOKNAME_TAG", item.localId);
				// CHAPTER_ID_TAG is left out, not sent as null, when no chapter is recorded.
				if (item.keyword != null) {
					intent.putExtra("CHAPTER_ID_TAG", item.keyword);
				}
				intent.putExtra("CHAPTER_NAME_TAG", item.sortKey);
				intent.putExtra("CHAPTER_NUM_TAG", item.errorCode);
				intent.putExtra("BIG_LOGO_TAG", item.ownerId);
				intent.putExtra("SMALL_LOGO_TAG", item.versionName);
				intent.putExtra("BOOK_DESC_TAG", item.subtitle);
				intent.putExtra("PATH", item.updateText);

				// author name
				intent.putExtra("AUTHOR_NAME_TAG", item.priceCode);

				// preset book
				if ((item.sourceUrl != null) && (item.sourceUrl.contains(""))) {
					intent.putExtra(IntentKeys.bookNameKey, item.name2);
					intent.putExtra("IS_PRESET", true);
				}
			}
		}

		return intent;
	}

	/**
	 * 
	 * @param item
	 */
	public final void openBook(DownloadItem item) {
		// Nothing happens when the group is unknown or the context is null.
		Intent intent = createReaderIntent(item);
		if (intent != null && context != null) {
			intent.putExtra("TAG_FROM_BOOKSHELF_FROTRACK", true);
			// The reader starts directly if the user is logged in, is in guest mode, or already
			// has the chapter (name, keyword) cached; otherwise the prepared intent is handed to
			// the login dialog.
			if (LoginManager2.isLoggedIn() || LoginManager2.isGuestMode()
					|| ChapterCacheManager.hasChapterCache(item.name, item.keyword)) {
				context.startActivity(intent);
			} else {
				// if not logged in and has no cache, then pop up a login dialog
				LocalLoginUtil.getInstance().showLoginDialog(context, intent);
			}
		}
	}

	/**
	 * opening an item saved locally, go offline reading
	 * 
	 * @param bookItem
	 * @return: 0, opened; -1, invalid scenario; -2, UMS mode
	 */
	public final int openOfflineBook(DownloadItem bookItem) {
		Intent intent = null;
		// Availability of the main file is computed once, up front, and chooses the first branch.
		boolean availableFlag = isFileAvailable(bookItem.updateText);
		// the book has been downloaded completely
		if (bookItem.groupId != null
				&& bookItem.statusIndex == DownloadState.DOWNLOAD_FINISH
						.ordinal()) {
			// the downloaded file exists
			if (availableFlag) {
				// Returns 0 even when createReaderIntent gave null or the context is null, so a 0
				// result does not prove a reader was started.
				intent = createReaderIntent(bookItem);
				if (intent != null && context != null) {
					intent.putExtra("COME_FROM_OFFLINE", true);
					intent.putExtra("DOWNLOAD_FLAG", true);
					intent.putExtra("TAG_FROM_BOOKSHELF_FROTRACK", true);
					context.startActivity(intent);
				}

				return 0;
			} else if ("1".equalsIgnoreCase(bookItem.groupId)) {
				// For a book (group "1") whose main file is gone, the stored detail record is
				// checked instead: the first chapter file, or, when there are no chapters, the
				// first related book.
				DownloadItem lo = database.getBookDetail(bookItem.name);
				// With chapters, only the first chapter's file is checked; if it is missing,
				// control falls through to the storage check at the end.
				if (lo.chapterList.size() > 0) { // contain chapter items
					if (isFileAvailable(lo.chapterList.get(0).filePath)) {
						// This intent is built by hand rather than by createReaderIntent, so it
						// always uses content type 1 and has no author, description or
						// chapter-name extras.
						intent = new Intent(context, BookReader.class);
						// save the openning animation
						if (canUseOpenAnimation()) {
							intent.putExtra("book_open_anim", true);
							intent.putExtra("bookshelf_item_location",
									itemPosition);
							intent.putExtra("image_path",
									ImagePaths.getLocalPath(bookItem.ownerId));
							intent.putExtra("open_book_animation", true);
						}
						intent.putExtra("CONTENT_TYPE_TAG", 1);
						intent.putExtra("CONTENT_ID_TAG", bookItem.name);
						intent.putExtra("BOOKNAME_TAG", bookItem.localId);
						intent.putExtra("PATH", bookItem.updateText);
						if (bookItem.keyword != null) {
							intent.putExtra("CHAPTER_ID_TAG",
									bookItem.keyword);
						}
						intent.putExtra("CHAPTER_NUM_TAG",
								bookItem.errorCode);
						intent.putExtra("DOWNLOAD_FLAG", true);
						intent.putExtra("BIG_LOGO_TAG",
								bookItem.ownerId);
						intent.putExtra("SMALL_LOGO_TAG",
								bookItem.versionName);
						intent.putExtra("COME_FROM_OFFLINE", true);
						intent.putExtra(
								"TAG_FROM_BOOKSHELF_FROTRACK",
								true);
						context.startActivity(intent);
						return 0;
					}
				} else {
					// Without chapters, BookReader opens at once when the network is up or there
					// are no related books; only when offline with related books must the first
					// related book's file exist.
					if (NetworkMonitor.getInstance().isConnected()
							|| lo.relatedBooks == null
							|| lo.relatedBooks.size() <= 0) {

						intent = new Intent(context, BookReader.class);
						// save openning animation
						if (canUseOpenAnimation()) {
							intent.putExtra("book_open_anim", true);
							intent.putExtra("bookshelf_item_location",
									itemPosition);
							intent.putExtra("image_path",
									ImagePaths.getLocalPath(bookItem.ownerId));
							intent.putExtra("open_book_animation", true);
						}
						intent.putExtra("CONTENT_TYPE_TAG", 1);
						intent.putExtra("CONTENT_ID_TAG", bookItem.name);
						intent.putExtra("BOOKNAME_TAG", bookItem.localId);
						intent.putExtra("PATH", bookItem.updateText);
						if (bookItem.keyword != null) {
							intent.putExtra("CHAPTER_ID_TAG",
									bookItem.keyword);
						}
						intent.putExtra("CHAPTER_NUM_TAG",
								bookItem.errorCode);
						intent.putExtra("DOWNLOAD_FLAG", true);
						intent.putExtra("BIG_LOGO_TAG",
								bookItem.ownerId);
						intent.putExtra("SMALL_LOGO_TAG",
								bookItem.versionName);
						intent.putExtra("COME_FROM_OFFLINE", true);
						intent.putExtra(
								"TAG_FROM_BOOKSHELF_FROTRACK",
								true);
						context.startActivity(intent);
						return 0;
					} else {
						if (isFileAvailable(lo.relatedBooks.get(0).getFilePath())) {

							intent = new Intent(context, BookReader.class);
							// save openning animation
							if (canUseOpenAnimation()) {
								intent.putExtra("book_open_anim", true);
								intent.putExtra("bookshelf_item_location",
										itemPosition);
								intent.putExtra("image_path",
										ImagePaths.getLocalPath(bookItem.ownerId));
								intent.putExtra("open_book_animation", true);
							}
							intent.putExtra("CONTENT_TYPE_TAG", 1);
							intent.putExtra("CONTENT_ID_TAG",
									bookItem.name);
							intent.putExtra("BOOKNAME_TAG",
									bookItem.localId);
							intent.putExtra("PATH", bookItem.updateText);
							if (bookItem.keyword != null) {
								intent.putExtra("CHAPTER_ID_TAG",
										bookItem.keyword);
							}
							intent.putExtra("CHAPTER_NUM_TAG",
									bookItem.errorCode);
							intent.putExtra("DOWNLOAD_FLAG", true);
							intent.putExtra("BIG_LOGO_TAG",
									bookItem.ownerId);
							intent.putExtra("SMALL_LOGO_TAG",
									bookItem.versionName);
							intent.putExtra("COME_FROM_OFFLINE", true);
							intent.putExtra(
									"TAG_FROM_BOOKSHELF_FROTRACK",
									true);
							context.startActivity(intent);
							return 0;
						}
					}
				}
			}
		}
		// Reached whenever nothing was opened: shared (USB mass storage) external media on phone
		// storage gives -2 with a toast, and every other case returns -1 without a message.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_SHARED)
				&& StorageManager.isPhoneStorage()) {

			ToastUtil.showToast(context, context
					.getString(R.string.download_complete_UMSMode));

			return -2;
		}

		return -1;
	}

	/**
	 * opening local file(including file that has been imported)
	 * 
	 * @param bookItem
	 */
	public final void openLocalFile(DownloadItem bookItem) {
		Intent intent = null;

		String chapterID;
		int curPageIndex;
		String path;

		path = bookItem.updateText;
		chapterID = bookItem.keyword;
		curPageIndex = bookItem.errorCode;

		// Debounce: a call within 1000 ms of the last accepted one does nothing. lastOpenTime is
		// static, so all instances share the window, and it is updated before the file checks, so
		// a failed attempt still blocks the next second.
		if ((System.currentTimeMillis() - lastOpenTime) > 1000) {
			lastOpenTime = System.currentTimeMillis();
			// A negative stored page index, such as -1, is clamped to 0 before it is passed as the
			// start chapter index.
			if (curPageIndex < 0) {
				curPageIndex = 0;
			}

			if (isFileAvailable(path)) {
				File file = new File(path);
				// if the file is in size of 0, then pop up a hint for the user
				if (file.length() == 0) {
					ToastUtil.showToastResource(context,
							R.string.open_empty_file,
							1);

				} else {
					// Groups accepted by BookshelfFiles.isSupportedPath are opened through
					// BookshelfFiles.openFile with only the path; all others go to LocalBookReader
					// with the chapter ID and start index.
					if (BookshelfFiles.isSupportedPath(bookItem.groupId)) {
						BookshelfFiles.openFile(context, path);
					} else {
						CMTrack.getInstance().logEvent(context, "", "");
						intent = new Intent(context, LocalBookReader.class);

						// save openning animation
						if (canUseOpenAnimation()) {
							intent.putExtra("book_open_anim", true);
							intent.putExtra("open_book_animation", true);
							intent.putExtra("image_path",
									ImagePaths.getLocalPath(bookItem.ownerId));
							intent.putExtra("CONTENT_TYPE_TAG", 1);
							intent.putExtra("bookshelf_item_location",
									itemPosition);
						}

						// The origin here is "OfflineOperation", unlike the local-import origin
						// that createReaderIntent sets.
						intent.putExtra(LocalBookReader.EXTRA_FROM,
								"OfflineOperation");
						intent.putExtra(LocalBookReader.EXTRA_FILE_PATH, path);

						intent.putExtra(LocalBookReader.EXTRA_CHAPTER_ID, chapterID);
						intent.putExtra(LocalBookReader.EXTRA_START_CHAPTER_INDEX,
								curPageIndex);

						context.startActivity(intent);
					}
				}
			} else {
				// A missing file gets the mass-storage toast when external storage is shared and
				// phone storage is in use; otherwise the failure is logged under a code built from
				// ReturnCodes constants and a generic file error toast is shown.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_SHARED)
						&& StorageManager.isPhoneStorage()) {

					ToastUtil.showToast(context, context
							.getString(R.string.download_complete_UMSMode));

				} else {
					String code = ReturnCodes.code01
							+ (ReturnCodes.rangeStart2 + 2);
					CMTrackLog.getInstance().logMessage(code,
							"LocalFile not exists");
					ToastUtil.showToast(context, context
							.getString(R.string.toast_file_exception));
				}
			}
		}
	}

	/**
	 * unzip zip file and return that unzipped path
	 * 
	 * @param filePath
	 * @return file path unzipped
	 */
	public static String unzipFile(String filePath) {
		// Holds the last regular file written, so the result is the final non-directory entry in
		// archive order, or null for an empty or directory-only archive; it is set before copying,
		// so after an IOException it may name an incompletely written file.
		String path = null;

		ZipFile zipFile = null;
		ZipArchiveEntry zipEntry = null;
		byte[] buffer = new byte[4096];

		FileOutputStream fos = null;
		InputStream bis = null;

		try {
			zipFile = new ZipFile(filePath, "UTF-8");
			Enumeration<ZipArchiveEntry> files = zipFile.getEntries();

			while (files.hasMoreElements()) {
				zipEntry = files.nextElement();

				// Each entry path is the books directory string followed directly by the entry
				// name.
				String booksDir = StorageManager.getBooksDir();
				String entryPath = booksDir + zipEntry.getName();
				File file = new File(entryPath);
				// Entries whose canonical path is not under the books directory are skipped, so
				// names with ../ cannot place files outside it; an IOException from isInsideDir
				// ends the whole extraction through the catch below.
				if (!isInsideDir(new File(booksDir), file)) {
					continue;
				}
				if (zipEntry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				path = entryPath;

				File parent = file.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				// An existing file is deleted first so the entry fully replaces it.
				if (file.exists()) {
					file.delete();
				}

				fos = new FileOutputStream(file);
				bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));

				int readCount = 0;
				while ((readCount = bis.read(buffer)) > 0) {
					fos.write(buffer, 0, readCount);
				}
				// Streams are closed after each entry; the finally block closes the last pair and
				// the archive again for the error path.
				fos.close();
				bis.close();
			}
			zipFile.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (fos != null) {
					fos.close();
				}
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return path;
	}

	/**
	 * Compares canonical paths, which resolve .. and symbolic links. A separator is appended to
	 * the base so that a sibling such as books2 does not count as inside books, and the base
	 * directory itself also fails the test.
	 */
	private static boolean isInsideDir(File baseDir, File file)
			throws IOException {
		String base = baseDir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * set display style
	 * 
	 * @param displayMode
	 */
	public final void setDisplayMode(int displayMode) {
		// Only mode 1 enables the opening animation; the field starts at 0, so the animation is
		// off until this is called with 1.
		this.displayMode = displayMode;
	}

	/**
	 * set start location for the opening book
	 * 
	 * @param itemPosition
	 */
	public final void setItemPosition(int[] itemPosition) {
		// Stores the caller's array reference, not a copy, so changes the caller makes before an
		// open appear in that intent's bookshelf_item_location extra.
		this.itemPosition = itemPosition;
	}

	/**
	 * whether the opening animation can be activated
	 * 
	 * @return
	 */
	private boolean canUseOpenAnimation() {
		boolean result = false;

		// The cast fails unless the context is an Activity. The animation needs the user
		// preference on, display mode 1 and a screen wider than 480 pixels; for example, a
		// 720-pixel-wide screen in mode 1 qualifies, while exactly 480 does not.
		DisplayMetrics m = new DisplayMetrics();
		((Activity) context).getWindowManager()
				.getDefaultDisplay().getMetrics(m);
		// add judge, only when displayMode is 1 can the opening animation be
		// activated
		if (AppPreferences.isOpenAnimation()
				&& (1 == displayMode) && (m.widthPixels > 480)) {
			result = true;
		}

		return result;
	}
}
