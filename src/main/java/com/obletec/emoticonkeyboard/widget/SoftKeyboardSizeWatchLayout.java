package com.obletec.emoticonkeyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the visible part of its window (SoftKeyboardLayoutListener) and tells its listeners
 * when the soft keyboard comes up, with its height, and when it goes away.
 */
public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    /** Hears the soft keyboard come up (with its height) and go away. */
    public interface OnResizeListener {
        void OnSoftPop(int height);

        void OnSoftClose();
    }

    /** Hears changes of the visible bottom that are not the keyboard (the navigation bar). */
    public interface OnNavigationListener {
        void navagationStatus(int visibleBottom);
    }

    int mScreenHeight = 0;
    int mOldh = -1;
    int mNowh = -1;
    boolean mIsSoftKeyboardPop = false;
    List<OnResizeListener> mListenerList;
    OnNavigationListener mnListener;

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new SoftKeyboardLayoutListener(this));
    }

    public boolean isSoftKeyboardPop() {
        return mIsSoftKeyboardPop;
    }

    public void addOnResizeListener(OnResizeListener listener) {
        if (mListenerList == null) {
            mListenerList = new ArrayList<OnResizeListener>();
        }
        mListenerList.add(listener);
    }

    public void setOnNavigationListener(OnNavigationListener listener) {
        mnListener = listener;
    }
}
