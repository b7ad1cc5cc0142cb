/*
 * Posted by onDownloaded after CONTINUE_BUFFERING; rebuilds the player over the cache through
 * startPlayer.
 */
package com.obletec.bplusc.reader.listeningbook;

/**
 * 重新启动数据流：TASK
 */
final class RestartStreamTask implements Runnable {
    final StreamingMediaPlayer owner;
    
    RestartStreamTask(final StreamingMediaPlayer owner) {
        this.owner = owner;
    }
    
    public final void run() {
        owner.startPlayer();
    }
}
