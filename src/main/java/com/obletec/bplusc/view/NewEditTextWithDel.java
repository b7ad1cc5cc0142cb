/*
 * Provides an EditText that shows a left icon and, while it holds text, a delete icon on the
 * right, both sized by screen width, and empties itself when a touch is released near its right
 * end. init loads the icons and wires a NewDelTextWatcher and a NewEditTextFocusListener, each
 * handed this view. setDrawables chooses the right icon and scales both with scaleDrawable before
 * installing them as compound drawables. onTouchEvent reads the displayMetrics that setDrawables
 * stores, so init's call must come first; the first release only takes focus and later releases
 * act as clear taps.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.renvilia.reader.ui.R;

public class NewEditTextWithDel extends EditText {

    private final String TAG = "EditTextWithDel";

    /**
     * Package-private flag that resetState sets back to false; this class never sets it true or
     * reads it.
     */
    boolean cleared = false;

    /**
     * 删除按钮
     */
    Drawable deleteIcon;
    
    /**
     * Overwritten by the left argument of every setDrawables call; init passes null, so the icon
     * loaded in init is dropped and resetDrawables shows no left icon until setDrawables receives
     * one.
     */
    Drawable leftIcon;

    private Context context;

    NewEditTextListener listener;
    
    private DisplayMetrics displayMetrics;
    
    View.OnFocusChangeListener focusListener = 
        new NewEditTextFocusListener(this);
    
    /**
     * Starts false and is only set true in this class, by the first ACTION_UP.
     */
    boolean focusTouched;

    public NewEditTextWithDel(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public NewEditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public NewEditTextWithDel(Context context, AttributeSet attrs, 
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * reset the edittext state
     */
    public final void resetState() {
        cleared = false;
    }

    public final void setListener(NewEditTextListener listener) {
        this.listener = listener;
    }

    private void init() {
        deleteIcon = context.getResources().getDrawable(R.drawable.edit_text_del_icon);
        leftIcon = context.getResources().getDrawable(R.drawable.user_name);
        addTextChangedListener(new NewDelTextWatcher(this));
        setDrawables(null, null);
        setOnFocusChangeListener(focusListener);
    }
    
    public final void setRightDrawable(Drawable rightIcon)
    {
        setDrawables(null, rightIcon);
    }
    
    public final void resetDrawables()
    {
        setCompoundDrawables(leftIcon, null, null, null);
    }
    
    public final void setDrawables(Drawable leftIcon, Drawable rightIcon)
    {
        // With no explicit right icon, an empty field gets none and any text brings back the
        // delete icon, so calling setDrawables with null after each edit toggles it.
        if(rightIcon == null)
        {
            if(length() <= 0)
            {
                rightIcon = null;
            }
            else
            {
                rightIcon = deleteIcon;
            }
        }
        
        this.leftIcon = leftIcon;
        
        displayMetrics = getResources().getDisplayMetrics();
        scaleDrawable(rightIcon);
        scaleDrawable(leftIcon);
        scaleDrawable(null);
        setCompoundDrawables(leftIcon, null, rightIcon, null);
    }
    
    /**
     * Sets bounds to the intrinsic size times a factor picked by screen width in pixels, with
     * integer division: a 60 px icon becomes 30 at width 320, 40 at 480, 60 at 720 or 800, 90 at
     * 1080 and 120 at 1440; a null drawable is left untouched.
     */
    private void scaleDrawable(Drawable drawable)
    {
        displayMetrics = getResources().getDisplayMetrics();
        if (drawable != null){                
            if(displayMetrics.widthPixels <= 320)
            {
                drawable.setBounds(0, 0, 
                        drawable.getIntrinsicWidth() / 2, 
                        drawable.getIntrinsicHeight() / 2);
            }
            else if(displayMetrics.widthPixels < 720)
            {
                drawable.setBounds(0, 0, drawable
                        .getIntrinsicWidth() * 2 / 3,
                        drawable.getIntrinsicHeight() * 2 / 3);
            }
            else if(displayMetrics.widthPixels <= 800)
            {
                drawable.setBounds(0, 0, drawable
                        .getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
            }
            else if(displayMetrics.widthPixels < 1400)
            {
                drawable.setBounds(0, 0, drawable
                        .getIntrinsicWidth() * 3 / 2,
                        drawable.getIntrinsicHeight() * 3 / 2);
            }
            else
            {
                drawable.setBounds(0, 0, drawable
                        .getIntrinsicWidth() * 2,
                        drawable.getIntrinsicHeight() * 2);
            }
        }
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (deleteIcon != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Raw coordinates are tested against the rectangle from getGlobalVisibleRect,
                // whose right edge anchors the hit strip.
                int eventX = (int) event.getRawX();
                int eventY = (int) event.getRawY();
                StringBuilder sb = new StringBuilder("eventX = ");
                sb.append(eventX).append("; eventY = ").append(eventY);
                Rect rect = new Rect();
                getGlobalVisibleRect(rect);
                // The strip width grows with screen width: 100 px up to 480, 130 up to 720, 150 up
                // to 1080 and 200 beyond, so on a 1080 px screen a release within 150 px of the
                // right edge counts.
                if(displayMetrics.widthPixels <= 480)
                {
                    rect.left = rect.right - 100;
                }
                else if(displayMetrics.widthPixels <= 720)
                {
                    rect.left = rect.right - 130;
                }
                else if(displayMetrics.widthPixels <= 1080)
                {
                    rect.left = rect.right - 150;
                }
                else
                {
                    rect.left = rect.right - 200;
                }
                // A fixed top of 45 replaces the view's own top, so the hit area runs from there
                // down to the view's bottom edge.
                rect.top = 45;
                if(focusTouched)
                {
                    if (rect.contains(eventX, eventY)) {
                        setText("");
                    }
                }
                else
                {
                    // The first release only moves focus here; clearing needs a later release once
                    // focusTouched is set.
                    requestFocus();
                    focusTouched = true;
                }
            }
        }
        
        // Normal EditText touch handling still runs for every event, including one that just
        // cleared the text.
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    /**
     * Callback contract for text changes and clears; this class stores it through setListener but
     * calls neither method itself.
     */
    public interface NewEditTextListener {
        public void onTextChanged(Editable s);

        public void onClear();
    }
}
