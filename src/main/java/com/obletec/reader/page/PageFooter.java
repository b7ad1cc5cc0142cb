package com.obletec.reader.page;

import android.graphics.Canvas;

/**
 * 阅读窗口页脚
 */
public interface PageFooter {
    /**
     * 重设页脚布局
     * @param width 使用的宽度
     * @param height 使用的高度
     * @param leftMargin 左边距
     * @param rightMargin 右边距
     */
    void setLayout(int width, int height, float leftMargin, float rightMargin);

    /**
     * 绘制阅读窗口页脚
     * @param canvas 画布
     */
    void draw(Canvas canvas);

    /**
     * 设置阅读窗口页脚文字颜色
     * @param theme 进度条主题
     * @param color 文字及图形颜色(ARGB)
     */
    void setColors(int theme, int color);

    /**
     * 设置当前电池电量
     * @param level 当前电池电量：100表示充满，0表示空
     */
    void setBatteryLevel(int level);

    /**
     * 设置当前阅读进度
     * @param text 格式化后的当前阅读进度
     */
    void setProgress(String text);

    /**
     * 设置当前时间
     * @param timeText 格式化后的当前时间
     */
    void setTimeText(String timeText);

    /**
     * 设置阅读窗口中间处的文字
     * @param text 要显示的文字
     */
    void setCenterText(String text);

    /**
     * 设置是否显示页脚
     * @param isVisible 设为true则显示页脚，否则不显示页脚
     */
    void setVisible(boolean isVisible);

    /**
     * 设置是否显示阅读进度条
     * @param showProgress 设为true则显示阅读进度，否则不显示。
     */
    void setShowProgress(boolean showProgress);

    /**
     * 释放页脚占用的资源
     */
    void release();
}
