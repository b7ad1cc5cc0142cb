/*
 * Builds, entirely in code, the view tree for a confirm dialog: a white card on a transparent
 * root, holding a title, an optional subtitle, an optional "never remind" checkbox, a divider and
 * a row with cancel and confirm buttons. Subclasses call buildDialogLayout to create the views,
 * then work with the protected fields it fills in. Those fields are null until that call. Colors,
 * strings and drawables are found by name through ResourceUtil, so each name used here must exist
 * among the app's resources. The subtitle and checkbox start hidden, and a subclass has to make
 * them visible itself.
 */
package com.cmcc.migusso.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.ResourceUtil;

public class BaseSsoDialog extends Dialog {
    /**
     * Kept apart from Dialog's own context. With a theme id, Dialog's getContext() can return a
     * themed wrapper rather than this object.
     */
    private Context context;
    /**
     * The protected widgets are assigned only inside buildDialogLayout.
     */
    protected CheckBox neverRemindCheckBox;
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView cancelButton;
    protected TextView confirmButton;
    protected View buttonDivider;

    public BaseSsoDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public BaseSsoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Each call creates a new, detached view tree and replaces every protected field. If it is
     * called twice, the fields point into the second tree only.
     */
    protected final View buildDialogLayout() {
        LinearLayout mRootView = new LinearLayout(context);

        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(rootParams);
        // Descendants never receive focus, so the checkbox and buttons cannot be reached by focus
        // navigation. Clicks by touch still reach them.
        mRootView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRootView.setBackgroundColor(Color.TRANSPARENT);
        mRootView.setOrientation(LinearLayout.VERTICAL);

        // The white card is inset 22dp on every side from the full-size transparent root.
        LinearLayout mDialogWindow = new LinearLayout(context);	//白色底
        LinearLayout.LayoutParams windowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        windowParams.setMargins(ResUtil.dp2px(context, 22), ResUtil.dp2px(context, 22), ResUtil.dp2px(context, 22), ResUtil.dp2px(context, 22));
        mDialogWindow.setLayoutParams(windowParams);
        mDialogWindow.setOrientation(LinearLayout.VERTICAL);
        // The corner radius is converted with getContext() rather than the stored context that
        // every other conversion uses.
        mDialogWindow.setBackgroundDrawable(CommonUtils.getShapeDrawable(Color.WHITE, Color.WHITE, 1, ResUtil.dp2px(getContext(), 2f)));
        mRootView.addView(mDialogWindow);

        // The content column adds its own margins of 22dp left and right, 30dp top and 12dp bottom
        // inside the card.
        LinearLayout mContentView = new LinearLayout(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(ResUtil.dp2px(context, 22), ResUtil.dp2px(context, 30), ResUtil.dp2px(context, 22), ResUtil.dp2px(context, 12));
        mContentView.setLayoutParams(contentParams);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mDialogWindow.addView(mContentView);

        titleView = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the title is centered horizontally. The subtitle gets no gravity, so it lines up at
        // the start of the column.
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.bottomMargin = ResUtil.dp2px(context, 8);
        titleView.setLayoutParams(titleParams);
        titleView.setTextSize(16);
        titleView.setIncludeFontPadding(false);
        titleView.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "sso_color_dialog_text_main")));
        mContentView.addView(titleView);

        subtitleView = new TextView(context);
        LinearLayout.LayoutParams subTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subTitleParams.bottomMargin = ResUtil.dp2px(context, 8);
        subtitleView.setLayoutParams(subTitleParams);
        subtitleView.setTextSize(14);
        subtitleView.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "sso_color_dialog_text_secondary")));
        // GONE rather than INVISIBLE, so the hidden subtitle takes no space and the title's 8dp
        // bottom margin is the last gap in the column.
        subtitleView.setVisibility(View.GONE);
        mContentView.addView(subtitleView);

        neverRemindCheckBox = new CheckBox(context);
        LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkboxParams.leftMargin = ResUtil.dp2px(context, 20);
        checkboxParams.bottomMargin = ResUtil.dp2px(context, 10);
        neverRemindCheckBox.setLayoutParams(checkboxParams);
        neverRemindCheckBox.setPadding(ResUtil.dp2px(context, 6), 0, 0, 0);
        neverRemindCheckBox.setText(context.getString(ResourceUtil.getStringId(context, "str_login_never_remind")));
        neverRemindCheckBox.setTextSize(12);
        neverRemindCheckBox.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "sso_color_dialog_text_main")));
        neverRemindCheckBox.setButtonDrawable(ResUtil.getSelectorByIds(context, ResourceUtil.getDrawableId(context, "bg_checkbox"),
                ResourceUtil.getDrawableId(context, "is_checked")));
        neverRemindCheckBox.setVisibility(View.GONE);
        // Added to the card rather than to the content column, so it sits below the text with its
        // own 20dp left margin instead of the 22dp column margin.
        mDialogWindow.addView(neverRemindCheckBox);

        // A 1dp full-width line with 10dp above it, separating the content from the button row.
        View divider1 = new View(context);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dp2px(context, 1f));
        dividerParams.topMargin = ResUtil.dp2px(context, 10);
        divider1.setLayoutParams(dividerParams);
        divider1.setBackgroundColor(context.getResources().getColor(ResourceUtil.getColorId(context, "sso_color_dialog_divider")));
        mDialogWindow.addView(divider1);

        LinearLayout mBottomButtonLayout = new LinearLayout(context);	//横向排列
        // The button row has a fixed height of 50dp, and both buttons fill that height.
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dp2px(context, 50));
        bottomParams.gravity = Gravity.CENTER_VERTICAL;
        mBottomButtonLayout.setLayoutParams(bottomParams);
        mDialogWindow.addView(mBottomButtonLayout);

        cancelButton = new TextView(context);
        // Zero width with weight 1 on both buttons splits the row's free width equally. For a
        // 316dp row less the 1dp divider, each button gets 157.5dp.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonParams.weight = 1;
        cancelButton.setLayoutParams(buttonParams);
        cancelButton.setTextSize(17);
        cancelButton.setClickable(true);
        cancelButton.setGravity(Gravity.CENTER);
        // Cancel takes the sso_color_errtip2 color, while confirm further down takes the main
        // theme color.
        cancelButton.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "sso_color_errtip2")));
        cancelButton.setText(context.getString(ResourceUtil.getStringId(context, "sso_str_dialog_text_cancel")));	//取消
        cancelButton.setBackgroundDrawable(ResUtil.getSelectorByIds(context, ResourceUtil.getColorId(context, "sso_color_dialog_button_bg"),
                ResourceUtil.getColorId(context, "sso_color_dialog_button_pressed")));
        mBottomButtonLayout.addView(cancelButton);

        // Kept as a field, unlike the upper divider, so a subclass can change its visibility
        // together with the buttons.
        buttonDivider = new View(context);
        LinearLayout.LayoutParams dividerParams2 = new LinearLayout.LayoutParams(ResUtil.dp2px(context, 1f), ViewGroup.LayoutParams.MATCH_PARENT);
        buttonDivider.setLayoutParams(dividerParams2);
        buttonDivider.setBackgroundColor(context.getResources().getColor(ResourceUtil.getColorId(context, "sso_color_dialog_divider")));
        mBottomButtonLayout.addView(buttonDivider);

        confirmButton = new TextView(context);
        LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonParams2.weight = 1;
        confirmButton.setLayoutParams(buttonParams2);
        confirmButton.setTextSize(17);
        confirmButton.setClickable(true);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "sso_color_maintheme")));
        confirmButton.setText(context.getString(ResourceUtil.getStringId(context, "sso_str_dialog_text_ok")));	//确定
        confirmButton.setBackgroundDrawable(ResUtil.getSelectorByIds(context, ResourceUtil.getColorId(context, "sso_color_dialog_button_bg"),
                ResourceUtil.getColorId(context, "sso_color_dialog_button_pressed")));
        mBottomButtonLayout.addView(confirmButton);

        // The tree is returned unattached. The caller decides where to place it.
        return mRootView;
    }
}
