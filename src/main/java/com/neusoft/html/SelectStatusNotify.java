package com.neusoft.html;

import android.graphics.PointF;

/**
 * Hears how the text selection on a page changes: its start and end points with the heights of
 * the lines there, when it starts and finishes, when it must be redrawn and when it is cleared.
 */
public interface SelectStatusNotify {

    void notifySelectChange(PointF startPoint, float startHeight, PointF endPoint, float endHeight);

    void notifySelectStart();

    void notifySelectFinish();

    void invalidate();

    void clearSelection();
}
