/*
 * Builds the reader's display settings panel from R.layout.reader_display_setting_layout. It
 * covers font size stepping, five theme swatches, five page-flip modes, an eye-protection
 * checkbox, and entries for auto flip, line spacing and more settings. Initial states come from
 * AppPreferences, while user actions go to separate listener classes that each hold this view.
 * Package-level static helpers let those listeners reach the private theme selection and the
 * overlay permission dialog. On Android M and later, eye protection is switched off whenever
 * overlay permission is missing, and applyThemeColors restyles the panel and its nested light
 * settings view for night or day.
 */
package com.obletec.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.R;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.stat.EventTracker;

/**
 * <p>Description: 阅读器显示设置菜单</p>
 */
public class ReaderDisplaySettingView extends RelativeLayout {
    /**
     * Static, so it is shared by every instance; it is neither read nor written in this class.
     */
    public static boolean permissionRequested = false;
    
    private ImageView dividerLine;

    /**
     * Package-visible so the static helpers can read resources through it; release sets it to
     * null.
     */
    Context context;
    
    /**
     * Set through setListener and cleared by release; it is not read in this class itself.
     */
    protected DisplaySettingListener listener;
    
    /** 阅读器字号*/
    private TextView fontSizeText;

    /** 字体设置*/
    private TextView fontSettingText;

    /** 减小字号*/
    private ImageView decreaseFontButton;

    /** 增大字号*/
    private ImageView increaseFontButton;

    /** 白色主题*/
    private ThemeItem themeWhite;

    /** 绿色主题*/
    private ThemeItem themeGreen;

    /** 羊皮纸主题*/
    private ThemeItem themeSheepskin;

    /** 粉色主题*/
    private ThemeItem themePink;

    /** 草绿色主题*/
    private ThemeItem themeGrassy;
    
    /** 平滑翻页按钮*/
    private RadioButton flipSlide;

    /** 仿真翻页按钮*/
    private RadioButton flipStimulate;
    
    /**浏览模式翻页按钮*/
    private RadioButton flipBrowse;

    /** 平移翻页按钮*/
    private RadioButton flipTranslate;

    /** 不翻页按钮*/
    private RadioButton flipNone;

    /** 翻页模式选择组*/
    private RadioGroup flipGroup;
    
    /** 弹出权限设置对话框*/
    com.obletec.uilib.dialog.ReaderAlertDialog permissionDialog = null;
    
    /** 护眼模式长按监听 */ 
    private OnLongClickListener eyeProtectLongClickListener = new EyeProtectLongClickListener(this);
    
    /**
     * Its checked state mirrors AppPreferences.isEyeProtectionTheme after initViews and
     * refreshOverlayPermission, and it picks the label color in applyThemeColors.
     */
    CheckBox eyeProtectCheckBox;
    
    TextView eyeProtectText;
    
    private View eyeProtectLayout;
    

    /** 自动翻页*/
    private ImageView autoFlipIcon;
    
    private TextView autoFlipText;
    
    private View autoFlipLayout;
    
    /** 自动翻页新标记 */
    View autoFlipHint;
    
    private ImageView lineSpaceIcon;
    
    private TextView lineSpaceText;
    
    private View lineSpaceLayout;
    
    /** 更多设置 */ 
    private ImageView moreIcon;
    
    private TextView moreText;
    
    private View moreLayout;
    
    /**
     * Built in field initializers so they exist before initViews attaches them; themeClickListener
     * and fontSizeClickListener each serve several views that carry different ReaderAction tags.
     */
    private OnClickListener eyeProtectClickListener = new EyeProtectClickListener(this);
    
    private OnClickListener fontSizeClickListener = new FontSizeClickListener(this);

    private OnClickListener themeClickListener = new ThemeClickListener(this);
    
    /**
     * 以当前界面检查悬浮窗权限
     */
    static void checkOverlayPermission(ReaderDisplaySettingView view) {
        ActivityStack.getInstance();
        // The request is made against whichever activity ActivityStack reports as current, and its
        // result goes to an OverlayPermissionCallback holding this view.
        PermissionHelper.requestPermission(ActivityStack.getCurrentActivity(), new OverlayPermissionCallback(view));
    }

    /**
     * 弹出悬浮窗权限设置对话框
     */
    static void showOverlayPermissionDialog(ReaderDisplaySettingView view, Activity activity) {
        // Created lazily and kept in permissionDialog, so later calls reuse the same instance for
        // this view.
        if (view.permissionDialog == null) {
            view.permissionDialog = new com.obletec.uilib.dialog.ReaderAlertDialog(activity, (byte) 0);
        }
        // While the dialog is already showing, nothing is reconfigured and no second tracking
        // event is sent.
        if (!view.permissionDialog.isShowing()) {
            view.permissionDialog.setTitleRes(R.string.permission_dialog_title);
            String message = view.context.getResources().getString(R.string.permission_dialog_message);
            String permissionName = view.context.getResources()
                    .getString(R.string.permission_dialog_message_alert_permission);
            // The permission name is inserted into the message with String.format, so the message
            // resource needs a matching format specifier.
            view.permissionDialog.setMessage(String.format(message, permissionName));
            // Confirm, cancel and back each get their own listener bound to this view; only the
            // confirm listener also holds the activity.
            view.permissionDialog.setPositiveButton(R.string.permission_dialog_positive_button,
                    new PermissionConfirmListener(view, activity))
                    .setNegativeButton(R.string.permission_dialog_negative_button,
                            new PermissionCancelListener(view));
            view.permissionDialog.setBackListener(new PermissionDismissListener(view));
            view.permissionDialog.show();
            // One tracking event is sent for each time the dialog is actually shown.
            EventTracker.onEvent(view.context, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW");
        }
    }

    static void selectThemeItem(ReaderDisplaySettingView view, ReaderAction action) {
        // Static bridge so listener classes in the package can reach the private
        // updateThemeSelection.
        view.updateThemeSelection(action);
    }
    
    public ReaderDisplaySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors store the context before initViews, which resolves colors and strings
        // through it.
        this.context = context;
        initViews();
    }
    
    public ReaderDisplaySettingView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Inflates into this view itself, so every lookup below searches the panel's own children.
        LayoutInflater.from(context).inflate(R.layout.reader_display_setting_layout, this);
        
        eyeProtectCheckBox = (CheckBox)findViewById(R.id.reader_display_setting_eye_protect_cb);
        eyeProtectText = (TextView)findViewById(R.id.reader_display_setting_eye_protect_tv);
        eyeProtectLayout = findViewById(R.id.reader_display_setting_eye_protect_layout);
        
        autoFlipIcon = (ImageView)findViewById(R.id.reader_display_setting_auto_flip_iv);
        autoFlipText = (TextView)findViewById(R.id.reader_display_setting_auto_flip_tv);
        autoFlipLayout = findViewById(R.id.reader_display_setting_auto_flip_layout);
        autoFlipHint = findViewById(R.id.reader_display_setting_auto_flip_hint_iv);
        
        
        lineSpaceIcon = (ImageView)findViewById(R.id.reader_display_setting_line_space_iv);
        lineSpaceText = (TextView)findViewById(R.id.reader_display_setting_line_space_tv);
        lineSpaceLayout = findViewById(R.id.reader_display_setting_line_space_layout);
        
        moreIcon = (ImageView)findViewById(R.id.reader_display_setting_more_iv);
        moreText = (TextView)findViewById(R.id.reader_display_setting_more_tv);
        moreLayout = findViewById(R.id.reader_display_setting_more_layout);
        
        themeWhite = (ThemeItem)findViewById(R.id.reader_display_setting_theme_white);
        // Indices 0 to 4 follow the cases in selectTheme, so selectTheme(n) marks the swatch given
        // index n here.
        themeWhite.setThemeIndex(0);
        themeGreen = (ThemeItem)findViewById(R.id.reader_display_setting_theme_green);
        themeGreen.setThemeIndex(1);
        themeSheepskin = (ThemeItem)findViewById(R.id.reader_display_setting_theme_sheepskin);
        themeSheepskin.setThemeIndex(2);
        themePink = (ThemeItem)findViewById(R.id.reader_display_setting_theme_pink);
        themePink.setThemeIndex(3);
        themeGrassy = (ThemeItem)findViewById(R.id.reader_display_setting_theme_grassy);
        themeGrassy.setThemeIndex(4);
        
        // These tags let themeClickListener and updateThemeSelection tell the five swatches apart.
        themeWhite.setTag(ReaderAction.THEMEWHITE);
        themeGreen.setTag(ReaderAction.THEMEGREEN);
        themeSheepskin.setTag(ReaderAction.THEMESHEEPSKIN);
        themePink.setTag(ReaderAction.THEMEPINK);
        themeGrassy.setTag(ReaderAction.THEMEGRASSY);
        
        themeWhite.setOnClickListener(themeClickListener);
        themeGreen.setOnClickListener(themeClickListener);
        themeSheepskin.setOnClickListener(themeClickListener);
        themePink.setOnClickListener(themeClickListener);
        themeGrassy.setOnClickListener(themeClickListener);
        
        // On Android M and later, a missing overlay permission forces the eye-protection
        // preference off before the checkbox reads it, so the box starts unchecked without the
        // permission. Earlier versions skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = Settings.canDrawOverlays(context);
            if (!hasPermission) {
                AppPreferences.setEyeProtectionTheme(false);
            }
        }
        
        eyeProtectCheckBox.setChecked(AppPreferences.isEyeProtectionTheme());
        
        eyeProtectLayout.setOnClickListener(eyeProtectClickListener);
        eyeProtectText.setOnClickListener(eyeProtectClickListener);
        // The checked listener is attached only after setChecked above, so restoring the initial
        // state does not trigger it.
        eyeProtectCheckBox.setOnCheckedChangeListener(new EyeProtectCheckedListener(this));
        // Long presses on the layout and on the checkbox share one listener, just as plain clicks
        // on the layout and the label share another.
        eyeProtectLayout.setOnLongClickListener(eyeProtectLongClickListener);
        eyeProtectCheckBox.setOnLongClickListener(eyeProtectLongClickListener);
        
        autoFlipLayout.setOnClickListener(new AutoFlipClickListener(this));
        // The hint is made visible only while the auto-play preference is false; otherwise it
        // keeps its visibility from the layout.
        if (!AppPreferences.isAutoPlayNewSwitch()) {
            autoFlipHint.setVisibility(View.VISIBLE);
        }
        
        lineSpaceLayout.setOnClickListener(new LineSpaceClickListener(this));
        moreLayout.setOnClickListener(new MoreSettingsClickListener(this));
        
        
        fontSizeText = (TextView)findViewById(R.id.reader_font_size);
        // Shows the stored font size as text by concatenating it with an empty string.
        fontSizeText.setText("" + AppPreferences.getSettingFontSize());
        
        decreaseFontButton =
            (ImageView)findViewById(R.id.reader_decrease_font);
        increaseFontButton =
            (ImageView)findViewById(R.id.reader_increase_font);
        // Both font buttons share fontSizeClickListener and differ only by these tags.
        decreaseFontButton.setTag(ReaderAction.DECREASEBUTTON);
        increaseFontButton.setTag(ReaderAction.INCREASEBUTTON);

        decreaseFontButton.setOnClickListener(fontSizeClickListener);
        increaseFontButton.setOnClickListener(fontSizeClickListener);

        fontSettingText = (TextView)findViewById(R.id.txt_font_setting);
        fontSettingText.setOnClickListener(new FontSettingClickListener(this));

        flipSlide =
            (RadioButton)findViewById(R.id.reader_display_setting_flip_slide);
        flipStimulate =
            (RadioButton)findViewById(R.id.reader_display_setting_flip_stimulate);
        flipTranslate =
            (RadioButton)findViewById(R.id.reader_display_setting_flip_translate);
        flipBrowse = 
            (RadioButton)findViewById(R.id.reader_display_setting_flip_browse);
        flipNone =
            (RadioButton)findViewById(R.id.reader_display_setting_flip_none);

        flipSlide.setTag(ReaderAction.FLIPSMOOTH);
        flipStimulate.setTag(ReaderAction.FLIPSIMULATE);
        flipTranslate.setTag(ReaderAction.FLIPTRANSLATE);
        flipBrowse.setTag(ReaderAction.FLIP_BROWSE);
        flipNone.setTag(ReaderAction.FLIPNONE);
        
        // Maps the stored mode to a button: 2 slide, 1 simulate, 3 translate, 4 browse, 0 none.
        // Any other value checks none of them here.
        int flipMode = AppPreferences.getFlippingMode();
        if (flipMode == 2) {
            flipSlide.setChecked(true);
        } else if (flipMode == 1) {
            flipStimulate.setChecked(true);
        } else if (flipMode == 3) {
            flipTranslate.setChecked(true);
        } else if (flipMode == 4) {
            flipBrowse.setChecked(true);
        } else if (flipMode == 0) {
            flipNone.setChecked(true);
        }
        
        flipGroup =
            (RadioGroup)findViewById(R.id.reader_display_setting_flip_rg);
        // The group listener is attached after the initial check above, so restoring the saved
        // mode does not report a change.
        flipGroup.setOnCheckedChangeListener(new FlipModeCheckedListener(this));
        
       
        // Found just before applyThemeColors, which sets its background.
        dividerLine = (ImageView) findViewById(R.id.reader_setting_divider_line_iv);
        // Styling runs only once every view has been found, because applyThemeColors dereferences
        // many of these fields.
        applyThemeColors();
    }
    
    /**
     * Clears all five swatches first, then selects the one matching action; a non-theme action
     * leaves every swatch unselected. Example: THEMEPINK unselects the other four and selects
     * themePink.
     */
    private void updateThemeSelection(final ReaderAction action) {
        themeWhite.setSelectedState(false);
        themeGreen.setSelectedState(false);
        themeSheepskin.setSelectedState(false);
        themePink.setSelectedState(false);
        themeGrassy.setSelectedState(false);
        switch (action) {
        case THEMEWHITE:
            themeWhite.setSelectedState(true);
            break;
        case THEMEGREEN:
            themeGreen.setSelectedState(true);
            break;
        case THEMESHEEPSKIN:
            themeSheepskin.setSelectedState(true);
            break;
        case THEMEPINK:
            themePink.setSelectedState(true);
            break;
        case THEMEGRASSY:
            themeGrassy.setSelectedState(true);
            break;
        default:
            break;
        }
    }
    
    /**
     * Maps an index from 0 to 4 to its theme action; for example, 2 selects themeSheepskin.
     * Outside that range it returns without clearing the current selection.
     */
    public final void selectTheme(final int index) {
        switch (index) {
        case 0:
            updateThemeSelection(ReaderAction.THEMEWHITE);
            break;
        case 1:
            updateThemeSelection(ReaderAction.THEMEGREEN);
            break;
        case 2:
            updateThemeSelection(ReaderAction.THEMESHEEPSKIN);
            break;
        case 3:
            updateThemeSelection(ReaderAction.THEMEPINK);
            break;
        case 4:
            updateThemeSelection(ReaderAction.THEMEGRASSY);
            break;
        default:
            break;
        }
    }
    
    public final void setListener(final DisplaySettingListener listener) {
        this.listener = listener;
    }
    
    /**
     * Clears the listener and context, then resets the backgrounds of the font buttons and
     * swatches before dropping them. applyThemeColors must not run afterwards, since it reads the
     * context and swatches.
     */
    public final void release() {
        listener = null;
        context = null;
        if (decreaseFontButton != null) {
            decreaseFontButton.setBackgroundDrawable(null);
            decreaseFontButton = null;
        }
        
        if (increaseFontButton != null) {
            increaseFontButton.setBackgroundDrawable(null);
            increaseFontButton = null;
        }
        
        if (themeWhite != null) {
            themeWhite.setBackgroundDrawable(null);
            themeWhite = null;
        }

        if (themeGreen != null) {
            themeGreen.setBackgroundDrawable(null);
            themeGreen = null;
        }

        if (themeSheepskin != null) {
            themeSheepskin.setBackgroundDrawable(null);
            themeSheepskin = null;
        }

        if (themePink != null) {
            themePink.setBackgroundDrawable(null);
            themePink = null;
        }
        
        if (themeGrassy != null) {
            themeGrassy.setBackgroundDrawable(null);
            themeGrassy = null;
        }
        
        // Empties the panel itself, so the inflated hierarchy is detached.
        removeAllViews();
        setBackgroundDrawable(null);
    }
    
    public final void refreshOverlayPermission() {
        // Repeats the permission check from initViews so the checkbox follows the current overlay
        // grant. Unlike during initViews, the checked listener is attached now, so a change of
        // state here reaches EyeProtectCheckedListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = Settings.canDrawOverlays(context);
            if (!hasPermission) {
                AppPreferences.setEyeProtectionTheme(false);
            }
        }
        // 重新设置护眼模式选择框
        eyeProtectCheckBox.setChecked(AppPreferences.isEyeProtectionTheme());
    }
    
    public static void reserved() {
        
    }
    
    /**
     * Enables or disables only the button named by action and refreshes the shown size from
     * preferences. Any other action changes nothing, not even the size text.
     */
    public final void setFontButtonEnabled(final ReaderAction action, final boolean isEnabled) {
        switch (action) {
        case INCREASEBUTTON:
            increaseFontButton.setEnabled(isEnabled);
            fontSizeText.setText("" + AppPreferences.getSettingFontSize());
            break;

        case DECREASEBUTTON:
            decreaseFontButton.setEnabled(isEnabled);
            fontSizeText.setText("" + AppPreferences.getSettingFontSize());
            break;
        default:            
            break;
        }
    }

    public static void reservedHook() {
        
    }
    
    /**
     * 应用主题
     */
    public final void applyThemeColors() {
        ((ReaderLightSettingView)findViewById(R.id.light_setting_layout)).updateTheme();
        // The nested light settings view is updated first, then each swatch recolors itself; both
        // happen regardless of the branch below.
        themeWhite.refreshColors();
        themeGreen.refreshColors();
        themeSheepskin.refreshColors();
        themePink.refreshColors();
        themeGrassy.refreshColors();
        
        // The night and day branches set the same views, so a view styled in one branch needs its
        // counterpart in the other to switch back.
        if (AppPreferences.isNightTheme()) { // 夜间模式
        	setBackgroundResource(R.color.reader_menu_night_bg_color);
            fontSizeText.setTextColor(context.getResources().getColor(R.color.reader_menu_night_blue_color));
            decreaseFontButton.setImageResource(R.drawable.reader_menu_setting_decrease_font_night);
            increaseFontButton.setImageResource(R.drawable.reader_menu_setting_increase_font_night);

            fontSettingText.setBackgroundResource(R.drawable.reader_menu_setting_font_bg_night);
            fontSettingText.setTextColor(context.getResources().getColor(R.color.reader_menu_night_font_color));

            // Slide gets the left-arc background, none the right-arc one, and the three buttons in
            // between the middle one.
            flipSlide.setBackgroundResource(R.drawable.reader_menu_setting_flip_mode_left_arc_bg_night);
            flipSlide.setTextColor(context.getResources().getColorStateList(R.color.page_mode_text_color_night));
            flipStimulate.setBackgroundResource(R.drawable.reader_menu_setting_flip_mode_middle_bg_night);
            flipStimulate.setTextColor(context.getResources().getColorStateList(R.color.page_mode_text_color_night));
            flipTranslate.setBackgroundResource(R.drawable.reader_menu_setting_flip_mode_middle_bg_night);
            flipTranslate.setTextColor(context.getResources().getColorStateList(R.color.page_mode_text_color_night));
            flipBrowse.setBackgroundResource(R.drawable.reader_menu_setting_flip_mode_middle_bg_night);
            flipBrowse.setTextColor(context.getResources().getColorStateList(R.color.page_mode_text_color_night));
            flipNone.setBackgroundResource(R.drawable.reader_menu_setting_flip_mode_right_arc_bg_night);
            flipNone.setTextColor(context.getResources().getColorStateList(R.color.page_mode_text_color_night));
            dividerLine.setBackgroundResource(R.color.reader_menu_night_dark_color);
            
            eyeProtectCheckBox.setBackgroundResource(R.drawable.reader_menu_setting_eye_protect_bg_night);
            // The label color is read from the checkbox at call time, e.g. checked gives the night
            // blue color; it stays as set until applyThemeColors runs again.
            eyeProtectText.setTextColor(context.getResources().getColor(eyeProtectCheckBox.isChecked() ? 
                    R.color.reader_menu_night_blue_color : R.color.reader_menu_night_font_color));
            
            autoFlipIcon.setBackgroundResource(R.drawable.rd_icon_autoread_night);
            autoFlipText.setTextColor(context.getResources().getColor(R.color.reader_menu_night_font_color));
            
            lineSpaceIcon.setBackgroundResource(R.drawable.rd_icon_lineset_night);
            lineSpaceText.setTextColor(context.getResources().getColor(R.color.reader_menu_night_font_color));
            
            moreIcon.setBackgroundResource(R.drawable.rd_icon_moreset_night);
            moreText.setTextColor(context.getResources().getColor(R.color.reader_menu_night_font_color));
            
            
        } else {
        	// Day branch: the same views as the night branch, with day drawables and colors.
        	setBackgroundResource(R.color.reader_tool_bar_bg);
            fontSizeText.setTextColor(context.getResources().getColor(R.color.common_blue_color));
            decreaseFontButton.setImageResource(R.drawable.reader_menu_setting_decrease_font);
            increaseFontButton.setImageResource(R.drawable.reader_menu_setting_increase_font);

            fontSettingText.setBackgroundResource(R.drawable.reader_menu_setting_font_bg);
            fontSettingText.setTextColor(
                context.getResources().getColor(R.color.reader_menu_dark_color));

            flipSlide.setBackgroundResource(R.drawable.reader_menu_setting_flip_mode_left_arc_bg);
            flipSlide.setTextColor(context.getResources().getColorStateList(R.color.page_mode_text_color));
            flipStimulate.setBackgroundResource(R.drawable.reader_menu_setting_flip_mode_middle_bg);
            flipStimulate.setTextColor(context.getResources().getColorStateList(R.color.page_mode_text_color));
            flipTranslate.setBackgroundResource(R.drawable.reader_menu_setting_flip_mode_middle_bg);
            flipTranslate.setTextColor(context.getResources().getColorStateList(R.color.page_mode_text_color));
            flipBrowse.setBackgroundResource(R.drawable.reader_menu_setting_flip_mode_middle_bg);
            flipBrowse.setTextColor(context.getResources().getColorStateList(R.color.page_mode_text_color));
            flipNone.setBackgroundResource(R.drawable.reader_menu_setting_flip_mode_right_arc_bg);
            flipNone.setTextColor(context.getResources().getColorStateList(R.color.page_mode_text_color));
            dividerLine.setBackgroundResource(R.color.reader_setting_separator_line_color);
            
            eyeProtectCheckBox.setBackgroundResource(R.drawable.reader_menu_setting_eye_protect_bg);
            // As in the night branch, the checkbox state at call time picks common_blue_color or
            // the dark menu color.
            eyeProtectText.setTextColor(context.getResources().getColor(eyeProtectCheckBox.isChecked() ? 
                    R.color.common_blue_color : R.color.reader_menu_dark_color));
            
            autoFlipIcon.setBackgroundResource(R.drawable.rd_icon_autoread_day);
            autoFlipText.setTextColor(context.getResources().getColor(R.color.reader_menu_dark_color));
            
            lineSpaceIcon.setBackgroundResource(R.drawable.rd_icon_lineset_day);
            lineSpaceText.setTextColor(context.getResources().getColor(R.color.reader_menu_dark_color));
            
            moreIcon.setBackgroundResource(R.drawable.rd_icon_moreset_day);
            moreText.setTextColor(context.getResources().getColor(R.color.reader_menu_dark_color));
        }
    }
}
