/*
 * A volume panel for the listening screen that maps a VerticalSeekBar one to one onto the music
 * stream's volume index. Setup reads the stream's maximum and current volume and leaves the bar
 * disabled; resetVolumeBar enables it and moves it to the stored volume while the panel is not
 * visible. Bar changes go to a VoiceBarSeekBarListener, and a Handler posts this Runnable with a
 * 3000 ms delay for auto-hiding. release drops the audio manager, handler and bar, after which the
 * scheduling methods would fail.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obletec.listenbook.VerticalSeekBar;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.stat.EventTracker;
import com.renvilia.reader.ui.R;

public class ListeningBookVoiceBar extends RelativeLayout implements Runnable {

    /**
     * Also published as seekBar; both fields point at the same view.
     */
    public VerticalSeekBar volumeSeekBar;

    /** The volume bar under the name the listening screen uses. */
    public VerticalSeekBar seekBar;

    public AudioManager audioManager;

    /**
     * Highest STREAM_MUSIC index and also the bar's max, so bar progress equals the volume index.
     */
    public int maxVolume = 0;

    public int currentVolume = 0;

    protected Handler handler;

    /**
     * Delay in milliseconds used for every post of this Runnable.
     */
    private final int hideDelayMillis = 3000;

    /**
     * While true, each run reposts itself 3000 ms later; while false, a posted run does nothing.
     */
    boolean autoHideEnabled = false;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new VoiceBarSeekBarListener(this);

    Context context;

    /**
     * Reports an event with the bar's context
     */
    static void reportEvent(ListeningBookVoiceBar bar, String eventId, String label) {
        EventTracker.getInstance();
        EventTracker.onEvent(bar.context, eventId, label);
    }

    /**
     * Constructor
     *
     * @param context
     */
    public ListeningBookVoiceBar(Context context) {
        super(context);

        this.context = context;
        initViews();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public ListeningBookVoiceBar(Context context, AttributeSet attrs) {
        // Child views are found only after onFinishInflate.
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Init the view
     */
    private void initViews() {
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume <= 0) {
            currentVolume = 0;
        }
        // Created once, on the thread that runs setup, so posted runs come back on that thread.
        if (handler == null) {
            handler = new Handler();
        }
        volumeSeekBar = (VerticalSeekBar)findViewById(R.id.voiceprogress);
        seekBar = volumeSeekBar;
        // Reads the current music volume and writes it straight back with no flags, so the volume
        // does not change and no system UI is shown.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        // Without the voiceprogress child, the listener and drawables are never set and the rest
        // of setup is skipped.
        if (volumeSeekBar == null) {
            return;
        }

        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(currentVolume);
        volumeSeekBar.setOnSeekBarChangeListener(seekBarListener);

        volumeSeekBar.setProgressDrawable(ResourceHelper.getDrawable(R.drawable.reader_toolbar_seekbar));
        // Keeps the default thumb when listening_toolbar_thumb yields null.
        if (ResourceHelper.getDrawable(R.drawable.listening_toolbar_thumb) != null) {
            volumeSeekBar.setThumb(ResourceHelper.getDrawable(R.drawable.listening_toolbar_thumb));
        }

        // Stays disabled until resetVolumeBar enables it.
        volumeSeekBar.setEnabled(false);
    }

    @Override
    public void run() {
        if (autoHideEnabled) {
            handler.removeCallbacks(this);
            handler.postDelayed(this, hideDelayMillis);
        }
    }

    public final void cancelAutoHide() {
        handler.removeCallbacks(this);
    }

    /**
     * Does not remove an earlier post, so two calls queue two runs; delayHide cancels first.
     */
    public final void scheduleAutoHide() {
        handler.postDelayed(this, hideDelayMillis);
    }

    public final void resetVolumeBar() {

        // Acts only while the panel is INVISIBLE or GONE, and takes the stored currentVolume
        // rather than reading the audio manager again.
        if (getVisibility() != View.VISIBLE) {
            if (null != volumeSeekBar) {
                volumeSeekBar.setEnabled(true);
                volumeSeekBar.setProgress(currentVolume);
            }
        }

    }

    /**
     * After this, handler is null, so cancelAutoHide, scheduleAutoHide and delayHide would throw
     * NullPointerException.
     */
    public final void release() {
        seekBarListener = null;
        context = null;
        audioManager = null;
        if (volumeSeekBar != null) {
            volumeSeekBar.setProgressDrawable(null);
            volumeSeekBar.setBackgroundDrawable(null);
            volumeSeekBar = null;
        }
        handler = null;
    }

    /** Hides the bar again a while after the last volume change. */
    public final void delayHide() {
        cancelAutoHide();
        scheduleAutoHide();
    }

    public final void refreshVolume() {
        resetVolumeBar();
    }

    /** The bar shows the volume by its thumb, which moves to the current volume. */
    public final void refreshIcon() {
        if (volumeSeekBar != null) {
            // currentVolume is read from the audio manager only during setup, so this shows that
            // stored value unless other code updates the public field.
            volumeSeekBar.setProgress(currentVolume);
        }
    }

    /**
     * Forwards to reportEvent with the same arguments.
     */
    static void recordEvent(ListeningBookVoiceBar bar, String eventId, String label) {
        reportEvent(bar, eventId, label);
    }
}
