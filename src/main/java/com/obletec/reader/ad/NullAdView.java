/*
 * Image element that stands for an ad with nothing in it. It has no title or URL, is always
 * visible, ignores text changes and touches, and is never closed, because nothing sets closed.
 */
package com.obletec.reader.ad;

import android.view.MotionEvent;

import com.obletec.reader.content.ImageElement;

public class NullAdView extends ImageElement
{
    private boolean closed = false;

    public NullAdView(String str)
    {
        super(str);
        pageType = 2;
    }

    @Override
    public void onTextChanged(String str)
    {
    }

    public String getAdTitle()
    {
        return null;
    }

    public String getAdUrl()
    {
        return null;
    }

    public boolean isVisible()
    {
        return true;
    }

    @Override
    public boolean onTouch(MotionEvent pobj)
    {
        return false;
    }

    public boolean isClosed()
    {
        return closed;
    }
}
