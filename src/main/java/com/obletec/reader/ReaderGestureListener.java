/*
 * Turns gestures on the reading screen into reader actions, reading and changing BookReader's
 * shared view fields. A long press either opens an image preview or starts text selection at the
 * press point. A single tap is checked in order: disabled touch, the bottom bar popup, a locked
 * page, the guide view, then the center-tap menu logic. Fling and scroll are declined, and every
 * down event is claimed.
 */
package com.obletec.reader;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class ReaderGestureListener implements GestureDetector.OnGestureListener {
    final BookReader reader;

    ReaderGestureListener(BookReader readerPtr)
    { reader = readerPtr; }

    @Override
    public final void onShowPress(MotionEvent e)
    {

    }

    /**
     * Returns true for every down event; fling and scroll below return false.
     */
    @Override
    public final boolean onDown(MotionEvent e)
    { return true; }

    @Override
    public final void onLongPress(MotionEvent e) {
        // A long press does nothing while touch is disabled, the popup or guide view is showing,
        // or the toolbar is shown.
        if (reader.touchDisabled
            || (reader.popupView != null && reader.popupView.isVisible())
            || (reader.guideView != null && reader.guideView.isShown())
            || reader.isToolbarShown)
        {
            return;
        }

        // Long presses act only in page mode.
        if (reader.pageView == null || !reader.pageView.isPageMode()) {
            return;
        }

        // With the tools bar showing, a press outside its content rect returns here.
        if (reader.toolsBar != null)
        {
            if (!reader.toolsBar.isToolsHidden()) {
                Rect topMenuRect = reader.toolsBar.getContentRect();
                if (!topMenuRect.contains((int)e.getX(), (int)e.getY())) {
                    return;
                }
            }
        }

        // On an image this opens the preview. Elsewhere in the content area it starts text
        // selection, records the press point and selects the word there.
        if (reader.pageView.isPageMode()
            && (reader.toolsBar == null || reader.toolsBar.isToolsHidden())
            && !reader.bottomBar.isPopupShowing()
            && !reader.readerPanel.isVisible()
            && reader.isOnImage(e))
        {
            reader.startImagePreview();
            reader.pageView.setLongPressed(true);
        }
        else if (reader.pageView.isPageMode()
            && (reader.toolsBar == null || reader.toolsBar.isToolsHidden())
            && !reader.bottomBar.isPopupShowing()
            && !reader.readerPanel.isVisible()
            && !reader.isOnImage(e)
            && reader.contentView.isInContentArea(e))
        {
            reader.startTextSelection();
            reader.showSelectionTools();
            reader.lastTouchX = e.getX();
            reader.lastTouchY = e.getY();
            reader.contentView.touchSelect(e);
        }
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    { return false; }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    { return false; }

    @Override
    public final boolean onSingleTapUp(MotionEvent e)
    {
        boolean retVal = false;

        if (reader.touchDisabled)
        { return false; }
        // A panel over the page (the root layout's popup) takes the taps; one outside it closes it.
        if (reader.bottomBar.isPopupShowing()) {
            if (reader.bottomBar.isOutsidePopup((int) e.getX(), (int) e.getY())) {
                reader.bottomBar.hidePopup();
            }
            // The tap is reported unconsumed whether or not it closed the popup.
            return false;
        }
        // Taps on a locked page are ignored.
        if( reader.currentPage != null && reader.currentPage.isLocked() ) {
            return false;
        }

        // While the guide view shows, it takes every tap. A tap inside it dismisses it, and the
        // result is false in both cases.
        if (reader.guideView != null && reader.guideView.isShown()) {
            int x = (int) e.getX();
            int y = (int) e.getY();

            if (reader.guideView.isInside(x, y)) {
                reader.guideView.dismiss();
                retVal = false;
            }

            return retVal;
        }

        // The else branch handles the plain center tap. It needs page mode or readerMode 4, a
        // hidden tools bar and panel, no toolbar or selection, a layoutView, and the point inside
        // centerRect; every other tap comes here.
        if (!(reader.pageView.isPageMode()
                || reader.readerMode == 4)
              || !reader.toolsBar.isToolsHidden()
              || reader.readerPanel.isVisible()
              || reader.layoutView == null
              || reader.isToolbarShown || (reader.contentView != null && reader.contentView.isSelectionVisible())
              || reader.centerRect == null
              || !reader.centerRect.contains((int) e.getX(), (int) e.getY()))
        {
            // In scroll mode, only a tap inside centerRect toggles the menu, and the tap still
            // reports false.
            if (reader.pageView.isScrollMode())
            {
                Rect centerRect = reader.centerRect;
                if (centerRect != null && centerRect.contains((int) e.getX(), (int) e.getY()))
                {
                    reader.toggleMenu(true);
                }
            }
            else if ((reader.isToolbarShown || (reader.contentView != null && reader.contentView.isSelectionVisible())) && 
                    !reader.contentView.handleTouch(e))
            {
                    // This branch runs when the toolbar or a selection is showing and the content
                    // view did not take the tap. Only taps inside the content area act and return
                    // true.
                    if (reader.contentView.isInContentArea(e))
                    {
                        // a tap away from the selection's bar ends the selection, else it hides the menu
                        if (reader.contentView.isSelectionVisible()) {
                            reader.dismissSelection();
                        } else {
                            reader.toggleMenu(false);
                        }
                        retVal = true;
                    }
            }
        }
        else
        {
            // An idle popup (visible, not animating, not locked) is hidden after a delay, unless a
            // popup, menu or guide dialog is open.
            if (reader.popupView != null && reader.popupView.isVisible()
                && !reader.popupView.isAnimating() && !reader.popupView.isLocked())
            {
                if (!reader.popupView.hasDialog() && ((reader.menuDialog == null) || !reader.menuDialog.isShowing())
                    && ((reader.guideDialog == null) || !reader.guideDialog.isShowing()))
                {
                    reader.popupView.hideDelayed();
                }
            }
            else
            {
                // With no idle popup, any open dialog blocks the menu and leaves the tap
                // unconsumed.
                if (reader.popupView != null && reader.popupView.hasDialog()
                    || ((reader.menuDialog != null) && reader.menuDialog.isShowing())
                    || (reader.guideDialog != null) && reader.guideDialog.isShowing())
                {
                    return false;
                }
                // Scroll mode toggles the menu; page mode toggles the tools bar.
                if (reader.pageView.isScrollMode())
                {
                    reader.toggleMenu(true);
                } else {
                    reader.toolsBar.toggle();
                }
            }
            // Every center tap that gets this far counts as consumed.
            retVal = true;
        }

        return retVal;
    }
}
