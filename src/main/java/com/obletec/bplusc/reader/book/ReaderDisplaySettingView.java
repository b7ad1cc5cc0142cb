/*
 * Builds a settings panel for the book reader, covering line-spacing format, background theme and
 * font size, by inflating a layout into itself. initView tags each control with a ReaderAction and
 * attaches a shared listener per group, plus separate listeners for the "more" area and the
 * font-setting label. The host registers a DisplaySettingListener through setListener and pushes
 * saved values in through applyDisplaySettings. applyDisplaySettings turns a size code or a line
 * spacing, plus a theme index, into checked and selected states. setFontButtonEnabled greys the
 * font buttons in or out, and release drops every view reference, after which methods that touch
 * those fields would throw NullPointerException.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.config.action.ReaderAction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

/**
 * Reader panel for font size, line-spacing format and background theme. Each control is tagged
 * with its ReaderAction, and each group shares one click listener, so the tag is the only thing that
 * tells the buttons of a group apart.
 */
public class ReaderDisplaySettingView extends RelativeLayout {

    public static boolean sInitialized = false;

    public static void prepare() {

    }

    public static void finish() {

    }

    /**
     * Implemented by the host and stored in listener by setListener; release sets that field back
     * to null.
     */
    public interface DisplaySettingListener {
        void onMoreSettingClick();

        void onFontSettingClick();

        void onSettingTouch();

        void onFontSizeClick(ReaderAction btnType);

        void onThemeClick(ReaderAction btnType);

        void onFormatClick(ReaderAction btnType);

    }

    protected DisplaySettingListener listener;

    /**
     * These shared listeners are field initializers, so they run after super() and before initView
     * in either constructor, which is why they already exist when initView attaches them.
     */
    private OnClickListener fontClickListener = new FontSizeClickListener(this);

    private OnClickListener themeClickListener = new ThemeClickListener(this);

    private OnClickListener formatClickListener = new FormatClickListener(this);

    Context context;
    private TextView increaseFontView;
    private TextView decreaseFontView;

    RadioButton formatStandard;
    RadioButton formatCompact;
    RadioButton formatLoose;
    RadioButton formatUserDefined;

    private ThemeItem themeWhite;
    private ThemeItem themeGreen;
    private ThemeItem themeSheepskin;
    private ThemeItem themePink;
    private ThemeItem themeDark;

    View moreLayout;

    public ReaderDisplaySettingView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ReaderDisplaySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Inflation must come first, because every findViewById below searches the children that
     * inflate adds to this view.
     */
    private void initView() {

        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reader_display_setting_layout, this);
        moreLayout = findViewById(R.id.reader_display_setting_more_layout);
        formatStandard = (RadioButton)findViewById(R.id.reader_display_setting_format_standard);
        formatCompact = (RadioButton)findViewById(R.id.reader_display_setting_format_compact);
        formatLoose = (RadioButton)findViewById(R.id.reader_display_setting_format_loose);
        formatUserDefined = (RadioButton)findViewById(R.id.reader_display_setting_format_user_defined);

        themeWhite = (ThemeItem)findViewById(R.id.reader_display_setting_theme_white);
        // Theme indices 0 to 4 follow the same order as the theme codes that applyDisplaySettings
        // maps onto selectTheme.
        themeWhite.setThemeIndex(0);
        themeGreen = (ThemeItem)findViewById(R.id.reader_display_setting_theme_green);
        themeGreen.setThemeIndex(1);
        themeSheepskin = (ThemeItem)findViewById(R.id.reader_display_setting_theme_sheepskin);
        themeSheepskin.setThemeIndex(2);
        themePink = (ThemeItem)findViewById(R.id.reader_display_setting_theme_pink);
        themePink.setThemeIndex(3);
        themeDark = (ThemeItem)findViewById(R.id.reader_display_setting_theme_dark);
        themeDark.setThemeIndex(4);

        // The four radio buttons share formatClickListener, so each tag is the only value that
        // tells them apart.
        formatStandard.setTag(ReaderAction.FORMATSTANDARD);
        formatCompact.setTag(ReaderAction.FORMATCOMPACT);
        formatLoose.setTag(ReaderAction.FORMATLOOSE);
        formatUserDefined.setTag(ReaderAction.FORMATUSERDEFINED);

        formatStandard.setOnClickListener(formatClickListener);
        formatCompact.setOnClickListener(formatClickListener);
        formatLoose.setOnClickListener(formatClickListener);
        formatUserDefined.setOnClickListener(formatClickListener);

        themeWhite.setTag(ReaderAction.THEMEWHITE);
        themeGreen.setTag(ReaderAction.THEMEGREEN);
        themeSheepskin.setTag(ReaderAction.THEMESHEEPSKIN);
        themePink.setTag(ReaderAction.THEMEPINK);
        themeDark.setTag(ReaderAction.THEMENIGHT);

        themeWhite.setOnClickListener(themeClickListener);
        themeGreen.setOnClickListener(themeClickListener);
        themeSheepskin.setOnClickListener(themeClickListener);
        themePink.setOnClickListener(themeClickListener);
        themeDark.setOnClickListener(themeClickListener);


        // The "more" area gets both a click and a touch listener, and each is constructed with
        // this view.
        moreLayout.setOnClickListener(new MoreLayoutClickListener(this));
        moreLayout.setOnTouchListener(new MoreLayoutTouchListener(this));


        decreaseFontView = (TextView)findViewById(R.id.reader_decrease_font);
        increaseFontView = (TextView)findViewById(R.id.reader_increase_font);

        // Both font buttons share fontClickListener, and setFontButtonEnabled later picks a button
        // by these same two tags.
        decreaseFontView.setTag(ReaderAction.DECREASEBUTTON);
        increaseFontView.setTag(ReaderAction.INCREASEBUTTON);

        decreaseFontView.setOnClickListener(fontClickListener);
        increaseFontView.setOnClickListener(fontClickListener);

        TextView fontsetting = (TextView)this.findViewById(R.id.txt_font_setting);
        fontsetting.setOnClickListener(new FontSettingClickListener(this));

    }

    /**
     * Clears all five theme items and then selects only the one matching type. Any action outside
     * the five theme values leaves every item unselected.
     */
    private void selectTheme(ReaderAction type) {
        themeWhite.setItemSelected(false);
        themeGreen.setItemSelected(false);
        themeSheepskin.setItemSelected(false);
        themePink.setItemSelected(false);
        themeDark.setItemSelected(false);
        switch (type) {
            case THEMEWHITE:
                themeWhite.setItemSelected(true);
                break;
            case THEMEGREEN:
                themeGreen.setItemSelected(true);
                break;
            case THEMESHEEPSKIN:
                themeSheepskin.setItemSelected(true);
                break;
            case THEMEPINK:
                themePink.setItemSelected(true);
                break;
            case THEMENIGHT:
                themeDark.setItemSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Unchecks all four format buttons and then checks at most one. A non-format action leaves all
     * four unchecked.
     */
    void selectFormat(ReaderAction type) {
        formatStandard.setChecked(false);
        formatCompact.setChecked(false);
        formatLoose.setChecked(false);
        formatUserDefined.setChecked(false);
        switch (type) {
            case FORMATCOMPACT:
                formatCompact.setChecked(true);
                break;
            case FORMATSTANDARD:
                formatStandard.setChecked(true);
                break;
            case FORMATLOOSE:
                formatLoose.setChecked(true);
                break;
            case FORMATUSERDEFINED:
                formatUserDefined.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * For the format, size -1 means matching lineSpace against the presets, 1 to 3 map directly to
     * a preset, and any other value falls to user-defined. The theme index 0 to 4 is then handed
     * to selectTheme. Each branch here only checks one button and does not uncheck the others
     * itself.
     */
    public final void applyDisplaySettings(int size, float lineSpace, int theme) {

        switch (size) {

        // Preset match within 0.000001: 1.34 gives standard, 1.14 compact and 1.54 loose. For
        // example, lineSpace 1.14f misses the first test by 0.2, hits the second with a difference
        // of 0 and checks compact, while 1.2f matches none and checks user-defined.
        case -1: {

            // 按行距匹配预设排版
            if ((Math.abs(lineSpace - 1.34f) < 0.000001)) {
                formatStandard.setChecked(true);
            }
            else if ((Math.abs(lineSpace - 1.14f) < 0.000001)) {

                formatCompact.setChecked(true);

                //紧凑
            }
            else if ((Math.abs(lineSpace - 1.54f) < 0.000001)) {
                //宽松
                this.formatLoose.setChecked(true);
            } else {
                formatUserDefined.setChecked(true);
            }
            break;
        }
        // Codes 1, 2 and 3 pick compact, standard and loose, the same presets that size -1 reaches
        // through 1.14, 1.34 and 1.54.
        case 1: {

                formatCompact.setChecked(true);
                break;
            }
            case 2: {
                //中行距
                formatStandard.setChecked(true);


                break;
            }
            case 3: {

                    this.formatLoose.setChecked(true);

                break;
            }

            case 4: {

                    formatUserDefined.setChecked(true);

                break;
            }

            // Every size code not listed, such as 0 or 5, is shown as user-defined, the same as
            // code 4.
            default:

                    formatUserDefined.setChecked(true);
                break;
        }

        // Theme codes use the indices given to the ThemeItems in initView, from 0 for white to 4
        // for night.
        switch (theme) {
            case 0:



                selectTheme(ReaderAction.THEMEWHITE);

                break;
            case 1:
                selectTheme(ReaderAction.THEMEGREEN);

                break;
            case 2:
                selectTheme(ReaderAction.THEMESHEEPSKIN);

                break;
            case 3:
                selectTheme(ReaderAction.THEMEPINK);

                break;
            case 4:
                selectTheme(ReaderAction.THEMENIGHT);

                break;
            // An out-of-range theme does not call selectTheme at all, so whatever item was
            // selected before stays selected.
            default:

                break;
        }

    }

    public final void setListener(DisplaySettingListener listener) {
        this.listener = listener;
    }

    /**
     * Clears backgrounds and nulls every control field, then removes all children. The null checks
     * make a second call harmless, but applyDisplaySettings, selectTheme and setFontButtonEnabled
     * dereference these fields without checks.
     */
    public final void release() {
        listener = null;
        context = null;
        if(decreaseFontView != null){
            decreaseFontView.setBackgroundDrawable(null);
            decreaseFontView = null;
        }
        if(increaseFontView != null){
            increaseFontView.setBackgroundDrawable(null);
            increaseFontView = null;
        }
        if(formatStandard != null){
            formatStandard.setBackgroundDrawable(null);
            formatStandard = null;
        }
        if(formatCompact != null){
            formatCompact.setBackgroundDrawable(null);
            formatCompact = null;
        }
        if(formatLoose != null){
            formatLoose.setBackgroundDrawable(null);
            formatLoose = null;
        }
        if(formatUserDefined != null){
            formatUserDefined.setBackgroundDrawable(null);
            formatUserDefined = null;
        }
        if(themeWhite != null){
            themeWhite.setBackgroundDrawable(null);
            themeWhite = null;
        }
        if(themeGreen != null){
            themeGreen.setBackgroundDrawable(null);
            themeGreen = null;
        }
        if(themeSheepskin != null){
            themeSheepskin.setBackgroundDrawable(null);
            themeSheepskin = null;
        }
        if(themePink != null){
            themePink.setBackgroundDrawable(null);
            themePink = null;
        }
        if(themeDark != null){
            themeDark.setBackgroundDrawable(null);
            themeDark = null;
        }
        this.removeAllViews();
        this.setBackgroundDrawable(null);
    }


    /**
     * Handles only DECREASEBUTTON and INCREASEBUTTON, and ignores any other action. Enabling
     * restores the enabled text colour and a fully opaque background (alpha 255). Disabling uses
     * the disabled colour and alpha 162 of 255, which is about 64% opacity.
     */
    public final void setFontButtonEnabled(ReaderAction btnType, boolean enabled) {
        switch (btnType) {
            case DECREASEBUTTON: {
                decreaseFontView.setEnabled(enabled);

                if(enabled){
                    decreaseFontView.setTextColor(this.getResources().getColor(com.obletec.web.R.color.font_size_settings_enable_color));
                    // getBackground returns null when the view has no background, so the alpha
                    // step is skipped in that case.
                    Drawable ddd = decreaseFontView.getBackground();
                    if(ddd != null){
                        ddd.setAlpha(255);
                    }
                }else{
                    decreaseFontView.setTextColor(this.getResources().getColor(com.obletec.web.R.color.font_size_settings_disenable_color));
                    Drawable ddd = decreaseFontView.getBackground();
                    if(ddd != null){
                        ddd.setAlpha(162);
                    }
                }


                break;
            }
            case INCREASEBUTTON: {
                increaseFontView.setEnabled(enabled);
                if(enabled){
                    increaseFontView.setTextColor(this.getResources().getColor(com.obletec.web.R.color.font_size_settings_enable_color));
                    Drawable ddd = increaseFontView.getBackground();
                    if(ddd != null){
                        ddd.setAlpha(255);
                    }
                }else{
                    increaseFontView.setTextColor(this.getResources().getColor(com.obletec.web.R.color.font_size_settings_disenable_color));
                    Drawable ddd = increaseFontView.getBackground();
                    if(ddd != null){
                        ddd.setAlpha(162);
                    }
                }
                break;
            }
            default:
                break;
        }

    }
}
