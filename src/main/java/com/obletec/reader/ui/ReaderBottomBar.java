/*
 * Builds the reader's bottom toolbar from R.layout.reader_bottom_bar with four entries: contents,
 * voice, day mode and settings. Each entry can be tapped on its container layout or on its button.
 * All eight views carry a ReaderAction tag and share one BottomBarClickListener, so the listener
 * gets one click path whose views differ only by tag. applyTheme swaps icons, background and text
 * colors between night and day. updateVoiceHint drives the voice hint only while the settings hint
 * is hidden, and release drops view references and the callback.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.R;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.reader.tts.TTSPlayer;
import com.obletec.utils.preferences.AppPreferences;

/**
 * 阅读器底部工具条
 */
public class ReaderBottomBar extends RelativeLayout {
    
    /**
     * Kept for resource lookups in applyTheme; release sets it to null, so applyTheme must not run
     * after release.
     */
    private Context context;
    
    private LinearLayout backgroundLayout;
    
    private LinearLayout contentsLayout;
    
    private RelativeLayout voiceLayout;
    
    private LinearLayout dayLayout;
    
    private RelativeLayout settingsLayout;
    
    private Button contentsButton;
    
    private Button voiceButton;
    
    private Button dayButton;
    
    private Button settingsButton;

    private TextView contentsText;

    private TextView voiceText;

    private TextView dayText;

    private TextView settingsText;
    
    private View voiceNewHint;
    
    /**
     * Package-visible; its visibility gates updateVoiceHint, so the voice hint is only driven
     * while this one is hidden.
     */
    View settingsNewHint;
    
    /**
     * Package-visible and not read in this class; it is set through setCallback and cleared by
     * release.
     */
    ReaderMenuListener callback;
    
    /**
     * Created in the field initializer, which runs before any constructor body, so it already
     * exists when initViews attaches it to the eight views.
     */
    private OnClickListener clickListener = new BottomBarClickListener(this);
    
    public ReaderBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor stores the context before initViews, because initViews and applyTheme
        // resolve colors and strings through it.
        this.context = context;
        initViews();
    }
    
    public ReaderBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    
    public ReaderBottomBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.reader_bottom_bar, this);
        backgroundLayout = (LinearLayout)findViewById(R.id.background_layout);
        contentsLayout = (LinearLayout)findViewById(R.id.bottom_contents_layout);
        voiceLayout = (RelativeLayout)findViewById(R.id.bottom_voice_layout);
        dayLayout = (LinearLayout)findViewById(R.id.bottom_day_layout);
        settingsLayout = (RelativeLayout)findViewById(R.id.bottom_settings_layout);
        contentsButton = (Button)findViewById(R.id.button_contents);
        voiceButton = (Button)findViewById(R.id.button_voice);
        settingsButton = (Button)findViewById(R.id.button_settings);
        dayButton = (Button)findViewById(R.id.button_day);
        contentsText = (TextView)findViewById(R.id.text_contents);
        voiceText = (TextView)findViewById(R.id.text_voice);
        dayText = (TextView)findViewById(R.id.bottom_day_text);
        settingsText = (TextView)findViewById(R.id.text_settings);
        
        // Both the container and its button get the same listener, so a tap anywhere in an entry
        // is handled the same way.
        contentsLayout.setOnClickListener(clickListener);
        voiceLayout.setOnClickListener(clickListener);
        dayLayout.setOnClickListener(clickListener);
        settingsLayout.setOnClickListener(clickListener);
        contentsButton.setOnClickListener(clickListener);
        voiceButton.setOnClickListener(clickListener);
        dayButton.setOnClickListener(clickListener);
        settingsButton.setOnClickListener(clickListener);

        // A container and its button carry the same action, so the shared listener sees one value
        // per entry; the settings entry carries ReaderAction.FONTSIZE.
        contentsLayout.setTag(ReaderAction.CONTENTSBUTTON);
        voiceLayout.setTag(ReaderAction.TTSBUTTON);
        dayLayout.setTag(ReaderAction.DAYMODEBUTTON);
        settingsLayout.setTag(ReaderAction.FONTSIZE);
        contentsButton.setTag(ReaderAction.CONTENTSBUTTON);
        voiceButton.setTag(ReaderAction.TTSBUTTON);
        dayButton.setTag(ReaderAction.DAYMODEBUTTON);
        settingsButton.setTag(ReaderAction.FONTSIZE);
        
        voiceNewHint = findViewById(R.id.bottom_voice_new_hint);
        settingsNewHint = findViewById(R.id.bottom_settings_new_hint);
        
        // The settings hint is shown before updateVoiceHint runs, because updateVoiceHint leaves
        // the voice hint alone whenever this one is visible.
        if (AppPreferences.isSettingsNewSwitch()) {
            settingsNewHint.setVisibility(View.VISIBLE);
        }
        
        // applyTheme needs every button and text view found above, so it runs only after all the
        // lookups.
        applyTheme();
        
        updateVoiceHint();
    }
    
    /**
     * 设置新标记未显示时，按语音状态显示或隐藏语音新标记
     */
    public final void updateVoiceHint() {
        // Does nothing without a ReaderService instance or while the settings hint is visible,
        // leaving the voice hint in whatever state it already has.
        if (ReaderService.getInstance() != null
                && settingsNewHint.getVisibility() != View.VISIBLE) {
            // Shown if hasVoiceUpdate reports an update for either argument value or if the TTS
            // red-point preference is set; INVISIBLE rather than GONE keeps the hint's space in
            // the layout.
            if (TTSPlayer.hasVoiceUpdate(true) || TTSPlayer.hasVoiceUpdate(false)
                    || AppPreferences.isShowRedpointTts()) {
                if (voiceNewHint != null) {
                    voiceNewHint.setVisibility(View.VISIBLE);
                }
            } else {
                if (voiceNewHint != null) {
                    voiceNewHint.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    
    /**
     * Clears backgrounds, detaches children and nulls the view fields, the context and the
     * callback. Each step is null-guarded, so the method can run more than once.
     */
    public final void release() {
        context = null;
        if (dayButton != null) {
            dayButton.setBackgroundDrawable(null);
            dayButton = null;
        }
        
        if (contentsButton != null) {
            contentsButton.setBackgroundDrawable(null);
            contentsButton = null;
        }
        
        if (voiceButton != null) {
            voiceButton.setBackgroundDrawable(null);
            voiceButton = null;
        }
        
        if (settingsButton != null) {
            settingsButton.setBackgroundDrawable(null);
            settingsButton = null;
        }
        
        if (dayLayout != null) {
            dayLayout.removeAllViews();
            dayLayout.setBackgroundDrawable(null);
            dayLayout = null;
        }
        
        if (contentsLayout != null) {
            contentsLayout.removeAllViews();
            contentsLayout.setBackgroundDrawable(null);
            contentsLayout = null;
        }
        
        if (voiceLayout != null) {
            voiceLayout.removeAllViews();
            voiceLayout.setBackgroundDrawable(null);
            voiceLayout = null;
        }
        
        if (settingsLayout != null) {
            settingsLayout.removeAllViews();
            settingsLayout.setBackgroundDrawable(null);
            settingsLayout = null;
        }
        
        callback = null;
        
        if (backgroundLayout != null) {
            backgroundLayout.removeAllViews();
            backgroundLayout.setBackgroundDrawable(null);
            backgroundLayout = null;
        }
        // Finally empties the bar itself, so the whole inflated hierarchy is detached.
        removeAllViews();
        setBackgroundDrawable(null);
    }
    
    public final void setCallback(ReaderMenuListener callback) {
        this.callback = callback;
    }

    /**
     * 应用主题
     */
    public final void applyTheme() {
        int textColor;
        // In night theme the day-mode label shows R.string.bottom_day; the day branch shows
        // R.string.bottom_night instead.
        if (AppPreferences.isNightTheme()) { // 夜间模式
            backgroundLayout.setBackgroundResource(R.color.reader_menu_night_bg_color);
            textColor = context.getResources().getColor(R.color.reader_menu_grey_color);
            contentsButton.setBackgroundResource(R.drawable.rd_icon_catalog_night);
            voiceButton.setBackgroundResource(R.drawable.rd_icon_tts_night);
            settingsButton.setBackgroundResource(R.drawable.rd_icon_set_night);
            dayButton.setBackgroundResource(R.drawable.rd_icon_mode_night);
            dayText.setText(context.getResources().getText(R.string.bottom_day));
        } else {
            backgroundLayout.setBackgroundResource(R.color.reader_tool_bar_bg);
            textColor = context.getResources().getColor(R.color.reader_menu_dark_color);
            contentsButton.setBackgroundResource(R.drawable.rd_icon_catalog_day);
            voiceButton.setBackgroundResource(R.drawable.rd_icon_tts_day);
            settingsButton.setBackgroundResource(R.drawable.rd_icon_set_day);
            dayButton.setBackgroundResource(R.drawable.rd_icon_mode_day);
            dayText.setText(context.getResources().getText(R.string.bottom_night));
        }
        // The one color chosen in the branch above goes to all four labels, so the labels always
        // match each other.
        contentsText.setTextColor(textColor);
        voiceText.setTextColor(textColor);
        dayText.setTextColor(textColor);
        settingsText.setTextColor(textColor);
    }
    
}
