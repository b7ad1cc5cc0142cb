/*
 * Displays the load-more hint at the bottom of XListView and serves as the view whose height
 * XListView drags and animates. setVisibleHeight and getVisibleHeight read and write the layout
 * height of the inflated content view, so a height of 0 hides the content while the footer stays
 * in the list. setState maps XListView's state codes to hint strings, and an optional text can
 * replace the chosen string.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.web.R;

/**
 * 上拉加载更多的底部视图
 */
public class XListViewFooter extends LinearLayout
{
    private View contentView;
    private TextView hintText;
    private ImageView loadingImage = null;
    private AnimationDrawable loadingAnimation = null;
    private Context context;

    public XListViewFooter(Context context)
    {
        super(context);
        init(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public final void setState(int state)
    {
        setState(state, null);
    }

    public final void setState(int state, String hint)
    {
        // Each call hides both views first, then shows the hint: the ready hint for state 1, the
        // loading hint for state 2 and the normal hint for any other value. The loading image
        // stays hidden in every state.
        loadingImage.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        if (state == 1)
        {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.xlistview_footer_hint_ready);
        }
        else if (state == 2)
        {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.xlistview_header_hint_loading);
            loadingImage.setVisibility(View.GONE);
        }
        else
        {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.xlistview_footer_hint_normal);
        }

        // A non-null hint replaces the text chosen for the state, as stopLoadMore does for its
        // completion messages.
        if (hint != null)
        {
            hintText.setText(hint);
        }
    }

    public final void setVisibleHeight(int height)
    {
        // Negative heights are ignored, e.g. a damped drag that would give -5 leaves the previous
        // height in place.
        if (height >= 0)
        {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            lp.height = height;
            contentView.setLayoutParams(lp);
        }
    }

    public final int getVisibleHeight()
    {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        return lp.height;
    }

    private void init(Context context)
    {
        this.context = context;
        // The footer layout is added at full width and wrapped height; contentView inside it is
        // the part whose height changes.
        LinearLayout pullRefreshLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(com.renvilia.reader.ui.R.layout.xlistview_footer, null);
        addView(pullRefreshLayout);
        pullRefreshLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = (View) pullRefreshLayout.findViewById(com.renvilia.reader.ui.R.id.xlistview_footer_content);
        loadingImage = (ImageView) pullRefreshLayout.findViewById(com.renvilia.reader.ui.R.id.xlistview_footer_loading_img);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        hintText = (TextView) pullRefreshLayout.findViewById(com.renvilia.reader.ui.R.id.xlistview_footer_hint_textview);
    }

    public final void setHintTextColor(int textColor)
    {

        if (hintText != null)
        {
            hintText.setTextColor(textColor);
        }
    }

}
