/*
 * Base toolbar that removes the content insets. When its XML height is wrap_content, it replaces
 * that height with its own top and bottom heights. Each constructor runs initAttributes to read
 * the flags, and onAttachedToWindow applies the height once layout params exist.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.renvilia.reader.ui.R;

/**
 * Base toolbar.
 */
public class CMToolBar extends Toolbar {
    
    private Context context = null;
    private int topHeight;
    private int bottomHeight;
    private boolean wrapContentHeight = false;
    /**
     * Sentinel for an absent attribute, used as the default passed to getDimensionPixelSize.
     */
    private int defaultHeight = -500;

    public CMToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);        
        initAttributes(context, attrs);
    }
    
    public CMToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CMToolBar(Context context) {
        this(context, null);
        initAttributes(context, null);
    }
    
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        
        // the title bar lays its own views out edge to edge
        setContentInsetsAbsolute(0, 0);
        
        // The raw value is compared as an integer with WRAP_CONTENT (-2). Dimension strings and
        // null attrs throw NumberFormatException and leave the flag false.
        String height = attrs != null ? attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height") : null;
        try {
            if (Integer.valueOf(height).intValue() == LayoutParams.WRAP_CONTENT) {
                wrapContentHeight = true;
            }
        } catch (NumberFormatException e) {
        }
        
        // 按目前CMToolBar的设计：只有layout_height等于LayoutParams.WRAP_CONTENT，才取值topHeight和bottomHeight
        if (wrapContentHeight) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CMToolBar);
            topHeight = array.getDimensionPixelSize(0, defaultHeight);
            bottomHeight = array.getDimensionPixelSize(1, defaultHeight);
            array.recycle();
            
            // 如果topHeight和bottomHeight都没有设定则提供默认高度
            if (topHeight == defaultHeight && bottomHeight == defaultHeight) {
                wrapContentHeight = false;
            }
        }
    }
    
    @Override
    protected  void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        // initAttributes clears the flag when neither height is set, so at least one of them
        // replaces params.height here. Example: top 40 px and bottom 8 px give 48; only bottom 8
        // gives 8; only top 40 gives 40.
        if (wrapContentHeight) {
            ViewGroup.LayoutParams params = getLayoutParams();
            int height = params.height;
            
            if (topHeight != defaultHeight) {
                height = topHeight;
            }
            
            if (bottomHeight != defaultHeight) {
                if (topHeight != defaultHeight) {
                    height += bottomHeight;
                } else {
                    height = bottomHeight;
                }
            }
            
            params.height = height;
            setLayoutParams(params);
        }
    }    
}
