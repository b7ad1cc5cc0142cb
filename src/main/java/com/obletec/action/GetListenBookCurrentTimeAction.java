/*
 * Returns the listening-book playback position as a decimal string, read from whichever player
 * matches the current track. With no current track, or when the matching player is null, the
 * position stays 0. A result of "0" can therefore mean no track or no player, as well as the very
 * start.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.reader.listeningbook.ListeningBookManager;
import com.obletec.bplusc.reader.listeningbook.PlayerEngine;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 返回听书当前播放进度Action.
 */
public final class GetListenBookCurrentTimeAction  extends ActionHandler {

    @Override
    public boolean isQuickAction() {
        
        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> params) {
        long currentTime = 0;
        // The controller is dereferenced without a null check, so ListeningBookManager must
        // already hold one when this action runs.
        PlayerEngine playerEngine = ListeningBookManager.getInstance().getController();
        if(playerEngine.getCurrentTrack() != null){
            // Free tracks stream (PlayerEngineImpl) and read the online player, others the offline one. The other
            // player is never consulted.
            if(playerEngine.getCurrentTrack().isFree()){
                if(playerEngine.getOnlinePlayer() != null){
                    currentTime = playerEngine.getOnlinePlayer().getCurrentPosition();
                }
            }else{
                if(playerEngine.getOfflinePlayer() != null){
                    currentTime = playerEngine.getOfflinePlayer().getCurrentPosition();
                }
            }
        }
        // The long position is converted with String.valueOf; for example, 83500 becomes the
        // result "83500".
        return new ActionResult.ActionResultBuilder().code(0)
                .message("listenbook playing current time: " + currentTime).data(null).result(String.valueOf(currentTime)).build();
    }
}
