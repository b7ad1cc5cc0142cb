/*
 * Web view that watches each touch gesture, before passing every event unchanged to the
 * superclass, to tell whether it is still a horizontal move and whether it touched one of the
 * vertical bands in mPagerDesc. ACTION_DOWN records the start point, assumes horizontal and checks
 * the bands; ACTION_MOVE clears the horizontal flag once vertical travel dominates and exceeds
 * four touch slops, and re-checks the bands; ACTION_UP and ACTION_CANCEL reset both flags. The
 * flags are exposed through isTouchMoveHorizonTal and isTouchBannerScroll.
 */
package com.obletec.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.web.model.PagerBannerDesc;

import java.util.ArrayList;

public class DisablePtrWhenMoveHoriWebView extends AdvancedWebView {
    private static final String TAG = "disablePtrWhenMoveHorizonWebView";

    // slop
    private int mTouchSlop;

    // judge if is to scroll horizontly
    private boolean mIsTouchMoveHorizon = false;
    /**
     * Bands are matched on mTop and mBottom only, in content coordinates; when null or empty, no
     * touch counts as inside a band.
     */
    protected ArrayList<PagerBannerDesc> mPagerDesc;
    private int mStartX;
    private int mStartY;
    private boolean mTouchIsScrollArea = false;

    public DisablePtrWhenMoveHoriWebView(Context context) {
        super(context);
        initData(context);
    }

    public DisablePtrWhenMoveHoriWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    /**
     * Returns the field itself, not a copy, so callers' changes affect later hit tests.
     */
    public ArrayList<PagerBannerDesc> getPagerDesc() {
        return mPagerDesc;
    }

    public boolean isTouchBannerScroll() {
        return mTouchIsScrollArea;
    }

    public boolean isTouchMoveHorizonTal() {
        return mIsTouchMoveHorizon;
    }

    /**
     * mTouchSlop stays 0 when context is null, making the vertical threshold 0.
     */
    private void initData(Context context) {
        if (context != null) {
            ViewConfiguration config = ViewConfiguration.get(context);
            mTouchSlop = config.getScaledTouchSlop();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Masking drops the pointer index, so secondary-pointer down and up events fall to default
        // and leave the flags unchanged.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mStartX = (int) event.getX();
                mStartY = (int) event.getY();
                mIsTouchMoveHorizon = true;
                boolean isFoucsBanner = false;
                // Adds getScrollY to turn the view-relative Y into content Y: a touch at y=100
                // with the page scrolled by 400 tests 500 against the bands.
                if (checkIsTouchBannerArea(mStartY + getScrollY())) {
                    isFoucsBanner = true;
                }

                // Only set to true during a gesture; it returns to false only at ACTION_UP or
                // ACTION_CANCEL.
                if (isFoucsBanner) {
                    mTouchIsScrollArea = true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchIsScrollArea = false;
                mIsTouchMoveHorizon = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                int dx = 0;
                int dy = 0;
                try {
                    dx = (int) event.getX() - mStartX;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int startY = 0;
                try {
                    startY = (int) event.getY();
                    dy = startY - mStartY;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Example: slop 8 gives a threshold of 32, so dx=10, dy=40 clears the horizontal
                // flag while dy=30 keeps it; once cleared it stays false until the next
                // ACTION_DOWN.
                int i = mTouchSlop * 4;
                if (Math.abs(dx) < Math.abs(dy) && Math.abs(dy) > i) {
                    mIsTouchMoveHorizon = false;
                }

                boolean isFoucsBanner = false;
                // A move that slides into a band marks the gesture as a band touch even if it
                // started outside one.
                if (checkIsTouchBannerArea(startY + getScrollY())) {
                    isFoucsBanner = true;
                }
                if (isFoucsBanner) {
                    mTouchIsScrollArea = true;
                }
                break;
            }
            default:

                break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Bounds are exclusive, so a Y exactly on a band's top or bottom is outside; the loop checks
     * every band without stopping and returns true if any matches.
     */
    private boolean checkIsTouchBannerArea(int startY) {
        boolean isTouchBanner = false;
        if (mPagerDesc != null && mPagerDesc.size() > 0) {
            final int size = mPagerDesc.size();
            final ArrayList<PagerBannerDesc> list = mPagerDesc;
            for (int i = 0; i < size; i++) {
                PagerBannerDesc desc = list.get(i);
                int top = desc.mTop;
                int bottom = desc.mBottom;
                bottom = top + (bottom - top);
                if (startY > top && startY < bottom) {
                    isTouchBanner = true;
                }
            }
        }

        return isTouchBanner;
    }

    @Override
    public void releaseResource() {
        super.releaseResource();
        if (mPagerDesc != null) {
            mPagerDesc.clear();
            mPagerDesc = null;
        }
    }

}
