/*
 * Builds one MediaControllerCompat for the current session token on first request and returns that
 * same controller until the token is replaced or reset. A token must be set first. Until then, or
 * while construction keeps throwing, getMediaController returns null and tries again on each call.
 */
package com.obletec.listenbook;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.obletec.macore.MaApplication;

/**
 * 持有 MediaController，避免不必要的重建
 */
public final class MediaControllerHolder {

    /**
     * 当前实例，单例
     */
    private static MediaControllerHolder instance;

    /**
     * 会话令牌
     */
    private MediaSessionCompat.Token sessionToken;

    /**
     * 媒体控制器
     */
    private MediaControllerCompat mediaController;

    /**
     * 私有构造函数
     */
    private MediaControllerHolder() {
    }

    /**
     * @return 当前实例
     */
    public static MediaControllerHolder getInstance() {
        if(instance == null){
            instance = new MediaControllerHolder();
        }
        return instance;
    }

    /**
     * 设置前会先重置自身
     *
     * @param sessionToken
     *            会话令牌
     */
    public final void setSessionToken(MediaSessionCompat.Token sessionToken) {
        // Resetting first discards the controller built for the old token, so the next
        // getMediaController call builds one for the new token.
        reset();
        this.sessionToken = sessionToken;
    }

    /**
     * @return 媒体控制器
     */
    public final MediaControllerCompat getMediaController() {
        // A controller is built only when none exists and a token is present; if construction
        // fails, the field stays null.
        if (null == this.mediaController && null != this.sessionToken) {
            try {
                this.mediaController = new MediaControllerCompat(MaApplication.getAppContext(), this.sessionToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.mediaController;
    }

    /**
     * 重置自身，清除控制器和会话令牌
     */
    public final void reset() {
        this.mediaController = null;
        this.sessionToken = null;
    }
}
