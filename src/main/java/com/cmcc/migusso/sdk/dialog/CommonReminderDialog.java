/*
 * Single-button notice dialog that shows a title, a message and a confirm button, built in code
 * during the BaseDialog constructor. The text-taking constructors fill in the title and message
 * after super returns, and two of them choose the message alignment from its length. Pressing
 * confirm dismisses the dialog. Unless disabled through the boolean constructor, it also finishes
 * the Activity the dialog was created with.
 */
package com.cmcc.migusso.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migusso.sdk.util.ResUtil;

public class CommonReminderDialog extends BaseDialog {

    private static final int DEFAULT_THEME_COLOR = 0xff333333;
    private static final float ITEM_HEIGHT = 47;

    private static final int DEFAULT_DIVIDE_COLOR = 0xffcccccc;

    private TextView titleTv;
    private TextView msgTv;
    private TextView okTv;

    /**
     * Defaults to true. Its initializer runs after the superclass constructor, which works here
     * because initView never reads or writes it.
     */
    boolean closeActivityFlag = true;

    public CommonReminderDialog(Context context) {
        super(context);
    }

    public CommonReminderDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommonReminderDialog(Context context, String title, String msg) {
        super(context);
        // titleTv and msgTv already exist here, because initView ran inside super(context).
        titleTv.setText(title);
        msgTv.setText(msg);

        // Messages over 16 characters are left-aligned and vertically centred, and shorter ones
        // are fully centred. For example, a 20-character message is placed on the left and a
        // 10-character one in the centre.
        if (msgTv.getText().length() > 16) {
            msgTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            msgTv.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Sets the texts only, so the message keeps the TextView's default alignment.
     */
    public CommonReminderDialog(Context context, String title, String msg, Gravity gravity) {
        super(context);
        titleTv.setText(title);
        msgTv.setText(msg);
    }

    public CommonReminderDialog(Context context, String title, String msg, boolean isFinished) {
        super(context);
        // Passing false keeps the host Activity open after the confirm button is pressed.
        this.closeActivityFlag = isFinished;
        titleTv.setText(title);
        msgTv.setText(msg);


        if (msgTv.getText().length() > 16) {
            msgTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            msgTv.setGravity(Gravity.CENTER);
        }
    }

    @Override
    protected View initView() {

        LinearLayout mainLayout = new LinearLayout(mContext);
        mainLayout.setBackgroundDrawable(getShapeDrawable());

        ViewGroup.LayoutParams mainLeParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLeParams.width = ResUtil.dp2px(mContext, 325f);
        mainLayout.setLayoutParams(mainLeParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        titleTv = new TextView(mContext);
        LinearLayout.LayoutParams titleLeParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, ITEM_HEIGHT));
        titleTv.setLayoutParams(titleLeParams);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextColor(DEFAULT_THEME_COLOR);
        titleTv.setTextSize(17);
        titleTv.setText("");
        // 标题
        TextView view = new TextView(mContext);
        LinearLayout.LayoutParams viewLeParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, 1));
        view.setLayoutParams(viewLeParams);
        view.setBackgroundColor(DEFAULT_DIVIDE_COLOR);
        // 分割线
        msgTv = new TextView(mContext);
        // The message row is ITEM_HEIGHT * 74 / 47 = 47 * 74 / 47 = 74dp tall, with the 15dp
        // horizontal padding set just below.
        LinearLayout.LayoutParams captureLeParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, ITEM_HEIGHT * 74 / 47));
        msgTv.setLayoutParams(captureLeParams);
        msgTv.setTextColor(DEFAULT_THEME_COLOR);
        msgTv.setTextSize(17);
        msgTv.setText("");
        msgTv.setPadding(ResUtil.dp2px(mContext, 15), 0, ResUtil.dp2px(mContext, 15), 0);
        // 内容
        TextView view1 = new TextView(mContext);
        LinearLayout.LayoutParams view1LeParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, 1));
        view1.setLayoutParams(view1LeParams);
        // Only this divider above the confirm button and the button text use the theme colour; the
        // title and the first divider use fixed colours.
        view1.setBackgroundColor(mThemeColor);
        // 分割线2
        okTv = new TextView(mContext);
        LinearLayout.LayoutParams okLeParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, ITEM_HEIGHT));
        okTv.setLayoutParams(okLeParams);
        okTv.setGravity(Gravity.CENTER);
        okTv.setTextColor(mThemeColor);
        okTv.setTextSize(17);
        okTv.setText("确定");
        // 确定

        // 装进layout
        mainLayout.addView(titleTv);
        mainLayout.addView(view);
        mainLayout.addView(msgTv);
        mainLayout.addView(view1);
        // Final order from top to bottom is title, plain divider, message, themed divider, confirm
        // button.
        mainLayout.addView(okTv);

        LinearLayout topLayout = new LinearLayout(mContext);
        topLayout.addView(mainLayout);

        return topLayout;
    }

    @Override
    protected void setOnclickListener() {

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonReminderDialog.this != null && CommonReminderDialog.this.isShowing()) {
                    CommonReminderDialog.this.dismiss();
                }
                // mContext must be an Activity, or the cast throws ClassCastException. finish is
                // skipped when the Activity is already finishing or closeActivityFlag is false.
                if (!((Activity) mContext).isFinishing() && closeActivityFlag)
                    ((Activity) mContext).finish();

            }
        });
    }

}
