/*
 * Shows a floating mini player bar for listening books, made of four animated peak meters, a
 * progress bar, play/pause and next buttons and a "chapter - book" title. The constructor restores
 * the last session from ListeningBookPrefs and lets the player's current track override it. It
 * then registers listeners with ListeningBookManager and ListeningBookController plus a broadcast
 * receiver, inflates the layout, and shows either a paused bar or nothing. The static helpers take
 * the view as an argument and, with the package-visible fields, form the state shared with the
 * separate listener classes. release undoes the registrations and clears the views.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.listenbook.BookInfo;
import com.obletec.listenbook.ListenBookReporter;
import com.obletec.listenbook.ListeningBookConfig;
import com.obletec.listenbook.ListeningBookPrefs;
import com.obletec.listenbook.MarqueeTextView;
import com.obletec.listenbook.PlayerControls;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.TimeFormatter;
import com.obletec.utils.ToastUtil;
import com.renvilia.reader.ui.R;

/**
 * 浮动播放条类
 * 
 *
 */
public class MiniPlayerView extends RelativeLayout{

	/**
	 * Comes from BookInfo.getSourceType(); null or the text "null" in any case disables next
	 * unless online is true, and makes playNext fall back to continuous order.
	 */
	String sourceUrl;

	String contentId;

	String pageId;
	String blockId;

	String chapterId;

	/**
	 * Set from prefs or BookInfo.isFree(); true makes opening the player need a connection and
	 * computes the duration from the real length, while false always shows the bar as playing.
	 */
	boolean online = true;

	private String extraInfo;

	String chapterName = "";

	/** The current online book name. */
	String bookName = "";

	private String authorName = "";

	private String durationText = "00:00";

	/**
	 * Duration in milliseconds; while it is 0, setBookInfo recomputes it from the track's real
	 * length.
	 */
	long durationMs;


	private long rawDuration;

	String coverUrl = null;

	public FrameLayout container;

	ProgressBar progressBar;

	private ImageView cover1;

	private ImageView cover2;

	private ImageView cover3;

	private ImageView cover4;

	ImageView playPauseButton;

	ImageView nextButton;

	MarqueeTextView titleText;

	TextView titleTextSecondary;

	private AnimationDrawable peakMeter1;
	private AnimationDrawable peakMeter2;
	private AnimationDrawable peakMeter3;
	private AnimationDrawable peakMeter4;

	public boolean isBookPlaying = false;

	private Boolean playing = false;

	public CommonReaderDialog dialog;

	public CommonReaderDialog alertDialog;

	/**
	 * Static, so it is shared by every instance; the constructor clears it when no book is
	 * restored.
	 */
	public static boolean sVisible = false;

	public boolean visible = true;

	/**
	 * Play mode from prefs; only the value 1 restores the session, shows the progress bar and next
	 * button, and lets updatePlayerViews and refresh act.
	 */
	int playerState;

	private String speakerName;
	
	/**
	 * Saved position, clamped to 0 when negative and passed to BookInfo.setPlayState; playNext
	 * resets it to 0.
	 */
	int chapterNum = 0;
	
	int spareCount = 0;

	private ListenBookReporter playStateListener;

	PlayerControls playListener;

	private BroadcastReceiver playReceiver;

	private LayoutInflater inflater;

	Context context;
	
	BookInfo bookInfo;

	/**
	 * Lets the listener classes apply a track through the private setBookInfo.
	 */
	static void applyBookInfo(MiniPlayerView view, BookInfo bookInfo) {
		view.setBookInfo(bookInfo);
	}

	/**
	 * Opens the listening book page for the current chapter.
	 */
	static void openListeningBook(MiniPlayerView view) {
		// Only online content needs a connection; offline content opens without one.
		if (view.online && !NetworkMonitor.getInstance().isConnected()) {
			ToastUtil.showToast(view.context, view.context.getString(com.obletec.web.R.string.network_error_hint));
		} else {
			// The progress listener is rebound before the activity starts, and the extras carry
			// the current ids, names, cover, position and flags.
			ListeningBookManager.getInstance().bindProgressListener(view.playListener);
			Intent intent = new Intent(view.context, ListeningBookActivity.class);
			intent.putExtra("CONTENT_ID_TAG", view.contentId);
			intent.putExtra("CHAPTER_ID_TAG", view.chapterId);
			intent.putExtra("CHAPTER_NAME_TAG", view.chapterName);
			intent.putExtra("BOOKNAME_TAG", view.bookName);
			intent.putExtra("BIG_LOGO_TAG", view.coverUrl);
			intent.putExtra("RECENTLYREAD_FLAG", true);
			intent.putExtra("PAGE_ID_TAG", view.pageId);
			intent.putExtra("CHAPTER_NUM_TAG", view.chapterNum);
			intent.putExtra("BLOCK_ID_TAG", view.blockId);
			intent.putExtra("MINIVIEWVIEW_FLAG", true);
			view.context.startActivity(intent);
		}
	}

	/**
	 * Updates the buttons and titles from the current play state.
	 */
	static void updatePlayerViews(MiniPlayerView view) {
		// Acts only in play mode 1 while the views exist; release nulls playPauseButton, so this
		// does nothing after release.
		if (view.playerState == 1 && view.playPauseButton != null) {
			view.nextButton.setVisibility(View.VISIBLE);
			view.playPauseButton.setEnabled(true);
			view.nextButton.setEnabled(true);
			if (getPlayerInfo() != null) {
				if (getPlayerInfo().isPlaying()) {
					view.setPlaying(true);
				} else {
					view.setPlaying(false);
				}
			}
			// Offline content is always shown as playing, overriding the state read just above.
			if (!view.online) {
				view.setPlaying(true);
			}
			// && binds tighter than ||, so next is enabled when sourceUrl is a real value or when
			// online is true; an online track whose sourceUrl is "null" still gets an enabled
			// button.
			if (view.sourceUrl != null && !view.sourceUrl.equalsIgnoreCase("null") || view.online) {
				view.setNextEnabled(true);
			} else {
				view.setNextEnabled(false);
			}
			view.titleText.setText(view.chapterName + " - " + view.bookName);
			view.titleTextSecondary.setText(view.chapterName + " - " + view.bookName);
		}
	}

	public MiniPlayerView(Context context,AttributeSet attrs) {
		super(context,attrs);
		// The listeners and the receiver are created before anything below registers them.
		playStateListener = new MiniPlayerPlayerListener(this);
		playListener = new MiniPlayerListener(this);
		playReceiver = new PlayerStateReceiver(this);
		this.context=context;
		if(getPlayerInfo() != null){
			playing = getPlayerInfo().isPlaying();
		}
		//记录上下文
		ListeningBookController.getInstance().setContext( context );
		
		//根据保存的数据来标注播放的状态
		ListeningBookPrefs.init(this.context);
		// Only play mode 1 restores the saved session; a null chapter name marks no book as
		// playing.
		playerState = ListeningBookPrefs.getPlayMode();
		if( playerState == 1){
			contentId = ListeningBookPrefs.getContentId();
			online = ListeningBookPrefs.isOnline();
			bookName = ListeningBookPrefs.getContentName();
			chapterId = ListeningBookPrefs.getChapterId();
			chapterName = ListeningBookPrefs.getChapterName();
			coverUrl = ListeningBookPrefs.getBigLogo();
			chapterNum = (int) ListeningBookPrefs.getPosition();
			durationMs = ListeningBookPrefs.getTotalTime();
			speakerName = ListeningBookPrefs.getSpeaker();
			if(chapterNum < 0){
				chapterNum = 0;
			}

			// The speaker goes into the chapter summary and the cover URL into the book intro, the
			// same fields setBookInfo reads back.
			if( chapterName != null ){
				isBookPlaying = true;
				if(bookInfo==null){
					bookInfo=new BookInfo();
				}
				bookInfo.setChapterId(chapterId);
				bookInfo.setBookId(contentId);
				bookInfo.setBookName(bookName);
				bookInfo.setPlayState(chapterNum);
				new StringBuilder("555_mSpeekerName=").append(speakerName);
				bookInfo.setChapterSummary(speakerName);
				bookInfo.setBookIntro(coverUrl);
			}else{
				isBookPlaying = false;
			}
		}
		
		// A current track from the player wins over the prefs, because setBookInfo overwrites the
		// fields set above.
		if(getPlayerInfo().getCurrentTrack()!=null){
			setBookInfo(getPlayerInfo().getCurrentTrack());
		}
		// 为PlayerControle设置监听
		ListeningBookManager.getInstance().addListener(playListener);
		removeAllViews();
		// 为PlayerController设置状态改变监听
		ListeningBookManager.getInstance().bindProgressListener(playListener);
		ListeningBookController.getInstance().setExtraListener(playStateListener);

		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (FrameLayout) inflater.inflate(R.layout.mini_player_layout, null);
		if(container!=null){
			addView(container);
		}
		progressBar = (ProgressBar) container.findViewById(R.id.mini_player_progress_horizontal);
		// Progress values use a 0 to 1000 scale.
		progressBar.setMax(1000);
		cover1 = (ImageView) container.findViewById(R.id.mini_player_cover1);
		cover2 = (ImageView) container.findViewById(R.id.mini_player_cover2);
		cover3 = (ImageView) container.findViewById(R.id.mini_player_cover3);
		cover4 = (ImageView) container.findViewById(R.id.mini_player_cover4);
		container.setOnClickListener(new MiniPlayerPlayClickListener(this));
		playPauseButton = (ImageView) container.findViewById(R.id.mini_player_playpause);
		playPauseButton.setOnClickListener(new MiniPlayerPlayClickListener2(this));
		nextButton = (ImageView) container.findViewById(R.id.mini_player_next);
		nextButton.setOnClickListener(new MiniPlayerNextClickListener(this));
		titleText = (MarqueeTextView) container.findViewById(R.id.mini_player_title);
		titleTextSecondary = (TextView) container.findViewById(R.id.mini_player_title2);
		
		// The plain title starts visible; setPlaying swaps in the marquee title, and stopAnimation
		// swaps it back.
		titleText.setVisibility(View.GONE);
		titleTextSecondary.setVisibility(View.VISIBLE);
	
		registerPlayReceiver();
		// A restored book starts in the paused look, with a play icon, next disabled and static
		// meters; otherwise the bar is hidden and sVisible is cleared.
		if(isBookPlaying){
			playPauseButton.setEnabled(true);
			nextButton.setEnabled(false);
			playPauseButton.setBackgroundDrawable(ResourceHelper
					.getDrawable(R.drawable.listenbook_play_miniplayer));
			nextButton.setBackgroundDrawable(ResourceHelper
					.getDrawable(R.drawable.listening_miniplayer_next_disabled));
			stopAnimation();
			if (playerState == 1) {
				titleText.setText(chapterName
						+ " - " + bookName);
				titleTextSecondary.setText(chapterName
						+ " - " + bookName);
			}
			
		}else{
			container.setVisibility(View.GONE);
			sVisible = false;
		}
		if(getPlayerInfo().getCurrentTrack()!=null){
			playListener.setCurrentItem(getPlayerInfo().getCurrentTrack());
		}
		// INVISIBLE keeps the progress bar's space, while GONE removes next entirely.
		if (playerState == 1) {
			progressBar.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Gets the player info.
	 * 
	 * @return the player info
	 */
	static PlayerEngine getPlayerInfo() {
		// Returns null when the manager instance is null, otherwise what getController returns.
		PlayerEngine player = null;
		
		if(ListeningBookManager.getInstance() != null)
			player = ListeningBookManager.getInstance().getController();
		
		return player;
	}

	/**
	 * Releases the receiver, listeners, views and dialogs.
	 */
	public final void release(){
		// Unregistered while context is still set, since context is cleared next.
		context.unregisterReceiver(playReceiver);
		playReceiver=null;
		context = null;
		chapterNum = 0;
		inflater = null;
		if( container != null )
		{
			container.removeAllViews();
			container.setBackgroundDrawable(null);
			container = null;
		}
		if( progressBar != null )
		{
			progressBar.setProgressDrawable( null);
			progressBar.setBackgroundDrawable( null);
			progressBar = null;					
		}
		if( cover1 != null )
		{
			cover1.setImageDrawable( null);
			cover1.setBackgroundDrawable( null);
			cover1 = null;
		}
		if( cover2 != null )
		{
			cover2.setImageDrawable( null);
			cover2.setBackgroundDrawable( null);
			cover2 = null;
		}
		if( cover3 != null )
		{
			cover3.setImageDrawable( null);
			cover3.setBackgroundDrawable( null);
			cover3 = null;
		}
		if( cover4 != null )
		{
			cover4.setImageDrawable( null);
			cover4.setBackgroundDrawable( null);
			cover4 = null;
		}
		if( playPauseButton != null )
		{
			playPauseButton.setImageDrawable( null);
			playPauseButton.setBackgroundDrawable( null);
			playPauseButton = null;
		}

		peakMeter1 = null;
		peakMeter2 = null;
		peakMeter3 = null;
		peakMeter4 = null;
		if( nextButton != null )
		{
			nextButton.setImageDrawable( null);
			nextButton.setBackgroundDrawable( null);
			nextButton = null;
		}

		titleText = null;
		titleTextSecondary = null;
		playing = null;
		contentId = null;
		chapterId = null;
		sourceUrl = null;
		extraInfo = null;
		chapterName = null;
		bookName = null;
		authorName = null;
		durationText = null;
		coverUrl = null;
		speakerName = null;
		bookInfo=null;
		// Each dialog is dismissed only while showing, then released and cleared.
		if( dialog != null )
		{
			if(dialog.getDialog()!=null && dialog.getDialog().isShowing()){
				dialog.dismiss();
			}
			dialog.release();
			dialog = null;	
		}

		if( alertDialog != null )
		{
			if(alertDialog.getDialog()!=null && alertDialog.getDialog().isShowing()){
				alertDialog.dismiss();
			}			
			alertDialog.release();
			alertDialog = null;
		}
		pageId = null;
		blockId = null;
		// Detaches from the shared manager and controller; the progress listener is bound to null
		// rather than removed.
		ListeningBookManager.getInstance().bindProgressListener(null);
		ListeningBookManager.getInstance().removeListener(playListener);
		ListeningBookController.getInstance().setExtraListener((ListenBookReporter)null);
	}

	/**
	 * Sets the next enabled.
	 * 
	 * @param nextEnabled
	 *            the new next enabled
	 */
	private void setNextEnabled(boolean nextEnabled) {
		nextButton.setEnabled(nextEnabled);
		if(nextEnabled)
			nextButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.listenbook_next_miniplayer));
		else
			nextButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.listening_miniplayer_next_disabled));

	}

	/**
	 * Sets the playing.
	 * 
	 * @param playing
	 *            the new playing
	 */
	final void setPlaying(boolean playing) {
		// Any exception, for example from views cleared by release, is caught and ignored, so the
		// method stops at the failing step.
		try {
				
			// A null peakMeter1 means the animations are not loaded, so the four drawables are set
			// and cast here once per playing stretch.
			if (playing) {
				if (peakMeter1 == null) {
					cover1.setImageResource(R.anim.peak_meter_1);
					cover2.setImageResource(R.anim.peak_meter_2);
					cover3.setImageResource(R.anim.peak_meter_3);
					cover4.setImageResource(R.anim.peak_meter_4);
					peakMeter1 = (AnimationDrawable) cover1.getDrawable();
					peakMeter2 = (AnimationDrawable) cover2.getDrawable();
					peakMeter3 = (AnimationDrawable) cover3.getDrawable();
					peakMeter4 = (AnimationDrawable) cover4.getDrawable();
				}
				
				// Switches to the marquee title and gives it the plain title's text.
				if (titleText != null && titleTextSecondary != null) {
					titleTextSecondary.setVisibility(View.GONE);
					titleText.setText(titleTextSecondary.getText());
					titleText.setVisibility(View.VISIBLE);
				}

				peakMeter1.start();
				peakMeter2.start();
				peakMeter3.start();
				peakMeter4.start();

				
				playPauseButton
						.setBackgroundDrawable(ResourceHelper
								.getDrawable(R.drawable.listenbook_pause_miniplayer));
			} else {
				stopAnimation();

				playPauseButton
						.setBackgroundDrawable(ResourceHelper
								.getDrawable(R.drawable.listenbook_play_miniplayer));
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Stop animation.
	 */
	final void stopAnimation(){
		// Acts only while the animations are loaded, so repeated calls do nothing; nulling the
		// four fields makes the next setPlaying reload them.
		if (peakMeter1 != null) {
			peakMeter1.stop();
			peakMeter2.stop();
			peakMeter3.stop();
			peakMeter4.stop();

			if (titleText != null && titleTextSecondary != null) {
				titleText.setVisibility(View.GONE);
				titleTextSecondary.setVisibility(View.VISIBLE);
			}
			
			cover1
					.setImageResource(R.drawable.indicator_playing_peak_meter_3);
			cover2
					.setImageResource(R.drawable.indicator_playing_peak_meter_5);
			cover3
					.setImageResource(R.drawable.indicator_playing_peak_meter_4);
			cover4
					.setImageResource(R.drawable.indicator_playing_peak_meter_2);

			peakMeter1 = null;
			peakMeter2 = null;
			peakMeter3 = null;
			peakMeter4 = null;
		}
	}

	private void registerPlayReceiver() {
		IntentFilter filter = new IntentFilter();
		// The receiver only gets broadcasts whose action exactly matches one of these strings.
		filter.addAction("action_update_playinfo_b+ccom.ophone.reader.ui");
		filter.addAction("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
		filter.addAction("com.renvilia.reader.ui.listeningbook.servicepalyedcomplete");
		filter.addAction("com.renvilia.reader.ui.listeningbook.palyedcomplete");
		// 开始播放
		filter.addAction("com.renvilia.reader.ui.listeningbook.beginplay");
		//播发过程中滑动了进度条
		filter.addAction("com.renvilia.reader.ui.listeningbook.playerstopseek");
		context.registerReceiver(playReceiver, filter);

	}

	/**
	 * Sets the chapter info.
	 * 
	 * @param bookInfo
	 *            the new chapter info
	 */
	private void setBookInfo(BookInfo bookInfo) {
		// bookInfo must be non-null; the chapter title fills both chapterName and extraInfo.
		this.bookInfo=bookInfo;
		online = bookInfo.isFree();
		contentId = bookInfo.getBookId();
		bookName = bookInfo.getBookName();
		chapterName = bookInfo.getChapterTitle();
		coverUrl = bookInfo.getBookIntro();
		sourceUrl = bookInfo.getSourceType();
		extraInfo = bookInfo.getChapterTitle();
		authorName = bookInfo.getChapterDisplayName();
		chapterId = bookInfo.getChapterId();
		authorName = bookInfo.getChapterDisplayName();
		bookName = bookInfo.getBookName();
		authorName = bookInfo.getChapterDisplayName();
		// Offline duration comes from the chapter length; online duration is computed while
		// durationMs is 0 as real length divided by playback speed, so 120000 at speed 1.5 gives
		// 80000 and formatClock gets 80.
		if(!online){
			durationText=TimeFormatter.formatClock(bookInfo.getChapterLength() / 1000L);
		}else {
			if(durationMs==0){
				rawDuration=bookInfo.getRealLength();
				durationMs = (long) (rawDuration / (ListeningBookConfig.playbackSpeed));
			}
			durationText = TimeFormatter.formatClock(durationMs / 1000L);
		}
		speakerName = bookInfo.getChapterSummary();
	}
	
	public final void refresh(){
		// Only in play mode 1 with a current track: rebinds this view's progress listener, applies
		// the track and syncs the play icon.
		if(playerState == 1 && getPlayerInfo().getCurrentTrack()!=null){
			ListeningBookManager.getInstance().bindProgressListener(playListener);
			BookInfo bookInfo=getPlayerInfo().getCurrentTrack();
			playListener.setCurrentItem(bookInfo);
			if(getPlayerInfo()!=null){
				if(getPlayerInfo().isPlaying()){
					setPlaying(true);
				}else{
					setPlaying(false);
				}
			}
		}
	}

	/**
	 * Plays the next chapter if the controller is ready.
	 */
	static void playNext(MiniPlayerView view) {
		// Runs only when the controller reports a response received, and marks a request before
		// acting.
		if (ListeningBookController.getInstance().isResponseReceived()) {
			ListeningBookController.getInstance().markRequesting();
			// With a real sourceUrl, the chapter restarts at position 0 and loads from that
			// source; otherwise it continues by content id only in continuous order.
			if (view.sourceUrl != null && !view.sourceUrl.equalsIgnoreCase("null")) {
				view.chapterNum = 0;
				ListeningBookController.getInstance().resetPlayback();
				view.bookInfo.setPlayState(view.chapterNum);
				ListeningBookController.getInstance().loadChapter(view.bookInfo, view.sourceUrl);
			} else if (ListeningBookController.getInstance().isContinuousOrder()) {
				ListeningBookController.getInstance().continueWith(view.contentId);
			}
		}
	}
}
