package com.mitemex.comicplayer.utils;

/**
 * 生命周期控制
 */
public interface Lifecycle {

    /** 状态检测 */
    boolean isReady();

    /** 重置及初始化 */
    void reset();

    /** 资源回收 */
    void recycle();
}
