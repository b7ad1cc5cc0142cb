/*
 * Keeps two overlay text views in step with a paged tab strip so a tab that reaches the left or
 * right edge of the scroll area can be shown pinned there by an overlay, and restored when it
 * scrolls back. The four touch methods forward an event to the scroll view or the top tab view,
 * calling that view's prepare or disable hook first. onTabScrolled reads the current page from the
 * top tab view and derives indices into tabViews as page*3 plus an offset. It then compares each
 * tab's global visible rectangle with the scroll view's measured width to decide which overlay or
 * tab to show or hide.
 */
package com.obletec.bplusc.controls;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 滚动的UI实现
 */
public final class ScrollTabLayout extends LinearLayout {

    /**
     * Marks the tab entries the overlay logic acts on; the instanceof checks pass over any other
     * view type found in tabViews.
     */
    final class TabTextView extends TextView {

        protected TabTextView() {
            super(null);
        }

    }

    /**
     * Its measured width is the right border that tab rectangles are compared against.
     */
    private CMHScrollViews scrollView; // 可滚拖部分

    /**
     * Tabs addressed by page*3 plus an offset, e.g. page 2 uses indices 5 to 7; every lookup
     * range-checks the index before reading.
     */
    private List<View> tabViews;

    /**
     * Stands in for a tab at the left edge; its text is later compared, ignoring case, with tabs
     * to decide when to hide it.
     */
    private TabTextView leftOverlay; // 修补覆盖视图

    /**
     * Stands in for a tab at the right edge, laid out with ALIGN_PARENT_RIGHT, and hidden once a
     * tab with matching text returns.
     */
    private TabTextView rightOverlay; // 修补覆盖视图

    /**
     * Supplies the current page number that all index arithmetic starts from.
     */
    private CMTopMoveTabView topTabView; // 主Tab

    protected ScrollTabLayout() {
        super(null);
    }

    /**
     * 拦截滚动部分的触摸事件
     */
    public void interceptScrollTouch(MotionEvent event) {
        // Each forwarded event is preceded by the scroll view's prepare hook, so callers only pass
        // the event.
        scrollView.prepareInterceptTouch();
        scrollView.onInterceptTouchEvent(event);
    }

    /**
     * 分发滚动部分的触摸事件
     */
    public void scrollTouch(MotionEvent event) {
        scrollView.prepareTouch();
        scrollView.onTouchEvent(event);
    }

    /**
     * 拦截顶部Tab的触摸事件
     */
    public void interceptTopTabTouch(MotionEvent event) {
        // disableInterceptForwarding runs first on every call, so it is in effect when
        // onInterceptTouchEvent handles this event.
        topTabView.disableInterceptForwarding();
        topTabView.onInterceptTouchEvent(event);
    }

    /**
     * 分发顶部Tab的触摸事件
     */
    public void topTabTouch(MotionEvent event) {
        topTabView.disableTouchForwarding();
        topTabView.onTouchEvent(event);
    }

    /**
     * 复原最右的Tab
     */
    public void restoreRightmostTab() {
        // Second tab of the current page, e.g. page 2 gives index 7; an index outside tabViews
        // leaves everything unchanged.
        final int position = (this.topTabView.getCurrentPage() * 3) + 1;
        if (position >= 0 && position < this.tabViews.size()) {
            final View view = this.tabViews.get(position);
            final TabTextView textView = (view instanceof TabTextView ? (TabTextView) view
                    : null);
            if (textView != null) {
                final Rect rect = new Rect();
                // getGlobalVisibleRect fills rect in window coordinates and returns false when no
                // part of the tab is on screen, leaving things as they are.
                if (textView.getGlobalVisibleRect(rect, new Point())) {
                    // Restores only when the tab's left edge is at or past scroll width minus its
                    // layout width, e.g. width 480 and tab 120 needs left >= 360.
                    if (rect.left >= this.scrollView.getMeasuredWidth()
                            - textView.getLayoutParams().width) {
                        this.rightOverlay.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 滚动顶部Tab
     */
    public void onTabScrolled(boolean isScrollingRight, boolean dragging,
            boolean settling, float offset) {
        // Starting page; a settling drag may shift it by one before any index is derived.
        int currentPage = this.topTabView.getCurrentPage();
        if (isScrollingRight) { // 向右滚动
            if (dragging && settling) {
                // While dragging and settling with offset below 0.7, the page is treated as the
                // previous one, e.g. page 3 becomes 2, so the indices below follow it.
                if (offset < 0.7) {
                    currentPage--;
                }

            }
            { // left tab
                // First tab of the page, index page*3, skipped if GONE: when its left edge is at
                // or beyond x=0, the left overlay copies its text and layout size; the tab's own
                // visibility is not changed here.
                int position = (currentPage * 3);
                if (position >= 0 && position < this.tabViews.size()) {
                    final View view = this.tabViews.get(position);
                    final TabTextView textView = (view instanceof TabTextView ? (TabTextView) view
                            : null);
                    if (textView != null && textView.getVisibility() != View.GONE) {
                        final Rect rect = new Rect();
                        if (textView.getGlobalVisibleRect(rect, new Point())) {
                            if (rect.left <= 0) {
                                this.leftOverlay.setVisibility(View.VISIBLE);
                                this.leftOverlay.setText(textView.getText());
                                this.leftOverlay
                                        .setLayoutParams(new RelativeLayout.LayoutParams(
                                                textView.getLayoutParams()));
                            }
                        }
                    }
                }
            }
            {
                // Index page*3+1: once its left edge is within scroll width minus its width, the
                // right overlay copies it and is pinned to the parent's right, and the tab becomes
                // INVISIBLE so it still keeps its layout space.
                int position = (currentPage * 3) + 1;
                if (position >= 0 && position < this.tabViews.size()) {
                    final View view = this.tabViews.get(position);
                    final TabTextView textView = (view instanceof TabTextView ? (TabTextView) view
                            : null);
                    if (textView != null) {
                        final Rect rect = new Rect();
                        if (textView.getGlobalVisibleRect(rect, new Point())) {
                            if (rect.left <= this.scrollView.getMeasuredWidth()
                                    - textView.getLayoutParams().width) {
                                this.rightOverlay.setText(textView.getText());
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        textView.getLayoutParams());
                                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                this.rightOverlay.setLayoutParams(params);
                                this.rightOverlay.setVisibility(View.VISIBLE);
                                textView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }
            // 恢复左侧
            {
                // Tab just before the page, page*3-1; at page 0 during a settling drag this is -1,
                // so index 2 from page 1 is used instead.
                int position = (currentPage * 3) - 1;
                if (position < 0 && dragging && settling) {
                    position = ((currentPage + 1) * 3) - 1;
                }
                // The strict > 0 also skips index 0, so only positive indices are restored.
                if (position > 0 && position < this.tabViews.size()) {
                    final View view = this.tabViews.get(position);
                    final TabTextView textView = (view instanceof TabTextView ? (TabTextView) view
                            : null);
                    if (textView != null) {
                        final Rect rect = new Rect();
                        if (textView.getGlobalVisibleRect(rect, new Point())) {
                            // With its left edge at or beyond x=0, the left overlay is hidden and
                            // the tab shown again.
                            if (rect.left <= 0) {
                                this.leftOverlay.setVisibility(View.GONE);
                                textView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
            // 恢复右侧
            {
                // First tab of the next page, (page+1)*3, is restored only if the right overlay
                // shows its text (case-insensitive) and its left edge is within scroll width minus
                // its width; the overlay is then hidden.
                int position = ((currentPage + 1) * 3);
                if (position >= 0 && position < this.tabViews.size()) {
                    final View view = this.tabViews.get(position);
                    final TabTextView textView = (view instanceof TabTextView ? (TabTextView) view
                            : null);
                    if (textView != null) {
                        if (this.rightOverlay.getText().toString().equalsIgnoreCase(textView.getText().toString())) {
                            final Rect rect = new Rect();
                            if (textView.getGlobalVisibleRect(rect, new Point())) {
                                if (rect.left <= this.scrollView
                                        .getMeasuredWidth()
                                        - textView.getLayoutParams().width) {
                                    textView.setVisibility(View.VISIBLE);
                                    this.rightOverlay.setVisibility(View.GONE);
                                    // The neighbour at position+1 is made visible without a
                                    // TabTextView check.
                                    if((position + 1) < this.tabViews.size()) {
                                        this.tabViews.get(position + 1).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // 恢复右侧
            {
                // Same restore as above, applied to the page's own first tab at page*3.
                int position = (currentPage * 3);
                if (position >= 0 && position < this.tabViews.size()) {
                    final View view = this.tabViews.get(position);
                    final TabTextView textView = (view instanceof TabTextView ? (TabTextView) view
                            : null);
                    if (textView != null) {
                        if (this.rightOverlay.getText().toString().equalsIgnoreCase(textView.getText().toString())) {
                            final Rect rect = new Rect();
                            if (textView.getGlobalVisibleRect(rect, new Point())) {
                                if (rect.left <= this.scrollView
                                        .getMeasuredWidth()
                                        - textView.getLayoutParams().width) {
                                    textView.setVisibility(View.VISIBLE);
                                    this.rightOverlay.setVisibility(View.GONE);
                                    if((position + 1) >= 0 && (position + 1) < this.tabViews.size()) {
                                        this.tabViews.get(position + 1).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else { // 向左滚动
            // Scrolling left, a settling drag below offset 0.7 is treated as the next page
            // instead, e.g. page 3 becomes 4.
            if (dragging && settling) {
                if (offset < 0.7) {
                    currentPage = currentPage + 1;
                }
            }
            {
                // Index page*3-1 (must be above 0): when rect.right is at least its layout width,
                // e.g. width 120 and right 150, the tab is hidden and the left overlay takes its
                // text and size.
                int position = (currentPage * 3) - 1;
                if (position > 0 && position < this.tabViews.size()) {
                    final View view = this.tabViews.get(position);
                    final TabTextView textView = (view instanceof TabTextView ? (TabTextView) view
                            : null);
                    if (textView != null) {
                        final Rect rect = new Rect();
                        if (textView.getGlobalVisibleRect(rect, new Point())) {
                            if (rect.right >= textView.getLayoutParams().width) {
                                textView.setVisibility(View.INVISIBLE);
                                this.leftOverlay.setVisibility(View.VISIBLE);
                                this.leftOverlay.setText(textView.getText());
                                this.leftOverlay
                                        .setLayoutParams(new RelativeLayout.LayoutParams(
                                                textView.getLayoutParams()));
                            }
                        }
                    }
                }
            }
            {
                // First tab of the previous page, (page-1)*3: if the left overlay shows its text
                // and rect.right reaches its width, the tab and the view before it are shown and
                // the overlay hidden.
                int position = (currentPage - 1) * 3;
                if (position >= 0 && position < this.tabViews.size()) {
                    final View view = this.tabViews.get(position);
                    final TabTextView textView = (view instanceof TabTextView ? (TabTextView) view
                            : null);
                    if (textView != null) {
                        if (this.leftOverlay.getText().toString().equalsIgnoreCase(textView.getText().toString())) {
                            final Rect rect = new Rect();
                            if (textView.getGlobalVisibleRect(rect, new Point())) {
                                if (rect.right >= textView.getLayoutParams().width) {
                                    textView.setVisibility(View.VISIBLE);
                                    this.leftOverlay.setVisibility(View.GONE);
                                    if((position - 1) >= 0 && (position - 1) < this.tabViews.size()) {
                                        this.tabViews.get(position - 1).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            {
                // Same left restore for the page's own first tab at page*3.
                int position = (currentPage * 3);
                if (position >= 0 && position < this.tabViews.size()) {
                    final View view = this.tabViews.get(position);
                    final TabTextView textView = (view instanceof TabTextView ? (TabTextView) view
                            : null);
                    if (textView != null) {
                        if (this.leftOverlay.getText().toString().equalsIgnoreCase(textView.getText().toString())) {
                            final Rect rect = new Rect();
                            if (textView.getGlobalVisibleRect(rect, new Point())) {
                                if (rect.right >= textView.getLayoutParams().width) {
                                    textView.setVisibility(View.VISIBLE);
                                    this.leftOverlay.setVisibility(View.GONE);
                                    if((position - 1) >= 0 && (position - 1) < this.tabViews.size()) {
                                        this.tabViews.get(position - 1).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            {
                // When the page's first tab, if not GONE, reaches the right border (rect.right >=
                // scroll width), the right overlay copies it aligned right; unlike the
                // right-scroll branch the tab stays visible.
                int position = (currentPage * 3);
                if (position >= 0 && position < this.tabViews.size()) {
                    final View view = this.tabViews.get(position);
                    final TabTextView textView = (view instanceof TabTextView ? (TabTextView) view
                            : null);
                    if (textView != null && textView.getVisibility() != View.GONE) {
                        final Rect rect = new Rect();
                        if (textView.getGlobalVisibleRect(rect, new Point())) {
                            if (rect.right >= this.scrollView.getMeasuredWidth()) {
                                this.rightOverlay.setText(textView.getText());
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        textView.getLayoutParams());
                                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                this.rightOverlay.setLayoutParams(params);
                                this.rightOverlay.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
            { // 右侧位置
                // Index page*3+1: once its left edge is at or past scroll width minus its width,
                // the right overlay is hidden and the tab shown.
                int position = (currentPage * 3) + 1;
                if (position >= 0 && position < this.tabViews.size()) {
                    final View view = this.tabViews.get(position);
                    final TabTextView textView = (view instanceof TabTextView ? (TabTextView) view
                            : null);
                    if (textView != null) {
                        final Rect rect = new Rect();
                        if (textView.getGlobalVisibleRect(rect, new Point())) {
                            if (rect.left >= this.scrollView.getMeasuredWidth()
                                    - textView.getLayoutParams().width) {
                                textView.setVisibility(View.VISIBLE);
                                this.rightOverlay.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

}
