/*
 * Horizontal slide page turn: the current and target pages are drawn side by side, shifted by the
 * distance the touch point has moved from downX. A drag past tapSlop picks the direction and
 * renders both pages, and later moves update touchPoint. Release starts a Scroller animation that
 * either completes the slide or returns to the start. onFrameDrawn copies the Scroller position
 * into touchPoint each frame and calls finishTurn when it stops. onTurnRequested runs the same
 * animation without a drag, starting from a screen edge.
 */
package com.obletec.reader.flip;

import com.obletec.reader.flip.PageDisplayMode.PageDirection;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.Scroller;

public final class ScrollPageView extends PageTurnView
{
    public ScrollPageView(Context paramContext, PageTurnView.PageTurnListener paramPageTurnViewListener)
    {
        super(paramContext, paramPageTurnViewListener);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        flingScroller = new Scroller(context);
        // 800 ms is the time for a slide of one full screen width; shorter distances get
        // proportionally less time.
        animDuration = 800;
        touchPoint.x = 0.01F;
        touchPoint.y = 0.01F;
    }

    @Override
    public final int getPageCount()
    {
        return AnimationType.THREED;
    }

    @Override
    public final boolean handleTouch(MotionEvent event)
    {
        // The truncated ints are used for slop checks and drag extremes, while touchPoint keeps
        // the float position.
        int x = (int)event.getX();
        int y = (int)event.getY();
        
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // A new touch first ends any running slide via finishTurn(pendingResult), so the drag starts
            // from a settled page.
            if (!flingScroller.isFinished())
            {
                flingScroller.abortAnimation();
                finishTurn(Boolean.valueOf(pendingResult));
            }
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();
            downX = x;
            downY = y;
            dragging = false;
            touchEnabled = true;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            if (!touchEnabled)
                return false;
            if (!dragging)
            {
                // Small moves are consumed without choosing a direction; if the finger then lifts,
                // ACTION_UP goes to the base class as a tap.
                if (Math.abs(downX - x) < tapSlop)
                    return true;
                // A left drag asks for the next page and a right drag for the previous one; moves
                // under tapSlop pick no direction.
                if (downX - x >= tapSlop)
                {
                    // When the turn is refused, touchEnabled goes false, so every further move in
                    // this gesture is rejected until the next ACTION_DOWN.
                    if (!requestTurn(PageDisplayMode.PageDirection.NEXT_PAGE))
                    {
                        touchEnabled = false;
                        return false;
                    }
                    turnDirection = PageDisplayMode.PageDirection.NEXT_PAGE;
                    dragging = true;
                    // windowWidth and windowHeight here hold the point where dragging started, and
                    // windowWidth then tracks the extreme x of the drag.
                    windowWidth = x;
                    windowHeight = y;
                    setPageBitmaps(renderPage(PageDisplayMode.PageDirection.CUR_PAGE), renderPage(turnDirection));
                }
                else if (downX - x <= -tapSlop)
                {
                    if (!requestTurn(PageDisplayMode.PageDirection.PRE_PAGE))
                    {
                        touchEnabled = false;
                        return false;
                    }
                    turnDirection = PageDisplayMode.PageDirection.PRE_PAGE;
                    dragging = true;
                    windowWidth = x;
                    windowHeight = y;
                    // For a backward turn the slots swap: curBitmap holds the previous page
                    // and nextBitmap the current one.
                    setPageBitmaps(renderPage(turnDirection), renderPage(PageDisplayMode.PageDirection.CUR_PAGE));
                }
            }
            // windowWidth holds the furthest point reached in the drag direction. pendingResult is set once
            // the finger backs off from it by more than flingSlop, and the animation then
            // returns to offset 0.
            if (turnDirection == PageDisplayMode.PageDirection.NEXT_PAGE)
            {
                // Example: in a left drag windowWidth reaches 300; with flingSlop 20, moving back
                // to x 330 gives 30 > 20, so pendingResult is true and the slide will return.
                if (x < windowWidth)
                    windowWidth = x;
                if (x - windowWidth > flingSlop)
                    pendingResult = true;
                else
                    pendingResult = false;
            }
            else if (turnDirection == PageDisplayMode.PageDirection.PRE_PAGE)
            {
                if (x > windowWidth)
                    windowWidth = x;
                if (windowWidth - x > flingSlop)
                    pendingResult = true;
                else
                    pendingResult = false;
            }
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();
            notifyListener();
        }
        else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL))
        {
            // A gesture that never became a drag is handed to the base class.
            if (!dragging)
                return super.handleTouch(event);
            // The check is repeated on release so the last position decides whether the slide
            // completes or returns.
            if (turnDirection == PageDisplayMode.PageDirection.NEXT_PAGE)
            {
            	if (x < windowWidth)
                    windowWidth = x;
                if (x - windowWidth > flingSlop)
                    pendingResult = true;
                else
                    pendingResult = false;
            }
            else if (turnDirection == PageDisplayMode.PageDirection.PRE_PAGE)
            {
            	if (x > windowWidth)
                    windowWidth = x;
                if (windowWidth - x > flingSlop)
                    pendingResult = true;
                else
                    pendingResult = false;
            }
            startScrollAnimation(animDuration);
            notifyListener();
            dragging = false;
            touchEnabled = true;
        }
        return true;
    }

    private void setPageBitmaps(Bitmap current, Bitmap next)
    {
        curBitmap = current;
        nextBitmap = next;
    }

    @Override
    public final void drawContent(Canvas canvas)
    {
        // The offset is how far the touch point has moved from downX; negative means the pages
        // have moved left.
        int i = (int)(touchPoint.x - downX);
        if (turnDirection == PageDisplayMode.PageDirection.NEXT_PAGE)
        {
            // For a forward turn, the next page sits to the right of the current one while the
            // offset is 0 or less, and to the left once it turns positive. Example: screenWidth
            // 1080 and offset -300 draw the current page at -300 and the next at 780.
            if (i <= 0)
            {
                if ((nextBitmap != null) && (!nextBitmap.isRecycled()))
                    canvas.drawBitmap(nextBitmap, screenWidth + i, 0.0F, paint);
            }
            else if ((nextBitmap != null) && (!nextBitmap.isRecycled()))
                canvas.drawBitmap(nextBitmap, i - screenWidth, 0.0F, paint);
            // The current page is drawn last, over the next one.
            canvas.drawBitmap(curBitmap, i, 0.0F, paint);
        }
        else
        {
            // For a backward turn, nextBitmap holds the current page at the offset, and curBitmap
            // the previous page beside it. Example: offset 300 draws the current page at 300 and
            // the previous page at -780.
            if ((nextBitmap != null) && (!nextBitmap.isRecycled()))
                canvas.drawBitmap(nextBitmap, i, 0.0F, paint);
            if (i <= 0)
            {
                if ((curBitmap != null) && (!curBitmap.isRecycled()))
                    canvas.drawBitmap(curBitmap, i + screenWidth, 0.0F, paint);
            }
            else if ((curBitmap != null) && (!curBitmap.isRecycled()))
                canvas.drawBitmap(curBitmap, i - screenWidth, 0.0F, paint);
        }
    }

    @Override
    public final void onFrameDrawn()
    {
        // While the flingScroller runs, its position becomes touchPoint; once it stops, a started
        // animation ends with finishTurn(pendingResult).
        if ((!scrolling) || (flingScroller == null) || (!flingScroller.computeScrollOffset()))
        {
            if (scrolling)
                finishTurn(Boolean.valueOf(pendingResult));
        }
        else
        {
            float f1 = flingScroller.getCurrX();
            float f2 = flingScroller.getCurrY();
            touchPoint.x = f1;
            touchPoint.y = f2;
            notifyListener();
        }
    }

    /**
     * Example: forward turn, downX 900, touch x 400, screenWidth 1080 and no pendingResult give dx
     * = 900 - 1080 - 400 = -580. The animation ends with an offset of -1080, so the current page
     * is fully off to the left and the next page sits at 0.
     */
    private void startScrollAnimation(int duration)
    {
        // With pendingResult the pages scroll back to downX; otherwise they travel a full width, left
        // for NEXT_PAGE and right for PRE_PAGE.
        int dx;
        if (turnDirection == PageDisplayMode.PageDirection.PRE_PAGE)
        {
            if (pendingResult)
                dx = (int)(downX - touchPoint.x);
            else
                dx = (int)(downX + screenWidth - touchPoint.x);
        }
        else if (pendingResult)
            dx = (int)(downX - touchPoint.x);
        else
            dx = (int)(downX - screenWidth - touchPoint.x);
        // Duration scales with distance: in the example, 580 * 800 / 1080 gives 429 ms.
        int scrollDuration = (int)(Math.abs(dx) * 1.0F * duration / screenWidth);
        flingScroller.startScroll((int)touchPoint.x, (int)touchPoint.y, dx, 0, scrollDuration);
        scrolling = true;
    }

    @Override
    protected final void onTurnRequested(PageDisplayMode.PageDirection direction)  {
        if (direction == PageDisplayMode.PageDirection.CUR_PAGE)
            return;

        if (listener != null) {
            Boolean 
            allowed =
                listener.onCheckTurn(direction);
            if (allowed == null || !allowed.booleanValue())
                return;
        }

        turnDirection = direction;

        switch (direction)
        {
        case NEXT_PAGE:
            // Starting at the right edge with downX equal to touch x gives an offset of 0, so the
            // animation slides the full width; with no pendingResult dx is -1080 when the screen
            // is 1080 wide.
            downX = screenWidth;
            touchPoint.x = screenWidth;
            setPageBitmaps(renderPage(PageDisplayMode.PageDirection.CUR_PAGE),
                renderPage(turnDirection));
            startScrollAnimation(animDuration);
            break;
        case PRE_PAGE:
            // Starting at the left edge, the pages slide right toward the previous page.
            downX = 0;
            touchPoint.x = 0.0f;
            setPageBitmaps(renderPage(turnDirection),
                renderPage(PageDisplayMode.PageDirection.CUR_PAGE));
            startScrollAnimation(animDuration);
        }

        notifyListener();
    }
}
