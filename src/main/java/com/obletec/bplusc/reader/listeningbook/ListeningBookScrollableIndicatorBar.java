/*
 * Shows playback progress for a listening book: a SeekbarPlus scaled 0 to 1000, elapsed and total
 * time texts, and a tips text that floats above a chosen point of the bar. Views are looked up
 * among the inflated children, so when built from XML they exist only after onFinishInflate; the
 * one-argument constructor looks them up at once. showTips places the tip from the current-time
 * view width, the bar width and a margin read during setup. release drops the context and every
 * view reference, after which setProgress and the tip methods would throw NullPointerException.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.view.SeekbarPlus;
import com.renvilia.reader.ui.R;

public class ListeningBookScrollableIndicatorBar extends RelativeLayout {

    private Context context;

    /**
     * Also published as seekBar; both fields point at the same view.
     */
    public SeekbarPlus progressBar;

    /** The progress bar under the name the listening screen uses. */
    public SeekbarPlus seekBar;

    private TextView currentTimeView;

    private TextView totalTimeView;

    private TextView tipsView;

    private TextView loadingView;

    /**
     * Margin in pixels read from listening_seekbar_margin; showTips counts it twice before the bar
     * starts.
     */
    private int seekbarMargin;

    public ListeningBookScrollableIndicatorBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Views are not looked up here because the children are not inflated yet; onFinishInflate does
     * it.
     */
    public ListeningBookScrollableIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Init all the views
     */
    private void initViews() {
        // The context must be an Activity, or this cast throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        progressBar = (SeekbarPlus)findViewById(R.id.bookprogress);
        seekBar = progressBar;
        currentTimeView = (TextView)findViewById(R.id.currenttime);
        totalTimeView = (TextView)findViewById(R.id.totaltime);
        tipsView = (TextView)findViewById(R.id.localbook_indicatorbar_tips_text);
        loadingView = (TextView)findViewById(R.id.loading);

        if (progressBar != null) {
            // With max 1000, progress is in thousandths of the bar, the same scale that showTips
            // and showSeekTip take.
            progressBar.setMax(1000);
        }

        seekbarMargin = (int)context.getResources().getDimension(com.obletec.web.R.dimen.listening_seekbar_margin);
    }

    /**
     * Set the current time
     *
     * @param time
     */
    public final void setCurrentTime(String time) {
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * Set the total time
     *
     * @param time
     */
    public final void setTotalTime(String time) {
        // A null time leaves the previous total-time text in place, unlike setCurrentTime, which
        // passes null on to setText.
        if ((totalTimeView != null) && (time != null)) {
            totalTimeView.setText(time);
        }
    }

    /**
     * Set the progress
     *
     * @param progress
     */
    public final void setProgress(int progress) {
        // Needs the bookprogress view to have been found and release not yet called, as there is
        // no null check.
        progressBar.setProgress(progress);
    }

    /**
     * Get the current time view
     *
     * @return currentTimeView
     */
    public final TextView getCurrentTimeView() {
        return currentTimeView;
    }

    /**
     * @return totalTimeView
     */
    public final TextView getTotalTimeView() {
        return totalTimeView;
    }

    /**
     * Shows the tips text above the given progress position (0-1000).
     *
     * @param start
     * @param chapterName
     */
    public final void showTips(int start, String chapterName) {
        if (tipsView.getVisibility() == View.INVISIBLE) {
            tipsView.setVisibility(View.VISIBLE);
        }
        // X where the bar begins: the current-time view width plus two margins.
        float startX = currentTimeView.getWidth() + 2 * seekbarMargin;
        // Centers the tip over the point: with a 60 px time view, 10 px margin, 500 px bar, start
        // 400 and a 40 px tip, startX is 80 and left is 80 + 200 - 20 = 260.
        float left = (float)(startX + (float)progressBar.getWidth() * start * 0.001) - (tipsView.getWidth() / 2);

        float endX = startX + progressBar.getWidth();
        // Keeps the left edge between 0 and endX, which is 580 in the example above.
        if (left < 0) {
            left = 0;
        } else if (left > endX) {
            left = endX;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tipsView.getLayoutParams();
        // Only the left margin changes; the other margins keep their layout values.
        params.setMargins((int)left, params.topMargin, params.rightMargin, params.bottomMargin);
        tipsView.setLayoutParams(params);
        tipsView.requestLayout();
        tipsView.setText(chapterName);
    }

    /**
     * @param text
     */
    public final void showTipsWithText(String text) {
        tipsView.setText(text);
        tipsView.setVisibility(View.VISIBLE);
    }

    public final void hideTips() {
        tipsView.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the bar's drawables and every reference; afterwards only the getters (returning
     * null), setCurrentTime, setTotalTime and hideSeekTip run without a NullPointerException.
     */
    public final void release() {
        this.context = null;

        if (progressBar != null) {
            progressBar.setBackgroundDrawable(null);
            progressBar.setProgressDrawable(null);
            progressBar = null;
        }
        currentTimeView = null;
        totalTimeView = null;
        tipsView = null;
        loadingView = null;
    }

    public final TextView getElapsedView() {
        return getCurrentTimeView();
    }

    public final TextView getDurationView() {
        return getTotalTimeView();
    }

    public final void setElapsedTime(String time) {
        setCurrentTime(time);
    }

    public final void setDurationTime(String time) {
        setTotalTime(time);
    }

    /** Shows the time a drag has reached above the dragged position (0-1000). */
    public final void showSeekTip(int progress, String time) {
        showTips(progress, time);
    }

    public final void hideSeekTip() {
        // Lets a call after release pass quietly, where hideTips alone would dereference a null
        // tipsView.
        if (tipsView != null) {
            hideTips();
        }
    }
}
