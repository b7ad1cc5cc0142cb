/*
 * Base for the SDK's code-built dialogs. Each constructor resolves a theme colour from the app id
 * held in MiguUI, then calls the subclass's initView to build the content view. onCreate later
 * installs that view centred on a transparent, untitled window and then asks the subclass to wire
 * its click listeners. Subclasses also get getShapeDrawable as a white rounded background.
 */
package com.cmcc.migusso.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cmcc.migusso.sdk.common.MiguUI;
import com.cmcc.migusso.sdk.util.ResUtil;

public abstract class BaseDialog extends Dialog {
    protected Context mContext;
    protected View view;

    protected int mThemeColor;

    public BaseDialog(Context context) {
        super(context);
        this.mContext = context;
        // The colour must be set before initView, because subclasses read mThemeColor while
        // building views. initView runs inside this constructor, before subclass field
        // initializers, so subclass fields it assigns must have no initializer or they would be
        // reset afterwards.
        loadUIPramasByAppid(MiguUI.getInstance().getAppid());
        view = initView();
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        loadUIPramasByAppid(MiguUI.getInstance().getAppid());
        view = initView();
    }

    protected abstract View initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);// 设置生效

        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        this.setContentView(view);

        // Runs after the content is installed; the views it wires were already created in the
        // constructor.
        setOnclickListener();
    }

    protected abstract void setOnclickListener();

    protected Drawable getShapeDrawable() {

        int radius = ResUtil.dp2px(mContext, 5);
        // RoundRectShape takes an x and a y radius for each of the four corners. Eight equal
        // values give the same 5dp rounding on every corner, and the null inset leaves no inner
        // cutout.
        float[] outerRadii = {radius, radius, radius, radius, radius, radius, radius, radius};

        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.WHITE);
        return shapeDrawable;
    }

    // 根据appid选择主题色
    private void loadUIPramasByAppid(String appid) {
        if (TextUtils.isEmpty(appid)) {
            this.mThemeColor = 0xff888888;
            return;
        }
        // Checks run top to bottom and the first substring match wins. An appid that matches none
        // of them falls through to the colour configured in MiguUI.
        if (appid.contains("206004") || appid.contains("012500") || appid.contains("100000")) {
            this.mThemeColor = 0xff6cb730;
            return;
        }
        if (appid.contains("205004") || appid.contains("012400")) {
            this.mThemeColor = 0xff770266;
            return;
        }
        if (appid.contains("220006") || appid.contains("012100")) {
            this.mThemeColor = 0xfff8235a;
            return;
        }
        if (appid.contains("203005") || appid.contains("012300")) {
            this.mThemeColor = 0xffee9617;
            return;
        }
        if (appid.contains("204001") || appid.contains("012200")) {
            this.mThemeColor = 0xff10bec2;
            return;
        }
        // A configured colour of 0 counts as unset, so both an empty appid and an unconfigured
        // MiguUI end with 0xff888888.
        if (MiguUI.getInstance().getThemeColor() == 0) {
            this.mThemeColor = 0xff888888;
        } else {
            this.mThemeColor = MiguUI.getInstance().getThemeColor();
        }
    }
}
