/*
 * Posted by onDownloaded for each data report received while the owner is BUFFERING. It releases
 * any current player and creates one over the cache file with StartPlaybackCallback. It then sets
 * PartCompleteListener, so reaching the end of cached data triggers the buffer check.
 */
package com.obletec.bplusc.reader.listeningbook;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 启动播放器：TASK
 */
final class StartPlayerTask implements Runnable {
    final StreamingMediaPlayer owner;
    
    StartPlayerTask(final StreamingMediaPlayer player) {
        this.owner = player;
    }
    
    public final void run() {
        try {   
            if (this.owner.mediaPlayer != null ){
            	this.owner.mediaPlayer.stop();
            	this.owner.mediaPlayer.release();
                this.owner.mediaPlayer = null;
            }
            
            // createPlayer can return null after it has already restarted streaming itself; in
            // that case no listener is set.
            final IjkMediaPlayer player = owner.createPlayer(
                    StreamDownloadHelper.getCacheFile(owner.content.getLocalPath()),
                    new StartPlaybackCallback(owner));          
            this.owner.mediaPlayer = player;
            if(this.owner.mediaPlayer != null){
            	this.owner.mediaPlayer.setOnCompletionListener(this.owner.normalCompletionListener);
            }      
            this.owner.nextPlayer = null;       
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
