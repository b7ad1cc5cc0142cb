package com.renvilia.reader.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.renvilia.reader.ui.Loading;
import com.renvilia.reader.ui.R;

/**
 * The most recently constructed instance is kept statically for getInstance.
 */
public class LocalBookStore extends LinearLayout implements
        AbsListView.OnScrollListener {
    private static LocalBookStore instance;

    private boolean reachedEnd = false;
    private int lastVisibleIndex;
    private GridView gridView;

    public LocalBookStore(Context context, AttributeSet attrs) {
        super(context, attrs);
        instance = this;
    }

    public LocalBookStore(Context context) {
        super(context);
        instance = this;
    }

    public static LocalBookStore getInstance() {
        return instance;
    }

    /**
     * Tells whether the grid has reached an edge for the given direction.
     *
     * @param direction 1 to check the bottom edge, 2 to check the top edge
     * @return true if the grid is at that edge
     */
    public final boolean canScrollDirection(int direction) {
        int i = 0;
        int scrollDistance = 0;
        int lastScrollDistance = 0;

        int childCount = gridView.getChildCount();
        View view = gridView.getChildAt(0);
        View lastView = gridView.getChildAt(childCount - 1);

        if (view != null && lastView != null) {
            scrollDistance = view.getTop();
            lastScrollDistance = lastView.getBottom();
        }

        // last visible item ends above the visible area's bottom
        if (lastScrollDistance <= Loading.getScreenHeight()
                - (int) getResources().getDimension(
                R.dimen.localbookstore_advert_and_icons_height)
                && direction == 1) {
            return true;
        } else if (scrollDistance >= i
                && gridView.getFirstVisiblePosition() == 0
                && direction == 2) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The event is passed on, and whether it was handled is returned.
        boolean handled = super.dispatchKeyEvent(event);
        event.getKeyCode();
        event.getKeyCode();
        return handled;
    }

    @Override
    protected void onFinishInflate() {
        // The layout must contain offline_gridview. Otherwise gridView is null and later calls
        // throw.
        gridView = (GridView) findViewById(R.id.offline_gridview);

        super.onFinishInflate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // reachedEnd is only recomputed on scroll-state changes, using the index recorded by the
        // latest onScroll.
        int itemsLastIndex = gridView.getAdapter().getCount() - 1; // maximum item index

        if (lastVisibleIndex == itemsLastIndex) {
            reachedEnd = true;
        } else {
            reachedEnd = false;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // For example, first item 6 with 4 visible gives 9.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

}
