/*
 * A Toolbar with its content insets set to zero. When its layout_height is wrap_content and it has
 * base_height or extra_height attributes, it swaps its height on attach for those values.
 * initAttributes decides this from the attributes, and onAttachedToWindow applies it to the layout
 * params.
 */
package com.obletec.uilib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obletec.uilib.R;

public class CMToolBar extends Toolbar {

    private boolean isWrapHeight = false;
    @SuppressWarnings("unused")
    private Context context;
    private int baseHeight;
    private int extraHeight;
    /**
     * Sentinel meaning the height attribute was not given.
     */
    private int unsetHeight = -500;

    public CMToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CMToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public CMToolBar(Context context) {
        this(context, null);
        initAttributes(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;

        // Drops the Toolbar's default start and end insets so child views can reach the bar's
        // edges.
        setContentInsetsAbsolute(0, 0);
        String height = attrs != null ? attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
                "layout_height") : null;
        if (height != null) {
            try {
                int val = Integer.valueOf(height).intValue();
                if (val == LayoutParams.WRAP_CONTENT) {
                    isWrapHeight = true;
                }
            } catch (NumberFormatException e) {
            }
        }
        if (isWrapHeight) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CMToolBar);
            baseHeight = ta.getDimensionPixelSize(R.styleable.CMToolBar_base_height, unsetHeight);
            extraHeight = ta.getDimensionPixelSize(R.styleable.CMToolBar_extra_height, unsetHeight);
            ta.recycle();
            // With neither attribute present, the layout height is left alone.
            if (baseHeight == unsetHeight && extraHeight == unsetHeight) {
                isWrapHeight = false;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isWrapHeight) {
            // 更新CMToolBar自身的高度
            ViewGroup.LayoutParams params = getLayoutParams();
            // base only gives base, extra only gives extra, and both give their sum, e.g. 48 + 2 =
            // 50 px. The starting value is kept only if both were unset, which the flag already
            // rules out.
            int newHeight = params.height;
            if (baseHeight != unsetHeight) {
                newHeight = baseHeight;
            }
            if (extraHeight != unsetHeight) {
                if (baseHeight != unsetHeight) {
                    newHeight += extraHeight;
                } else {
                    newHeight = extraHeight;
                }
            }
            params.height = newHeight;
            setLayoutParams(params);
        }
    }
}
