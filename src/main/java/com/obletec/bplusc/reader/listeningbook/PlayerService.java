/*
 * Runs listening-book playback as a started Android service. onCreate builds its playback engine
 * and countdown timer and publishes them in the shared ListeningBookManager and
 * ListeningBookController singletons. It also registers receivers for headset, audio-focus and
 * notification actions, opens a media session and holds a Wi-Fi lock. Commands arrive as intent
 * actions in onStart, as broadcasts and as session callbacks, and end up as engine calls such as
 * play2, pause2, start3 and resume. Chapter fields copied by updateChapterInfo feed the ongoing
 * notification built in showNotification and the previous/next chapter switches. onDestroy
 * releases the players, receivers, bitmaps and lock, and clears the static instance.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import java.lang.reflect.Method;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.reader.ProductChargeActivity;
import com.obletec.bplusc.reader.listeningbook.tone.ToneController;
import com.obletec.bplusc.reader.mag.AudioControlBar;
import com.obletec.bplusc.sunshinepay.SunShineInitTask;
import com.obletec.common.audiofocus.AudioFocusManager;
import com.obletec.common.audiofocus.LostFocusListener;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.common.model.reader.StreamAudition;
import com.obletec.listenbook.BookInfo;
import com.obletec.listenbook.CountdownTimer;
import com.obletec.listenbook.ListenBookReporter;
import com.obletec.listenbook.ListenCallback;
import com.obletec.listenbook.ListeningBookConfig;
import com.obletec.listenbook.MediaControllerHolder;
import com.obletec.listenbook.PlaybackController;
import com.obletec.listenbook.PlayInfo;
import com.obletec.listenbook.PlayerControls;
import com.obletec.listenbook.ReadDurationTracker;
import com.obletec.listenbook.model.AuditionTrack;
import com.obletec.reader.tts.TtsPlayer;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.PlayerCache;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.graphics.BitmapUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.ObletecApplication;
import com.renvilia.reader.ui.R;

/**
 * NewApi lint is silenced for the whole class; the code guards some calls itself with
 * Build.VERSION.SDK_INT checks, such as the notification priority on 16 and up and the collapse
 * method name.
 */
@SuppressLint("NewApi")
@NBSInstrumented
public class PlayerService extends Service {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this object, so
	 * getInstance returns null before the service is created and after it is destroyed.
	 */
	private static PlayerService instance;

	NotificationManager notificationManager;
	private Notification notification;
	NotificationCompat.Builder notificationBuilder;
	RemoteViews remoteViews;
	/**
	 * Set to true only by pause() when it really paused the engine. resume() plays only while it
	 * is true and then clears it, so a resume with no earlier pause from this class does nothing.
	 */
	boolean wasPlaying = false;
	/**
	 * Copied from the chapter by updateChapterInfo. It keeps the notification's next button
	 * enabled, and lets switchToNextChapter go on, when the chapter has no next chapter id.
	 */
	boolean hasAudition;
	/**
	 * Set when the focus-lose broadcast paused playback. The focus-gain broadcast restarts
	 * playback only while it is set, so a pause made by the user is not undone by regaining focus.
	 */
	boolean lostFocus = false;
	/**
	 * False by default; sendStateBroadcast sends nothing until it is true.
	 */
	boolean broadcastEnabled;

	private ListenCallback listener;

	private Bitmap albumArt = null;
	private Bitmap scaledAlbumArt = null;

	/**
	 * These four callback objects are built at field initialisation with this service, so they
	 * exist before onCreate registers them. onDestroy drops them.
	 */
	private LostFocusListener stateListener = new AudioFocusListener(this);

	private ListenBookReporter audioStateListener = new PlayerServiceCallback(this);

	private PlaybackController clockListener = new PlayerServiceListener(this);

	private PlayerControls chapterCompleteListener = new PlayerCallbackDispatcher(
			this);

	/**
	 * Despite its name, this holds a CountdownTimer. onCreate publishes it as the manager's
	 * playback info, and the changeclock action starts it with a time taken from the intent
	 * extras.
	 */
	private CountdownTimer mediaPlayer;

	/**
	 * Registered in onCreate for the focus lose/get action strings and removed by
	 * unregisterControlReceiver.
	 */
	private BroadcastReceiver audioFocusReceiver;
	private BroadcastReceiver headsetReceiver;
	/**
	 * Registered in onCreate for the notification, completion, error, screen-off and headset-hook
	 * actions; onDestroy unregisters it directly.
	 */
	private BroadcastReceiver controlReceiver = new NotificationActionReceiver(this);
	private MediaSessionCompat mediaSession;
	
	/**
	 * Session transport controls map onto this service. Play and pause go through resume() and
	 * pause(), next calls start3 and previous calls resume on the engine. The session takes
	 * MediaSessionCallback instead (onCreate), whose play also starts a chapter newly set.
	 */
	private MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {

		@Override
		public void onPlay() {
			super.onPlay();
			resume();
		}

		@Override
		public void onPause() {
			super.onPause();
			pause();
		}

		// Stop, fast-forward, rewind, seek and rating only defer to the base class and do not
		// change playback.
		@Override
		public void onStop() {
			super.onStop();
		}

		@Override
		public void onSkipToNext() {
			super.onSkipToNext();
			// playbackController is null once onDestroy has run, so the check keeps a late
			// callback from throwing.
			if (playbackController != null) {
				playbackController.start3();
			}
		}

		@Override
		public void onSkipToPrevious() {
			super.onSkipToPrevious();
			if (playbackController != null) {
				playbackController.resume();
			}
		}

		@Override
		public void onFastForward() {
			super.onFastForward();
		}

		@Override
		public void onRewind() {
			super.onRewind();
		}

		@Override
		public void onSeekTo(long pos) {
			super.onSeekTo(pos);

		}

		@Override
		public void onSetRating(RatingCompat rating) {
			super.onSetRating(rating);
		}
	};

	/**
	 * Acquired in onCreate in full Wi-Fi mode and released in onDestroy only if held, so streaming
	 * keeps the radio up for the whole life of the service.
	 */
	private WifiManager.WifiLock wifiLock;

	/**
	 * coverUrl comes from the chapter; showNotification resolves it to coverPath through
	 * getImagePath. A coverPath of "false" selects the default album art instead of decoding a
	 * file.
	 */
	String coverUrl = null;
	String coverPath = null;
	private static final String LISTEN_BOOK_LOCK_NAME = "listen_book_lock";

	/**
	 * This service's own engine, created in onCreate and published as
	 * ListeningBookManager.controller. getController() reads the manager's field, which onDestroy
	 * clears.
	 */
	PlayerEngine playbackController;
	/**
	 * These are the manager's track, progress and buffer listeners. The stop and stopService
	 * actions call play() on each non-null one before the service stops.
	 */
	PlayerControls bookListener;
	PlayerControls chapterListener;

	PlayerControls trackListener;
	/**
	 * The manager's sleep clock, refetched by the startclock action.
	 */
	PlaybackController timer;

	/**
	 * Returning null means the service can only be started, never bound; callers reach it through
	 * intents or the static instance.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Parsed from the Build.VERSION.SDK string and left at 0 if parsing fails. Because
	 * showNotification hides the buttons when this is 11 or less, a failed parse gives a
	 * button-less notification.
	 */
	int sdkVersion;

	String contentId;
	/**
	 * Filled with the next chapter id by updateChapterInfo. Both null and the literal text "null"
	 * mean there is no next chapter.
	 */
	String chargeId;
	/**
	 * Filled with the previous chapter id; the same null or "null" rule applies.
	 */
	String productId;
	String bookName;
	String chapterName;
	Context context;

	/**
	 * Pricing data passed to the purchase screen and used for auditions;
	 * openPurchaseForCurrentChapter fills it from the controller when it is missing.
	 */
	ContentProductInfo productInfo = null;

	public static PlayerService getInstance() {
		return instance;
	}

	/**
	 * context and instance are set first, so objects that call back through getInstance during the
	 * setup below find the service. The engine exists before it is handed to the manager, and the
	 * manager's listeners are read after the engine and timer are published.
	 */
	@Override
	public void onCreate() {
		context = this;
		instance = this;
		String version;
		try {
			// 取出版本号
			version = Build.VERSION.SDK;

			// A parse failure is only printed, and sdkVersion stays 0.
			try {
				sdkVersion = Integer.parseInt(version);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		IntentFilter headsetFilter = new IntentFilter();
		headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		headsetFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
		// The null check keeps the headset receiver from being registered twice.
		if (headsetReceiver == null) {
			headsetReceiver = new HeadsetReceiver();
			registerReceiver(headsetReceiver, headsetFilter);
		}

		// Both singletons get a context before the listener is attached to the controller.
		ListeningBookManager.getInstance().setContext(AppConfig.getAppContext());
		ListeningBookController.getInstance().setContext(ObletecApplication.getInstance());

		ListeningBookController.getInstance().setListener(audioStateListener);
		playbackController = new PlayerEngineImpl();
		mediaPlayer = new CountdownTimer();
		// One receiver handles two pairs of lose/get focus actions; handleAudioFocusIntent reacts
		// to three of the four.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc");
		intentFilter
				.addAction("com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc");

		intentFilter.addAction("action_audiofucusmanager_lostcom.ophone.reader.ui");
		intentFilter.addAction("action_audiofucusnamager_getcom.ophone.reader.ui");
		audioFocusReceiver = new ServiceBroadcastReceiver(this);
		registerReceiver(audioFocusReceiver, intentFilter);
		AudioFocusManager.getInstance().setSecondaryListener(stateListener);
		// The engine reports to chapterCompleteListener, and the timer reports to clockListener.
		playbackController.setListener(chapterCompleteListener);
		mediaPlayer.setCallback(clockListener);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// The timer and engine are published so that other screens drive these same objects
		// through the manager.
		ListeningBookManager.getInstance().setPlaybackInfo(mediaPlayer);
		ListeningBookManager.getInstance().controller = playbackController;
		bookListener = ListeningBookManager.getInstance().getTrackListener();
		chapterListener = ListeningBookManager.getInstance()
				.getProgressListener();
		trackListener = ListeningBookManager.getInstance().getBufferListener();

		timer = ListeningBookManager.getInstance().getSleepClock();
		trackListener = ListeningBookManager.getInstance().getBufferListener();
		AudioFocusManager.getInstance().setSecondaryListener(stateListener);

		// A single receiver handles notification buttons, completion of chapters, auditions and
		// end tones, errors, screen-off and headset-hook commands.
		IntentFilter controlFilter = new IntentFilter();
		controlFilter.addAction("action_notifaction_play_b+ccom.ophone.reader.ui");
		controlFilter.addAction("action_notifaction_next_b+ccom.ophone.reader.ui");
		controlFilter.addAction("action_notifaction_delete_b+ccom.ophone.reader.ui");
		controlFilter.addAction("action_notifaction_pre_b+ccom.ophone.reader.ui");
		controlFilter
				.addAction("com.renvilia.reader.ui.listeningbook.servicepalyedcomplete");
		controlFilter.addAction("action_notifaction_b+ccom.ophone.reader.ui");
		controlFilter
				.addAction("com.renvilia.reader.ui.linsteningbook.finishliteningself");
		controlFilter
				.addAction("com.renvilia.reader.ui.listeningbook.EXCEPTION");
		controlFilter
				.addAction("com.renvilia.reader.ui.listeningbook.palyedcomplete");
		controlFilter
				.addAction("com.renvilia.reader.ui.listeningbook.beginplay");
		controlFilter
				.addAction("com.renvilia.reader.ui.listeningbook.playerstopseek");
		controlFilter
				.addAction("com.renvilia.reader.ui.listeningbook.palyedcomplete");
		controlFilter
				.addAction("com.renvilia.reader.ui.listeningbook.lockscreen");
		controlFilter
				.addAction("com.renvilia.reader.ui.listeningbook.networkerror");
		controlFilter.addAction(Intent.ACTION_SCREEN_OFF);
		controlFilter
				.addAction("action_service_audition_played_completecom.ophone.reader.ui");
		controlFilter
				.addAction("action_service_end_tone_play_endcom.ophone.reader.ui");
		controlFilter
				.addAction("action_listen_book_headset_hook_play_pausecom.ophone.reader.ui");
		controlFilter
				.addAction("action_listen_book_headset_hook_playcom.ophone.reader.ui");
		controlFilter
				.addAction("action_listen_book_headset_hook_pausecom.ophone.reader.ui");
		registerReceiver(controlReceiver, controlFilter);

		// The media-button component given to the session is EmptyReceiver, which ignores what it
		// receives. The session token is published through MediaControllerHolder, and onDestroy
		// resets that holder.
		mediaSession = new MediaSessionCompat(ObletecApplication
				.getInstance().getApplicationContext(), "PlayerService",
				new ComponentName(
						ObletecApplication.getInstance()
								.getApplicationContext().getPackageName(),
						EmptyReceiver.class.getName()), null);
		MediaControllerHolder.getInstance().setSessionToken(
				mediaSession.getSessionToken());

		// the package's session callback: its play starts the engine on the track that the
		// listening controller has just set (a chapter that the notification, the mini player or
		// the end of the one before moves to), where this class's own resumed only its own pause
		mediaSession.setCallback(new MediaSessionCallback(this));

		// The session must be active to receive transport controls.
		mediaSession.setActive(true);
		Context mContext = getApplicationContext();

		AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		ComponentName cn = new ComponentName(mContext.getPackageName(),
				ListeningBookMediaButtonReceiver.class.getName());
		// Media buttons also reach ListeningBookMediaButtonReceiver through the older AudioManager
		// registration; onDestroy removes it with an identical ComponentName.
		audioManager.registerMediaButtonEventReceiver(cn);

		WifiManager wifiManager = (WifiManager) ObletecApplication.getInstance()
				.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL,
				LISTEN_BOOK_LOCK_NAME);
		// The lock stays held until onDestroy.
		wifiLock.acquire();

	}

	/**
	 * On becoming-noisy or headset unplug it pauses the current track, but only while it is
	 * playing and only if requestFocus returns true.
	 */
	private final class HeadsetReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if ("android.media.AUDIO_BECOMING_NOISY".equalsIgnoreCase(intent
					.getAction())) {
				// Pause the playback
				if (getController().getCurrentTrack() != null
						&& getController().isPlaying()) {
					// 暂停播放

					if (AudioFocusManager.getInstance().requestFocus()) {
						// pause2 does not set wasPlaying, so resume() will not restart playback
						// after the headset is pulled out.
						getController().pause2();
						// The play icon replaces pause, and the notification is rebuilt and posted
						// again under the same id.
						if (remoteViews != null) {
							remoteViews
									.setImageViewResource(
											R.id.status_bar_play,
											R.drawable.listenbook_play_notification);
							if (notificationBuilder != null) {
								notificationBuilder.setContent(remoteViews);
								startNotification();
								refreshNotification();
							}
						}
					}

				}
			} else if (Intent.ACTION_HEADSET_PLUG.equalsIgnoreCase(intent
					.getAction())) {
				if (getController().getCurrentTrack() != null) {
					// 通过一个state变量来判断当前是插入还是拔出状态，一般0代表拔出，1代表插入
					int state = intent.getIntExtra("state", -1);
					// The extra defaults to -1 when missing; only 0 pauses, and -1 or 1 do
					// nothing.
					switch (state) {
					case -1:
						// 未知状态
						break;
					case 0:
						// 拔出
						if (getController().isPlaying()) {
							if (AudioFocusManager.getInstance().requestFocus()) {
								getController().pause2();
							}
						}

						break;
					case 1:
						// 插上
						break;
					}
				}

			}
		}
	}

	/**
	 * Needs notificationBuilder to be set. It uses id 60, the same id that refreshNotification
	 * posts and that onDestroy and stopPlayback cancel, so every update replaces a single
	 * notification.
	 */
	final void startNotification() {
		notification = notificationBuilder.build();
		startForeground(60, notification);
	}

	/**
	 * Each start command is dispatched by its action. Callers must set an action, since the code
	 * calls equals on the action itself.
	 */
	@Override
	@SuppressWarnings({ "deprecation" })
	public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			String action = intent.getAction();
			if (action.equals("changeclock")) {
				Bundle bundle = intent.getExtras();
				long clock = bundle.getLong("time_clock");
				mediaPlayer.start(clock);
			} else if (action.equals("start")) {
				ListeningBookController.getInstance().setListener(audioStateListener);
				chapterCompleteListener.setDuration(1);
			} else if (action.equals("startclock")) {
				timer = ListeningBookManager.getInstance().getSleepClock();
				mediaPlayer.setCallback(clockListener);
			} else if (action.equals("stop")) {
				// stopSelfResult stops the service only if startId is the most recent start;
				// stopService below stops it unconditionally.
				if (bookListener != null) {
					bookListener.play();
				}
				if (chapterListener != null) {
					chapterListener.play();
				}
				if (trackListener != null) {
					trackListener.play();
				}
				stopSelfResult(startId);
			} else if (action.equals("bind_listener")) {
				bookListener = ListeningBookManager.getInstance()
						.getTrackListener();
				chapterListener = ListeningBookManager.getInstance()
						.getProgressListener();
				trackListener = ListeningBookManager.getInstance()
						.getBufferListener();
			} else if ("stopService".equals(action)) {
				if (bookListener != null) {
					bookListener.play();
				}
				if (chapterListener != null) {
					chapterListener.play();
				}
				if (trackListener != null) {
					trackListener.play();
				}
				stopSelf();
			} else {

				// Compared by reference: the engine takes over the offline and online players of
				// the manager's controller, so both play through the same player objects.
				if (playbackController.getOfflinePlayer() != ListeningBookManager
						.getInstance().getController().getOfflinePlayer()) {
					playbackController.setOfflinePlayer(ListeningBookManager
							.getInstance().getController().getOfflinePlayer());
				}

				if (playbackController.getOnlinePlayer() != ListeningBookManager
						.getInstance().getController().getOnlinePlayer()) {
					playbackController.setOnlinePlayer(ListeningBookManager
							.getInstance().getController().getOnlinePlayer());
				}

				if (action.equals("play")) {
					// The engine is published again if the manager's controller was cleared.
					if (ListeningBookManager.getInstance().controller == null) {
						ListeningBookManager.getInstance().controller = playbackController;
					}
					// An explicit play drops any resume left pending by pause() or by a focus
					// loss.
					wasPlaying = false;
					lostFocus = false;
					playbackController.play2();
				} else if (action.equals("next")) {
					// Next maps to start3 and prev to resume on the engine, the same mapping as
					// the session callback.
					playbackController.start3();
				} else if (action.equals("prev")) {
					playbackController.resume();
				}
			}
		}
	}

	/**
	 * Opens ProductChargeActivity with book and chapter extras from bo and the current
	 * productInfo; nothing happens when bo is null. FLAG_ACTIVITY_NEW_TASK is needed because the
	 * activity is started from a service context.
	 */
	void openPurchase(BookInfo bo) {
		if (bo != null) {
			SunShineInitTask.start(context);
			if (ListeningBookController.getInstance().isResponseReceived()) {
				ListeningBookController.getInstance().setPlaying(true);
			}
			Intent intent = new Intent(context, ProductChargeActivity.class);
			ListeningBookController.getInstance().setPreloading(false);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("CONTENT_ID_TAG", bo.getBookId());
			intent.putExtra("CHAPTER_ID_TAG", bo.getChapterId());
			intent.putExtra("CONTENT_TYPE_TAG", "5");
			intent.putExtra("REQUEST_TAG", 14);
			intent.putExtra("BOOKNAME_TAG", bo.getBookName());
			intent.putExtra("CHAPTER_FETCHREMAINING_TAG", 0);
			intent.putExtra("PAGE_ID_TAG", bo.getBookStatus());
			intent.putExtra("BLOCK_ID_TAG", bo.getBookTags());
			intent.putExtra("CATALOG_ID_TAG", "5");
			intent.putExtra("CONTENT_PRODUCT_INFO", productInfo);
			if (productInfo != null) {
				intent.putExtra("CHARGEMODE", productInfo.chargeMode);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * openPurchase does nothing when currentChapter is null.
	 */
	void openPurchaseForCurrentChapter() {
		if (productInfo == null) {
			productInfo = ListeningBookController.getInstance().getProductInfo();
		}
		openPurchase(currentChapter);
	}

	// Plays the audition part of the chapter when the product offers one, otherwise opens the purchase page
	void playAuditionOrPurchase(BookInfo bookInfo) {
		if (productInfo != null && productInfo.hasAuditionResource()) {
			if (productInfo != null) {
				StreamAudition auditionStream = productInfo.getAuditionStream();
				if (auditionStream != null) {
					if (currentChapter != null) {
						currentChapter.setAudition(true);
						try {
							// The full size is the audition size scaled by duration /
							// auditionDuration. For example, size 600000, duration 1800 and
							// audition 300 give a ratio of 6.0 and a total of 3600000. An audition
							// duration of 0 makes the float ratio infinite, and the cast then
							// yields Long.MAX_VALUE. Any non-numeric field throws
							// NumberFormatException; this is caught, which leaves the chapter
							// marked as an audition but without a new play record.
							long size = Long.parseLong(auditionStream.getSize());
							long duration = Long.parseLong(auditionStream.getDuration());
							long auditionDuration = Long.parseLong(auditionStream
									.getAuditionReduration());
							long totalSize = (long) (Long.parseLong(auditionStream.getSize())
									* ((float) duration / auditionDuration));
							AuditionTrack auditionInfo = new AuditionTrack(
									auditionStream.getCodeRate(), auditionStream.getUrl(),
									size, duration, auditionDuration, totalSize);
							currentChapter.setPlayRecord(auditionInfo);
							currentChapter.setChapter(productInfo.chapter);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					// playAudition runs even when the chapter is null or the parsing failed.
					ListeningBookController.getInstance().playAudition(currentChapter);
				}
			}
		} else {
			openPurchase(bookInfo);
		}
	}

	/**
	 * Returns whatever setPrimaryPaused returns for the flag.
	 */
	static boolean checkAudioFocus(boolean flag) {
		return AudioFocusManager.getInstance().setPrimaryPaused(flag);
	}

	void showDefaultAlbumArt() {
		setDefaultAlbumArt(R.drawable.icon);
	}

	/**
	 * showNotification, the chapter switches and playCurrent read these fields, so this must run
	 * first. The chapter must not be null.
	 */
	void updateChapterInfo(BookInfo chapter) {
		currentChapter = chapter;
		contentId = chapter.getBookId();
		bookName = chapter.getBookName();
		coverUrl = chapter.getCoverUrl();
		// the next and previous chapters, as the listening controller sets them on the track
		chargeId = chapter.getNextChapterId();
		productId = chapter.getPrevChapterId();
		chapterName = chapter.getChapterTitle();
		author = chapter.getBookAuthor();
		hasAudition = chapter.hasAudition();
	}

	/**
	 * Needs currentChapter to be set. The chapter-info action also carries the book and chapter
	 * names, and chapters that have an audition add whether this play is the audition.
	 */
	void sendStateBroadcast(String action) {
		if (broadcastEnabled) {
			Intent intent = new Intent(action);
			if ("com.renvilia.reader.ui.listeningbook.chapterinfo".equals(action)) {
				intent.putExtra("BOOKNAME_TAG", currentChapter.getBookName());
				intent.putExtra("CHAPTER_NAME_TAG", currentChapter.getChapterTitle());
			}
			if (currentChapter.hasAudition()) {
				intent.putExtra("HAS_AUDITION_TAG", currentChapter.isAudition());
			}
			sendBroadcast(intent);
		}
	}

	/**
	 * The content intent opens ListeningBookActivity with the current track's extras. Its request
	 * code is the app_name resource id, and FLAG_UPDATE_CURRENT replaces the extras of an existing
	 * matching PendingIntent. RemoteViews are created once and then updated on each call.
	 */
	void showNotification(BookInfo chapter) {
		if (chapter != null) {
			notificationTitle = bookName + "-" + chapterName;
			Intent intent = new Intent(this, ListeningBookActivity.class);
			if (getController().getCurrentTrack() != null) {
				intent.putExtra("CONTENT_ID_TAG", getController().getCurrentTrack().getBookId());
				intent.putExtra("CHAPTER_ID_TAG", getController().getCurrentTrack().getChapterId());
				intent.putExtra("CHAPTER_NAME_TAG", getController().getCurrentTrack().getChapterTitle());
				intent.putExtra("CHAPTER_NUM_TAG", 0);
				intent.putExtra("BOOKNAME_TAG", getController().getCurrentTrack().getBookName());
				intent.putExtra("BIG_LOGO_TAG", getController().getCurrentTrack().getCoverUrl());
				intent.putExtra("RECENTLYREAD_FLAG", true);
				intent.putExtra("PAGE_ID_TAG", getController().getCurrentTrack().getBookStatus());
				intent.putExtra("BLOCK_ID_TAG", getController().getCurrentTrack().getBookTags());
				intent.putExtra("LISTENI_NOTIFACATION", true);
			}
			PendingIntent contentIntent = PendingIntent.getActivity(this,
					com.obletec.meb.R.string.app_name, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationBuilder = new NotificationCompat.Builder(this);
			if (Build.VERSION.SDK_INT >= 16) {
				notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
			}
			notificationBuilder.setOngoing(true);
			notificationBuilder.setAutoCancel(false);
			notificationBuilder.setWhen(System.currentTimeMillis());
			notificationBuilder.setContentText(notificationTitle);
			notificationBuilder.setContentTitle(notificationTitle);
			notificationBuilder.setSmallIcon(R.drawable.status_bar_icon);
			notificationBuilder.setContentIntent(contentIntent);
			if (remoteViews != null) {
				notificationBuilder.setContent(remoteViews);
			}
			// On the first call this makes the service foreground before the custom view exists;
			// it is posted again at the end with the finished view.
			startNotification();
			// Both use request code 0 but different actions, so they stay distinct PendingIntents.
			playPendingIntent = PendingIntent.getBroadcast(this, 0,
					new Intent("action_notifaction_play_b+ccom.ophone.reader.ui"), 0);
			nextPendingIntent = PendingIntent.getBroadcast(this, 0,
					new Intent("action_notifaction_next_b+ccom.ophone.reader.ui"), 0);
			if (remoteViews == null) {
				remoteViews = new RemoteViews(context.getPackageName(), R.layout.status_bar);
				setDefaultAlbumArt(R.drawable.cmcc_mainmenu_mobilereader);
				remoteViews.setTextViewText(R.id.status_bar_track_name, notificationTitle);
				remoteViews.setTextViewText(R.id.status_bar_artist_name, "");
				remoteViews.setImageViewResource(R.id.status_bar_next,
						R.drawable.listenbook_next_notification);
				remoteViews.setImageViewResource(R.id.status_bar_play,
						R.drawable.listenbook_pause_notification);
				remoteViews.setImageViewResource(R.id.status_bar_delete,
						R.drawable.listening_notification_delete);
				// Levels of 11 or less, including a failed parse that left 0, hide all three
				// buttons.
				if (sdkVersion <= 11) {
					remoteViews.setViewVisibility(R.id.status_bar_next, View.GONE);
					remoteViews.setViewVisibility(R.id.status_bar_play, View.GONE);
					remoteViews.setViewVisibility(R.id.status_bar_delete, View.GONE);
				}
				if (notificationBuilder != null) {
					notificationBuilder.setContent(remoteViews);
				}
			}
			// Shows the pause icon while the engine plays and the play icon otherwise.
			remoteViews.setImageViewResource(R.id.status_bar_play,
					getController().isPlaying() ? R.drawable.listenbook_pause_notification
							: R.drawable.listenbook_play_notification);
			remoteViews.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);
			remoteViews.setTextViewText(R.id.status_bar_artist_name, author);
			remoteViews.setTextViewText(R.id.status_bar_track_name, bookName + "-" + chapterName);
			remoteViews.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent);
			remoteViews.setImageViewResource(R.id.status_bar_next,
					R.drawable.listenbook_next_notification);
			remoteViews.setOnClickPendingIntent(R.id.status_bar_delete,
					PendingIntent.getBroadcast(this, 0,
							new Intent("action_notifaction_delete_b+ccom.ophone.reader.ui"), 0));
			remoteViews.setImageViewResource(R.id.status_bar_delete,
					R.drawable.listening_notification_delete);
			coverPath = ListeningBookController.getInstance().getImagePath(coverUrl);
			// With no next chapter id (null or "null"), next keeps its normal icon only if the
			// chapter has an audition; otherwise it shows the disabled icon.
			if (chargeId == null || chargeId.equalsIgnoreCase("null")) {
				if (hasAudition) {
					remoteViews.setImageViewResource(R.id.status_bar_next,
							R.drawable.listenbook_next_notification);
				} else {
					remoteViews.setImageViewResource(R.id.status_bar_next,
							R.drawable.listening_notifacation_next_disabled);
				}
			}
			// For chapters without an audition, this overrides the state-based icon above and
			// always shows pause.
			if (!hasAudition) {
				remoteViews.setImageViewResource(R.id.status_bar_play,
						R.drawable.listenbook_pause_notification);
			}
			// Any path other than "false" is decoded; loadAlbumArt falls back to the icon when
			// decoding fails.
			if (!"false".equalsIgnoreCase(coverPath)) {
				loadAlbumArt(coverPath);
			} else {
				setDefaultAlbumArt(R.drawable.icon);
			}
			notificationBuilder.setContent(remoteViews);
			startNotification();
			refreshNotification();
		}
	}

	/**
	 * Stops text-to-speech and the audio bar player, so the book is the only audio playing.
	 */
	static void stopOtherPlayers() {
		if (TtsPlayer.getInstance() != null) {
			TtsPlayer.getInstance().stop();
		}
		if (AudioControlBar.getInstance() != null) {
			AudioControlBar.getInstance().stopPlayback();
		}
	}

	/**
	 * Compared by reference: it adopts the manager's current track whenever the two differ.
	 */
	void syncCurrentChapter() {
		if (ListeningBookManager.getInstance().getController().getCurrentTrack() != currentChapter) {
			currentChapter = ListeningBookManager.getInstance().getController().getCurrentTrack();
		}
	}

	void trackDeleteClick() {
		PerformanceTracker.trackEvent(context, "listening_notification_delete_button");
	}

	/**
	 * The status bar is collapsed because this is reached from the notification. It switches only
	 * once the controller has its response and a previous chapter id exists, and a play state of 0
	 * starts that chapter from its beginning.
	 */
	void switchToPreviousChapter() {
		collapseStatusBar(context);
		ListeningBookController.getInstance().setInitialLoad(false);
		if (ListeningBookController.getInstance().isResponseReceived() && productId != null
				&& !productId.equalsIgnoreCase("null")) {
			ListeningBookController.getInstance().resetPlayback();
			currentChapter.setPlayState(0);
			ListeningBookController.getInstance().loadChapter(currentChapter, productId);
		}
	}

	// Continues from the downloaded chapter after the audition, otherwise plays the end tone
	void handleAuditionComplete() {
		if (currentChapter != null) {
			DownloadItem record = BookDatabaseManager.getInstance().getBookByKey(
					currentChapter.getBookId(), currentChapter.getChapterId());
			if (record != null && !TextUtils.isEmpty(record.filePath)) {
				AuditionTrack auditionInfo = currentChapter.getPlayRecord();
				// The audition duration is scaled by 1000 into the start position, for example 300
				// becomes 300000; with no play record the position is 0.
				int position = auditionInfo != null ? (int) (auditionInfo
						.getAuditionDuration() * 1000L) : 0;
				currentChapter.setPlayState(position);
				ListeningBookController.getInstance().loadChapter(currentChapter,
						currentChapter.getChapterId());
				return;
			}
		}
		// The ToneController is created on first use, reused afterwards and released in onDestroy.
		ListeningBookController.getInstance().setEndTonePlaying(true);
		if (auditionLoader == null) {
			auditionLoader = new ToneController(this);
		}
		auditionLoader.play(true);
	}

	/**
	 * Read time for the chapter being left is flushed before the switch. With a next id, that
	 * chapter loads from position 0; without one but with an audition, continueWith runs only in
	 * continuous order.
	 */
	void switchToNextChapter() {
		ListeningBookManager.getInstance().setSwitching(true);
		ReadDurationTracker.flushReadDuration(context, currentChapter,
				Boolean.valueOf(hasAudition));
		collapseStatusBar(context);
		ListeningBookController.getInstance().setInitialLoad(false);
		if (ListeningBookController.getInstance().isResponseReceived()
				&& (chargeId != null && !chargeId.equalsIgnoreCase("null") || hasAudition)) {
			if (chargeId != null && !chargeId.equalsIgnoreCase("null")) {
				ListeningBookController.getInstance().resetPlayback();
				currentChapter.setPlayState(0);
				ListeningBookController.getInstance().loadChapter(currentChapter, chargeId);
			} else if (ListeningBookController.getInstance().isContinuousOrder()) {
				ListeningBookController.getInstance().continueWith(contentId);
			}
		}
	}

	/**
	 * Lose pauses and remembers the loss. Gain replays only after such a loss and also calls play
	 * on the track listener. The third action pauses, stops the timer, clears its selection, ends
	 * bookMode and sets the play icon. Any other action does nothing.
	 */
	void handleAudioFocusIntent(Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc")) {
			if (getController() != null && getController().isPlaying()) {
				getController().pause2();
				lostFocus = true;
			}
		} else if (action.equals("com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc")) {
			if (getController() != null && !getController().isPlaying() && lostFocus) {
				getController().play2();
				lostFocus = false;
				PlayerControls trackControls = ListeningBookManager.getInstance()
						.getTrackListener();
				if (trackControls != null) {
					trackControls.play();
				}
			}
		} else if (action.equals("action_audiofucusnamager_getcom.ophone.reader.ui")) {
			if (getController() != null) {
				getController().pause2();
			}
			if (ListeningBookManager.getInstance().getPlaybackInfo() != null) {
				ListeningBookManager.getInstance().getPlaybackInfo().stop();
				if (ListeningBookManager.getInstance().getTimer() != null) {
					ListeningBookManager.getInstance().getTimer().clearSelection();
				}
				ListeningBookManager.getInstance().bookMode = false;
			}
			if (remoteViews != null) {
				remoteViews.setImageViewResource(R.id.status_bar_play,
						R.drawable.listenbook_play_notification);
				if (notificationBuilder != null) {
					notificationBuilder.setContent(remoteViews);
					startNotification();
					refreshNotification();
				}
			}
		}
	}

	/**
	 * Exists only to name the media-button component for the session; its onReceive ignores every
	 * broadcast.
	 */
	private class EmptyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * The session is released first, so no transport callbacks arrive during teardown. Players are
	 * reset before release, and the engine's progress timer is stopped before its reference is
	 * dropped.
	 */
	@Override
	public void onDestroy() {
		if (mediaSession != null) {
			mediaSession.setActive(false);
			mediaSession.setCallback(null);
			mediaSession.release();
			mediaSession = null;

		}
		MediaControllerHolder.getInstance().reset();
		Context applicationContext = getApplicationContext();
		AudioManager audioManager = (AudioManager) applicationContext
				.getSystemService(Context.AUDIO_SERVICE);
		ComponentName cn = new ComponentName(applicationContext.getPackageName(),
				ListeningBookMediaButtonReceiver.class.getName());
		audioManager.unregisterMediaButtonEventReceiver(cn);

		unregisterControlReceiver();
		if (headsetReceiver != null) {
			unregisterReceiver(headsetReceiver);
			headsetReceiver = null;
		}
		if (getController() != null) {
			// Read time must be flushed before the current track is cleared, since the flush reads
			// that track.
			ReadDurationTracker.flushReadDuration(context, getController()
					.getCurrentTrack(), Boolean.valueOf(hasAudition));
			getController().setCurrentTrack((BookInfo) null);

		}
		PlayerCache.activeEntry = null;
		PlayerCache.lastEntry = null;
		AudioFocusManager.getInstance().setSecondaryListener(null);
		StreamingMediaPlayer onlinePlayer = getController().getOnlinePlayer();
		if (onlinePlayer != null) {
			onlinePlayer.reset();
			onlinePlayer.release();
			getController().setOnlinePlayer((StreamingMediaPlayer) null);
		}
		if (auditionLoader != null) {
			auditionLoader.release();
		}
		OfflinePlayer offlinePlayer = getController()
				.getOfflinePlayer();
		if (offlinePlayer != null) {
			offlinePlayer.reset();
			offlinePlayer.release();
			getController().setOfflinePlayer((OfflinePlayer) null);
		}
		ListeningBookManager.getInstance().controller = null;
		if (playbackController != null
				&& playbackController instanceof PlayerEngineImpl) {
			PlayerEngineImpl impl = (PlayerEngineImpl) playbackController;
			impl.stopProgressTimer();
		}
		playbackController = null;
		ListeningBookController.getInstance().setPlaying(false);
		ListeningBookController.getInstance().setPreloading(false);
		ListeningBookManager.getInstance().bookMode = false;
		ListeningBookManager.getInstance().setPlaybackInfo(
				(CountdownTimer) null);
		if (notificationManager != null) {
			notificationManager.cancel(60);
		}
		if (notificationBuilder != null) {
			notificationBuilder = null;
		}
		// A newer instance that already replaced this one is left in place.
		if (instance == this) {
			instance = null;
		}

		remoteViews = null;
		wasPlaying = false;
		lostFocus = false;
		playbackController = null;
		bookListener = null;
		chapterListener = null;
		timer = null;
		notification = null;
		notificationManager = null;
		audioStateListener = null;
		if (remoteViews != null) {
			remoteViews.removeAllViews(R.layout.status_bar);
			remoteViews = null;
		}
		if (albumArt != null && (!albumArt.isRecycled())) {
			albumArt.recycle();
			albumArt = null;
		}
		if (scaledAlbumArt != null && (!scaledAlbumArt.isRecycled())) {
			scaledAlbumArt.recycle();
			scaledAlbumArt = null;
		}
		stateListener = null;
		clockListener = null;
		chapterCompleteListener = null;
		playPendingIntent = null;
		nextPendingIntent = null;
		notificationTitle = null;
		coverUrl = null;
		coverPath = null;
		context = null;
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		currentChapter = null;
		productId = null;
		chargeId = null;
		bookName = null;
		chapterName = null;
		author = null;
		contentId = null;
		productInfo = null;
		unregisterReceiver(controlReceiver);
		controlReceiver = null;

		if (ListeningBookController.hasInstance()) {
			ListeningBookController.getInstance().release();
		}
		if (audioFocusReceiver != null) {
			unregisterControlReceiver();
		}
		author = null;
		listener = null;
		ListeningBookConfig.currentSpeaker = null;
		PerformanceTracker.endTimer(context, "time_listeningbook");
		// Releasing a reference-counted WifiLock that is not held throws, hence the isHeld check.
		if (wifiLock.isHeld()) {
			wifiLock.release();
		}
		// false leaves notification removal to the cancel(60) above.
		stopForeground(false);

		super.onDestroy();
	}

	/**
	 * A new chapter supersedes the resume that an earlier pause or a lost audio focus left
	 * pending, as an explicit play does.
	 */
	void resetPlaybackState() {
		wasPlaying = false;
		lostFocus = false;
	}

	/** Stops the engine's progress timer; the next chapter starts it again. */
	void stopTimer() {
		if (playbackController instanceof PlayerEngineImpl) {
			((PlayerEngineImpl) playbackController).stopProgressTimer();
		}
	}

	/**
	 * Returns the manager's engine; it is null before onCreate publishes playbackController and
	 * after onDestroy clears it.
	 */
	static PlayerEngine getController() {
		return ListeningBookManager.getInstance() != null ? ListeningBookManager.getInstance().getController() : null;
	}

	/**
	 * 暂停播放
	 */
	public final void pause() {

		if (playbackController != null
				&& getController().getCurrentTrack() != null
				&& playbackController.isPlaying()) {
			playbackController.pause2();
			this.wasPlaying = true;
		}

	}

	/**
	 * 恢复播放
	 */
	public final void resume() {
		// Plays only with a current track, at least one player, a pause left pending by pause(),
		// and the engine not already playing.
		if (playbackController != null
				&& getController().getCurrentTrack() != null
				&& (getController().getOnlinePlayer() != null || getController()
						.getOfflinePlayer() != null) && wasPlaying
				&& !playbackController.isPlaying()) {
			playbackController.play2();
			wasPlaying = false;
		}
	}

	/**
	 * Only prefetches the next chapter, and only when chargeId holds a real id.
	 */
	public final void playCurrent() {
		if (ListeningBookController.getInstance() != null && chargeId != null
				&& !chargeId.equalsIgnoreCase("null")) {
			ListeningBookController.getInstance().prefetchChapter(currentChapter, chargeId);
		}
	}

	/**
	 * Posts notification 60 again; any exception, such as when the manager is null after
	 * onDestroy, is printed and ignored.
	 */
	final void refreshNotification() {
		try {
			notificationManager.notify(60, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reaches the status bar service by reflection, calling collapse up to API 16 and
	 * collapsePanels from 17. Any failure is printed and ignored.
	 */
	static void collapseStatusBar(final Context context) {
		try {
			Object statusBarService = context.getSystemService("statusbar");
			Method collapse;
			if (Build.VERSION.SDK_INT <= 16) {
				collapse = statusBarService.getClass().getMethod("collapse");
			} else {
				collapse = statusBarService.getClass().getMethod(
						"collapsePanels");
			}
			collapse.invoke(statusBarService);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Takes a square of the smaller side: horizontally centred, always from the top. For example,
	 * 200x100 gives src (50,0,150,100), while 100x200 gives (0,0,100,100). Drawing the source with
	 * SRC_IN over a circle keeps only the pixels inside the circle. Any exception, for instance a
	 * null source, returns null.
	 */
	private static Bitmap circleCrop(Bitmap source) {
		Bitmap bitmap = null;
		try {
			int width = source.getWidth();
			int height = source.getHeight();
			int size = width > height ? height : width;
			float x = (width - size) / 2;

			float x2 = width - x;
			float y2 = size;
			float w = size;
			float h = size;
			float roundPx = size / 2;

			bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);

			// Only the circle's alpha matters for SRC_IN, so any opaque colour gives the same
			// mask.
			final int color = 0xff424242;
			Paint paint = new Paint();
			Rect src = new Rect(((int) x), 0, ((int) x2), ((int) y2));
			Rect dst = new Rect(0, 0, ((int) w), ((int) h));
			RectF rect = new RectF(dst);

			paint.setAntiAlias(true);// 设置画笔无锯齿

			canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas

			paint.setColor(color);

			canvas.drawRoundRect(rect, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式
			canvas.drawBitmap(source, src, dst, paint); // 以Mode.SRC_IN模式合并bitmap和已经draw了的Circle

			return bitmap;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Created lazily by handleAuditionComplete.
	 */
	ToneController auditionLoader;
	/**
	 * Set by updateChapterInfo and syncCurrentChapter, and read by the purchase, switch and
	 * broadcast methods.
	 */
	BookInfo currentChapter;

	/**
	 * Holds "book-chapter", built from bookName and chapterName in showNotification.
	 */
	String notificationTitle;

	PendingIntent playPendingIntent;

	PendingIntent nextPendingIntent;

	/**
	 * Does nothing until remoteViews exist. The file at the given path is decoded; if that fails
	 * the icon is loaded at factor 2 on screens narrower than 480 and at 1 otherwise. The
	 * uncropped bitmap is used when cropping fails.
	 */
	void loadAlbumArt(String remoteUrl) {
		if (remoteViews != null) {
			Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(remoteUrl);

			if (bitmap == null) {
				if (AppConfig.getDisplayWidth() < 480) {
					bitmap = BitmapUtil.loadCompressedResource(context, R.drawable.icon, 2);
				} else {
					bitmap = BitmapUtil.loadCompressedResource(context, R.drawable.icon, 1);

				}

			}

			Bitmap finalBitmap = circleCrop(bitmap);
			if (finalBitmap == null) {

				remoteViews.setImageViewBitmap(R.id.status_bar_album_art,
						bitmap);

			} else {
				remoteViews.setImageViewBitmap(R.id.status_bar_album_art,
						finalBitmap);
			}

		}
	}

	/**
	 * The bitmaps are kept in fields so onDestroy can recycle them. The icon resource is shown
	 * when cropping fails.
	 */
	private void setDefaultAlbumArt(final int defaultResId) {
		if (AppConfig.getDisplayWidth() < 480) {
			albumArt = BitmapUtil.loadCompressedResource(context, defaultResId, 2);
		} else {
			albumArt = BitmapUtil.loadCompressedResource(context, defaultResId, 1);

		}

		scaledAlbumArt = circleCrop(albumArt);
		if (remoteViews != null) {
			if (scaledAlbumArt == null) {
				remoteViews.setImageViewResource(R.id.status_bar_album_art,
						R.drawable.icon);
			} else {
				remoteViews.setImageViewBitmap(R.id.status_bar_album_art,
						scaledAlbumArt);
			}
		}
	}

	/**
	 * Set by updateChapterInfo or setAuthor and shown as the notification's artist line.
	 */
	String author;

	/**
	 * Unregisters the focus receiver. Nulling the field makes a repeat call a no-op, which matters
	 * because onDestroy can call this twice.
	 */
	private void unregisterControlReceiver() {
		if (audioFocusReceiver != null) {
			unregisterReceiver(audioFocusReceiver);
			audioFocusReceiver = null;

		}
	}

	/**
	 * Pauses the engine, removes notification 60, stops the service and ends the
	 * time_listeningbook timer. It needs notificationManager, which onCreate sets.
	 */
	public final void stopPlayback() {

		if (getController() != null) {
			getController().pause2();
		}
		notificationManager.cancel(60);
		stopSelf();
		PerformanceTracker.endTimer(context, "time_listeningbook");
	}

	/**
	 * Calls pause2 whenever an engine exists, whatever its playing state, and leaves wasPlaying
	 * untouched.
	 */
	public static void pauseIfPlaying() {

		if (getController() != null) {
			getController().pause2();

		}

	}

	public final void setAuthor(String author) {
		this.author = author;

	}

	public final ListenCallback getListener() {
		return listener;
	}

	/**
	 * Only stored here; onDestroy clears it.
	 */
	public final void setListener(ListenCallback listener) {
		this.listener = listener;
		return;
	}

	/** What the service plays: the book, chapter title and summary of its chapter. */
	public final PlayInfo getPlayInfo() {
		// Null until updateChapterInfo or syncCurrentChapter sets a chapter.
		if (currentChapter == null) {
			return null;
		}
		return new PlayInfo(currentChapter.getContentId(), currentChapter.getBookName(),
				currentChapter.getChapterTitle(), currentChapter.getChapterSummary());
	}
}
