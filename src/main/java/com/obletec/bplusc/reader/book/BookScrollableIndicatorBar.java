/*
 * An indicator bar for the book reader that adds a brightness seek bar and a night-mode button to
 * the inherited scrollable bar. The constructor sets up the next and previous buttons, applies the
 * stored night mode and hooks the night button to an IndicatorClickListener. configureSeekBar
 * sizes the current seek bar and gives it an IndicatorSeekBarListener. The package-private static
 * helpers let other classes in this package report events and switch night mode through a given
 * bar.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.config.action.ReaderAction;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.bplusc.view.SeekbarPlus;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.display.NightModeUtil;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.settings.ReaderSettings;

public class BookScrollableIndicatorBar extends AbsScrollableIndicatorBar {

    private boolean locked = false;

    int position = 0;

    private int screenWidth;

    boolean visible;

    static void reportEvent(BookScrollableIndicatorBar bar, String eventId, String eventLabel) {
        EventTracker.getInstance();
        EventTracker.report(bar.context, eventId, eventLabel);
    }

    static void turnOffNightMode(BookScrollableIndicatorBar bar) {
        bar.applyNightMode(false);
    }

    public BookScrollableIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // getMetrics needs the context to be a CMActivity; any other context fails the cast on the
        // next line.
        DisplayMetrics metrics = new DisplayMetrics();
        ((CMActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;

        initButton(ReaderAction.NEXTBUTTON);
        initButton(ReaderAction.PREBUTTON);

        if (ReaderSettings.isNightMode()) {
            applyNightMode(true);
        } else {
            applyNightMode(false);
        }

        nightModeButton.setOnClickListener(new IndicatorClickListener(this));

    }



    final void applyNightMode(boolean nightMode) {
        // Only the button tied to the seek bar currently shown reflects the mode.
        if (currentSeekBar.equals(brightnessSeekBar)) {
            nightModeButton.setSelected(nightMode);
        }

        if (currentSeekBar.equals(secondSeekBar)) {
            secondButton.setSelected(nightMode);
        }

        // 设置滑块样式
        if (nightMode) {

            SeekbarPlus.setSeekbarDrawable(brightnessSeekBar,
                    com.renvilia.reader.ui.R.drawable.paper_reader_toolbarsystem_seekbar);

        } else {

            SeekbarPlus.setSeekbarDrawable(brightnessSeekBar,
                    com.obletec.settings.R.drawable.paper_reader_toolbar_seekbar);
        }

        // 亮度不超过30时进度显示为0
        if (ReaderSettings.getBrightness() <= 30) {
            currentSeekBar.setProgress(0);
        } else {
            currentSeekBar.setProgress(ReaderSettings.getBrightness());
        }

        // Also records the mode, so every call, including the constructor's, writes it through
        // NightModeUtil.
        NightModeUtil.setNightMode(nightMode);
    }

    @Override
    protected final void configureSeekBar(boolean vertical) {
        // Horizontal bars run from 0 to 100 and vertical ones from 0 to 255, and the listener is
        // told which orientation applies.
        if (!vertical) {
            currentSeekBar.setMax(100);
        } else {
            currentSeekBar.setMax(255);
        }

        currentSeekBar.setOnSeekBarChangeListener(new IndicatorSeekBarListener(this, vertical));
    }

    @Override
    public final void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    static void toggleNightMode(BookScrollableIndicatorBar bar) {
        // Flips whatever ReaderSettings reports: records the new mode, updates this bar, then
        // applies it to the activity, which requires the bar's context to be an Activity.
        if (ReaderSettings.isNightMode()) {
            NightModeUtil.setNightMode(false);
            bar.applyNightMode(false);
            NightModeUtil.applyToActivity((Activity) bar.context, false);
        } else {
            NightModeUtil.setNightMode(true);
            bar.applyNightMode(true);
            NightModeUtil.applyToActivity((Activity) bar.context, true);
        }
    }
}
