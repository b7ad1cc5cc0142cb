/*
 * Background work started by FileOperationListener.onRemove: it passes the file to
 * BookshelfFiles.addFileToShelf, reports the file's absolute path to onFileRemoved, then posts
 * message 2 so UiUpdateHandler refreshes the list and dismisses the progress dialog.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.utils.FileUtils;

import java.io.File;

//remove local file 
final class DeleteFileRunnable implements Runnable {

    final FileOperationListener owner;

    final File file;

    DeleteFileRunnable(FileOperationListener owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void run() {
        BookshelfFiles.addFileToShelf(file);
        owner.activity.onFileRemoved(FileUtils.getAbsolutePath(file));

        if (owner.activity.uiHandler != null) {
            owner.activity.uiHandler.sendEmptyMessage(2); // remove success
        }
    }

}
