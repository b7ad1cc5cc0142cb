/*
 * A password field whose end icon switches the text between masked and plain. The constructors run
 * initPasswordToggle, which masks the text and picks the hide icon, and setDrawables then scales
 * the icons to the screen width and installs them. onTouchEvent treats a finger lift inside a
 * strip at the field's right edge as a tap on the icon. It flips showPassword, swaps the
 * transformation method and the icon, and runs setDrawables again. The metrics field is filled in
 * setDrawables and read in onTouchEvent, so setDrawables must run before any touch is handled; the
 * constructors make sure of this.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.EditText;

import com.renvilia.reader.ui.R;

public class EditText4Password extends EditText {
    private final String tag = "EditText4Password";
    private Context context;
    private Drawable toggleIcon; 
    private Drawable startIcon;
    /**
     * Starts false, so the first pass through initPasswordToggle takes the masked branch; after
     * that, only onTouchEvent changes it.
     */
    private boolean showPassword = false;
    private DisplayMetrics metrics;
    private boolean fromLoginPage;   
    
    public EditText4Password(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        initPasswordToggle();
    }   
    
    public EditText4Password(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        
        initPasswordToggle();
    }

    /**
     * 初始化Toggle图标
     */
    private void initPasswordToggle() {
        // No start icon is used, so only the trailing toggle icon gets sized and shown.
        startIcon = null;
        
        // The icon and the transformation are chosen together so the picture always matches the
        // current state: the hide icon while masked, the show icon while plain.
        if (!showPassword) {
            toggleIcon = context.getResources().getDrawable(R.drawable.icon_password_hide);
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
        	setTransformationMethod(HideReturnsTransformationMethod.getInstance());            
            toggleIcon = context.getResources().getDrawable(R.drawable.icon_password_show);           
        }   
        
        context.getResources().getDrawable(R.drawable.edit_line);  
        setDrawables(startIcon, toggleIcon);  
    }
    
    /**
     * setDrawables
     * 
     * @param leftDrawable 起始位置的icon
     * @param rightFinalTopDrawable 结尾部分的icon
     */
    private void setDrawables(Drawable leftDrawable, Drawable rightFinalTopDrawable) {
    	// When no trailing drawable is passed, the field falls back to toggleIcon only if it holds
    	// text; an empty field gets no end icon.
    	if (rightFinalTopDrawable == null) {
    		if (length() <= 0) {
        		rightFinalTopDrawable = null;
        	} else {
        		rightFinalTopDrawable = toggleIcon;
        	}
    	}
    	startIcon = leftDrawable;
    	// Cached here because onTouchEvent reads the screen width from this field to size its hit
    	// strip.
    	metrics = this.getResources().getDisplayMetrics();
    	fromLoginPage = false;
    	new StringBuilder("init setdrawable mIsFromLoginPage:").append(fromLoginPage);
    	if (rightFinalTopDrawable != null) {
	    	// Size tiers by screen width in pixels: 320 or less gives half size, 321 to 719 gives
	    	// two thirds, 720 to 800 gives the intrinsic size, and above 800 gives one and a half.
	    	// With integer math, a 48 px icon on a 480 px screen becomes 32 px.
	    	if (metrics.widthPixels <= 320) {
	    		rightFinalTopDrawable.setBounds(0, 0, rightFinalTopDrawable.getIntrinsicWidth() / 2, rightFinalTopDrawable.getIntrinsicHeight() / 2);
	        } else if (metrics.widthPixels < 720) {
	        	rightFinalTopDrawable.setBounds(0, 0, rightFinalTopDrawable.getIntrinsicWidth() * 2 / 3, rightFinalTopDrawable.getIntrinsicHeight() * 2 / 3);
	        } else if(metrics.widthPixels > 800) {
	        	int tmpWidth = rightFinalTopDrawable.getIntrinsicWidth();
	        	int tmpHeight = rightFinalTopDrawable.getIntrinsicHeight();
	        	rightFinalTopDrawable.setBounds(0, 0, tmpWidth * 3 / 2, tmpHeight * 3 / 2);
	        } else {
	        	rightFinalTopDrawable.setBounds(0, 0, rightFinalTopDrawable.getIntrinsicWidth(), rightFinalTopDrawable.getIntrinsicHeight());
	        }
	    	// An exactly 1440 px wide screen overrides the 1.5x tier with double size, so a 48 px
	    	// icon becomes 96 px instead of 72.
	    	if(metrics.widthPixels == 1440){
	    		rightFinalTopDrawable.setBounds(0, 0, rightFinalTopDrawable.getIntrinsicWidth() * 2, rightFinalTopDrawable.getIntrinsicHeight() * 2);
	    	}
    	}
        
        // The start icon uses the same width tiers, including the 1440 override.
        if (startIcon != null) {
        	if (metrics.widthPixels <= 320) {
        		startIcon.setBounds(0, 0, startIcon.getIntrinsicWidth() / 2, startIcon.getIntrinsicHeight() / 2);
	        } else if (metrics.widthPixels < 720) {
	        	startIcon.setBounds(0, 0, startIcon.getIntrinsicWidth() * 2 / 3, startIcon.getIntrinsicHeight() * 2 / 3);
	        } else if (metrics.widthPixels > 800){
	        	startIcon.setBounds(0, 0, startIcon.getIntrinsicWidth() * 3 / 2, startIcon.getIntrinsicHeight() * 3 / 2);
	        } else {
	        	startIcon.setBounds(0, 0, startIcon.getIntrinsicWidth(), startIcon.getIntrinsicHeight());
	        }
	    	if(metrics.widthPixels == 1440){
	    		startIcon.setBounds(0, 0, startIcon.getIntrinsicWidth() * 2, startIcon.getIntrinsicHeight() * 2);
	    	}
        }
    	// setCompoundDrawables draws with the bounds already set on each drawable, which is why
    	// both icons are sized before this call.
    	setCompoundDrawables(leftDrawable, null, rightFinalTopDrawable, null);
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only on ACTION_UP, so one tap toggles once and not on every move event.
		if (toggleIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
			// Raw coordinates are screen based, to match the global rectangle they are tested
			// against.
			int eventX = (int) event.getRawX();
			int eventY = (int) event.getRawY();
			new StringBuilder("eventX = ").append(eventX).append("; eventY = ").append(eventY);
			Rect rect = new Rect();
			getGlobalVisibleRect(rect);
			// The hit strip is measured leftward from the field's right edge: 100 px up to a 480
			// px screen, 130 up to 720, 150 up to 1080, and 200 beyond that. On a 1080 px screen
			// with rect.right at 1000, the strip runs from 850 to 1000.
			if (metrics.widthPixels <= 480) {
				rect.left = rect.right - 100;
			} else if (metrics.widthPixels <= 720) {
				rect.left = rect.right - 130;
			} else if (metrics.widthPixels <= 1080) {
				rect.left = rect.right - 150;
			} else {
				rect.left = rect.right - 200;
			}
			// The top edge is fixed at 45, so the vertical test spans from y 45 down to the
			// field's visible bottom.
			rect.top = 45;
			if (rect.contains(eventX, eventY)) {
				showPassword = !showPassword;
				if (showPassword) {
					setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					toggleIcon = context.getResources().getDrawable(R.drawable.icon_password_show);
				} else {
					setTransformationMethod(PasswordTransformationMethod.getInstance());
					toggleIcon = context.getResources().getDrawable(R.drawable.icon_password_hide);
				}
				new StringBuilder("mDisplayFlg after click = ").append(showPassword);
				// Both branches pass the current start icon along, so setDrawables rebuilds the
				// pair with the newly chosen toggle icon.
				if (startIcon != null) {
					setDrawables(startIcon, toggleIcon);
				} else {
					setDrawables(null, toggleIcon);
				}
				// Asks for a redraw so the new icon and the masked or plain text appear.
				postInvalidate();
			}
		}
		// Always passed on to EditText, even after a toggle, so focus and cursor handling still
		// run.
		return super.onTouchEvent(event);
	}
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        super.setPadding(left, top, right, bottom);
    }
}
