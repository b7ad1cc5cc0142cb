package com.obletec.reader.ui;

import com.obletec.config.action.ReaderAction;

/**
 * 该接口用于响应阅读界面中的菜单事件
 */
public interface ReaderMenuListener {

    /**
     * <p>工具栏显隐变化</p>
     * 
     * @param visible 显隐状态
     * @param pages  类型
     */
    void onToolsVisibilityChanged(boolean visible, int pages);

    /**
     * <p>监听按键</p>
     * 
     * @param action 按键
     */
    void onButtonClick(ReaderAction action);

    /**
     * <p>监听按键</p>
     * 
     * @param action 按键
     */
    void onButtonLongClick(ReaderAction action);

    /**
     * <p>表示隐藏弹出窗口时可以触发事件</p>
     */
    void onMenuDismiss();
}
