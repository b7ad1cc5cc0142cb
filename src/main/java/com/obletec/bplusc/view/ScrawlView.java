/*
 * Overlay view inflated from scrawl_layout that shows a text label plus one of two pointer images,
 * one above the label and one below it. Touches pass through it because dispatchTouchEvent returns
 * false, so views behind it receive them. Callers move the visible pointer sideways with
 * setLeftMargin and switch to the bottom pointer with toggleImage. setLeftMargin edits whichever
 * image is shown at that moment, so toggle first and then set the margin. setText adds a close
 * icon to the label only when the text is non-empty.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.DrawableLoader;
import com.renvilia.reader.ui.R;

/**
 * 带上下提示图和文字的自定义控件
 */
public class ScrawlView extends RelativeLayout
{

    private Context context = null;

    private ImageView topImage = null;

    private ImageView bottomImage = null;

    private boolean isTopShown = true;

    private int leftMargin = 0;

    private TextView editText = null;

    private Drawable closeIcon = null;

    public ScrawlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.scrawl_layout, this);
        topImage = (ImageView) findViewById(R.id.scrawl_top_cur_img);
        bottomImage = (ImageView) findViewById(R.id.scrawl_bottom_cur_img);
        editText = (TextView) findViewById(R.id.scrawl_edit_text);

        topImage.setVisibility(View.VISIBLE);
        bottomImage.setVisibility(View.GONE);
        // setCompoundDrawables draws a drawable at its own bounds, so the icon is given a fixed
        // square size here. If the loader returns null, no bounds are set and setText later
        // attaches no icon.
        closeIcon = DrawableLoader.getDrawable(R.drawable.scrawl_close_icon);
        editText.setCompoundDrawablePadding(this.getResources().getDimensionPixelSize(R.dimen.obletec_dip_12));
        int width_10 = this.getResources().getDimensionPixelSize(R.dimen.obletec_dip_10);
        if (closeIcon != null)
        {
            closeIcon.setBounds(0, 0, width_10, width_10);
        }
        editText.setBackgroundResource(R.drawable.scrawl_bg);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Because this returns false without calling super, neither this layout nor its children
        // receive the gesture.
        return false;
    }

    /**
     * 切换为下方拉杆提示图
     */
    public final void toggleImage()
    {
        // The flag is cleared before the test, so the else branch always runs: the top image is
        // hidden and the bottom one is shown. No method shown here switches back to the top image.
        isTopShown = false;

        if (isTopShown)
        {
            topImage.setVisibility(View.VISIBLE);
            bottomImage.setVisibility(View.GONE);
        }
        else
        {
            topImage.setVisibility(View.GONE);
            bottomImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置Left 边距值
     * 
     * @param leftMargin 左边距值
     */
    public final void setLeftMargin(int leftMargin)
    {
        this.leftMargin = leftMargin;

        RelativeLayout.LayoutParams showingImag = null;
        // isShown also requires every ancestor to be visible, so while this view is hidden the
        // bottom image's params are the ones changed.
        if (topImage.isShown())
        {
            showingImag = (LayoutParams) topImage.getLayoutParams();
        }
        else
        {
            showingImag = (LayoutParams) bottomImage.getLayoutParams();
        }

        showingImag.leftMargin = this.leftMargin;
    }

    /**
     * 设置文字内容
     * 
     * @param text 文字内容
     */
    public final void setText(String text)
    {
        if (editText != null)
        {
            editText.setText(text);

            if (editText != null)
            {
                String textString = editText.getText().toString();
                // Example: setText("") or setText(null) leaves the text empty, so the icon is
                // removed, while setText("abc") puts closeIcon on the right.
                if (TextUtils.isEmpty(textString))
                {
                    editText.setCompoundDrawables(null, null, null, null);
                }
                else
                {
                    editText.setCompoundDrawables(null, null, closeIcon, null);
                }
            }
        }
    }
}
