/*
 * Reports whether audiobook playback is running by asking the controller held by the
 * ListeningBookManager singleton, and returns "true" or "false" as the result with code 0.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.reader.listeningbook.ListeningBookManager;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 判断听书是否正在播放
 *
 */
public final class ListenBookPlayingAction extends ActionHandler
{
    
    /**
     * 是否是阻塞
     */
    @Override
    public boolean isBlocking()
    {
        return false;
    }

    /**
     * 非阻塞需要实现的方法
     */
    @Override
    public ActionResult execute(final Context context, HashMap<String, String> parameters)
    {
        //获取是否正在播放
        final boolean isPlaying = ListeningBookManager.getInstance().getController().isPlaying();
        
        // String.valueOf turns the flag into "true" or "false", which is the form callers read
        // from the result; the message carries the same value as text.
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0).setMessage("Is listenbook playing: " + isPlaying)
                .setData(null).setResult(String.valueOf(isPlaying)).build();
        return result;
    }
}
