/*
 * Pop-up panel for screen brightness and a reading-mode switch. The seek bar runs 0–255 and maps
 * linearly onto brightness values 30–255. These are applied to the listener's Activity window only
 * while the stored system status is 0, the value Android uses for manual brightness mode;
 * otherwise show() disables the bar and shows a toast. The mode button flips nightMode, tells the
 * listener and saves at once, while the brightness value is saved only by hide(). Auto-hide uses a
 * Handler timer: delayTimeout() arms run(), which hides the panel unless a drag is in progress.
 */
package com.renvilia.reader.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.R;

public class NightSeekbar extends RelativeLayout implements Runnable {

    private static final String Tag = "NightSeekbar";

    private static final int SEEKBAR_TIMEOUT = 3000;

    private SeekBar night_seek = null;

    private Button modebt = null;

    private Handler mMsgHandler = new Handler();

    /**
     * True while the user drags the bar; run() reads it to postpone hiding.
     */
    private boolean changeflag = false;

    private NightSeekbarListener nightListener = null;

    /**
     * Reading-mode state, loaded from preferences by the constructor and show(), toggled by the
     * button and saved by both the button and hide().
     */
    boolean nightMode = false;

    /**
     * Last brightness value derived from the bar (30–255, not raw progress); hide() saves it as
     * the night value.
     */
    int curentProgress = 0;

    /**
     * Brightness-mode value from the constructor or setSystemNinghtStatus; only 0 lets bar changes
     * reach the window.
     */
    private int mSystemNinghtStatus = 0;
    
    private Context mContext ;

    private LinearLayout mNightSeekLayout;

    public FrameLayout.LayoutParams DEFAULT_PARAMS = new FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP
                    | Gravity.CENTER_HORIZONTAL);

    public NightSeekbar(Context context, NightSeekbarListener nightSeekbarListener, int systemNinghtStatus) {
        super(context, null);
        mContext = context;
        mSystemNinghtStatus = systemNinghtStatus;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.nightseekbar, this, true);

        mNightSeekLayout = (LinearLayout) view.findViewById(R.id.night_seekbar_layout);
        // A click listener makes the layout clickable, so taps on the panel are consumed rather
        // than reaching views behind it.
        mNightSeekLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NLog.i(Tag, "do not anything");
            }
        });
        setLayoutParams(DEFAULT_PARAMS);
        night_seek = (SeekBar) view.findViewById(R.id.night_seekbar);
        modebt = (Button) view.findViewById(R.id.nightmodebt);
        night_seek.setOnSeekBarChangeListener(seekBarChangeListener);

        nightMode = ReaderPreferences.getReaderModeValue();
        modebt.setOnClickListener(modebtListener);
        NLog.i(Tag, "NightSeekbar nightMode = " + nightMode);
        setCMReaderModeStatus(nightMode);

        // Assigned before the brightness update and setProgress below, both of which call
        // nightListener; it must be non-null and, when the status is 0, return a non-null
        // Activity.
        nightListener = nightSeekbarListener;

        if (mSystemNinghtStatus == 0) {
            // Applies the saved value directly, without the progress mapping, so the window
            // matches the preference before the bar is positioned.
            updateActivityNight(nightListener.getNightActivity(),
                    ReaderPreferences.getNightValue());
        }
        // Max is raised before setProgress, otherwise progress values above the current max would
        // be clamped.
        night_seek.setMax(255);
        night_seek.setProgress(nightToProgress(ReaderPreferences.getNightValue()));

    }

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            seekBar.setProgress(progress);
            curentProgress = progressToNight(progress);
            
            if (mSystemNinghtStatus == 0) {
                updateActivityNight(nightListener.getNightActivity(), curentProgress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            changeflag = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            changeflag = false;
        }

    };

    public void setListener(NightSeekbarListener l) {
        nightListener = l;
        // Also resets mContext to the view's context, which setCMReaderModeStatus and the toast in show() read.
        mContext = getContext();
    }

    /**
     * screenBrightness is a 0–1 fraction that affects only this Activity's window; 30 gives about
     * 0.118 and 255 gives 1.0. The attributes must be set back for the change to apply.
     */
    private void updateActivityNight(Activity changeActivity, int nightProgress){
        WindowManager.LayoutParams lp = changeActivity.getWindow().getAttributes();
        
        lp.screenBrightness = nightProgress / 255.0f;

     // 设置当前activity的亮度
        changeActivity.getWindow().setAttributes(lp);
        
    }
    
    /**
     * systemStatus only decides whether the bar is enabled here and is not stored, so
     * onProgressChanged keeps using mSystemNinghtStatus, which only the constructor and
     * setSystemNinghtStatus change.
     */
    public void show(int systemStatus) {

        NLog.i(Tag, "fontsize in show systemStatus =" + systemStatus);
        if (getVisibility() != VISIBLE) {

            if (night_seek != null && systemStatus == 0)
                night_seek.setEnabled(true);
            else {
                night_seek.setEnabled(false);
                // Shown each time the panel opens while the status is non-zero.
                Toast.makeText(mContext, mContext.getString(R.string.night_switch_mes), Toast.LENGTH_SHORT).show();
            }

            nightMode = ReaderPreferences.getReaderModeValue();

            if (modebt != null)
                modebt.setEnabled(true);

            setCMReaderModeStatus(nightMode);
            night_seek.setProgress(nightToProgress(ReaderPreferences.getNightValue()));
            fade(VISIBLE, 0.0f, 1.0f);

        }
    }

    public void hide() {
        if (getVisibility() == VISIBLE) {
            fade(GONE, 1.0f, 0.0f);

            if (night_seek != null)
                night_seek.setEnabled(false);

            if (modebt != null)
                modebt.setEnabled(false);
            // Both values are persisted only when the panel actually closes; the mode button also
            // saves the mode on its own.
            ReaderPreferences.setReaderModeValue(nightMode);
            ReaderPreferences.setNightValue(curentProgress);
            ReaderPreferences.save();

        }
    }

    private void fade(int visibility, float startAlpha, float endAlpha) {
        AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
        anim.setDuration(500);
        startAnimation(anim);
        setVisibility(visibility);
    }

    public void resetTimeout() {
        mMsgHandler.removeCallbacks(this);
    }

    public void delayTimeout() {
        mMsgHandler.postDelayed(this, SEEKBAR_TIMEOUT);
    }

    @Override
    public void run() {
        if (!changeflag) {
            hide();
        } else {
            // Re-arm instead of hiding while a drag is in progress.
            mMsgHandler.removeCallbacks(this);
            mMsgHandler.postDelayed(this, SEEKBAR_TIMEOUT);
        }
    }

    // 进度(0 - 255)转换为亮度值(30 - 255)
    private int progressToNight(int progress) {
        
        // Example: progress 0 gives 30 and 255 gives 255; 128 gives round(112.9) + 30 = 143.
        return Math.round((progress / 255f) * 225) + 30;
    }

    // 亮度值转换为进度
    private int nightToProgress(int progress) {
        // Inverse mapping: 143 gives round(113 / 225 * 255) = round(128.1) = 128; values below 30
        // give negative results.
        return Math.round(((progress - 30) / 225f) * 255);
    }

    View.OnClickListener modebtListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cancel then re-post, so a tap restarts the 3-second auto-hide with a single pending
            // run().
            resetTimeout();
            delayTimeout();
            if (nightMode == false) {
                setCMReaderModeStatus(true);
                nightListener.setReadMode(true);
                nightMode = true;
            } else {
                setCMReaderModeStatus(false);
                nightListener.setReadMode(false);
                nightMode = false;
            }
            // The mode is saved on each tap, independently of hide().
            ReaderPreferences.setReaderModeValue(nightMode);
            ReaderPreferences.save();
        }
    };

    /**
     * true selects the settingpref_off_buton string and false the settingpref_open_buton string;
     * it reads mContext and modebt, so both must be set.
     */
    public void setCMReaderModeStatus(boolean status) {
        if (status) {
            modebt.setText(mContext.getString(R.string.settingpref_off_buton));
        } else {
            modebt.setText(mContext.getString(R.string.settingpref_open_buton));
        }
    }

    /**
     * Static variant with a different mapping: no +30 offset, only a floor of 30. Example: 255
     * gives 225, about 0.882; 20 gives round(17.6) = 18, raised to 30, about 0.118.
     */
    public static void updateScreenNight(Activity activity, int nightValue) {

        int tempNightValue = Math.round((nightValue / 255f) * 225);
        if (tempNightValue < 30) {
            tempNightValue = 30;
        }

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        
        lp.screenBrightness = tempNightValue / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Reads Settings.System.SCREEN_BRIGHTNESS_MODE, where 0 is manual and 1 automatic; if the
     * setting is missing, the error is logged and 0 is returned.
     */
    public static int getSystemNinghtStatus(Activity activity) {
        int tempStatus = 0;
        try {
            tempStatus = android.provider.Settings.System.getInt(activity.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);

        } catch (Settings.SettingNotFoundException e) {
            NLog.i(Tag, "getSystemNinghtStatus is Error");
            e.printStackTrace();
        }

        NLog.i(Tag, "getSystemNinghtStatus tempStatus =" + tempStatus);
        return tempStatus;
    }

    /**
     * Keeps onProgressChanged in step with the current system mode, since show() does not update
     * this field itself.
     */
    public void setSystemNinghtStatus(int systemNinghtStatus) {
        mSystemNinghtStatus = systemNinghtStatus;
    }

}
