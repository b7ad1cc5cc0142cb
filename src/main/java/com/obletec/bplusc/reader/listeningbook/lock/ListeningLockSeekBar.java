/*
 * Shows the lock-screen progress row: a seek bar with current-time and total-time labels, all
 * looked up among the inflated children.
 */
package com.obletec.bplusc.reader.listeningbook.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

public class ListeningLockSeekBar extends RelativeLayout {
    /**
     * Exposed as a public field; initViews sets its range to 0 to 1000.
     */
    public SeekBar seekBar;
    private Context context;
    private TextView currentTimeView;
    private TextView totalTimeView;

    public ListeningLockSeekBar(Context context) {
        super(context);
        this.context = context;
        // Runs before any child exists, so every lookup finds nothing; this is why each use checks
        // for null.
        this.initViews();
    }

    public ListeningLockSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        this.initViews();
    }

    private void initViews() {
        this.seekBar = (SeekBar)this.findViewById(R.id.lock_seekbar_plus);
        this.currentTimeView = (TextView)this.findViewById(R.id.lock_currentTime);
        this.totalTimeView = (TextView)this.findViewById(R.id.lock_totalTime);
        if(this.seekBar != null) {
            // A max of 1000 lets progress be given in thousandths, and disabling the bar means the
            // user can only watch it, not drag it.
            this.seekBar.setMax(1000);
            this.seekBar.setEnabled(false);
        }
    }

    public final void setCurrentTimeText(String time) {
        if(this.currentTimeView != null) {
            this.currentTimeView.setText(time);
        }

    }

    public final void setTotalTimeText(String time) {
        if(this.totalTimeView != null) {
            this.totalTimeView.setText(time);
        }

    }
}
