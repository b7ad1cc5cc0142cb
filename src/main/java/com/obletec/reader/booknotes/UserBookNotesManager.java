/*
 * Tracks BookNotesProcessor objects for the signed-in user and starts their uploads to the server.
 * initBooks reads each entry under CACHE_BODY plus the user id as a book id. updateToServer
 * handles one processor. updateAllToServer covers the current processor, the tracked ones and any
 * book left on disk, and both update methods need a connected network and user permission.
 * getBookNotesProcessor and both update methods first compare mUserId with MainRouter.getUserId
 * and call onUserChanged on a mismatch; that call aborts running uploads and may move visitor
 * data. Static helpers delete or measure cache files.
 */
package com.obletec.reader.booknotes;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StorageManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用户个人的书籍笔记记录管理，缓存到本地，
 * 按用户id建目录，目录下按书籍id分别存储
 */
public class UserBookNotesManager {

	private static UserBookNotesManager sInstance;
	private static final int MAX_CACHE_MEMORY = 5*1024*1024; //5M
	/**
	 * Starts as a fixed path and is replaced when the singleton is built, so static helpers such
	 * as clearAllCache act on this default until getInstance has run once.
	 */
	public static String CACHE_BODY = "/sdcard/Reader/booknotes/";
	
	/**
	 * Processors handed to an upload. getBookNotesProcessor reuses entries from this list, and
	 * clearOldUserData empties it.
	 */
	List<BookNotesProcessor> mUpdatingProcessors = new ArrayList<BookNotesProcessor>();
	BookNotesProcessor mCurProcessor = null;
	long mCurrentCacheSize = 0;
	/**
	 * Read once at construction; a later mismatch with MainRouter.getUserId triggers
	 * onUserChanged.
	 */
	String mUserId = AppPreferences.getUserId();
	
	private UserBookNotesManager() {
		String path = StorageManager.getMountedPath();
		if (path != null) {
			CACHE_BODY = path + "/Reader/booknotes/";
		} else {
			CACHE_BODY = "/data/data/com.renvilia.reader.ui/booknotes/";
		}
		mCurrentCacheSize = caculateFileLenght(new File(CACHE_BODY));
	}
	
	public static UserBookNotesManager getInstance() {
		if (sInstance == null) {
			sInstance = new UserBookNotesManager();
		}
		return sInstance;
	}
	
	public BookNotesProcessor getCurrentBookNotesProcessor() {
		return mCurProcessor;
	}
	
	/**
	 * 先看内存中是否有这个对象，有就直接返回，
	 * 并且需要更新最后一次的修改时间
	 */
	public BookNotesProcessor getBookNotesProcessor(String bookId) {
		if (bookId == null) {
			return null;
		}
		// The switch clears the old user's processors first, so the lookups below only see the
		// current user's.
		if (mUserId != null && !mUserId.equals(MainRouter.getUserId(AppConfig.getContext()))) {
			onUserChanged();
		}
		// 获取当前的线程处理对象
		if (mCurProcessor != null && bookId.equals(mCurProcessor.getBookId())) {
			mCurProcessor.setLastModified(System.currentTimeMillis());
			return mCurProcessor;
		}
		// 判断当前是否已经在处理的队列中，如果已经存在，直接返回
		for (BookNotesProcessor processor : mUpdatingProcessors) {
			if (bookId != null && bookId.equals(processor.getBookId())) {
				mCurProcessor = processor;
				mCurProcessor.setLastModified(System.currentTimeMillis());
				return mCurProcessor;
			}
		}
		// 如果都没有，就新建一个对象
		mCurProcessor = new BookNotesProcessor(mUserId, bookId, mUpdateServerObserver);
		mCurProcessor.setLastModified(System.currentTimeMillis());
		return mCurProcessor;
	}
	
	/**
	 * 只更新指定的对象，不会走到完全的刷新流程
	 */
	public void updateToServer(BookNotesProcessor processor) {
		if (mUserId != null && !mUserId.equals(MainRouter.getUserId(AppConfig.getContext()))) {
			onUserChanged();
		}
		if (NetworkMonitor.getInstance().isConnected()
				&& MainRouter.getUserPermission(AppConfig.getContext())) {
			if (processor != null) {
				// An upload starts only if none is running and the processor reports pending
				// changes, yet the processor is tracked either way so later lookups reuse it.
				if (!processor.isUpdating() && processor.needUpdate()) {
					processor.updateToServer();
				}
				if (!mUpdatingProcessors.contains(processor)) {
					mUpdatingProcessors.add(processor);
				}
			}
		}
	}
	
	/**
	 * 更新所有的笔记记录，网络可用的时候才进行
	 */
	public void updateAllToServer() {
		if (mUserId != null && !mUserId.equals(MainRouter.getUserId(AppConfig.getContext()))) {
			onUserChanged();
		}
		
		if (!NetworkMonitor.getInstance().isConnected()
				|| !MainRouter.getUserPermission(AppConfig.getContext())) {
			return;
		}
		
		List<String> bookList = initBooks();
		if (bookList == null) {
			return;
		}
		// The current processor is handled first, and its book is removed from the disk list so it
		// does not get a second processor.
		if (mCurProcessor != null) {
			if (!mCurProcessor.isUpdating() && mCurProcessor.needUpdate()) {
				mCurProcessor.updateToServer();
				if (!mUpdatingProcessors.contains(mCurProcessor)) {
					mUpdatingProcessors.add(mCurProcessor);
				}
			}
			bookList.remove(mCurProcessor.getBookId());
		}
		BookNotesProcessor procesor = null;
		// Tracked processors other than the current one get the same start check, and their books
		// are struck from the list too.
		for (Iterator<BookNotesProcessor> iterator = mUpdatingProcessors
				.iterator(); iterator.hasNext();) {
			procesor = iterator.next();
			if (procesor != mCurProcessor) {
				bookList.remove(procesor.getBookId());
				if (!procesor.isUpdating() && procesor.needUpdate()) {
					procesor.updateToServer();
				}
			}
		}
		// Books left over have no processor yet. Each gets a fresh one, which is kept and started
		// with start(false) only if it has pending changes. Example: disk holds books A, B and C,
		// the current processor is A and B is tracked, so only C gets a new processor.
		if (bookList != null && bookList.size() > 0) {
			for (String book : bookList) {
				procesor = new BookNotesProcessor(mUserId, book, mUpdateServerObserver);
				if (procesor.needUpdate()) {
					mUpdatingProcessors.add(procesor);
					procesor.start(false);
				}
			}
		}
	}
	
	//************************************用户切换的处理****************************************//
	
	/**
	 * 内存中不会保存太多的用户数据，最多有一个用户的数据在这里，
	 * 切换完后，即进行清空操作
	 */
	public void onUserChanged() {
		String newId = AppPreferences.getUserId();
		// Returns at once when the stored id already equals the preference id; a null mUserId
		// always goes on.
		if (mUserId != null && mUserId.equals(newId)) {
			return;
		}
		// 判断原来前一个用户是否是来自于游客用户，如果是游客用户，则将
		// 数据拷贝到新的用户空间
		boolean copied = isVisitorUser(mUserId);
		// The copy must run while mUserId still names the visitor, because copyVisitorData reads
		// CACHE_BODY + mUserId. The visitor directory is deleted only once all its entries are copied.
		if (copied) {
			copyVisitorData(newId);
			File visitor = new File(CACHE_BODY + mUserId);
			visitor.delete();
		}
		
		// Running uploads are aborted before mUserId changes, so no processor of the old user
		// survives the switch.
		clearOldUserData();
		mUserId = newId;
		if (copied) {
			updateAllToServer();
		}
		new StringBuilder("zxc booknote onUserChanged mUserId= ").append(mUserId);
	} 
	
	private boolean isVisitorUser(String userId) {
		// Only the exact id "00001" matches; null and any other id do not.
		return "00001".equals(userId);
	}
	
	/**
	 * Copies each entry under the visitor directory to the same name under newId. An IOException
	 * on one entry is printed, that entry is kept, and the remaining entries still copy.
	 */
	private void copyVisitorData(String newId) {
		File cacheBody = new File(CACHE_BODY + mUserId);
		if (cacheBody.exists()) {
			if (cacheBody.isDirectory()) {
				File[] bodys = cacheBody.listFiles();
				if (bodys != null && bodys.length > 0) {
					for (File com : bodys) {
						if (com.equals(cacheBody)) {
							continue;
						}
						try {
							// Each entry is copied to CACHE_BODY/newId/<entry name> and deleted
							// only if copying it did not throw.
							copyDirectory(com, new File(CACHE_BODY + newId + "/" + com.getName()));
							deleteFile(com);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				// A plain file where the visitor directory is expected is just deleted, and
				// nothing is copied.
				cacheBody.delete();
			}
		}
	}
	
	private void clearOldUserData() {
		// Only processors still uploading need aborting; the whole list is then cleared and the
		// current processor dropped.
		for (BookNotesProcessor processor : mUpdatingProcessors) {
			if (processor.isUpdating()) {
				processor.abortUpate();
			}
		}
		mUpdatingProcessors.clear();
		mCurProcessor = null;
	}
	
	// *对文件的操作************************************************/
	private static void copyFile(File srcFile, File destFile) throws IOException {
        FileInputStream fi = new FileInputStream(srcFile);
        try {
            BufferedInputStream reader = new BufferedInputStream(fi);
            FileOutputStream fo = new FileOutputStream(destFile);
            try {
                BufferedOutputStream writer = new BufferedOutputStream(fo);
                // Data moves through a 5 KB buffer, and the finally blocks close both file streams
                // even when a read or write throws.
                byte[] buf = new byte[5 * 1024];
                int len;
                while ((len = reader.read(buf)) != -1) {
                    writer.write(buf, 0, len);
                }
                writer.flush();
                reader.close();
                writer.close();
            } finally {
                fo.close();
            }
        } finally {
            fi.close();
        }
    }
	
	private static void copyDirectory(File srcFile, File destDir) throws IOException {
        if (srcFile.exists()) {
        	if (!destDir.exists()) {
        		destDir.mkdirs();
        	}
            if (destDir.isDirectory()) {
            	File[] files = srcFile.listFiles();
            	if (files != null && files.length > 0) {
            		for (File com : files) {
            			if (com.equals(srcFile)) {
            				continue;
            			}
            			// Only plain files directly inside srcFile are copied; subdirectories are
            			// skipped, not recursed into.
            			if (com.isFile()) {
            				copyFile(com, new File(destDir.getAbsolutePath() + "/" + com.getName()));
            			}
            		}
            	}
            }
        }
    }
	
	public static int deleteFile(File path) {
		// Returns the summed length of the files removed, each measured before its delete.
		// Directories add nothing themselves and are deleted after their contents. An exception is
		// printed and the total so far is returned.
		int allLenth = 0;
		if (path != null && path.exists()) {
			try {
				if (path.isDirectory()) {
					File[] bodys = path.listFiles();
					if (bodys != null && bodys.length > 0) {
						for (File com : bodys) {
							if (com.equals(path)) {
								continue;
							}
							allLenth += deleteFile(com);
						}
					}
					path.delete();
				} else {
					allLenth += path.length();
					path.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return allLenth;
	}
	
	public static long caculateFileLenght(File path) {
		// Recursively sums file lengths, and a missing path gives 0. Only OutOfMemoryError is
		// caught, so a null path throws.
		long allLenth = 0;
		try {
			if (path.exists()) {
				if (path.isDirectory()) {
					File[] bodys = path.listFiles();
					if (bodys != null && bodys.length > 0) {
						for (File com : bodys) {
							allLenth += caculateFileLenght(com);
						}
					}
				} else {
					allLenth += path.length();
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return allLenth;
	}
	
	final List<String> initBooks() {
		List<String> list = new ArrayList<String>();
		File path = new File(CACHE_BODY + mUserId);
		if (!path.exists() || !path.isDirectory()) {
			return list;
		}
		File[] bodys = path.listFiles();
		if (bodys != null && bodys.length > 0) {
			// The pairwise swaps sort entries by lastModified in ascending order, oldest first;
			// for example, times 300, 100, 200 come out as 100, 200, 300.
			for (int i = 0; i < bodys.length; i++) {
				for (int j = i + 1; j <= bodys.length - 1; j++) {
					if (bodys[i].lastModified() > bodys[j].lastModified()) {
						File temp = bodys[i];
						bodys[i] = bodys[j];
						bodys[j] = temp;
					}
				}
			}
			
			for (int i = 0; i < bodys.length; i++) {
				list.add(bodys[i].getName());
			}
		}
		return list;
	}
	
	/**
	 * 清除除了指定用户以外所有的缓存
	 */
	public static int clearAllExcpetUser(String userId) {
		// Example: with CACHE_BODY "/m/Reader/booknotes/" and user "42", the child listed as
		// "/m/Reader/booknotes/42" equals the skip path and survives with everything under it.
		return deleteFile(new File(CACHE_BODY), new File(CACHE_BODY + userId));
	}
	
	/**
	 * 清理所有的用户缓存
	 */
	public static void clearAllCache() {
		deleteFile(new File(CACHE_BODY));
	}
	
	/**
	 * 删除路径下的文件，跳过指定的路径
	 */
	public static int deleteFile(File path, File without) {
		int allLenth = 0;
		if (path != null && path.exists()) {
			try {
				// File.equals compares path strings, so the kept path must be spelled the way
				// listFiles would produce it.
				if (without != null && path.equals(without)) {
					return allLenth;
				}
				if (path.isDirectory()) {
					File[] bodys = path.listFiles();
					if (bodys != null && bodys.length > 0) {
						for (File com : bodys) {
							allLenth += deleteFile(com, without);
						}
					}
					path.delete();
				} else {
					new StringBuilder("zxc deleteFile path = ").append(path.getAbsolutePath());
					allLenth += path.length();
					path.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return allLenth;
	}
	
	
	// ***********************************用户评论更新的回调*************************//
	
	private BookNotesProcessor.UpdateServerObserver mUpdateServerObserver = new CacheSizeObserver(this);

}
