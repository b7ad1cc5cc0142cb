/*
 * A password input with the text always masked and every compound drawable slot cleared. Each
 * constructor calls initView, which sets PasswordTransformationMethod and then setDrawables.
 * setDrawables caches the display metrics and empties the start, top, end and bottom drawables.
 * Touch, finalize and padding simply defer to EditText.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.EditText;

import com.renvilia.reader.ui.R;

/**   
 * 描述：自定义password输入框   
 */ 
public class EditText5Password extends EditText {
    private final String tag = "EditText4Password";
    private Context context;
    private Drawable icon;
    private DisplayMetrics metrics;
    private boolean fromLoginPage;   
    
    /**
     * Each of the three constructors ends in initView, so every way of creating the view gets the
     * same masking and cleared drawables.
     */
    public EditText5Password(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        initView();
    }   
    
    public EditText5Password(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        
        initView();
    }
    
    public EditText5Password(Context context) {
		super(context);
		this.context = context;
		
		initView();
	}
    
	/**
     * 初始化View
     */
    private void initView() {
    	icon = context.getResources().getDrawable(R.drawable.user_name);
    	icon = null;
    	// PasswordTransformationMethod shows each typed character as a dot; there is no toggle
    	// here to switch it off.
    	setTransformationMethod(PasswordTransformationMethod.getInstance());
    	
        context.getResources().getDrawable(R.drawable.edit_line);  
        setDrawables(icon);  
    }
    
    /**
     * setDrawables
     * 
     * @param drawable
     */
    private void setDrawables(Drawable drawable) {
    	if (drawable == null) {
    		if (length() <= 0) {
        		drawable = null;
        	} else {
        		drawable = icon;
        	}
    	}
    	// The display metrics are re-read on every call, so they reflect the current screen.
    	metrics = this.getResources().getDisplayMetrics();
    	fromLoginPage = false;
    	new StringBuilder("init setdrawable mIsFromLoginPage:").append(fromLoginPage);
    	// All four slots get null here, whatever drawable was worked out above, so the field never
    	// shows an icon.
    	setCompoundDrawables(null, null, null, null);
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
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
