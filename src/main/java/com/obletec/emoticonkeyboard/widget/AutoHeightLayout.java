package com.obletec.emoticonkeyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A layout under a text field that keeps the height of the soft keyboard, so that the panel
 * shown in the keyboard's place has the same height.
 */
public abstract class AutoHeightLayout extends SoftKeyboardSizeWatchLayout
        implements SoftKeyboardSizeWatchLayout.OnResizeListener {

    /** Whether the panel follows the soft keyboard (set once a text field is attached). */
    public boolean allowAutoFix = true;

    protected int mSoftKeyboardHeight;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The soft keyboard's height became known or changed. */
    public abstract void onSoftKeyboardHeightChanged(int height);

    @Override
    public void OnSoftPop(int height) {
        if (height > 0 && height != mSoftKeyboardHeight) {
            mSoftKeyboardHeight = height;
            onSoftKeyboardHeightChanged(height);
        }
    }

    @Override
    public void OnSoftClose() {
    }
}
