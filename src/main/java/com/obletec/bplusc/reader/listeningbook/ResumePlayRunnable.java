/*
 * Posted to a Handler by StreamDownloadHelper.startDownload; calls reloadContent on the shared
 * static listener when run.
 */
package com.obletec.bplusc.reader.listeningbook;

final class ResumePlayRunnable implements Runnable {
    final StreamDownloadHelper owner;

    ResumePlayRunnable(StreamDownloadHelper helper) {
        owner = helper;
    }

    @Override
    public final void run() {
        StreamDownloadHelper.listener.reloadContent();
    }
}
