/*
 * Reconciles the local bookmark tables with server data and with the download table.
 * mergeSystemBookmarks and mergeShelfBookmarks pair each local row with the remote row that has
 * the same book id (text2) and remove matched rows from the caller's list. They resolve each pair
 * by createdTime with a one-minute margin, append unmatched remote rows, cap the result and
 * replace the table. mergeShelfBookmarks also keeps folders consistent through id and name maps,
 * which createBookmark extends. mergeBookmarks copies shelf progress onto finished downloads, then
 * syncBookmarks overlays system bookmark progress, and finally BookmarkIdAssigner is queued.
 */
package com.obletec.bookshelf;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.obletec.bookshelf.util.ShelfSorter;
import com.obletec.bookshelf.task.BookshelfSaveTask;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.LooperThread;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.framework.entity.FolderEntity;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.repository.BookmarkFolderRepository;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.FolderStore;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.database.repository.SystemBookmarkRepository;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用彼此时间戳比较的方式来合并bookmark/download数据库的内容
 */
@NBSInstrumented
public final class MergeBookmarkManager {
	
	private final String tag = "MergeBookmark";

	/**
	 * The batch write must come before syncBookmarks, because that method re-reads downloads and
	 * writes system bookmark progress over them. For a book found in both tables, the system
	 * bookmark values are the ones stored.
	 */
	public final void mergeBookmarks() {
		List<ChapterInfo> downloadList = new ArrayList<ChapterInfo>();
		ChapterInfo download;
		ChapterInfo downloadOfficial;
		List<SyncRow> dbSyncRowList = ShelfBookmarkStore.getInstance().findRecentBookmarks();
		int dbSyncRowListSize = dbSyncRowList.size();
		for (int i = 0; i < dbSyncRowListSize; i++) {
			SyncRow dbSyncRow = dbSyncRowList.get(i);
			String bookId = dbSyncRow.getText2();
			String chapterId = dbSyncRow.getText8();
			String complete = String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal());
			download = null;
			downloadOfficial = null;
			// Paid types match any finished download of the book and also fetch the book's first
			// download in any state. Other types need a finished download of the exact chapter.
			// downloadOfficial is set only in this branch.
			if (BookShelfManager2.getInstance().isPaidContentType(dbSyncRow.getText4())) {
				download = DownloadRepository.getInstance().findFirstByBookAndState(bookId, complete);
				downloadOfficial = DownloadRepository.getInstance().findFirstByBookId(bookId);
			} else {
				download = DownloadRepository.getInstance().findFirstByBookChapterAndState(bookId, chapterId, complete);
			}
			// Only downloads given a non-empty record id (text7) are queued for the final batch
			// write. The field copies below still change the found object either way.
			if (download != null) {
				String recordId = dbSyncRow.getText7();
				if (!TextUtils.isEmpty(recordId)) {
					download.setRecordId(recordId);
					downloadList.add(download);
				}

				download.setChapterId(chapterId);
				download.setText12(dbSyncRow.getText12());
				download.setChapterName(dbSyncRow.getText9());// chapter name
				download.setVersion(dbSyncRow.getVersion());// version
				download.setUpdateFlag(dbSyncRow.getText11());
				
				download.setPrePackFinished(dbSyncRow.getText24()); // is prepack finished
				// The attributes are copied only when the bookmark has a value, so an empty field
				// never clears what the download holds.
				if (!TextUtils.isEmpty(dbSyncRow.getText22())) {
					download.setDownloadAttribute(dbSyncRow.getText22());// download attribute
				}
				if (!TextUtils.isEmpty(dbSyncRow.getText23())) {
					download.setDownloadAttributeByChapters(dbSyncRow.getText23()); // download attribute by chapters
				}
			} else {
				// No finished download matched. For a non-paid book that still has some download
				// and whose content type is neither "2" nor "5", the recent-book entry is dropped.
				if (!BookShelfManager2.getInstance().isPaidContentType(dbSyncRow.getText4())) {
					if (DownloadRepository.getInstance().hasDownload(bookId)
							&& !"2".equals(dbSyncRow.getText4()) && !"5".equals(dbSyncRow.getText4())) {
						BookShelfManager2.getInstance().removeRecentBook(bookId);
					}
				}
				
				// Non-null only for paid types. This row is written on its own rather than through
				// the batch.
				if (downloadOfficial != null) {
					downloadOfficial.setPrePackFinished(dbSyncRow.getText24());// is prepack finished
					if (!TextUtils.isEmpty(dbSyncRow.getText22())) {
						downloadOfficial.setDownloadAttribute(dbSyncRow.getText22());// download attribute
					}
					if (!TextUtils.isEmpty(dbSyncRow.getText23())) {
						downloadOfficial.setDownloadAttributeByChapters(dbSyncRow.getText23());// download attribute by chapters
					}
					DownloadRepository.getInstance().updateDownload(downloadOfficial);
				}
			}
		}
		DownloadRepository.getInstance().replaceDownloads(downloadList);
		syncBookmarks();

		// Runs on the looper thread after this method returns.
		LooperThread.getInstance().post(new BookmarkIdAssigner(this));
	}

	/**
	 * Merges the server's system bookmark rows into the local table. When remoteList is null,
	 * resultList stays empty and replaceAll receives an empty list.
	 */
	public static void mergeSystemBookmarks(List<CacheRow> remoteList) {
		List<CacheRow> resultList = new ArrayList<CacheRow>();
		List<CacheRow> localList = SystemBookmarkRepository.getInstance().getAll();

		// BookshelfSaveTask receives the local rows as read before merging and runs asynchronously
		// under the tag SYNC_TASK_TAG plus TASK_ID_BASE + 5.
		BookshelfSaveTask task = new BookshelfSaveTask(localList);
		String[] params = {ReturnCodes.SYNC_TASK_TAG + (ReturnCodes.TASK_ID_BASE + 5)};
		NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
		String bid = null;
		if (remoteList != null) {
			int remoteListSize = remoteList.size();
			int localListSize = localList.size();
			// A matched remote row is removed and the size shrinks, so each remote row pairs with
			// at most one local row. Example: local bid "A" against remote [B, A, C] skips B,
			// matches A, and leaves [B, C] with size 2. Local rows with an empty bid are kept
			// unchanged.
			for (int i = 0; i < localListSize; i++) {
				CacheRow localRow = localList.get(i);
				bid = localRow.getText2();
				CacheRow remoteRow = null;
				if (!TextUtils.isEmpty(bid)) {
					for (int j = 0; j < remoteListSize; j++) {
						remoteRow = remoteList.get(j);
						if (bid.equals(remoteRow.getText2())) {
							remoteList.remove(j);
							remoteListSize -= 1;
							break;
						} else {
							// Reset so that remoteRow is null after the loop when nothing matched.
							remoteRow = null;
							continue;
						}
					}
				}
				if (remoteRow == null) {
					resultList.add(localRow);
				} else {
					Long t1 = localRow.getCreatedTime();
					Long t2 = remoteRow.getCreatedTime();
					// The remote row wins only if it was created more than 60000 ms after the
					// local row. Local 1,000,000 with remote 1,070,000 keeps the remote row,
					// carrying the local text12 and text13. Remote 1,050,000 keeps the local row.
					// A null created time throws here on unboxing.
					if (t2 - t1 > 60000L) {
						remoteRow.setText12(localRow.getText12());
						remoteRow.setText13(localRow.getText13());
						resultList.add(remoteRow);
					} else {
						// When the local row is kept, text11 always comes from the server. text7,
						// text14 and text5 only fill empty local fields, and text15 to text17 are
						// overwritten whenever the server sends a value.
						localRow.setText11(remoteRow.getText11());
						if (TextUtils.isEmpty(localRow.getText7())) {
							localRow.setText7(remoteRow.getText7());
						}
						if (TextUtils.isEmpty(localRow.getText14())) {
							localRow.setText14(remoteRow.getText14());
						}
						if (TextUtils.isEmpty(localRow.getText5())) {
							localRow.setText5(remoteRow.getText5());
						}
						if (!TextUtils.isEmpty(remoteRow.getText15())) {
							localRow.setText15(remoteRow.getText15());
						}
						if (!TextUtils.isEmpty(remoteRow.getText16())) {
							localRow.setText16(remoteRow.getText16());
						}
						if (!TextUtils.isEmpty(remoteRow.getText17())) {
							localRow.setText17(remoteRow.getText17());
						}
						if (!TextUtils.isEmpty(remoteRow.getText17())) {
							localRow.setText17(remoteRow.getText17());
						}
						resultList.add(localRow);
					}
				}
			}
			for (int i = 0; i < remoteListSize; i++) {
				resultList.add(remoteList.get(i));
			}
		}
		
		// Rows whose book has any download get text15 set to "0" and are written at once, before
		// replaceAll.
		for (int i = 0; i < resultList.size(); i++) {
			CacheRow row = resultList.get(i);
			if (row.getText2() != null && DownloadRepository.getInstance()
					.findFirstByBookId(row.getText2()) != null) {
				row.setText15("0");
				SystemBookmarkRepository.getInstance().update(row);
			}
		}

		// 排序
		if (resultList.size() > 30) {
			// Above 30 rows, the list is sorted by recordGroupTimeComparator and cut to the first
			// 30. If sorting throws, the trace is printed and the unsorted list is still cut.
			try {
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Collections.sort(resultList, ShelfSorter.getInstance().recordGroupTimeComparator);
			} catch(Exception e) {
				e.printStackTrace();
			}
			resultList = resultList.subList(0, 30);
		}

		SystemBookmarkRepository.getInstance().replaceAll(resultList);
	}
	
	/**
	 * Same pairing as mergeSystemBookmarks, with a cap of 500, plus folder reconciliation. A
	 * folder a row refers to is resolved by id, then by name, and created when neither matches.
	 * Downloads of the merged books are then updated.
	 */
	public static void mergeShelfBookmarks(List<SyncRow> remoteList) {
		List<SyncRow> resultList = new ArrayList<SyncRow>();
		List<SyncRow> localList = ShelfBookmarkStore.getInstance().findRecentBookmarks();

		List<FolderEntity> oldFolderList = FolderStore.getInstance().findAllFolders();
		// An empty list stands in for a missing folder table so new folders can be appended and
		// written by replaceFolders.
		if (oldFolderList == null) {
			oldFolderList = new ArrayList<FolderEntity>();
		}
		// Both maps hold the same FolderEntity objects, so a rename through either also changes
		// oldFolderList. With duplicate names, the later folder wins in the name map.
		Map<String, FolderEntity> oldFolderIdMap = new HashMap<String, FolderEntity>();
		Map<String, FolderEntity> oldFolderNameMap = new HashMap<String, FolderEntity>();
		if (oldFolderList != null) {
			for (int i = 0; i < oldFolderList.size(); i++) {
				FolderEntity folderEntity = oldFolderList.get(i);
				oldFolderIdMap.put(folderEntity.getId(), folderEntity);
				oldFolderNameMap.put(folderEntity.getName(), folderEntity);
			}
		}
		// Collects the remote text7 of each local row whose folder is reassigned, for
		// deleteFoldersById at the end.
		List<String> shouldDeleteFolders = new ArrayList<String>();

		if (remoteList != null) {
			int remoteListSize = remoteList.size();
			int localListSize = localList.size();

			for (int i = 0; i < localListSize; i++) {
				SyncRow localRow = localList.get(i);
				String bid = localRow.getText2();
				SyncRow remoteRow = null;
				if (!TextUtils.isEmpty(bid)) {
					for (int j = 0; j < remoteListSize; j++) {
						remoteRow = remoteList.get(j);
						if (bid.equals(remoteRow.getText2())) {
							remoteList.remove(j);
							remoteListSize -= 1;
							break;
						} else {
							remoteRow = null;
							continue;
						}
					}
				}
				if (remoteRow == null) {
					resultList.add(localRow);
				} else {
					Long t1 = localRow.getCreatedTime();
					Long t2 = remoteRow.getCreatedTime();
					// When the remote row is kept, it takes the local text12, text13 (folder id)
					// and text17, and the local text16 unless that is "2".
					if (t2 - t1 > 60000L) {
						remoteRow.setText12(localRow.getText12());
						remoteRow.setText13(localRow.getText13());

						if (!"2".equals(localRow.getText16())) {
							remoteRow.setText16(localRow.getText16());
						}
						remoteRow.setText17(localRow.getText17());
						
						resultList.add(remoteRow);
					} else {
						// When the local row is kept, text11 and text15 always come from the
						// server. text7 and text14 only fill empty fields, and the rest are
						// overwritten whenever the server sends a value.
						localRow.setText11(remoteRow.getText11());
						localRow.setText15(remoteRow.getText15());
						if (TextUtils.isEmpty(localRow.getText7())) {
							localRow.setText7(remoteRow.getText7());
						}
						if (TextUtils.isEmpty(localRow.getText14())) {
							localRow.setText14(remoteRow.getText14());
						}
						if (!TextUtils.isEmpty(remoteRow.getText5())) {
							localRow.setText5(remoteRow.getText5());
						}
						if (!TextUtils.isEmpty(remoteRow.getText18())) {
							localRow.setText18(remoteRow.getText18());
						}
						if (!TextUtils.isEmpty(remoteRow.getText19())) {
							localRow.setText19(remoteRow.getText19());
						}
						// A changed server update time is spliced before the last dot of text5,
						// which may already hold the server's value. For example, "a/cover.jpg"
						// with text21 "123" becomes "a/cover/updateTime=123.jpg". A text5 without
						// a dot is left as it is.
						if (!TextUtils.isEmpty(remoteRow.getText21()) && !remoteRow.getText21().equals(localRow.getText21())) {
							localRow.setText21(remoteRow.getText21());
							String downloadUrl = localRow.getText5();
							if (!TextUtils.isEmpty(downloadUrl)) {
								int indexOfPoint = downloadUrl.lastIndexOf(".");
								if (indexOfPoint != -1) {
									downloadUrl = downloadUrl.substring(0, indexOfPoint) + "/updateTime=" + remoteRow.getText21() + downloadUrl.substring(indexOfPoint);
									localRow.setText5(downloadUrl);
								}
							}
						}
						if (!TextUtils.isEmpty(remoteRow.getText22())) {
							localRow.setText22(remoteRow.getText22());
						}
						if (!TextUtils.isEmpty(remoteRow.getText23())) {
							localRow.setText23(remoteRow.getText23());
						}
						if (!TextUtils.isEmpty(remoteRow.getText24())) {
							localRow.setText24(remoteRow.getText24());
						}
						if (!TextUtils.isEmpty(remoteRow.getExtra3())) {
							localRow.setExtra3(remoteRow.getExtra3());
						}
						
						// The folder time comes from extra6, or is the current time when that is
						// missing or not all digits.
						if (!TextUtils.isEmpty(remoteRow.getText13())) {
							
							long time = parseTime(remoteRow.getExtra6());
							
							// 1: local folder missing, 2: remote folder name is newer
							int needChangeFolder = 0;
							// Case 1 applies when the local row has no folder id, or its id is not
							// a stored folder. Case 2 applies when the stored folder's name
							// differs from extra5 and its last time is older than the server time.
							if (TextUtils.isEmpty(localRow.getText13())) {
								needChangeFolder = 1;
							} else {
								FolderEntity oldFolder = oldFolderIdMap.get(localRow.getText13());
								if (oldFolder == null) {
									needChangeFolder = 1;
								}
								
								if (oldFolder != null && oldFolder.getName() != null && !oldFolder.getName().equals(remoteRow.getExtra5())) {
									if (oldFolder.getLastTime() < time) {
										needChangeFolder = 2;
									}
								}
							}

							// An unknown server id reuses a stored folder with the same name by
							// rewriting remoteRow's text13, or else creates a folder. A known id
							// is renamed only in case 2. Example: stored "f1" named "Old" at time
							// 100, with server name "New" and extra6 "200", is renamed "New" at
							// 200.
							if (needChangeFolder != 0) {
								FolderEntity checkFolder = oldFolderIdMap.get(remoteRow.getText13());
								FolderEntity oldFolder = oldFolderNameMap.get(remoteRow.getExtra5());
								if (checkFolder == null) {
									if (oldFolder == null) {
										createBookmark(oldFolderIdMap, oldFolderNameMap, oldFolderList,
												remoteRow);
									} else {
										remoteRow.setText13(oldFolder.getId());
									}
								} else {
									if (needChangeFolder == 2) {
										checkFolder.setName(remoteRow.getExtra5());
										checkFolder.setLastTime(time);
									}
								}
								shouldDeleteFolders.add(remoteRow.getText7());
								localRow.setText13(remoteRow.getText13());
							}
							
						}
						resultList.add(localRow);
					}
				}
			}
			// Unmatched server rows get the same id-then-name resolution, only when both folder id
			// and name are present, and never rename a folder.
			for (int i = 0; i < remoteListSize; i++) {
				SyncRow row = remoteList.get(i);
				if (!TextUtils.isEmpty(row.getText13())
						&& !TextUtils.isEmpty(row.getExtra5())) {
					FolderEntity checkFolder = oldFolderIdMap.get(row.getText13());
					FolderEntity oldFolder = oldFolderNameMap.get(row.getExtra5());
					if (checkFolder == null) {
						if (oldFolder == null) {
							createBookmark(oldFolderIdMap, oldFolderNameMap, oldFolderList,
									row);
						} else {
							row.setText13(oldFolder.getId());
						}
					}
				}
				resultList.add(row);
			}
		}
		
		// For each merged row whose book has a download, text18 becomes "0" and the row is saved
		// at once. The download takes the row's non-empty folder id and text5. Every such download
		// is rewritten, changed or not.
		ArrayList<ChapterInfo> updateList = new ArrayList<ChapterInfo>();
		for (int i = 0; i < resultList.size(); i++) {
			SyncRow row = resultList.get(i);
			if (row.getText2() != null) {
				ChapterInfo download = DownloadRepository.getInstance()
						.findFirstByBookId(row.getText2());
				if (download != null) {
					row.setText18("0");
					ShelfBookmarkStore.getInstance().saveBookmark(row);

					if (!TextUtils.isEmpty(row.getText13())
							&& !row.getText13().equals(download.getFolderId())) {
						download.setFolderId(row.getText13());
					}
					if (!TextUtils.isEmpty(row.getText5())) {
						download.setDownloadUrl(row.getText5());
					}
					updateList.add(download);
				}
			}
		}
		

		// 排序
		if (resultList.size() > 500) {
			// Above 500 rows, the list is sorted by recordTimeComparator and cut to 500. A failed
			// sort is printed and the list is still cut.
			try {
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Collections.sort(resultList, ShelfSorter.getInstance().recordTimeComparator);
			} catch(Exception e) {
				e.printStackTrace();
			}
            resultList = resultList.subList(0, 500);
		}
		
		FolderStore.getInstance().replaceFolders(oldFolderList);
		ShelfBookmarkStore.getInstance().replaceBookmarks(resultList);
		DownloadRepository.getInstance().replaceDownloads(updateList);
		// remoteList now holds only server rows that matched no local row. It is null if the
		// caller passed null.
		BookShelfManager2.getInstance().addRecentBooks(remoteList, false);

		BookmarkFolderRepository.getInstance()
					.deleteFoldersById(shouldDeleteFolders);
	}
	
	/**
	 * Returns an all-digit string as a number and the current time otherwise. "200" gives 200,
	 * while "", "-5" or "12a" give now. All digits beyond the long range make parseLong throw
	 * NumberFormatException.
	 */
	private static long parseTime(String str) {
		long time = System.currentTimeMillis();
		if (!TextUtils.isEmpty(str)) {
			if (TextUtils.isDigitsOnly(str)) {
				time = Long.parseLong(str);
			}
		}
		return time;
	}
	
	/**
	 * Registers the new folder (text13, extra5, parsed extra6) in both maps and the list, so later
	 * rows with the same id or name reuse it.
	 */
	private static void createBookmark(
			Map<String, FolderEntity> oldFolderIdMap,
			Map<String, FolderEntity> oldFolderNameMap,
			List<FolderEntity> oldFolderList, SyncRow row) {
		FolderEntity addFolder = new FolderEntity(
				row.getText13(), row.getExtra5(), parseTime(row.getExtra6()), "", "");
		oldFolderIdMap.put(row.getText13(), addFolder);
		oldFolderNameMap.put(row.getExtra5(), addFolder);
		oldFolderList.add(addFolder);
	}

	/**
	 * Copies each system bookmark's chapter, name, version, created time, text12 and text11 onto
	 * the matching finished download and onto the shelf row stored under the same book id. Urls
	 * are filled only where empty.
	 */
	private static void syncBookmarks() {
		String bid = null;
		List<SyncRow> syncRowList = new ArrayList<SyncRow>();
		List<ChapterInfo> downloadList = new ArrayList<ChapterInfo>();
		List<CacheRow> grid = SystemBookmarkRepository.getInstance().getAll();
		int gridSize = grid.size();
		for (int i = 0; i < gridSize; i++) {
			CacheRow row = grid.get(i);
			bid = row.getText1();
			String book = row.getText2();
			String chapter = row.getText8();
			String complete = String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal());
			String chapterName = row.getText9();
			Long version = row.getVersion();
			Long time = row.getCreatedTime();
			String author = row.getText12();
			String br = row.getText11();
			String downloadUrl = row.getText5();
			String updateTime = StringUtils2.nullToEmpty(row.getText14());

			ChapterInfo currentDownload = null;
			if (BookShelfManager2.getInstance().isPaidContentType(row.getText4())) {
				currentDownload = DownloadRepository.getInstance().findFirstByBookAndState(book, complete);
			} else {
				// Non-paid types use findByBookChapterAndState on the exact chapter.
				currentDownload = DownloadRepository.getInstance().findByBookChapterAndState(book, chapter, complete);
			}
			if (currentDownload != null) {
				currentDownload.setChapterId(chapter);
				currentDownload.setChapterName(chapterName);
				currentDownload.setVersion(version);
				currentDownload.setCreatedTime(time);
				currentDownload.setText12(author);
				currentDownload.setUpdateFlag(br);
				if (TextUtils.isEmpty(currentDownload.getDownloadUrl())) {
					currentDownload.setDownloadUrl(downloadUrl);
				}
				downloadList.add(currentDownload);
			}

			SyncRow syncRow = ShelfBookmarkStore.getInstance().findBookmarkById(book);
			if (syncRow != null) {
				syncRow.setText8(chapter);
				syncRow.setText9(chapterName);
				syncRow.setVersion(version);
				syncRow.setCreatedTime(time);
				syncRow.setText12(author);
				syncRow.setText11(br);
				syncRow.setText14(updateTime);
				
				if (TextUtils.isEmpty(syncRow.getText5())) {
					syncRow.setText5(downloadUrl);
				}
				// A shelf row with text16 "2" is reset to "0" and takes the system row's text1.
				if ("2".equals(syncRow.getText16())) {
					syncRow.setText16("0");
					syncRow.setText1(bid);
				}
				syncRowList.add(syncRow);
			}
		}
		DownloadRepository.getInstance().replaceDownloads(downloadList);
		ShelfBookmarkStore.getInstance().updateBookmarks(syncRowList);
	}
}
