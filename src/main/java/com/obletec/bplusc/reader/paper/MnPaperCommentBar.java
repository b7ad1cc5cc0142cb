/*
 * Bar layout that finds its comment text view and share image view by id and lets callers attach
 * click listeners to them. A view inflated from XML gets its children only after the constructor
 * runs, so onFinishInflate repeats the lookup that two of the constructors already try.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

public class MnPaperCommentBar extends RelativeLayout {

    // 评论按钮
    private TextView commentView;

    // 分享
    private ImageView shareView;

    public MnPaperCommentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public MnPaperCommentBar(Context context) {
        super(context);
        bindViews();
    }

    public MnPaperCommentBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void bindViews() {
        commentView = (TextView) this.findViewById(R.id.comment);
        shareView = (ImageView) this.findViewById(R.id.share);
    }

    /** What a tap on the comment button does. */
    public final void setCommentClickListener(OnClickListener listener) {
        // The view is null when its id was not found or binding has not run yet; the listener is
        // then dropped, not kept for later.
        if (commentView != null) {
            commentView.setOnClickListener(listener);
        }
    }

    /** What a tap on the share button does. */
    public final void setShareClickListener(OnClickListener listener) {
        if (shareView != null) {
            shareView.setOnClickListener(listener);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }
}
