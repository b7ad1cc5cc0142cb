/*
 * Shows and removes subtitle views according to a timestamp set from outside. Each time setCurrTS
 * changes the time, views whose end has passed are cleaned, destroyed and dropped, and the rest
 * are displayed if they have started or hidden if not. AddView applies the same rule once to a new
 * view.
 */
package com.obletec.bplusc.reader.playmedia;

import java.util.ArrayList;
import java.util.List;

public class SubtitleController {
    // 当前时间戳，外部设置过来
    private int currTS;
    // 字幕显示列表
    private List<SubtitleView> viewList;

    public SubtitleController() {
        currTS = 0;
        viewList = new ArrayList<SubtitleView>();
    }

    public void AddView(SubtitleView subView) {
        // The view is added before the check, so one that has already ended stays in the list
        // until the next setCurrTS removes it.
        viewList.add(subView);
        if (currTS >= subView.getEndTS()) {
            subView.CleanText();
            subView.Destroy();
        } else if (currTS >= subView.getStartTS()) {
            subView.Display();
        }
    }

    public void Clean() {
        int size = viewList.size();
        for (int i = 0; i < size; i++) {
            SubtitleView subView = viewList.get(i);
            subView.CleanText();
            subView.Destroy();
        }
        viewList.clear();
    }

    public int getCurrTS() {
        return currTS;
    }

    public void setCurrTS(int currTS) {
        this.currTS = currTS;
        CheckTS();
    }

    private void CheckTS() {
        // 删除失效的字幕列表
        int size = viewList.size();
        // An end equal to currTS counts as ended: with currTS 5000, a view ending at 5000 is
        // removed while one spanning 4000 to 6000 stays.
        for (int i = 0; i < size; i++) {
            SubtitleView subView = viewList.get(i);
            if (currTS >= subView.getEndTS()) {
                subView.CleanText();
                subView.Destroy();
                viewList.remove(i);
                size = viewList.size();
                // 从头重新检查
                i = -1;
            }
        }
        // 显示字幕
        size = viewList.size();
        for (int i = 0; i < size; i++) {
            SubtitleView subView = viewList.get(i);
            // The start time is inclusive: a view starting exactly at currTS is displayed; every
            // remaining view that has not started is hidden.
            if (currTS >= subView.getStartTS()) {
                subView.Display();
            } else {
                subView.Hide();
            }
        }
    }
}
