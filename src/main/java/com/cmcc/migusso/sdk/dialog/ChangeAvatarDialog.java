/*
 * Avatar action sheet with a title and three choices: take a photo, pick from the album, or
 * cancel. The whole layout is built in initView, which runs from the BaseDialog constructor.
 * setOnclickListener later makes each choice dismiss the dialog; the first two then call the
 * matching AvatarCallBack method if one is set. The callback is supplied separately through
 * setAvatarCallback and is read at click time, so it can be set any time before a click.
 */
package com.cmcc.migusso.sdk.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migusso.sdk.util.ResUtil;

public class ChangeAvatarDialog extends BaseDialog {

    /**
     * Text colour for the three choice rows; the title and the first divider use the theme colour
     * instead.
     */
    private static final int DEFAULT_THEME_COLOR = 0xff333333;
    /**
     * Row height in dp for the title and each choice, converted with ResUtil.dp2px before use.
     */
    private static final float ITEM_HEIGHT = 47;

    private static final int DEFAULT_DIVIDE_COLOR = 0xffcccccc;
    /**
     * These four views are assigned inside initView during the superclass constructor. They must
     * keep no field initializer, or they would be reset to null afterwards.
     */
    private TextView titleTv;
    private TextView captureTv;
    private TextView chooseTv;
    private TextView cancelTv;

    public ChangeAvatarDialog(Context context) {
        super(context);
    }

    public ChangeAvatarDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected View initView() {

        LinearLayout mainLayout = new LinearLayout(mContext);
        mainLayout.setBackgroundDrawable(getShapeDrawable());

        ViewGroup.LayoutParams mainLeParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Fixes the card width at 325dp. The rows and dividers add up to 4 × 47 + 3 × 1 = 191dp of
        // content.
        mainLeParams.width = ResUtil.dp2px(mContext, 325f);
        mainLayout.setLayoutParams(mainLeParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        titleTv = new TextView(mContext);
        LinearLayout.LayoutParams titleLeParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, ITEM_HEIGHT));
        titleTv.setLayoutParams(titleLeParams);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextColor(mThemeColor);
        titleTv.setTextSize(17);
        titleTv.setText("修改头像");
        // 修改头像
        TextView view = new TextView(mContext);
        // A 1dp TextView serves as a divider. Only this one, under the title, takes the theme
        // colour; the other two use DEFAULT_DIVIDE_COLOR.
        LinearLayout.LayoutParams viewLeParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, 1));
        view.setLayoutParams(viewLeParams);
        view.setBackgroundColor(mThemeColor);
        // 分割线
        captureTv = new TextView(mContext);
        LinearLayout.LayoutParams captureLeParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, ITEM_HEIGHT));
        captureTv.setLayoutParams(captureLeParams);
        captureTv.setGravity(Gravity.CENTER);
        captureTv.setTextColor(DEFAULT_THEME_COLOR);
        captureTv.setTextSize(17);
        captureTv.setText("拍照");
        // 拍照
        TextView view1 = new TextView(mContext);
        LinearLayout.LayoutParams view1LeParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, 1));
        view1.setLayoutParams(view1LeParams);
        view1.setBackgroundColor(DEFAULT_DIVIDE_COLOR);
        // 分割线2
        chooseTv = new TextView(mContext);
        LinearLayout.LayoutParams chooseLeParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, ITEM_HEIGHT));
        chooseTv.setLayoutParams(chooseLeParams);
        chooseTv.setGravity(Gravity.CENTER);
        chooseTv.setTextColor(DEFAULT_THEME_COLOR);
        chooseTv.setTextSize(17);
        chooseTv.setText("从相册中选择");
        // 从相册中选择
        TextView view2 = new TextView(mContext);
        LinearLayout.LayoutParams view2LeParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, 1));
        view2.setLayoutParams(view2LeParams);
        view2.setBackgroundColor(DEFAULT_DIVIDE_COLOR);
        // 分割线3
        cancelTv = new TextView(mContext);
        LinearLayout.LayoutParams cancelLeParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, ITEM_HEIGHT));
        cancelTv.setLayoutParams(cancelLeParams);
        cancelTv.setGravity(Gravity.CENTER);
        cancelTv.setTextColor(DEFAULT_THEME_COLOR);
        cancelTv.setTextSize(17);
        cancelTv.setText("取消");
        // 取消

        // 装进layout
        mainLayout.addView(titleTv);
        mainLayout.addView(view);
        mainLayout.addView(captureTv);
        mainLayout.addView(view1);
        mainLayout.addView(chooseTv);
        mainLayout.addView(view2);
        mainLayout.addView(cancelTv);

        // The card is nested in an outer layout that becomes the content view, so its 325dp width
        // is applied as the card's layout params inside that parent.
        LinearLayout topLayout = new LinearLayout(mContext);
        topLayout.addView(mainLayout);

        return topLayout;
    }

    /**
     * Package-private and null until setAvatarCallback is called. With no callback, a click only
     * dismisses the dialog.
     */
    AvatarCallBack callback;

    public void setAvatarCallback(AvatarCallBack callback) {
        this.callback = callback;
    }

    @Override
    protected void setOnclickListener() {
        captureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and only if it is still showing, before takePhoto
                // is invoked.
                if (ChangeAvatarDialog.this != null && ChangeAvatarDialog.this.isShowing()) {
                    ChangeAvatarDialog.this.dismiss();
                }
                if (callback != null)
                    callback.takePhoto();
            }
        });
        chooseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChangeAvatarDialog.this != null && ChangeAvatarDialog.this.isShowing()) {
                    ChangeAvatarDialog.this.dismiss();
                }

                if (callback != null)
                    callback.choosePic();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel only closes the sheet and notifies no callback.
                if (ChangeAvatarDialog.this != null && ChangeAvatarDialog.this.isShowing()) {
                    ChangeAvatarDialog.this.dismiss();
                }

            }
        });
    }

    /**
     * Host-supplied handler for the two avatar sources. Each click invokes at most one of these
     * methods, after the dialog has dismissed itself.
     */
    public interface AvatarCallBack {
        public void takePhoto();

        public void choosePic();
    }

}
