/*
 * Runnable that hands a file at a given path to the bookshelf as a local book. It does so when the
 * file exists on disk and the bookshelf's id map does not mark that path as present.
 */
package com.obletec.bplusc.reader;

import android.content.Context;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bplusc.bookshelf.BookshelfFiles;

import java.io.File;
import java.util.HashMap;

/**
 * 文件存在且未记录在书架中时，将其交给书架处理 <code>FileDeleteTask</code>
 */
final class FileDeleteTask implements Runnable {
	final String path;
	final Context context;
	final String bookId;

    FileDeleteTask(String path, Context context, String bookId) {
    	this.path = path;
    	this.context = context;
    	this.bookId = bookId;
    }

    @Override
    public void run() {
        File delFile = new File(path);

        if (delFile.exists()) {
        	HashMap<String, Boolean> curBookMap = BookShelfManager2.getInstance().getBookIdMap();
            // The map is keyed by path. A path mapped to false counts as absent, so it is added
            // just like a path with no entry.
            boolean isExist = (curBookMap.containsKey(path) && curBookMap.get(path));
            if (!isExist) {
                BookshelfFiles.addLocalBook(delFile);
            }
        }
    }
}
