/*
 * Asks the main provider, through the app router, about the audiobook player and returns whether
 * it is playing and where it is. Each method sends one action, blocks on get() for the response
 * string and parses it. If routing or parsing throws, the method falls back to a default.
 */
package com.obletec.listenbook;

import android.content.Context;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;

/**
 * 听书播放状态
 */
public final class ListenBookPlaybackState {

    /**
     * 判断听书是否正在播放
     * @param context 上下文
     * @return 听书是否处于播放状态
     */
    public static boolean isListenbookPlaying(Context context) {
        boolean isPlaying = false;
        try {
            RouterRequest request = RouterRequest.obtain(context).provider("provider_main")
                    .action("action_is_listenbook_playing");
            String responseStr = Router.getInstance(MaApplication.getAppContext()).route(context, request).get();
            // Boolean.parseBoolean gives true only for "true" in any case; every other response,
            // null included, gives false.
            isPlaying = Boolean.parseBoolean(responseStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPlaying;
    }

    /**
     * 获取当前听书正在播放进度
     * @param context 上下文
     * @return 获取当前听书正在播放进度
     */
    public static long getPlayingCurrentTime(Context context) {
        // The method returns -1 when routing throws or when parseLong rejects a null or
        // non-numeric response.
        long playingCurrentTime = -1;
        try {
            RouterRequest request = RouterRequest.obtain(context).provider("provider_main")
                    .action("action_get_listenbook_playing_currenttimie");
            String responseStr = Router.getInstance(MaApplication.getAppContext()).route(context, request).get();
            playingCurrentTime = Long.parseLong(responseStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playingCurrentTime;
    }
}
