/*
 * Pop-up panel whose seek bar sets the reading font size, mapping progress 0–100 linearly onto
 * sizes 16–35. Each progress change is converted and passed straight to the
 * FontSizeSeekBarListener, so text resizes live. The chosen size is written to ReaderPreferences
 * only when hide() runs. Callers arm an auto-hide timer with delayTimeout(). run() then hides the
 * panel after 3 seconds, or re-arms itself while the user is still dragging.
 */
package com.renvilia.reader.ui.common;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.R;

public class FontSizeSeekBar extends RelativeLayout implements Runnable {
    private static final String TAG = "FontSizeSeekBar";

    private static final int SEEKBAR_TIMEOUT = 3000;

    private SeekBar fontsize_seek = null;

    private Handler mMsgHandler = new Handler();
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; run() checks it so the panel is
     * not hidden mid-drag.
     */
    private boolean changeflag = false;

    private FontSizeSeekBarListener fontsizeListener = null;

    private LinearLayout mFontSeekLayout;

    /**
     * Last size derived from progress; stays 0 until a progress change is reported, a case hide()
     * handles separately.
     */
    private int curentFontSize = 0;

    /**
     * Instance field, not static: wrap-content size pinned to the top centre when the parent is a
     * FrameLayout; applied by the constructor.
     */
    public FrameLayout.LayoutParams DEFAULT_PARAMS = new FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP
                    | Gravity.CENTER_HORIZONTAL);

    public FontSizeSeekBar(Context context, FontSizeSeekBarListener fontsizeSeekbarListener) {
        super(context, null);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fontsizeseekbar, this, true);
        setLayoutParams(DEFAULT_PARAMS);

        mFontSeekLayout = (LinearLayout) view.findViewById(R.id.fontsize_seekbar_layout);
        // Setting a click listener makes the layout clickable, so taps on the panel are consumed
        // here rather than reaching views beneath it.
        mFontSeekLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NLog.i(TAG, "do not anything");
            }
        });

        fontsize_seek = (SeekBar) view.findViewById(R.id.fontsize_seekbar);
        fontsize_seek.setOnSeekBarChangeListener(seekBarChangeListener);

        // Must be assigned before the setProgress below, because that call can fire
        // onProgressChanged, which calls fontsizeListener directly; the listener passed in must
        // therefore be non-null.
        fontsizeListener = fontsizeSeekbarListener;

        fontsize_seek.setProgress(fontSizetoProgress(ReaderPreferences.getFontSize()));
        NLog.i("wjd", "fontSizetoProgress(ReaderPreferences.getFontSize()) = "
                + fontSizetoProgress(ReaderPreferences.getFontSize()));
    }

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            NLog.i("wjd_progress", "fontsize =" + progress);
            seekBar.setProgress(progress);

            curentFontSize = progresstoFontSize(progress);

            NLog.i("wjd", "fontSizetoProgress(ReaderPreferences.getFontSize()) = "
                    + curentFontSize);
            fontsizeListener.setTextSizeChange(curentFontSize);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            NLog.i("wjd", "onStart");
            changeflag = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            NLog.i("wjd", "onStop");
            changeflag = false;
        }

    };

    public void setListener(FontSizeSeekBarListener l) {
        fontsizeListener = l;
    }

    /**
     * Re-reads the saved size into the bar on every call, even when already visible; enabling and
     * fading in happen only when the panel is not yet visible.
     */
    public void show() {
        NLog.i("wjd_magzine", "fontsize in show");
        fontsize_seek.setProgress(fontSizetoProgress(ReaderPreferences.getFontSize()));
        if (getVisibility() != VISIBLE) {
            if (fontsize_seek != null)
                fontsize_seek.setEnabled(true);
            fade(VISIBLE, 0.0f, 1.0f);
        }
    }

    public void hide() {
        if (getVisibility() == VISIBLE) {

            if (fontsize_seek != null)
                fontsize_seek.setEnabled(false);

            fade(GONE, 1.0f, 0.0f);
            NLog.i("wjd", "hide() curentFontSize = " + curentFontSize);
            // 0 means no progress change was seen since construction; 16 is the size that progress
            // 0 maps to, so that is stored instead.
            if (curentFontSize == 0) {
                curentFontSize = 16;
            }
            // The size is persisted only here, not while dragging, and onHide is reported after
            // saving.
            ReaderPreferences.setFontSize(curentFontSize);
            ReaderPreferences.save();
            if (fontsizeListener != null)
                fontsizeListener.onHide();
        }
    }

    /**
     * Plays a 500 ms alpha animation but sets the visibility at once, so show() and hide() see the
     * new state immediately and a repeated call does nothing.
     */
    private void fade(int visibility, float startAlpha, float endAlpha) {
        AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
        anim.setDuration(500);
        startAnimation(anim);
        setVisibility(visibility);
    }

    /**
     * Cancels any pending auto-hide; calling this before delayTimeout() leaves only one run()
     * queued.
     */
    public void resetTimeout() {
        mMsgHandler.removeCallbacks(this);
    }

    public void delayTimeout() {
        mMsgHandler.postDelayed(this, SEEKBAR_TIMEOUT);
    }

    @Override
    public void run() {
        if (!changeflag) {
            NLog.i("wjd_fontsize", " seek  not hasFocus()");
            hide();
        } else {
            // While the user is still touching the bar, hiding is postponed by removing and
            // re-posting this runnable for another 3 seconds.
            mMsgHandler.removeCallbacks(this);
            mMsgHandler.postDelayed(this, SEEKBAR_TIMEOUT);
        }
    }

    //进度转换为fontsize, 进度 0 - 100 对应字号 16 - 35
    private int progresstoFontSize(int progress) {

        // Example: progress 50 gives round(0.5 * 19) = round(9.5) = 10, so size 26; progress 100
        // gives 35.
        return Math.round((progress / 100f) * 19) + 16;
    }

    //fontsize 转换为进度
    private int fontSizetoProgress(int fontSize) {

        // Inverse of progresstoFontSize, rounded: size 26 gives round(10 / 19 * 100) = round(52.6)
        // = 53, and 53 maps back to 26.
        return Math.round(((fontSize - 16) / 19f) * 100);
    }

}
