/*
 * Turns shelf books into folder bookmarks and submits them, either to the network or to the local
 * bookmark-folder store. addBooksToFolder works on the caller's thread. submitFolderTask and
 * FolderTask do the same work later, on LooperThread. buildBookmarkList filters BookItems into
 * BookmarkFolder rows. notifyFolderUpdate sends those rows through the shared callback and writes
 * a track log. Replies come back through FolderRequestCallback and FolderResultTask, which may
 * fall back to saveBookmarks.
 */
package com.obletec.bookshelf.folder;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.bookshelf.presenter.BatchModifyBookMarkPresenter;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DateTimeUtils;
import com.obletec.utils.LooperThread;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.database.framework.entity.BookmarkFolder;
import com.obletec.utils.database.framework.entity.FolderEntity;
import com.obletec.utils.database.repository.BookmarkFolderRepository;
import com.obletec.utils.database.repository.FolderStore;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表示了 对文件夹的管理，负载的任务包括：
 * 
 * <li> 添加图书至文件夹
 * <li> 创建新文件夹
 * <li> 修改文件夹名
 * 
 */
public final class FolderManager {

    /** The shelf's folders as stored; empty when there are none or they cannot be read. */
    public static List<FolderEntity> getFolderList() {
        return FolderStore.getInstance().findAllFolders();
    }


    /**
     * One callback instance is shared by every request sent from notifyFolderUpdate, so all
     * replies are handled by FolderResultTask on LooperThread.
     */
    private static final RequestCallback callback = new FolderRequestCallback();
    
	/**
	 * 对外提供添加书至指定的文件夹的接口
	 * 
	 * @param newFolder
	 *            目标文件夹，为空时不做处理
	 * @param books
	 *            要被添加的书
	 */
	public static void addBooksToFolder(FolderEntity newFolder,
			List<BookShelfItem> books) {
		// A null folder or book list does nothing. Unlike submitFolderTask, there is no login
		// check here, and the work runs on the caller's thread with type 1.
		if (newFolder == null || books == null)
			return;

		// An empty result, for example when no book has a lastReadTime, skips both the network
		// path and the local save.
		ArrayList<BookmarkFolder> list = buildBookmarkList(newFolder, books);
		if (list.size() > 0) {
			if (NetworkManager.getInstance().isConnected()) {
				// 有网, 经网络层提交, 失败时落地
				notifyFolderUpdate(1, list, books);
			} else {
				// 无网, 直接落地
				saveBookmarks(list);
			}
		}
	}
	
	/**
	 * 对外提供文件夹变更提交任务接口
	 * 
	 * @param type Folder任务的类型（1 添加，2 修改名称，3 移动，4 上传缓存）
	 * @param folder 目标文件夹
	 * @param books 需要处理的书：等于null时，从书签库中查询该文件夹下的书签
	 */
	public static void submitFolderTask(int type, FolderEntity folder, List<BookShelfItem> books) {
		// Logged-out users are ignored, so no FolderTask is queued for them.
		if (!MainRouter.isUserLoggedIn(AppConfig.getContext()))
			return;
		
		// A null books list makes FolderTask load bookmarks from the store by folder id instead of
		// building them from books.
		FolderTask task = new FolderTask(books, folder, type);
		LooperThread.getInstance().post(task);
	}

    /**
     * 对外提供上传书签Cache接口
     */
    public static void uploadBookmarkCache() {
        // Cached rows for the current identity are sent as type 4 with no books, so their log
        // entries carry empty content names and ids.
        ArrayList<BookmarkFolder> results = BookmarkFolderRepository.getInstance()
                .queryFolders(LoginPreferences.getIdentityId());

        if (results != null && results.size() > 0) {
           FolderManager.notifyFolderUpdate(4, results, null);
        }
    }
    
//-------------------------------------------- Handle logic are below here ------------------------------------------------//

	static ArrayList<BookmarkFolder> buildBookmarkList(
			FolderEntity newFolder, List<BookShelfItem> items) {
		// The list returned is never null; it is empty when items is null, empty or fully filtered
		// out.
		ArrayList<BookmarkFolder> list = new ArrayList<BookmarkFolder>();

		if (items != null && items.size() > 0) {
			int bookCount = items.size();
			for (int i = 0; i < bookCount; i++) {
				BookShelfItem item = items.get(i);
				
				// Entries that are null or not BookItem instances are skipped, because only a
				// BookItem carries a book.
				if (item == null || !(item instanceof BookItem)) {
					continue;
				}
				
				BookItem bookItem = (BookItem)item;
				
				if (bookItem.book == null) {
				    continue;
				}
				DownloadItem book = bookItem.book;

				// lastReadTime is the key for each bookmark. Books without it are dropped, and
				// imported items (bookType 3) are also dropped unless ShelfBookmarkStore already
				// holds a bookmark under that key.
				if (TextUtils.isEmpty(book.lastReadTime)) {
				    continue;
				}
				
				// 导入的书需在书签库中存在书签
				if (bookItem.bookType == 3 && 
				        !ShelfBookmarkStore.getInstance().hasBookmarkByKey(book.lastReadTime)) {
				    continue;
				}

				// A null folder gives empty folder id, name and time. Otherwise the folder's id,
				// name and lastTime are used, e.g. lastTime 1500 becomes "1500".
				BookmarkFolder bookmark =
				        (newFolder == null) ? new BookmarkFolder(book.lastReadTime,
				                LoginPreferences.getIdentityId(), "", "", "") :
				                new BookmarkFolder(book.lastReadTime, LoginPreferences
				                        .getIdentityId(), newFolder.getFolderId(), newFolder.getFolderName(),
				                    String.valueOf(newFolder.getLastTime()));

				list.add(bookmark);
			}
		}

		// Example: for three items where one is not a BookItem and one has an empty lastReadTime,
		// the list holds one bookmark.
		return list;
	}


	/**
	 * Sends the bookmark list under the given type, then logs one summary line describing each
	 * bookmark, using books only to fill in names and ids.
	 */
	static void notifyFolderUpdate(int type,
	        ArrayList<BookmarkFolder> list,
	        List<BookShelfItem> books) {
	    
	    // The presenter receives "type" and "data", which are the same keys FolderResultTask later
	    // reads from its params.
	    BatchModifyBookMarkPresenter p = new BatchModifyBookMarkPresenter(callback);
        Bundle b = new Bundle();
        b.putSerializable("bookmarkFolderList", list);
        p.setBundleParamInt("type", type);
        p.setBundleParamSerializable("data", list);
        p.sendRequest(b);

        // A type outside 1 to 4 leaves the label empty; the request is still sent.
        String folderTypeString = "";
        switch (type) {
        case 1:
            folderTypeString = "ADD_NEW_FOLDER";
            break;
        case 2:
            folderTypeString = "MODIFY_FOLDER_NAME";
            break;
        case 3:
            folderTypeString = "MODIFY_TO_OTHER_FOLDER";
            break;
        case 4:
            folderTypeString = "UPLOAD_CACHE";
            break;
        default:
        }

        // Books are keyed by lastReadTime so each bookmark can find its book. If two books share a
        // key, the later one wins.
        Map<String, BookItem> bId_Book = new HashMap<String, BookItem>();
        if (books != null) {
            int bookCount = books.size();
            for (int i = 0; i < bookCount; i++) {
                // Entries that are not BookItems, or that have no book, are skipped.
                if (!(books.get(i) instanceof BookItem)) {
                    continue;
                }
                BookItem book = (BookItem) books.get(i);
                if (book.book == null) {
                    continue;
                }
                bId_Book.put(book.book.lastReadTime, book);
            }
        }

        int bookmarkCount = list.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bookmarkCount; i++) {
            BookmarkFolder bMark = list.get(i);
            // A bookmark with no matching book is still logged, with empty contentId and
            // contentName.
            BookItem shelfData = bId_Book.get(bMark.getBookmarkId());
            String sLastTime = bMark.getFolderLastTime();
            
            String name="", localId="";
            if (shelfData != null && shelfData.book != null) {
                name = shelfData.book.name;
                localId = shelfData.book.localId;   
            }

            sb.append("{ contentId:")
            .append(localId)
            .append(", contentName:")
            .append(name)
            .append(", bookMarkId:")
            .append(bMark.getBookmarkId())
            .append(", folderId:")
            .append(bMark.getFolderId())
            .append(", folderName:")
            .append(bMark.getFolderName())
            .append(", folderLastTime:");
            // The time is formatted only when it is made entirely of digits; an empty or
            // non-numeric value leaves folderLastTime blank.
            if (!TextUtils.isEmpty(sLastTime) && TextUtils.isDigitsOnly(sLastTime)) {
                sb.append(DateTimeUtils.formatDateTime(Long.parseLong(sLastTime))); 
            }
            sb.append(" };");
        }

        String sElements = sb.toString();

        // The log event code is built by adding 23 to ReturnCodes.rangeStart1 and appending the
        // result to ReturnCodes.code01.
        CMTrackLog trackLog = CMTrackLog.getInstance();
        ActivityStack.getInstance();
        ActivityStack.getTopActivity();
        trackLog
                .logInfoEvent(
                        new TrackEvent(
                                "Service",
                                ReturnCodes.code01
                                        + (ReturnCodes.rangeStart1 + 23)),
                        "FolderUpdate type = "
                                + folderTypeString + ",list:"
                                + sElements);
	}

    /**
     * 将书签文件夹信息保存至本地库
     */
    static void saveBookmarks(List<BookmarkFolder> list) {
        // A null list is ignored; otherwise the rows are handed to replaceFolders in one call.
        if (list != null) {
            BookmarkFolderRepository.getInstance().replaceFolders(list);
        }
    }

}
