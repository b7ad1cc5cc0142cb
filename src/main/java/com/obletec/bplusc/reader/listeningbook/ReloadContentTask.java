/*
 * Posted by scheduleBuffering: rebuilds the player over the cache through reloadContent, then
 * stops the downloader.
 */
package com.obletec.bplusc.reader.listeningbook;

/**
 * 重新加载内容：TASK
 */
final class ReloadContentTask implements Runnable {
    final StreamingMediaPlayer owner;
    
    ReloadContentTask(final StreamingMediaPlayer owner) {
        this.owner = owner;
    }
    
    public final void run() {
        owner.reloadContent();
        owner.downloader.stopDownload();
    }
}
