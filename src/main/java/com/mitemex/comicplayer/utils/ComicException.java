package com.mitemex.comicplayer.utils;

import android.support.annotation.Nullable;

/**
 * 对象加载异常
 */
public class ComicException extends Exception{

    /**
     * Has no message and no cause, and detailCode stays 0.
     */
    public ComicException(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The error code is always ERROR_THROWABLE when wrapping a cause.
     */
    public ComicException(Throwable throwable) {
        super(throwable);
        this.errorCode = ERROR_THROWABLE;
    }

    public ComicException(final int errorCode, final int detailCode, @Nullable final String msg){
        // The message is passed to the superclass, so getMessage() returns it. The text is also
        // kept in detailMessage.
        super(msg);
        this.errorCode = errorCode;
        this.detailCode = detailCode;
        this.detailMessage = msg;
    }

    /** 调用异常 */
    public static final int ERROR_THROWABLE = 3;

    /** 错误码 */
    private int errorCode;

    public final int getErrorCode() {
        return errorCode;
    }

    /** 详细错误码，具体含义需要关联场景 */
    private int detailCode;

    public final int getDetailCode() {
        return detailCode;
    }

    /** 详情信息描述 */
    private String detailMessage;

    /** 是否不抛给外部 */
    private boolean silent;

    public final boolean isSilent() {
        return silent;
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public final ComicException setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }
}
