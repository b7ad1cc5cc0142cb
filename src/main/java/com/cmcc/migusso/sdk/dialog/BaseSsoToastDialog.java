/*
 * Builds, in code, the view for a toast-style dialog: a rounded horizontal strip holding an
 * optional icon and a centered message of at most two lines. Subclasses call buildToastLayout to
 * create the views, and it fills iconView and messageView. Both are null before that call. The
 * icon is preset to the "icon_bind_success" drawable but starts hidden, so a subclass must make it
 * visible to show it.
 */
package com.cmcc.migusso.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.ResourceUtil;

public class BaseSsoToastDialog extends Dialog{
    private Context context;
    protected ImageView iconView;
    protected TextView messageView;

    public BaseSsoToastDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public BaseSsoToastDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Final, and each call returns a new unattached root while replacing both fields.
     */
    protected final View buildToastLayout() {
        LinearLayout mRootView = new LinearLayout(context);	//横向
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootParams.gravity = Gravity.CENTER;
        mRootView.setLayoutParams(rootParams);
        // The 65dp radius is large next to the 55dp minimum height, which gives the strip strongly
        // rounded ends.
        mRootView.setBackgroundDrawable(CommonUtils.getShapeDrawable(context.getResources().getColor(ResourceUtil.getColorId(context, "sso_color_toast_bg")),
                ResUtil.dp2px(context, 65)));
        mRootView.setMinimumHeight(ResUtil.dp2px(context, 55));
        mRootView.setMinimumWidth(ResUtil.dp2px(context, 140));
        // Horizontal padding of 25dp on each side only. Vertical spacing comes from the message's
        // own margins and padding.
        mRootView.setPadding(ResUtil.dp2px(context, 25), 0, ResUtil.dp2px(context, 25), 0);

        iconView = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;
        iconParams.rightMargin = ResUtil.dp2px(context, 10);
        iconView.setLayoutParams(iconParams);
        iconView.setBackgroundResource(ResourceUtil.getDrawableId(context, "icon_bind_success"));
        // Hidden with GONE, so without the icon the message alone is centered and the icon's 10dp
        // right margin takes no space.
        iconView.setVisibility(View.GONE);
        mRootView.addView(iconView);

        messageView = new TextView(context);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.gravity = Gravity.CENTER;
        messageParams.topMargin = ResUtil.dp2px(context, 8);
        messageParams.bottomMargin = ResUtil.dp2px(context, 8);
        messageView.setLayoutParams(messageParams);
        messageView.setGravity(Gravity.CENTER);
        messageView.setMaxLines(2);
        // Two lines at most, each no wider than 161dp. Together with the 25dp side padding, this
        // limits how wide the strip can grow.
        messageView.setMaxWidth(ResUtil.dp2px(context, 161));	//宽度不能大于161dp
        messageView.setIncludeFontPadding(false);
        messageView.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "sso_color_bg")));
        messageView.setTextSize(14);
        // The 8dp margins plus 7dp padding put 15dp above and 15dp below the text, 30dp in total,
        // so a single line can stay within the 55dp minimum height.
        messageView.setPadding(0, ResUtil.dp2px(context, 7), 0, ResUtil.dp2px(context, 7));
        mRootView.addView(messageView);
        return mRootView;
    }
}
