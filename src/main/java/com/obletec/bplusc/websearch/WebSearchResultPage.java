/*
 * Hosts a SearchResultPageFragment for the URL passed in the intent, under a title bar that has
 * voice search. A static instance keeps one page at a time: a new page finishes the previous one.
 * onCreate reads the keyword, channel, voice text and hot-word extras, registers a broadcast
 * receiver, chooses the title icon and commits the fragment. onResume and onPause add and remove a
 * layout listener on the voice layout. onDestroy calls clear, which unregisters the receiver and
 * releases the views and the voice search. The back key is handled as a down/up pair.
 */
package com.obletec.bplusc.websearch;

import com.obletec.bplusc.appcore.AppConfig;

import com.obletec.uilib.permission.PermissionHelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.obletec.bplusc.web.fragment.SearchResultPageFragment;
import com.obletec.bplusc.reader.voicesearch.VoiceSearchController;
import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.utils.database.framework.entity.GexinPush;
import com.obletec.utils.stat.EventTracker;
import com.obletec.web.R;
import com.obletec.web.activity.WebBaseActivity;
import com.obletec.web.view.FilterWebView;

import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class WebSearchResultPage extends WebBaseActivity {
	private final String logTag = "WebSearchResultPage";
	private FrameLayout contentFrame;
	/**
	 * "1" in the "right_icon" extra shows the settings icon; any other value, or no value, shows
	 * the book store icon.
	 */
	public static String RIGHT_ICON_BOOK_STORE = "0";
	public static String RIGHT_ICON_SETTINGS = "1";
	public static boolean enabled = true;
	/**
	 * Set on a BACK key-down and read on the matching key-up, so the page closes only when both
	 * events reach this activity.
	 */
	private boolean backPressed = false;
	String url;
	private String keyword;
	private String channel;
	private String voiceText;
	private GexinPush gexinItemData;
	private static WebSearchResultPage instance;
	boolean loading = false;
	/** The session of the result page ran out and its page was loaded again. */
	boolean sessionExpired = false;
	SearchResultPageFragment searchFragment;
	private boolean fromNotice = false;
	private boolean fromMyspace = false;

	VoiceSearchController voiceSearchHelper;
	RelativeLayout voiceLayout = null;
	private LinearLayout voiceClickArea = null;
	private WebSearchResultTitle titleBar = null;

	/**
	 * Taken from the "hotWordList" extra when present; clear empties it.
	 */
	ArrayList<CharSequence> hotWordList = null;
	int selectedIndex = 0;
	
	private boolean active = true;

	/**
	 * Shows the dialog that explains why the record audio permission is needed.
	 */
	static void showAudioPermissionDialog(WebSearchResultPage page, Activity activity) {
		// Builds a new dialog on each call instead of reusing one.
		ReaderAlertDialog dialog = new ReaderAlertDialog(activity, (byte) 0);
		dialog.setTitleRes(R.string.permission_dialog_title);
		dialog.setMessage(String.format(AppConfig.getAppContext().getResources().getString(R.string.permission_dialog_message),
				AppConfig.getAppContext().getResources()
						.getString(R.string.permission_dialog_message_readAudio_permission)));
		dialog.setPositiveButton(R.string.permission_dialog_positive_button, new AudioSettingClickListener(page, dialog, activity))
				.setNegativeButton(R.string.permission_dialog_negative_button, new DismissClickListener(page, dialog));
		dialog.setBackListener(new RecordAudioCancelListener(page, dialog));
		EventTracker.onEvent(page, "CMReaderAlertDialog_onClick_RECORD_AUDIO");
		dialog.show();
	}

	/**
	 * Checks the record audio permission before the voice search handles the message.
	 */
	static void requestAudioPermission(WebSearchResultPage page, Message message) {
		// The Message is handed to the callback so the voice search can handle it after the check.
		PermissionHelper.checkPermission(page, new RecordAudioPermissionCallback(page, message), "android.permission.RECORD_AUDIO");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Finishes any older page so the static instance always refers to the newest page.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		instance = this;

		Intent voiceIntent = getIntent();
		// Each extra is copied only when it is non-empty; otherwise the field stays null.
		if (voiceIntent.getStringExtra("Keyword") != null
				&& voiceIntent.getStringExtra("Keyword")
						.length() > 0)
			keyword = voiceIntent.getStringExtra("Keyword");
		if (voiceIntent.getStringExtra("channel") != null
				&& voiceIntent.getStringExtra("channel").length() > 0)
			channel = voiceIntent.getStringExtra("channel");
		if (voiceIntent.getStringExtra("VoiceText") != null
				&& voiceIntent.getStringExtra("VoiceText").length() > 0)
			voiceText = voiceIntent.getStringExtra("VoiceText");
		
		if (voiceIntent.getCharSequenceArrayListExtra("hotWordList") != null) {
			hotWordList = voiceIntent
					.getCharSequenceArrayListExtra("hotWordList");
		}

		setContentView(com.renvilia.reader.ui.R.layout.web_search_result_layout);
		Intent intent = getIntent();
		// A missing or empty URL calls finish(), but onCreate still runs to the end. A URL that
		// fails FilterWebView.isUrlValide leaves url null, and the page is built with it.
		if (intent.getStringExtra("URL") != null
				&& intent.getStringExtra("URL").length() > 0) {
			if (FilterWebView.isUrlValide(intent.getStringExtra("URL"))) {
				url = intent.getStringExtra("URL");
			}
		} else {
			finish();
		}
		
		fromNotice = intent.getBooleanExtra("isFromNotice", false);
		fromMyspace = intent.getBooleanExtra("isFromMyspace", false);
		
		if (fromNotice) {
			// The push data is read only for pages opened from a notice.
			gexinItemData = (GexinPush)intent.getSerializableExtra("GexinItemData");
		}
		
		IntentFilter intentFilter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
		intentFilter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.ophone.reader.ui");
		intentFilter.addAction("FINISH_COMMON_WEB_PAGEcom.ophone.reader.ui");
		intentFilter.addAction("VOICESEARCH");
		// Only the app's own broadcasts reach the receiver: the voice search's address is loaded into the page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}

		contentFrame = (FrameLayout)findViewById(com.renvilia.reader.ui.R.id.simple_page_content_frameLayout);
		
		Intent titleIntent = getIntent();
		String iconType = titleIntent.getStringExtra("right_icon");
		if (titleIntent == null || iconType == null || !iconType.equals(RIGHT_ICON_SETTINGS)) {
			setTitleBarBookStoreVisibility(View.VISIBLE);			
		}else {
			setTitleBarSettingVisibility(View.VISIBLE);
		}
		
		searchFragment = new SearchResultPageFragment();
		searchFragment.setUrl(url);
		searchFragment.setIsFromMyspace(fromMyspace);
		searchFragment.setIsFromNotice(fromNotice);
		if (fromNotice) {
			searchFragment.setGexinItemData(gexinItemData);
		}
		
		searchFragment.setOnTitleBarTextListener(new PageTitleListener(this));
		
		// If the commit throws, the stack trace is printed and the page continues without the
		// fragment attached.
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(com.renvilia.reader.ui.R.id.simple_page_content_frameLayout, searchFragment);
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		titleBar = (WebSearchResultTitle) findViewById(com.renvilia.reader.ui.R.id.search_result_title_bar);
		voiceLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.voice_layout);
		
		// The voice search belongs to the title bar; clear releases it.
		voiceSearchHelper = titleBar.getVoiceSearch();
		voiceClickArea = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.voice_click_area_layout);
		voiceClickArea.setOnTouchListener(new NoopTouchListener(this));
		
		voiceLayout.setOnTouchListener(new VoiceTouchListener(this));
	
		try {
			// Reads the FLAG_NEEDS_MENU_KEY constant by reflection (getInt(null) because it is
			// static); if it cannot be found, the error is ignored and no flag is added.
			getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackClickListener() {
		finish();
	}

	public final void loadSearchUrl(final String argUrl, final boolean argFlag) {
		if (searchFragment != null) {
			searchFragment.loadUrl(argUrl, argFlag);
		}
	}
	
	/**
	 * Called from onActivityResult when the result code is 2.
	 */
	final void refreshResults() {
		if (searchFragment != null) {
			searchFragment.refresh();
		}
	}
	
	@Override
	protected void onResume () {
		super.onResume();
		if (voiceLayout != null) {
			// Added on every resume and removed on every pause, so the two calls always pair.
			voiceLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (voiceLayout != null) {
			// The older method name is used up to API 16.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				voiceLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			} else {
				voiceLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			}
		}
	}

	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutChangeListener(this);
	
	private BroadcastReceiver receiver = new SearchBroadcastReceiver(this);
	
	private Handler handler = new PageHandler(this);

	@Override
	protected void onDestroy() {
		try {
			// clear runs before super.onDestroy; any Throwable from either call is dropped.
			clear();
			super.onDestroy();
		} catch (Throwable e) {
		}
	}
	
	 @Override
	 public boolean dispatchKeyEvent(KeyEvent event) {
		 // A menu press is only tracked and is always consumed.
		 if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			 try{
				 startTrackOnEvent("my_click_menu", "");
			 }catch(Exception e){
				new StringBuilder("[WebSearchResultPage] dispatchKeyEvent() e = ").append(e);
			 }
			return true;
	        }
		else{
		 	return super.dispatchKeyEvent(event);
		}
	 }
	 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 switch(keyCode) {
		 // 退出
		 case KeyEvent.KEYCODE_BACK:
			 
			 backPressed = true;
			 
			 break;
		 default:
				 		 
			 return super.onKeyDown(keyCode, event);
		 }
		 
		 return true;
	 }
	 
	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event){

		 int tmpKeyCode = event.getKeyCode();
		 if (tmpKeyCode == KeyEvent.KEYCODE_BACK) {
			 // Finishes the page only if the key-down was seen here; a BACK up without one is
			 // still consumed.
			 if (backPressed) {
				 backPressed = false;
				 onBackClickListener();
			 }
		 }
		 else {
			 return super.onKeyUp(keyCode, event);
		 }
		 
		 return true;
	 }
	
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Result code 2 reloads the fragment's page.
		if (resultCode == 2) {
			refreshResults();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void clear() {
		// The receiver registered in onCreate is unregistered here.
		unregisterReceiver(receiver);
		receiver = null;
		if (contentFrame != null) {
			contentFrame.removeAllViews();
			contentFrame.setBackgroundDrawable(null);
			contentFrame = null;
		}
		url = null;
		gexinItemData = null;
		// Clears the static reference only when it still points to this page, so a newer page
		// stays registered.
		if (instance == this) {
			instance = null;
		}
		if (voiceLayout != null) {
			voiceLayout.removeAllViews();
			voiceLayout = null;
		}
		if (voiceSearchHelper != null) {
			voiceSearchHelper.release();
		}
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		
		if (hotWordList != null) {
			hotWordList.clear();
		}
	}

	/**
	 * Starts from the "Keyword" extra and is replaced by syncSearchText.
	 */
	public final String getKeyword() {
		return keyword;
	}

	public final String getChannel() {
		return channel;
	}

	/** The text of a voice search (extra "VoiceText"), shown in the title's search box first */
	public final String getInitialKeyword() {
		return voiceText;
	}
	
	public final String getVoiceText() {
		return voiceText;
	}

	/** The result page showing now, or null. */
	public static WebSearchResultPage getInstance() {
		return instance;
	}

	/** Shows in the title bar the keyword the web page searched for. */
	public void syncSearchText(String text) {
		keyword = text;
		if (titleBar != null) {
			titleBar.setSearchText(text);
		}
	}
}
