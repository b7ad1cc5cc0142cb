/*
 * Provides an EditText that shows a left icon and a delete icon on the right, sized by screen
 * width, and empties itself when a touch is released near its right end. init loads the icons,
 * attaches a RegisterEditTextWatcher and a RegisterEditFocusListener, each handed this view, and
 * installs the delete icon at once. setDrawables scales each icon inline and stores
 * displayMetrics, which onTouchEvent then reads to size its hit strip. The first release only
 * requests focus; later releases inside the strip clear the text.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.R;

public class RegisterEditTextWithDel extends EditText 
{
    private final String TAG = "RegisterEditTextWithDel";
    /**
     * When true, setDrawables called with a null right icon shows none even if the field holds
     * text.
     */
    private boolean hidesDelete = false;
    Drawable deleteIcon;
    Drawable leftIcon;
    private Drawable lineIcon;

    private Context context;

    RegisterEditTextListener listener;
    
    private DisplayMetrics displayMetrics;
    
    View.OnFocusChangeListener focusListener = new RegisterEditFocusListener(this);
    
    boolean focusTouched;

    public RegisterEditTextWithDel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();

    }

    public RegisterEditTextWithDel(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        init();

    }

    private void init()
    {
        deleteIcon = context.getResources().getDrawable(R.drawable.edit_text_del_icon);
        leftIcon = context.getResources().getDrawable(R.drawable.user_name);
        lineIcon = context.getResources().getDrawable(R.drawable.edit_line);
        addTextChangedListener(new RegisterEditTextWatcher(this));
        // Passing deleteIcon explicitly skips the length check, so the icon is shown on the empty
        // field at construction; the null left argument also clears leftIcon.
        setDrawables(null, deleteIcon);
        setOnFocusChangeListener(focusListener);
    }
    
    /**
     * The result comes straight from StringUtils2.isEmpty applied to the trimmed text.
     */
    protected final boolean hasContent()
    {
        return StringUtils2.isEmpty(this==null?"":getText().toString().trim());
        
    }
    
    public final void resetDrawables()
    {
        setCompoundDrawables(leftIcon, null, null, null);
    }
    
    public final void setDrawables(Drawable leftIcon, Drawable rightIcon)
    {
        if(rightIcon == null)
        {
            if(length() > 0 && !hidesDelete)
            {
                rightIcon = deleteIcon;  
            }
            else
            {
                rightIcon = null;
            }
        }
        
        this.leftIcon = leftIcon;
        
        displayMetrics = getResources().getDisplayMetrics();
        // The bands here are: up to 320 halves, under 720 takes two thirds, 720 to 800 keeps the
        // intrinsic size, above 800 takes three halves, and exactly 1440 then overrides to double;
        // a 60 px icon is 90 at 1080 and at 1400 but 120 at 1440.
        if (rightIcon != null)
        {                
            if(displayMetrics.widthPixels <= 320)
            {
                rightIcon.setBounds(0, 0, 
                        rightIcon.getIntrinsicWidth() / 2, 
                        rightIcon.getIntrinsicHeight() / 2);
            }
            else if(displayMetrics.widthPixels < 720)
            {
                rightIcon.setBounds(0, 0, rightIcon
                        .getIntrinsicWidth() * 2 / 3,
                        rightIcon.getIntrinsicHeight() * 2 / 3);
            }
            else if(displayMetrics.widthPixels > 800)
            {
                rightIcon.setBounds(0, 0, rightIcon
                        .getIntrinsicWidth() * 3 / 2,
                        rightIcon.getIntrinsicHeight() * 3 / 2);
            }
            else
            {
                rightIcon.setBounds(0, 0, rightIcon
                        .getIntrinsicWidth(),
                        rightIcon.getIntrinsicHeight());
            }
            
            // Runs after the ladder above, so only at exactly 1440 are the 3/2 bounds replaced;
            // every other width above 800 stays at 3/2.
            if(displayMetrics.widthPixels == 1440)
            {
                rightIcon.setBounds(0, 0, rightIcon
                        .getIntrinsicWidth() * 2,
                        rightIcon.getIntrinsicHeight() * 2);
            }
        }
        
        // The left icon goes through the same bands, including the 1440 override.
        if (leftIcon != null)
        {
                
                if(displayMetrics.widthPixels <= 320)
                {
                    leftIcon.setBounds(0, 0, 
                            leftIcon.getIntrinsicWidth() / 2, 
                            leftIcon.getIntrinsicHeight() / 2);
                }
                else if(displayMetrics.widthPixels < 720)
                {
                    leftIcon.setBounds(0, 0, leftIcon
                            .getIntrinsicWidth() * 2 / 3,
                            leftIcon.getIntrinsicHeight() * 2 / 3);
                }
                else if(displayMetrics.widthPixels > 800)
                {
                    leftIcon.setBounds(0, 0, leftIcon
                            .getIntrinsicWidth() * 3 / 2,
                            leftIcon.getIntrinsicHeight() * 3 / 2);
                }
                else
                {
                    leftIcon.setBounds(0, 0, leftIcon
                            .getIntrinsicWidth(),
                            leftIcon.getIntrinsicHeight());
                }
                if(displayMetrics.widthPixels == 1440)
                {
                    leftIcon.setBounds(0, 0, leftIcon
                            .getIntrinsicWidth() * 2,
                            leftIcon.getIntrinsicHeight() * 2);
                }
        }
        
        setCompoundDrawables(leftIcon, null, rightIcon, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (deleteIcon != null)
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                int eventX = (int) event.getRawX();
                int eventY = (int) event.getRawY();
                StringBuilder sb = new StringBuilder("eventX = ");
                sb.append(eventX).append("; eventY = ").append(eventY);
                Rect rect = new Rect();
                getGlobalVisibleRect(rect);
                // Same strip widths as the ladder by screen width, 100 to 200 px; a 720 px screen
                // gives 130.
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
                // down to the bottom edge.
                rect.top = 45;
                // A release inside the strip clears the text only once focusTouched is set; before
                // that the release just requests focus.
                if(focusTouched)
                {
                    if (rect.contains(eventX, eventY))
                    {
                        setText("");
                    }
                }
                else
                {
                    requestFocus();
                    focusTouched = true;
                }
            }
        }
        
        // Normal EditText touch handling still runs after the check.
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom)
    {
        super.setPadding(left, top, right, bottom);
    }

    /**
     * Declares no methods; the listener field has this type but is never invoked in this class.
     */
    public interface RegisterEditTextListener
    {
    }
}
