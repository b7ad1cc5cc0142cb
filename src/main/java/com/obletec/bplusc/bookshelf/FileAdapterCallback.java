package com.obletec.bplusc.bookshelf;

import java.io.File;

import com.obletec.utils.FileInfoUtils;

/**
 * The import and remove buttons of a row of the local file list: the book is put on the shelf
 * or taken off it on a thread of its own, and the list's state follows.
 */
final class FileAdapterCallback implements LocalFileAdapter.OnFileActionListener {

    final LocalFileActivity activity;

    FileAdapterCallback(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean isImported(String path) {
        return activity.isImported(path);
    }

    @Override
    public final void onImport(final File file) {
        activity.markImported(FileInfoUtils.pathOf(file));
        activity.updateImportButtons();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BookshelfFiles.addLocalBook(file);
            }
        }).start();
    }

    @Override
    public final void onRemove(final File file) {
        activity.unmarkImported(FileInfoUtils.pathOf(file));
        activity.updateImportButtons();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BookshelfFiles.addFileToShelf(file);
            }
        }).start();
    }
}
