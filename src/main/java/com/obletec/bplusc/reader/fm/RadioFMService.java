/*
 * Plays a radio station's programme list in the background over one MediaPlayer, and keeps a
 * static instance that the radio screen and the package's helper classes reach through
 * getInstance. onStartCommand reads the "radioTag" extra, compares it with RadioPanel.Action
 * ordinals and then does one of these: loads or restores a list on first entry, steps back or
 * forward, toggles play, picks a programme, creates the sleep timer, changes the favourite, or
 * closes. Programme pages load on worker threads and come back through the handler to
 * onProgramsLoaded. Playback starts on a worker thread with the address held in playAddr.
 * currentProgram, programList, playing, playState and playAddr are shared by every path and copied
 * to the panel whenever the activity exists, and content types "6" and "7" decide how neighbours
 * and addresses are found. release tears the service down and clears the static instance.
 */
package com.obletec.bplusc.reader.fm;

import com.obletec.utils.text.StringUtils2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.reader.listeningbook.PlayListenerManager;
import com.obletec.bplusc.reader.listeningbook.PlayerService;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.common.audio.AudioEventListener;
import com.obletec.common.audio.AudioEventManager;
import com.obletec.config.action.ReaderAction;
import com.obletec.listenbook.ListenPlayerState;
import com.obletec.listenbook.PlayStateListener;
import com.obletec.listenbook.CountdownTimer;
import com.obletec.listenbook.PlaybackController;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.reader.tts.TtsController;
import com.obletec.utils.database.dao.RadioProgramDao;
import com.obletec.utils.database.entity.RadioProgram;
import com.obletec.utils.stat.EventTracker;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@NBSInstrumented
public class RadioFMService extends Service {
    /**
     * Set in onCreate and cleared in release, so getInstance returns null before the service is
     * created and after it is released.
     */
    static RadioFMService instance;
    /**
     * The sleep-timer option currently armed; setTimerTarget compares the chosen option with it,
     * so choosing the same option twice cancels the timer.
     */
    ReaderAction timerTarget;
    String bigLogo;
    /**
     * Registered in onCreate; release unregisters it and sets it to null so a second release skips
     * it.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    String contentId;
    /**
     * The programme shown and played. Previous and next are found by matching its title against
     * programList entries, not by object identity.
     */
    public RadioProgram currentProgram;
    /**
     * Created lazily by the first start command that carries an intent, using deviceUuid and the
     * handler; release sets it to null.
     */
    RadioDataManager dataManager;
    /**
     * On first entry, onStartCommand compares it with contentId: a different id clears the list
     * and reloads it, the same id restores the existing list.
     */
    private String lastContentId;
    private String bookName;
    private BroadcastReceiver audioFocusReceiver;
    private BroadcastReceiver timeReceiver = new TimeChangeReceiver(this);
    private BroadcastReceiver noisyReceiver;
    /**
     * Guards the unregistration of timeReceiver in release, so it happens only once.
     */
    private boolean timeReceiverRegistered;
    /**
     * Read from the "FromMini" extra on first entry. While it is true, a program action does not
     * replace an existing current programme. The restore paths and the program action reset it to
     * false.
     */
    private boolean fromMini;
    private CountdownTimer sleepTimer;
    private String mode = "onDemand";
    /**
     * The value last passed to setPlaying. togglePlay, close and the panel use this flag rather
     * than asking mediaPlayer directly (see isMediaPlaying).
     */
    boolean playing;
    MediaPlayer mediaPlayer;
    /**
     * Set when a lose-focus broadcast arrives while playing; a regain-focus broadcast resumes
     * playback only if this is set.
     */
    boolean pausedByFocus = false;
    /**
     * pausePlayback sets 3 and stopPlayback sets 4. Both skip the player when the value is 0 or 5.
     * resumePlayback restarts the existing player only at 3, and isPaused reports 3.
     */
    int playState = 0;
    private BroadcastReceiver notifyReceiver = new NotificationActionReceiver(this);
    private ProgramLoadTask loadTask = null;
    private String radioType = "";
    /**
     * Set by setPlaying(true); cleared by pauseForFocus and release.
     */
    boolean playStarted;
    /**
     * Created empty in onCreate and set to null by release; after that, onProgramsLoaded and
     * syncPanel return at once.
     */
    public List<RadioProgram> programList;
    /**
     * Page requested by requestProgramPage. onProgramsLoaded treats a value of 1 or less as the
     * first page, which replaces the list instead of adding to it.
     */
    int startPage = 1;
    int pageSize = 20;
    /**
     * Fetched again on every start command. pausePlayback calls pause on it inside its try block.
     */
    PlayerControl playerControl = null;
    /**
     * Address that startPlayback plays. When it is null, startPlayback only shows the not-on-air
     * message. An address containing "live" is stopped rather than paused, and started again
     * rather than resumed.
     */
    public String playAddr;
    /**
     * Stays null unless onCreate finds a SIM serial number; passed as-is to the RadioDataManager
     * constructor.
     */
    private String deviceUuid;
    private boolean favorite;
    /**
     * Maximum volume of the music stream, read once in onCreate.
     */
    int maxVolume;
    /**
     * Reset to false by every start command that carries an intent; markStopped sets it to true.
     */
    boolean stopped = false;
    /**
     * For content type "7", the programme highlighted on restore when nothing is playing and there
     * is no current programme.
     */
    RadioProgram pendingProgram = null;
    /**
     * The runnable, handler and player, timer and audio listeners below each receive this service
     * at construction.
     */
    Runnable progressRunnable = new ProgressRunnable(this);
    Handler handler = new RadioHandler(this);
    MediaPlayer.OnPreparedListener preparedListener = new RadioPreparedListener(this);
    MediaPlayer.OnCompletionListener completionListener = new RadioCompletionListener(this);
    MediaPlayer.OnErrorListener errorListener = new RadioErrorListener(this);
    MediaPlayer.OnInfoListener infoListener = new RadioInfoListener(this);
    private PlaybackController timerListener = new RadioTimerListener(this);
    private AudioEventListener audioEventListener = new RadioAudioEventListener(this);
    /** The radio's notification while it plays in the background (showNotification). */
    private static final int NOTIFICATION_ID = 61;
    /**
     * Channel id for the notification; showNotification creates the channel on API 26 and above.
     */
    private static final String NOTIFICATION_CHANNEL = "radio";
    /**
     * Built once by showNotification and reused; cancelNotification unregisters its listeners and
     * drops it.
     */
    private RadioNotificationView notificationView;
    /**
     * Non-null only while the notification is posted; refreshNotification and cancelNotification
     * check it.
     */
    private Notification notification;

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Stops any text-to-speech and finishes the media player screen before the radio takes
        // over audio output.
        if (TtsController.getInstance() != null) {
            TtsController.getInstance().stop();
        }
        if (PEPlayerActivity.Instance() != null) {
            PEPlayerActivity.Instance().finish();
        }
        this.mediaPlayer = new MediaPlayer();
        this.maxVolume = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        String simSerialNumber = telephonyManager.getSimSerialNumber();
        String string = Settings.Secure.getString(getContentResolver(), "android_id");
        // deviceUuid is set only when the SIM serial is non-null; otherwise it stays null. The
        // UUID's high 64 bits are the ANDROID_ID hash widened to long. Its low 64 bits hold the
        // device-id hash shifted into the upper 32 bits, OR'd with the SIM serial hash.
        if (simSerialNumber != null) {
            // Device-bound id built from ANDROID_ID, the device id and the SIM serial number
            this.deviceUuid = new UUID((long) string.hashCode(), (((long) deviceId.hashCode()) << 32) | simSerialNumber.hashCode()).toString();
        }
        // TIME_TICK is delivered only to receivers registered at runtime, so this receiver is
        // registered here. The flag set just after it lets release unregister it exactly once.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.TIME_TICK");
        registerReceiver(this.timeReceiver, intentFilter);
        this.timeReceiverRegistered = true;
        // Audio-focus broadcasts; handleAudioFocusAction tells the actions apart.
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc");
        intentFilter2.addAction("com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc");
        intentFilter2.addAction("action_audiofucusmanager_lostcom.ophone.reader.ui");
        intentFilter2.addAction("action_audiofucusnamager_getcom.ophone.reader.ui");
        this.audioFocusReceiver = new AudioFocusReceiver(this);
        registerReceiver(this.audioFocusReceiver, intentFilter2);
        // The audio-event listener stays installed until onDestroy sets it back to null.
        AudioEventManager.getInstance().setListener(this.audioEventListener);
        IntentFilter intentFilter3 = new IntentFilter();
        intentFilter3.addAction("android.intent.action.HEADSET_PLUG");
        intentFilter3.addAction("android.media.AUDIO_BECOMING_NOISY");
        // The null check keeps the headset receiver from being registered twice; onDestroy
        // unregisters it.
        if (this.noisyReceiver == null) {
            this.noisyReceiver = new HeadsetReceiver();
            registerReceiver(this.noisyReceiver, intentFilter3);
        }
        // Play and next buttons on the notification arrive as these two broadcasts.
        IntentFilter intentFilter4 = new IntentFilter();
        intentFilter4.addAction("action_radio_notifaction_play_b+ccom.ophone.reader.ui");
        intentFilter4.addAction("action_radio_notifaction_next_b+ccom.ophone.reader.ui");
        registerReceiver(this.notifyReceiver, intentFilter4);
        IntentFilter intentFilter5 = new IntentFilter();
        intentFilter5.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(this.connectivityReceiver, intentFilter5);
        // The list starts empty so that onProgramsLoaded and the restore paths can rely on it not
        // being null until release.
        this.programList = new ArrayList<>();
    }

    /**
     * Pauses playback through pauseForFocus when audio is about to become noisy, for example when
     * headphones are unplugged. A headset-plug broadcast leads to no action.
     */
    private final class HeadsetReceiver extends BroadcastReceiver {
        private HeadsetReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public final void onReceive(Context context, Intent intent) {
            if ("android.media.AUDIO_BECOMING_NOISY".equalsIgnoreCase(intent.getAction())) {
                RadioFMService.this.pauseForFocus();
            } else {
                "android.intent.action.HEADSET_PLUG".equalsIgnoreCase(intent.getAction());
            }
        }
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int i, int i2) {
        this.playerControl = PlayerControlProvider.getInstance().getControl();
        if (intent != null) {
            int intExtra = intent.getIntExtra("radioTag", -1);
            this.stopped = false;
            this.pageSize = 20;
            if (this.dataManager == null) {
                this.dataManager = new RadioDataManager(this.deviceUuid, this.handler);
            }
            // First entry: stores the extras, tells every play-state listener that the player
            // switched to 2, stops the other player service, and records player type 2 in the
            // shared state.
            if (intExtra == RadioPanel.Action.firstin.ordinal()) {
                this.contentId = intent.getStringExtra("CONTENT_ID_TAG");
                this.bookName = intent.getStringExtra("BOOKNAME_TAG");
                this.bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
                this.fromMini = intent.getBooleanExtra("FromMini", false);
                this.radioType = intent.getStringExtra("radio_type");
                List<PlayStateListener> listeners = PlayListenerManager.getInstance().getPlayStateListeners();
                int size = listeners.size();
                for (int i3 = 0; i3 < size; i3++) {
                    PlayStateListener listener = listeners.get(i3);
                    if (listener != null) {
                        listener.onPlayerSwitched(2);
                    }
                }
                if (PlayerService.getInstance() != null) {
                    PlayerService.getInstance().stopPlayback();
                }
                ListenPlayerState.setContext(this);
                ListenPlayerState.setPlayerType(2);
                try {
                    // A different station clears the list, stops playback and reloads. Example:
                    // station A is open and station B arrives, so the list is emptied and
                    // loadPrograms runs. A null CONTENT_ID_TAG makes equals throw, and the catch
                    // below only prints it.
                    if (!this.contentId.equals(this.lastContentId)) {
                        this.lastContentId = this.contentId;
                        if (this.programList != null) {
                            this.programList.clear();
                        }
                        stopPlayback();
                        loadPrograms();
                    } else if ("6".equals(RadioPlayerManager.getInstance().getContentType())) {
                        if (this.programList == null || this.programList.size() <= 0) {
                            loadPrograms();
                        } else {
                            showProgramList(true, this.dataManager.getSelectedIndex(), null);
                            setPlaying(this.playing);
                            updateNavigation();
                            updateProgramInfo();
                            checkFavorite();
                            if (!this.playing) {
                                setLoading(true);
                                startPlayback();
                            }
                            this.fromMini = false;
                        }
                    } else if ("7".equals(RadioPlayerManager.getInstance().getContentType())) {
                        if (this.programList == null || this.programList.size() <= 0) {
                            loadPrograms();
                        } else {
                            // Same station with content type "7": the highlighted entry is the
                            // current programme when one exists or something is playing, otherwise
                            // pendingProgram.
                            if (this.playing || this.currentProgram != null) {
                                showProgramList(true, this.dataManager.getSelectedIndex(), this.currentProgram);
                            } else {
                                showProgramList(true, this.dataManager.getSelectedIndex(), this.pendingProgram);
                            }
                            setPlaying(this.playing);
                            updateNavigation();
                            updateProgramInfo();
                            checkFavorite();
                            if (!this.playing) {
                                setLoading(true);
                                startPlayback();
                            }
                            this.fromMini = false;
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // The book name goes to the data manager after the branch, so it also covers the
                // reload path.
                if (this.dataManager != null) {
                    this.dataManager.setBookName(this.bookName);
                }
            } else if (intExtra == RadioPanel.Action.pre.ordinal()) {
                // Step back. It needs a network connection and a current programme; without a
                // current programme nothing happens.
                if (!NetworkManager.getInstance().isConnected()) {
                    showMessage(getResources().getString(R.string.network_error_hint));
                } else if (this.currentProgram != null) {
                    if ("6".equals(RadioPlayerManager.getInstance().getContentType())) {
                        // Takes the entry before the first title match at an index above 0, and
                        // plays its replay URL. Example: list [A,B,C] and current B match at 1, so
                        // A becomes current. If the match is at index 0, or there is none, the
                        // address becomes null and startPlayback shows the not-on-air message.
                        String str = null;
                        String title = this.currentProgram.getTitle();
                        if (this.programList != null && this.programList.size() > 0) {
                            int i4 = 0;
                            while (true) {
                                if (i4 >= this.programList.size()) {
                                    break;
                                } else if (!title.equals(this.programList.get(i4).getTitle()) || i4 <= 0) {
                                    i4++;
                                } else {
                                    this.currentProgram = this.programList.get(i4 - 1);
                                    str = this.currentProgram.getReplayUrl();
                                    break;
                                }
                            }
                        }
                        this.playAddr = str;
                    } else if ("7".equals(RadioPlayerManager.getInstance().getContentType())) {
                        // Content type "7" uses the play URL of the previous entry. For any other
                        // type, playAddr keeps its old value.
                        this.playAddr = findPreviousPlayAddr();
                    }
                    // The panel is refreshed with the new programme before the worker thread
                    // starts playing.
                    setLoading(true);
                    setPlaying(false);
                    updateNavigation();
                    updateProgramInfo();
                    startPlayback();
                }
            } else if (intExtra == RadioPanel.Action.play.ordinal()) {
                togglePlay();
            } else if (intExtra == RadioPanel.Action.next.ordinal()) {
                playNext();
            } else if (intExtra == RadioPanel.Action.program.ordinal()) {
                RadioProgram radioProgram = (RadioProgram) intent.getSerializableExtra("RADIO");
                // Switches when there is no current programme, or when the extra has a different
                // title and fromMini is false. Tapping the programme that is already current only
                // refreshes the panel.
                if (this.currentProgram == null || (radioProgram != null && this.currentProgram != null && !radioProgram.getTitle().equals(this.currentProgram.getTitle()) && !this.fromMini)) {
                    // The selection is kept even when the network check below fails.
                    this.currentProgram = radioProgram;
                    if (!NetworkManager.getInstance().isConnected()) {
                        showMessage(getResources().getString(R.string.network_error_hint));
                    } else {
                        if (AppConfig.getContext() != null) {
                            EventTracker.onEvent(AppConfig.getContext(), "listen_fm");
                        }
                        if (this.currentProgram != null) {
                            this.contentId = this.currentProgram.getContentId();
                            if (!this.contentId.equals(this.lastContentId)) {
                                this.lastContentId = this.contentId;
                            }
                            setPlaying(false);
                            updateNavigation();
                            updateProgramInfo();
                            // The choice is recorded with RadioProgramRecorder before its address
                            // is picked.
                            RadioProgramRecorder.getInstance(getApplicationContext()).record(this.currentProgram);
                            // Content type "6": a live programme plays its play URL. A programme
                            // that is not on air shows a message and clears the address. One that
                            // is on air and not expired plays its replay URL. One that has expired
                            // reloads the list instead of playing.
                            if ("6".equals(RadioPlayerManager.getInstance().getContentType())) {
                                String startTime = this.currentProgram.getStartTime();
                                String endTime = this.currentProgram.getEndTime();
                                RadioUtils.getInstance();
                                boolean canPlay;
                                if (RadioUtils.isLive(startTime, endTime)) {
                                    this.playAddr = this.currentProgram.getPlayUrl();
                                    canPlay = true;
                                } else if (!isOnAir()) {
                                    showMessage(getResources().getString(R.string.radio_fm_no_on_air));
                                    setLoading(false);
                                    this.playAddr = null;
                                    canPlay = false;
                                } else {
                                    RadioUtils.getInstance();
                                    if (!RadioUtils.isExpired(this.currentProgram.getScheduleDate())) {
                                        this.playAddr = this.currentProgram.getReplayUrl();
                                        canPlay = true;
                                    } else {
                                        loadPrograms();
                                        canPlay = false;
                                    }
                                }
                                if (canPlay) {
                                    startPlayback();
                                }
                            } else if ("7".equals(RadioPlayerManager.getInstance().getContentType()) && !StringUtils2.isEmpty(this.currentProgram.getPlayUrl())) {
                                this.playAddr = this.currentProgram.getPlayUrl();
                                setLoading(false);
                                startPlayback();
                            }
                        }
                    }
                } else {
                    // Same programme or fromMini: the loading spinner is hidden only if already
                    // playing, and the panel is brought back in line with the current state.
                    if (this.playing) {
                        setLoading(false);
                    }
                    setPlaying(this.playing);
                    updateNavigation();
                    updateProgramInfo();
                }
                this.fromMini = false;
            } else if (intExtra == RadioPanel.Action.timer.ordinal()) {
                // Only creates the countdown and hooks its callback. setTimerTarget starts it and
                // needs this action to have run first.
                if (this.sleepTimer == null) {
                    this.sleepTimer = new CountdownTimer();
                    this.sleepTimer.setCallback(this.timerListener);
                }
            } else if (intExtra == RadioPanel.Action.favor.ordinal()) {
                // The favourite flag chooses between an add and a remove for contentId, each
                // tracked as "clickFav_submit" or "clickFav_cancel".
                this.favorite = intent.getBooleanExtra("FAVORITE", false);
                if (!NetworkManager.getInstance().isConnected()) {
                    showMessage(getResources().getString(R.string.network_error_hint));
                } else if (this.favorite) {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("clickFav", "clickFav_submit");
                    EventTracker.onEventWithParams(this, "listen_fm_clickFavourite", hashMap, 0);
                    this.dataManager.addFavorite(this.contentId);
                } else {
                    Map<String, String> hashMap2 = new HashMap<>();
                    hashMap2.put("clickFav", "clickFav_cancel");
                    EventTracker.onEventWithParams(this, "listen_fm_clickFavourite", hashMap2, 0);
                    this.dataManager.removeFavorite(this.contentId);
                }
            } else if (intExtra == RadioPanel.Action.close.ordinal() && !this.playing) {
                closeService();
            }
            return super.onStartCommand(intent, i, i2);
        }
        return 0;
    }

    final void togglePlay() {
        // The checks run in order: network, then a current programme, then the playing flag
        // decides between pause and resume.
        if (!NetworkManager.getInstance().isConnected()) {
            showMessage(getResources().getString(R.string.network_error_hint));
        } else if (this.currentProgram == null) {
            showMessage(getResources().getString(R.string.radio_fm_no_program));
        } else if (this.playing) {
            pauseForFocus();
        } else {
            resumePlayback();
        }
    }

    final void pauseForFocus() {
        // An address containing "live" is stopped; any other non-null address is paused with its
        // position saved. A null address does nothing beyond clearing playStarted.
        if (this.playAddr == null || !this.playAddr.contains("live")) {
            if (this.playAddr != null) {
                pausePlayback();
            }
        } else {
            stopPlayback();
        }
        this.playStarted = false;
    }

    final void resumePlayback() {
        // A paused non-live stream (playState 3) restarts the existing player, with the spinner
        // shown only for content type "6". Any other state, and every live address, goes through
        // startPlayback again. If start throws, the exception is printed and playing stays false.
        if (this.playAddr == null || !this.playAddr.contains("live")) {
            if (this.playAddr != null) {
                if (this.playState == 3) {
                    if (this.mediaPlayer != null) {
                        try {
                            if (RadioUtils.getInstance() != null && "6".equals(RadioPlayerManager.getInstance().getContentType())) {
                                setLoading(true);
                            }
                            this.mediaPlayer.start();
                            setPlaying(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    startPlayback();
                }
            }
        } else {
            startPlayback();
        }
        // Text-to-speech is stopped after every resume attempt, whatever the outcome.
        if (TtsController.getInstance() != null) {
            TtsController.getInstance().stop();
        }
    }

    final void playNext() {
        if (!NetworkManager.getInstance().isConnected()) {
            showMessage(getResources().getString(R.string.network_error_hint));
        } else if (this.currentProgram != null) {
            if ("6".equals(RadioPlayerManager.getInstance().getContentType())) {
                // For content type "6", a live current programme has no next step, so the address
                // stays null.
                String playAddr = null;
                String title = this.currentProgram.getTitle();
                String startTime = this.currentProgram.getStartTime();
                String endTime = this.currentProgram.getEndTime();
                RadioUtils.getInstance();
                if (!RadioUtils.isLive(startTime, endTime) && this.programList != null && this.programList.size() > 0) {
                    int i2 = 0;
                    while (true) {
                        if (i2 >= this.programList.size()) {
                            break;
                        } else if (!title.equals(this.programList.get(i2).getTitle()) || i2 > this.programList.size() - 2) {
                            i2++;
                        } else {
                            this.currentProgram = this.programList.get(i2 + 1);
                            RadioUtils.getInstance();
                            if (!RadioUtils.isLive(this.currentProgram.getStartTime(), this.currentProgram.getEndTime())) {
                                playAddr = this.currentProgram.getReplayUrl();
                            } else {
                                playAddr = this.currentProgram.getPlayUrl();
                            }
                            break;
                        }
                    }
                }
                this.playAddr = playAddr;
            } else if ("7".equals(RadioPlayerManager.getInstance().getContentType())) {
                this.playAddr = findNextPlayAddr();
            }
            // Unlike the previous step, a null address leaves both the panel and the player
            // untouched.
            if (this.playAddr != null) {
                setLoading(true);
                setPlaying(false);
                updateNavigation();
                updateProgramInfo();
                startPlayback();
            }
        }
    }

    /**
     * Does nothing when the radio screen is not showing.
     */
    public static void setLoading(boolean z) {
        if (getPanel() != null) {
            getPanel().showLoading(z);
        }
    }

    private static void showMessage(String str) {
        if (getPanel() != null) {
            getPanel().showToast(str);
        }
    }

    private void setPlaying(boolean z) {
        // Both content types update the same play button. Only true marks playStarted. The flag is
        // also passed to AudioEventManager and to every play-state listener.
        this.playing = z;
        if (!(getPanel() == null || RadioUtils.getInstance() == null || !"6".equals(RadioPlayerManager.getInstance().getContentType()))) {
            getPanel().setButtonState(RadioPanel.Action.play, z);
        }
        if (!(getPanel() == null || RadioUtils.getInstance() == null || !"7".equals(RadioPlayerManager.getInstance().getContentType()))) {
            getPanel().setButtonState(RadioPanel.Action.play, z);
        }
        if (z) {
            this.playStarted = true;
        }
        AudioEventManager.getInstance().setPlaying(z);
        notifyPlayStateListeners(z);
    }

    final void updateNavigation() {
        boolean hasNext = false;
        // Content type "6": previous is enabled when the current title is found, scanning from the
        // end, at an index above 0, the entry before it has started, and the current programme is
        // on air. Example: [A,B,C] with current B on air and A started enables previous.
        if (!(this.currentProgram == null || getPanel() == null || !"6".equals(RadioPlayerManager.getInstance().getContentType()))) {
            RadioPanel panel = getPanel();
            RadioPanel.Action pre = RadioPanel.Action.pre;
            String title = this.currentProgram.getTitle();
            boolean hasPrevious = false;
            if (this.programList != null && this.programList.size() > 0) {
                for (int size = this.programList.size() - 1; size >= 0; size--) {
                    RadioProgram radioProgram = this.programList.get(size);
                    if (title != null && title.equals(radioProgram.getTitle()) && size > 0) {
                        RadioProgram radioProgram2 = this.programList.get(size - 1);
                        RadioUtils.getInstance();
                        boolean started = RadioUtils.hasStarted(radioProgram2.getStartTime(), radioProgram2.getEndTime());
                        if (isOnAir() && started) {
                            hasPrevious = true;
                            break;
                        }
                    }
                }
            }
            panel.setButtonState(pre, hasPrevious);
            getPanel().setButtonState(RadioPanel.Action.next, hasNextOnAir());
        }
        // Content type "7": the flag hasNext, set when the current title sits at an index above 0,
        // drives the previous button; hasNextProgram drives next.
        if (!(this.currentProgram == null || getPanel() == null || !"7".equals(RadioPlayerManager.getInstance().getContentType()))) {
            RadioPanel panel3 = getPanel();
            RadioPanel.Action pre2 = RadioPanel.Action.pre;
            if (this.programList != null && this.programList.size() != 0) {
                String title2 = this.currentProgram.getTitle();
                int i = 0;
                while (true) {
                    if (i >= this.programList.size()) {
                        break;
                    } else if (!this.programList.get(i).getTitle().equals(title2) || i <= 0) {
                        i++;
                    } else {
                        hasNext = true;
                        break;
                    }
                }
            }
            panel3.setButtonState(pre2, hasNext);
            getPanel().setButtonState(RadioPanel.Action.next, hasNextProgram());
        }
    }

    final void updateProgramInfo() {
        // Content type "7" shows title and subtitle, "6" only the title; without a panel or
        // current programme nothing changes.
        if (getPanel() != null && this.currentProgram != null) {
            if ("7".equals(RadioPlayerManager.getInstance().getContentType())) {
                getPanel().showProgramInfo(this.currentProgram.getTitle(), this.currentProgram.getSubtitle());
            } else if ("6".equals(RadioPlayerManager.getInstance().getContentType())) {
                getPanel().showProgramTitle(this.currentProgram.getTitle());
            }
        }
    }

    public final void showProgramList(boolean z, int i, RadioProgram radioProgram) {
        // A non-null panel means RadioFMActivity.getInstance() is non-null at this point, so the
        // setBookName call can reach it. Navigation is refreshed only when a programme is current.
        if (getPanel() != null) {
            getPanel().showProgramList(this.programList, z, i, radioProgram);
            RadioFMActivity.getInstance().setBookName(this.bookName);
            if (this.currentProgram != null) {
                updateNavigation();
            }
        }
    }

    /**
     * Only starts a worker thread with the spinner shown; the programmes arrive later through the
     * handler. synchronized serialises the start, not the load, so two calls run two threads.
     */
    public final synchronized void loadPrograms() {
        if (!NetworkManager.getInstance().isConnected()) {
            showMessage(getResources().getString(R.string.network_error_hint));
        } else {
            setLoading(true);
            new Thread(new LoadProgramsRunnable(this)).start();
        }
    }

    public final void playContent(String str, int i) {
        // Switches radioType to "7" and loads page i of the given content with the usual page size
        // of 20.
        this.radioType = "7";
        this.contentId = str;
        this.startPage = i;
        this.pageSize = 20;
        startLoadTask();
    }

    final void startLoadTask() {
        // Each call replaces loadTask without cancelling the previous one. An AsyncTask is started
        // through the instrumentation helper, anything else through its own execute.
        this.loadTask = new ProgramLoadTask(this.handler);
        ProgramLoadTask task = this.loadTask;
        String[] params = new String[0];
        if (!(task instanceof AsyncTask)) {
            task.execute(params);
        } else {
            NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
        }
    }

    final void checkFavorite() {
        // Needs both a data manager and a content id, so it does nothing after release or before
        // first entry.
        if (this.dataManager != null && this.contentId != null) {
            this.dataManager.queryFavorite(this.contentId);
        }
    }

    private boolean isOnAir() {
        // Delegates to RadioUtils.isAvailable for the current programme; without one it returns
        // false.
        if (this.currentProgram != null) {
            RadioUtils.getInstance();
            return RadioUtils.isAvailable(this.currentProgram);
        }
        return false;
    }

    private String findNextPlayAddr() {
        // Moves currentProgram to the entry after the first title match and returns its play URL.
        // Example: [A,B,C] with current A returns B's URL. An empty list, no match, or a match
        // only at the end gives null.
        String str;
        if (this.programList == null || this.programList.isEmpty()) {
            return null;
        }
        try {
            int size = this.programList.size();
            String title = this.currentProgram.getTitle();
            int i = 0;
            while (true) {
                if (i >= size) {
                    str = null;
                    break;
                } else if (!this.programList.get(i).getTitle().equals(title) || i + 1 >= size) {
                    i++;
                } else {
                    this.currentProgram = this.programList.get(i + 1);
                    str = this.currentProgram.getPlayUrl();
                    break;
                }
            }
            return str;
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String findPreviousPlayAddr() {
        String str = null;
        // Reads size and title before its own null check, so callers must supply a non-null
        // programList and currentProgram. The first match at an index above 0 moves currentProgram
        // back one entry and returns its play URL.
        int size = this.programList.size();
        String title = this.currentProgram.getTitle();
        if (this.programList != null && !this.programList.isEmpty()) {
            int i = 0;
            while (true) {
                if (i >= size) {
                    break;
                } else if (!this.programList.get(i).getTitle().equals(title) || i <= 0) {
                    i++;
                } else {
                    this.currentProgram = this.programList.get(i - 1);
                    str = this.currentProgram.getPlayUrl();
                    break;
                }
            }
        }
        return str;
    }

    public final boolean hasNextOnAir() {
        // Needs a current programme. Only the first title match among all but the last entry
        // counts, and the result is whether the following entry has started. A current programme
        // at the end yields false.
        String title = this.currentProgram.getTitle();
        if (this.programList != null && this.programList.size() > 0) {
            for (int i = 0; i < this.programList.size() - 1; i++) {
                RadioProgram radioProgram = this.programList.get(i);
                if (title != null && title.equals(radioProgram.getTitle())) {
                    RadioProgram radioProgram2 = this.programList.get(i + 1);
                    RadioUtils.getInstance();
                    return RadioUtils.hasStarted(radioProgram2.getStartTime(), radioProgram2.getEndTime());
                }
            }
        }
        return false;
    }

    public final boolean hasNextProgram() {
        // True when any entry with the current title has an entry after it; an empty or null list
        // gives false.
        if (this.programList == null || this.programList.size() == 0) {
            return false;
        }
        String title = this.currentProgram.getTitle();
        for (int i = 0; i < this.programList.size(); i++) {
            if (this.programList.get(i).getTitle().equals(title) && i + 1 < this.programList.size()) {
                return true;
            }
        }
        return false;
    }

    private void startPlayback() {
        // The address is copied to a local before the worker thread starts, so a later change to
        // playAddr does not affect this run.
        if (this.playAddr != null) {
            setLoading(true);
            new StringBuilder("mPlayAddr: ").append(this.playAddr);
            String str = this.playAddr;
            new Thread(new PlayUrlRunnable(this, str)).start();
            return;
        }
        showMessage(getResources().getString(R.string.radio_fm_no_on_air));
    }

    final void pausePlayback() {
        // The player is left alone in playState 0 or 5, or without a player. Otherwise the
        // position in milliseconds is stored as text and saved before pausing, and playState
        // becomes 3. Message 6 is sent to the handler in every case.
        if (!(this.playState == 0 || this.playState == 5 || this.mediaPlayer == null)) {
            try {
                if (this.currentProgram != null) {
                    this.currentProgram.setPlayPosition("" + this.mediaPlayer.getCurrentPosition());
                    saveProgress();
                }
                this.mediaPlayer.pause();
                this.playState = 3;
                this.playerControl.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.handler.sendEmptyMessage(6);
    }

    final void stopPlayback() {
        // A stop that throws is only printed, yet playState still becomes 4. Message 6 is sent
        // either way.
        if (!(this.playState == 0 || this.playState == 5)) {
            if (this.mediaPlayer != null) {
                try {
                    this.mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.playState = 4;
        }
        this.handler.sendEmptyMessage(6);
    }

    /**
     * Reports the flag set by setPlaying, not the player's own state.
     */
    public final boolean isPlaying() {
        return this.playing;
    }

    public final boolean isPaused() {
        // True only after pausePlayback has set playState to 3.
        return this.playState == 3;
    }

    final void saveProgress() {
        // Stamps the last play time in milliseconds, then saves the whole programme through the
        // DAO.
        if (this.currentProgram != null) {
            RadioProgramDao dao = RadioProgramDao.getInstance();
            this.currentProgram.setLastPlayTime(Long.valueOf(System.currentTimeMillis()));
            dao.save(this.currentProgram);
        }
    }

    static RadioPanel getPanel() {
        // The panel exists only while RadioFMActivity has a live instance; every UI helper goes
        // through this method and does nothing when it returns null.
        if (RadioFMActivity.getInstance() != null) {
            return RadioFMActivity.getInstance().panel;
        }
        return null;
    }

    public final void cancelProgressUpdate() {
        // Only content type "7" schedules the progress runnable, so only that type removes it.
        if ("7".equals(RadioPlayerManager.getInstance().getContentType()) && this.handler != null && this.progressRunnable != null) {
            this.handler.removeCallbacks(this.progressRunnable);
        }
    }

    public final void release() {
        // The player is released on a worker thread. The data manager, list, time and connectivity
        // receivers, activity, timer and notification follow, then the static instance is cleared
        // and the service stops itself. A second call, as onDestroy makes after closeService,
        // finds these already null and skips them.
        if (this.mediaPlayer != null) {
            new Thread(new ReleasePlayerRunnable(this)).start();
        }
        if (this.dataManager != null) {
            this.dataManager.release();
            this.dataManager = null;
        }
        if (this.programList != null) {
            this.programList.clear();
            this.programList = null;
        }
        if (this.timeReceiverRegistered && this.timeReceiver != null) {
            unregisterReceiver(this.timeReceiver);
            this.timeReceiver = null;
            this.timeReceiverRegistered = false;
        }
        if (this.connectivityReceiver != null) {
            unregisterReceiver(this.connectivityReceiver);
            this.connectivityReceiver = null;
        }
        if (RadioFMActivity.getInstance() != null) {
            RadioFMActivity.getInstance().finish();
            RadioFMActivity.getInstance();
            RadioFMActivity.clearInstance();
        }
        if (this.sleepTimer != null) {
            this.sleepTimer.stop();
        }
        cancelNotification();
        this.sleepTimer = null;
        this.timerTarget = null;
        this.playAddr = null;
        instance = null;
        this.playing = false;
        this.playStarted = false;
        stopSelf();
    }

    public static RadioFMService getInstance() {
        return instance;
    }

    public final boolean isMediaPlaying() {
        // Asks the player directly, unlike isPlaying, which returns the stored flag.
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.isPlaying();
        }
        return false;
    }

    public final MediaPlayer getMediaPlayer() {
        return this.mediaPlayer;
    }

    public final void handleEmptyList() {
        // Acts only on a null or empty list: hides the close button and shows the network error
        // message.
        if (this.programList == null || this.programList.size() <= 0) {
            if (getPanel() != null) {
                getPanel().setButtonVisible(RadioPanel.Action.close, false);
            }
            showMessage(getResources().getString(R.string.network_error_hint));
        }
    }

    public final void closeService() {
        // Message 5 is posted to the handler before release clears the service's state.
        this.handler.sendEmptyMessage(5);
        release();
    }

    static boolean notifyPlayStateListeners(boolean z) {
        // Calls onPlay or onPause on every non-null listener; the result is false whether or not
        // listeners exist.
        List<PlayStateListener> listeners = PlayListenerManager.getInstance().getPlayStateListeners();
        if (listeners != null) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                PlayStateListener listener = listeners.get(i);
                if (listener != null) {
                    if (z) {
                        listener.onPlay();
                    } else {
                        listener.onPause();
                    }
                }
            }
            return false;
        }
        return false;
    }

    public final void setTimerTarget(ReaderAction timerOption, long j) {
        // A different option starts the countdown with j and records the option; the same option a
        // second time cancels it. Example: choosing X starts the timer, and choosing X again calls
        // cancelTimer. Needs sleepTimer from an earlier timer action.
        if (timerOption != this.timerTarget) {
            if (getPanel() != null) {
                getPanel().showTimer(timerOption, j);
            }
            this.sleepTimer.start(j);
            this.timerTarget = timerOption;
            return;
        }
        cancelTimer();
    }

    public final void cancelTimer() {
        // Clears the panel's timer display even when no timer exists.
        if (this.sleepTimer != null) {
            this.sleepTimer.stop();
            this.timerTarget = null;
        }
        if (getPanel() != null) {
            getPanel().showTimer(null, 0L);
        }
    }

    @Override // android.app.Service
    public void onDestroy() {
        // closeService runs first and releases the service. The three receivers left registered
        // and the audio-event listener are removed after super.onDestroy.
        closeService();
        super.onDestroy();
        if (this.notifyReceiver != null) {
            unregisterReceiver(this.notifyReceiver);
            this.notifyReceiver = null;
        }
        if (this.audioFocusReceiver != null) {
            unregisterReceiver(this.audioFocusReceiver);
            this.audioFocusReceiver = null;
        }
        if (this.noisyReceiver != null) {
            unregisterReceiver(this.noisyReceiver);
            this.noisyReceiver = null;
        }
        AudioEventManager.getInstance().setListener(null);
    }

    /**
     * This accessor and those after it take the service as a parameter, so other classes in the
     * package can change its state through them; their return values are fixed constants.
     */
    static boolean clearPausedByFocus(RadioFMService service) {
        service.pausedByFocus = false;
        return false;
    }

    // Moves the current program forward within the program list
    static void moveToNextProgram(RadioFMService service) {
        // Example: [A,B,A,C] with current A sets B at index 0, then C at index 2, so C ends as
        // current.
        String title = service.currentProgram.getTitle();
        if (service.programList != null && service.programList.size() > 0) {
            for (int i = 0; i < service.programList.size(); i++) {
                // The loop never breaks, so with duplicate titles the last qualifying match wins.
                if (title.equals(service.programList.get(i).getTitle()) && i <= service.programList.size() - 2) {
                    service.currentProgram = service.programList.get(i + 1);
                }
            }
        }
    }

    static void updatePlaying(RadioFMService service, boolean z) {
        service.setPlaying(z);
    }

    static void postMessage(String str) {
        showMessage(str);
    }

    static boolean markStopped(RadioFMService service) {
        service.stopped = true;
        return true;
    }

    static int resetStartPage(RadioFMService service) {
        service.startPage = 1;
        return 1;
    }

    static boolean notifyListenersPaused() {
        return notifyPlayStateListeners(false);
    }

    static void requestProgramPage(RadioFMService service) {
        // Requests the page at startPage with pageSize items; after release the null data manager
        // throws, and the exception is only printed.
        try {
            service.dataManager.loadPrograms(service.contentId, service.startPage, service.pageSize);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    static void requestProgramInfo(RadioFMService service) {
        try {
            service.dataManager.loadProgramInfo(service.contentId);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    static void notifyProgramChanged(RadioFMService service) {
        try {
            // An exception from one listener ends the loop, so the listeners after it are not
            // told.
            ArrayList<ProgramChangeListener> listeners = PlayListenerManager.getInstance().getProgramChangeListeners();
            if (listeners != null) {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    ProgramChangeListener listener = listeners.get(i);
                    if (listener != null) {
                        listener.onProgramChanged(service.currentProgram);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void handleAudioFocusAction(RadioFMService service, Intent intent) {
        // Lose-focus marks pausedByFocus only if playing, then pauses. Regain resumes only if that
        // mark is set and nothing plays. Example: a user pauses, then focus is lost and regained;
        // the mark stays false, so playback does not restart.
        String action = intent.getAction();
        if (action.equals("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc")) {
            if (service.playing) {
                service.pausedByFocus = true;
            }
            service.pauseForFocus();
        } else if (action.equals("com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc")) {
            if (service.pausedByFocus && !service.playing) {
                service.resumePlayback();
                service.pausedByFocus = false;
            }
        } else if (action.equals("action_audiofucusnamager_getcom.ophone.reader.ui")) {
            service.pauseForFocus();
        }
    }

    /**
     * A page of programmes arrived (RadioHandler). The first page replaces the list, and its
     * selected programme (RadioDataManager.getSelectedIndex) becomes current and plays; a later
     * page is added to the list shown.
     */
    final void onProgramsLoaded(List<RadioProgram> programs) {
        // After release the list is null and the page is dropped.
        if (this.programList == null) {
            return;
        }
        // A later page counts as the first when no programme is current yet; then it is added to
        // the list without clearing it, and an entry is selected as for a first page.
        boolean firstPage = this.startPage <= 1 || this.currentProgram == null;
        if (this.startPage <= 1) {
            this.programList.clear();
        }
        this.programList.addAll(programs);
        if (this.programList.isEmpty()) {
            setLoading(false);
            handleEmptyList();
            return;
        }
        if (!firstPage) {
            setLoading(false);
            // A later page keeps the current programme and redraws the list with it highlighted;
            // indexOf relies on equals and gives -1 if it is absent.
            showProgramList(true, this.programList.indexOf(this.currentProgram), this.currentProgram);
            return;
        }
        int index = this.dataManager != null ? this.dataManager.getSelectedIndex() : 0;
        // An out-of-range selected index falls back to 0. Example: selected index 25 with 20
        // entries gives the first entry.
        if (index < 0 || index >= this.programList.size()) {
            index = 0;
        }
        this.currentProgram = this.programList.get(index);
        // For content type "6", a programme that is not live plays its replay URL; every other
        // case plays the play URL.
        if ("6".equals(RadioPlayerManager.getInstance().getContentType())
                && !RadioUtils.isLive(this.currentProgram.getStartTime(), this.currentProgram.getEndTime())) {
            this.playAddr = this.currentProgram.getReplayUrl();
        } else {
            this.playAddr = this.currentProgram.getPlayUrl();
        }
        showProgramList(true, index, this.currentProgram);
        setPlaying(false);
        updateProgramInfo();
        checkFavorite();
        notifyProgramChanged(this);
        startPlayback();
    }

    /** Shows the service's state on the screen that came back (RadioServiceSyncTask). */
    final void syncPanel() {
        if (this.programList == null) {
            return;
        }
        // Highlights the current programme's index, or 0 when none is current, and repeats the
        // playing flag to the panel.
        showProgramList(true, this.currentProgram == null ? 0 : this.programList.indexOf(this.currentProgram), this.currentProgram);
        setPlaying(this.playing);
        updateProgramInfo();
        if (this.playing && "7".equals(RadioPlayerManager.getInstance().getContentType())) {
            // Removing before posting keeps a single progress runnable queued when the screen
            // returns more than once.
            this.handler.removeCallbacks(this.progressRunnable);
            this.handler.post(this.progressRunnable);
        }
    }

    /** The radio screen goes to the background: the progress shown on it stops updating. */
    public final void onActivityPause() {
        cancelProgressUpdate();
    }

    /**
     * The radio screen closes and the radio goes on playing in the service; where it plays is
     * stored, as when it pauses.
     */
    public final void playInBackground() {
        cancelProgressUpdate();
        try {
            // The position is stored only while the player is actually playing; an
            // IllegalStateException from the player is printed and the notification is still
            // shown.
            if (this.currentProgram != null && isMediaPlaying()) {
                this.currentProgram.setPlayPosition("" + this.mediaPlayer.getCurrentPosition());
                saveProgress();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        showNotification();
    }

    /**
     * Shows the radio's notification (RadioNotificationView: the programme, play and next; a tap
     * opens the radio screen again) once the radio goes on without its screen; it stays until the
     * radio closes.
     */
    final void showNotification() {
        if (this.currentProgram == null) {
            return;
        }
        // The custom view is built once. Its play icon shows pause while the playing flag is set
        // and play otherwise.
        if (this.notificationView == null) {
            this.notificationView = new RadioNotificationView(this);
        }
        this.notificationView.updateNotification(this.currentProgram);
        this.notificationView.setImageViewResource(com.renvilia.reader.ui.R.id.status_bar_play, this.playing
                ? com.renvilia.reader.ui.R.drawable.listenbook_pause_notification : com.renvilia.reader.ui.R.drawable.listenbook_play_notification);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On API 26 and above the channel is created on every call; creating an existing channel
        // again changes nothing.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    getString(R.string.radio_fm_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // The intent carries the station's extras with FromMini set to true, the same extras
        // onStartCommand reads on first entry.
        Intent intent = new Intent(this, RadioFMActivity.class);
        intent.putExtra("CONTENT_ID_TAG", this.contentId);
        intent.putExtra("BOOKNAME_TAG", this.bookName);
        intent.putExtra("BIG_LOGO_TAG", this.bigLogo);
        intent.putExtra("FromMini", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NOTIFICATION_ID doubles as the request code, and FLAG_UPDATE_CURRENT replaces the extras
        // of an earlier pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setOngoing keeps the notification from being swiped away; it leaves only through
        // cancelNotification.
        this.notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
                .setSmallIcon(com.renvilia.reader.ui.R.drawable.status_bar_icon)
                .setContentTitle(this.currentProgram.getName())
                .setContentText(this.currentProgram.getTitle())
                .setContent(this.notificationView)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
        refreshNotification();
    }

    /** Posts the notification again after its views changed; nothing while it is not shown. */
    final void refreshNotification() {
        if (this.notification != null) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, this.notification);
        }
    }

    private void cancelNotification() {
        // Both fields are set to null, so the next showNotification builds a fresh view and
        // notification.
        if (this.notificationView != null) {
            this.notificationView.unregisterListeners();
            this.notificationView = null;
        }
        if (this.notification != null) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
            this.notification = null;
        }
    }

    /** Stops the radio, so that another audio source can play. */
    public final void stopPlay() {
        // Unlike pauseForFocus, this leaves playing and playStarted unchanged; only playState and
        // the handler message change.
        stopPlayback();
    }
}
