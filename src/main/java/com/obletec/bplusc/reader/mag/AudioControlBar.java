/*
 * A LinearLayout audio bar that plays one stream from mediaKey through a single static MediaPlayer
 * and shows a start/pause button, a seek bar and a time label. A tap goes through
 * AudioStartClickListener to messageHandler, which calls startPlayback. That method pauses,
 * resumes or prepares the stream, and the companion listeners move playState as the player reports
 * back: 0 nothing prepared, 2 playing, 3 paused, 5 stopped, 6 error. A one-second Timer task posts
 * ticks to progressHandler while playing. Call-state and headset-unplug events pause playback. The
 * latest constructed bar is kept in a static field until releaseResources frees the player and the
 * call listener.
 */
package com.obletec.bplusc.reader.mag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.renvilia.reader.ui.R;

import java.util.Timer;
import java.util.TimerTask;

public final class AudioControlBar extends LinearLayout {
    /**
     * These match the what codes AudioControlHandler switches on: 1000 starts playback and 1001
     * shows the network error toast.
     */
    private static final int progressMessage = 1000;
    
    private static final int networkErrorMessage = 1001;
    
    public Button startButton;
    
    private Button closeButton;
    
    public SeekBar seekBar;
    
    public TextView totalTimeText;
    
    private boolean initialized = false;
    
    // 记录媒体的播放状况，MediaPlayer.OnPreparedListener监听里改变值
    int playState = 0;
    
    public boolean userPaused = false;
    
    /**
     * Whether the bar is playing, as the reader last set it; refreshState shows it on the button.
     */
    public boolean playing = false;
    
    private Timer progressTimer = new Timer();
    
    /**
     * Opened by startPlayback and on buffering start. Closed by the prepared listener, buffering
     * end and messageHandler.
     */
    protected TimeoutDialogManager loadingDialog = null;
    
    private String dataUrl = null;
    
    /**
     * Overwritten by every constructor call, so getInstance returns the most recent bar.
     * releaseResources sets it back to null.
     */
    private static AudioControlBar instance;
    
    /**
     * Static, so every bar shares this one player. startPlayback creates it lazily, and it becomes
     * null after stopPlayback or releaseResources releases it.
     */
    public static MediaPlayer mediaPlayer;
    
    Context context;
    
    private LayoutInflater inflater;
    
    /**
     * 媒体总时长(ms)
     */
    int duration = 0;
    
    /**
     * 当前播放位置(ms)
     */
    int currentPosition;
    
    /**
     * 来电结束后是否恢复播放
     */
    boolean resumeAfterCall = false;
    
    String playType = "onDemand";
    
    /**
     * Passed unchanged to setDataSource, so it must hold the stream address before the first start
     * tap.
     */
    public String mediaKey;
    
    /**
     * 视频使用rtsp配置
     */
    String rtspUrl = "rtsp://media.example";
    
    /**
     * 音频使用http配置
     */
    String httpUrl = "http://203.0.113.53:8088";
    
    /**
     * 媒体是否播放完毕
     */
    private boolean completed = false;
    
    /**
     * Inflates the layout into this view and wires the button and seek listeners. It also
     * subscribes to call-state changes and starts the one-second progress timer at once;
     * ProgressTask checks playState itself, so ticks before playback post nothing.
     */
    public AudioControlBar(Context context) {
        super(context);
        
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        instance = this;
        
        LinearLayout linearLayout = (LinearLayout) this.inflater.inflate(
                R.layout.mag_audio_ctrl_bar, this);
        totalTimeText = (TextView) linearLayout
                .findViewById(R.id.mag_audio_total_time_text);
        startButton = (Button) linearLayout
                .findViewById(R.id.mag_audio_start_btn);
        startButton.setOnClickListener(playClickListener);
        seekBar = (SeekBar) linearLayout
                .findViewById(R.id.mag_audio_view_seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        closeButton = (Button) linearLayout
                .findViewById(R.id.mag_close_ctrl_bar_btn);
        closeButton.setOnClickListener(new AudioBarCloseListener(this));
        
        TelephonyManager mgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // This subscription stays active until releaseResources listens again with LISTEN_NONE.
        mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        
        progressTask = new ProgressTask();
        progressTimer.schedule(progressTask, 0, 1000);
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Each bar registers its own receiver. unregisterHeadsetReceiver nulls the field, so a
        // second call to it does nothing.
        if (null == headsetReceiver) {
            headsetReceiver = new HeadsetReceiver();
            this.context.registerReceiver(headsetReceiver, intentFilter);
        }
    }
    
    public static AudioControlBar getInstance() {
        return instance;
    }
    
    /**
     * 解除耳机事件的监听
     */
    public final void unregisterHeadsetReceiver() {
        if (null != context && null != headsetReceiver) {
            context.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }
    
    /**
     * 开始音频媒体播放
     */
    public final void startPlayback() {
        // A released player is null. In that case playState is also reset to 0, which forces the
        // prepare branch below.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            playState = 0;
        }
        // The button toggles: playing (2) pauses, paused (3) resumes, and any other state prepares
        // the stream from mediaKey, the audio address that the reader sets.
        if (playState == 2) {
            pausePlayback();
        }
        
        else if (playState == 3) {
            resumePlayback();
        }
        
        else {
            try {
                // reset returns the player to its idle state, so setDataSource is allowed even if
                // it held an earlier stream.
                mediaPlayer.reset();// 重置mediaPlayer
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(mediaKey); // 设置数据源
                mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
                // prepareAsync returns at once. AudioPreparedListener later starts the player and
                // sets playState to 2.
                mediaPlayer.prepareAsync(); // 异步准备，不会阻塞
                // 设置mediaPlayer的监听
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnInfoListener(infoListener);
                
                // The timer is rebuilt because cancelTimers cancels it, and a cancelled
                // java.util.Timer cannot schedule new tasks.
                cancelTimers();
                progressTimer = new Timer();
                progressTask = new ProgressTask();
                progressTimer.schedule(progressTask, 0, 1000);
                // The dialog stays up until the prepared or buffering-end callback, or
                // messageHandler, dismisses it.
                showLoadingDialog();
            }
            
            catch (Exception e) {
                new StringBuilder("set listener :").append(e.getMessage()).toString();
                e.printStackTrace();
            }
        }
    }
    
    /**
     * @param time
     *            以ms为单位的时间
     * @return 格式化为00:00（分:秒）
     */
    public static String formatTime(int time) {
        // Example: 3,725,000 ms gives sec 3725 and min 62, then sec 5 and min 2, so the result is
        // "02:05". Whole hours are dropped by min % 60.
        int sec = time / 1000;
        int min = sec / 60;
        sec = sec % 60;
        min = min % 60;
        return String.format("%02d:%02d", min, sec);
    }
    
    /**
     * 暂停媒体播放
     */
    public final void pausePlayback() {
        // Skipped when nothing is prepared (0) or after an error (6). The position saved here is
        // what restorePosition later seeks to.
        if (playState != 0 && playState != 6 && mediaPlayer != null)
            try {
                mediaPlayer.pause();
                playState = 3;
                
                startButton
                        .setBackgroundResource(R.drawable.mag_audio_start);
                
                if (mediaPlayer != null) {
                    savedPosition = mediaPlayer.getCurrentPosition();
                }
            }
            
            catch (Exception e) {
                e.printStackTrace();
            }
    }
    
    /**
     * Back to the state of a new bar: nothing prepared (0), position 0, not completed.
     */
    public final void resetState() {
        // Leaves the player, the timer and the widgets as they are; only the bookkeeping fields
        // change.
        playState = 0;
        currentPosition = 0;
        duration = 0;
        completed = false;
        userPaused = false;
    }
    
    /**
     * Shows the play state on the start button: pause icon while playing, start icon otherwise.
     */
    public final void refreshState() {
        if (startButton != null) {
            startButton.setBackgroundResource(playing || playState == 2 ? R.drawable.mag_audio_pause
                    : R.drawable.mag_audio_start);
        }
    }
    
    /**
     * Brings the bar up to date with the player: button, progress and total time.
     */
    public final void updateUi() {
        // playing is read from the player first, so refreshState shows the real state.
        playing = isPlaying();
        refreshState();
        if (mediaPlayer != null && playState != 0 && playState != 6) {
            try {
                duration = mediaPlayer.getDuration();
                currentPosition = mediaPlayer.getCurrentPosition();
                if (duration > 0) {
                    // The long cast keeps position * max from overflowing int. Example: position
                    // 90,000 ms, max 100 and duration 180,000 ms give progress 50.
                    seekBar.setProgress((int) ((long) currentPosition * seekBar.getMax() / duration));
                }
                totalTimeText.setText(formatTime(duration));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Static, so it reads the shared player; it returns false when no player exists.
     */
    public static boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }
    
    /**
     * 恢复媒体播放
     */
    public final void resumePlayback() {
        if (playState != 0 && playState != 6 && mediaPlayer != null)
            try {
                // Resumes from the player's own current position, not from savedPosition.
                int mLoc = mediaPlayer.getCurrentPosition();
                mediaPlayer.seekTo(mLoc); // 重新指定
                mediaPlayer.start(); // 开始实际播放
                playState = 2;
                
                startButton
                        .setBackgroundResource(R.drawable.mag_audio_pause);
            }
            
            catch (Exception e) {
                e.printStackTrace();
            }
    }
    
    /**
     * 停止播放
     */
    public final void stopPlayback() {
        // Skipped in states 0 and 6. Otherwise playState ends at 5 even if stop or release throws,
        // but mediaPlayer is set to null only when both calls succeed.
        if (playState != 0 && playState != 6) {
            if (mediaPlayer != null)
                try {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    startButton
                                .setBackgroundResource(R.drawable.mag_audio_start);
                    completed = false;
                }
                
                catch (Exception e) {
                    e.printStackTrace();
                }
            
            playState = 5;
        }
    }
    
    /**
     * Only a headset unplug (state extra 0) does anything: it pauses playback. Plug-in (1) and a
     * missing extra (-1) are ignored.
     */
    private final class HeadsetReceiver extends BroadcastReceiver {
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_HEADSET_PLUG.equalsIgnoreCase(action)) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 1:
                        break;
                    case 0:
                        if (mediaPlayer != null) {
                            // 拔出耳机暂停播放
                            pausePlayback();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * The field is nulled only when the dialog was showing. A hidden dialog object is kept and
     * reused by showLoadingDialog.
     */
    protected final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    
    /**
     * 打开载入对话框
     */
    protected final void showLoadingDialog() {
        // An already-open dialog is closed and replaced, so repeated calls leave only one dialog
        // open.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        
        if (loadingDialog == null) {
            loadingDialog = new TimeoutDialogManager(context, true, (byte) 0);
        }
        loadingDialog.show();
    }
    
    /**
     * 取消进度计时器
     */
    public final void cancelTimers() {
        // Each field is nulled after it is cancelled, so a second call does nothing.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }
    
    /**
     * Stops and releases the shared player without checking playState, drops widget references and
     * the call-state subscription, and clears context and instance. The headset receiver stays
     * registered, so unregisterHeadsetReceiver must run first, while context is still set.
     */
    public final void releaseResources() {
        
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        
        if (null != closeButton) {
            closeButton = null;
        }
        if (null != seekBar) {
            seekBar = null;
        }
        
        if (null != totalTimeText) {
            totalTimeText = null;
        }
        if (null != context) {
            TelephonyManager mgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        context = null;
        instance = null;
    }
    
    BroadcastReceiver headsetReceiver;
    
    /**
     * Position in ms, set by pausePlayback and by seek-bar changes. restorePosition and
     * onStopTrackingTouch seek to it.
     */
    private int savedPosition;
    
    /**
     * “开始/暂停”按钮的监听类
     */
    private View.OnClickListener playClickListener = new AudioStartClickListener(
            this);
    
    /**
     * 移动progressBar
     */
    final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * fromUser is ignored, so progress set by the ticks also rewrites savedPosition. Example:
         * duration 200,000 ms, progress 25 and max 100 give 50,000 ms.
         */
        public final void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            if (mediaPlayer != null)
                if (AudioControlBar.this.seekBar != null) {
                    if (AudioControlBar.this.seekBar.getMax() > 0) {
                        savedPosition = (mediaPlayer.getDuration() * progress)
                                / AudioControlBar.this.seekBar.getMax();
                    }
                }
        }
        
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }
        
        public final void onStopTrackingTouch(SeekBar seekBar) {
            
            if (mediaPlayer != null)
                if (AudioControlBar.this.seekBar != null) {
                    // Releasing the thumb at 100 or beyond counts as the end: the bar resets and
                    // playback stops instead of seeking.
                    if (AudioControlBar.this.seekBar.getProgress() >= 100) {
                        if (progressHandler != null) {
                            progressHandler.removeCallbacks(progressTask);
                        }
                        if (totalTimeText != null) {
                            totalTimeText.setText("00:00");
                        }
                        AudioControlBar.this.seekBar.setProgress(0);
                        stopPlayback();
                    } else {
                        // Seeks to the position computed in onProgressChanged during the drag.
                        mediaPlayer.seekTo(savedPosition);
                    }
                }
        }
    }
    
    /**
     * Both handlers bind to the Looper of the thread that constructs the bar. Their widget updates
     * rely on that thread being the UI thread.
     */
    Handler messageHandler = new AudioControlHandler(this);
    
    /**
     * ProgressTask runs on the Timer thread and posts here, so the widgets change on the handler's
     * thread.
     */
    Handler progressHandler = new AudioProgressHandler(this);
    
    /**
     * mediaPlayer播放完成的监听
     */
    private MediaPlayer.OnCompletionListener completionListener = new AudioCompletionListener(
            this);
    
    /**
     * mediaPlayer播放出错信息
     */
    private MediaPlayer.OnErrorListener errorListener = new AudioErrorListener(this);
    
    /**
     * mediaPlayer播放的状态信息
     */
    private MediaPlayer.OnInfoListener infoListener = new AudioInfoListener(this);
    
    private MediaPlayer.OnPreparedListener preparedListener = new AudioPreparedListener(this);
    
    /**
     * 播放时定时刷新播放进度
     */
    final class ProgressTask extends TimerTask {
        /**
         * Posts only while playState is 2, the player reports playing and the seek bar is not
         * pressed, so the ticks do not move the thumb under the user's finger.
         */
        public final void run() {
            if (mediaPlayer != null) {
                if (playState == 2) {
                    try {
                        if (mediaPlayer.isPlaying() && !seekBar.isPressed()) {
                            progressHandler.sendEmptyMessage(0);
                            
                        }
                    }
                    
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    ProgressTask progressTask;
    
    /**
     * 来电响应操作的监听
     */
    private PhoneStateListener phoneStateListener = new AudioPhoneStateListener(
            this);
    
    /**
     * Does nothing when no player exists.
     */
    public final void restorePosition() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(savedPosition);
        }
    }
    
    /**
     * 通知该媒体播放结束
     */
    public final void markCompleted() {
        // Only this method sets completed to true; stopPlayback and resetState clear it.
        this.completed = true;
    }
    
    /**
     * @return 返回媒体是否播放完毕
     */
    public final boolean isCompleted() {
        return completed;
    }
    
}
