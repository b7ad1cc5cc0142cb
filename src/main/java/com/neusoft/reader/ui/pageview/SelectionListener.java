package com.neusoft.reader.ui.pageview;

import android.graphics.PointF;

/**
 * Hands the text selected in a ReadPanel's text view to the panel's parsing status observer once
 * the selection settles.
 */
public class SelectionListener
{
    private final ReadPanel readPanel;

    /**
     * the text of the latest selection
     */
    private String selectedText;

    public SelectionListener(ReadPanel readPanel)
    {
        this.readPanel = readPanel;
    }

    /**
     * 选择内容变化
     * 
     * @param text
     *            选中的文字
     * @param start
     *            选择起点
     * @param end
     *            选择终点
     */
    public void onSelectionChanged(String text, PointF start, PointF end)
    {
        selectedText = text;
    }

    /**
     * 选择时按下
     */
    public void onSelectionTouchDown()
    {
    }

    /**
     * 选择完成，通知所选的文字
     */
    public void onSelectionSettled()
    {
        if (readPanel.parsingStatusObserver != null && selectedText != null
                && selectedText.length() > 0)
        {
            readPanel.parsingStatusObserver.notifySelected(selectedText);
        }
    }
}
