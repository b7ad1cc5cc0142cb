/*
 * Sets up a pull-to-refresh frame whose header is a ReadRecordView created in every constructor.
 * Callers add the scrolling content with addViewForPtrFrameLayout and fill the header through
 * getRecordReadView. They call releaseResource when finished, after which getRecordReadView
 * returns null.
 */
package com.obletec.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obletec.web.view.ptr.PtrFrameLayout;

public class RecentReadFrameLayout extends PtrFrameLayout {

    private ReadRecordView mReadRecordHeader;
    private static final String TAG="RecentReadFrameLayout";


    public RecentReadFrameLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    public RecentReadFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public RecentReadFrameLayout(Context context) {
        super(context);

        initViews(context);
    }

    private void initViews(Context context) {
        if (context != null) {
            mReadRecordHeader = new ReadRecordView(context);
            setHeaderView(mReadRecordHeader);
        }
    }

    /**
     * A null child is ignored.
     */
    public void addViewForPtrFrameLayout(View child) {
        if (child != null) {
            super.addView(child);
            // Let the frame layout pick up its content view if it has none yet
            if (super.getContentView() == null) {
                // Calling onFinishInflate directly reruns the parent's setup, so a child added in
                // code is picked up as content, as an XML-declared child would be.
                super.onFinishInflate();
            }
        }
    }

    public ReadRecordView getRecordReadView() {
        return mReadRecordHeader;
    }

    /**
     * The header is released and dropped before all children are removed. An exception from
     * removal is printed and swallowed.
     */
    public void releaseResource(){
        if(mReadRecordHeader != null){
            mReadRecordHeader.releaseResource();
            mReadRecordHeader = null;
        }
        try {
            removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
