/*
 * Posted by markPrepared while the owner is still BUFFERING. It releases any current player,
 * creates a new one over the cache file with StartPlaybackCallback, and sets PartCompleteListener
 * for completion. Exceptions are printed and the task simply ends.
 */
package com.obletec.bplusc.reader.listeningbook;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 再次尝试播放：TASK
 */
final class RetryPlayerTask implements Runnable {
    final StreamingMediaPlayer owner;
    
    RetryPlayerTask(final StreamingMediaPlayer owner) {
        this.owner = owner;
    }
    
    public final void run() {
        try {   
            if (this.owner.mediaPlayer != null){
            	this.owner.mediaPlayer.stop();
            	this.owner.mediaPlayer.release();
                this.owner.mediaPlayer = null;
            }
            
            // createPlayer also stores the new instance in nextPlayer; clearing nextPlayer
            // afterwards leaves mediaPlayer as the owner's only reference to it.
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
