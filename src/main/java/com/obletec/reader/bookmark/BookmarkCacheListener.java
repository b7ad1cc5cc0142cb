/*
 * Keeps BookmarkManager's running byte total and cache list in step with BookMarkCache storage
 * events. When added bytes push the total past 5242880 (5 × 1024 × 1024), the listener frees space
 * in stages: first other users' folders, then this user's other books, then files of the open
 * book. Each stage stops once the total drops back.
 */
package com.obletec.reader.bookmark;

import java.io.File;
import java.util.List;

final class BookmarkCacheListener implements BookMarkCache.StorageListener{
	final BookmarkManager manager;

    BookmarkCacheListener(BookmarkManager bookmarkManager) {
        manager = bookmarkManager;
    }

	@Override
	public final void onSyncCompleted(BookMarkCache cache) {
        // A cache that has finished syncing is dropped from the manager's list, so syncCaches no
        // longer walks it.
        if (manager.caches != null) {
            manager.caches.remove(cache);
        }
    }

	@Override
	public final void onBytesAdded(long size) {
        manager.totalSize += size;
        
        if(manager.totalSize > 5242880L){
            
            manager.totalSize -= BookmarkManager.deleteUser(manager.userId);
        
            if(manager.totalSize > 5242880L){
                List<String> contentIds = manager.listUserFiles();
                // listUserFiles returns books oldest first, so walking from the end deletes the
                // most recently modified books first, skipping the open book.
                for(int i = contentIds.size()-1; i > 0; i--){
                    String id = (String) contentIds.get(i);
                    if(manager.current == null || !manager.current.contentId.equals(id)){
                        File book = new File(manager.BOOKMARK_DIR + manager.userId +"/" + id);
                        manager.totalSize -= BookmarkManager.deleteRecursively(book);
                        if(manager.totalSize <= 5242880L){
                            break;
                        }
                    }
                }
                
                if(manager.totalSize > 5242880L && manager.current != null){
                    File file = new File(manager.BOOKMARK_DIR + manager.userId +"/" + manager.current.contentId);
                    // The open book's files are sorted oldest first by lastModified with a
                    // pairwise swap sort, then deleted in that order. Metadata files are skipped,
                    // so the book's cache record stays.
                    File[] files = file.listFiles();
                    for(int i=0; i<files.length; i++){
                        for(int j=i+1; j<=(files.length -1); j++) {  
                            if(files[i].lastModified() > files[j].lastModified()) {   
                                File temp = files[i];   
                                files[i] = files[j];   
                                files[j] = temp;
                            }
                        }   
                    }
                    for(int i = 0; i < files.length; i++){
                        if(BookMarkCache.isMetadataFile(files[i])){
                            continue;
                        }
                        manager.totalSize -= BookmarkManager.deleteRecursively(files[i]);
                        if(manager.totalSize < 5242880L){
                            break;
                        }
                    }
                }
            }
        }
    }

	@Override
	public final void onBytesRemoved(long size) {
        manager.totalSize -= size;
    }

}
