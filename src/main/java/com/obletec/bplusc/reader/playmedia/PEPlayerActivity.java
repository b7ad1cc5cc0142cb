/*
 * Full-screen video player that drives the native PEPlayer engine: onCreate reads the name and url
 * extras, initialises the engine, pushes PEPlayerApp settings through numbered SetParam keys and
 * sets the URL, and surfaceCreated then hands over the surface and calls Start once. Engine
 * callbacks arrive in OnPEPlayerEvent and are turned into messages on handler or
 * updateBufferingHandler, so view updates run on the main thread. Play state is shared through
 * bPause, bLostFocus, mPlayFinished, isActive and isScreenOn. Controls, status text and a lock
 * button live in extra windows added through WindowManager after a permission check, and each has
 * its own show flag.
 */
package com.obletec.bplusc.reader.playmedia;

import com.obletec.uilib.permission.PermissionHelper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.common.audiofocus.AudioFocusManager;
import com.obletec.listenbook.ListenBookHelper;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.permission.PermissionCallback;
import com.obletec.utils.AppConstants;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.report.ErrorReporter;
import com.huawei.PEPlayerInterface.OnPEPlayerEventListener;
import com.huawei.PEPlayerInterface.OnPEPlayerSubtitleListener;
import com.huawei.PEPlayerInterface.PEAspectRatio;
import com.huawei.PEPlayerInterface.PEDisplay;
import com.huawei.PEPlayerInterface.PEError;
import com.huawei.PEPlayerInterface.PEFontStyle;
import com.huawei.PEPlayerInterface.PELocalCache;
import com.huawei.PEPlayerInterface.PEOscilloscopeConfig;
import com.huawei.PEPlayerInterface.PEPicture;
import com.huawei.PEPlayerInterface.PEPlayer;
import com.huawei.PEPlayerInterface.PERotation;
import com.huawei.PEPlayerInterface.PEScaling;
import com.huawei.PEPlayerInterface.PESpecAnalyzerConfig;
import com.huawei.PEPlayerInterface.PESubtitle;
import com.huawei.PEPlayerInterface.PESubtitleDisplayMode;
import com.huawei.PEPlayerInterface.PETranslation;
import com.huawei.PEPlayerInterface.PEVisualization;
import com.renvilia.reader.ui.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class PEPlayerActivity extends CMActivity implements SurfaceHolder.Callback, OnPEPlayerEventListener, OnPEPlayerSubtitleListener
{
    private static final String TAG = "PEPlayerActivity";
    /**
     * Fallback directory on external storage, used for log output, the local cache and the
     * subtitle font file whenever the matching PEPlayerApp path setting is empty.
     */
    private final String sdcardPath = Environment.getExternalStorageDirectory().getPath() + "/PE";
    /**
     * Threshold compared with mBuffering before buffering may auto-resume playback.
     * onBufferingUpdate maps 1000 to 100%, and the resume test is a strict greater-than. So at
     * mBuffering 1000 the progress is 100 but nothing resumes; at 1001 and above it does.
     */
    private final int mBufferingTime = 1000;
    /**
     * Expected return value of PEPlayer_Init; engine configuration runs only when init returns
     * this value.
     */
    private final int RETURN_OK = 0;
    /**
     * Ids passed to showDialog and matched in onCreateDialog; each id selects one builder and one
     * list.
     */
    private final int MULRATE_DIALOG = 0;
    private final int MULAUDIOTRACK_DIALOG = 1;
    private final int MULSUBTITLE_DIALOG = 2;
    private final int LOGLEVEL_DIALOG = 3;

    /**
     * Static handle to the live player. onCreate finishes any other instance before storing
     * itself, and onDestroy clears it only if it still points to the instance being destroyed.
     */
    public static PEPlayerActivity mSelf = null;
    
    // log输出位置， 0 - 标准输出设备，1 - 指定目录
    private final int OUTLOG_FILE = 1;
    /**
     * Guards first-time setup: surfaceCreated sends the display config and calls PEPlayer_Start
     * only while this is false. Later surface re-creations only rebind the format and the surface.
     */
    private boolean bPlayerInit = false;
    /**
     * True while playback is considered paused, whether by the user, lifecycle, phone state, audio
     * focus loss, an error or completion. Most play/pause paths flip this together with the
     * play/pause icons.
     */
    boolean bPause = false;
    /**
     * Set by onPhoneRing when it paused a playing video. onPhoneIdle resumes a paused video only
     * when this is set, and every resume path clears it.
     */
    boolean bLostFocus = false;
    /**
     * Set on completion, on most errors and on a seek to 100%. While it is set, the play buttons
     * and the lock view seek back to 0 instead of toggling, and the rate, track and subtitle
     * dialogs stay closed.
     */
    boolean mPlayFinished = false;
    /**
     * True while the bottom control window and the top window are attached to the window manager.
     */
    boolean isShowFloatWindow = false;
    private boolean isShowFpsWindow = false;
    private boolean isShowLock = false;
    /**
     * Set when buffering completes while the screen is on and the activity active; while it is
     * set, each buffering update calls Play unless the state is 5. Cleared when playback finishes.
     */
    private boolean isBufferFinish = false;
    /**
     * 0 for portrait and 1 for landscape; viewTouchListener picks the display width or height from
     * it to split the screen into halves.
     */
    int orientation = 0;
    /**
     * Total length as reported by the engine, in the same unit as play positions; parseSec divides
     * both by 1000 to get seconds. A value of 0 disables progress-bar updates.
     */
    int duration = 0;
    
    private String playName = null;
    private String playUrl = null;
    // 视频实时码率数组
    int[] videoBandWidthList;
    // 视频实时码率数目
    int videoBandWidthNums = 0;
    // 音轨列表
    String[] audioTarckList;
    // 字幕列表
    String[] subtitleList;
    // 音轨数量
    int audioTrackNums = 0;
    // 字幕数量
    int subtitleNums = 0;
    
    /**
     * Scratch buffer for mFormatter; parseSec resets its length before each format so the results
     * don't pile up.
     */
    private StringBuilder mFormatBuilder = new StringBuilder();
    private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    
    /**
     * Null before onCreate creates it and after any release path. Every use in this class checks
     * for null first.
     */
    PEPlayer player = null;
    
    // 最近一次错误码
    private int lastError;

    /**
     * Source of all user settings (decoder types, cache, FPS monitor, subtitle mode, log level)
     * read during onCreate and later.
     */
    PEPlayerApp playerApp;
    
    // 当前播放位置
    int currentTime;
    // 缓冲数据
    int mBuffering;
    /**
     * Set only when software video decoding is chosen; setHolderFormat compares it with "SKIA" to
     * pick the surface type.
     */
    private String videoRenderType = null;
    
    /**
     * Parameter objects filled in onCreate and passed to the engine once as default draw and cache
     * settings.
     */
    private int flip = 0;
    private PERotation rot = new PERotation();
    private PEScaling scale = new PEScaling();
    private PETranslation trans = new PETranslation();
    private PELocalCache cacheParam = new PELocalCache();
    private PEPicture background = new PEPicture();
    private PEVisualization visualization = new PEVisualization();
    private PESpecAnalyzerConfig specConfig = new PESpecAnalyzerConfig();
    private PEOscilloscopeConfig osciConfig = new PEOscilloscopeConfig();
    private PEFontStyle fontStyle = new PEFontStyle();
    
    private final int VIS_TYPE_NONE = 0;
    private final int VIS_TYPE_SPECANALYZER = 1;
    
    /**
     * Window manager and layout for the full-screen lock overlay that createLockView adds and
     * hideLockView removes.
     */
    private WindowManager wmLock = null;
    private WindowManager.LayoutParams wmParamLock = null;
    private ImageView viewLock = null;
    /**
     * hideFloatWindow removes the controls only while this is 0; hideLockView resets it to 0.
     */
    private int lockStatus = 0;
    
    boolean isNativePlay;
    
    private PESubtitleDisplayMode subtitleDisplayMode = null;
    private RelativeLayout subtitleLayout = null;
    /**
     * Size of the subtitle layout. It is re-read in SubtitleStyleMapping for each cue because the
     * layout may not be measured yet when InitSubtitle runs.
     */
    private int widthRL = 0;
    private int heightRL = 0;
    private SubtitleController subtitleController = null;
    private PESubtitle subtitleInfo = null;
    /**
     * Set by the engine's subtitle callback. UpdateSubtitle fetches cues only once this is true.
     */
    private boolean hasSubtitle = false;
    
    /**
     * Cleared in onStop when the app has left the foreground and set back in onResume. The
     * buffering handler and onBufferFinish only act while it is true.
     */
    boolean isActive = true;
    /**
     * Cleared on screen-off and set again only when the user unlocks the screen, so buffering
     * won't resume playback while the device is locked.
     */
    boolean isScreenOn = true;
    
    protected BroadcastReceiver receiver = null;
    
    private View mBotRoot;
    private View mFpsRoot;
    private View mTopRoot;
    private View mLockRoot;
    
    private Context mContext;
    private View mBotDecor;
    private View mFpsDecor;
    private View mTopDecor;
    private Window mBotWindow;
    private Window mFpsWindow;
    private Window mTopWindow;
    private WindowManager mBotWindowManager;
    private WindowManager mFpsWindowManager;
    private WindowManager mTopWindowManager;
    
    /**
     * Returns false so touches on the bottom and top decor views are not consumed here and reach
     * the normal view handling.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener()
    {
        public boolean onTouch(View view, MotionEvent event)
        {
            return false;
        }
    };
    
    /**
     * Any touch on the root of the bottom or top window hides both control windows and consumes
     * the event.
     */
    private View.OnTouchListener mRootTouchListener = new View.OnTouchListener()
    {
        public boolean onTouch(View view, MotionEvent event)
        {
            hideFloatWindow();
            return true;
        }
    };
    
    /**
     * Last progress (0 to 100) set by a user drag on either seek bar; read when the drag ends.
     */
    int seekProgress;
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
    {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Only drags by the user count. Removing pending message 11 cancels the auto-hide so
            // the controls stay up while the thumb moves.
            if (fromUser == true)
            {
                hideLockView();
                seekProgress = progress;
                handler.removeMessages(11);
            }
        }
        
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            
        }
        
        public void onStopTrackingTouch(SeekBar bar)
        {
            // Converts the percentage to a position: with seekProgress 25 and duration 200000, sec
            // is 50000. The 5 s auto-hide is re-armed before any seek result is known.
            int sec = (int)(((double)seekProgress / 100) * duration);
            handler.sendEmptyMessageDelayed(11, 5000);
            
            // Dragging to the very end seeks to one unit before the end and marks playback
            // finished, so the next play press restarts from 0. If the seek call returns nonzero,
            // the method returns and leaves the labels and state unchanged.
            if (seekProgress == 100)
            {
                if (player != null && player.PEPlayer_SeekTo(sec - 1) == 0)
                {
                    mPlayFinished = true;
                    // sec is recomputed to the full duration, so the time label shows the end
                    // rather than the seek target sec - 1.
                    sec = (int)(((double)seekProgress / 100) * duration);
                }
                else
                {
                    return;
                }
            }
            else
            {
                if (player != null && player.PEPlayer_SeekTo(sec) == 0)
                {
                    mPlayFinished = false;
                }
                else
                {
                    return;
                }
            }
            
            // Only the bar that was released is set here; the other bar follows on the next
            // position message (case 9).
            if (bar == seekBar)
            {
                seekBar.setProgress(seekProgress);
            }
            if (bar == mseekBar)
            {
                mseekBar.setProgress(seekProgress);
            }
            
            // A seek while paused marks the state as playing and switches both icons to pause;
            // PEPlayer_Play is not called in this listener.
            if (bPause == true)
            {
                playPauseButton.setBackgroundResource(R.drawable.pause);
                mplayPauseButton.setBackgroundResource(R.drawable.pause);
                bPause = false;
                bLostFocus = false;
            }
            // Clears any status text, such as the message surfaceDestroyed sets when the app goes
            // to the background.
            statusText.setText("");
            currentTimeText.setText(parseSec(sec));
            mcurrentTimeText.setText(parseSec(sec));
            
            // 清除字幕显示的内容
            CleanSubtitle();
        }
    };
    
    /**
     * Shared by the back button in the FPS window, both play/pause buttons and the three
     * top-window buttons, dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            // Back stops FPS polling, releases the engine and finishes. No return follows, so when
            // the network is available the surface visibility and lock steps below still run; none
            // of the other ids match.
            if (view.getId() == R.id.videoplayer_back)
            {
                if (playerApp.getCurFPS() == 1 && getCurFPSHander != null)
                {
                    getCurFPSHander.removeCallbacks(getCurFPSRunnable);
                    getCurFPSHander = null;
                }
                if (player != null)
                {
                    player.PEPlayer_Release();
                    player = null;
                }
                finish();
            }
            
            // Every other control acts only when NetworkManager reports a usable network;
            // otherwise the click does nothing, local files included.
            if (NetworkManager.getInstance().isNetworkAvailable())
            {
                if (mSurfaceView != null)
                {
                    mSurfaceView.setVisibility(View.VISIBLE);
                }
                hideLockView();
                if (view.getId() == R.id.play_pause || view.getId() == R.id.float_play_pause)
                {
                    mseekBar.setEnabled(true);
                    // Three cases: playing pauses, paused resumes, and finished seeks back to 0
                    // and shows the pause icon without calling Play.
                    if (mPlayFinished == false)
                    {
                        if (bPause == false)
                        {
                            // A nonzero result from the engine's pause leaves the flags and icons
                            // as they were.
                            if (player != null && player.PEPlayer_Pause() != 0)
                            {
                                return;
                            }
                            
                            bPause = true;
                            showFpsWindow();
                            playPauseButton.setBackgroundResource(R.drawable.play);
                            mplayPauseButton.setBackgroundResource(R.drawable.play);
                        }
                        else
                        {
                            if (player != null && player.PEPlayer_Play() != 0)
                            {
                                return;
                            }
                            
                            bPause = false;
                            bLostFocus = false;
                            if (curFPSText != null)
                            {
                                curFPSText.setText("");
                            }
                            // Resuming asks AudioFocusManager for focus with true, which requests
                            // that other media be stopped.
                            requestAudioFocus(true);
                            playPauseButton.setBackgroundResource(R.drawable.pause);
                            mplayPauseButton.setBackgroundResource(R.drawable.pause);
                        }
                    }
                    else
                    {
                        mPlayFinished = false;
                        bPause = false;
                        bLostFocus = false;
                        
                        if (player != null)
                        {
                            player.PEPlayer_SeekTo(0);
                        }
                        playPauseButton.setBackgroundResource(R.drawable.pause);
                        mplayPauseButton.setBackgroundResource(R.drawable.pause);
                        hideFloatWindow();
                    }
                }
                
                // Each of the three switch dialogs opens only before the end of playback and only
                // when there is a choice: more than one rate, more than one audio track, or at
                // least one subtitle.
                if (view.getId() == R.id.top_window_bps)
                {
                    if (mPlayFinished == false)
                    {
                        if (videoBandWidthNums > 1)
                        {
                            showDialog(MULRATE_DIALOG);
                        }
                    }
                }
                if (view.getId() == R.id.top_window_track)
                {
                    if (mPlayFinished == false)
                    {
                        if (audioTrackNums > 1)
                        {
                            showDialog(MULAUDIOTRACK_DIALOG);
                        }
                    }
                }
                if (view.getId() == R.id.top_window_subtitle)
                {
                    if (mPlayFinished == false)
                    {
                        if (subtitleNums > 0)
                        {
                            showDialog(MULSUBTITLE_DIALOG);
                        }
                    }
                }
            }
        }
    };
    
    private View.OnTouchListener viewTouchListener = new View.OnTouchListener()
    {
        // Screen size cached on ACTION_DOWN and read on ACTION_UP. The swap follows orientation:
        // in portrait the display width is used as is, otherwise the display height stands in for
        // the width.
        private int screenWidth = 0;
        private int screenHeight = 0;

        public boolean onTouch(View view, MotionEvent event)
        {
            boolean ret = true;
            
            switch (event.getAction())
            {
                // A tap that ends on the left half hides the controls and on the right half shows
                // them for 5000 ms. With a width of 1080, x 300 hides and x 700 shows.
                case MotionEvent.ACTION_UP:
                    if (event.getX() < (screenWidth / 2))
                    {
                        hideFloatWindow();
                    }
                    else
                    {
                        showFloatWindow(5000);
                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                    
                    if (orientation == 0)
                    {
                        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
                    }
                    else
                    {
                        screenWidth = getWindowManager().getDefaultDisplay().getHeight();
                        screenHeight = getWindowManager().getDefaultDisplay().getWidth();
                    }
                    
                    break;
                // Moves and any other actions return false so they are not consumed.
                case MotionEvent.ACTION_MOVE:
                default:
                    ret = false;
                    break;
            }

            return ret;
        }
    };
    
    /**
     * Index 0 of the rate list is "auto" (see onCreateDialog), so the other indices are shifted by
     * one. With list [auto, 800, 1500], which 2 switches to videoBandWidthList[1] = 1500. The
     * parameter keyed 210073166 is set to 0 for auto, or to 1 before a fixed rate is switched.
     */
    private DialogInterface.OnClickListener multRateDlgListener = new DialogInterface.OnClickListener()
    {
        
        public void onClick(DialogInterface dialog, int which)
        {
            if (videoBandWidthNums > 1 && player != null && mPlayFinished == false)
            {
                if (which == 0)
                {
                    player.PEPlayer_SetParam(210073166, 0);
                    mSwitchRate.setText("auto");
                }
                else
                {
                    player.PEPlayer_SetParam(210073166, 1);
                    player.PEPlayer_Switch(204309409, videoBandWidthList[which - 1]);
                    mSwitchRate.setText("" + videoBandWidthList[which - 1]);
                }
                
                // Like the seek listener, a switch while paused flips the state and icons to
                // playing without calling Play.
                if (bPause == true)
                {
                    playPauseButton.setBackgroundResource(R.drawable.pause);
                    mplayPauseButton.setBackgroundResource(R.drawable.pause);
                    bPause = false;
                    bLostFocus = false;
                }
            }
        }
    };
    
    /**
     * Indices map directly onto audioTarckList. An exception from the switch is printed, and the
     * button label keeps its old text.
     */
    private DialogInterface.OnClickListener multiAudioTrackDlgListener = new DialogInterface.OnClickListener()
    {
        
        public void onClick(DialogInterface dialog, int which)
        {
            if (audioTrackNums > 1 && player != null && mPlayFinished == false)
            {
                try
                {
                    player.PEPlayer_Switch(192735132, audioTarckList[which]);
                    mSwitchAudioTrack.setText(audioTarckList[which]);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
                if (bPause == true)
                {
                    playPauseButton.setBackgroundResource(R.drawable.pause);
                    mplayPauseButton.setBackgroundResource(R.drawable.pause);
                    bPause = false;
                    bLostFocus = false;
                }
            }
            
        }
    };
    
    /**
     * The subtitle list has one extra last entry for closing subtitles, at index subtitleNums,
     * which switches with an empty name. On-screen subtitles are cleared after every selection,
     * even when the guard skips the switch.
     */
    private DialogInterface.OnClickListener multiSubtitleDlgListener = new DialogInterface.OnClickListener()
    {
        
        public void onClick(DialogInterface dialog, int which)
        {
            if (subtitleNums > 0 && player != null && mPlayFinished == false)
            {
                if (which >= subtitleNums)
                {
                    player.PEPlayer_Switch(494716828, "");
                    mSwitchSubtitle.setText(R.string.mn_videoplayer_close);
                }
                else
                {
                    player.PEPlayer_Switch(494716828, subtitleList[which]);
                    mSwitchSubtitle.setText(subtitleList[which]);
                }
            }
            
            CleanSubtitle();
        }
    };
    
    /**
     * Builders made once in onCreate and reused by onCreateDialog, which sets a fresh adapter and
     * title before creating each dialog.
     */
    private AlertDialog.Builder multiRateDlg;
    private AlertDialog.Builder multiAudioTarckDlg;
    private AlertDialog.Builder multiSubtitleDlg;
    private AlertDialog.Builder logLevelDlg;
    private ArrayAdapter<String> adapterVideo;
    private ArrayAdapter<String> adapterAudio;
    private ArrayAdapter<String> adapterSubtitle;
    
    /**
     * Created in onCreate before initPlayerLayout adds it to the centre layout. Its holder
     * callbacks drive engine start-up.
     */
    SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    TextView mdurationText;
    TextView durationText;
    TextView mcurrentTimeText;
    TextView currentTimeText;
    ImageButton mplayPauseButton;
    ImageButton playPauseButton;
    Button mSwitchRate;
    Button mSwitchAudioTrack;
    Button mSwitchSubtitle;
    TextView statusText;
    private TextView nameText;
    TextView curFPSText;
    private ImageButton curPlayerBack;
    private TextView mDecodeSetting;
    
    SeekBar mseekBar;
    SeekBar seekBar;
    
    private RelativeLayout topLayout;
    private RelativeLayout centerLayout;
    private RelativeLayout bottomLayout;
    private List<String> listVideo;
    private List<String> listAudio;
    private List<String> listSubtitle;

    /**
     * Posts message 1 to getCurFPSHander and reschedules itself every 1000 ms. Exit paths stop it
     * with removeCallbacks and set the handler to null.
     */
    Runnable getCurFPSRunnable = new Runnable()
    {
        public void run()
        {
            getCurFPSHander.sendEmptyMessage(1);
            getCurFPSHander.postDelayed(getCurFPSRunnable, 1000);
        }
    };
    
    // 缓冲处理Handler
    private Handler updateBufferingHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (isActive && isScreenOn)
            {
                int progress = msg.what;
                if (progress < 100)
                {
                    showFpsWindow();
                    if (curFPSText != null)
                    {
                        curFPSText.setText(getString(R.string.mn_videoplayer_buffer) + progress + "%");
                    }
                }
                
                // 不是完成和停止状态的情况下允许播放
                else
                {
                    // At 100 or more, playback resumes only when the buffered amount exceeds
                    // mBufferingTime and the engine state is neither 5 nor 4. Resuming hides the
                    // lock, reveals the surface, calls Play, enables the floating seek bar and
                    // hides the FPS window unless the controls are showing.
                    if (mBuffering > mBufferingTime && player != null && player.PEPlayer_GetState() != 5 && player.PEPlayer_GetState() != 4)
                    {
                        if (!isActive || !isScreenOn)
                        {
                            bPause = true;
                            if (player != null)
                            {
                                player.PEPlayer_Pause();
                                mplayPauseButton.setBackgroundResource(R.drawable.play);
                            }
                        }
                        else
                        {
                            if (player != null)
                            {
                                hideLockView();
                                if (mSurfaceView != null)
                                {
                                    if (!mSurfaceView.isShown())
                                    {
                                        mSurfaceView.setVisibility(View.VISIBLE);
                                    }
                                }
                                player.PEPlayer_Play();
                                bPause = false;
                                bLostFocus = false;
                                mseekBar.setEnabled(true);
                                mplayPauseButton.setBackgroundResource(R.drawable.pause);
                                if (isShowFloatWindow == false)
                                {
                                    hideFpsWindow();
                                }
                            }
                        }
                    }
                    
                    // The buffering text is cleared once the percentage reaches 100, whether or
                    // not playback resumed.
                    if (curFPSText != null)
                    {
                        curFPSText.setText("");
                    }
                }
            }
        }
    };

    /**
     * Target of the FPS runnable. Exit paths set it to null, and the cleanup code checks for null
     * before removing callbacks.
     */
    @SuppressLint("HandlerLeak")
    Handler getCurFPSHander = new Handler();
    
    private Handler getCurBitrate = new Handler();

    /**
     * Binds the inline views, adds the surface view to the centre layout, and builds three extra
     * windows (bottom controls, FPS/status with back button, top switch bar), plus the lock view
     * layout. Everything is in one try block: if getPolicyWindow returns null, the first
     * setWindowManager call throws, the rest is skipped, mFpsWindow stays null and onCreate
     * finishes the activity.
     */
    private void initPlayerLayout()
    {
        try
        {
            topLayout = (RelativeLayout) findViewById(R.id.player_top);
            nameText = (TextView) findViewById(R.id.video_name);
            statusText = (TextView) findViewById(R.id.play_status);
            bottomLayout = (RelativeLayout) findViewById(R.id.player_bottom);
            seekBar = (SeekBar) findViewById(R.id.playerView_seekBar);
            seekBar.setFocusable(true);
            seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
            mContext = this;
            currentTimeText = (TextView) findViewById(R.id.playerView_currentTime);
            durationText = (TextView) findViewById(R.id.playerView_totalTime);
            playPauseButton = (ImageButton) findViewById(R.id.play_pause);
            playPauseButton.setOnClickListener(clickListener);
            
            centerLayout = (RelativeLayout) findViewById(R.id.player);
            centerLayout.addView(mSurfaceView);
            
            // 底部悬浮按钮
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent because it becomes the content of its own Window rather
            // than part of the activity layout.
            mBotRoot = inflater.inflate(R.layout.media_controller, null);
            
            mcurrentTimeText = (TextView) mBotRoot.findViewById(R.id.float_currentTime);
            mdurationText = (TextView) mBotRoot.findViewById(R.id.float_totalTime);
            mseekBar = (SeekBar) mBotRoot.findViewById(R.id.float_seekBar);
            mseekBar.setFocusable(true);
            mseekBar.setOnSeekBarChangeListener(seekBarChangeListener);
            mseekBar.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.reader_toolbar_seekbar));
            // The thumb is replaced only when the drawable resolves; otherwise the bar keeps its
            // default thumb.
            if (ResourceUtils.getDrawable(com.obletec.common.R.drawable.reader_toolbar_thumb) != null)
            {
                mseekBar.setThumb(ResourceUtils.getDrawable(com.obletec.common.R.drawable.reader_toolbar_thumb));
            }
            
            mplayPauseButton = (ImageButton) mBotRoot.findViewById(R.id.float_play_pause);
            mplayPauseButton.setOnClickListener(clickListener);
            mBotWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Window built by reflection. It belongs to this window manager and is added or
            // removed later by showFloatWindowOperate and hideFloatWindow.
            mBotWindow = getPolicyWindow(this);
            mBotWindow.setWindowManager(mBotWindowManager, null, null);
            mBotWindow.requestFeature(Window.FEATURE_NO_TITLE);
            mBotDecor = mBotWindow.getDecorView();
            mBotDecor.setOnTouchListener(mTouchListener);
            mBotWindow.setContentView(mBotRoot);
            mBotWindow.setBackgroundDrawableResource(android.R.color.transparent);
            // Touching the control area itself hides the controls, while the decor view's listener
            // lets touches pass.
            mBotRoot.setOnTouchListener(mRootTouchListener);
            mBotDecor.setFocusable(true);
            mBotDecor.setFocusableInTouchMode(true);
            mBotDecor.requestFocus();
            
            // 左上角播放fps显示悬浮层
            mFpsRoot = inflater.inflate(R.layout.fps_window, null);
            curFPSText = (TextView) mFpsRoot.findViewById(R.id.fps_window_curFPS);
            curPlayerBack = (ImageButton) mFpsRoot.findViewById(R.id.videoplayer_back);
            curPlayerBack.setOnClickListener(clickListener);
            
            mFpsWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            mFpsWindow = getPolicyWindow(this);
            mFpsWindow.setWindowManager(mFpsWindowManager, null, null);
            mFpsWindow.requestFeature(Window.FEATURE_NO_TITLE);
            mFpsDecor = mFpsWindow.getDecorView();
            mFpsDecor.setFocusable(true);
            mFpsDecor.setFocusableInTouchMode(true);
            mFpsDecor.requestFocus();
            mFpsWindow.setContentView(mFpsRoot);
            mFpsWindow.setBackgroundDrawableResource(android.R.color.transparent);
            
            // 顶部悬浮层
            mTopRoot = inflater.inflate(R.layout.top_window, null);
            mSwitchRate = (Button) mTopRoot.findViewById(R.id.top_window_bps);
            mSwitchRate.setOnClickListener(clickListener);
            mSwitchAudioTrack = (Button) mTopRoot.findViewById(R.id.top_window_track);
            mSwitchAudioTrack.setOnClickListener(clickListener);
            mSwitchSubtitle = (Button) mTopRoot.findViewById(R.id.top_window_subtitle);
            mSwitchSubtitle.setOnClickListener(clickListener);
            // 显示软解硬解
            mDecodeSetting = (TextView) mTopRoot.findViewById(R.id.top_window_text_decoder);
            
            mTopWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            mTopWindow = getPolicyWindow(this);
            mTopWindow.setWindowManager(mTopWindowManager, null, null);
            mTopWindow.requestFeature(Window.FEATURE_NO_TITLE);
            mTopDecor = mTopWindow.getDecorView();
            mTopDecor.setOnTouchListener(mTouchListener);
            mTopWindow.setContentView(mTopRoot);
            mTopWindow.setBackgroundDrawableResource(android.R.color.transparent);
            mTopRoot.setOnTouchListener(mRootTouchListener);
            mTopDecor.setFocusable(true);
            mTopDecor.setFocusableInTouchMode(true);
            mTopDecor.requestFocus();
            
            // 锁定控制按钮
            mLockRoot = inflater.inflate(R.layout.top_lock, null);
            viewLock = (ImageView) mLockRoot.findViewById(R.id.lockview);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Creates a bare Window through reflection on internal platform classes: below API 23 it calls
     * the static PolicyManager.makeNewWindow(Context), from API 23 it calls the
     * PhoneWindow(Context) constructor. Any failure yields null. The four reflection exceptions
     * are dropped silently, and any other Throwable is printed.
     */
    private Window getPolicyWindow(Context context)
    {
        Window window = null;
        try
        {
            @SuppressWarnings("rawtypes")
            Class[] types = new Class[1];
            types[0] = Context.class;
            Object[] params = new Object[1];
            params[0] = context;
            
            if (Build.VERSION.SDK_INT < 23)
            {
                Class<?> policyClass = Class.forName("com.android.internal.policy.PolicyManager");
                Method makeNewWindowMethod = policyClass.getDeclaredMethod("makeNewWindow", types);
                window = (Window) makeNewWindowMethod.invoke(null, params);
            }
            else
            {
                Class<?> policyClass = Class.forName("com.android.internal.policy.PhoneWindow");
                Constructor<?> constructor = policyClass.getConstructor(types);
                window = (Window) constructor.newInstance(params);
            }
        }
        catch (ClassNotFoundException e)
        {
        }
        catch (NoSuchMethodException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }
        catch (InvocationTargetException e)
        {
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            window = null;
        }
        
        return window;
    }
    
    /**
     * Adds the full-screen lock overlay once until hideLockView removes it. It uses the
     * application-overlay type from API 26 and the phone type below, and it is not focusable and
     * not touch-modal. Its icon shows the bPause state at the moment it is created.
     */
    final void createLockView()
    {
        if (isShowLock == false)
        {
            wmLock = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wmParamLock = new WindowManager.LayoutParams();
            wmParamLock.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE; // 系统提示窗口，在任何地方都会显示
            wmParamLock.format = PixelFormat.TRANSLUCENT;
            wmParamLock.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            wmParamLock.x = -20;
            wmParamLock.y = -50;
            wmParamLock.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmParamLock.height = WindowManager.LayoutParams.MATCH_PARENT;
            
            String str1 = String.valueOf(wmParamLock.width);
            String str2 = String.valueOf(wmParamLock.height);
            
            if (bPause == false)
            {
                viewLock.setImageResource(R.drawable.pause);
            }
            else
            {
                viewLock.setImageResource(R.drawable.play);
            }
            
            // Click on the lock overlay works like the play button but skips the network check:
            // playing pauses and leaves the lock up, paused hides the lock and resumes, and
            // finished seeks to 0 and hides the lock and controls. With no player, the pause and
            // resume branches still update state and icons.
            mLockRoot.setOnClickListener(new View.OnClickListener()
            {
                
                public void onClick(View view)
                {
                    mseekBar.setEnabled(true);
                    if (mSurfaceView != null)
                    {
                        mSurfaceView.setVisibility(View.VISIBLE);
                    }
                    if (mPlayFinished == false)
                    {
                        if (bPause == false)
                        {
                            if (player == null || player.PEPlayer_Pause() == 0)
                            {
                                bPause = true;
                                showFpsWindow();
                                playPauseButton.setBackgroundResource(R.drawable.play);
                                mplayPauseButton.setBackgroundResource(R.drawable.play);
                            }
                        }
                        else
                        {
                            hideLockView();
                            if (player == null || player.PEPlayer_Play() == 0)
                            {
                                bPause = false;
                                bLostFocus = false;
                                if (curFPSText != null)
                                {
                                    curFPSText.setText("");
                                }
                                playPauseButton.setBackgroundResource(R.drawable.pause);
                                mplayPauseButton.setBackgroundResource(R.drawable.pause);
                            }
                        }
                    }
                    else
                    {
                        mPlayFinished = false;
                        bPause = false;
                        bLostFocus = false;

                        if (player != null)
                        {
                            player.PEPlayer_SeekTo(0);
                        }
                        playPauseButton.setBackgroundResource(R.drawable.pause);
                        mplayPauseButton.setBackgroundResource(R.drawable.pause);
                        hideLockView();
                        hideFloatWindow();
                    }
                }
            });
            wmParamLock.gravity = Gravity.CENTER_VERTICAL;
            wmLock.addView(mLockRoot, wmParamLock);
            isShowLock = true;
        }
    }
    
    /**
     * Removes the lock overlay if shown and resets lockStatus so hideFloatWindow can act.
     * IllegalArgumentException from removeView, thrown for a view that isn't attached, is ignored.
     */
    final void hideLockView()
    {
        try
        {
            if (isShowLock)
            {
                wmLock.removeView(mLockRoot);
                isShowLock = false;
                lockStatus = 0;
            }
        }
        catch (IllegalArgumentException e)
        {
        }
    }
    
    /**
     * Shows the controls for time ms; the window is added only from the permission callback, where
     * a positive time selects the controls.
     */
    final void showFloatWindow(int time)
    {
        requestPermissionForAlertWindow(time);
    }
    
    /**
     * Adds the bottom controls at the bottom, then reuses the same parameters with top gravity for
     * the top bar, which is attached with visibility GONE. Message 11 is scheduled to hide both
     * after time ms, and the flag prevents a second add while they are attached.
     */
    final void showFloatWindowOperate(int time)
    {
        try
        {
            if (isShowFloatWindow == false)
            {
                LayoutParams lp = new LayoutParams();
                lp.gravity = Gravity.BOTTOM;
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.WRAP_CONTENT;
                lp.format = PixelFormat.TRANSLUCENT;
                lp.type = LayoutParams.TYPE_APPLICATION_PANEL;
                lp.flags |= LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
                lp.token = null;
                lp.windowAnimations = 0;
                mBotWindowManager.addView(mBotDecor, lp);
                lp.gravity = Gravity.TOP;
                mTopDecor.setVisibility(View.GONE);
                mBotWindowManager.addView(mTopDecor, lp);
                handler.sendEmptyMessageDelayed(11, time);
                isShowFloatWindow = true;
            }
        }
        catch (Exception e)
        {
            // An exception from addView is swallowed and the flag stays false, so the next call
            // tries again.
            e.toString();
        }
    }
    
    /**
     * Does nothing while the controls are hidden or lockStatus is nonzero. A remove for a view
     * that isn't attached is ignored.
     */
    final void hideFloatWindow()
    {
        try
        {
            if (isShowFloatWindow && lockStatus == 0)
            {
                mBotWindowManager.removeView(mBotDecor);
                mTopWindowManager.removeView(mTopDecor);
                isShowFloatWindow = false;
            }
        }
        catch (IllegalArgumentException ex)
        {
        }
    }
    
    /**
     * Passes -1, which the permission callback treats as a request for the FPS window instead of
     * the controls.
     */
    final void showFpsWindow()
    {
        requestPermissionForAlertWindow(-1);
    }
    
    /**
     * Adds the FPS/status window at offset 40,40 from the top left. There is no isShowFpsWindow
     * check, so a call while it is attached makes addView throw; the catch absorbs it and the
     * window stays as it is.
     */
    final void showFpsWindowOperate()
    {
        try
        {
            LayoutParams lp = new LayoutParams();
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.WRAP_CONTENT;
            lp.format = PixelFormat.TRANSLUCENT;
            lp.type = LayoutParams.TYPE_APPLICATION_PANEL;
            lp.flags |= LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
            
            lp.x = 40;
            lp.y = 40;
            lp.token = null;
            lp.windowAnimations = 0;
            mFpsWindowManager.addView(mFpsDecor, lp);
            isShowFpsWindow = true;
        }
        catch (Exception ex)
        {
            ex.toString();
        }
    }
    
    /**
     * Removes the FPS window only when the flag says it is attached; IllegalArgumentException from
     * a view that isn't attached is ignored.
     */
    final void hideFpsWindow()
    {
        try
        {
            if (isShowFpsWindow && mFpsDecor != null)
            {
                mFpsWindowManager.removeView(mFpsDecor);
                isShowFpsWindow = false;
            }
        }
        catch (IllegalArgumentException e)
        {
        }
    }
    
    
    /**
     * Legacy dialog factory reached through showDialog, which creates a dialog for an id only the
     * first time and then reuses it. So each list reflects the counts at the moment of the first
     * request.
     */
    @Override
    public Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        if (id == MULRATE_DIALOG)
        {
            // Rate list: "auto" first, then each bandwidth value. For example counts 2 with [800,
            // 1500] give [auto, 800, 1500]; with one rate or none the list is empty.
            listVideo = new ArrayList<String>();
            if (videoBandWidthNums > 1)
            {
                listVideo.add("auto");
                for (int i = 0; i < videoBandWidthNums; i++)
                {
                    listVideo.add("" + videoBandWidthList[i]);
                }
            }
            adapterVideo = new ArrayAdapter<String>(PEPlayerActivity.this, R.layout.dialog, R.id.textView, listVideo);
            multiRateDlg.setAdapter(adapterVideo, multRateDlgListener);
            multiRateDlg.setTitle(com.obletec.web.R.string.video);
            dialog = multiRateDlg.create();
        }
        else if (MULAUDIOTRACK_DIALOG == id)
        {
            listAudio = new ArrayList<String>();
            if (audioTrackNums > 1)
            {
                for (int i = 0; i < audioTrackNums; i++)
                {
                    listAudio.add(audioTarckList[i]);
                }
            }
            adapterAudio = new ArrayAdapter<String>(PEPlayerActivity.this, R.layout.dialog, R.id.textView, listAudio);
            multiAudioTarckDlg.setAdapter(adapterAudio, multiAudioTrackDlgListener);
            multiAudioTarckDlg.setTitle(com.obletec.web.R.string.audio);
            dialog = multiAudioTarckDlg.create();
        }
        else if (MULSUBTITLE_DIALOG == id)
        {
            // Subtitle list: every name followed by a close entry. With no subtitles it holds a
            // single placeholder, which the listener ignores because subtitleNums is 0.
            listSubtitle = new ArrayList<String>();
            if (subtitleNums > 0)
            {
                for (int i = 0; i < subtitleNums; i++)
                {
                    listSubtitle.add(subtitleList[i]);
                }
                listSubtitle.add(getString(R.string.mn_videoplayer_close));
            }
            else
            {
                listSubtitle.add(getString(R.string.mn_videoplayer_notlistsubtitle));
            }
            
            adapterSubtitle = new ArrayAdapter<String>(PEPlayerActivity.this, R.layout.dialog, R.id.textView, listSubtitle);
            multiSubtitleDlg.setAdapter(adapterSubtitle, multiSubtitleDlgListener);
            multiSubtitleDlg.setTitle(com.obletec.web.R.string.subtitle);
            dialog = multiSubtitleDlg.create();
        }
        else if (LOGLEVEL_DIALOG == id)
        {
            logLevelDlg.setTitle(com.obletec.web.R.string.setLogLevel);
            // Single-choice list with the current log level checked; a tap stores the new level in
            // playerApp at once.
            logLevelDlg.setSingleChoiceItems(R.array.logLevel, playerApp.getLogLevel(), new DialogInterface.OnClickListener()
            {
                
                public void onClick(DialogInterface dialog, int which)
                {
                    playerApp.setLogLevel(which);
                }
            });
            dialog = logLevelDlg.create();
        }
        else
        {
            dialog = super.onCreateDialog(id);
        }
        
        return dialog;
    }

    /**
     * Pauses the engine and marks playback finished, so the next play press seeks to 0 instead of
     * resuming; both buttons are re-enabled with the play icon.
     */
    final void errorToStop()
    {
        // 暂停本地视频
        if (player != null)
        {
            player.PEPlayer_Pause();
        }
        
        bPause = true;
        mPlayFinished = true;
        playPauseButton.setEnabled(true);
        mplayPauseButton.setEnabled(true);
        playPauseButton.setBackgroundResource(R.drawable.play);
        mplayPauseButton.setBackgroundResource(R.drawable.play);
        
        // 清除字幕显示的内容
        CleanSubtitle();
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Order matters: the surface view must exist before initPlayerLayout adds it, and the
        // overlay windows must be built before the engine is set up. The engine starts later from
        // surfaceCreated, not here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_player);
        mSurfaceView = new SurfaceView(this);

        IntentFilter intentFilter = new IntentFilter();
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                handleIntent(context, intent);
            }
        };
        // Receiver closes the player when this plugin-removal action is broadcast; handleIntent
        // does the matching.
        intentFilter.addAction("action_delete_playvedioplugincom.ophone.reader.ui");
        registerReceiver(receiver, intentFilter);

        registerAudioFocusReceiver();
        requestAudioFocus(true);
        
        // Starts in landscape mode: inline bars hidden and window fullscreen, matching the
        // landscape branch of onConfigurationChanged.
        orientation = 1;
        mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        mSurfaceView.setOnTouchListener(viewTouchListener);
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        
        playerApp = new PEPlayerApp();
        nameText = (TextView) findViewById(R.id.video_name);
        multiRateDlg = new AlertDialog.Builder(this);
        multiAudioTarckDlg = new AlertDialog.Builder(this);
        multiSubtitleDlg = new AlertDialog.Builder(this);
        logLevelDlg = new AlertDialog.Builder(this);
        initPlayerLayout();
        
        // A null FPS window means initPlayerLayout stopped partway, normally because
        // getPolicyWindow returned null, so the activity closes before touching the engine.
        if (mFpsWindow == null)
        {
            finish();
            return;
        }
        
        AudioFocusManager.getInstance().sendAction("action_audiofucusnamager_getcom.ophone.reader.ui");

        orientation = 1;
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
            
        /** 设置全屏 **/
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mSurfaceView != null)
        {
            mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        }
        
        Intent intent = getIntent();
        if (null != intent)
        {
            playName = intent.getStringExtra("name");
            playUrl = intent.getStringExtra("url");
            
            ErrorReporter.getInstance().debug(AppConstants.TAG_PREFIX + String.valueOf(AppConstants.TAG_INDEX + 1),
                    "to play url = " + playUrl);
        }
        
        if (playUrl.startsWith("http://") || playUrl.startsWith("rtsp://") || playUrl.startsWith("https://"))
        {
            isNativePlay = false;
        }
        else
        {
            isNativePlay = true;
            playUrl = "file://" + playUrl;
        }
        new StringBuilder("the playUrl is ").append(playUrl).toString();
        
        nameText.setText(playName);
        player = new PEPlayer();
        ListenBookHelper.prepareForVideo(mContext);
        if (player != null)
        {
            // All engine configuration, the screen listener, the subtitle setup and the mSelf
            // update happen only when init returns RETURN_OK.
            if (player.PEPlayer_Init(PEPlayerActivity.this, PEPlayerActivity.this, "/data/data/com.renvilia.reader.ui/Plugins/video/") == RETURN_OK)
            {
                // 设置log输出文件路径
                if (playerApp.getOutlogType() == OUTLOG_FILE)
                {
                    if (!"".equals(playerApp.getOutlogPath()))
                    {
                        player.PEPlayer_SetParam(375722908, playerApp.getOutlogPath());
                    }
                    else
                    {
                        player.PEPlayer_SetParam(375722908, sdcardPath);
                    }
                }
                // 开启CPU监控
                if (playerApp.getCpuMonitor() == 1)
                {
                    player.PEPlayer_SetParam(225048025, 1);
                }
                // 软解硬解
                if (playerApp.getVideoDecoderType() == 0)
                {
                    videoRenderType = playerApp.getVideoRenderType();
                    // 软解OpenGL
                    if (videoRenderType.contains("OPENGLES"))
                    {
                        player.PEPlayer_SetParam(540639959, "OPENGLES");
                        mDecodeSetting.setText("SW:Opengl");
                    }
                    // 软解Skia
                    else if (videoRenderType.contains("SKIA"))
                    {
                        player.PEPlayer_SetParam(540639959, "SKIA");
                        player.PEPlayer_SetParam(544580557, "SKIA");
                        mDecodeSetting.setText("SW:Skia");
                    }
                }
                else if (playerApp.getVideoDecoderType() == 1)
                {
                    mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    player.PEPlayer_SetParam(540639959, "STAGEFRIGHT");
                    player.PEPlayer_SetParam(541725389, 1);
                    mDecodeSetting.setText("HW:SF");
                }
                
                // The audio render type is passed as is in both branches; hardware decoding also
                // sets one extra parameter to 1. The label part depends only on whether the type
                // contains OPENSLES.
                if (playerApp.getAudioDecoderType() == 0)
                {
                    player.PEPlayer_SetParam(188318423, playerApp.getAudioRenderType());
                    if (playerApp.getAudioRenderType().contains("OPENSLES"))
                    {
                        mDecodeSetting.append("|SW:Opensl");
                    }
                    // 软解AudioTrack
                    else
                    {
                        mDecodeSetting.append("|SW:AT");
                    }
                }
                // 硬解
                else
                {
                    player.PEPlayer_SetParam(188318423, playerApp.getAudioRenderType());
                    player.PEPlayer_SetParam(189403853, 1);
                    if (playerApp.getAudioRenderType().contains("OPENSLES"))
                    {
                        mDecodeSetting.append("|HW:Opensl");
                    }
                    else
                    {
                        mDecodeSetting.append("|HW:AT");
                    }
                }
                
                player.PEPlayer_SetParam(244181210, "ott");
                player.PEPlayer_SetParam(442045340, ".");
                
                // 设置字幕字体
                fontStyle.fontName = "DroidSan_lans_thin";
                fontStyle.fontPath = (sdcardPath + "/" + "DroidSan_lans_thin.ttf");
                fontStyle.fontSize = 16;
                fontStyle.backgroundColor = 0;
                fontStyle.foregroundColor = -1;
                fontStyle.scaleX = 1.0F;
                fontStyle.scaleY = 1.0F;
                fontStyle.italic = 0;
                fontStyle.roll = 0.0F;
                fontStyle.bold = 0;
                fontStyle.underline = 0;
                fontStyle.strikeout = 0;
                fontStyle.stroke = 1.0F;
                fontStyle.shadow = 1.0F;
                
                player.PEPlayer_SetParam(490837534, fontStyle);
                // The URL is set after the font and before the cache, draw and FPS parameters; the
                // engine is started only later from surfaceCreated.
                player.PEPlayer_SetUrl(playUrl);
                
                // 本地缓存是否打开
                if (playerApp.getLocalCacheFlg() == 1)
                {
                    player.PEPlayer_SetParam(372552530, 1);
                    if (playerApp.getLocalCacheTimeLength() == 0)
                    {
                        cacheParam.cacheTime = 40;
                    }
                    else
                    {
                        cacheParam.cacheTime = playerApp.getLocalCacheTimeLength();
                    }
                    
                    if (!"".equals(playerApp.getLocalCachePath()))
                    {
                        cacheParam.cacheDir = playerApp.getLocalCachePath();
                    }
                    else
                    {
                        cacheParam.cacheDir = sdcardPath;    
                    }
                    
                    player.PEPlayer_SetParam(372613852, cacheParam);
                }
                
                // 设置draw，默认值
                flip = 0;
                player.PEPlayer_SetParam(541156570, flip);
                
                rot.rotZ = 0;
                player.PEPlayer_SetParam(544315275, rot);
                
                scale.scaleX = 1;
                scale.scaleY = 1;
                player.PEPlayer_SetParam(544527062, scale);
                
                trans.transX = 0;
                trans.transY = 0;
                player.PEPlayer_SetParam(544850648, trans);
                
                // 开启FPS监控
                if (1 == playerApp.getCurFPS())
                {
                    player.PEPlayer_SetParam(543802960, 1);
                    getCurFPSHander.postDelayed(getCurFPSRunnable, 1000);
                }
                
                // 开启关闭字幕
                if (1 == playerApp.getCCFlg())
                {
                    player.PEPlayer_SetParam(490595149, 1);
                }
                
                // 设置片源格式
                if (1 == playerApp.getSourceFormatFlg())
                {
                    if (!"".equals(playerApp.getSourceFormat()))
                    {
                        player.PEPlayer_SetParam(493933598, playerApp.getSourceFormat());
                    }
                    else
                    {
                        player.PEPlayer_SetParam(493933598, "hls");
                    }
                }
                
                // 最大码率限制
                if (1 == playerApp.getMaximumBitrateFlg())
                {
                    if (playerApp.getMaximumBitrate() != 0)
                    {
                        player.PEPlayer_SetParam(388899617, playerApp.getMaximumBitrate());
                    }
                }
                
                // Screen on, off and unlock events arrive in listener; onDestroy unregisters them.
                mscreenListener = new ScreenListener(this);
                mscreenListener.begin(listener);
                
                // 初始化字幕显示
                InitSubtitle();
                
                // Only one player stays alive: an older instance is finished before this one
                // registers itself.
                if ((mSelf != null) && (mSelf != this))
                {
                    mSelf.finish();
                    mSelf = null;
                }
                
                mSelf = this;
            }
        }

    }

    // 接收插件卸载广播事件，关闭activity播放器
    final void handleIntent(Context context, Intent intent)
    {
        // The filter registers only the plugin-removal action, so any matching intent finishes the
        // player.
        String action = intent.getAction();
        if (action.equals("action_delete_playvedioplugincom.ophone.reader.ui"))
        {
            finish();
        }
    }
    
    /**
     * Returns the registered player instance, or null when none is alive or init failed.
     */
    public static PEPlayerActivity Instance()
    {
        return mSelf;
    }
    
    @Override
    protected void onDestroy()
    {
        // Teardown order: receivers, then every overlay (each guarded by its own flag), then FPS
        // polling, the engine and the screen listener. mSelf is cleared last and only if it still
        // points here.
        if (receiver != null)
        {
            unregisterReceiver(receiver);
        }
        if (mAudioFocusEventReceiver != null)
        {
            unregisterReceiver(mAudioFocusEventReceiver);
        }
        
        hideFloatWindow();
        hideFpsWindow();
        hideLockView();
        if (playerApp.getCurFPS() == 1 && getCurFPSHander != null)
        {
            getCurFPSHander.removeCallbacks(getCurFPSRunnable);
            getCurFPSHander = null;
        }
        if (player != null)
        {
            player.PEPlayer_Release();
            player = null;
        }
        
        if (mscreenListener != null)
        {
            mscreenListener.unregisterListener();
        }
        if (mSelf == this)
        {
            mSelf = null;
        }
        super.onDestroy();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        // Runs when isAppOnForeground() is false. It marks playback paused and the activity
        // inactive and hides the lock; the engine was already paused by onPause. Only the floating
        // button gets the play icon here.
        if (!isAppOnForeground())
        {
            {
                bPause = true;
                hideLockView();
                mplayPauseButton.setBackgroundResource(R.drawable.play);
                isActive = false;
            }
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // If the activity on top of ActivityStack is not a player, the engine is released and this
        // activity closes.
        if (!isRunningForeground())
        {
            if (playerApp.getCurFPS() == 1 && getCurFPSHander != null)
            {
                getCurFPSHander.removeCallbacks(getCurFPSRunnable);
                getCurFPSHander = null;
            }
            if (player != null)
            {
                player.PEPlayer_Release();
                player = null;
            }
            finish();
            
        }
        else
        {
            // Coming back after onStop shows the lock overlay and disables the floating seek bar;
            // the lock or play click enables it again.
            if (!isActive)
            {
                isActive = true;
                createLockView();
                mseekBar.setEnabled(false);
            }
        }
    }

    /**
     * True only when ActivityStack's current activity is a PEPlayerActivity, not necessarily this
     * instance.
     */
    final boolean isRunningForeground()
    {
        boolean isRunning = false;
        ActivityStack.getInstance();
        CMActivity activity = ActivityStack.getCurrentActivity();
        if (activity != null)
        {
            isRunning = activity instanceof PEPlayerActivity;
        }

        return isRunning;
    }

    @Override
    public void onPhoneRing()
    {
        // Toggles like the play button: a playing video is paused and bLostFocus is set so
        // onPhoneIdle knows to resume it; a paused one resumes; a finished one seeks to 0.
        mseekBar.setEnabled(true);
        if (mPlayFinished == false)
        {
            if (bPause == false)
            {
                if (player == null || player.PEPlayer_Pause() == 0)
                {
                    bPause = true;
                    bLostFocus = true;
                    showFpsWindow();
                    playPauseButton.setBackgroundResource(R.drawable.play);
                    mplayPauseButton.setBackgroundResource(R.drawable.play);
                }
            }
            else
            {
                if (player == null || player.PEPlayer_Play() == 0)
                {
                    bPause = false;
                    if (curFPSText != null)
                    {
                        curFPSText.setText("");
                    }
                    playPauseButton.setBackgroundResource(R.drawable.pause);
                    mplayPauseButton.setBackgroundResource(R.drawable.pause);
                }
            }
        }
        else
        {
            mPlayFinished = false;
            bPause = false;
            if (player != null)
            {
                player.PEPlayer_SeekTo(0);
            }
            playPauseButton.setBackgroundResource(R.drawable.pause);
            mplayPauseButton.setBackgroundResource(R.drawable.pause);
            hideFloatWindow();
        }
        
    }
    
    @Override
    public void onPhoneIdle()
    {
        // If playing, this pauses; if paused, it resumes only when bLostFocus shows that
        // onPhoneRing paused it. A finished video is sought back to 0.
        mseekBar.setEnabled(true);
        if (mPlayFinished == false)
        {
            if (bPause == false)
            {
                if (player == null || player.PEPlayer_Pause() == 0)
                {
                    bPause = true;
                    showFpsWindow();
                    playPauseButton.setBackgroundResource(R.drawable.play);
                    mplayPauseButton.setBackgroundResource(R.drawable.play);
                }
            }
            else
            {
                if (bLostFocus == true)
                {
                    if (player == null || player.PEPlayer_Play() == 0)
                    {
                        bPause = false;
                        bLostFocus = false;
                        if (curFPSText != null)
                        {
                            curFPSText.setText("");
                        }
                        playPauseButton.setBackgroundResource(R.drawable.pause);
                        mplayPauseButton.setBackgroundResource(R.drawable.pause);
                    }
                }
            }
        }
        else
        {
            mPlayFinished = false;
            bPause = false;
            if (player != null)
            {
                player.PEPlayer_SeekTo(0);
            }
            playPauseButton.setBackgroundResource(R.drawable.pause);
            mplayPauseButton.setBackgroundResource(R.drawable.pause);
            hideFloatWindow();
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Every pause of the activity pauses the engine through pausePlayer.
        pausePlayer();
    }
    
    /**
     * isScreenOn goes false in onScreenOff and only onUserPresent sets it back, so buffering will
     * not auto-resume until the screen is unlocked.
     */
    final void pausePlayer()
    {
        // Pauses no matter what bPause or mPlayFinished hold, and the engine's return value is not
        // checked; only the inline button gets the play icon.
        hideLockView();
        if (player != null)
        {
            player.PEPlayer_Pause();
            bPause = true;
            playPauseButton.setBackgroundResource(R.drawable.play);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any options menu item opens the log-level dialog before normal handling.
        showDialog(LOGLEVEL_DIALOG);
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back stops FPS polling, hides the lock, releases the engine and finishes. The key is
        // still passed to super, as are all other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (playerApp.getCurFPS() == 1 && getCurFPSHander != null)
            {
                getCurFPSHander.removeCallbacks(getCurFPSRunnable);
                getCurFPSHander = null;
            }
            hideLockView();
            
            if (player != null)
            {
                player.PEPlayer_Release();
                player = null;
            }
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Converts a time value in thousandths of a second to mm:ss, or to hh:mm:ss once an hour is
     * reached; minutes wrap at 60. 125000 gives 02:05 and 3725000 gives 01:02:05.
     */
    final String parseSec(int sec)
    {
        int seconds = sec / 1000;
        int second = seconds % 60;
        int minute = (seconds / 60) % 60;
        int hour = seconds / 3600;
        
        mFormatBuilder.setLength(0);
        if (hour > 0)
            return mFormatter.format("%02d:%02d:%02d", hour, minute, second).toString();
        else
            return mFormatter.format("%02d:%02d", minute, second).toString();
    }
    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation)
        {
            // Portrait shows the inline bars and lets the surface wrap its height. Because the
            // mask in the setFlags call is FLAG_FULLSCREEN, that call only clears FLAG_FULLSCREEN;
            // FLAG_FORCE_NOT_FULLSCREEN falls outside the mask and is not set.
            orientation = 0;
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            hideLockView();
            
            /** 设置非全屏显示 **/
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            
            if (mSurfaceView != null)
            {
                mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                new StringBuilder("Configuration.ORIENTATION_PORTRAIT:getHeight=").append(mSurfaceView.getHeight()).append(",width=")
                                .append(mSurfaceView.getWidth()).toString();
            }
        }
        else if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation)
        {
            // Landscape hides the inline bars, sets fullscreen and lets the surface fill the
            // layout again.
            orientation = 1;
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            /** 设置全屏 **/
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            
            if (mSurfaceView != null)
            {
                mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
                new StringBuilder("Configuration.ORIENTATION_LANDSCAPE:getHeight=").append(mSurfaceView.getHeight()).append(",width=")
                                .append(mSurfaceView.getWidth()).toString();
            }
        }
        
        if (player != null)
        {
            // After the layout change the engine redraws the current frame into the resized
            // surface.
            player.PEPlayer_RedrawFrame();
        }
    }
    
    /**
     * Keeps the screen on and sends the engine a PEDisplay sized from the surface frame: a frame
     * of (0,0,1920,1080) gives width 1920 and height 1080. Density DPI is used for both axes. The
     * pixel format is set only for software decoding. Then aspect mode 0 with a 1:1 ratio is sent
     * and the frame redrawn.
     */
    private void setConfigInfo()
    {
        Rect rect = mHolder.getSurfaceFrame();
        // 常亮不息屏
        mHolder.setKeepScreenOn(true);
        
        PEDisplay displayInfo = new PEDisplay();

        if (playerApp.getVideoDecoderType() == 0)
        {
            displayInfo.pixFormat = 474268352;
        }
        displayInfo.x = 0;
        displayInfo.y = 0;
        displayInfo.width = (rect.right - rect.left);
        displayInfo.height = (rect.bottom - rect.top);
        displayInfo.horDPI = displayInfo.verDPI = this.getResources().getDisplayMetrics().densityDpi;
        
        new StringBuilder("pixFormat = ").append(displayInfo.pixFormat).append(" width = ").append(displayInfo.width).append(" height = ")
                        .append(displayInfo.height).append(" horDPI = ").append(displayInfo.horDPI).append(" verDPI = ").append(displayInfo.verDPI);
        if (player != null)
        {
            player.PEPlayer_SetParam(239982230, displayInfo);
        }
        
        PEAspectRatio aspectRatio = new PEAspectRatio();
        aspectRatio.mode = 0;
        aspectRatio.widthRatio = 1;
        aspectRatio.heightRatio = 1;
        if (player != null)
        {
            player.PEPlayer_SetParam(192259021, aspectRatio);
            player.PEPlayer_RedrawFrame();
        }
    }
    
    /**
     * Passes the holder's current Surface to the engine; it is called on every surfaceCreated so a
     * re-created surface is rebound.
     */
    private void setWindow()
    {
        if (player != null)
        {
            player.PEPlayer_SetParam(558728097, mHolder.getSurface());
        }
    }
    
    private void setHolderFormat()
    {
        // RGBA_8888 is always used; the GPU surface type is added only for software decoding with
        // a render type exactly equal to "SKIA", while onCreate matches SKIA by substring.
        if (playerApp.getVideoDecoderType() == 0 && "SKIA".equals(videoRenderType))
        {
            mHolder.setFormat(PixelFormat.RGBA_8888);
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
        }
        else
        {
            mHolder.setFormat(PixelFormat.RGBA_8888);
        }
    }
    
    /**
     * Every size or format change sends the display geometry to the engine again.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        if (player != null)
        {
            setConfigInfo();
        }
    }
    
    /**
     * Format and surface are set on each creation; configuration and Start run only the first
     * time, guarded by bPlayerInit.
     */
    public void surfaceCreated(SurfaceHolder holder)
    {
        if (player != null)
        {
            setHolderFormat();
            setWindow();
            if (bPlayerInit == false)
            {
                setConfigInfo();
                player.PEPlayer_Start();
                bPlayerInit = true;
            }
            
        }
    }
    
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Only when the app has left the foreground: pauses the engine and sets the status text,
        // which a later seek clears.
        if (!isAppOnForeground())
        {
            if (player != null)
            {
                player.PEPlayer_Pause();
                bPause = true;
                statusText.setText(R.string.mn_videoplayer_videocompleted);
                playPauseButton.setBackgroundResource(R.drawable.play);
            }
        }
    }
    
    /**
     * Marks buffering complete and plays unless the engine state is 4 or 5. Nothing happens while
     * the screen is off or the activity inactive, and isBufferFinish then stays false.
     */
    private void onBufferFinish()
    {
        if (isActive && isScreenOn == true)
        {
            isBufferFinish = true;
            
            if (player != null && player.PEPlayer_GetState() != 4 && player.PEPlayer_GetState() != 5)
            {
                hideLockView();
                if (mSurfaceView != null)
                {
                    if (!mSurfaceView.isShown())
                    {
                        mSurfaceView.setVisibility(View.VISIBLE);
                    }
                }
                player.PEPlayer_Play();
                mseekBar.setEnabled(true);
                bPause = false;
                mplayPauseButton.setBackgroundResource(R.drawable.pause);
            }
        }
    }
    
    /**
     * For network streams, reads the rate, track and subtitle counts and fetches each list only
     * when there is a choice (rates or tracks above 1, subtitles above 0); otherwise the list
     * stays null. Every reader checks the count first. Message 12 then sets the button labels, and
     * message 13 shows the duration when it is known.
     */
    private void onPrepared()
    {
        if (isNativePlay == false && player != null)
        {
            videoBandWidthNums = (Integer) player.PEPlayer_GetInfo(210077655);
            if (videoBandWidthNums > 1)
            {
                videoBandWidthList = (int[]) player.PEPlayer_GetInfo(210069342);
            }
            audioTrackNums = (Integer) player.PEPlayer_GetInfo(192514007);
            if (audioTrackNums > 1)
            {
                audioTarckList = (String[]) player.PEPlayer_GetInfo(192505694);
            }
            subtitleNums = (Integer) player.PEPlayer_GetInfo(494716439);
            if (subtitleNums > 0)
            {
                subtitleList = (String[]) player.PEPlayer_GetInfo(494716318);
            }
            handler.sendEmptyMessage(12);
        }
        
        if (duration > 0)
        {
            handler.sendEmptyMessage(13);
        }
    }
    
    /**
     * Clears isBufferFinish so later buffering updates stop calling Play, then posts the
     * completion message.
     */
    private void onPlaybackFinish()
    {
        isBufferFinish = false;
        handler.sendEmptyMessage(10);
    }
    
    /**
     * Reads the buffered amount and converts it to a percentage on a scale of 1000: 450 gives 45
     * and 1200 gives 120, which reaches the resume path. Negative values send nothing. While
     * isBufferFinish is set, each update also calls Play unless the state is 5.
     */
    private void onBufferingUpdate()
    {
        if (player != null)
        {
            mBuffering = (Integer) player.PEPlayer_GetInfo(209520535);
            
            if (isBufferFinish)
            {
                if (player.PEPlayer_GetState() != 5)
                {
                    player.PEPlayer_Play();
                }
            }
            
            if (mBuffering >= 0)
            {
                int progress = (int) (mBuffering * 100 / 1000);
                updateBufferingHandler.sendEmptyMessage(progress);
            }
        }
    }
    
    private void onRenderSkia()
    {
        if (player != null)
        {
            // In Skia render mode the engine is handed the holder and draws into it itself.
            player.PEPlayer_Do(492159960, mHolder);
        }
    }
    
    /**
     * The engine's error code becomes the message what, so handler's cases are matched against raw
     * engine codes; any code with no case falls to default and does nothing.
     */
    private void onError(int error)
    {
        lastError = error;
        handler.sendEmptyMessage(lastError);
    }
    
    /**
     * Stores the position for message 9, which updates the bars, labels and subtitles on the main
     * thread.
     */
    private void onPlayposChange(int pos)
    {
        currentTime = pos;
        handler.sendEmptyMessage(9);
    }
    
    /**
     * Main-thread dispatcher. Large codes are engine errors; 9 updates the position, 10 handles
     * completion, 11 hides the controls and FPS window, 12 sets the switch-button labels and 13
     * shows the duration.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 返回状态信息
                case 260695000:
                    showFpsWindow();
                    if (curFPSText != null)
                    {
                        curFPSText.setText(R.string.mn_videoplayer_errorexternal);
                    }
                    errorToStop();
                    break;
                
                case 325182424:
                    showFpsWindow();
                    if (curFPSText != null)
                    {
                        curFPSText.setText(R.string.mn_videoplayer_errorinternal);
                    }
                    errorToStop();
                    break;
                
                case 526452190:
                    showFpsWindow();
                    if (curFPSText != null)
                    {
                        curFPSText.setText(R.string.mn_videoplayer_unsupportformat);
                    }
                    errorToStop();
                    break;
                
                // Unlike the other error cases, an unsupported codec only shows its message;
                // errorToStop is not called, so playback state and buttons stay as they are.
                case 526440014:
                    showFpsWindow();
                    if (curFPSText != null)
                    {
                        curFPSText.setText(R.string.mn_videoplayer_unsupportcodec);
                    }
                    break;
                
                case 325429021:
                    showFpsWindow();
                    if (curFPSText != null)
                    {
                        curFPSText.setText(R.string.mn_videoplayer_protocalspec);
                    }
                    errorToStop();
                    break;
                
                case 325386966:
                    showFpsWindow();
                    if (curFPSText != null)
                    {
                        curFPSText.setText(com.obletec.web.R.string.network_error_hint);
                    }
                    errorToStop();
                    break;
                
                case 439207759:
                    showFpsWindow();
                    if (curFPSText != null)
                    {
                        curFPSText.setText(R.string.mn_videoplayer_parsefailed);
                    }
                    errorToStop();
                    break;
                
                case 325445081:
                    showFpsWindow();
                    if (curFPSText != null)
                    {
                        curFPSText.setText(R.string.mn_videoplayer_iotimeout);
                    }
                    errorToStop();
                    break;
                
                case 10:
                    
                    // Completion stops the engine and the FPS polling, marks playback finished,
                    // fills both bars when the duration is known, and shows the status and
                    // controls for 50000 ms with the end time.
                    if (player != null)
                    {
                        player.PEPlayer_Stop(); // 停止播放
                    }
                    if (1 == playerApp.getCurFPS())
                    {
                        getCurFPSHander.removeCallbacks(getCurFPSRunnable);
                    }
                    
                    bPause = true;
                    mPlayFinished = true;
                    
                    if (duration != 0)
                    {
                        seekBar.setProgress(100);
                        mseekBar.setProgress(100);
                    }
                    
                    showFpsWindow();
                    showFloatWindow(50000);
                    if (curFPSText != null)
                    {
                        curFPSText.setText(R.string.mn_videoplayer_videocompleted);
                    }
                    playPauseButton.setEnabled(true);
                    mplayPauseButton.setEnabled(true);
                    playPauseButton.setBackgroundResource(R.drawable.play);
                    mplayPauseButton.setBackgroundResource(R.drawable.play);
                    mcurrentTimeText.setText(parseSec(duration));
                    CleanSubtitle();
                    break;
                
                case 13:
                    durationText.setText(parseSec(duration));
                    mdurationText.setText(parseSec(duration));
                    break;
                
                case 12:
                    // 显示码率数目
                    if (videoBandWidthNums > 1)
                    {
                        mSwitchRate.setText("auto");
                    }
                    if (audioTrackNums > 1)
                    {
                        mSwitchAudioTrack.setText(audioTarckList[0]);
                    }
                    if (subtitleNums > 0)
                    {
                        mSwitchSubtitle.setText(subtitleList[0]);
                    }
                    break;
                
                case 9:
                    
                    // Position as a percentage of duration: 30000 of 120000 gives 25. Bars stay
                    // put while duration is 0, but the labels and subtitles still update.
                    if (duration > 0)
                    {
                        int progress = (int) (((double) currentTime / duration) * 100);
                        seekBar.setProgress(progress);
                        mseekBar.setProgress(progress);
                    }
                    currentTimeText.setText(parseSec(currentTime));
                    mcurrentTimeText.setText(parseSec(currentTime));
                    UpdateSubtitle(currentTime);
                    break;
                
                case 11:
                    hideFloatWindow();
                    hideFpsWindow();
                    break;
                default:
                    break;
            }
        }
    };
    
    // 屏幕锁屏的处理
    private ScreenListener mscreenListener = null;
    /**
     * onUserPresent runs on unlock: if another activity is on top, the engine is released and this
     * one closes; otherwise the screen counts as on again, the lock overlay appears when active,
     * and the surface is hidden with the seek bar disabled until a play or lock click reveals it.
     */
    private ScreenListener.ScreenStateListener listener = new ScreenListener.ScreenStateListener()
    {

        public void onUserPresent()
        {
            if (!isRunningForeground())
            {
                if (playerApp.getCurFPS() == 1 && getCurFPSHander != null)
                {
                    getCurFPSHander.removeCallbacks(getCurFPSRunnable);
                    getCurFPSHander = null;
                }
                if (player != null)
                {
                    player.PEPlayer_Release();
                    player = null;
                }
                finish();
            }
            else
            {
                isScreenOn = true;
                
                if (isActive)
                {
                    createLockView();
                }
                
                if (mSurfaceView != null)
                {
                    mSurfaceView.setVisibility(View.GONE);
                    mseekBar.setEnabled(false);
                } 
            }    
        }

        public void onScreenOn()
        {
            
        }

        public void onScreenOff()
        {
            // Screen-off pauses at once; isScreenOn stays false until unlock, which blocks the
            // buffering auto-resume.
            isScreenOn = false;
            pausePlayer();
        }
    };
    
    // 初始化字幕
    private void InitSubtitle()
    {
        // Only display mode 1 enables engine subtitle callbacks, with null notify and param, and
        // creates the controller. The layout size read here may still be 0 because the view is not
        // measured during onCreate.
        if (playerApp.getSubtlDisplayMode() == 1)
        {
            subtitleDisplayMode = new PESubtitleDisplayMode();
            subtitleDisplayMode.enable = 1;
            subtitleDisplayMode.notify = null;
            subtitleDisplayMode.param = null;
            
            if (player != null)
            {
                player.PEPlayer_SetParam(494715799, subtitleDisplayMode);
                subtitleLayout = centerLayout;
                widthRL = subtitleLayout.getWidth();
                heightRL = subtitleLayout.getHeight();
                subtitleController = new SubtitleController();
                hasSubtitle = false;
            }
        }
    }
    
    // 刷新字幕显示
    final void UpdateSubtitle(int time)
    {
        if (playerApp.getSubtlDisplayMode() != 0)
        {
            // A new cue is fetched when none is held or the current one has ended: a cue ending at
            // 5000 is replaced at time 5200.
            if (hasSubtitle == true)
            {
                subtitleController.setCurrTS(time);
                if ((subtitleInfo == null) || (subtitleInfo.endTS <= time))
                {
                    GetSubtitle();
                }
            }
        }
    }
    
    // 清除字幕显示内容
    final void CleanSubtitle()
    {
        if (playerApp.getSubtlDisplayMode() != 0)
        {
            // Dropping subtitleInfo makes the next position update fetch a fresh cue.
            subtitleController.Clean();
            subtitleInfo = null;
        }
    }
    
    // 获取字幕数据
    private void GetSubtitle()
    {
        if (player != null)
        {
            // A null result leaves subtitleInfo null, so each following position update asks the
            // engine again.
            subtitleInfo = (PESubtitle) player.PEPlayer_GetInfo(292942622);
        }
        
        if (subtitleInfo != null)
        {
            CharStyle charStyle = new CharStyle();
            SubtitleStyleMapping(charStyle);
            // Each cue gets its own SubtitleView in the subtitle layout with its start and end
            // times; the controller holds it from then on.
            SubtitleView subtitleView = new SubtitleView();
            subtitleView.Create(this, subtitleLayout);
            subtitleView.setStartTS(subtitleInfo.startTS);
            subtitleView.setEndTS(subtitleInfo.endTS);
            subtitleView.AddText(subtitleInfo.subtitle.subSequence(0, subtitleInfo.subtitle.length()), charStyle);
            subtitleController.AddView(subtitleView);
        }
    }
    
    // 字幕样式映射
    private void SubtitleStyleMapping(CharStyle charStyle)
    {
        // The foreground is fixed white, bold and italic become 0 or 1, and relativeSize is the
        // product of both scales (1.5 by 1.0 gives 1.5). Engine alignment codes map to CharStyle
        // codes: horizontal 0, 1, 2 become 2, 1, 3 and vertical 0, 1, 2 become 4, 1, 5; other
        // values keep the defaults.
        if (subtitleInfo != null)
        {
            charStyle.fgColor = 0xFFFFFFFF;
            charStyle.bold = subtitleInfo.bold > 0 ? 1 : 0;
            charStyle.italic = subtitleInfo.italic > 0 ? 1 : 0;
            charStyle.underline = subtitleInfo.underline;
            charStyle.strikethrough = subtitleInfo.strikeout;
            charStyle.relativeSize = subtitleInfo.scaleX * subtitleInfo.scaleY;
            switch (subtitleInfo.horAlign)
            {
                case 0:
                    charStyle.align.horizontal = 2;
                    break;
                case 1:
                    charStyle.align.horizontal = 1;
                    break;
                case 2:
                    charStyle.align.horizontal = 3;
                    break;
                default:
                    break;
            }
            
            switch (subtitleInfo.verAlign)
            {
                case 0:
                    charStyle.align.vertical = 4;
                    break;
                case 1:
                    charStyle.align.vertical = 1;
                    break;
                case 2:
                    charStyle.align.vertical = 5;
                    break;
                default:
                    break;
            }
            // The typeface is set to BOLD_ITALIC for every cue, apart from the bold and italic
            // flags above.
            charStyle.typeface = Typeface.BOLD_ITALIC;
            
            widthRL = subtitleLayout.getWidth();
            heightRL = subtitleLayout.getHeight();
            // Margins become percentages: a fraction flagged as percent is scaled by 100 (0.1
            // gives 10), and a pixel value is divided by the layout size (96 in a width of 960
            // gives 10). With a layout width of 0, the float division gives infinity or NaN, which
            // the int cast turns into Integer.MAX_VALUE or 0.
            charStyle.leftMargin = (int) (subtitleInfo.horMarginIsPercent == 1 ? subtitleInfo.marginLeft * 100.0F : (subtitleInfo.marginLeft
                            * 100.0F) / widthRL);
            charStyle.topMargin = (int) (subtitleInfo.verMarginIsPercent == 1 ? subtitleInfo.marginTop * 100.0F : (subtitleInfo.marginTop * 100.0F)
                            / heightRL);
        }
    }

    /**
     * Engine event dispatcher; every event is ignored once the player has been released. The
     * prepared case reads duration before onPrepared so message 13 can show it.
     */
    public void OnPEPlayerEvent(int cmd)
    {
        PEError error;
        Integer playpos;
        if (player != null)
        {
            switch (cmd)
            {
                // 开始播放
                case 443610766:
                    duration = (Integer) player.PEPlayer_GetInfo(243122910);
                    onPrepared();
                    break;
                
                // 播放结束
                case 442041560:
                    onPlaybackFinish();
                    break;
                
                // 缓冲完成
                case 205587672:
                    onBufferFinish();
                    break;
                
                // 播放错误处理
                case 259114588:
                    // PEPlayer_GetLastError returns the error object that holds the code passed to
                    // the handler.
                    error = (PEError) player.PEPlayer_GetLastError();
                    onError(error.code);
                    new StringBuilder("player error: ").append("code = ").append(error.code).append(" spec = ").append(error.spec);
                    break;
                // 播放进度
                case 443864209:
                    playpos = (Integer) player.PEPlayer_GetInfo(442120087);
                    // 0xffffffff is the int -1, so a position of -1 is dropped and no update is
                    // posted.
                    if (playpos.intValue() != 0xffffffff)
                    {
                        onPlayposChange(playpos);
                    }
                    break;
                // 缓存
                case 205649550:
                    onBufferingUpdate();
                    break;
                // 软解Skia
                case 477451467:
                    onRenderSkia();
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Enables subtitle fetching in UpdateSubtitle; only InitSubtitle sets the flag back to false.
     */
    public void OnPEPlayerSubtitle()
    {
        hasSubtitle = true;
    }

    private BroadcastReceiver mAudioFocusEventReceiver;
    /**
     * Registers for the lose-focus and get-focus actions; onDestroy unregisters the receiver.
     */
    private void registerAudioFocusReceiver()
    {
        IntentFilter getAndLoseFocusFilter = new IntentFilter();
        getAndLoseFocusFilter.addAction("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc");
        getAndLoseFocusFilter.addAction("com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc");

        mAudioFocusEventReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                handleAudioFocusEvent(context, intent);
            }
        };

        registerReceiver(mAudioFocusEventReceiver, getAndLoseFocusFilter);
    }

    final void handleAudioFocusEvent(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Losing focus pauses the engine and shows the play icon on both buttons without setting
        // bLostFocus, so onPhoneIdle won't resume it.
        if (action.equals("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc"))
        {
            // 暂停本地视频
            if (player != null)
            {
                player.PEPlayer_Pause();
                bPause = true;
                playPauseButton.setBackgroundResource(R.drawable.play);
                mplayPauseButton.setBackgroundResource(R.drawable.play);
            }
        }
        else if (action.equals("com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc"))
        {
            // do nothing
        }
    }

    final void requestAudioFocus(boolean isNeedStopOtherMedia)
    {
        // Passes the flag through to AudioFocusManager; true asks for other media to be stopped.
        AudioFocusManager.getInstance().requestFocus(isNeedStopOtherMedia);
    }

    /**
     * Runs PermissionHelper.check against the activity on top of ActivityStack. On grant, a
     * positive time shows the controls for that many ms and any other value (showFpsWindow passes
     * -1) shows the FPS window. Denial or never-ask opens the settings screen.
     */
    private void requestPermissionForAlertWindow(final int time)
    {
        ActivityStack.getInstance();
        PermissionHelper.check(ActivityStack.getCurrentActivity(), new PermissionCallback()
        {
            @Override
            public void onGranted()
            {
                if (time > 0)
                {
                    showFloatWindowOperate(time);
                }
                else
                {
                    showFpsWindowOperate();
                }
            }

            @Override
            public void onDenied()
            {
                ActivityStack.getInstance();
                PermissionHelper.openSettings(ActivityStack.getCurrentActivity());
            }

            @Override
            public void onNeverAsk()
            {
                ActivityStack.getInstance();
                PermissionHelper.openSettings(ActivityStack.getCurrentActivity());
            }
        });
    }
}
