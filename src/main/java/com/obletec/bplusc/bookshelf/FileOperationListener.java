package com.obletec.bplusc.bookshelf;

import java.io.File;

final class FileOperationListener implements LocalFileAdapter.OnFileActionListener {

    final LocalFileActivity activity;

    FileOperationListener(LocalFileActivity activity) {
        this.activity = activity;
    }

    /**
     * judge whether has been imported
     * 
     */
    @Override
    public final boolean isImported(String contentID) {
        return activity.isImported(contentID);
    }

    @Override
    public final void onImport(File file) {
        //for processing animation
        activity.progressDialog.showProcessing(1);

        //import local file to bookshelf 
        new Thread(new ProcessFileRunnable(this, file)).start();
    }

    @Override
    public final void onRemove(File file) {
        //for processing animation 
        activity.progressDialog.showProcessing(2);

        //remove local file from bookshelf
        new Thread(new DeleteFileRunnable(this, file)).start();
    }
}
