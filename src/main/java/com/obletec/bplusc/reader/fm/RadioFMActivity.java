/*
 * Screen for live radio that picks its view from the content type held by RadioPlayerManager: "7"
 * gets an FmPlayerView, "6" gets a RadioListView, and the chosen one is kept in panel. Playback
 * runs in RadioFMService. The screen drives it with intents whose radioTag extra is a
 * RadioPanel.Action ordinal: firstin when opening, close on back and favor for the favourite
 * button. While the screen is alive, its listener sits in PlayListenerManager's list. clear,
 * called from onDestroy, removes the listener, releases both views and resets the static instance.
 */
package com.obletec.bplusc.reader.fm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.fm.view.FmPlayerView;
import com.obletec.bplusc.reader.listeningbook.PlayListenerManager;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.listenbook.PlayStateListener;
import com.obletec.reader.tts.TtsController;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.utils.daoframework.Radio;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.R;

public class RadioFMActivity extends CMActivity {

	/**
	 * The most recently created screen; clear resets it only when it still points here.
	 */
	private static RadioFMActivity instance;
	
	private String contentId;
	private String bookName;
	private String bigLogo;
	private boolean fromMini;
	private String contentType;
	
	/**
	 * False until the first onResume finishes, so the first resume never restarts the service.
	 */
	private boolean resumed;
	LoadingDialog dialog;
	
	RadioListView radioView;
	FmPlayerView fmView;
	/** The view shown (fmView or radioView), which RadioFMService drives. */
	RadioPanel panel;
	Radio radioData;
	boolean favorite;
	
	/**
	 * 播放电台状态变更监听
	 */
	public PlayStateListener listener = new RadioStateHandler(this);
	
	LoginCallback loginListener = new RadioLoginCallback(this);
	
	/**
	 * The dialog is created once as non-cancelable and then reused; calling this while it is
	 * already showing has no further effect.
	 */
	final void showLoadingDialog() {
		if (dialog == null) {
			dialog = new LoadingDialog(this, false, (byte) 0);
			dialog.setDismissListener(new RadioLoadingDialogListener(this));
			dialog.setCancelable(false);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	/**
	 * Only hides the dialog; the object is kept for the next show and released in clear.
	 */
	final void hideLoadingDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// From API 19 the layout extends under the status bar, and from API 21 the bar colour
			// is also made transparent. A NullPointerException here is printed and creation goes
			// on.
			if (Build.VERSION.SDK_INT >= 19) {
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.getDecorView().setSystemUiVisibility(
						   View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				if (Build.VERSION.SDK_INT >= 21) {
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.setStatusBarColor(Color.TRANSPARENT);
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		instance = this;
		// The screen hears the app's players (RadioStateHandler) while it is up.
		PlayListenerManager.getInstance().getPlayStateListeners().add(listener);
		// 朗读暂停
		if (TtsController.getInstance() != null) {
			TtsController.getInstance().pause();
		}
		// Any open media player screen is closed.
		if (PEPlayerActivity.Instance() != null) {
			PEPlayerActivity.Instance().finish();
		}
		
		// 获取上一页面数据
		Intent intent = getIntent();
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		bookName = intent.getStringExtra("BOOKNAME_TAG");
		bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
		fromMini = intent.getBooleanExtra("FromMini", false);
		// This extra is only forwarded to the service as radio_type; the view choice below uses
		// RadioPlayerManager's type instead.
		contentType = intent.getStringExtra("contentType");
		// If the manager's type is neither "6" nor "7", no content view is set and no service is
		// started.
		if("7".equals(RadioPlayerManager.getInstance().getContentType())){
			fmView = new FmPlayerView(this, bigLogo, bookName, contentId);

			if (fmView == null) {
				fmView = new FmPlayerView(this, bigLogo, bookName, contentId);
			}
			setContentView(fmView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			setSupportActionBar(fmView.getToolbar());
			panel = fmView;
		}else if("6".equals(RadioPlayerManager.getInstance().getContentType())){
			radioView = new RadioListView(this);
			setContentView(radioView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			setSupportActionBar(radioView.getToolbar());
			panel = radioView;
			// 加载内容
			loadContent(bookName);
		}

		// Both types start the service the same way, with firstin and the values from the intent.
		if("6".equals(RadioPlayerManager.getInstance().getContentType())){
			startRadio(contentId, bookName, bigLogo, fromMini);
		}
		if("7".equals(RadioPlayerManager.getInstance().getContentType())){

			startRadio(contentId, bookName, bigLogo, fromMini);
		
		}
	}
	
	/**
	 * 
	 * 功  能： 加载主体内容
	 * 参  数： bookName:节目名称
	 * 返回值 ： 无
	 *
	 */
	public final void loadContent(String bookName) {
		// Only the "6" list view shows the title, and only for a non-empty name.
		if (!StringUtils2.isEmpty(bookName)) {
			if("6".equals(RadioPlayerManager.getInstance().getContentType())){
				radioView.setTitle(bookName);
			}
		}
	}
	
	/**
	 * 
	 * 功  能： 打开电台
	 * 参  数： ContentId:节目id
	 * 参  数： bookName:节目名称
	 * 参  数： bigLogo:大图
	 * 返回值 ： 无
	 *
	 */
	public final void startRadio(String ContentId, String bookName, String bigLogo, boolean fromMini) {
		Intent intent = new Intent(this, RadioFMService.class);
		// The state travels as an enum ordinal, so reordering RadioPanel.Action changes what the
		// service receives.
		intent.putExtra("radioTag", RadioPanel.Action.firstin.ordinal());
		intent.putExtra("CONTENT_ID_TAG", ContentId);
		intent.putExtra("BOOKNAME_TAG", bookName);
		intent.putExtra("BIG_LOGO_TAG", bigLogo);
		intent.putExtra("FromMini", fromMini);
		intent.putExtra("radio_type", contentType);
		
		// Kept so that a restart from onResume passes the same value.
		this.fromMini = fromMini;
		startService(intent);
	}
	
	/**
	 * 
	 * 功  能： 向service发送指定播放状态
	 * 参  数： Tag:播放状态
	 * 返回值 ： 无
	 *
	 */
	private void sendRadioTag(int Tag) {
		// Every later command carries the current station, the favourite flag and the radio type
		// along with the action.
		Intent intent = new Intent(this, RadioFMService.class);
		intent.putExtra("radioTag", Tag);
		intent.putExtra("RADIO", radioData);
		intent.putExtra("FAVORITE", favorite);
		intent.putExtra("radio_type", contentType);
		
		startService(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On a later resume, if RadioFMService has no instance, it is started again. The current
		// station from radioData is used when there is one, otherwise the values from the intent.
		if (RadioFMService.getInstance() == null && resumed) {
			if (radioData != null) {
				startRadio(radioData.getRadioId(), radioData.getRadioName(), radioData.getBigLogo(), fromMini);
			} else {
				startRadio(contentId, bookName, bigLogo, fromMini);
			}
		}
		if (RadioFMService.getInstance() != null) {
			RadioFMService radio = RadioFMService.getInstance();
			if ("7".equals(RadioPlayerManager.getInstance().getContentType())) {
				// For type "7", RadioServiceSyncTask runs against the service on a new thread
				// rather than on the main thread.
				Thread thread = new Thread(new RadioServiceSyncTask(radio));
				thread.start();
			}
		}
		resumed = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (RadioFMService.getInstance() != null) {
			RadioFMService.getInstance().onActivityPause();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		
	}
	
	@Override
	public void onBackPressed() {
		// The panel for the current type gets the back press first.
		if("7".equals(RadioPlayerManager.getInstance().getContentType())){
			if (fmView != null) {
				fmView.handleBack();
			}
		}
		if("6".equals(RadioPlayerManager.getInstance().getContentType())){
			if(radioView != null){
				radioView.handleBack();
			}
		}

		if (RadioFMService.getInstance() != null) {
			// While playing with the prompt setting on, a dialog asks what to do and the screen
			// stays open. Otherwise the setting decides between playing in the background and
			// finishing, and then default back handling runs. With no service, only the default
			// handling runs.
			if (RadioFMService.getInstance().isPlaying() && ReaderSettings.isPlayInBackgroundPromptOn()) {
				showPlayInBackgroundDialog(this);
				return;
			} else if (RadioFMService.getInstance() != null) {
				if (ReaderSettings.isPlayInBackgroundOn()) {
					RadioFMService.getInstance().playInBackground();
				} else {
					finish();
				}
			}
		}
		super.onBackPressed();
	}
	
	@Override
	public boolean handleBackKey() {
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        this.clear();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On back release, a radio list whose handleBack returns false consumes the key; otherwise
		// the close action is sent to the service before super.dispatchKeyEvent passes the event
		// on.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (radioView != null && !radioView.handleBack()) {
				return true;
			}
			sendRadioTag(RadioPanel.Action.close.ordinal());
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void clear(){
		// Dismisses and resets the dialog, then releases whichever views exist, so it works for
		// either type.
		if(dialog != null){
			if(dialog.isShowing()){
			    dialog.dismiss();
			}
			dialog.reset();
			dialog = null;
		}
		if(radioView != null){
			radioView.release();
			radioView.removeAllViews();
			radioView.destroyDrawingCache();
			radioView = null;
		}
		if(fmView != null){
			fmView.release();
			fmView.removeAllViews();
			fmView.destroyDrawingCache();
			fmView = null;
		}
		radioData = null;
		panel = null;
		// The listener is taken out of the player manager's list before it is dropped, so players
		// stop calling into this screen.
		PlayListenerManager.getInstance().getPlayStateListeners().remove(listener);
		listener= null;
		if(instance == this){
			instance = null;
		}
	}
	
	/**
	 * 
	 * 功  能： 清除实例
	 * 参  数： 无
	 * 返回值 ： 无
	 *
	 */
	protected static void clearInstance() {
		if(instance != null){
			instance = null;
		}
	}
	
	public static RadioFMActivity getInstance() {
		return instance;
	}
	
	/** The station's name, shown as the title of the view. */
	public final void setBookName(String bookName) {
		if (bookName == null) {
			return;
		}
		this.bookName = bookName;
		if (panel instanceof RadioPanelView) {
			((RadioPanelView) panel).setTitle(bookName);
		}
	}
	
	/** The favourite button (signed in): the station's favourite flag turns over in the service. */
	final void toggleFavorite() {
		// The flag is flipped before sendRadioTag reads it, so the service receives the new value.
		favorite = !favorite;
		sendRadioTag(RadioPanel.Action.favor.ordinal());
	}
	
	private void showPlayInBackgroundDialog(Context context) {
		View contentView = LayoutInflater.from(context)
				.inflate(R.layout.listening_radio_play_in_background_layout, null);
		((TextView)contentView.findViewById(R.id.play_in_background_text)).setText(
				getText(com.obletec.web.R.string.dialog_radio_on_exit));
		final CheckBox promptCb = (CheckBox) contentView.findViewById(R.id.check_notice_no_more);
		// The "don't ask again" box starts checked, and tapping anywhere in its row toggles it;
		// both button listeners get the box to read its state.
		promptCb.setChecked(true);
		
		contentView.findViewById(R.id.notice_or_not_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				promptCb.setChecked(!promptCb.isChecked());
			}
		});
		 
		CommonDialogs.showInlineViewDialog(context, contentView,
				new PlayInBackgroundPositiveListener(this, promptCb),
				new PlayInBackgroundNegativeListener(this, promptCb),
				new PlayInBackgroundCancelListener(this));
	}
	
	public final void showFmView(final Context context, final String imgUrl, final String title, final String jumpAyId){
		// An existing FmPlayerView is reused, so imgUrl and title only matter when it is first
		// created; the content id is updated every time.
		if (fmView == null) {
			fmView = new FmPlayerView(context, imgUrl, title, jumpAyId);

		}
		fmView.setContentId(jumpAyId);
		setContentView(fmView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		panel = fmView;
	}
	
	public final void showListView(final Context context, final String imageUrl){
		// Reuses the list view if one exists, makes it the panel and sets its title from bookName.
		if(radioView == null){
			radioView = new RadioListView(context);
		}
		setContentView(radioView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		panel = radioView;
		loadContent(bookName);
	}
	
	public final int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width in pixels of the default display.
		return dm.widthPixels;
	}
	
	public final int getStatusBarHeight() { 
		  int result = 0; 
		  // Reads the platform's status_bar_height dimension; if the resource id is not found (0),
		  // the height is reported as 0.
		  int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android"); 
		  if (resourceId > 0) { 
		      result = getResources().getDimensionPixelSize(resourceId); 
		  } 
		  return result; 
	}
}
