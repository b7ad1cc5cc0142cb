/*
 * Keeps the manager's shared mCurrentCacheSize in step with note writes and deletes, and evicts
 * files when a write pushes it past 5242880 (5 × 1024 × 1024). Eviction goes in three stages, each
 * entered only while the total is still over the limit: clear everything outside the current user,
 * delete whole book directories from the end of initBooks() except the open book, then delete the
 * open book's non-metadata files oldest first. The total is lowered by the sizes the delete
 * helpers return.
 */
package com.obletec.reader.booknotes;

import java.io.File;
import java.util.List;

final class CacheSizeObserver implements BookNotesProcessor.UpdateServerObserver
{
	final UserBookNotesManager manager;
	
	CacheSizeObserver(UserBookNotesManager userbooknotesmanager)
	{
		manager = userbooknotesmanager;
	}
	
    @Override
    public final void onSuccess(String bookID, BookNotesProcessor processor) {
        // Once its server update succeeds, the processor is dropped from the updating list; a null
        // list is skipped.
        if (null != manager.mUpdatingProcessors) {
            manager.mUpdatingProcessors.remove(processor);
        }
    }

    @Override
    public final void onWriteBookNote(String bookID, long bookNoteSize, BookNotesProcessor processor) {
        manager.mCurrentCacheSize = manager.mCurrentCacheSize + bookNoteSize;
        if (manager.mCurrentCacheSize > 5242880L)
        {
        	// Stage one takes the size freed by clearAllExcpetUser for the current user off the
        	// total.
        	manager.mCurrentCacheSize -= UserBookNotesManager.clearAllExcpetUser(manager.mUserId);
            int i;
            String userIdPath;
        	if (manager.mCurrentCacheSize > 5242880L)
            {
                String ID_BEFORE_ID;
                List<String> booknoteids = manager.initBooks();
                // Walks the book list from its last entry backwards, skips the current processor's
                // book, and stops at the first deletion that brings the total to 5242880 or below.
                for (i = booknoteids.size() - 1; i >= 0; --i)
                {
                	ID_BEFORE_ID = (String) booknoteids.get(i);
                    if (manager.mCurProcessor != null
                            && manager.mCurProcessor.getBookId().equals(ID_BEFORE_ID))
                    {
                        continue;
                    }
                    userIdPath = UserBookNotesManager.CACHE_BODY + manager.mUserId + "/" + ID_BEFORE_ID;
                    File file0 = new File(userIdPath);
                    manager.mCurrentCacheSize -= UserBookNotesManager.deleteFile(file0);
                    if (manager.mCurrentCacheSize > 5242880L)
                    {
                        continue;
                    }
                    break;
                }
                // Stage three needs a current processor, since only its book directory was spared.
                if (manager.mCurrentCacheSize > 5242880L && manager.mCurProcessor != null)
                {
                    // 缓存大小还超过限制，则删除当前书籍目录下的非MetaData文件
                    File[] files = new File(UserBookNotesManager.CACHE_BODY + manager.mUserId + "/"
                            + manager.mCurProcessor.getBookId()).listFiles();
                    if (files != null && files.length > 0)
                    {
                        int j;
                    	// 冒泡排序，按修改时间升序，最旧的文件在前
                        File temp;
                        // Exchange sort by lastModified so index 0 is the oldest file; e.g. times
                        // 30, 10, 20 become 10, 20, 30.
                        for (i = 0; i < files.length; i++)
                        {
                            for (j = i + 1; j <= files.length - 1; j++)
                            {
                                if (files[i].lastModified() > files[j].lastModified())
                                {
                                    temp = files[i];
                                    files[i] = files[j];
                                    files[j] = temp;
                                }
                            }
                        }
                        
                        // 删除非MetaData文件
                        for (i = 0; i < files.length; i++)
                        {
                            // Metadata files are never deleted here.
                            if (BookNotesProcessor.isMetaData(files[i]))
                            {
                                continue;
                            }
                            manager.mCurrentCacheSize -= UserBookNotesManager.deleteFile(files[i]);
                            // Returns once the total is strictly below the limit; a total of
                            // exactly 5242880 keeps deleting.
                            if (manager.mCurrentCacheSize < 5242880L)
                            {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public final void onDeleteBookNote(String bookID, long bookNoteSize, BookNotesProcessor processor) {
    	// A delete only lowers the total, so no eviction check follows.
    	manager.mCurrentCacheSize -= bookNoteSize;
    }
}
