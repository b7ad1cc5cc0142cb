package com.obletec.reader.ui;

import com.obletec.config.action.ReaderAction;

/**
 * 格式响应事件监听，比如 点击监听事件、页选择
 */
public interface ReaderFormatListener {

    /**
     * <p>点击事件</p>
     * 
     * @param action {@link com.obletec.config.action.ReaderAction}
     */
    void onFormatButtonClick(ReaderAction action);

    /**
     * <p>页切换</p>
     * 
     * @param index index
     */
    void onPageSelected(int index);

    /**
     * <p>弹出时触发</p>
     */
    void onFormatDismiss();
}
