/*
 * Reads book pages aloud through the speech SDK's SpeechSynthesizer and keeps the reader, a
 * TtsBottomBar panel and the TtsManager notification in step with it. Text comes from a
 * TtsContentManager loaded with the current PageElement. The restart paths configure the engine
 * with applyTtsParams and then speak through startSpeakingText. Start requests pass through
 * checkAndResume, which for paid voices consults the TtsCatalogManager role check and may pause
 * behind a subscription dialog. resumeOrStop then resumes in place, restarts the current block, or
 * reads the page from its start. isSpeaking with isPausedByUser means paused, isSpeaking alone
 * means playing, and release must be the last call.
 */
package com.obletec.reader.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.common.audiofocus.AudioFocusManager;
import com.obletec.common.audiofocus.LostFocusListener;
import com.obletec.common.model.reader.QueryPubReadingNumBeanRsp;
import com.obletec.common.presenter.reader.QueryPubReadingNumPresenter;
import com.obletec.config.action.ReaderAction;
import com.obletec.config.storage.ResourcePaths;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.BookReader;
import com.obletec.reader.LocalBookReader;
import com.obletec.reader.R;
import com.obletec.reader.bridge.ReaderBridge;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.reader.chapter.ReaderHelper;
import com.obletec.reader.content.PageElement;
import com.obletec.reader.page.PageDataProvider;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.ui.BottomSlideView;
import com.obletec.reader.util.WakeLockHelper;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.dialog.ReaderFinishDialog;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.StatisticsReporter;
import com.obletec.utils.database.dao.BookDao;
import com.obletec.utils.database.framework.model.BookInfo;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.sms.NetworkType;
import com.obletec.utils.track.CMTrackLog;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The most recently constructed player is kept in the static instance. A new constructor call
 * releases the previous player first, so at most one player holds the synthesizer, the focus
 * receiver and the headset listener at a time.
 */
public final class TTSPlayer implements TtsPlayer
{
    /** 播放出错的消息 **/
    private static final int MSG_PLAY_ERROR = 1;

    /** 延时隐藏底部控制栏的消息 **/
    private static final int MSG_CHANGE_BOTTOM_PANEL2 = 3;

    /** SDK 用户ID key **/
    private static final String USER_ID = "migu_userid";

    /** SDK 章节ID key **/
    private static final String CHAPTER_ID = "chapterid";

    /** 客户端版本号 key **/
    private static final String CLIENT_VERSION = "client_version";

    /** 书籍ID key **/
    private static final String BOOK_ID = "bookid";

    /** 手机的IMEI key **/
    private static final String MIGU_IMEI = "migu_imei";

    /**
     * Broadcast actions for losing and regaining audio focus. The constructor registers a receiver
     * for both, handleAudioFocusIntent acts on them, and release unregisters the receiver.
     */
    private static final String ACTION_LOSE_FOCUS = "com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc";
    private static final String ACTION_GET_FOCUS = "com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc";

    /**
     * Set by every constructor. release clears it only while it still points at the player being
     * released, so releasing an older player leaves a newer one reachable through getInstance.
     */
    private static TTSPlayer instance;


    /**
     * Delay in milliseconds chosen by applyTimerOption; for example TIMER10 gives 10 × 60 × 1000 =
     * 600000. It is also passed to the panel to draw the timer text.
     */
    long timerDelayMillis;

    /**
     * Sleep timer option last scheduled, where null means none. reportVoiceSettings maps null to
     * "minutes_0", and resetTimer clears it after handing it to the panel.
     */
    ReaderAction timerOption;

    /**
     * Confirmation shown by startPlay on the first read ever when the network is not Wi-Fi.
     * showRoleSubscribe dismisses it, and release dismisses and destroys it.
     */
    private CommonReaderDialog firstReadDialog;

    /**
     * Dismissed before restarted speech and by resumeAfterNetwork. restartSpeaking leaves it up
     * when called with keepLoading, and release dismisses and releases it.
     */
    TimeoutDialogManager loadingDialog;

    /**
     * Created lazily by showWaitingDialog and reused afterwards.
     */
    TimeoutDialogManager waitingDialog;

    private String bookCoverUrl;

    /**
     * Set by forceStop when reading stops at a chapter's last page. While it is true, resumeOrStop
     * reads the page again from its start, and neither resumeAfterNetwork nor a regained audio
     * focus restarts speech. The page setters clear it.
     */
    boolean isPendingStop;

    /** 目前的阅读页面 **/
    PageElement currentPage;

    /**
     * PendingStep code stored by handleRoleError when it asks for a fresh role check, so that
     * checkAndResume or retryPlayIfNeeded can tell why the check was made. checkAndResume reads it
     * once and zeroes it.
     */
    int pendingErrorCode;

    /**
     * While either subscription dialog is showing, checkAndResume, resumeAfterNetwork and the
     * focus-gain handler do not resume reading.
     */
    CommonReaderDialog subscribeTipDialog;

    CommonReaderDialog subscribeDialog;

    /**
     * Created on the first queryPubReadingNum call and reused; its answers go to requestCallback.
     */
    QueryPubReadingNumPresenter pubReadingNumPresenter;

    /**
     * Retry-or-cancel prompt from showDisconnectDialog. The restart paths dismiss it before
     * speaking again.
     */
    CommonReaderDialog disconnectDialog;

    long lastTimeMillis;

    /**
     * Marks an active reading session and stays true while paused. isPlaying needs it with
     * isPausedByUser false, and isPaused needs it with isPausedByUser true. stop and release clear
     * it, while forceStop leaves it set and uses isPendingStop instead.
     */
    boolean isSpeaking;

    /**
     * Cleared whenever startPlay runs or a different book is prepared, and set by jumpToChapter.
     */
    boolean isRestarting;

    /**
     * True once text has been handed to the engine. It is the second argument of setPlayingState
     * and, combined with isPlaying, gives isPlayingWithText. Pauses and stops clear it.
     */
    boolean isProgressShown;

    /** 发生错误后重试的次数 **/
    int retryCount = 0;

    /** release调用后不允许再进行朗读 **/
    boolean isDestroyed = false;

    /** 标识用户是在暂停状态 **/
    boolean isPausedByUser = false;

    /** 切换页面时没有拿到音频焦点，恢复时需要重新朗读 **/
    private boolean isWaitingPage = false;

    /**
     * 和用户当前选择的模式一致
     * true表示在线模式
     * false表示离线模式
     */
    boolean isOnlineVoice = false;

    /**
     * Set once startPlay runs. prepareChapter clears it when a different or first book arrives,
     * and start offers the chapter-jump prompt only while it is false.
     */
    boolean hasStarted = false;

    /**
     * Gate for reportPlay: while it is false, a record is written only for an error whose play
     * time exceeded 3000 ms. It is set when new text starts or a voice changes, and cleared after
     * each written report.
     */
    boolean needsReport = true;

    /**
     * Time the last text went to the engine. reportPlay takes its difference to playEndTime as the
     * play duration.
     */
    private long playStartTime = 0L;
    private long playEndTime = 0L;

    /**
     * Cleared by resetCommonState and resetPlaybackFlags, and read by isPlayFinished.
     */
    boolean isFinishedPlaying = false;

    /** 当前页没有可朗读的内容，等待下一页 **/
    boolean isWaitingNext = false;

    /**
     * Marks that the player itself turned the page. The next page setter then only clears the mark
     * instead of restarting speech on the new page.
     */
    boolean isSwitchPageByTTS = false;

    /** 有章节跳转需要进行处理 **/
    boolean hasPendingChapterJump = false;

    private String bookName = null;
    String bookId = null;
    String chapterId = null;
    private boolean isBookOnline = false;

    /**
     * Content id from onListenFinish. When onPageResume handles a pending chapter jump and this id
     * equals the chapter helper's bookId, the chapter is reloaded. The id is cleared afterwards
     * either way.
     */
    private String pendingContentId = null;

    /**
     * 如果跳转到下载页面但是又发现本地没有资源文件，这个值就会设置为true
     */
    private boolean isLocalResMissing = false;

    /**
     * 如果TTS连接失败，显示一个重试的弹出框
     */
    boolean canRetryConnect = true;

    /**
     * reportPlay writes records only while this is true.
     */
    private boolean isReportEnabled = false;
    /**
     * When true, together with an online voice that is not paid, getPlayText and getNextText let
     * the content manager produce tagged text.
     */
    boolean isVoiceEnabled = true;

    /**
     * Result code of the last startSpeaking call, zero on success. hasError reports it while a
     * session is active, and an in-place resume shows progress when it is non-zero.
     */
    int errorCode = 0;

    /** 本次朗读是否使用智能角色 **/
    boolean isPlayingSmartRole = false;

    /** 标记正在订阅的过程 **/
    boolean isSubscribing = false;

    /**
     * The cover url goes to the notification only for the first text after construction or
     * prepareChapter.
     */
    private boolean isFirstPlay = true;

    /**
     * Parameter names under which startSpeakingText and showSubscribeDialog pass user id, chapter
     * id, client version, book id and device id to the synthesizer before each request.
     */
    private final String userIdKey;
    private final String chapterIdKey;
    private final String clientVersionKey;
    private final String bookIdKey;
    private final String imeiKey;

    /** 正在朗读订阅提示语 **/
    boolean isPlayingTip;

    /**
     * Read by the focus-gain handler, which resumes the subscription tip only while this is false.
     * markTipDone sets it, and startSpeakingText clears it.
     */
    boolean isTipDone;

    /** Set at each speak start; a network failure after it is told once even off the page. */
    boolean isFirstInit;

    /** The reader's page is on screen (set when the page resumes). */
    boolean isPageVisible;

    boolean isCheckEnabled;

    /**
     * Set by the constructor and by start, and cleared by clearUserStart.
     */
    boolean isUserStart;

    RequestCallback requestCallback;

    TtsActionCallback controlListener;

    InitListener initListener;

    private SynthesizerListener synthesizerListener;

    /**
     * When false, the next startSpeakingText skips asking AudioFocusManager and sets the flag back
     * to true. The focus-gain handler clears it around its restart, which runs on a focus-gained
     * broadcast.
     */
    boolean isAudioFocusRequested;

    TtsActionObserver timerSelectListener;

    private TtsBottomBar.ModeChangeListener speedChangeListener;

    Handler handler;

    TtsManager.TtsPlaybackListener notificationListener;

    private LostFocusListener audioFocusListener;

    TtsTimerCallback countdownListener;

    /**
     * Pairs startTimingReport with endTimingReport so that each reading timer is started once and
     * ended once.
     */
    boolean isTimingReport;

    private TTSRolesSelector.RoleModeListener roleSelectListener;

    private TtsControlHost contentListener;

    TtsBottomBar.PlayStateListener jumpListener;

    /**
     * Set when startSpeakingText first runs. isReadingStarted returns it, and release speaks an
     * empty string before stopping only when it is set.
     */
    private boolean isStarted;

    /**
     * Created on the constructing thread, so its posts run on that thread's looper. pauseForSwitch
     * uses it for the delayed button update.
     */
    private Handler uiHandler;

    TtsCatalogManager.TtsCatalogListener roleCheckListener;

    Context context;

    TTSPlayerCallback readerCallback;

    TtsContentManager ttsEngine;

    TtsBottomBar ttsView;

    TtsCountdownTimer timer;

    TtsCatalogManager voiceRoleManager;

    /**
     * Speed percent loaded from preferences and passed to the engine as the "speed" parameter.
     */
    int voiceSpeed;

    /** 当前使用的音色 */
    int voiceType;

    /**
     * Registered in the constructor for the two focus actions and unregistered in release, which
     * nulls it so the receiver is unregistered once.
     */
    private BroadcastReceiver audioFocusReceiver;

    private HeadSetPlugListener headSetPlugListener;

    SpeechSynthesizer synthesizer;

    /**
     * Acquired when text starts or a pause is resumed in place, and released in release.
     */
    WakeLockHelper readingNotifier;

    /**
     * Like several flag helpers below, this stores the value and returns it, so a caller can use
     * the assignment as an expression.
     */
    static boolean clearUserStart( TTSPlayer player )
    {
        player.isUserStart = false;
        return false;
    }

    static void startTimingReport( TTSPlayer player )
    {
        // Starts only once per run, and only while actually playing. The timer name follows the
        // current mode, and endTimingReport picks the name by the mode at the time it runs.
        if ( !player.isTimingReport && player.isSpeaking && !player.isPausedByUser )
        {
            player.isTimingReport = true;
            if ( player.isOnlineVoice )
            {
                PerformanceTracker.startTimer( "time_TTS_networkReading" );
            }
            else
            {
                PerformanceTracker.startTimer( "time_TTS_localReading" );
            }
        }
    }

    /**
     * Sets AudioFocusManager's secondary flag to false and sends no broadcast, unlike
     * setAudioFocus(true).
     */
    static void abandonAudioFocus()
    {
        setAudioFocus( false );
    }

    /**
     * 智能角色试听计时，试听结束后暂停并弹出订阅提示
     */
    static void onPreviewTick( TTSPlayer player )
    {
        // Preview tick for paid voices. When the role check is ready, availability comes from
        // isCatalogPlayable and the panel shows the remaining preview time. When the check is not
        // ready, the role is treated as unavailable.
        if ( player.isPlayingSmartRole && player.voiceRoleManager != null )
        {
            boolean available = player.voiceRoleManager.isCatalogReady();
            TtsCatalogInfo roleCheck = player.voiceRoleManager.getCurrentCatalogInfo();
            if ( available )
            {
                // A true flag ends the tick here, so a role with the flag set is not paused by the
                // preview.
                if ( roleCheck != null && roleCheck.isFlagTrue() )
                {
                    return;
                }
                available = player.voiceRoleManager.isCatalogPlayable();
                if ( player.ttsView != null && player.voiceRoleManager != null )
                {
                    player.ttsView.updateLoading( player.voiceRoleManager.getRemainingTimeText() );
                }
            }
            // Reached when the check is not ready or no preview time remains. A false flag pauses
            // and opens the subscription dialog, and a true flag does nothing. With no answer at
            // all, playback pauses and handleRoleError asks for a login-step check.
            if ( !available )
            {
                player.hideLoadingView();
                if ( roleCheck != null )
                {
                    if ( !roleCheck.isFlagTrue() )
                    {
                        player.pauseForSwitch( false, false );
                        player.showSubscribeDialog( roleCheck );
                    }
                }
                else
                {
                    if ( player.ttsView != null )
                    {
                        player.ttsView.setPlayingState( true, true );
                    }
                    player.pauseForSwitch( false, false );
                    player.cancelHideControls();
                    if ( player.ttsView != null )
                    {
                        player.ttsView.setPlayingState( true, true );
                    }
                    player.handleRoleError( PendingStep.LOGIN );
                }
            }
        }
    }

    static int clearPendingErrorCode( TTSPlayer player )
    {
        player.pendingErrorCode = 0;
        return 0;
    }

    /**
     * Any dialog still showing is dismissed first, so only one is up. The notification is paused,
     * Retry goes to TtsRestartDialogListener, Cancel goes to TtsStopDialogListener, and the dialog
     * is cancelable.
     */
    static void showDisconnectDialog( TTSPlayer player )
    {
        if ( player.disconnectDialog != null && player.disconnectDialog.isDialogShowing() )
        {
            player.disconnectDialog.dismiss();
        }
        TtsManager.getInstance( player.context ).pausePlayback();
        player.disconnectDialog = CommonDialogs.showFullDialogCancelable( player.context, null,
                player.context.getResources().getString( R.string.tts_disconnect_dialog_text ),
                player.context.getResources().getString( R.string.button_retry ),
                player.context.getResources().getString( R.string.button_cancel ),
                new TtsRestartDialogListener( player ), new TtsStopDialogListener( player ), null, true );
    }

    static boolean markPausedByUser( TTSPlayer player )
    {
        player.isPausedByUser = true;
        return true;
    }

    static CommonReaderDialog clearSubscribeDialog( TTSPlayer player )
    {
        player.subscribeDialog = null;
        return null;
    }

    static CommonReaderDialog clearSubscribeTipDialog( TTSPlayer player )
    {
        player.subscribeTipDialog = null;
        return null;
    }

    static void showSubscribeTipFor( TTSPlayer player, TtsCatalogInfo roleCheck )
    {
        player.showSubscribeTip( roleCheck );
    }

    static void reportPlayError( TTSPlayer player, String error )
    {
        player.reportPlay( error );
    }

    static void startSpeakingFor( TTSPlayer player, String text, String nextText )
    {
        player.startSpeakingText( text, nextText );
    }

    /**
     * Pauses like a switch and also cancels the sleep timer and resets its view.
     */
    static void pauseAndResetTimer( TTSPlayer player, boolean delayView )
    {
        player.pauseForSwitch( delayView, true );
    }

    /**
     * Start request that is neither forced nor keeps a shared role.
     */
    static void checkAndResumeFor( TTSPlayer player, boolean force, boolean report )
    {
        player.checkAndResume( force, report, false );
    }

    /**
     * Restarts the current block but leaves the loading dialog up.
     */
    static void restartKeepingLoading( TTSPlayer player )
    {
        player.restartSpeaking( true );
    }

    /**
     * Removes a queued message 4 posted by sendPendingPlayMessage. Both helpers do nothing once
     * release has nulled the handler.
     */
    static void cancelPendingPlayMessage( TTSPlayer player )
    {
        if ( player.handler != null )
        {
            player.handler.removeMessages( 4 );
        }
    }

    static boolean markWaitingNext( TTSPlayer player )
    {
        player.isWaitingNext = true;
        return true;
    }

    static boolean clearSpeaking( TTSPlayer player )
    {
        player.isSpeaking = false;
        return false;
    }

    static boolean markSwitchPageByTTS( TTSPlayer player )
    {
        player.isSwitchPageByTTS = true;
        return true;
    }

    static boolean markNeedsReport( TTSPlayer player )
    {
        player.needsReport = true;
        return true;
    }

    /**
     * The dialog and its cancel listener are built on first use only; later calls show the same
     * dialog again.
     */
    static void showWaitingDialog( TTSPlayer player )
    {
        if ( player.waitingDialog == null )
        {
            player.waitingDialog = new TimeoutDialogManager( player.context, false, (byte) 0 );
            player.waitingDialog.getDialog().setOnCancelListener( new TtsNoopCancelListener( player ) );
        }
        player.waitingDialog.show();
    }

    static void dismissWaitingDialog( TTSPlayer player )
    {
        if ( player.waitingDialog != null && player.waitingDialog.isShowing() )
        {
            player.waitingDialog.dismiss();
        }
    }

    static void sendPlayError( TTSPlayer player, int code )
    {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt( "errorCode", code );
        message.setData( bundle );
        message.what = MSG_PLAY_ERROR;
        // The message is dropped when no session is active. A zero delay still hands it to the
        // handler's queue instead of handling it here.
        if ( player.isSpeaking )
        {
            player.handler.sendMessageDelayed( message, 0L );
        }
    }

    static void showSubscribeDialogFor( TTSPlayer player, TtsCatalogInfo roleCheck )
    {
        player.showSubscribeDialog( roleCheck );
    }

    /**
     * The text is shown as extra text, and the failure is not treated as a network error.
     */
    static void showErrorAndRetryFor( TTSPlayer player, String text )
    {
        player.showErrorAndRetry( text, false );
    }

    /**
     * Voice switch that is not forced and does not keep a shared role.
     */
    static void switchVoiceTypeFor( TTSPlayer player, int type )
    {
        player.switchVoiceType( type, false, true );
    }

    static void subscribeRole( TTSPlayer player, String roleId )
    {
        // An older pending role-check code is dropped. isSubscribing stays true until
        // onSubscribeSuccess; if the reader page resumes while it is still set, onPageResume
        // reports the subscription as failed.
        player.pendingErrorCode = 0;
        if ( ReaderBridge.getInstance() != null )
        {
            player.isSubscribing = true;
            if ( player.voiceRoleManager != null )
            {
                // Preview progress of the current role is saved before the subscription flow
                // starts.
                player.voiceRoleManager.saveCatalogProgress( TtsVoiceConfig.getVoiceAuthType( player.voiceType ) );
            }
            if ( player.ttsView != null )
            {
                player.ttsView.onSubscribeStart();
            }
            ReaderBridge.getInstance().subscribeRole( roleId );
        }
    }

    /**
     * The role must be subscribed first: its subscription page (a pay page of the reader) opens.
     */
    static void onRoleSwitchNeeded( TTSPlayer player, String subscribePageUrl )
    {
        // Nothing opens when the url is empty, the context is missing, or there is no reader
        // service.
        if ( !TextUtils.isEmpty( subscribePageUrl ) && player.context != null && ReaderService.getInstance() != null )
        {
            ReaderService.getInstance().checkVersion( player.context, subscribePageUrl );
        }
    }

    /**
     * After a login the role of the current voice is checked again, for the user now logged in;
     * the answer comes to the role check listener.
     */
    static void onLoginSuccess( TTSPlayer player )
    {
        if ( player.voiceRoleManager != null )
        {
            // The cached answer is dropped first, so a check made for the previous user is not
            // reused.
            player.voiceRoleManager.clearCache();
            player.voiceRoleManager.requestAuthentication( TtsVoiceConfig.getVoiceAuthType( player.voiceType ) );
        }
    }

    static void switchVoiceOnlineFor( TTSPlayer player, boolean online )
    {
        player.switchVoiceOnline( online );
    }

    static void handleRoleErrorFor( TTSPlayer player, int code )
    {
        player.handleRoleError( code );
    }

    static boolean clearRestarting( TTSPlayer player )
    {
        player.isRestarting = false;
        return false;
    }

    /**
     * Posts message 4 with zero delay; cancelPendingPlayMessage removes it again.
     */
    static void sendPendingPlayMessage( TTSPlayer player )
    {
        if ( player.handler != null )
        {
            player.handler.sendEmptyMessageDelayed( 4, 0L );
        }
    }

    static boolean markStarted( TTSPlayer player )
    {
        player.hasStarted = true;
        return true;
    }

    static boolean markTipDone( TTSPlayer player )
    {
        player.isTipDone = true;
        return true;
    }

    static boolean clearProgressShown( TTSPlayer player )
    {
        player.isProgressShown = false;
        return false;
    }

    /** Choosing the default voice again: the per-playback flags start anew. */
    static void resetCommonState( TTSPlayer player )
    {
        player.isRestarting = false;
        player.isWaitingNext = false;
        player.isSwitchPageByTTS = false;
        player.isFinishedPlaying = false;
    }

    static void stopIfPlaying( TTSPlayer player )
    {
        // isPlaying is false while paused, so a paused player is left as it is.
        if ( player.isPlaying() )
        {
            player.stop();
        }
    }

    static void startSpeakingNow( TTSPlayer player, boolean showPanel )
    {
        player.startPlay( showPanel );
    }

    /** A new speed replays from here: the user's pause and the finished mark no longer hold. */
    static void resetPlaybackFlags( TTSPlayer player )
    {
        player.isPausedByUser = false;
        player.isFinishedPlaying = false;
    }

    /** Once the panel's overlay is closed, a paid voice that lost its role is checked again. */
    final void checkPlayback()
    {
        // Delegates to retryPlayIfNeeded, which acts only while a paid voice is playing.
        retryPlayIfNeeded();
    }

    static void logPauseEvent()
    {
        new StringBuilder( "tts: paused from the notification" );
    }

    /** The speaker is released: no tip or smart role is being spoken any more. */
    static void resetVoiceFlags( TTSPlayer player )
    {
        player.isPlayingTip = false;
        player.isPlayingSmartRole = false;
    }

    /** A paid voice stopped by the user drops its role state. */
    static void cleanupVoiceRole( TTSPlayer player )
    {
        player.isPlayingSmartRole = false;
    }

    /** The voice choices of the settings go to the voice buttons' handler. */
    static void handleAction( TTSPlayer player, ReaderAction action )
    {
        // Does nothing once the button listener is gone.
        if ( player.controlListener != null )
        {
            player.controlListener.onActionChanged( action );
        }
    }

    /** The role check has answered: no subscription is pending any more. */
    static void clearPendingFlags( TTSPlayer player )
    {
        player.isSubscribing = false;
    }

    static int clearRetryCount( TTSPlayer player )
    {
        player.retryCount = 0;
        return 0;
    }

    /**
     * Advances the content manager to its next text for the current page, or returns null for a
     * missing or blank page.
     */
    static String getPageTextFor( TTSPlayer player )
    {
        return player.getPlayText( false );
    }

    /**
     * Builds the listener objects first, because the panel, timer, content manager and role
     * manager created below are wired to them. The constructor also registers a broadcast
     * receiver, the focus listener and a headset listener, and creates the synthesizer; release
     * undoes each of these.
     */
    public TTSPlayer( Context context,
            TTSPlayerCallback caller,
            RelativeLayout layout,
            boolean isVoiceEnabled,
            boolean isReportEnabled )
    {
        userIdKey = USER_ID;
        chapterIdKey = CHAPTER_ID;
        clientVersionKey = CLIENT_VERSION;
        bookIdKey = BOOK_ID;
        imeiKey = MIGU_IMEI;
        isPlayingTip = false;
        isTipDone = false;
        isCheckEnabled = true;
        isUserStart = true;
        requestCallback = new QueryResponseCallback( this );
        controlListener = new TtsButtonListener( this );
        initListener = new TtsInitListener( this );
        synthesizerListener = new TtsSpeechListener( this );
        isAudioFocusRequested = true;
        timerSelectListener = new TtsEventListener( this );
        speedChangeListener = new TtsStateListener( this );
        handler = new TtsHandler( this );
        notificationListener = new TtsPlayListener( this );
        audioFocusListener = new TtsFocusListener( this );
        countdownListener = new TtsTimerListener( this );
        isTimingReport = false;
        roleSelectListener = new TtsRoleSelectListener( this );
        contentListener = new TtsSpeakerProvider( this );
        jumpListener = new TtsActionListener( this );
        isStarted = false;
        uiHandler = new Handler();
        roleCheckListener = new TtsAuthenListener( this );

        // The previous player is fully released before this one replaces it, so its receiver,
        // synthesizer and focus listener are freed first.
        if ( instance != null )
        {
            instance.release();
        }

        instance = this;

        this.context = context;
        this.readerCallback = caller;

        this.isVoiceEnabled = isVoiceEnabled;

        needsReport = true;

        // The content manager pulls its text through contentListener.
        ttsEngine = new TtsContentManager();
        ttsEngine.setSource( contentListener );

        ttsView = new TtsBottomBar( this.context,
                layout );
        ttsView.setVoiceController( controlListener );
        ttsView.setPlayStateListener( jumpListener );
        ttsView.setTimerListener( timerSelectListener );
        ttsView.setModeListener( speedChangeListener );
        ttsView.setRoleListener( roleSelectListener );

        timer = new TtsCountdownTimer();
        timer.setCallback( countdownListener );

        this.isReportEnabled = isReportEnabled;

        voiceRoleManager = new TtsCatalogManager( this.context );
        voiceRoleManager.setCatalogListener( roleCheckListener );

        // 初始参数，包括音色、语速、在线离线模式
        voiceSpeed = AppPreferences.getTtsVoiceSpeedPercent();
        isOnlineVoice = AppPreferences.isTtsVoiceOnline();
        voiceType = AppPreferences.getTtsVoiceType();

        // An unrecognised stored voice falls back to voice 0. Below, 0 and 1 are the online voices
        // used as fallbacks, 11 is the standard local voice on the male resource, and 10 is the
        // enhanced local voice on the female resource.
        if ( !TtsVoiceConfig.isKnownVoice( voiceType ) )
        {
            voiceType = 0;
        }

        boolean standardReady = isStandardLocalVoiceReady();
        boolean enhancedReady = isEnhancedLocalVoiceReady();

        // Online mode does not keep a local code, so 11 or 10 becomes 0. Without a connection,
        // voice 1 falls back to enhanced 10 and then standard 11, and other voices to 11 and then
        // 10, each with a toast. With neither installed the voice stays online and no toast
        // appears. Example: online voice 1, offline, only standard installed gives local voice 11.
        if ( isOnlineVoice )
        {
            if ( voiceType == 11 ||
                    voiceType == 10 )
            {
                voiceType = 0;
            }

            // 网络不可用时，切换到可用的本地音色
            if ( !NetworkMonitor.getInstance().isConnected() )
            {
                if ( voiceType == 1 )
                {
                    if ( enhancedReady )
                    {
                        ToastUtil.showToastWithDuration( this.context,
                                this.context.getString( R.string.tts_online_voice_disconnect_toast ), Toast.LENGTH_LONG );
                        voiceType = 10;
                        isOnlineVoice = false;
                    }
                    else if ( standardReady )
                    {
                        ToastUtil.showToastWithDuration( this.context,
                                this.context.getString( R.string.tts_online_voice_disconnect_toast ), Toast.LENGTH_LONG );
                        voiceType = 11;
                        isOnlineVoice = false;
                    }
                }
                else if ( standardReady )
                {
                    ToastUtil.showToastWithDuration( this.context,
                            this.context.getString( R.string.tts_online_voice_disconnect_toast ), Toast.LENGTH_LONG );
                    voiceType = 11;
                    isOnlineVoice = false;
                }
                else if ( enhancedReady )
                {
                    ToastUtil.showToastWithDuration( this.context,
                            this.context.getString( R.string.tts_online_voice_disconnect_toast ), Toast.LENGTH_LONG );
                    voiceType = 10;
                    isOnlineVoice = false;
                }
            }
        }
        else
        {
            // Local mode keeps only 11 or 10; anything else becomes 11. A missing resource
            // switches to the other local voice, or online when neither is installed: 11 goes to
            // 10 or online 0, and 10 goes to 11 or online 1. Example: stored 10 with neither
            // resource installed gives online voice 1.
            if ( voiceType != 11 &&
                    voiceType != 10 )
            {
                voiceType = 11;
            }

            // 本地音色资源不可用时，改用另一个本地音色或在线音色
            if ( voiceType == 11 )
            {
                if ( !standardReady )
                {
                    if ( enhancedReady )
                    {
                        voiceType = 10;
                    }
                    else
                    {
                        voiceType = 0;
                        isOnlineVoice = true;
                    }
                }
            }
            else if ( !enhancedReady )
            {
                if ( standardReady )
                {
                    voiceType = 11;
                }
                else
                {
                    voiceType = 1;
                    isOnlineVoice = true;
                }
            }
        }

        // The corrected mode and voice are saved, so preferences match what will actually be used.
        saveVoiceSettings();

        if ( voiceRoleManager != null )
        {
            voiceRoleManager.selectCatalog( voiceType );
        }

        // 监听音频焦点
        IntentFilter focusFilter = new IntentFilter();
        // Receiver for the two focus actions; release unregisters it.
        focusFilter.addAction( ACTION_LOSE_FOCUS );
        focusFilter.addAction( ACTION_GET_FOCUS );
        audioFocusReceiver = new TtsPlayerBroadcastReceiver( this );
        this.context.registerReceiver( audioFocusReceiver,
                focusFilter );

        // AudioFocusManager reports focus changes to audioFocusListener; release sets the listener
        // back to null.
        AudioFocusManager.getInstance().setTertiaryListener( audioFocusListener );

        // 耳机线控事件的监听
        headSetPlugListener = new HeadSetPlugListener( this.context, new TtsHeadsetListener( this ) );

        Setting.setLocationEnable( false );

        // 初始化讯飞Sdk
        initSpeechSdk();

        // The speech utility is created just before the synthesizer, from the application context.
        synthesizer = SpeechSynthesizer.createSynthesizer( this.context,
                initListener );
        if ( synthesizer != null )
        {
            // The engine is told not to request audio focus itself; this class takes focus through
            // AudioFocusManager instead.
            synthesizer.setParameter( "request_audio_focus",
                    "false" );
        }

        isFirstPlay = true;
        // Created per player. startSpeakingText and in-place resumes acquire it.
        readingNotifier = new WakeLockHelper( this.context );
    }

    /**
     * 每本书开始朗读前的准备操作
     */
    public final void prepareChapter( String bookId,
            String bookName,
            String coverUrl,
            boolean isBookOnline )
    {
        // A new or first book resets the jump-prompt state in hasStarted and the restart mark; the
        // same book keeps them. Any speech is stopped and the sleep timer cleared before reading
        // can start again.
        if ( ( this.bookId == null ) || !this.bookId.equals( bookId ) )
        {
            hasStarted = false;
            isRestarting = false;
        }

        needsReport = true;

        this.bookName = bookName;
        this.bookId = bookId;
        this.isBookOnline = isBookOnline;
        this.bookCoverUrl = coverUrl;
        isFirstPlay = true;

        stop();

        resetTimer();
    }

    public final void setSlideListener( BottomSlideView.BottomSlideListener listener )
    {
        if ( ttsView != null )
        {
            ttsView.setSpeechListener( listener );
        }
    }

    /**
     * 获取TTSPlayer对象的单实例
     */
    public static TTSPlayer getInstance()
    {
        return instance;
    }

    /**
     * Removing the pending message before posting means repeated calls push the hide back to 6 s
     * after the latest call, instead of firing several times.
     */
    public final void scheduleHideControls()
    {
        if ( handler != null )
        {
            handler.removeMessages( MSG_CHANGE_BOTTOM_PANEL2 );
            handler.sendEmptyMessageDelayed( MSG_CHANGE_BOTTOM_PANEL2,
                    6000L );
        }
    }

    public final void cancelHideControls()
    {
        if ( handler != null )
        {
            handler.removeMessages( MSG_CHANGE_BOTTOM_PANEL2 );
        }
    }

    /**
     * Returns null for a missing or blank page. Otherwise the reader is told to prepare, tags are
     * allowed only for an online, enabled, non-paid voice, and blocks are loaded when no chapter
     * is loaded yet. With resume true, the rest of the current block is returned; otherwise the
     * manager advances to its next text.
     */
    private String getPlayText( boolean resume )
    {
        String text;
        if ( currentPage != null && !currentPage.isBlankPage() )
        {
            if ( readerCallback != null )
            {
                readerCallback.prepareReading();
            }
            if ( isOnlineVoice && isVoiceEnabled && !TtsVoiceConfig.isPaidVoice( voiceType ) )
            {
                ttsEngine.setTagEnabled( true );
            }
            else
            {
                ttsEngine.setTagEnabled( false );
            }
            if ( ttsEngine.currentChapter == null )
            {
                ttsEngine.loadBlocks( currentPage );
            }
            text = resume ? ttsEngine.getRemainingText( currentPage ) : ttsEngine.readNextText( currentPage );
        }
        else
        {
            text = null;
        }
        return text;
    }

    /**
     * Looks at the following text without advancing, with line breaks turned into commas; callers
     * give it to the engine as "next_text". Returns null when the synthesizer or the content
     * manager is gone.
     */
    final String getNextText()
    {
        String text;
        if ( synthesizer != null && ttsEngine != null )
        {
            if ( isOnlineVoice && isVoiceEnabled && !TtsVoiceConfig.isPaidVoice( voiceType ) )
            {
                ttsEngine.setTagEnabled( true );
            }
            else
            {
                ttsEngine.setTagEnabled( false );
            }
            text = ttsEngine.peekNextText();
            if ( text != null )
            {
                text = text.replaceAll( "[\r\n]", "," );
            }
        }
        else
        {
            text = null;
        }
        return text;
    }

    /**
     * Central start of synthesis, doing nothing without a synthesizer. Null or empty text does not
     * reach the engine: the player marks that it waits for the next page and tells the reader it
     * is playing. Otherwise the request parameters are set and speech starts. The session is
     * marked active even when startSpeaking returns an error, which is stored, reported and shown
     * as a toast.
     */
    private void startSpeakingText( String text, String nextText )
    {
        // New text ends any tip playback and any wait for focus after a page change.
        isPlayingTip = false;
        isTipDone = false;
        isWaitingPage = false;
        if ( this.synthesizer != null )
        {
            if ( readingNotifier != null )
            {
                readingNotifier.acquire();
            }
            // Paid voices mark the run as smart-role, so onPreviewTick meters it; the role
            // manager's own playback is paused first.
            isPlayingSmartRole = TtsVoiceConfig.isPaidVoice( voiceType );
            if ( voiceRoleManager != null )
            {
                voiceRoleManager.pausePlayback();
            }
            // The cover url goes to the notification only for the first text of a book. Book name
            // and page name are refreshed on every call.
            if ( isFirstPlay )
            {
                TtsManager.getInstance( context ).setTitle( bookCoverUrl );
                isFirstPlay = false;
            }
            TtsManager.getInstance( context ).setChapterUrl( bookName != null ? bookName : "" );
            TtsManager.getInstance( context ).setSpeaker( currentPage == null ? "" : currentPage.getDisplayName() );
            errorCode = 0;
            isStarted = true;
            isWaitingNext = false;
            if ( !TextUtils.isEmpty( text ) )
            {
                needsReport = true;
                isProgressShown = true;
                if ( ttsView != null )
                {
                    ttsView.setPlayingState( isPlaying(), isProgressShown );
                }
                // User id, client version and device id go with every request. Book id and chapter
                // id are sent only when the context is a BookReader.
                this.synthesizer.setParameter( userIdKey, LoginPreferences.getUserId() );
                if ( context instanceof BookReader )
                {
                    this.synthesizer.setParameter( bookIdKey, bookId );
                    this.synthesizer.setParameter( chapterIdKey, currentPage != null ? currentPage.getChapterId() : "" );
                }
                this.synthesizer.setParameter( clientVersionKey, AppPreferences.getClientVersion() );
                DeviceInfo.getInstance();
                this.synthesizer.setParameter( imeiKey, DeviceInfo.getImei() );
                // Each mode builds the book info string, stamps the start time, replaces CR and LF
                // with commas ("a\nb" becomes "a,b"), and gives the following text as next_text
                // when there is any.
                if ( !isOnlineVoice )
                {
                    buildBookInfo( bookName, context.getResources().getString( R.string.tts_novel_type ) );
                    playStartTime = System.currentTimeMillis();
                    String speakText = text.replaceAll( "[\r\n]", "," );
                    if ( nextText != null && nextText.length() > 0 )
                    {
                        String next = nextText.replaceAll( "[\r\n]", "," );
                        this.synthesizer.setParameter( "next_text", next );
                    }
                    // A non-zero return means the engine refused the text. The code is kept in
                    // errorCode, reported through reportPlay, and shown in a toast.
                    int result = this.synthesizer.startSpeaking( speakText, synthesizerListener );
                    if ( result != 0 )
                    {
                        errorCode = result;
                        reportPlay( "startSpeaking() error " + result );
                        ToastUtil.showToast( context, context.getString( R.string.tts_error ) + result );
                    }
                }
                else
                {
                    buildBookInfo( bookName, context.getResources().getString( R.string.tts_novel_type ) );
                    playStartTime = System.currentTimeMillis();
                    String speakText = text.replaceAll( "[\r\n]", "," );
                    if ( nextText != null && nextText.length() > 0 )
                    {
                        String next = nextText.replaceAll( "[\r\n]", "," );
                        this.synthesizer.setParameter( "next_text", next );
                    }
                    int result = this.synthesizer.startSpeaking( speakText, synthesizerListener );
                    if ( result != 0 )
                    {
                        errorCode = result;
                        reportPlay( "startSpeaking() error " + result );
                        ToastUtil.showToast( context, context.getString( R.string.tts_error ) + result );
                    }
                }
                // The notification and flags switch to playing after the request, whether or not
                // it succeeded.
                TtsManager.getInstance( context ).startPlayback();
                isSpeaking = true;
                isPausedByUser = false;
                // 申请音频焦点
                if ( isAudioFocusRequested )
                {
                    // Focus is normally asked for here. When the focus-gain path has cleared
                    // isAudioFocusRequested, the request is skipped once and the flag is restored.
                    AudioFocusManager.getInstance().setSecondaryPaused( true );
                }
                else
                {
                    isAudioFocusRequested = true;
                }
            }
            else if ( readerCallback != null )
            {
                // 当前页没有内容，等待下一页
                isWaitingNext = true;
                // Nothing to read on this page: highlighting stops and the reader is told playback
                // goes on, waiting for the next page.
                readerCallback.stopHighlight();
                readerCallback.onPlayingChanged( true );
            }
        }
    }

    /**
     * Writes mode, speed and voice to preferences in one commit, then points the role manager at
     * the saved voice.
     */
    final void saveVoiceSettings()
    {
        AppPreferences.setTtsVoiceOnline( isOnlineVoice );
        AppPreferences.setTtsVoiceSpeed( voiceSpeed );
        AppPreferences.setTtsVoiceType( voiceType );
        AppPreferences.commitEditor();
        if ( voiceRoleManager != null )
        {
            voiceRoleManager.selectCatalog( voiceType );
        }
    }

    /**
     * Rebuilds all engine parameters for the current mode, voice and speed. The restart paths run
     * it before speaking, so a changed voice or speed takes effect. It needs an existing
     * synthesizer.
     */
    private void applyTtsParams()
    {
        String voiceName = TtsVoiceConfig.getVoiceName( voiceType );
        isPlayingSmartRole = TtsVoiceConfig.isPaidVoice( voiceType );
        // Setting "params" to null clears the earlier settings, so nothing from a previous voice
        // carries over.
        synthesizer.setParameter( "params", null );
        new StringBuilder( "TTSPlayer.setParam() mIsVoiceOnline = " ).append( isOnlineVoice ).append( ", voiceName = " ).append( voiceName )
                .append( ", mVoiceType = " ).append( voiceType ).append( ", isSmartRole = " ).append( TtsVoiceConfig.isPaidVoice( voiceType ) )
                .append( ", mVoiceSpeed = " ).append( voiceSpeed );
        // Online mode creates the speech utility again and chooses the cloud engine, with a
        // different server for paid voices than for ordinary ones. Only ordinary voices get the
        // extra encoding, spelling and session settings.
        if ( isOnlineVoice )
        {
            initSpeechSdk();
            boolean smartRole = TtsVoiceConfig.isPaidVoice( voiceType );
            String serverUrl;
            if ( smartRole )
            {
                serverUrl = "http://tts-cloud.example/xtts.do";
                synthesizer.setParameter( "", "" );
            }
            else
            {
                serverUrl = "http://tts-cloud.example/msp.do";
                synthesizer.setParameter( "", null );
            }
            synthesizer.setParameter( "server_url", serverUrl );
            synthesizer.setParameter( "engine_type", "cloud" );
            synthesizer.setParameter( "voice_name", voiceName );
            if ( !smartRole )
            {
                synthesizer.setParameter( "", "1" );
                synthesizer.setParameter( "", "html" );
                synthesizer.setParameter( "", "char" );
                synthesizer.setParameter( "text_encoding", "utf8" );
                synthesizer.setParameter( "tts_spell_info", "true" );
                synthesizer.setParameter( "series_session_info", "true" );
                synthesizer.setParameter( "end_with_null", "false" );
            }
            else
            {
                synthesizer.setParameter( "text_encoding", "" );
            }
        }
        else
        {
            // In local mode, voice 11 loads the male resource path and any other local voice the
            // female one.
            String enhancedRes = ResourcePaths.femaleVoicePath;
            String resPath = voiceType == 11 ? ResourcePaths.maleVoicePath : enhancedRes;
            synthesizer.setParameter( "engine_type", "local" );
            synthesizer.setParameter( "voice_name", voiceName );
            synthesizer.setParameter( "engine_start", "" );
            // The resource parameter is the resolved resource path, a comma, and then a voice_name
            // entry for the current voice.
            synthesizer.setParameter( "tts_res_path",
                    new StringBuffer()
                    .append( ResourceUtil.generateResourcePath( context, ResourceUtil.RESOURCE_TYPE.path, resPath ) ).append( "," )
                    .append( "voice_name=" + TtsVoiceConfig.getVoiceName( voiceType ) ).toString() );
            synthesizer.setParameter( "text_encoding", "" );
        }
        // Speed and the no-focus setting are applied in both modes.
        synthesizer.setParameter( "speed", "" + voiceSpeed );
        synthesizer.setParameter( "request_audio_focus", "false" );
    }

    /**
     * 本地音色插件安装完成后切换到对应的本地音色
     */
    public final void setVoiceRoleByCode( String code )
    {
        // Code "0406" selects local voice 11 and "0407" local voice 10. Other codes keep the
        // current voice, so nothing changes. An actual switch first closes any showing
        // subscription dialog. Any exception is printed and swallowed.
        try
        {
            int newVoiceType = this.voiceType;
            if ( "0406".equals( code ) )
            {
                newVoiceType = 11;
            }
            else if ( "0407".equals( code ) )
            {
                newVoiceType = 10;
            }
            if ( newVoiceType != this.voiceType )
            {
                if ( subscribeDialog != null && subscribeDialog.isDialogShowing() )
                {
                    subscribeDialog.dismiss();
                    subscribeDialog = null;
                }
                if ( subscribeTipDialog != null && subscribeTipDialog.isDialogShowing() )
                {
                    subscribeTipDialog.dismiss();
                    subscribeTipDialog = null;
                }
                switchVoiceType( newVoiceType, false, false );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    public final void checkVoiceRole( int role )
    {
        new StringBuilder( "onCheckVoice() role = " ).append( role ).append( " mVoiceType = " ).append( voiceType );
        boolean isStandard = role == 11;
        // When the chosen local voice is installed and its upgrade flag is set, an upgrade dialog
        // is shown, and its listeners receive the role. Otherwise the timing report is closed
        // under the old mode, the voice is switched keeping a shared role, and the new settings
        // are reported. The panel is hidden in both cases.
        if ( ( 11 == role && isStandardLocalVoiceReady() || 10 == role && isEnhancedLocalVoiceReady() ) && hasVoiceUpdate( isStandard ) )
        {
            CommonDialogs.showFullDialogWithTitle( context, "dialog_tts_subscribe_tag",
                    context.getResources().getString( R.string.tts_voice_upgrade_title ),
                    context.getResources().getString( R.string.tts_voice_upgrade_msg ),
                    context.getResources().getString( R.string.tts_voice_upgrade ),
                    context.getResources().getString( R.string.tts_voice_upgrade_cancel ),
                    new TtsStopConfirmListener( this ), new TtsSwitchConfirmListener( this, role ),
                    new DialogCreatedListener( this ) );
        }
        else
        {
            endTimingReport();
            scheduleHideControls();
            switchVoiceType( role, false, true );
            reportVoiceSettings();
        }
        if ( ttsView != null )
        {
            ttsView.hidePanel();
        }
    }

    private void switchVoiceOnline( boolean online )
    {
        // The loop body runs at most twice. A request to go online on Wi-Fi without a connection
        // turns into a request to go back offline, and the loop runs once more. Nothing happens
        // without a reader bridge or when the mode already matches.
        while ( ReaderBridge.getInstance() != null )
        {
            new StringBuilder( "switchVoiceOnline() isOnline = " ).append( online ).append( " mIsVoiceOnline = " ).append( isOnlineVoice );
            if ( online == isOnlineVoice )
            {
                break;
            }
            if ( !online )
            {
                // Going offline needs at least one installed local voice; otherwise nothing
                // changes. Voice 0 prefers standard 11, voice 1 prefers enhanced 10, and any other
                // voice prefers 11. The choice is saved and shown, and reading resumes.
                boolean standardReady = isStandardLocalVoiceReady();
                boolean enhancedReady = isEnhancedLocalVoiceReady();
                if ( standardReady || enhancedReady )
                {
                    if ( voiceType == 0 )
                    {
                        if ( standardReady )
                        {
                            voiceType = 11;
                        }
                        else
                        {
                            voiceType = 10;
                        }
                    }
                    else if ( voiceType == 1 )
                    {
                        if ( !enhancedReady )
                        {
                            voiceType = 11;
                        }
                        else
                        {
                            voiceType = 10;
                        }
                    }
                    else if ( standardReady )
                    {
                        voiceType = 11;
                    }
                    else
                    {
                        voiceType = 10;
                    }
                    isOnlineVoice = false;
                    saveVoiceSettings();
                    if ( ttsView != null )
                    {
                        ttsView.setMode( voiceType );
                    }
                    resumePlay();
                }
                break;
            }
            // Going online maps standard 11 to voice 0 and any other voice to 1, then saves and
            // shows the choice. Reading resumes at once when connected.
            if ( voiceType == 11 )
            {
                voiceType = 0;
            }
            else
            {
                voiceType = 1;
            }
            isOnlineVoice = true;
            saveVoiceSettings();
            if ( ttsView != null )
            {
                ttsView.setMode( voiceType );
            }
            if ( NetworkMonitor.getInstance().isConnected() )
            {
                resumePlay();
                break;
            }
            // Off Wi-Fi and without a connection, the mode stays online and a network error toast
            // appears. On Wi-Fi, the disconnect toast appears and the loop runs again to fall back
            // to a local voice. Example: voice 11 goes to online 0, then back to 11 when standard
            // is installed.
            if ( NetworkMonitor.getCurrentNetType() != NetworkType.WIFI )
            {
                ToastUtil.showToastWithDuration( context, context.getString( R.string.network_error_hint ), Toast.LENGTH_LONG );
                break;
            }
            // 在线音色连接不上，退回本地音色
            ToastUtil.showToastWithDuration( context, context.getString( R.string.tts_online_voice_disconnect_toast ), Toast.LENGTH_LONG );
            online = false;
        }
    }

    /**
     * Switches to a new voice and restarts reading with it. Online codes go through checkAndResume
     * with force, so paid voices get their role check. Local codes need their resource installed
     * and then resume directly; otherwise the download page opens. Nothing happens without a
     * reader bridge or role manager.
     */
    private void switchVoiceType( int newVoiceType, boolean force, boolean keepSmartRole )
    {
        if ( ReaderBridge.getInstance() != null && voiceRoleManager != null )
        {
            if ( newVoiceType != 11 && newVoiceType != 10 )
            {
                // Choosing the same online voice again changes nothing.
                if ( newVoiceType == this.voiceType )
                {
                    new StringBuilder( "switchVoiceType()1 isOnlineRole = true voiceType = " ).append( newVoiceType )
                            .append( " mVoiceType = " ).append( this.voiceType );
                }
                else if ( !NetworkMonitor.getInstance().isConnected() && !force )
                {
                    // Without a connection and without force, Wi-Fi falls back to a local voice,
                    // while other networks only get a toast and keep the voice.
                    if ( NetworkMonitor.getCurrentNetType() == NetworkType.WIFI )
                    {
                        new StringBuilder( "switchVoiceType()3 isOnlineRole = true voiceType = " ).append( newVoiceType )
                                .append( " mVoiceType = " ).append( this.voiceType );
                        ToastUtil.showToastWithDuration( context, context.getString( R.string.tts_online_voice_disconnect_toast ), Toast.LENGTH_LONG );
                        switchVoiceOnline( false );
                    }
                    else
                    {
                        new StringBuilder( "switchVoiceType()4 isOnlineRole = true voiceType = " ).append( newVoiceType )
                                .append( " mVoiceType = " ).append( this.voiceType );
                        ToastUtil.showToastWithDuration( context, context.getString( R.string.network_error_hint ), Toast.LENGTH_LONG );
                    }
                }
                else
                {
                    new StringBuilder( "switchVoiceType()2 isOnlineRole = true voiceType = " ).append( newVoiceType )
                            .append( " mVoiceType = " ).append( this.voiceType );
                    // Old and new auth types are compared, so keepSmartRole applies only when both
                    // voices share the same role.
                    String oldRoleId = TtsVoiceConfig.getVoiceAuthType( this.voiceType );
                    isOnlineVoice = true;
                    this.voiceType = newVoiceType;
                    String newRoleId = TtsVoiceConfig.getVoiceAuthType( this.voiceType );
                    saveVoiceSettings();
                    if ( ttsView != null )
                    {
                        ttsView.setMode( this.voiceType );
                    }
                    needsReport = true;
                    if ( keepSmartRole && newRoleId != null && newRoleId.equals( oldRoleId ) )
                    {
                        checkAndResume( true, false, true );
                    }
                    else
                    {
                        checkAndResume( true, false, false );
                    }
                }
            }
            else
            {
                boolean standardReady = isStandardLocalVoiceReady();
                boolean enhancedReady = isEnhancedLocalVoiceReady();
                // The same local voice, if installed, changes nothing. An uninstalled target shows
                // a toast and opens voice download.
                if ( newVoiceType == this.voiceType && ( newVoiceType == 11 && standardReady || newVoiceType == 10 && enhancedReady ) )
                {
                    new StringBuilder( "switchVoiceType()5 isOnlineRole = false voiceType = " ).append( newVoiceType )
                            .append( " mVoiceType = " ).append( this.voiceType );
                }
                else if ( newVoiceType == 11 && standardReady || newVoiceType == 10 && enhancedReady )
                {
                    isOnlineVoice = false;
                    this.voiceType = newVoiceType;
                    needsReport = true;
                    saveVoiceSettings();
                    if ( ttsView != null )
                    {
                        ttsView.setMode( this.voiceType );
                    }
                    resumePlay();
                    new StringBuilder( "switchVoiceType()6 isOnlineRole = false voiceType = " ).append( newVoiceType )
                            .append( " mVoiceType = " ).append( this.voiceType );
                }
                else
                {
                    onLocalResMissing( true );
                }
            }
        }
    }

    final void onLocalResMissing( boolean showToast )
    {
        if ( showToast )
        {
            ToastUtil.showToastWithDuration( context, context.getString( R.string.tts_local_res_not_found ), Toast.LENGTH_LONG );
        }
        // Because of this flag, showRoleSubscribe may open its prompt later even when nothing is
        // playing.
        isLocalResMissing = true;
        if ( ReaderBridge.getInstance() != null )
        {
            ReaderBridge.getInstance().openVoiceDownload( context );
        }
    }

    /**
     * Stops synthesis, swallowing any Exception or Error from the engine. It then clears
     * highlighting, the active and progress flags and the notification, and resets the content
     * manager so the next start reads from the page again. isPausedByUser is left as it is.
     */
    public final void stop()
    {
        if ( synthesizer != null )
        {
            try
            {
                synthesizer.stopSpeaking();
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
            catch ( Error e )
            {
                e.printStackTrace();
            }
            if ( readerCallback != null )
            {
                readerCallback.stopHighlight();
            }
            isSpeaking = false;
            isProgressShown = false;
            if ( ttsView != null )
            {
                ttsView.setPlayingState( false, false );
            }
            TtsManager.release();
        }
        if ( ttsEngine != null )
        {
            ttsEngine.reset();
        }
        isWaitingNext = false;
    }

    /**
     * Pauses the engine and the notification only while a session is active, and changes neither
     * isSpeaking nor isPausedByUser. Highlighting and role playback stop in every case.
     */
    public final void pause()
    {
        if ( isSpeaking && synthesizer != null )
        {
            synthesizer.pauseSpeaking();
            TtsManager.getInstance( context ).pausePlayback();
            isProgressShown = false;
            if ( ttsView != null )
            {
                ttsView.setPlayingState( false, false );
            }
        }
        isWaitingNext = false;
        if ( readerCallback != null )
        {
            readerCallback.stopHighlight();
        }
        if ( voiceRoleManager != null )
        {
            voiceRoleManager.pausePlayback();
        }
    }

    /**
     * Enters the paused state, with isSpeaking and isPausedByUser both true, so a later
     * resumeOrStop resumes in place; it also gives up the secondary focus. With delayView, the
     * button update runs 200 ms later and the panel is restored. resetTimer also cancels the sleep
     * timer. The synthesizer must exist.
     */
    private void pauseForSwitch( boolean delayView, boolean resetTimer )
    {
        if ( voiceRoleManager != null )
        {
            voiceRoleManager.pausePlayback();
        }
        synthesizer.pauseSpeaking();
        setAudioFocus( false );
        isSpeaking = true;
        isPausedByUser = true;
        isProgressShown = false;
        TtsManager.getInstance( context ).pausePlayback();
        if ( readerCallback != null )
        {
            readerCallback.stopHighlight();
            readerCallback.resumeHighlight();
        }
        if ( ttsView != null )
        {
            if ( delayView )
            {
                uiHandler.postDelayed( new RetryRunnable( this ), 200L );
            }
            else
            {
                ttsView.setPlayingState( false, false );
            }
        }
        if ( resetTimer )
        {
            if ( ttsView != null )
            {
                ttsView.resetTimerView();
            }
            resetTimer();
        }
        if ( ttsView != null && ttsView.isShown() && delayView )
        {
            ttsView.restorePanel();
        }
    }

    /**
     * Restarts only an active session: the engine is paused, its parameters rebuilt, and the
     * remaining text of the current block spoken again. keepLoading true leaves the loading dialog
     * up.
     */
    final void restartSpeaking( boolean keepLoading )
    {
        if ( disconnectDialog != null && disconnectDialog.isDialogShowing() )
        {
            disconnectDialog.dismiss();
        }
        if ( isSpeaking && synthesizer != null )
        {
            if ( !keepLoading && loadingDialog != null )
            {
                loadingDialog.dismiss();
            }
            isPausedByUser = false;
            synthesizer.pauseSpeaking();
            applyTtsParams();
            startSpeakingText( getPlayText( true ), getNextText() );
        }
    }

    public final void start( boolean checkJump, boolean showPanel )
    {
        isUserStart = true;
        if ( checkJump )
        {
            // On the first start of a book that has chapter-jump information, the panel shows the
            // jump prompt instead of playing and hides after 6 s; otherwise playback starts at
            // once.
            if ( !hasStarted && hasJumpInfo() )
            {
                ttsView.setControlsVisible( false );
                ttsView.showJumpPrompt();
                scheduleHideControls();
            }
            else
            {
                startPlay( showPanel );
            }
        }
        else
        {
            startPlay( showPanel );
        }
    }

    /**
     * Synchronized, so two replays cannot interleave their pause and restart. Replays the rest of
     * the current block when a session is active, the user paused, or the engine reports state "2"
     * or "0".
     */
    public final synchronized void replay()
    {
        if ( synthesizer != null )
        {
            String state = synthesizer.getParameter( "tts_play_state" );
            if ( isSpeaking || "2".equals( state ) || "0".equals( state ) || isPausedByUser )
            {
                synthesizer.pauseSpeaking();
                applyTtsParams();
                startSpeakingText( getPlayText( true ), getNextText() );
            }
        }
    }

    /**
     * Returns AudioFocusManager's answer. The page setters treat false as "hold playback" and
     * either set isWaitingPage or return early.
     */
    final boolean requestAudioFocus()
    {
        isAudioFocusRequested = true;
        return AudioFocusManager.getInstance().setSecondaryPaused( true );
    }

    /**
     * true also sends a broadcast action through AudioFocusManager; false sends none.
     */
    static void setAudioFocus( boolean flag )
    {
        AudioFocusManager.getInstance().setSecondaryPaused( flag );
        if ( flag )
        {
            AudioFocusManager.getInstance().sendBroadcastAction( "action_audiofucusnamager_getcom.ophone.reader.ui" );
        }
    }

    /**
     * Creates the speech utility from the application context and returns true in every case. The
     * constructor and each online applyTtsParams call it.
     */
    final boolean initSpeechSdk()
    {
        StringBuffer params = new StringBuffer().append( "appid=YOUR_IFLYTEK_APP_ID" );
        SpeechUtility.createUtility( context.getApplicationContext(), params.toString() );
        return true;
    }

    public final void startPlay( boolean showPanel )
    {
        hasStarted = true;
        isRestarting = false;
        setAudioFocus( true );
        // Marks the book started, takes focus and adds the notification listener before deciding
        // how to play.
        TtsManager.getInstance( context ).addListener( notificationListener );
        // The first read ever clears its preference flag before anything else, so this branch runs
        // once. On Wi-Fi, playback proceeds with force; otherwise a confirmation dialog decides,
        // and TtsConfirmDialogListener receives showPanel.
        if ( AppPreferences.isTtsFirstRead() )
        {
            AppPreferences.clearTtsFirstRead();
            AppPreferences.commitEditor();
            if ( NetworkMonitor.getCurrentNetType() == NetworkType.WIFI )
            {
                if ( ttsView != null )
                {
                    ttsView.stopPlayback();
                    ttsView.setMode( voiceType );
                    if ( showPanel )
                    {
                        ttsView.setControlsVisible( true );
                        if ( !ttsView.hasJumpPrompt() )
                        {
                            // While no jump prompt is on screen, the jump button follows
                            // hasJumpInfo.
                            ttsView.setJumpEnabled( hasJumpInfo() );
                        }
                        scheduleHideControls();
                    }
                }
                checkAndResume( true, true, false );
            }
            else
            {
                firstReadDialog = CommonDialogs.showFullDialogCancelable( context, null,
                        context.getResources().getString( R.string.tts_first_read_dialog_text ),
                        context.getResources().getString( R.string.tts_first_read_dialog_ok ),
                        context.getResources().getString( R.string.tts_first_read_dialog_cancel ), new TtsConfirmDialogListener( this, showPanel ),
                        new TtsStopDialogListener( this ), null, true );
            }
        }
        else
        {
            if ( ttsView != null )
            {
                ttsView.stopPlayback();
                ttsView.setMode( voiceType );
                if ( showPanel )
                {
                    ttsView.setControlsVisible( true );
                    if ( !ttsView.hasJumpPrompt() )
                    {
                        ttsView.setJumpEnabled( hasJumpInfo() );
                    }
                    scheduleHideControls();
                }
            }
            // Later starts are not forced, so a session that is already playing and speaking is
            // left as it is.
            checkAndResume( false, true, false );
        }
    }

    /**
     * 检查智能角色的试听和订阅状态，然后恢复或开始朗读
     */
    private void checkAndResume( boolean force, boolean report, boolean keepSmartRole )
    {
        // Acts only when forced or not already playing and speaking, and only when no subscription
        // dialog is up, so a prompt awaiting an answer is not bypassed here. The stored role-check
        // code is read once and cleared.
        if ( voiceRoleManager != null &&
                ( force || !isPlaying() || !isSpeakingNow() ) &&
                ( subscribeTipDialog == null || !subscribeTipDialog.isDialogShowing() ) &&
                ( subscribeDialog == null || !subscribeDialog.isDialogShowing() ) )
        {
            int lastErrorCode = this.pendingErrorCode;
            this.pendingErrorCode = 0;
            // Non-paid voices resume directly. Paid voices branch on the role manager: check not
            // ready, role usable but not subscribed, or anything else.
            if ( TtsVoiceConfig.isPaidVoice( voiceType ) )
            {
                TtsCatalogInfo roleCheck = voiceRoleManager.getCurrentCatalogInfo();
                // Check not ready: with no answer, playback pauses and a login-step check starts.
                // A false flag pauses and opens the subscription dialog, and a true flag resumes.
                if ( !voiceRoleManager.isCatalogReady() )
                {
                    hideLoadingView();
                    if ( roleCheck != null )
                    {
                        if ( !roleCheck.isFlagTrue() )
                        {
                            cancelHideControls();
                            pauseForSwitch( false, false );
                            showSubscribeDialog( roleCheck );
                        }
                        else
                        {
                            resumeOrStop( force );
                        }
                    }
                    else
                    {
                        cancelHideControls();
                        pauseForSwitch( false, false );
                        if ( ttsView != null )
                        {
                            ttsView.setPlayingState( true, true );
                        }
                        handleRoleError( PendingStep.LOGIN );
                    }
                }
                else if ( !isVoiceRoleSubscribed() && TtsCatalogManager.canUseCatalog( voiceType ) )
                {
                    // Role usable but not subscribed: offline, this falls back through
                    // showErrorAndRetry and schedules hiding the panel.
                    if ( !NetworkMonitor.getInstance().isConnected() )
                    {
                        hideLoadingView();
                        showErrorAndRetry( null, true );
                        scheduleHideControls();
                    }
                    else if ( keepSmartRole && lastErrorCode != PendingStep.ROLE_CHECK )
                    {
                        // When keeping a shared role, unless the last request was a ROLE_CHECK,
                        // playback resumes with the loading view matching the answer. A missing
                        // answer caches the role title and starts a new check.
                        if ( roleCheck == null )
                        {
                            hideLoadingView();
                            if ( voiceRoleManager != null )
                            {
                                voiceRoleManager.cacheTitle( TtsVoiceConfig.getVoiceAuthType( voiceType ) );
                            }
                            handleRoleError( 0 );
                        }
                        else if ( !roleCheck.isFlagTrue() )
                        {
                            showLoadingView();
                        }
                        else
                        {
                            hideLoadingView();
                        }
                        resumeOrStop( force );
                    }
                    else if ( roleCheck != null )
                    {
                        // Otherwise a false flag pauses for the subscription tip and a true flag
                        // resumes. No answer pauses and asks for a ROLE_CHECK step.
                        if ( !roleCheck.isFlagTrue() )
                        {
                            hideLoadingView();
                            cancelHideControls();
                            pauseForSwitch( false, false );
                            showSubscribeTip( roleCheck );
                        }
                        else
                        {
                            resumeOrStop( force );
                        }
                    }
                    else
                    {
                        hideLoadingView();
                        pauseForSwitch( false, false );
                        cancelHideControls();
                        if ( ttsView != null )
                        {
                            ttsView.setPlayingState( true, true );
                        }
                        handleRoleError( PendingStep.ROLE_CHECK );
                    }
                }
                else if ( !NetworkMonitor.getInstance().isConnected() && NetworkMonitor.getCurrentNetType() != NetworkType.WIFI )
                {
                    // Offline and not on Wi-Fi: the engine is paused while isPlaying stays true,
                    // the buttons show stopped, and a network toast is shown.
                    hideLoadingView();
                    isSpeaking = true;
                    isPausedByUser = false;
                    if ( synthesizer != null )
                    {
                        synthesizer.pauseSpeaking();
                    }
                    if ( ttsView != null )
                    {
                        ttsView.setPlayingState( false, false );
                    }
                    ToastUtil.showToastWithDuration( context, context.getString( R.string.network_error_hint ), Toast.LENGTH_LONG );
                }
                else
                {
                    // Subscribed or not usable: when connected, a missing answer starts a fresh
                    // check, a true flag hides the loading view, and anything else shows it with
                    // the remaining time. Playback then resumes.
                    if ( NetworkMonitor.getInstance().isConnected() )
                    {
                        if ( roleCheck == null )
                        {
                            hideLoadingView();
                            if ( voiceRoleManager != null )
                            {
                                voiceRoleManager.cacheTitle( TtsVoiceConfig.getVoiceAuthType( voiceType ) );
                            }
                            handleRoleError( 0 );
                        }
                        else if ( roleCheck != null && roleCheck.isFlagTrue() )
                        {
                            hideLoadingView();
                        }
                        else
                        {
                            showLoadingView();
                        }
                    }
                    else
                    {
                        showLoadingView();
                    }
                    resumeOrStop( force );
                }
            }
            else
            {
                resumeOrStop( force );
            }

            // The reader hears of every accepted start; the role action is reported only when
            // report is true.
            if ( readerCallback != null )
            {
                readerCallback.onSpeakRequested();
            }

            if ( report )
            {
                StatisticsReporter.reportRoleAction( String.valueOf( voiceType ), "", bookId, chapterId );
            }
        }
    }

    /**
     * 恢复朗读，如果已经停止则从当前页开始朗读
     */
    private void resumeOrStop( boolean force )
    {
        // Active session not stopped by forceStop: a user pause that is neither forced nor waiting
        // for focus after a page change resumes in place. Anything else restarts the current block
        // through resumePlay. An inactive or force-stopped session reads the current page from its
        // start.
        if ( !isPendingStop && isSpeaking )
        {
            if ( isPausedByUser && !force && !isWaitingPage )
            {
                isSpeaking = true;
                isPausedByUser = false;
                if ( ttsView != null )
                {
                    ttsView.stopPlayback();
                    // A failed start shows progress regardless of isProgressShown.
                    ttsView.setPlayingState( true, errorCode != 0 ? true : isProgressShown );
                }
                // A tip spoken by the subscription dialog is not resumed as page text; the current
                // block is spoken again instead.
                if ( isPlayingTip )
                {
                    isPlayingTip = false;
                    restartSpeaking( false );
                }
                else if ( synthesizer != null )
                {
                    synthesizer.resumeSpeaking();
                }
                TtsManager.getInstance( context ).startPlayback();
                if ( readingNotifier != null )
                {
                    readingNotifier.acquire();
                }
            }
            else
            {
                resumePlay();
            }
        }
        else
        {
            playCurrentPage();
        }
    }

    /**
     * 从上次朗读的位置重新开始朗读
     */
    final void resumePlay()
    {
        // Marks the session playing, closes dialogs, takes focus, and speaks the rest of the
        // current block with freshly built parameters.
        isSpeaking = true;
        isPausedByUser = false;
        if ( disconnectDialog != null && disconnectDialog.isDialogShowing() )
        {
            disconnectDialog.dismiss();
        }
        if ( synthesizer != null )
        {
            if ( loadingDialog != null )
            {
                loadingDialog.dismiss();
            }
            setAudioFocus( true );
            synthesizer.pauseSpeaking();
            applyTtsParams();
            startSpeakingText( getPlayText( true ), getNextText() );
        }
    }

    /**
     * 从当前页的开头开始朗读
     */
    final void playCurrentPage()
    {
        // Needs a page, a content manager and a synthesizer; otherwise nothing happens. The
        // content manager is reset and reloaded from the page, so reading starts with the page's
        // first block.
        if ( this.currentPage != null &&
                this.ttsEngine != null &&
                this.synthesizer != null )
        {
            isSpeaking = true;
            isPausedByUser = false;
            isSwitchPageByTTS = false;
            isWaitingNext = false;

            if ( this.readerCallback != null )
            {
                this.readerCallback.stopHighlight();
            }

            setAudioFocus( true );
            ttsEngine.reset();
            ttsEngine.loadBlocks( this.currentPage );

            applyTtsParams();
            startSpeakingText( getPlayText( false ), getNextText() );
        }
    }

    /**
     * Sends one analytics event with voice name, speed and timer name, under network or local keys
     * depending on the mode. Example: an online voice with TIMER30 sends timer_net "minutes_30".
     * No timer gives "minutes_0", and an option outside the switch gives "others".
     */
    final void reportVoiceSettings()
    {
        String voiceName = TtsVoiceConfig.getVoiceName( voiceType );
        String speed = "" + voiceSpeed;
        String timerName = "others";

        if ( timerOption != null )
        {
            switch ( timerOption )
            {
                case TIMER10:
                    timerName = "minutes_10";
                    break;
                case TIMER30:
                    timerName = "minutes_30";
                    break;
                case TIMER60:
                    timerName = "minutes_60";
                    break;
                case TIMER120:
                    timerName = "minutes_120";
                    break;
                case TIMER20:
                    timerName = "minutes_20";
                    break;
                case TIMER90:
                    timerName = "minutes_90";
                    break;
                case TIMER0:
                    timerName = "minutes_0";
                    break;
                default:
                    break;
            }
        }
        else
        {
            timerName = "minutes_0";
        }

        if ( this.isOnlineVoice )
        {
            Map<String, String> info = new HashMap<>();
            info.put( "voice_net", voiceName );
            info.put( "speed_net", speed );
            info.put( "timer_net", timerName );
            PerformanceTracker.trackEventWithParamsAndValue( context,
                    "bookReaderPage_TTS_networkReading",
                    info, 0 );
        }
        else
        {
            Map<String, String> info = new HashMap<>();
            info.put( "voice_local", voiceName );
            info.put( "speed_local", speed );
            info.put( "timer_local", timerName );
            PerformanceTracker.trackEventWithParamsAndValue( context,
                    "bookReaderPage_TTS_localReading",
                    info, 0 );
        }
    }

    /**
     * 重设定时器
     */
    public final void resetTimer()
    {
        // Cancels the countdown, resets the timer view, passes the option that was active to the
        // panel's selectTimer, and then clears timerOption.
        if ( this.timer != null )
        {
            this.timer.cancel();
        }

        if ( ttsView != null )
        {
            ttsView.resetTimerView();
        }

        ReaderAction lastOption = timerOption;
        if ( ttsView != null )
        {
            ttsView.selectTimer( lastOption );
        }

        timerOption = null;
    }

    /**
     * Ends the timer started by startTimingReport, choosing its name by the current mode.
     */
    final void endTimingReport()
    {
        if ( isTimingReport )
        {
            isTimingReport = false;

            if ( isOnlineVoice )
            {
                PerformanceTracker.endTimer( context,
                        "time_TTS_networkReading" );
            }
            else
            {
                PerformanceTracker.endTimer( context,
                        "time_TTS_localReading" );
            }
        }
    }

    /**
     * 停止朗读，并标记为等待重新开始
     */
    private void forceStop()
    {
        // Acts only on an active session. Speech, role playback and the notification stop, the
        // content manager is reset, and isPendingStop is set while isSpeaking stays true, so the
        // next resumeOrStop reads the page from its start.
        if ( isSpeaking )
        {
            if ( readerCallback != null )
            {
                readerCallback.stopHighlight();
            }

            if ( synthesizer != null )
            {
                synthesizer.stopSpeaking();
            }
            if ( voiceRoleManager != null )
            {
                voiceRoleManager.pausePlayback();
            }
            TtsManager.getInstance( context ).pausePlayback();

            isProgressShown = false;
            isWaitingNext = false;

            if ( ttsEngine != null )
            {
                ttsEngine.reset();
            }

            isPendingStop = true;

            if ( ttsView != null )
            {
                ttsView.setPlayingState( false, false );
            }
        }
    }

    /**
     * 页面恢复时的处理
     */
    public final void onPageResume()
    {
        // Marks the page visible and restores the panel before the voices are checked.
        isPageVisible = true;
        if ( ttsView != null )
        {
            ttsView.restorePanel();
        }

        if ( !isOnlineVoice )
        {
            // 本地音色资源可能已被删除，此时切换到可用的音色
            boolean standardReady = isStandardLocalVoiceReady();
            boolean enhancedReady = isEnhancedLocalVoiceReady();
            // A local voice may have been removed while reading. With none left, reading pauses
            // and switches online; otherwise the remaining voice is chosen and reading resumes.
            // Example: voice 10 with its enhanced resource gone and standard present becomes 11.
            if ( ( voiceType == 11 && !standardReady || voiceType == 10 && !enhancedReady ) && isSpeaking )
            {
                if ( !standardReady && !enhancedReady )
                {
                    pause();
                    switchVoiceOnline( true );
                }
                else if ( isSpeaking )
                {
                    boolean standardNow = isStandardLocalVoiceReady();
                    boolean enhancedNow = isEnhancedLocalVoiceReady();
                    if ( standardNow || enhancedNow )
                    {
                        isOnlineVoice = false;
                        if ( voiceType != 11 || !standardNow )
                        {
                            if ( voiceType == 10 && enhancedNow )
                            {
                                voiceType = 10;
                            }
                            else if ( !standardNow )
                            {
                                voiceType = 10;
                            }
                            else
                            {
                                voiceType = 11;
                            }
                        }
                        else
                        {
                            voiceType = 11;
                        }

                        saveVoiceSettings();
                        if ( ttsView != null )
                        {
                            ttsView.setMode( voiceType );
                        }
                        resumePlay();
                    }
                }
            }
        }

        if ( ttsView != null )
        {
            ttsView.refreshRoles();
        }

        // Finishes a jump started by jumpToChapter, once per jump. The chapter reloads only when
        // the content id from onListenFinish matches the reader's chapter helper state.
        if ( hasPendingChapterJump )
        {
            hasPendingChapterJump = false;
            if ( readerCallback != null && pendingContentId != null )
            {
                ReaderHelper.HelperState helperState = readerCallback.getChapterHelperState();
                if ( helperState != null &&
                        pendingContentId.equals( helperState.bookId ) &&
                        ReaderBridge.getInstance() != null )
                {
                    ReaderBridge.getInstance().reloadChapter();
                }
            }
            pendingContentId = null;
        }

        // Returning to the page with a subscription still marked in progress counts as failure.
        // Progress is saved, the failure text goes through showErrorAndRetry with its fallback,
        // and the click is reported with "0" where success reports "1".
        if ( isSubscribing )
        {
            isSubscribing = false;
            if ( voiceRoleManager != null )
            {
                voiceRoleManager.saveCatalogProgress( TtsVoiceConfig.getVoiceAuthType( voiceType ) );
            }
            showErrorAndRetry( this.context.getString( R.string.tts_catalog_subcribe_fail ), false );
            scheduleHideControls();

            StatisticsReporter.reportButtonClick( "1", "0", bookId, chapterId );
        }
    }

    /**
     * Writes one play record to the track log. Nothing is written without a bridge or content
     * manager, or when reporting is disabled. While needsReport is false, only an error after more
     * than 3000 ms of play is written.
     */
    private void reportPlay( String error )
    {
        try
        {
            if ( ReaderBridge.getInstance() == null ||
                    ttsEngine == null ||
                    !isReportEnabled )
            {
                return;
            }

            String flag = ReturnCodes.TTS_PLAY_INFO;

            playEndTime = System.currentTimeMillis();
            long duration = playEndTime - playStartTime;

            // Example: needsReport false, no error and 5000 ms returns here. needsReport true and
            // 4200 ms without error goes on and writes a timeout record.
            if ( !needsReport &&
                    ( error == null ||
                            duration <= 3000L ) )
            {
                return;
            }

            String isOnlineVoice = this.isOnlineVoice ? "true" : "false";
            String modeForReport = TtsVoiceConfig.getVoiceName( voiceType );
            String speedForReport = "" + voiceSpeed;
            String netType = NetworkMonitor.getNetworkGeneration();
            String isBookOnline = this.isBookOnline ? "true" : "false";
            String bookId = this.bookId;
            String bookName = this.bookName;
            String chapterId = this.currentPage == null ? "" : this.currentPage.getChapterId();
            String chapterName = this.currentPage == null ? "" : this.currentPage.getDisplayName();
            String progress = this.currentPage == null ? "0" : String.valueOf( this.currentPage.getReadProgress() );

            StringBuffer extraInfo = new StringBuffer();
            extraInfo.append( "" + isOnlineVoice + "," );
            // An error gives the error flag, a play of 3000 ms or more without error gives the
            // timeout flag, and anything else keeps the play info flag; each flag depends on the
            // mode.
            if ( error != null )
            {
                extraInfo.append( "errorCode = " + error + "," );
                if ( this.isOnlineVoice )
                {
                    flag = ReturnCodes.TTS_ONLINE_ERROR;
                }
                else
                {
                    flag = ReturnCodes.TTS_LOCAL_ERROR;
                }
            }
            else if ( duration >= 3000L )
            {
                extraInfo.append( "errorCode = timeout," );
                if ( this.isOnlineVoice )
                {
                    flag = ReturnCodes.TTS_ONLINE_TIMEOUT;
                }
                else
                {
                    flag = ReturnCodes.TTS_LOCAL_TIMEOUT;
                }
            }

            extraInfo.append( "voiceName = " + modeForReport + "," );
            extraInfo.append( "voiceSpeed = " + speedForReport + "," );
            extraInfo.append( "netType = " + netType + "," );
            extraInfo.append( "isBookOnline = " + isBookOnline + "," );
            extraInfo.append( "" + bookId + "," );
            extraInfo.append( "bookName = " + bookName + "," );
            extraInfo.append( "chapterId = " + chapterId + "," );
            extraInfo.append( "chapterName = " + chapterName + "," );

            // When present, the offsets hold start, end and text count, in that order.
            int[] offsets = ttsEngine.getCurrentOffsets();
            if ( offsets != null )
            {
                extraInfo.append( "startOffset = " + offsets[0] + "," );
                extraInfo.append( "endOffset = " + offsets[1] + "," );
                extraInfo.append( "textCount = " + offsets[2] + "," );
            }
            extraInfo.append( "percent = " + progress + "," );

            SimpleDateFormat format = new SimpleDateFormat( "" );
            String formatedStartTime = format.format( new Date( playStartTime ) );
            String formatedEndTime = format.format( new Date( playEndTime ) );
            extraInfo.append( "playTextTime = " + formatedStartTime + "," );
            extraInfo.append( "playVoiceTime = " + formatedEndTime + "," );
            extraInfo.append( "duration = " + duration + "" );

            // 如果是本地音色，上报中增加本地插件版本号
            if ( !this.isOnlineVoice )
            {
                // Local voices add the stored plugin version of their resource: male for 11,
                // female for 10, and null for any other voice.
                String versionCode = null;
                if ( voiceType == 11 )
                {
                    versionCode = AppPreferences.getRedpointMaleVersion();
                }
                else if ( voiceType == 10 )
                {
                    versionCode = AppPreferences.getRedpointFemaleVersion();
                }
                extraInfo.append( ",pluginVersion = " + versionCode );
            }

            if ( error != null )
            {
                CMTrackLog.getInstance().error( flag, extraInfo.toString() );
            }
            else
            {
                CMTrackLog.getInstance().info( flag, extraInfo.toString() );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        // Cleared after each written record, and also when writing threw; the early returns leave
        // it unchanged.
        needsReport = false;
    }

    /**
     * TTS销毁
     */
    public final void release()
    {
        // Tears the player down: wake lock and role manager first, then the synthesizer is stopped
        // and destroyed, then timer, receivers, listeners, handler messages, views and dialogs go.
        // The player is not to be used afterwards, and isDestroyed makes showRoleSubscribe do
        // nothing.
        if ( readingNotifier != null )
        {
            readingNotifier.release();
        }

        if ( instance == this )
        {
            instance = null;
        }

        if ( voiceRoleManager != null )
        {
            voiceRoleManager.pausePlayback();
            voiceRoleManager.release();
            voiceRoleManager = null;
        }
        roleCheckListener = null;

        isDestroyed = true;
        currentPage = null;

        if ( this.synthesizer != null )
        {
            try
            {
                // Engine calls are guarded against Exception and Error, so destroy still runs.
                endTimingReport();
                if ( isStarted )
                {
                    synthesizer.startSpeaking( "", null );
                }

                stop();
                synthesizer.stopSpeaking();
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
            catch ( Error e )
            {
                e.printStackTrace();
            }
            synthesizer.destroy();
            synthesizer = null;
        }

        if ( timer != null )
        {
            timer.cancel();
            timer.release();
            timer = null;
        }

        this.isDestroyed = true;
        this.isSpeaking = false;

        if ( audioFocusReceiver != null )
        {
            // Unregistered once, matching the constructor's registration, and nulled so a second
            // release skips it.
            context.unregisterReceiver( audioFocusReceiver );
            audioFocusReceiver = null;
        }
        AudioFocusManager.getInstance().setTertiaryListener( null );

        if ( headSetPlugListener != null )
        {
            headSetPlugListener.unregister();
            headSetPlugListener = null;
        }

        roleSelectListener = null;
        contentListener = null;
        audioFocusListener = null;
        roleSelectListener = null;
        timerSelectListener = null;
        notificationListener = null;
        synthesizerListener = null;
        initListener = null;

        // Pending hide messages are removed before the handler is dropped.
        if ( handler != null )
        {
            handler.removeMessages( MSG_CHANGE_BOTTOM_PANEL2 );
        }

        handler = null;

        if ( ttsView != null )
        {
            ttsView.release();
            ttsView = null;
        }

        if ( ttsEngine != null )
        {
            ttsEngine.release();
            ttsEngine = null;
        }

        TtsManager.getInstance( context ).release();

        synthesizerListener = null;
        initListener = null;
        jumpListener = null;

        if ( firstReadDialog != null )
        {
            firstReadDialog.dismiss();
            firstReadDialog.destroy();
            firstReadDialog = null;
        }

        if ( loadingDialog != null )
        {
            loadingDialog.dismiss();
            loadingDialog.release();
            loadingDialog = null;
        }
    }

    /**
     * 引擎是否正在合成或播放
     */
    public final boolean isSpeakingNow()
    {
        // True only while a session is active and the engine's "tts_play_state" is "2" or "1".
        if ( isSpeaking && synthesizer != null )
        {
            String state = synthesizer.getParameter( "tts_play_state" );

            if ( "2".equals( state ) || "1".equals( state ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Paused means an active session that the user or a switch has paused.
     */
    private boolean isPaused()
    {
        return isSpeaking && isPausedByUser;
    }

    public final boolean isReadingStarted()
    {
        return isStarted;
    }

    public final boolean hasError()
    {
        return isSpeaking && errorCode != 0;
    }

    public final boolean isSmartRole()
    {
        return TtsVoiceConfig.isPaidVoice( voiceType );
    }

    /**
     * Playing means a synthesizer exists and the session is active and not paused. The engine
     * itself may still be idle; isSpeakingNow asks the engine.
     */
    public final boolean isPlaying()
    {
        return synthesizer != null && isSpeaking && !isPausedByUser;
    }

    public final boolean isPlayingWithText()
    {
        return isPlaying() && isProgressShown;
    }

    public final boolean isPlayFinished()
    {
        return isFinishedPlaying;
    }

    /**
     * 底部UI是否显示
     */
    public final boolean isUiShown()
    {
        return ttsView != null && ttsView.isShown();
    }

    public final void updateUi()
    {
        if ( ttsView != null )
        {
            ttsView.restorePanel();
        }
    }

    public final void showControls()
    {
        if ( ttsView != null )
        {
            ttsView.openListening( true );
        }
    }

    public final void hideControls()
    {
        if ( ttsView != null )
        {
            ttsView.hidePanel();
        }
    }

    public final void cancelTimeoutMessage()
    {
        if ( handler != null )
        {
            handler.removeMessages( MSG_CHANGE_BOTTOM_PANEL2 );
        }
    }

    /**
     * Shows the panel with its controls, current voice and jump state, then schedules hiding it
     * after 6 s.
     */
    public final void refreshUi()
    {
        if ( ttsView != null )
        {
            ttsView.showPanel();
            ttsView.setControlsVisible( true );
            ttsView.setMode( voiceType );
            ttsView.setJumpEnabled( hasJumpInfo() );
        }
        scheduleHideControls();
    }

    private static String buildBookInfo( String bookName, String bookType )
    {
        String result = "";

        // Joins the two parts with fixed keys. Example: "Tale" and "novel" give
        // "book_titleTalebook_typenovel", an empty name gives "book_typenovel", and both empty
        // give "".
        if ( bookName != null && !"".equals( bookName ) )
        {
            result = "book_title" + bookName;
        }

        return bookType != null && !"".equals( bookType ) ? result + "book_type" + bookType : result;
    }

    public final boolean isWaitingPlay()
    {
        return isWaitingNext;
    }

    public final boolean isSwitchingPage()
    {
        return isSwitchPageByTTS;
    }

    public final void showConnectError()
    {
        // Shows the retry prompt while retrying is allowed. Otherwise the flag is reset, reading
        // stops and a network toast appears. The page setters also set the flag back to true.
        if ( canRetryConnect )
        {
            CommonDialogs.showFullDialog( context,
                    null,
                    context.getResources().getString( R.string.tts_connect_tip ),
                    context.getResources().getString( R.string.tts_connect_retry ),
                    context.getResources().getString( R.string.tts_connect_cancle ),
                    new TtsRestartDialogListener( this ),
                    new TtsResumeDialogListener( this ),
                    new TtsDialogCreatedListener( this ) );
        }
        else
        {
            canRetryConnect = true;
            stop();
            ToastUtil.showToast( context, context.getString( R.string.network_error_hint ) );
        }
    }

    public final void retryPlayIfNeeded()
    {
        // Applies only to a playing paid voice. A ready role manager without an answer starts the
        // check again with the stored code; the role manager must exist here.
        if ( isPlaying() && TtsVoiceConfig.isPaidVoice( voiceType ) )
        {
            TtsCatalogInfo roleCheck = voiceRoleManager.getCurrentCatalogInfo();
            if ( voiceRoleManager.isCatalogReady() && roleCheck == null )
            {
                handleRoleError( pendingErrorCode );
            }
        }
    }

    /**
     * 网络恢复后继续朗读
     */
    public final void resumeAfterNetwork()
    {
        // Any loading dialog is dismissed first. Reading restarts only in online mode with an
        // active, unpaused session that was not force-stopped and with no subscription dialog up.
        // Paid voices first update the loading view or start a new check.
        if ( loadingDialog != null && loadingDialog.isShowing() )
        {
            loadingDialog.dismiss();
        }

        if ( isOnlineVoice && isSpeaking && !isPausedByUser && !isPendingStop &&
                ( subscribeTipDialog == null ||
                        !subscribeTipDialog.isDialogShowing() ) &&
                ( subscribeDialog == null ||
                        !subscribeDialog.isDialogShowing() ) )
        {
            if ( TtsVoiceConfig.isPaidVoice( voiceType ) )
            {
                TtsCatalogInfo roleCheck = voiceRoleManager.getCurrentCatalogInfo();
                if ( !voiceRoleManager.isCatalogReady() )
                {
                    hideLoadingView();
                }
                else if ( roleCheck == null )
                {
                    if ( NetworkMonitor.getInstance().isConnected() )
                    {
                        handleRoleError( 0 );
                    }
                    else
                    {
                        showLoadingView();
                    }
                }
                else if ( roleCheck != null && roleCheck.isFlagTrue() )
                {
                    hideLoadingView();
                }
                else
                {
                    showLoadingView();
                }
            }

            restartSpeaking( false );
        }
    }

    /**
     * Handles a page change that may carry a whole chapter. When the previous page held part of
     * the same chapter and the new page holds the whole chapter, the current sentence position is
     * kept. Every other case follows setPageInfo's rules.
     */
    public final void setPageInfoWithChapter( ChapterInfo2Rsp rsp, PageElement page, PageDataProvider provider )
    {
        PageElement lastPage = this.currentPage;
        new StringBuilder( "setPageInfo() mIsSwitchPageByTTS = " ).append( isSwitchPageByTTS ).append( " isPlaying() = " ).append( isPlaying() )
                .append( " isPaused() = " ).append( isPaused() );
        this.currentPage = page;
        chapterId = this.currentPage == null ? "" : this.currentPage.getChapterId();
        boolean handled;
        if ( provider != null && ttsEngine != null && rsp != null && lastPage != null )
        {
            String rspChapterId = rsp.getChapterID();
            TtsContentManager.ContentBlock sentence;
            // 同一章节由部分内容变为整章内容时，保持当前朗读位置
            if ( lastPage.chapterId != null && lastPage.chapterId.equals( rspChapterId ) && !lastPage.isWholeChapter() && page != null && page.isWholeChapter()
                    && ( sentence = ttsEngine.getCurrentBlock() ) != null )
            {
                // The current block's offset is converted into an offset within the whole chapter
                // before the content manager is asked to restore its position.
                int offsetInWholeChapter = rsp.getOffsetInWholeChapter( sentence.chapterIndex, sentence.getCurrentOffset() );
                if ( ttsEngine.restorePosition( rsp, page, lastPage, provider ) )
                {
                    // Position restored: at a chapter edge on the last page, playback force-stops,
                    // and without focus nothing changes. A session waiting for the next page
                    // starts speaking its next text now. A session that is not playing is left as
                    // it is.
                    if ( isPlaying() )
                    {
                        if ( readerCallback != null && readerCallback.isAtChapterEdge() && page != null && page.isLastPage() )
                        {
                            forceStop();
                            handled = true;
                        }
                        else if ( !requestAudioFocus() )
                        {
                            handled = true;
                        }
                        else
                        {
                            if ( isWaitingNext )
                            {
                                isSpeaking = true;
                                isPausedByUser = false;
                                if ( disconnectDialog != null && disconnectDialog.isDialogShowing() )
                                {
                                    disconnectDialog.dismiss();
                                }
                                if ( synthesizer != null )
                                {
                                    if ( loadingDialog != null )
                                    {
                                        loadingDialog.dismiss();
                                    }
                                    setAudioFocus( true );
                                    synthesizer.pauseSpeaking();
                                    applyTtsParams();
                                    startSpeakingText( getPlayText( false ), getNextText() );
                                }
                            }
                            handled = true;
                        }
                    }
                    else
                    {
                        if ( isPaused() )
                        {
                        }
                        handled = true;
                    }
                }
                else
                {
                    // Position not restorable: the page is reloaded, and the offset is used only
                    // when it lies in [startIndex, endIndex). Example: offset 1200 in a page
                    // spanning 1000 to 1800 resumes at 1200, while 2000 reads from the page start.
                    // Without focus, isWaitingPage makes the next resume restart.
                    int startOffset = page.startIndex;
                    int endOffset = page.endIndex;
                    ttsEngine.reset();
                    ttsEngine.loadBlocks( page );
                    boolean seeked;
                    if ( offsetInWholeChapter >= startOffset && offsetInWholeChapter < endOffset )
                    {
                        ttsEngine.switchToOffset( offsetInWholeChapter );
                        seeked = true;
                    }
                    else
                    {
                        seeked = false;
                    }
                    if ( isPlaying() )
                    {
                        if ( readerCallback != null && readerCallback.isAtChapterEdge() && page != null && page.isLastPage() )
                        {
                            forceStop();
                            handled = true;
                        }
                        else if ( !requestAudioFocus() )
                        {
                            isWaitingPage = true;
                            handled = true;
                        }
                        else
                        {
                            if ( seeked )
                            {
                                resumePlay();
                            }
                            else
                            {
                                playCurrentPage();
                            }
                            handled = true;
                        }
                    }
                    else
                    {
                        if ( isPaused() )
                        {
                            stop();
                        }
                        handled = true;
                    }
                }
            }
            else
            {
                handled = false;
            }
        }
        else
        {
            handled = false;
        }
        // A handled change clears both marks. A page turned by the player clears them and the stop
        // mark. Any other change follows setPageInfo's rules, except that missing focus also
        // resets the content manager and sets isWaitingPage.
        if ( handled )
        {
            isWaitingNext = false;
            isSwitchPageByTTS = false;
        }
        else if ( isSwitchPageByTTS )
        {
            isPendingStop = false;
            isWaitingNext = false;
            isSwitchPageByTTS = false;
        }
        else
        {
            isPendingStop = false;
            isWaitingNext = false;
            if ( isPlaying() )
            {
                if ( readerCallback != null && readerCallback.isAtChapterEdge() && page != null && page.isLastPage() )
                {
                    forceStop();
                }
                else
                {
                    if ( !requestAudioFocus() )
                    {
                        if ( ttsEngine != null )
                        {
                            ttsEngine.reset();
                        }
                        // The early return skips resetting canRetryConnect.
                        isWaitingPage = true;
                        return;
                    }
                    playCurrentPage();
                }
            }
            else if ( isPaused() )
            {
                stop();
            }
        }
        canRetryConnect = true;
    }

    /**
     * Ordinary page change. A turn made by the player only clears its mark. A playing session
     * force-stops on a chapter edge's last page or, when focus is granted, reads the new page from
     * its start. A paused session is stopped. Without focus the method returns before resetting
     * canRetryConnect.
     */
    public final void setPageInfo( PageElement page )
    {
        new StringBuilder( "setPageInfo() mIsSwitchPageByTTS = " ).append( isSwitchPageByTTS ).append( " isPlaying() = " ).append( isPlaying() )
                .append( " isPaused() = " ).append( isPaused() );
        this.currentPage = page;
        chapterId = this.currentPage == null ? "" : this.currentPage.getChapterId();
        isPendingStop = false;
        isWaitingNext = false;
        if ( isSwitchPageByTTS )
        {
            isSwitchPageByTTS = false;
        }
        else if ( isPlaying() )
        {
            if ( readerCallback != null && readerCallback.isAtChapterEdge() && page != null && page.isLastPage() )
            {
                forceStop();
            }
            else
            {
                if ( !requestAudioFocus() )
                {
                    return;
                }
                playCurrentPage();
            }
        }
        else if ( isPaused() )
        {
            stop();
        }
        canRetryConnect = true;
    }

    final boolean hasJumpInfo()
    {
        // Jump information exists when the reader can supply a chapter helper state.
        return readerCallback != null && readerCallback.getChapterHelperState() != null;
    }

    static boolean isStandardLocalVoiceReady()
    {
        return ReaderBridge.getInstance() != null && ReaderBridge.getInstance().isStandardVoiceReady();
    }

    static boolean isEnhancedLocalVoiceReady()
    {
        return ReaderBridge.getInstance() != null && ReaderBridge.getInstance().isEnhancedVoiceReady();
    }

    /**
     * Reads the upgrade flag of the male resource for the standard voice and of the female
     * resource otherwise.
     */
    public static boolean hasVoiceUpdate( boolean isStandard )
    {
        return isStandard ? AppPreferences.isClickUpgradeMale() : AppPreferences.isClickUpgradeFemale();
    }

    public final boolean hasPendingSubscription()
    {
        boolean value = false;
        if ( voiceRoleManager != null )
        {
            // True only when the role manager's cached answer has its flag set.
            TtsCatalogInfo roleCheck = voiceRoleManager.getCachedCatalogInfo();
            if ( roleCheck != null && roleCheck.isFlagTrue() )
            {
                value = true;
            }
        }
        return value;
    }

    public final boolean isVoiceReady()
    {
        return voiceRoleManager == null ? false : voiceRoleManager.isCatalogReady();
    }

    /**
     * Whether the role of the current voice is known to be subscribed: the last answer of the role
     * check for its auth type (kept by the role manager, and set on a subscription) says so.
     */
    private boolean isVoiceRoleSubscribed()
    {
        // False without a role manager or for a voice that TtsVoiceConfig does not know; otherwise
        // the cached answer's flag decides.
        if ( voiceRoleManager == null || TtsVoiceConfig.findVoice( voiceType ) == null )
        {
            return false;
        }
        TtsCatalogInfo info = voiceRoleManager.getCachedCatalogInfo();
        return info != null && info.isFlagTrue();
    }

    public final boolean isSmartVoiceEnabled()
    {
        // True for a paid voice that is usable but not subscribed, the same test checkAndResume
        // uses for preview playback.
        return voiceRoleManager != null && !isVoiceRoleSubscribed() && TtsCatalogManager.canUseCatalog( voiceType );
    }

    public final void clearPlayCache()
    {
        if ( ttsEngine != null )
        {
            // The next read loads its blocks from the page again.
            ttsEngine.reset();
        }
    }

    public final void showRoleSubscribe( String code )
    {
        if ( ttsView != null )
        {
            ttsView.refreshRoles();
        }
        hideControls();
        // Shown only after a missing local resource or while playing, and only when a book reader
        // is on top of the activity stack. The reminder text comes from the bridge's subscribe
        // type for the code. Any exception is printed and swallowed.
        if ( isLocalResMissing || isPlaying() )
        {
            ActivityStack.getInstance();
            if ( !( ActivityStack.getTopActivity() instanceof BookReader ) )
            {
                ActivityStack.getInstance();
                if ( !( ActivityStack.getTopActivity() instanceof LocalBookReader ) )
                {
                    return;
                }
            }
            try
            {
                if ( !isDestroyed && ReaderBridge.getInstance() != null )
                {
                    int subscribeType = ReaderBridge.getInstance().getSubscribeType( context, code );
                    ReaderFinishDialog dialog = new ReaderFinishDialog( context );
                    dialog.setRemindResId( subscribeType );
                    dialog.setOkListener( new TtsSelectClickListener( this, dialog, code ) ).setCancelListener( new TtsDismissClickListener( this, dialog ) );
                    dialog.show();
                    // The first-read confirmation is closed, so the two dialogs do not stack.
                    if ( firstReadDialog != null && firstReadDialog.isDialogShowing() )
                    {
                        firstReadDialog.dismiss();
                    }
                    if ( isUiShown() )
                    {
                        updateUi();
                    }
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    public final void onListenFinish( String contentId )
    {
        pendingContentId = contentId;
    }

    private void handleRoleError( int code )
    {
        if ( voiceRoleManager != null )
        {
            // Offline, a non-zero code shows the retry fallback and schedules hiding the panel,
            // and a zero code does nothing.
            if ( !NetworkMonitor.getInstance().isConnected() )
            {
                if ( code != 0 )
                {
                    showErrorAndRetry( null, true );
                    scheduleHideControls();
                }
            }
            else if ( !NetworkMonitor.getInstance().isConnected() )
            {
                if ( PendingStep.ROLE_CHECK == code )
                {
                    showSubscribeTip( null );
                }
                else if ( PendingStep.LOGIN == code )
                {
                    showSubscribeDialog( null );
                }
                else if ( PendingStep.RETRY == code )
                {
                    showErrorAndRetry( null, true );
                    scheduleHideControls();
                }
                else
                {
                    showLoadingView();
                }
            }
            else
            {
                // Connected: the code is stored and a role check for the current auth type is
                // requested; its answer arrives through roleCheckListener.
                this.pendingErrorCode = code;
                voiceRoleManager.requestAuthentication( TtsVoiceConfig.getVoiceAuthType( voiceType ) );
            }
        }
    }

    /**
     * 试听结束，弹出订阅智能角色的提示
     */
    private void showSubscribeTip( TtsCatalogInfo roleCheck )
    {
        // Clears the stored code, keeps the panel up, shows the buttons as playing without
        // progress, and drops any queued play error.
        pendingErrorCode = 0;

        cancelHideControls();

        if ( ttsView != null )
        {
            this.ttsView.setPlayingState( true, false );
        }

        if ( handler != null )
        {
            handler.removeMessages( MSG_PLAY_ERROR );
        }

        if ( voiceRoleManager != null )
        {
            int currentVoiceType = this.voiceType;
            String roleId = TtsVoiceConfig.getVoiceAuthType( currentVoiceType );
            if ( !TextUtils.isEmpty( roleId ) )
            {
                // Counts how often the preview prompt was shown for this role; for example, a role
                // shown twice before is saved with count 3.
                int previewCount = AppPreferences.getTtsPreviewDialogTimes( roleId );
                AppPreferences.setTtsPreviewDialogTimes( TtsVoiceConfig.getVoiceAuthType( currentVoiceType ), previewCount + 1 );
            }
        }

        String subscribeTip = this.context.getString( TtsVoiceConfig.getPreviewTipRes( this.voiceType ) );
        String userSubscribe;
        // Item "2" of the answer supplies the text and the marketing line when present. Otherwise
        // the voice's default preview tip is used and the empty marketing line is hidden.
        if ( roleCheck != null &&
                roleCheck.getItems().size() != 0 &&
                roleCheck.findItem( "2" ) != null )
        {
            subscribeTip = roleCheck.findItem( "2" ).getText();
            userSubscribe = roleCheck.findItem( "2" ).getMarketing();
        }
        else
        {
            userSubscribe = "";
        }

        View tipsContent = ( (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) )
                .inflate( R.layout.tts_subscribe_tip_layout, null );
        TextView tip = (TextView) tipsContent.findViewById( R.id.tts_tip_tv );
        TextView userSubscription = (TextView) tipsContent.findViewById( R.id.tts_tip_marketing );
        tip.setText( subscribeTip );
        userSubscription.setText( userSubscribe );
        if ( TextUtils.isEmpty( userSubscribe ) )
        {
            userSubscription.setVisibility( View.GONE );
        }

        this.subscribeTipDialog = CommonDialogs.showTitledViewDialog( this.context,
                tipsContent,
                "dialog_tts_preview_tag",
                this.context.getString( R.string.tts_subscribe_smart ),
                this.context.getString( R.string.tts_preview_continue ),
                new TtsRoleConfirmListener( this, roleCheck ),
                new TtsCancelRoleListener( this ),
                new TtsDialogCreatedListener2( this ) );
    }

    /**
     * 暂停并弹出订阅提醒，联网时同时朗读提示语
     */
    private void showSubscribeDialog( TtsCatalogInfo roleCheck )
    {
        // Same setup as showSubscribeTip, except that it reads item "1" and, when connected, also
        // speaks the tip.
        pendingErrorCode = 0;

        cancelHideControls();

        if ( ttsView != null )
        {
            this.ttsView.setPlayingState( true, false );
        }

        if ( handler != null )
        {
            handler.removeMessages( MSG_PLAY_ERROR );
        }

        String subscribeTip = this.context.getString( TtsVoiceConfig.getPreviewTipRes( voiceType ) );
        String userSubscribe;
        if ( roleCheck != null &&
                roleCheck.getItems().size() != 0 &&
                roleCheck.findItem( "1" ) != null )
        {
            subscribeTip = roleCheck.findItem( "1" ).getText();
            userSubscribe = roleCheck.findItem( "1" ).getMarketing();
        }
        else
        {
            userSubscribe = "";
        }

        View tipsContent = ( (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) )
                .inflate( R.layout.tts_subscribe_tip_layout, null );
        TextView tip = (TextView) tipsContent.findViewById( R.id.tts_tip_tv );
        TextView userSubscription = (TextView) tipsContent.findViewById( R.id.tts_tip_marketing );
        tip.setText( subscribeTip );
        userSubscription.setText( userSubscribe );
        if ( TextUtils.isEmpty( userSubscribe ) )
        {
            userSubscription.setVisibility( View.GONE );
        }

        if ( NetworkMonitor.getInstance().isConnected() )
        {
            String content = subscribeTip + userSubscribe;
            // isPlayingTip makes a later in-place resume speak the page text again instead of
            // resuming the tip.
            isPlayingTip = true;

            applyTtsParams();

            if ( !TextUtils.isEmpty( content ) )
            {
                this.synthesizer.setParameter( userIdKey, LoginPreferences.getUserId() );
                if ( this.context instanceof BookReader )
                {
                    this.synthesizer.setParameter( bookIdKey, this.bookId );
                    this.synthesizer.setParameter( chapterIdKey,
                            currentPage != null ? currentPage.getChapterId() : "" );
                }
                this.synthesizer.setParameter( clientVersionKey, AppPreferences.getClientVersion() );
                DeviceInfo.getInstance();
                this.synthesizer.setParameter( imeiKey, DeviceInfo.getImei() );

                if ( !isOnlineVoice )
                {
                    playStartTime = System.currentTimeMillis();
                    // next_text is cleared, so no page text is passed along with the tip.
                    this.synthesizer.setParameter( "next_text", null );
                    this.synthesizer.startSpeaking( content, this.synthesizerListener );
                }
                else
                {
                    playStartTime = System.currentTimeMillis();
                    this.synthesizer.setParameter( "next_text", null );
                    this.synthesizer.startSpeaking( content, this.synthesizerListener );
                }

                // 申请音频焦点
                if ( isAudioFocusRequested )
                {
                    AudioFocusManager.getInstance().setSecondaryPaused( true );
                }
                else
                {
                    isAudioFocusRequested = true;
                }
            }
        }

        this.subscribeDialog = CommonDialogs.showTitledViewDialog( this.context,
                tipsContent,
                "dialog_tts_subscribe_tag",
                this.context.getString( R.string.tts_subscribe_smart ),
                this.context.getString( R.string.tts_turnto_common_role ),
                new TtsRoleDialogListener( this, roleCheck ),
                new TtsCancelRoleListener( this ),
                new TtsDialogCreatedListener3( this ) );
    }

    private void showErrorAndRetry( String extraText, boolean isNetError )
    {
        // On Wi-Fi, shows the extra text or, for a network error, the disconnect toast, then falls
        // back to a local voice. With no connection, the buttons show stopped and a network toast
        // appears. Connected off Wi-Fi, shows the extra text and forces the default online voice
        // 0.
        if ( NetworkMonitor.getCurrentNetType() == NetworkType.WIFI )
        {
            if ( extraText != null )
            {
                ToastUtil.showToastWithDuration( this.context,
                        extraText, Toast.LENGTH_LONG );
            }
            else if ( isNetError )
            {
                ToastUtil.showToastResource( this.context,
                        R.string.tts_online_voice_disconnect_toast, Toast.LENGTH_LONG );
            }
            switchVoiceOnline( false );
        }
        else if ( !NetworkMonitor.getInstance().isConnected() )
        {
            if ( ttsView != null )
            {
                ttsView.setPlayingState( false, false );
            }
            ToastUtil.showToastWithDuration( this.context, this.context.getString( R.string.network_error_hint ), Toast.LENGTH_LONG );
        }
        else
        {
            if ( extraText != null )
            {
                ToastUtil.showToastWithDuration( this.context,
                        extraText, Toast.LENGTH_LONG );
            }
            switchVoiceType( 0, true, false );
        }
    }

    /**
     * 订阅成功
     */
    public final void onSubscribeSuccess()
    {
        // Marks the role free in the manager, resumes a paid voice, schedules hiding and reports
        // success. Nothing happens without a role manager.
        if ( voiceRoleManager != null )
        {
            isSubscribing = false;
            voiceRoleManager.markAsFree( TtsVoiceConfig.getVoiceAuthType( voiceType ) );

            if ( TtsVoiceConfig.isPaidVoice( voiceType ) )
            {
                resumePlay();
            }

            scheduleHideControls();
            StatisticsReporter.reportButtonClick( "1", "1", bookId, chapterId );
        }
    }

    public final boolean isUiVisible()
    {
        return ttsView != null ? ttsView.isShown() : false;
    }

    public final void refreshVoiceUi()
    {
        if ( ttsView != null )
        {
            ttsView.refreshJumpState( hasJumpInfo() );
        }
    }

    final void hideLoadingView()
    {
        if ( ttsView != null )
        {
            ttsView.hideLoading();
        }
    }

    final void showLoadingView()
    {
        // Needs the role manager for the remaining-time text.
        if ( ttsView != null && voiceRoleManager != null )
        {
            ttsView.showLoading( voiceRoleManager.getRemainingTimeText() );
        }
    }

    static void jumpToChapter( TTSPlayer player, ReaderHelper.HelperState helperState, boolean useRecord )
    {
        // Prepares a jump to another chapter: the session counts as paused by the user, preview
        // progress is saved, and onPageResume is told to finish the jump. With useRecord, the
        // local reading record overrides chapter and offset when one exists and
        // TtsController.fromTts stays false; otherwise fromTts is set true.
        if ( helperState != null && player.context != null )
        {
            player.isPausedByUser = true;
            TtsController.fromTts = false;
            player.hasPendingChapterJump = true;
            player.pendingErrorCode = 0;
            if ( player.voiceRoleManager != null )
            {
                player.voiceRoleManager.saveCatalogProgress( TtsVoiceConfig.getVoiceAuthType( player.voiceType ) );
            }
            player.isRestarting = true;
            String contentId = helperState.bookId;
            String jumpChapterId = helperState.chapterId;
            int offset = helperState.offset;
            if ( useRecord )
            {
                // 使用本地阅读记录中的章节和位置
                BookInfo record = BookDao.getInstance().getBookInfo( contentId );
                if ( record != null && record.getChapterId() != null )
                {
                    jumpChapterId = record.getChapterId();
                    // The stored offset is narrowed from Long to int.
                    offset = (int) record.getOffset().longValue();
                }
            }
            else
            {
                TtsController.fromTts = true;
            }
            if ( ReaderBridge.getInstance() != null )
            {
                ReaderBridge.getInstance().jumpToChapter( contentId, jumpChapterId, helperState.bookName, helperState.chapterName, offset );
            }
        }
    }

    static void queryPubReadingNum( TTSPlayer player )
    {
        // Needs a connection and reading args holding contentID, chapterId and offSet. The request
        // adds contentType "1" and isConvert "1". Offline, the error message for "-1" is shown
        // instead.
        if ( NetworkMonitor.getInstance().isConnected() )
        {
            if ( player.readerCallback != null )
            {
                Bundle bundle = player.readerCallback.getReadingArgs();
                if ( bundle != null && !TextUtils.isEmpty( bundle.getString( "contentID" ) )
                        && !TextUtils.isEmpty( bundle.getString( "chapterId" ) )
                        && !TextUtils.isEmpty( bundle.getString( "offSet" ) ) )
                {
                    new StringBuilder( "contentID:" ).append( bundle.getString( "contentID" ) ).append( " chapterId" )
                            .append( bundle.getString( "chapterId" ) ).append( " offSet" ).append( bundle.getString( "offSet" ) );
                    if ( player.pubReadingNumPresenter == null )
                    {
                        player.pubReadingNumPresenter = new QueryPubReadingNumPresenter( 167, player.requestCallback, QueryPubReadingNumBeanRsp.class );
                    }
                    bundle.putString( "contentType", "1" );
                    bundle.putString( "isConvert", "1" );
                    player.pubReadingNumPresenter.sendRequest( bundle );
                }
            }
        }
        else
        {
            ToastUtil.showToast( player.context, MainRouter.getErrorMessageById( player.context, "-1" ) );
        }
    }

    static void applyTimerOption( TTSPlayer player, ReaderAction option )
    {
        // Converts a timer option to milliseconds (minutes × 60000) and schedules the countdown.
        // TIMER0 resets the timer and returns without reporting. Example: TIMER90 gives 5400000.
        switch ( option )
        {
            case TIMER10:
                player.timerDelayMillis = 600000L;
                break;
            case TIMER30:
                player.timerDelayMillis = 1800000L;
                break;
            case TIMER60:
                player.timerDelayMillis = 3600000L;
                break;
            case TIMER120:
                player.timerDelayMillis = 7200000L;
                break;
            case TIMER20:
                player.timerDelayMillis = 1200000L;
                break;
            case TIMER90:
                player.timerDelayMillis = 5400000L;
                break;
            case TIMER0:
                player.resetTimer();
                return;
            // An option outside these cases reuses the delay stored earlier.
            default:
                break;
        }
        // The callback is set again before scheduling.
        player.timer.setCallback( player.countdownListener );
        player.timer.schedule( player.timerDelayMillis );
        player.timerOption = option;
        if ( player.ttsView != null )
        {
            player.ttsView.updateTimerText( player.timerDelayMillis );
        }
        player.reportVoiceSettings();
    }

    static void handleAudioFocusIntent( TTSPlayer player, Intent intent )
    {
        String action = intent.getAction();
        // Losing focus pauses an active session. Regaining it acts only when the engine is not in
        // state "2" or "1". An unfinished tip under a showing subscription dialog is resumed. An
        // active, unpaused session that was not force-stopped and has no dialog up restarts its
        // current block.
        if ( ACTION_LOSE_FOCUS.equals( action ) )
        {
            if ( player.isSpeaking )
            {
                player.pause();
            }
        }
        else if ( ACTION_GET_FOCUS.equals( action )
                && player.synthesizer != null )
        {
            String state = player.synthesizer.getParameter( "tts_play_state" );
            if ( !"2".equals( state ) && !"1".equals( state ) )
            {
                boolean playingTip = player.isPlayingTip;
                if ( player.subscribeDialog != null && playingTip && player.subscribeDialog.isDialogShowing() && !player.isTipDone )
                {
                    // 继续朗读订阅提示语
                    if ( player.synthesizer != null )
                    {
                        player.synthesizer.resumeSpeaking();
                    }
                }
                else if ( !player.isPausedByUser && player.isSpeaking && !player.isPendingStop
                        && ( player.subscribeTipDialog == null || !player.subscribeTipDialog.isDialogShowing() )
                        && ( player.subscribeDialog == null || !player.subscribeDialog.isDialogShowing() ) )
                {
                    // The cleared flag makes the restart skip another focus request, and the flag
                    // is then set back.
                    player.isAudioFocusRequested = false;
                    player.restartSpeaking( false );
                    player.isAudioFocusRequested = true;
                }
            }
        }
    }

    /**
     * 阅读器需要实现的回调
     */
    public interface TTSPlayerCallback
    {
        /**
         * Implemented by the reader. This player asks it to prepare before text is read, to stop
         * or resume highlighting, whether it sits at a chapter edge, and for its chapter helper
         * state and reading args. It also tells the reader when speech is requested and when
         * playback goes on while waiting for the next page.
         */
        void resetReadingState();

        void stopHighlight();

        void onSpeakRequested();

        void resumeHighlight();

        Bundle getReadingArgs();

        void onReaderRefresh();

        void onTtsStarted();

        PageElement resolvePageElement( PageElement content );

        void onRangeChanged( int offset, int length, int totalLength );

        void onPlayingChanged( boolean isPlaying );

        /**
         * Checked together with the page's isLastPage to decide when reading force-stops.
         */
        boolean isAtChapterEdge();

        ReaderHelper.HelperState getChapterHelperState();

        void prepareReading();
    }
}
