/*
 * A settings panel for automatic page turning, with slow and fast labels, a stop button, and a
 * seek bar from 0 to 90 whose value plus 10 is the stored speed. showSpeedPopup, given a seek bar
 * progress, shows a popup above the panel with the speed divided by 10, saves the speed to
 * AppPreferences and passes it to the speed listener. Colours for both panel and popup follow the
 * night flag in AppPreferences. isShown reports a flag set by show and cleared by dismissPopup,
 * not the real view visibility.
 */
package com.obletec.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.reader.R;
import com.obletec.reader.util.ScreenUtils;
import com.obletec.utils.preferences.AppPreferences;

/**
 * menu of automatic page turning
 * 
 */
public class ReaderAutoFlipSettingView extends RelativeLayout {
    
    Context context;
    private TextView slowText;
    private TextView fastText;
    private SeekBar speedSeekBar;
    private TextView stopButton;
    /**
     * Set by show and cleared by dismissPopup; isShown returns this in place of the View
     * visibility check.
     */
    private boolean visible = false;
    DisplaySettingListener speedListener;
    
    View popupView;
    TextView popupText;
    ImageView popupArrow;
    
    /**
     * Built on the first showSpeedPopup and reused; popupView, popupText and popupArrow stay null
     * until then.
     */
    PopupWindow speedPopup;

    // Shows the speed popup above the view and applies the speed picked on the seek bar
    static void showSpeedPopup(ReaderAutoFlipSettingView view, int progress) {
        if (view.speedPopup == null) {
            view.speedPopup = new PopupWindow(view.context);
            view.speedPopup.setBackgroundDrawable(new BitmapDrawable(view.context.getResources()));
            view.popupView = LayoutInflater.from(view.context).inflate(R.layout.reader_auto_flip_speed_popup, null);
            view.popupText = (TextView) view.popupView.findViewById(R.id.reader_auto_flip_speed_tv);
            view.popupArrow = (ImageView) view.popupView.findViewById(R.id.reader_auto_flip_pop_arrow_iv);
            view.speedPopup.setContentView(view.popupView);
        }
        // Size is reset to wrap content on each call.
        view.speedPopup.setWidth(LayoutParams.WRAP_CONTENT);
        view.speedPopup.setHeight(LayoutParams.WRAP_CONTENT);
        // Colours follow the current theme each time the popup is shown.
        view.updatePopupTheme();
        // Offset from the bottom of the window: the navigation bar height when one is present,
        // plus this panel's height, the popup's set height and a 14dp gap.
        int yOffset = (!ScreenUtils.hasNavigationBar((Activity) view.context) ? 0 : ScreenUtils.getNavigationBarHeight(view.context))
                + view.getHeight() + view.speedPopup.getHeight() + view.getResources().getDimensionPixelSize(R.dimen.dimen_14dp);
        view.speedPopup.showAtLocation(view, Gravity.BOTTOM, 0, yOffset);
        // Progress 0 to 90 maps to speeds 10 to 100, and the label is the integer speed / 10, so
        // progress 35 gives speed 45 and shows "4".
        view.popupText.setText("" + (progress + 10) / 10);
        // The stored speed and the value passed to the listener are both progress + 10.
        AppPreferences.setReaderAutoFlipSpeed(progress + 10);
        if (view.speedListener != null) {
            view.speedListener.onAutoFlipSpeedChanged(progress + 10);
        }
    }

    public ReaderAutoFlipSettingView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ReaderAutoFlipSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflate = LayoutInflater.from(context);
        inflate.inflate(R.layout.reader_auto_flip_setting_layout, this);
        slowText = (TextView) findViewById(R.id.reader_auto_flip_slow_tv);
        fastText = (TextView) findViewById(R.id.reader_auto_flip_fast_tv);
        speedSeekBar = (SeekBar) findViewById(R.id.reader_auto_flip_speed_sb);
        stopButton = (TextView) findViewById(R.id.reader_stop_auto_flip_tv);
        // The click listener receives this view.
        stopButton.setOnClickListener(new AutoFlipSettingClickListener(this));

        // With max 90 and the offset of 10, stored speeds from 10 to 100 fit the bar; a stored 50
        // starts it at progress 40.
        speedSeekBar.setMax(90);
        speedSeekBar.setProgress(AppPreferences.getReaderAutoFlipSpeed() - 10);
        speedSeekBar.setOnSeekBarChangeListener(new AutoFlipSeekBarListener(this));
        applyTheme();
    }
    
    public final void setSpeedListener(DisplaySettingListener listener) {
        speedListener = listener;
    }
    
    /**
     * Reads the night flag on each call, so it must be called again after the theme changes; it
     * also restyles the popup once it exists.
     */
    public final void applyTheme() {
        if (AppPreferences.isNightTheme()) {
            this.setBackgroundResource(R.color.reader_menu_night_bg_color);
            slowText.setTextColor(context.getResources().getColor(R.color.reader_menu_night_font_color));
            fastText.setTextColor(context.getResources().getColor(R.color.reader_menu_night_font_color));
            SeekbarPlus.setStyledProgressDrawable(speedSeekBar, R.drawable.reader_seek_bar_bg_night);
            speedSeekBar.setThumb(this.getResources().getDrawable(R.drawable.rd_btn_actionbar_night));
            stopButton.setBackgroundResource(R.drawable.reader_menu_round_rect_bg_night);
            stopButton.setTextColor(context.getResources().getColor(R.color.reader_menu_night_font_color));
        } else {
            setBackgroundResource(R.color.reader_tool_bar_bg);
            slowText.setTextColor(context.getResources().getColor(R.color.reader_menu_dark_color));
            fastText.setTextColor(context.getResources().getColor(R.color.reader_menu_dark_color));
            SeekbarPlus.setStyledProgressDrawable(speedSeekBar, R.drawable.reader_seek_bar_bg);
            speedSeekBar.setThumb(this.getResources().getDrawable(R.drawable.rd_btn_actionbar_day));
            stopButton.setBackgroundResource(R.drawable.reader_menu_round_rect_bg);
            stopButton.setTextColor(context.getResources().getColor(R.color.reader_menu_dark_color));
        }
        updatePopupTheme();
    }
    
    /**
     * The null checks cover the popup not yet having been built.
     */
    final void updatePopupTheme() {
        if (AppPreferences.isNightTheme()) {
            if (popupText != null) {
                popupText.setBackgroundResource(R.drawable.reader_pop_up_background_night);
                popupText.setTextColor(context.getResources().getColor(R.color.reader_menu_night_font_color));
            }
            if (popupArrow != null) {
                popupArrow.setImageResource(R.drawable.rectangle_down_night);
            }
        } else {
            if (popupText != null) {
                popupText.setBackgroundResource(R.drawable.reader_pop_up_background);
                popupText.setTextColor(context.getResources().getColor(R.color.reader_menu_dark_color));
            }
            if (popupArrow != null) {
                popupArrow.setImageResource(R.drawable.rectangle_down);
            }
        }
    }
    
    public final void dismissPopup() {
        if (speedPopup != null) {
            speedPopup.dismiss();
        }
        // visible is cleared even when no popup was ever created.
        visible = false;
    }
    
    public final void show() {
        visible = true;
    }
    
    @Override
    public boolean isShown() {
        return visible;
    }
}
