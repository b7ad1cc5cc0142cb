/*
 * DrawerLayout variant that leaves touches inside one chosen view to its children.
 * onInterceptTouchEvent checks whether a touch falls within interceptArea's on-screen bounds; if
 * it does, it declines to intercept, and otherwise it defers to DrawerLayout. With no area set, or
 * while the area is not shown, it behaves as a plain DrawerLayout.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ComicDrawerLayout extends  DrawerLayout {
	
	private View interceptArea; //该区域内的触摸不交给DrawerLayout拦截
    
    public ComicDrawerLayout(Context context) {
        this(context, null);
    }
    
    public ComicDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ComicDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        new StringBuilder("onInterceptTouchEvent, ev = ").append(ev);
        
        // Raw coordinates are compared with getLocationOnScreen, so both are in screen space.
        final int touchX = (int) ev.getRawX();
        final int touchY = (int) ev.getRawY();
        final int x;
        final int y;
        final int height;
        final int width;
        int[] location = new int[2];

        if (null != interceptArea && interceptArea.isShown()) {
            interceptArea.getLocationOnScreen(location);
            x = location[0];
            y = location[1];
            height = interceptArea.getHeight();
            width = interceptArea.getWidth();
            // The bounds include the left and top edges but not the right and bottom. For an area
            // at (100, 200) sized 50 x 30, (149, 229) is inside and (150, 229) is not.
            if ((touchX >= x && touchX < (x + width)) &&
                    (touchY >= y && touchY < (y + height))) {
                intercept = true;
            }
        }
        
        if (!intercept) {
            return super.onInterceptTouchEvent(ev);
        }
        
        // intercept true means the touch is inside the area; returning false then keeps the drawer
        // from taking the gesture.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        new StringBuilder("onTouchEvent, ev = ").append(ev);
        return super.onTouchEvent(ev);
    }
    
    public final void setInterceptArea(final View interceptArea) {
        this.interceptArea = interceptArea;
    }

}
