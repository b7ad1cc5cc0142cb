/*
 * Decides whether the soft keyboard is shown by measuring how far the bottom of the window's
 * visible frame sits above a baseline screen height. It then notifies the watch layout's resize
 * listeners or its navigation listener. All state lives in fields of the
 * SoftKeyboardSizeWatchLayout passed in, so each global layout pass is compared against the
 * previous one.
 */
package com.obletec.emoticonkeyboard.widget;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import java.util.Iterator;

final class SoftKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    
    SoftKeyboardLayoutListener(SoftKeyboardSizeWatchLayout watchLayout)
    {
        this.watchLayout = watchLayout;
    }

    final SoftKeyboardSizeWatchLayout watchLayout;

    @Override
	public final void onGlobalLayout()
    {
        android.graphics.Rect rect = new Rect();
        watchLayout.getWindowVisibleDisplayFrame(rect);
        // The baseline is taken once, from the first visible frame seen while mScreenHeight is
        // still 0.
        if(watchLayout.mScreenHeight == 0)
            watchLayout.mScreenHeight = rect.bottom;
        watchLayout.mNowh = watchLayout.mScreenHeight - rect.bottom;
        // Nothing is reported while mOldh is -1 or while the gap is unchanged. With a 1920
        // baseline, a bottom of 1100 gives 820 > 384 (pop), a bottom of 1920 gives 0, within ±96
        // (close), and a bottom of 1800 gives 120, which goes to the navigation listener with
        // rect.bottom.
        if(watchLayout.mOldh != -1 && watchLayout.mNowh != watchLayout.mOldh)
            if(watchLayout.mNowh > watchLayout.mScreenHeight / 5)
            {
                watchLayout.mIsSoftKeyboardPop = true;
                if(watchLayout.mListenerList != null)
                {
                    for(Iterator iterator = watchLayout.mListenerList.iterator(); iterator.hasNext();)
                    {
                        SoftKeyboardSizeWatchLayout.OnResizeListener onresizelistener = (SoftKeyboardSizeWatchLayout.OnResizeListener)iterator.next();
                        onresizelistener.OnSoftPop(watchLayout.mNowh);
                    }

                }
            } else
            if(watchLayout.mNowh < watchLayout.mScreenHeight / 20 && watchLayout.mNowh > -watchLayout.mScreenHeight / 20)
            {
                watchLayout.mIsSoftKeyboardPop = false;
                if(watchLayout.mListenerList != null)
                {
                    for(Iterator iterator1 = watchLayout.mListenerList.iterator(); iterator1.hasNext();)
                    {
                        SoftKeyboardSizeWatchLayout.OnResizeListener onresizelistener1 = (SoftKeyboardSizeWatchLayout.OnResizeListener)iterator1.next();
                        onresizelistener1.OnSoftClose();
                    }

                }
            } else
            if(watchLayout.mnListener != null)
                watchLayout.mnListener.navagationStatus(rect.bottom);
        // The gap is stored on every pass, including passes that reported nothing, so the next
        // pass compares against it.
        watchLayout.mOldh = watchLayout.mNowh;
    }
}
