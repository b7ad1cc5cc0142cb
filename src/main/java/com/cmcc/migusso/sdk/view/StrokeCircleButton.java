package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.widget.Button;

import com.cmcc.migusso.sdk.util.ResUtil;

/**
 * Button whose background and text colour follow the pressed, disabled and normal states, with
 * rounded corners of radius mRadius.
 */
public class StrokeCircleButton extends Button {
    /**
     * 圆角的半径
     */
    private int mRadius = 0;
    /**
     * 正常状态的背景颜色
     */
    private int mBgNormalColor = Color.BLUE;
    /**
     * 按下状态的背景颜色
     */
    private int mBgPressedColor = 0xffcfcfcf;
    /**
     * 文本正常颜色
     */
    private int mTextNormalColor = Color.WHITE;
    /**
     * 文本按下颜色
     */
    private int mTextPressedColor = 0xffcfcfcf;
    /**
     * 正常状态
     */
    public static int[] mNormalState = new int[0];
    /**
     * 按下状态
     */
    public static int[] mPressState = new int[]{
            android.R.attr.state_pressed,
            android.R.attr.state_enabled,
    };
    /**
     * 不可用状态
     */
    public static int[] mNotEnableState = new int[]{
            -android.R.attr.state_enabled
    };

    public StrokeCircleButton(Context context, int mBgNormalColor) {
        super(context);
        try {
            this.mBgNormalColor = mBgNormalColor;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBgPressedColor = 0xffa4a4a4;
        // The radius must be set before initUI(), because the background shapes copy mRadius when
        // they are built.
        setRadius(ResUtil.dp2px(context, 5.0F));
        initUI();
    }

    private void initUI() {
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
        buildDraweableState();
        buildColorDrawableState();
    }

    /**
     * 构建文本颜色
     */
    private void buildColorDrawableState() {
        // ColorStateList uses the first matching row, so the empty normal state must stay last as
        // the default. Pressed and disabled text share one colour.
        ColorStateList bgColorList = new ColorStateList(
                new int[][]{mPressState, mNotEnableState, mNormalState},
                new int[]{mTextPressedColor, mTextPressedColor, mTextNormalColor});
        this.setTextColor(bgColorList);
    }

    /**
     * 构建背景
     */
    private void buildDraweableState() {
        // All eight values are the same, so each of the four corners gets a circular arc of
        // mRadius.
        float[] outerR = new float[]{mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius};
        StateListDrawable bg = new StateListDrawable();

        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable normal_bg = new ShapeDrawable(rr);
        normal_bg.getPaint().setColor(mBgNormalColor);
        normal_bg.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);

        RoundRectShape rr2 = new RoundRectShape(outerR, null, null);
        ShapeDrawable press_bg = new ShapeDrawable(rr2);
        press_bg.getPaint().setColor(mBgPressedColor);
        press_bg.getPaint().setAntiAlias(true);
        press_bg.getPaint().setStyle(Paint.Style.STROKE);

        // StateListDrawable also picks the first matching state. Pressed only matches while the
        // button is enabled, and the empty normal state must be added last or it would hide the
        // other two.
        bg.addState(mPressState, press_bg);
        bg.addState(mNotEnableState, press_bg);
        bg.addState(mNormalState, normal_bg);
        setBackgroundDrawable(bg);
    }

    /**
     * 设置圆角半径
     *
     * @param radius 半径值
     */
    public void setRadius(int radius) {
        // This only stores the value. The background keeps its old corners until
        // buildDraweableState() runs again, for example through setBgNormalPressedcolor().
        this.mRadius = radius;
    }

    public void setBgNormalPressedcolor(int normalColor, int pressedColor) {
        this.mBgNormalColor = normalColor;
        this.mBgPressedColor = pressedColor;
        buildDraweableState();
    }

    public void setTextNormalPressedcolor(int normalColor, int pressedColor) {
        this.mTextPressedColor = pressedColor;
        this.mTextNormalColor = normalColor;
        buildColorDrawableState();
    }


}
