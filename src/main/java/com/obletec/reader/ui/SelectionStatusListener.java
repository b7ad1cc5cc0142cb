/*
 * Keeps the content view's selection handles and share toolbar in step with text selection events.
 * Each selection change moves the begin and end picker handles to the ends of the selection in
 * screen coordinates and repositions the toolbar. Selection start hides the toolbar; finish shows
 * it, resets the toolbar state and notifies the close listener. Clearing dismisses the note action
 * listener only when the view is not selectable.
 */
package com.obletec.reader.ui;

import android.graphics.PointF;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.reader.R;
import com.neusoft.html.SelectStatusNotify;

final class SelectionStatusListener implements SelectStatusNotify {
    private final ReaderContentView outer;

    SelectionStatusListener(ReaderContentView outer) {
        this.outer = outer;
    }

    @Override
    public void notifySelectChange(PointF startPoint, float startHeight, PointF endPoint, float endHeight) {
        // The end line height is kept so the view can use it as the extra offset when placing the
        // toolbar.
        outer.extraOffset = endHeight;
        outer.shareToolBar.setDeleteVisibility(View.GONE);
        outer.shareToolBar.setUnderlineVisibility(View.VISIBLE);

        outer.pageView.setStatusText(outer.activity.getString(R.string.share_hint_text));

        // The two location values are added to the selection points as x and y offsets, turning
        // page coordinates into the pickers' coordinates.
        int[] location = outer.layoutView.getLocation();

        // 有多段选区时，只在dragArea为0时显示pickerBegin
        if (outer.multiPageSelections == null ||
                outer.multiPageSelections.size() == 0 ||
                outer.dragArea == 0) {
            outer.pickerBegin.setVisibility(View.VISIBLE);
            // The handle height is the selection offset plus the start line height, and the top
            // margin puts the handle's bottom at the start point. For example, offset 20, height
            // 40, start y 300 and location y 100 give height 60 and top 300+100-60 = 340. The left
            // margin puts the handle's right edge at the point.
            outer.pickerBeginHeight = (int) (outer.selectionOffset + startHeight);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) outer.pickerBegin.getLayoutParams();
            params.height = outer.pickerBeginHeight;
            params.leftMargin = (int) startPoint.x + location[0] - outer.pickerWidth;
            params.topMargin = (int) startPoint.y + location[1] - outer.pickerBeginHeight;
            outer.pickerBegin.setLayoutParams(params);
        } else {
            outer.pickerBegin.setVisibility(View.GONE);
        }
        // 有多段选区时，只在dragArea为1时显示pickerEnd
        if (outer.multiPageSelections == null ||
                outer.multiPageSelections.size() == 0 ||
                outer.dragArea == 1) {
            outer.pickerEnd.setVisibility(View.VISIBLE);
            // The end handle uses the end line height in the same way.
            outer.pickerEndHeight = (int) (outer.selectionOffset + endHeight);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) outer.pickerEnd.getLayoutParams();
            params.height = outer.pickerEndHeight;
            params.leftMargin = (int) endPoint.x + location[0] - outer.pickerWidth;
            // The top sits selectionOffset below where the begin rule would put it, so the handle
            // hangs from the line's bottom. With offset 20, end height 40, end y 300 and location
            // y 100, the height is 60 and the top is 300+100-40 = 360.
            params.topMargin = (int) endPoint.y + location[1] - (outer.pickerEndHeight - outer.selectionOffset);
            outer.pickerEnd.setLayoutParams(params);
        } else {
            outer.pickerEnd.setVisibility(View.GONE);
        }
        // The toolbar is placed after both handles so it sees their new layout values.
        outer.positionShareToolBar();

        int shareBarVisibility = outer.shareToolBar.getVisibility();
        // The soft keyboard is closed whenever the toolbar is visible after the move.
        if (shareBarVisibility == View.VISIBLE) {
            outer.onHideSoftKeyboard();
        }
    }

    @Override
    public void notifySelectStart() {
        outer.shareToolBar.setVisibility(View.GONE);
    }

    @Override
    public void notifySelectFinish() {
        // The keyboard is hidden before the toolbar appears, and the toolbar's shared state is
        // reset for the new selection.
        outer.onHideSoftKeyboard();
        outer.shareToolBar.setVisibility(View.VISIBLE);
        ShareToolBar.reset();
        outer.hideIndicator();
        if (outer.closeListener != null) {
            float top = outer.selectionTop;
            outer.closeListener.onClose();
        }
    }

    @Override
    public void invalidate() {
        outer.pageView.invalidate();
    }

    @Override
    public void clearSelection() {
        // A selectable view keeps its note action listener when the selection clears.
        if (!outer.selectable && outer.noteActionListener != null) {
            outer.noteActionListener.onDismiss();
        }
    }
}
