/*
 * TextView that measures its text's pixel width and its own width on the first draw. It shares
 * paused, textWidth, scrollOffset and lastScrollOffset with MarqueeHandler, which reads them to
 * scroll the view.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView{
    boolean paused =  false;
    int textWidth;
    int scrollOffset;
    private int viewWidth;
    private boolean measured =  false;
    private float scrollSpeed = 2;
    int lastScrollOffset = 0;
    Handler handler = new MarqueeHandler(this);

    public MarqueeText(Context context,AttributeSet attrs,int defStyle)
    {
        super(context, attrs, defStyle);
    }
    public MarqueeText(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The measured flag is not cleared anywhere here, so text set after the first draw keeps
        // the earlier textWidth.
        if(!measured)
        {
            textWidth = (int)getPaint().measureText(getText().toString());
            viewWidth = getWidth();
            measured = true;
        }
    }
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

}
