/*
 * Vertical ScrollView whose single child claims the maximum possible height and, once sized,
 * scrolls itself to the middle, so the content can be dragged far either way. Vertical scroll
 * changes reach the listener as deltas, and touch down and cancel reach it as callbacks. When the
 * finger lifts, the current scrollY is stored and a ScrollCheckTask is posted 50 ms later. The
 * overridden setScrollY moves the view without telling the listener.
 */
package com.obletec.reader.page;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PageScrollView extends ScrollView {
    public PageScrollView(final Context context) {
        super(context);
        init(context);
    }

    public PageScrollView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageScrollView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        // Only one child is ever added, here, as ScrollView allows.
        setVerticalScrollBarEnabled(false);

        final ContentLayout viewGroup = new ContentLayout(context);
        addView(viewGroup, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置滚动事件监听器
     * @param listener 监听器对象，如果为null，则表示取消监听
     */
    public final void setScrollListener(final ScrollListener listener) {
        // Replaces any earlier listener; only one is kept.
        this.listener = listener;
    }

    /**
     * 滚动视图
     */
    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // 这里只关注Y轴上的滚动
            listener.onScrolled(oldt - t);
        }
    }

    /**
     * 监听此滚动视图的事件监听器
     */
    ScrollListener listener;

    /**
     * 设置滚动视图的滚动位置，期间不通知监听器
     */
    @Override
    public void setScrollY(final int y) {
        // super.setScrollY calls onScrollChanged synchronously, so removing the listener for that
        // call hides the move from it. The old listener is then put back.
        final ScrollListener oldLis = listener;
        listener = null;
        super.setScrollY(y);
        listener = oldLis;
    }

    /**
     * 最近一次抬起手指时的scrollY值
     */
    int lastScrollY = 0;

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // The mask drops the pointer index, so multi-touch down and up events don't match the
        // cases below.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Kept with default access and read outside this class.
                lastScrollY = getScrollY();
                postDelayed(new ScrollCheckTask(this), 50);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchCancel();
                }
                break;
            default:
                break;
        }
        // The event always goes to ScrollView as well, so normal scrolling keeps working whatever
        // the listener does.
        return super.onTouchEvent(ev);
    }

    /**
     * 翻页内容布局
     */
    private final class ContentLayout extends LinearLayout {
        public ContentLayout(final Context context) {
            super(context);
        }

        @Override
        protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            // 使用无限高度测量
            final int sw = MeasureSpec.getMode(widthMeasureSpec);
            final int ws = MeasureSpec.getSize(widthMeasureSpec);
            final int width;
            final int height;
            if (sw == MeasureSpec.EXACTLY || sw == MeasureSpec.AT_MOST) {
                width = ws;
            } else {
                width = 0;
            }
            height = Integer.MAX_VALUE;
            setMeasuredDimension(width, height);
        }

        @Override
        protected final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // With the maximum height, h / 2 is 1073741823. This goes through the overridden
            // setScrollY, so the listener hears nothing.
            if (h > 0) {
                PageScrollView.this.setScrollY(h / 2);
            }
        }
    }

    /**
     * 滚动视图的监听器
     */
    public static interface ScrollListener {
        /**
         * 当滚动视图产生滚动时调用
         * @param delta 之前滚动位置相对于现有滚动位置的差
         */
        void onScrolled(int delta);

        /**
         * 开始触摸屏幕时调用
         */
        void onTouchDown();

        /**
         * 取消触摸屏幕时调用
         */
        void onTouchCancel();
    }
}
