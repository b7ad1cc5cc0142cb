/*
 * Corrects the scroll position of the recommendation text field after a touch gesture, keeping it
 * within the text.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触屏监听类
 */
final class RecommendScrollTouchListener implements View.OnTouchListener {
    final RecommendBook book;

    RecommendScrollTouchListener(RecommendBook book) {
        super();
        this.book = book;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Total text height is line count times line height. For example, 30 lines of 20 pixels
        // gives 600.
        int lineHeight = this.book.contentEdit.getLineHeight();
        int textHeight = this.book.contentEdit.getLineCount() * lineHeight;
        int viewHeight = this.book.contentEdit.getHeight();
        switch (event.getAction()) {
        case 0: {
            // Action 0 (ACTION_DOWN) records where the gesture started.
            this.book.touchDownY = event.getY();
            break;
        }
        // Action 3 (ACTION_CANCEL) records the end point and scroll offset, then clamps. A
        // negative scroll, or a downward drag larger than the current scroll, returns to the top.
        // Running past the end pins the scroll to textHeight + lineHeight - viewHeight, for
        // example 600 + 20 - 200 = 420. Otherwise the view scrolls by the drag distance.
        case 3: {
            this.book.touchUpY = event.getY();
            this.book.touchScrollY = this.book.contentEdit.getScrollY();
            int deltaY = ((int) (this.book.touchDownY - this.book.touchUpY));
            if (textHeight > viewHeight - lineHeight) {
                if (this.book.contentEdit.getScrollY() < 0) {
                    this.book.contentEdit.scrollTo(0, 0);
                } else if ((this.book.touchUpY > this.book.touchDownY)
                        && (this.book.contentEdit.getScrollY() < this.book.touchUpY - this.book.touchDownY)) {
                    this.book.contentEdit.scrollTo(0, 0);
                } else if ((this.book.touchScrollY + viewHeight > textHeight + lineHeight)
                        || ((this.book.touchDownY > this.book.touchUpY) && (this.book.contentEdit.getScrollY() + viewHeight
                                + deltaY > textHeight))) {
                    this.book.contentEdit.scrollTo(0, textHeight + lineHeight - viewHeight);
                } else {
                    this.book.contentEdit.scrollBy(0, deltaY);
                }
            }
            break;
        }
        default:
            break;
        }

        // Returning false leaves the touch to the field's own handling.
        return false;
    }
}
