package com.obletec.listenbook;

import android.content.Context;

import com.obletec.macore.MaApplication;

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
            // Any failure in building or sending the request lands in the catch, and the method
            // then reports not playing.
            com.obletec.macore.router.e request = com.obletec.macore.router.e.a(context).a("provider_main")
                    .b("action_is_listenbook_playing");
            String responseStr = com.obletec.macore.router.b.a(MaApplication.c()).a(context, request).b();
            // parseBoolean gives true only for "true" in any case. Null or any other reply yields
            // false.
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
        // -1 is returned whenever the query fails, so callers must treat negatives as unknown
        // progress.
        long playingCurrentTime = -1;
        try {
            com.obletec.macore.router.e request = com.obletec.macore.router.e.a(context).a("provider_main")
                    .b("action_get_listenbook_playing_currenttimie");
            String responseStr = com.obletec.macore.router.b.a(MaApplication.c()).a(context, request).b();
            // A null or non-numeric reply throws NumberFormatException here, which leaves the -1.
            playingCurrentTime = Long.parseLong(responseStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playingCurrentTime;
    }
}
