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
import com.obletec.reader.chapter.ReaderHelper;
import com.obletec.reader.content.PageElement;
import com.obletec.reader.page.PageDataProvider;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.ui.BottomSlideView;
import com.obletec.reader.util.WakeLockHelper;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dialog.SubscribeDialog;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.StatisticsReporter;
import com.obletec.utils.database.dao.ReadingRecordDao;
import com.obletec.utils.database.framework.model.ReadingRecord;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.DeviceInfo;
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

    private static final String ACTION_LOSE_FOCUS = "com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc";
    private static final String ACTION_GET_FOCUS = "com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc";

    private static TTSPlayer instance;


    long timerDelayMillis;

    ReaderAction timerOption;

    private CommonReaderDialog firstReadDialog;

    LoadingDialog loadingDialog;

    LoadingDialog waitingDialog;

    private String bookCoverUrl;

    boolean isPendingStop;

    /** 目前的阅读页面 **/
    PageElement currentPage;

    int pendingErrorCode;

    CommonReaderDialog subscribeTipDialog;

    CommonReaderDialog subscribeDialog;

    QueryPubReadingNumPresenter pubReadingNumPresenter;

    CommonReaderDialog disconnectDialog;

    long lastTimeMillis;

    boolean isSpeaking;

    boolean isRestarting;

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

    boolean hasStarted = false;

    boolean needsReport = true;

    private long playStartTime = 0L;
    private long playEndTime = 0L;

    boolean isFinishedPlaying = false;

    /** 当前页没有可朗读的内容，等待下一页 **/
    boolean isWaitingNext = false;

    boolean isSwitchPageByTTS = false;

    /** 有章节跳转需要进行处理 **/
    boolean hasPendingChapterJump = false;

    private String bookName = null;
    String bookId = null;
    String chapterId = null;
    private boolean isBookOnline = false;

    private String pendingContentId = null;

    /**
     * 如果跳转到下载页面但是又发现本地没有资源文件，这个值就会设置为true
     */
    private boolean isLocalResMissing = false;

    /**
     * 如果TTS连接失败，显示一个重试的弹出框
     */
    boolean canRetryConnect = true;

    private boolean isReportEnabled = false;
    boolean isVoiceEnabled = true;

    int errorCode = 0;

    /** 本次朗读是否使用智能角色 **/
    boolean isPlayingSmartRole = false;

    /** 标记正在订阅的过程 **/
    boolean isSubscribing = false;

    private boolean isFirstPlay = true;

    private final String userIdKey;
    private final String chapterIdKey;
    private final String clientVersionKey;
    private final String bookIdKey;
    private final String imeiKey;

    /** 正在朗读订阅提示语 **/
    boolean isPlayingTip;

    boolean isTipDone;

    boolean isCheckEnabled;

    boolean isUserStart;

    RequestCallback requestCallback;

    TTSControlListener controlListener;

    InitListener initListener;

    private SynthesizerListener synthesizerListener;

    boolean isAudioFocusRequested;

    TtsBottomBar.TimerListener timerSelectListener;

    private TTSSpeedChangeListener speedChangeListener;

    Handler handler;

    TtsManager.Listener notificationListener;

    private LostFocusListener audioFocusListener;

    TtsCountdownListener countdownListener;

    boolean isTimingReport;

    private TTSRolesSelector.RoleModeListener roleSelectListener;

    private TtsContentListener contentListener;

    private TtsBottomBar.JumpListener jumpListener;

    private boolean isStarted;

    private Handler uiHandler;

    TtsCatalogManager.Listener roleCheckListener;

    Context context;

    TTSPlayerCallback readerCallback;

    TtsContentManager ttsEngine;

    TtsBottomBar ttsView;

    TtsCountdownTimer timer;

    TtsCatalogManager voiceRoleManager;

    int voiceSpeed;

    /** 当前使用的音色 */
    int voiceType;

    private BroadcastReceiver audioFocusReceiver;

    private HeadSetPlugListener headSetPlugListener;

    SpeechSynthesizer synthesizer;

    WakeLockHelper readingNotifier;

    static boolean clearUserStart( TTSPlayer player )
    {
        player.isUserStart = false;
        return false;
    }

    static void startTimingReport( TTSPlayer player )
    {
        if ( !player.isTimingReport && player.isSpeaking && !player.isPausedByUser )
        {
            player.isTimingReport = true;
            if ( player.isOnlineVoice )
            {
                PerformanceTracker.startTiming( "time_TTS_networkReading" );
            }
            else
            {
                PerformanceTracker.startTiming( "time_TTS_localReading" );
            }
        }
    }

    static void abandonAudioFocus()
    {
        setAudioFocus( false );
    }

    /**
     * 智能角色试听计时，试听结束后暂停并弹出订阅提示
     */
    static void onPreviewTick( TTSPlayer player )
    {
        if ( player.isPlayingSmartRole && player.voiceRoleManager != null )
        {
            boolean available = player.voiceRoleManager.isPreviewAvailable();
            SmartRoleCheck roleCheck = player.voiceRoleManager.getRoleCheck();
            if ( available )
            {
                if ( roleCheck != null && roleCheck.isSubscribed() )
                {
                    return;
                }
                available = player.voiceRoleManager.tickPreview();
                if ( player.ttsView != null && player.voiceRoleManager != null )
                {
                    player.ttsView.updateLoading( player.voiceRoleManager.getPreviewRemaining() );
                }
            }
            if ( !available )
            {
                player.hideLoadingView();
                if ( roleCheck != null )
                {
                    if ( !roleCheck.isSubscribed() )
                    {
                        player.pauseForSwitch( false, false );
                        player.showSubscribeDialog( roleCheck );
                    }
                }
                else
                {
                    if ( player.ttsView != null )
                    {
                        player.ttsView.setPlayState( true, true );
                    }
                    player.pauseForSwitch( false, false );
                    player.cancelHideControls();
                    if ( player.ttsView != null )
                    {
                        player.ttsView.setPlayState( true, true );
                    }
                    player.handleRoleError( RetryAction.COMMON_ROLE );
                }
            }
        }
    }

    static int clearPendingErrorCode( TTSPlayer player )
    {
        player.pendingErrorCode = 0;
        return 0;
    }

    static void showDisconnectDialog( TTSPlayer player )
    {
        if ( player.disconnectDialog != null && player.disconnectDialog.isDialogShowing() )
        {
            player.disconnectDialog.dismiss();
        }
        TtsManager.getInstance( player.context ).showPaused();
        player.disconnectDialog = CommonDialogs.showMessageDialog( player.context, null,
                player.context.getResources().getString( R.string.tts_disconnect_dialog_text ),
                player.context.getResources().getString( R.string.button_retry ),
                player.context.getResources().getString( R.string.button_cancel ),
                new TTSDisconnectRetryClick( player ), new TTSDisconnectCancelClick( player ), null, true );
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

    static void showSubscribeTipFor( TTSPlayer player, SmartRoleCheck roleCheck )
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

    static void pauseAndResetTimer( TTSPlayer player, boolean delayView )
    {
        player.pauseForSwitch( delayView, true );
    }

    static void checkAndResumeFor( TTSPlayer player, boolean force, boolean report )
    {
        player.checkAndResume( force, report, false );
    }

    static void restartKeepingLoading( TTSPlayer player )
    {
        player.restartSpeaking( true );
    }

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

    static void showWaitingDialog( TTSPlayer player )
    {
        if ( player.waitingDialog == null )
        {
            player.waitingDialog = new LoadingDialog( player.context, false, (byte) 0 );
            player.waitingDialog.init();
            player.waitingDialog.getDialog().setOnCancelListener( new TTSWaitingCancelListener( player ) );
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
        if ( player.isSpeaking )
        {
            player.handler.sendMessageDelayed( message, 0L );
        }
    }

    static void showSubscribeDialogFor( TTSPlayer player, SmartRoleCheck roleCheck )
    {
        player.showSubscribeDialog( roleCheck );
    }

    static void showErrorAndRetryFor( TTSPlayer player, String text )
    {
        player.showErrorAndRetry( text, false );
    }

    static void switchVoiceTypeFor( TTSPlayer player, int type )
    {
        player.switchVoiceType( type, false, true );
    }

    static void subscribeRole( TTSPlayer player, String roleId )
    {
        player.pendingErrorCode = 0;
        if ( ReaderBridge.getInstance() != null )
        {
            player.isSubscribing = true;
            if ( player.voiceRoleManager != null )
            {
                player.voiceRoleManager.stopPreview();
            }
            if ( player.ttsView != null )
            {
                player.ttsView.onSubscribeStart();
            }
            ReaderBridge.getInstance().subscribeRole( roleId );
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

    static int clearRetryCount( TTSPlayer player )
    {
        player.retryCount = 0;
        return 0;
    }

    static String getPageTextFor( TTSPlayer player )
    {
        return player.getPlayText( false );
    }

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
        requestCallback = new TTSReadingNumCallback( this );
        controlListener = new TTSControlHandler( this );
        initListener = new TTSInitListener( this );
        synthesizerListener = new TTSSynthesizerListener( this );
        isAudioFocusRequested = true;
        timerSelectListener = new TTSTimerSelectHandler( this );
        speedChangeListener = new TTSSpeedChangeHandler( this );
        handler = new TTSMessageHandler( this );
        notificationListener = new TTSNotificationHandler( this );
        audioFocusListener = new TTSFocusLostHandler( this );
        countdownListener = new TTSCountdownHandler( this );
        isTimingReport = false;
        roleSelectListener = new TTSRoleSelectHandler( this );
        contentListener = new TTSContentHandler( this );
        jumpListener = new TTSJumpHandler( this );
        isStarted = false;
        uiHandler = new Handler();
        roleCheckListener = new TTSRoleCheckHandler( this );

        if ( instance != null )
        {
            instance.release();
        }

        instance = this;

        this.context = context;
        this.readerCallback = caller;

        this.isVoiceEnabled = isVoiceEnabled;

        needsReport = true;

        ttsEngine = new TtsContentManager();
        ttsEngine.setListener( contentListener );

        ttsView = new TtsBottomBar( this.context,
                layout );
        ttsView.setControlListener( controlListener );
        ttsView.setJumpListener( jumpListener );
        ttsView.setTimerListener( timerSelectListener );
        ttsView.setSpeedListener( speedChangeListener );
        ttsView.setRoleModeListener( roleSelectListener );

        timer = new TtsCountdownTimer();
        timer.setListener( countdownListener );

        this.isReportEnabled = isReportEnabled;

        voiceRoleManager = new TtsCatalogManager( this.context );
        voiceRoleManager.setListener( roleCheckListener );

        // 初始参数，包括音色、语速、在线离线模式
        voiceSpeed = AppPreferences.getTtsSpeed();
        isOnlineVoice = AppPreferences.isTtsOnline();
        voiceType = AppPreferences.getTtsVoiceType();

        if ( !TTSRoleUtils.isValidVoiceType( voiceType ) )
        {
            voiceType = 0;
        }

        boolean standardReady = isStandardLocalVoiceReady();
        boolean enhancedReady = isEnhancedLocalVoiceReady();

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
                        ToastUtil.showToast( this.context,
                                this.context.getString( R.string.tts_online_voice_disconnect_toast ),
                                Toast.LENGTH_LONG );
                        voiceType = 10;
                        isOnlineVoice = false;
                    }
                    else if ( standardReady )
                    {
                        ToastUtil.showToast( this.context,
                                this.context.getString( R.string.tts_online_voice_disconnect_toast ),
                                Toast.LENGTH_LONG );
                        voiceType = 11;
                        isOnlineVoice = false;
                    }
                }
                else if ( standardReady )
                {
                    ToastUtil.showToast( this.context,
                            this.context.getString( R.string.tts_online_voice_disconnect_toast ),
                            Toast.LENGTH_LONG );
                    voiceType = 11;
                    isOnlineVoice = false;
                }
                else if ( enhancedReady )
                {
                    ToastUtil.showToast( this.context,
                            this.context.getString( R.string.tts_online_voice_disconnect_toast ),
                            Toast.LENGTH_LONG );
                    voiceType = 10;
                    isOnlineVoice = false;
                }
            }
        }
        else
        {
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

        saveVoiceSettings();

        if ( voiceRoleManager != null )
        {
            voiceRoleManager.setVoiceType( voiceType );
        }

        // 监听音频焦点
        IntentFilter focusFilter = new IntentFilter();
        focusFilter.addAction( ACTION_LOSE_FOCUS );
        focusFilter.addAction( ACTION_GET_FOCUS );
        audioFocusReceiver = new TTSAudioFocusReceiver( this );
        this.context.registerReceiver( audioFocusReceiver,
                focusFilter );

        AudioFocusManager.getInstance().setFocusListener( audioFocusListener );

        // 耳机线控事件的监听
        headSetPlugListener = new HeadSetPlugListener( this.context, new TTSHeadSetHandler( this ) );

        Setting.setLocationEnable( false );

        // 初始化讯飞Sdk
        initSpeechSdk();

        synthesizer = SpeechSynthesizer.createSynthesizer( this.context,
                initListener );
        if ( synthesizer != null )
        {
            synthesizer.setParameter( "request_audio_focus",
                    "false" );
        }

        isFirstPlay = true;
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
            ttsView.setRoleListener( listener );
        }
    }

    /**
     * 获取TTSPlayer对象的单实例
     */
    public static TTSPlayer getInstance()
    {
        return instance;
    }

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

    private String getPlayText( boolean resume )
    {
        String text;
        if ( currentPage != null && !currentPage.isBlank() )
        {
            if ( readerCallback != null )
            {
                readerCallback.prepareReading();
            }
            if ( isOnlineVoice && isVoiceEnabled && !TTSRoleUtils.isSmartRole( voiceType ) )
            {
                ttsEngine.setOnlineMode( true );
            }
            else
            {
                ttsEngine.setOnlineMode( false );
            }
            if ( ttsEngine.page == null )
            {
                ttsEngine.setPage( currentPage );
            }
            text = resume ? ttsEngine.getResumeText( currentPage ) : ttsEngine.getPageText( currentPage );
        }
        else
        {
            text = null;
        }
        return text;
    }

    final String getNextText()
    {
        String text;
        if ( synthesizer != null && ttsEngine != null )
        {
            if ( isOnlineVoice && isVoiceEnabled && !TTSRoleUtils.isSmartRole( voiceType ) )
            {
                ttsEngine.setOnlineMode( true );
            }
            else
            {
                ttsEngine.setOnlineMode( false );
            }
            text = ttsEngine.getNextText();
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

    private void startSpeakingText( String text, String nextText )
    {
        isPlayingTip = false;
        isTipDone = false;
        isWaitingPage = false;
        if ( this.synthesizer != null )
        {
            if ( readingNotifier != null )
            {
                readingNotifier.acquire();
            }
            isPlayingSmartRole = TTSRoleUtils.isSmartRole( voiceType );
            if ( voiceRoleManager != null )
            {
                voiceRoleManager.pausePreview();
            }
            if ( isFirstPlay )
            {
                TtsManager.getInstance( context ).setCoverUrl( bookCoverUrl );
                isFirstPlay = false;
            }
            TtsManager.getInstance( context ).setBookName( bookName != null ? bookName : "" );
            TtsManager.getInstance( context ).setChapterName( currentPage == null ? "" : currentPage.getChapterName() );
            errorCode = 0;
            isStarted = true;
            isWaitingNext = false;
            if ( !TextUtils.isEmpty( text ) )
            {
                needsReport = true;
                isProgressShown = true;
                if ( ttsView != null )
                {
                    ttsView.setPlayState( isPlaying(), isProgressShown );
                }
                this.synthesizer.setParameter( userIdKey, LoginPreferences.getUserId() );
                if ( context instanceof BookReader )
                {
                    this.synthesizer.setParameter( bookIdKey, bookId );
                    this.synthesizer.setParameter( chapterIdKey, currentPage != null ? currentPage.getChapterId() : "" );
                }
                this.synthesizer.setParameter( clientVersionKey, AppPreferences.getClientVersion() );
                DeviceInfo.getInstance();
                this.synthesizer.setParameter( imeiKey, DeviceInfo.getImei() );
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
                    int result = this.synthesizer.startSpeaking( speakText, synthesizerListener );
                    if ( result != 0 )
                    {
                        errorCode = result;
                        reportPlay( "startSpeaking() error " + result );
                        ToastUtil.show( context, context.getString( R.string.tts_error ) + result );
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
                        ToastUtil.show( context, context.getString( R.string.tts_error ) + result );
                    }
                }
                TtsManager.getInstance( context ).showPlaying();
                isSpeaking = true;
                isPausedByUser = false;
                // 申请音频焦点
                if ( isAudioFocusRequested )
                {
                    AudioFocusManager.getInstance().requestAudioFocus( true );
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
                readerCallback.stopHighlight();
                readerCallback.onPlayingChanged( true );
            }
        }
    }

    final void saveVoiceSettings()
    {
        AppPreferences.setTtsOnline( isOnlineVoice );
        AppPreferences.setTtsSpeed( voiceSpeed );
        AppPreferences.setTtsVoiceType( voiceType );
        AppPreferences.commit();
        if ( voiceRoleManager != null )
        {
            voiceRoleManager.setVoiceType( voiceType );
        }
    }

    private void applyTtsParams()
    {
        String voiceName = TTSRoleUtils.getVoiceName( voiceType );
        isPlayingSmartRole = TTSRoleUtils.isSmartRole( voiceType );
        synthesizer.setParameter( "params", null );
        new StringBuilder( "TTSPlayer.setParam() mIsVoiceOnline = " ).append( isOnlineVoice ).append( ", voiceName = " ).append( voiceName )
                .append( ", mVoiceType = " ).append( voiceType ).append( ", isSmartRole = " ).append( TTSRoleUtils.isSmartRole( voiceType ) )
                .append( ", mVoiceSpeed = " ).append( voiceSpeed );
        if ( isOnlineVoice )
        {
            initSpeechSdk();
            boolean smartRole = TTSRoleUtils.isSmartRole( voiceType );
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
            String enhancedRes = ResourcePaths.ENHANCED_VOICE_RES;
            String resPath = voiceType == 11 ? ResourcePaths.STANDARD_VOICE_RES : enhancedRes;
            synthesizer.setParameter( "engine_type", "local" );
            synthesizer.setParameter( "voice_name", voiceName );
            synthesizer.setParameter( "engine_start", "" );
            synthesizer.setParameter( "tts_res_path",
                    new StringBuffer()
                    .append( ResourceUtil.generateResourcePath( context, ResourceUtil.RESOURCE_TYPE.path, resPath ) ).append( "," )
                    .append( "voice_name=" + TTSRoleUtils.getVoiceName( voiceType ) ).toString() );
            synthesizer.setParameter( "text_encoding", "" );
        }
        synthesizer.setParameter( "speed", "" + voiceSpeed );
        synthesizer.setParameter( "request_audio_focus", "false" );
    }

    /**
     * 本地音色插件安装完成后切换到对应的本地音色
     */
    public final void onVoicePluginInstalled( String code )
    {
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
        if ( ( 11 == role && isStandardLocalVoiceReady() || 10 == role && isEnhancedLocalVoiceReady() ) && hasVoiceUpdate( isStandard ) )
        {
            CommonDialogs.showTitleDialog( context, "dialog_tts_subscribe_tag",
                    context.getResources().getString( R.string.tts_voice_upgrade_title ),
                    context.getResources().getString( R.string.tts_voice_upgrade_msg ),
                    context.getResources().getString( R.string.tts_voice_upgrade ),
                    context.getResources().getString( R.string.tts_voice_upgrade_cancel ),
                    new TTSUpgradeConfirmClick( this ), new TTSUpgradeCancelClick( this, role ),
                    new TTSUpgradeDialogCreated( this ) );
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
            ttsView.hideControls();
        }
    }

    private void switchVoiceOnline( boolean online )
    {
        while ( ReaderBridge.getInstance() != null )
        {
            new StringBuilder( "switchVoiceOnline() isOnline = " ).append( online ).append( " mIsVoiceOnline = " ).append( isOnlineVoice );
            if ( online == isOnlineVoice )
            {
                break;
            }
            if ( !online )
            {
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
                        ttsView.setVoiceType( voiceType );
                    }
                    resumePlay();
                }
                break;
            }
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
                ttsView.setVoiceType( voiceType );
            }
            if ( NetworkMonitor.getInstance().isConnected() )
            {
                resumePlay();
                break;
            }
            if ( !MainRouter.isWifiConnected( context ) )
            {
                ToastUtil.showToast( context, context.getString( R.string.network_error_hint ), Toast.LENGTH_LONG );
                break;
            }
            // 在线音色连接不上，退回本地音色
            ToastUtil.showToast( context, context.getString( R.string.tts_online_voice_disconnect_toast ), Toast.LENGTH_LONG );
            online = false;
        }
    }

    private void switchVoiceType( int newVoiceType, boolean force, boolean keepSmartRole )
    {
        if ( ReaderBridge.getInstance() != null && voiceRoleManager != null )
        {
            if ( newVoiceType != 11 && newVoiceType != 10 )
            {
                if ( newVoiceType == this.voiceType )
                {
                    new StringBuilder( "switchVoiceType()1 isOnlineRole = true voiceType = " ).append( newVoiceType )
                            .append( " mVoiceType = " ).append( this.voiceType );
                }
                else if ( !NetworkMonitor.getInstance().isConnected() && !force )
                {
                    if ( MainRouter.isWifiConnected( context ) )
                    {
                        new StringBuilder( "switchVoiceType()3 isOnlineRole = true voiceType = " ).append( newVoiceType )
                                .append( " mVoiceType = " ).append( this.voiceType );
                        ToastUtil.showToast( context, context.getString( R.string.tts_online_voice_disconnect_toast ), Toast.LENGTH_LONG );
                        switchVoiceOnline( false );
                    }
                    else
                    {
                        new StringBuilder( "switchVoiceType()4 isOnlineRole = true voiceType = " ).append( newVoiceType )
                                .append( " mVoiceType = " ).append( this.voiceType );
                        ToastUtil.showToast( context, context.getString( R.string.network_error_hint ), Toast.LENGTH_LONG );
                    }
                }
                else
                {
                    new StringBuilder( "switchVoiceType()2 isOnlineRole = true voiceType = " ).append( newVoiceType )
                            .append( " mVoiceType = " ).append( this.voiceType );
                    String oldRoleId = TTSRoleUtils.getRoleId( this.voiceType );
                    isOnlineVoice = true;
                    this.voiceType = newVoiceType;
                    String newRoleId = TTSRoleUtils.getRoleId( this.voiceType );
                    saveVoiceSettings();
                    if ( ttsView != null )
                    {
                        ttsView.setVoiceType( this.voiceType );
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
                        ttsView.setVoiceType( this.voiceType );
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
            ToastUtil.showToast( context, context.getString( R.string.tts_local_res_not_found ), Toast.LENGTH_LONG );
        }
        isLocalResMissing = true;
        if ( ReaderBridge.getInstance() != null )
        {
            ReaderBridge.getInstance().openVoiceDownload( context );
        }
    }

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
                ttsView.setPlayState( false, false );
            }
            TtsManager.cancel();
        }
        if ( ttsEngine != null )
        {
            ttsEngine.clear();
        }
        isWaitingNext = false;
    }

    public final void pause()
    {
        if ( isSpeaking && synthesizer != null )
        {
            synthesizer.pauseSpeaking();
            TtsManager.getInstance( context ).showPaused();
            isProgressShown = false;
            if ( ttsView != null )
            {
                ttsView.setPlayState( false, false );
            }
        }
        isWaitingNext = false;
        if ( readerCallback != null )
        {
            readerCallback.stopHighlight();
        }
        if ( voiceRoleManager != null )
        {
            voiceRoleManager.pausePreview();
        }
    }

    private void pauseForSwitch( boolean delayView, boolean resetTimer )
    {
        if ( voiceRoleManager != null )
        {
            voiceRoleManager.pausePreview();
        }
        synthesizer.pauseSpeaking();
        setAudioFocus( false );
        isSpeaking = true;
        isPausedByUser = true;
        isProgressShown = false;
        TtsManager.getInstance( context ).showPaused();
        if ( readerCallback != null )
        {
            readerCallback.stopHighlight();
            readerCallback.resumeHighlight();
        }
        if ( ttsView != null )
        {
            if ( delayView )
            {
                uiHandler.postDelayed( new TTSPauseViewRunnable( this ), 200L );
            }
            else
            {
                ttsView.setPlayState( false, false );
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
            ttsView.updatePanel();
        }
    }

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

    final boolean requestAudioFocus()
    {
        isAudioFocusRequested = true;
        return AudioFocusManager.getInstance().requestAudioFocus( true );
    }

    static void setAudioFocus( boolean flag )
    {
        AudioFocusManager.getInstance().requestAudioFocus( flag );
        if ( flag )
        {
            AudioFocusManager.getInstance().sendFocusAction( "action_audiofucusnamager_getcom.ophone.reader.ui" );
        }
    }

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
        TtsManager.getInstance( context ).setListener( notificationListener );
        if ( AppPreferences.isFirstTtsRead() )
        {
            AppPreferences.clearFirstTtsRead();
            AppPreferences.commit();
            if ( MainRouter.isWifiConnected( context ) )
            {
                if ( ttsView != null )
                {
                    ttsView.resetPlayState();
                    ttsView.setVoiceType( voiceType );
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
                checkAndResume( true, true, false );
            }
            else
            {
                firstReadDialog = CommonDialogs.showMessageDialog( context, null,
                        context.getResources().getString( R.string.tts_first_read_dialog_text ),
                        context.getResources().getString( R.string.tts_first_read_dialog_ok ),
                        context.getResources().getString( R.string.tts_first_read_dialog_cancel ), new TTSFirstReadConfirmClick( this ),
                        new TTSFirstReadCancelClick( this, showPanel ), null, true );
            }
        }
        else
        {
            if ( ttsView != null )
            {
                ttsView.resetPlayState();
                ttsView.setVoiceType( voiceType );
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
            checkAndResume( false, true, false );
        }
    }

    /**
     * 检查智能角色的试听和订阅状态，然后恢复或开始朗读
     */
    private void checkAndResume( boolean force, boolean report, boolean keepSmartRole )
    {
        if ( voiceRoleManager != null &&
                ( force || !isPlaying() || !isSpeakingNow() ) &&
                ( subscribeTipDialog == null || !subscribeTipDialog.isDialogShowing() ) &&
                ( subscribeDialog == null || !subscribeDialog.isDialogShowing() ) )
        {
            int lastErrorCode = this.pendingErrorCode;
            this.pendingErrorCode = 0;
            if ( TTSRoleUtils.isSmartRole( voiceType ) )
            {
                SmartRoleCheck roleCheck = voiceRoleManager.getRoleCheck();
                if ( !voiceRoleManager.isPreviewAvailable() )
                {
                    hideLoadingView();
                    if ( roleCheck != null )
                    {
                        if ( !roleCheck.isSubscribed() )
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
                            ttsView.setPlayState( true, true );
                        }
                        handleRoleError( RetryAction.COMMON_ROLE );
                    }
                }
                else if ( !AppPreferences.isRoleSubscribed( TTSRoleUtils.getRoleId( voiceType ) ) && TtsCatalogManager.hasPreview( voiceType ) )
                {
                    if ( !NetworkMonitor.getInstance().isConnected() )
                    {
                        hideLoadingView();
                        showErrorAndRetry( null, true );
                        scheduleHideControls();
                    }
                    else if ( keepSmartRole && lastErrorCode != RetryAction.SMART_ROLE )
                    {
                        if ( roleCheck == null )
                        {
                            hideLoadingView();
                            if ( voiceRoleManager != null )
                            {
                                voiceRoleManager.startPreview( TTSRoleUtils.getRoleId( voiceType ) );
                            }
                            handleRoleError( 0 );
                        }
                        else if ( !roleCheck.isSubscribed() )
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
                        if ( !roleCheck.isSubscribed() )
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
                            ttsView.setPlayState( true, true );
                        }
                        handleRoleError( RetryAction.SMART_ROLE );
                    }
                }
                else if ( !NetworkMonitor.getInstance().isConnected() && !MainRouter.isWifiConnected( context ) )
                {
                    hideLoadingView();
                    isSpeaking = true;
                    isPausedByUser = false;
                    if ( synthesizer != null )
                    {
                        synthesizer.pauseSpeaking();
                    }
                    if ( ttsView != null )
                    {
                        ttsView.setPlayState( false, false );
                    }
                    ToastUtil.showToast( context, context.getString( R.string.network_error_hint ), Toast.LENGTH_LONG );
                }
                else
                {
                    if ( MainRouter.isNetworkAvailable( AppConfig.getAppContext() ) )
                    {
                        if ( roleCheck == null )
                        {
                            hideLoadingView();
                            if ( voiceRoleManager != null )
                            {
                                voiceRoleManager.startPreview( TTSRoleUtils.getRoleId( voiceType ) );
                            }
                            handleRoleError( 0 );
                        }
                        else if ( roleCheck != null && roleCheck.isSubscribed() )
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

            if ( readerCallback != null )
            {
                readerCallback.onSpeakRequested();
            }

            if ( report )
            {
                StatisticsReporter.reportVoiceRole( String.valueOf( voiceType ), "", bookId, chapterId );
            }
        }
    }

    /**
     * 恢复朗读，如果已经停止则从当前页开始朗读
     */
    private void resumeOrStop( boolean force )
    {
        if ( !isPendingStop && isSpeaking )
        {
            if ( isPausedByUser && !force && !isWaitingPage )
            {
                isSpeaking = true;
                isPausedByUser = false;
                if ( ttsView != null )
                {
                    ttsView.resetPlayState();
                    ttsView.setPlayState( true, errorCode != 0 ? true : isProgressShown );
                }
                if ( isPlayingTip )
                {
                    isPlayingTip = false;
                    restartSpeaking( false );
                }
                else if ( synthesizer != null )
                {
                    synthesizer.resumeSpeaking();
                }
                TtsManager.getInstance( context ).showPlaying();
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
            ttsEngine.clear();
            ttsEngine.setPage( this.currentPage );

            applyTtsParams();
            startSpeakingText( getPlayText( false ), getNextText() );
        }
    }

    final void reportVoiceSettings()
    {
        String voiceName = TTSRoleUtils.getVoiceName( voiceType );
        String speed = "" + voiceSpeed;
        String timerName = "others";

        if ( timerOption != null )
        {
            switch ( timerOption )
            {
                case BUY_COLSE_10_MINUTES:
                    timerName = "minutes_10";
                    break;
                case BUY_COLSE_30_MINUTES:
                    timerName = "minutes_30";
                    break;
                case BUY_COLSE_60_MINUTES:
                    timerName = "minutes_60";
                    break;
                case BUY_COLSE_120_MINUTES:
                    timerName = "minutes_120";
                    break;
                case BUY_COLSE_20_MINUTES:
                    timerName = "minutes_20";
                    break;
                case BUY_COLSE_90_MINUTES:
                    timerName = "minutes_90";
                    break;
                case BUY_COLSE_NOW:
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
            PerformanceTracker.onEvent( context,
                    "bookReaderPage_TTS_networkReading",
                    info, 0 );
        }
        else
        {
            Map<String, String> info = new HashMap<>();
            info.put( "voice_local", voiceName );
            info.put( "speed_local", speed );
            info.put( "timer_local", timerName );
            PerformanceTracker.onEvent( context,
                    "bookReaderPage_TTS_localReading",
                    info, 0 );
        }
    }

    /**
     * 重设定时器
     */
    public final void resetTimer()
    {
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
            ttsView.setTimerOption( lastOption );
        }

        timerOption = null;
    }

    final void endTimingReport()
    {
        if ( isTimingReport )
        {
            isTimingReport = false;

            if ( isOnlineVoice )
            {
                PerformanceTracker.endTiming( context,
                        "time_TTS_networkReading" );
            }
            else
            {
                PerformanceTracker.endTiming( context,
                        "time_TTS_localReading" );
            }
        }
    }

    /**
     * 停止朗读，并标记为等待重新开始
     */
    private void forceStop()
    {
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
                voiceRoleManager.pausePreview();
            }
            TtsManager.getInstance( context ).showPaused();

            isProgressShown = false;
            isWaitingNext = false;

            if ( ttsEngine != null )
            {
                ttsEngine.clear();
            }

            isPendingStop = true;

            if ( ttsView != null )
            {
                ttsView.setPlayState( false, false );
            }
        }
    }

    /**
     * 页面恢复时的处理
     */
    public final void onPageResume()
    {
        if ( ttsView != null )
        {
            ttsView.onResume();
        }

        if ( !isOnlineVoice )
        {
            // 本地音色资源可能已被删除，此时切换到可用的音色
            boolean standardReady = isStandardLocalVoiceReady();
            boolean enhancedReady = isEnhancedLocalVoiceReady();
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
                            ttsView.setVoiceType( voiceType );
                        }
                        resumePlay();
                    }
                }
            }
        }

        if ( ttsView != null )
        {
            ttsView.refresh();
        }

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

        if ( isSubscribing )
        {
            isSubscribing = false;
            if ( voiceRoleManager != null )
            {
                voiceRoleManager.stopPreview();
            }
            showErrorAndRetry( this.context.getString( R.string.tts_catalog_subcribe_fail ), false );
            scheduleHideControls();

            StatisticsReporter.reportSubscribe( "1", "0", bookId, chapterId );
        }
    }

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

            if ( !needsReport &&
                    ( error == null ||
                            duration <= 3000L ) )
            {
                return;
            }

            String isOnlineVoice = this.isOnlineVoice ? "true" : "false";
            String modeForReport = TTSRoleUtils.getVoiceName( voiceType );
            String speedForReport = "" + voiceSpeed;
            String netType = NetworkMonitor.getNetworkType();
            String isBookOnline = this.isBookOnline ? "true" : "false";
            String bookId = this.bookId;
            String bookName = this.bookName;
            String chapterId = this.currentPage == null ? "" : this.currentPage.getChapterId();
            String chapterName = this.currentPage == null ? "" : this.currentPage.getChapterName();
            String progress = this.currentPage == null ? "0" : this.currentPage.getPercent();

            StringBuffer extraInfo = new StringBuffer();
            extraInfo.append( "" + isOnlineVoice + "," );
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

            int[] offsets = ttsEngine.getReportOffsets();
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
                String versionCode = null;
                if ( voiceType == 11 )
                {
                    versionCode = AppPreferences.getStandardVoiceVersion();
                }
                else if ( voiceType == 10 )
                {
                    versionCode = AppPreferences.getEnhancedVoiceVersion();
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

        needsReport = false;
    }

    /**
     * TTS销毁
     */
    public final void release()
    {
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
            voiceRoleManager.pausePreview();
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
            context.unregisterReceiver( audioFocusReceiver );
            audioFocusReceiver = null;
        }
        AudioFocusManager.getInstance().setFocusListener( null );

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
        return TTSRoleUtils.isSmartRole( voiceType );
    }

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
            ttsView.updatePanel();
        }
    }

    public final void showControls()
    {
        if ( ttsView != null )
        {
            ttsView.showControls( true );
        }
    }

    public final void hideControls()
    {
        if ( ttsView != null )
        {
            ttsView.hideControls();
        }
    }

    public final void cancelTimeoutMessage()
    {
        if ( handler != null )
        {
            handler.removeMessages( MSG_CHANGE_BOTTOM_PANEL2 );
        }
    }

    public final void refreshUi()
    {
        if ( ttsView != null )
        {
            ttsView.showPanel();
            ttsView.setControlsVisible( true );
            ttsView.setVoiceType( voiceType );
            ttsView.setJumpEnabled( hasJumpInfo() );
        }
        scheduleHideControls();
    }

    private static String buildBookInfo( String bookName, String bookType )
    {
        String result = "";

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
        if ( canRetryConnect )
        {
            CommonDialogs.showTipDialog( context,
                    null,
                    context.getResources().getString( R.string.tts_connect_tip ),
                    context.getResources().getString( R.string.tts_connect_retry ),
                    context.getResources().getString( R.string.tts_connect_cancle ),
                    new TTSConnectRetryClick( this ),
                    new TTSConnectCancelClick( this ),
                    new TTSConnectDialogCreated( this ) );
        }
        else
        {
            canRetryConnect = true;
            stop();
            ToastUtil.show( context, context.getString( R.string.network_error_hint ) );
        }
    }

    public final void retryPlayIfNeeded()
    {
        if ( isPlaying() && TTSRoleUtils.isSmartRole( voiceType ) )
        {
            SmartRoleCheck roleCheck = voiceRoleManager.getRoleCheck();
            if ( voiceRoleManager.isPreviewAvailable() && roleCheck == null )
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
            if ( TTSRoleUtils.isSmartRole( voiceType ) )
            {
                SmartRoleCheck roleCheck = voiceRoleManager.getRoleCheck();
                if ( !voiceRoleManager.isPreviewAvailable() )
                {
                    hideLoadingView();
                }
                else if ( roleCheck == null )
                {
                    if ( MainRouter.isNetworkAvailable( AppConfig.getAppContext() ) )
                    {
                        handleRoleError( 0 );
                    }
                    else
                    {
                        showLoadingView();
                    }
                }
                else if ( roleCheck != null && roleCheck.isSubscribed() )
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
            TtsContentManager.Sentence sentence;
            // 同一章节由部分内容变为整章内容时，保持当前朗读位置
            if ( lastPage.chapterId != null && lastPage.chapterId.equals( rspChapterId ) && !lastPage.isWholeChapter() && page != null && page.isWholeChapter()
                    && ( sentence = ttsEngine.getCurrentSentence() ) != null )
            {
                int offsetInWholeChapter = rsp.getOffsetInWholeChapter( sentence.paragraphIndex, sentence.getOffset() );
                if ( ttsEngine.updateChapter( rsp, page, lastPage, provider ) )
                {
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
                    int startOffset = page.startOffset;
                    int endOffset = page.endOffset;
                    ttsEngine.clear();
                    ttsEngine.setPage( page );
                    boolean seeked;
                    if ( offsetInWholeChapter >= startOffset && offsetInWholeChapter < endOffset )
                    {
                        ttsEngine.seekTo( offsetInWholeChapter );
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
                            ttsEngine.clear();
                        }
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
        return readerCallback != null && readerCallback.getChapterHelperState() != null;
    }

    private static boolean isStandardLocalVoiceReady()
    {
        return ReaderBridge.getInstance() != null && ReaderBridge.getInstance().isStandardVoiceReady();
    }

    private static boolean isEnhancedLocalVoiceReady()
    {
        return ReaderBridge.getInstance() != null && ReaderBridge.getInstance().isEnhancedVoiceReady();
    }

    public static boolean hasVoiceUpdate( boolean isStandard )
    {
        return isStandard ? AppPreferences.hasStandardVoiceUpdate() : AppPreferences.hasEnhancedVoiceUpdate();
    }

    public final boolean hasPendingSubscription()
    {
        boolean value = false;
        if ( voiceRoleManager != null )
        {
            SmartRoleCheck roleCheck = voiceRoleManager.getSubscribeCheck();
            if ( roleCheck != null && roleCheck.isSubscribed() )
            {
                value = true;
            }
        }
        return value;
    }

    public final boolean isVoiceReady()
    {
        return voiceRoleManager == null ? false : voiceRoleManager.isPreviewAvailable();
    }

    public final boolean isSmartVoiceEnabled()
    {
        return voiceRoleManager != null && !AppPreferences.isRoleSubscribed( TTSRoleUtils.getRoleId( voiceType ) ) && TtsCatalogManager.hasPreview( voiceType );
    }

    public final void clearPlayCache()
    {
        if ( ttsEngine != null )
        {
            ttsEngine.clear();
        }
    }

    public final void showRoleSubscribe( String code )
    {
        if ( ttsView != null )
        {
            ttsView.refresh();
        }
        hideControls();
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
                    SubscribeDialog dialog = new SubscribeDialog( context );
                    dialog.setType( subscribeType );
                    dialog.setConfirmListener( new TTSSubscribeConfirmClick( this, dialog, code ) ).setCancelListener( new TTSSubscribeCancelClick( this, dialog ) );
                    dialog.show();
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
            if ( !NetworkMonitor.getInstance().isConnected() )
            {
                if ( code != 0 )
                {
                    showErrorAndRetry( null, true );
                    scheduleHideControls();
                }
            }
            else if ( !MainRouter.isNetworkAvailable( AppConfig.getAppContext() ) )
            {
                if ( RetryAction.SMART_ROLE == code )
                {
                    showSubscribeTip( null );
                }
                else if ( RetryAction.COMMON_ROLE == code )
                {
                    showSubscribeDialog( null );
                }
                else if ( RetryAction.RETRY == code )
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
                this.pendingErrorCode = code;
                voiceRoleManager.queryRole( TTSRoleUtils.getRoleId( voiceType ) );
            }
        }
    }

    /**
     * 试听结束，弹出订阅智能角色的提示
     */
    private void showSubscribeTip( SmartRoleCheck roleCheck )
    {
        pendingErrorCode = 0;

        cancelHideControls();

        if ( ttsView != null )
        {
            this.ttsView.setPlayState( true, false );
        }

        if ( handler != null )
        {
            handler.removeMessages( MSG_PLAY_ERROR );
        }

        if ( voiceRoleManager != null )
        {
            int currentVoiceType = this.voiceType;
            String roleId = TTSRoleUtils.getRoleId( currentVoiceType );
            if ( !TextUtils.isEmpty( roleId ) )
            {
                int previewCount = AppPreferences.getPreviewCount( roleId );
                AppPreferences.setPreviewCount( TTSRoleUtils.getRoleId( currentVoiceType ), previewCount + 1 );
            }
        }

        String subscribeTip = this.context.getString( TTSRoleUtils.getSubscribeTipRes( this.voiceType ) );
        String userSubscribe;
        if ( roleCheck != null &&
                roleCheck.getTips().size() != 0 &&
                roleCheck.getTip( "2" ) != null )
        {
            subscribeTip = roleCheck.getTip( "2" ).getText();
            userSubscribe = roleCheck.getTip( "2" ).getMarketing();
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

        this.subscribeTipDialog = CommonDialogs.showViewDialog( this.context,
                tipsContent,
                "dialog_tts_preview_tag",
                this.context.getString( R.string.tts_subscribe_smart ),
                this.context.getString( R.string.tts_preview_continue ),
                new TTSPreviewSubscribeClick( this, roleCheck ),
                new TTSPreviewContinueClick( this ),
                new TTSPreviewDialogCreated( this ) );
    }

    /**
     * 暂停并弹出订阅提醒，联网时同时朗读提示语
     */
    private void showSubscribeDialog( SmartRoleCheck roleCheck )
    {
        pendingErrorCode = 0;

        cancelHideControls();

        if ( ttsView != null )
        {
            this.ttsView.setPlayState( true, false );
        }

        if ( handler != null )
        {
            handler.removeMessages( MSG_PLAY_ERROR );
        }

        String subscribeTip = this.context.getString( TTSRoleUtils.getSubscribeTipRes( voiceType ) );
        String userSubscribe;
        if ( roleCheck != null &&
                roleCheck.getTips().size() != 0 &&
                roleCheck.getTip( "1" ) != null )
        {
            subscribeTip = roleCheck.getTip( "1" ).getText();
            userSubscribe = roleCheck.getTip( "1" ).getMarketing();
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
                    AudioFocusManager.getInstance().requestAudioFocus( true );
                }
                else
                {
                    isAudioFocusRequested = true;
                }
            }
        }

        this.subscribeDialog = CommonDialogs.showViewDialog( this.context,
                tipsContent,
                "dialog_tts_subscribe_tag",
                this.context.getString( R.string.tts_subscribe_smart ),
                this.context.getString( R.string.tts_turnto_common_role ),
                new TTSRoleSubscribeClick( this, roleCheck ),
                new TTSCommonRoleClick( this ),
                new TTSRoleDialogCreated( this ) );
    }

    private void showErrorAndRetry( String extraText, boolean isNetError )
    {
        if ( MainRouter.isWifiConnected( this.context ) )
        {
            if ( extraText != null )
            {
                ToastUtil.showToast( this.context,
                        extraText, Toast.LENGTH_LONG );
            }
            else if ( isNetError )
            {
                ToastUtil.showResToast( this.context,
                        R.string.tts_online_voice_disconnect_toast, Toast.LENGTH_LONG );
            }
            switchVoiceOnline( false );
        }
        else if ( !NetworkMonitor.getInstance().isConnected() )
        {
            if ( ttsView != null )
            {
                ttsView.setPlayState( false, false );
            }
            ToastUtil.showToast( this.context, this.context.getString( R.string.network_error_hint ),
                    Toast.LENGTH_LONG );
        }
        else
        {
            if ( extraText != null )
            {
                ToastUtil.showToast( this.context,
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
        if ( voiceRoleManager != null )
        {
            isSubscribing = false;
            voiceRoleManager.onRoleSubscribed( TTSRoleUtils.getRoleId( voiceType ) );

            if ( TTSRoleUtils.isSmartRole( voiceType ) )
            {
                resumePlay();
            }

            scheduleHideControls();
            StatisticsReporter.reportSubscribe( "1", "1", bookId, chapterId );
        }
    }

    public final boolean isUiVisible()
    {
        return ttsView != null ? ttsView.isPanelVisible() : false;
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
        if ( ttsView != null && voiceRoleManager != null )
        {
            ttsView.showLoading( voiceRoleManager.getPreviewRemaining() );
        }
    }

    static void jumpToChapter( TTSPlayer player, ReaderHelper.HelperState helperState, boolean useRecord )
    {
        if ( helperState != null && player.context != null )
        {
            player.isPausedByUser = true;
            TtsController.fromTts = false;
            player.hasPendingChapterJump = true;
            player.pendingErrorCode = 0;
            if ( player.voiceRoleManager != null )
            {
                player.voiceRoleManager.stopPreview();
            }
            player.isRestarting = true;
            String contentId = helperState.bookId;
            String jumpChapterId = helperState.chapterId;
            int offset = helperState.offset;
            if ( useRecord )
            {
                // 使用本地阅读记录中的章节和位置
                ReadingRecord record = ReadingRecordDao.getInstance().query( contentId );
                if ( record != null && record.getChapterId() != null )
                {
                    jumpChapterId = record.getChapterId();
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
            ToastUtil.show( player.context, MainRouter.getErrorMessage( player.context, "-1" ) );
        }
    }

    static void applyTimerOption( TTSPlayer player, ReaderAction option )
    {
        switch ( option )
        {
            case BUY_COLSE_10_MINUTES:
                player.timerDelayMillis = 600000L;
                break;
            case BUY_COLSE_30_MINUTES:
                player.timerDelayMillis = 1800000L;
                break;
            case BUY_COLSE_60_MINUTES:
                player.timerDelayMillis = 3600000L;
                break;
            case BUY_COLSE_120_MINUTES:
                player.timerDelayMillis = 7200000L;
                break;
            case BUY_COLSE_20_MINUTES:
                player.timerDelayMillis = 1200000L;
                break;
            case BUY_COLSE_90_MINUTES:
                player.timerDelayMillis = 5400000L;
                break;
            case BUY_COLSE_NOW:
                player.resetTimer();
                return;
            default:
                break;
        }
        player.timer.setListener( player.countdownListener );
        player.timer.start( player.timerDelayMillis );
        player.timerOption = option;
        if ( player.ttsView != null )
        {
            player.ttsView.setTimerMillis( player.timerDelayMillis );
        }
        player.reportVoiceSettings();
    }

    static void handleAudioFocusIntent( TTSPlayer player, Intent intent )
    {
        String action = intent.getAction();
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

        boolean isAtChapterEdge();

        ReaderHelper.HelperState getChapterHelperState();

        void prepareReading();
    }
}
