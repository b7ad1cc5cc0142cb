/*
 * Background work started by FileOperationListener.onImport: it hands the file to
 * BookshelfFiles.addLocalBook, reports its absolute path through onFileImported, then posts
 * message 1 so UiUpdateHandler refreshes the list and dismisses the progress dialog.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.utils.FileUtils;

import java.io.File;

// add local file to bookshelf
final class ProcessFileRunnable implements Runnable {

    final FileOperationListener owner;

    final File file;

    ProcessFileRunnable(FileOperationListener owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void run() {
        BookshelfFiles.addLocalBook(file);
        owner.activity.onFileImported(FileUtils.getAbsolutePath(file));

        if (owner.activity.uiHandler != null) {
            owner.activity.uiHandler.sendEmptyMessage(1); // add success
        }
    }

}
