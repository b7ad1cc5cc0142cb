/*
 * Builds the reader's brightness panel: a seek bar between decrease and increase icons, an
 * auto-brightness check box with its label, and a clickable row. On construction and on refresh,
 * the stored auto-brightness flag is copied into the check box and then applied. Applying it sets
 * the seek bar from the stored setting, saves the screen mode and applies it to the hosting
 * Activity, restyles the panel and sends a broadcast carrying the flag. Styling depends on both
 * the night-theme preference and the check box's state, so updateTheme must run after the box has
 * been set.
 */
package com.obletec.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.reader.R;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.ScreenBrightnessUtils;

public class ReaderLightSettingView extends RelativeLayout
{
    /**
     * Its progress is the stored setting minus 30, so it spans 0 to 225 rather than 0 to 255.
     */
    private SeekBar seekBar;

    private ImageView decreaseLightView;

    private ImageView increaseLightView;

    /**
     * Package-private, as is lightSettingListener, so other classes in this package can reach it.
     * updateTheme styles from this box's checked state, not from the preference.
     */
    CheckBox autoBrightnessCheckBox;

    ReaderFormatListener lightSettingListener;

    /**
     * The row that receives lightLayoutClickListener; what a click does is left to that listener.
     */
    private View lightLayout;

    private OnClickListener lightLayoutClickListener;

    private TextView autoBrightnessText;

    private View separatorLine;
    
    /** Context */
    private Context context;

    public ReaderLightSettingView(Context context)
    {
        super(context);
        this.context = context;
        // Must be set before initViews, which attaches this listener to the light row; with the
        // two lines reversed, null would be attached.
        lightLayoutClickListener = new ReaderLightToggleListener(this);
        initViews();
    }
    
    public ReaderLightSettingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        lightLayoutClickListener = new ReaderLightToggleListener(this);
        initViews();
    }
    
    /**
     * @Title: initViews
     * @Description: initiate views
     */
    private void initViews()
    {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.reader_light_setting_layout, this);
        this.seekBar = (SeekBar) findViewById(R.id.light_control_seekbar);
        this.decreaseLightView = (ImageView) findViewById(R.id.decrease_light);
        this.increaseLightView = (ImageView) findViewById(R.id.increase_light);
        this.autoBrightnessCheckBox = (CheckBox) findViewById(R.id.bookreader_light);
        this.autoBrightnessText = (TextView) this.findViewById(R.id.reader_auto_brightness_tv);
        this.lightLayout = findViewById(R.id.reader_display_setting_light_layout);
        this.separatorLine = this.findViewById(R.id.reader_auto_brightness_separator_line);
        // Progress 0 to 225 stands for a stored setting of 30 to 255. applyAutoBrightness
        // subtracts the same 30, so a stored 130 shows as progress 100.
        this.seekBar.setMax(255 - 30);
        this.seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        // Runs before the check listener is attached, so setting the stored state here does not
        // reach LightSettingCheckListener.
        updateAutoBrightnessState();
        autoBrightnessCheckBox.setOnCheckedChangeListener(new LightSettingCheckListener(this));
        this.lightLayout.setOnClickListener(lightLayoutClickListener);
    }
    
    /**
     * @Title: updateAutoBrightnessState
     * @Description: update auto brightness state
     */
    private void updateAutoBrightnessState()
    {
        // The box is set before applyAutoBrightness because updateTheme, reached from there, reads
        // the box's checked state.
        this.autoBrightnessCheckBox.setChecked(AppPreferences.isAutoBrightness());
        applyAutoBrightness(AppPreferences.isAutoBrightness());
    }

    /**
     * @Title: applyAutoBrightness
     * @Description: apply auto brightness
     * @param isAutoBrightness - whether enable or not
     */
    void applyAutoBrightness(boolean isAutoBrightness)
    {
        int brightness = AppPreferences.getNightSetting();
        // ProgressBar clamps values outside 0 to 225, so a stored 20 shows as progress 0 and
        // anything above 255 shows as full.
        this.seekBar.setProgress(brightness - 30);
        ScreenBrightnessUtils.saveBrightnessMode(isAutoBrightness);
        // The cast requires this view to be built with an Activity context; any other Context
        // throws ClassCastException here.
        ScreenBrightnessUtils.setAutoBrightness((Activity) context, isAutoBrightness);
        updateTheme();
        // Sent with the flag under the extra key ISAUTOBRIGHT, so receivers registered for this
        // action learn the new mode.
        context.sendBroadcast(new Intent("pdf_broadcast_receivercom.ophone.reader.ui")
            .putExtra("ISAUTOBRIGHT", isAutoBrightness));
    }

    public final void refresh()
    {
        // The check listener is attached by now, so unlike the first call from initViews,
        // setChecked can reach it when the stored flag differs from the box.
        updateAutoBrightnessState();
    }

    public final void setLightSettingListener(ReaderFormatListener lightSettingListener)
    {
        this.lightSettingListener = lightSettingListener;
    }
    
    /**
     * Picks one of four stylings from the night-theme preference and the box. A checked box gives
     * the seek bar the disable progress drawable and the off thumb and colors the label blue; an
     * unchecked box gives the normal drawable and thumb. The icons, separator and box background
     * depend only on the theme.
     */
    public final void updateTheme()
    {
        if (AppPreferences.isNightTheme())
        {
            if (this.autoBrightnessCheckBox.isChecked())
            {
                SeekbarPlus.setStyledProgressDrawable(this.seekBar, R.drawable.reader_seek_bar_bg_disable_night);
                this.seekBar.setThumb(getResources().getDrawable(R.drawable.rd_btn_actionbaroff_night));
                this.autoBrightnessText.setTextColor(getResources().getColor(R.color.reader_menu_night_blue_color));
            }
            else
            {
                SeekbarPlus.setStyledProgressDrawable(this.seekBar, R.drawable.reader_seek_bar_bg_night);
                this.seekBar.setThumb(getResources().getDrawable(R.drawable.rd_btn_actionbar_night));
                this.autoBrightnessText.setTextColor(getResources().getColor(R.color.reader_menu_night_grey_color));
            }
            
            this.decreaseLightView.setBackgroundResource(R.drawable.rd_icon_lightdown_night);
            this.increaseLightView.setBackgroundResource(R.drawable.rd_icon_lightup_night);
            this.separatorLine.setBackgroundResource(R.color.reader_menu_dark_color);
            this.autoBrightnessCheckBox.setBackgroundResource(R.drawable.check_box_bg_night);
        }
        else
        {
            if (this.autoBrightnessCheckBox.isChecked())
            {
                SeekbarPlus.setStyledProgressDrawable(this.seekBar, R.drawable.reader_seek_bar_bg_disable);
                this.seekBar.setThumb(getResources().getDrawable(R.drawable.rd_btn_actionbaroff_day));
                this.autoBrightnessText.setTextColor(getResources().getColor(R.color.common_blue_color));
            }
            else
            {
                SeekbarPlus.setStyledProgressDrawable(this.seekBar, R.drawable.reader_seek_bar_bg);
                this.seekBar.setThumb(getResources().getDrawable(R.drawable.rd_btn_actionbar_day));
                this.autoBrightnessText.setTextColor(getResources().getColor(R.color.reader_menu_dark_color));
            }
            
            this.decreaseLightView.setBackgroundResource(R.drawable.rd_icon_lightdown_day);
            this.increaseLightView.setBackgroundResource(R.drawable.rd_icon_lightup_day);
            this.separatorLine.setBackgroundResource(R.color.reader_setting_separator_line_color);
            this.autoBrightnessCheckBox.setBackgroundResource(R.drawable.check_box_bg);
        }
    }

}
