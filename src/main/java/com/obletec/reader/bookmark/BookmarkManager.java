/*
 * Lazily created singleton that owns the bookmark folder on disk, with one subfolder per user id
 * and one entry per content id below it, plus the BookMarkCache objects for those books.
 * getBookmarks hands out the cache for a book, and syncCaches pushes caches with synced data when
 * online and permitted. switchUser resets state when the stored user id changes. totalSize tracks
 * bytes under the folder and is kept current by BookmarkCacheListener, which trims with
 * listUserFiles, deleteUser and deleteRecursively.
 */
package com.obletec.reader.bookmark;

import com.obletec.utils.storage.StorageManager;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.preferences.AppPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BookmarkManager
{
	private static BookmarkManager instance;

	long totalSize = 0;
    public static String BOOKMARK_DIR = "/sdcard/Reader/bookmarks/";

	private BookMarkCache.StorageListener storageListener = new BookmarkCacheListener(this);

	List<BookMarkCache> caches = new ArrayList<BookMarkCache>();

	BookMarkCache current = null;
	String userId;

	private BookmarkManager()
	{
		// With no mounted path, the folder falls back to a fixed app-data path. The starting total
		// is measured over the whole folder, covering every user's files.
		String path = StorageManager.getMountedPath();
		if(path != null)
		{
			BOOKMARK_DIR = path + "/Reader/bookmarks/";
		} else {
			BOOKMARK_DIR = "/data/data/com.renvilia.reader.ui/bookmarks/";
		}
        userId = AppPreferences.getUserId();
		totalSize = sizeOf(new File(BOOKMARK_DIR));
	}

	public static BookmarkManager getInstance()
	{
		if (instance == null)
		{
			instance = new BookmarkManager();
		}
		return instance;
	}

	public BookMarkCache getBookmarks(String contentId)
	{
		if (contentId == null)
		{
			return null;
		}
		
		// If the signed-in user from MainRouter differs from the stored id, switchUser runs first.
		// A null stored id skips this check.
		if (userId != null && !userId.equals(MainRouter.getUserId(AppConfig.getContext())))
		{
			switchUser();
		}
		
		// Lookup order is the current cache if its content id matches, then a listed cache, else a
		// new BookMarkCache. A new cache becomes current but is not added to caches here;
		// syncCaches adds it once it has synced data. Every path stamps the file time with the
		// current time.
		if (current == null || !contentId.equals(current.contentId))
		{
			for (BookMarkCache cache : caches)
			{
				if (contentId != null && contentId.equals(cache.contentId))
				{
					current = cache;
					current.setFileTime(System.currentTimeMillis());
					return current;
				}
			}
			current = new BookMarkCache(userId, contentId, storageListener);
		}
		current.setFileTime(System.currentTimeMillis());
		return current;

	}
	
	private void syncCaches()
	{
		if (userId != null && !userId.equals(MainRouter.getUserId(AppConfig.getContext())))
		{
			switchUser();
		}
		
		if (!NetworkMonitor.getInstance().isConnected())
		{
			return;
		}
		
		if (!MainRouter.getUserPermission(AppConfig.getContext()))
		{
			return;
		}
		
		// ids starts as every book folder for the user, oldest first. Removing the ids of the
		// current and listed caches leaves only books on disk with no cache, and those are loaded
		// if they have synced data.
		List<String> ids = listUserFiles();
				
		if (current != null)
		{
			if (!current.busy)
			{
				if (current.hasSyncedData())
				{
					current.syncIfNeeded();
					
					if (!caches.contains(current))
					{
						caches.add(current);
					}
				}
			}
			
			ids.remove(current.contentId);
		}
		
		for (BookMarkCache cache : caches)
		{
			if (cache != current)
			{
				ids.remove(cache.contentId);
				
				if (!cache.busy)
				{
					if (cache.hasSyncedData())
					{
						cache.syncIfNeeded();
					}
				}
			}
		}
		
		if (ids.size() > 0)
		{
			for (String id : ids)
			{
				BookMarkCache cache = new BookMarkCache(userId, id, storageListener);
				if (cache.hasSyncedData())
				{
					caches.add(cache);
					cache.load(false);
				}
			}
		}
	}

	public void switchUser()
	{
		String uid = AppPreferences.getUserId();
		if (userId == null || !userId.equals(uid))
		{
			// Only when leaving the user id "00001" are its files copied into the new user's
			// folder and the old folder deleted. That same case triggers syncCaches after the
			// switch.
			boolean needSync = "00001".equals(userId);
			if (needSync)
			{
				File bookmarks = new File(BOOKMARK_DIR + userId);
				if (bookmarks.exists())
				{
					if (bookmarks.isDirectory())
					{
						File[] files = bookmarks.listFiles();
						if (files != null && files.length > 0)
						{
							for (File file : files)
							{
								if (file.equals(bookmarks))
									continue;
								
								try
								{
									copyFilesInto(file, new File(BOOKMARK_DIR + uid + "/" + file.getName()));
								}
								catch (IOException e)
								{
									e.printStackTrace();
								}
							}
						}
					}
					else
					{
						bookmarks.delete();
					}
				}

				BookmarkManager.deleteRecursively(new File(BookmarkManager.BOOKMARK_DIR + userId));
			}
			
			// Caches are cleared before userId changes, so getBookmarks builds fresh caches under
			// the new id.
			clearCaches();

			userId = uid;

			if (needSync)
				syncCaches();
			
			new StringBuilder("zxc bookmark onUserChanged mUserId= ").append(userId);
		}
	}

	private void clearCaches()
	{
		for (BookMarkCache cache : caches)
		{
		}
		caches.clear();
		current = null;
	}

	/**
	 * Copies in chunks of 5 × 1024 bytes. read returns -1 at end of stream, which ends the loop.
	 */
	private static void copyFile(File src, File tar) throws IOException
	{
		int size = 5 * 1024;
		FileInputStream fis = new FileInputStream(src);
		BufferedInputStream bis = new BufferedInputStream(fis);
		FileOutputStream fos = new FileOutputStream(tar);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		byte data[] = new byte[size];
		while (true)
		{
			int len = bis.read(data);
			if (len == -1)
			{
				break;
			}
			bos.write(data, 0, len);
		}

		bos.flush();
		bis.close();
		bos.close();
		fos.close();
		fis.close();
	}

	/**
	 * 将src下的文件拷贝到tar文件夹中
	 */
	private static void copyFilesInto(File src, File tar) throws IOException
	{
		// Copies only the plain files directly inside src, without descending into subfolders,
		// after creating the target folder if it is missing.
		if (src.exists())
		{
			if (!tar.exists())
			{
				tar.mkdirs();

			}
			
			if (tar.isDirectory())
			{
				File[] files = src.listFiles();
				if (files != null && files.length > 0)
				{
					for (File file : files)
					{
						if (file.equals(src))
						{
							continue;
						}
						
						if (file.isFile())
						{
							copyFile(file, new File(tar.getAbsolutePath() +"/"+ file.getName()));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the summed byte length of the files removed. A null or missing path gives 0. Folders
	 * are emptied depth first and then removed. Errors are printed rather than thrown, leaving the
	 * count at what was reached.
	 */
	public static int deleteRecursively(File fileOrDirectory)
	{
		int n = 0;
		
		if (fileOrDirectory == null || !fileOrDirectory.exists())
			return n;
		
		try
		{
			if (fileOrDirectory.isDirectory())
			{
				File[] files = fileOrDirectory.listFiles();
				for (File c : files)
				{
					if (c.equals(fileOrDirectory))
						continue;
					
					n += deleteRecursively(c);
				}
				
				fileOrDirectory.delete();
			}
			else
			{
				n += fileOrDirectory.length();
				fileOrDirectory.delete();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return n;
	}
	
	/**
	 * Total byte length of a file or tree. A missing path counts as 0, and a folder that cannot be
	 * listed adds nothing.
	 */
	private static long sizeOf(File fileOrDirectory)
	{
		long n = 0;
		
		try
		{
			if (fileOrDirectory.exists())
			{
				if (fileOrDirectory.isDirectory())
				{
					File[] files = fileOrDirectory.listFiles();
					if (files != null)
					{
						for (File c : files)
						{
							n += sizeOf(c);
						}
					}
				}
				else
				{
					n += fileOrDirectory.length();
				}
			}
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}

		return n;
	}
	
	final List<String> listUserFiles()
	{
		List<String> ids = new ArrayList<String>();
		
		File file = new File(BOOKMARK_DIR + userId);
		if (file.exists() && file.isDirectory())
		{
			File[] files = file.listFiles();
			if (files != null)
			{
				// Sorts entries by lastModified ascending, so the returned names run oldest to
				// newest; BookmarkCacheListener walks them from the end.
				for(int i=0; i<files.length; i++){
					for(int j=i+1; j<=(files.length -1); j++) {  
						if(files[i].lastModified() > files[j].lastModified()) {   
							File temp = files[i];   
							files[i] = files[j];   
							files[j] = temp;   
						}   
					}   
				}
				
				for (File c : files)
				{
					ids.add(c.getName());
				}
			}
		}
		
		return ids;
	}

    /**
     * 删除 bookmarks 文件夹内除了userid之外的文件
     * @param userid
     */
    public static int deleteUser(String userid)
    {
        File f = new File(BOOKMARK_DIR);
        // Deletes everything under the bookmark root except the given user's folder and returns
        // the bytes freed.
        File nonExclusiveDir = new File(BOOKMARK_DIR+userid);
        return deleteExcluding(f,nonExclusiveDir);
    }

    /**
     * 删除文件，除了非排他文件夹
     * @param file
     * @param nonExclusiveDir 非排他文件夹
     */
    private static int deleteExcluding(File file,File nonExclusiveDir) {
        int n = 0;
        if (file == null || !file.exists())
            return n;

        try {
            // The kept folder is matched with File.equals, so it and everything below it are
            // skipped.
            if(nonExclusiveDir != null && file.equals(nonExclusiveDir)){
                //跳过排除的文件夹
            }else{
                if(file.isDirectory()){
                    File[] child = file.listFiles();
                    for (File c : child) {
                            n += deleteExcluding(c,nonExclusiveDir);
                    }
                    file.delete();
                }else{
                    new StringBuilder("zxc deleteFile path = ").append(file.getAbsolutePath());
                    n += file.length();
                    file.delete();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return n;
    }

}
