/*
 * Runs the search entry screen: it shows hot words, saved search history, smart tips for the
 * current keyword and a voice input area, and it starts a search, a QR scan or a bookshelf lookup.
 * Hot words come from a cache file when the cached date matches today's month and day; otherwise
 * they are fetched, and saveHotWordsCache stores the response and its date for the next opening.
 * History is read from the "history_strs" preferences, which the clear button also wipes. Hot-word
 * and tip requests report to the shared requestCallback. A search builds a result-page intent and
 * posts it to resultHandler after a short delay. Lifecycle pairs to keep: the network receiver is
 * registered in onCreate and unregistered in onDestroy, and the layout listener is added in
 * onResume and removed in onPause.
 */
package com.obletec.bplusc.websearch;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.obletec.bplusc.bookshelf.SearchWordListener;
import com.obletec.bplusc.presenter.search.HotWordsUrlPresenter;
import com.obletec.bplusc.presenter.search.SearchTipsRequest;
import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.bplusc.reader.voicesearch.VoiceSearchController;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.websearch.bookshelf.presenter.BookShelfSearchPresenter;
import com.obletec.bplusc.websearch.bookshelf.view.BookShelfSearchResultView;
import com.obletec.bplusc.websearch.util.SearchDisplayConfig;
import com.obletec.bplusc.websearch.util.SearchRecorder;
import com.obletec.bplusc.websearch.view.FlowLayout;
import com.obletec.config.AppConfig;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.network.presenter.search.SearchPresenter;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument.XmlElement;
import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.storage.StorageUtils;
import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search activity, support input edit, send search request to
 * the server, receive data from server, and show it in a ListView.
 * The result can be clicked to view detail information.
 * 
 */
public class WebSearchActivity extends SupportActivity implements View.OnClickListener,
		SearchWordListener {

	/**
	 * Log Tag
	 */
	private final String TAG = "WebSearchActivity";

	/**
	 * Voice Layout
	 */
	RelativeLayout voiceLayout = null;

	/**
	 * Voice Btn area Layout
	 */
	private LinearLayout voiceClickAreaLayout = null;

	/**
	 * store voice search's helper, responsible to do all the heavy voice job
	 */
	VoiceSearchController voiceSearchHelper;

	/**
	 * Top Edit Control
	 */
	EditText searchEditText;

	/**
	 * search key word
	 */
	String searchKeyword = "";

	/**
	 * search type
	 */
	private String searchType = "6";

	/**
	 * search channel
	 */
	private String channel;

	
	/**
	 * search url
	 */
	private final String searchBaseUrl = AppConfig.searchUrl;

	/**
	 * retrieve search tips
	 */
	String tipsUrl = "";

	/**
	 * voice text
	 */
	private String voiceText;

	/**
	 * Hot word flow layout
	 */
	FlowLayout hotWordFlowLayout;

	/** header view in List View */
	private View hotWordHeaderView;

	/** shown when there are no hot words */
	private TextView noContentText;

	/**
	 * search history adapter
	 */
	private SimpleAdapter historyAdapter = null;

	/**
	 * Search History list
	 */
	private ListView historyListView;

	/**
	 * smart tips list
	 */
	ListView tipsListView;

	/**
	 * Skip the first network change broadcast after the activity is opened.
	 */
	private Boolean skipNetworkReload = false;
	
	/**
	 * Network Receiver
	 */
	private NetworkChangeReceiver networkReceiver;
	
	/**
	 * for hot word request
	 */
	private HotWordsUrlPresenter hotWordRequest;

	/**
	 * hot word list
	 */
	ArrayList<HotWord> hotWords = new ArrayList<HotWord>();

	/**
	 * the smart tips for current input
	 */
	ArrayList<SearchTip> tipsList = new ArrayList<SearchTip>();

	/**
	 * for search presenter
	 */
	SearchPresenter searchPresenter;

	/**
	 * BookShelf result list view
	 */
	BookShelfSearchResultView bookShelfResultView;

	/** popup window */
	public PopupWindow popupWindow;

	/** bookshelf search in memory */
	BookShelfSearchPresenter bookShelfSearcher;

	/**
	 * bookstore default search word
	 */
	String bookstoreDefaultWord = "";

	/**
	 * bookstore default url
	 */
	String bookstoreDefaultUrl = "";

	/**
	 * bookstore default search type
	 */
	String bookstoreDefaultType = "";

	/**
	 * from bookstore's search bar
	 */
	boolean fromBookstoreSearch = false;

	/**
	 * history list
	 */
	ArrayList<Map<String, Object>> historyList = new ArrayList<Map<String, Object>>();

	/**
	 * search content layout
	 */
	private View searchContentView = null;

	/**
	 * search tips scroll
	 */
	ScrollView smartTipsScroll;

	/** search tip state */
	int searchTipState;

	/** voice button */
	TextView voiceButton;

	/** cancel button */
	ImageButton cancelButton;

	/** The search box's hint as the screen opened with it. */
	CharSequence hintText;

	/** search button */
	ImageButton searchButton;

	/** back arrowhead */
	private ImageButton backButton;

	/** real action when input a string */
	private TextWatcher textWatcher = new ActivitySearchTextWatcher(this);

	/** search tips adapter */
	final class SearchTipsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter keeps no copy of its data; every call reads the activity's tipsList
			// field, so the row count changes as soon as that list is refilled or cleared.
			return tipsList == null ? 0 : tipsList.size();
		}

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		/**
		 * Rows are recycled via a TipViewHolder kept in the view's tag, so the three findViewById
		 * lookups happen only when a row is first inflated.
		 */
		@Override
		public View getView(int index, View view, ViewGroup parent) {

			TipViewHolder viewHolder;
			if (view == null) {
				viewHolder = new TipViewHolder();
				view = LayoutInflater.from(WebSearchActivity.this).inflate(R.layout.web_search_tips_item, null);
				viewHolder.tipIcon = (ImageView) view.findViewById(R.id.imageview);
				viewHolder.tipText = (TextView) view.findViewById(R.id.smart_tips_text);
				viewHolder.tipLabel = (TextView) view.findViewById(R.id.tv_tip_icon);
				view.setTag(viewHolder);
			} else {
				viewHolder = (TipViewHolder) view.getTag();
			}

			SearchTip tip = null;
			// The index is checked against tipsList so a row asked for after the list shrank is
			// returned without being filled.
			if (index < tipsList.size()) {
				tip = tipsList.get(index);
				String tipType = tip.getType();
				// Tip types map to visuals: "0" hides the label and shows the plain search icon,
				// while "1", "2" and "3" each set their own label text, label background and icon.
				if (tipType.equals("0")) {
					viewHolder.tipLabel.setVisibility(View.GONE);
					viewHolder.tipIcon.setBackgroundResource(R.drawable.smart_search);
				} else if (tipType.equals("1")) {
					viewHolder.tipLabel.setText(getString(com.obletec.web.R.string.web_search_tip_author));
					viewHolder.tipLabel.setBackgroundResource(R.drawable.web_search_tip_author);
					viewHolder.tipLabel.setVisibility(View.VISIBLE);
					viewHolder.tipIcon.setBackgroundResource(R.drawable.web_search_tip_man_icon);
				} else if (tipType.equals("2")) {
					viewHolder.tipLabel.setText(getString(com.obletec.web.R.string.web_search_tip_classify));
					viewHolder.tipLabel.setBackgroundResource(R.drawable.web_search_tip_classify);
					viewHolder.tipLabel.setVisibility(View.VISIBLE);
					viewHolder.tipIcon.setBackgroundResource(R.drawable.web_search_tip_classify_icon);
				} else if (tipType.equals("3")) {
					viewHolder.tipLabel.setText(getString(com.obletec.web.R.string.web_search_tip_label));
					viewHolder.tipLabel.setBackgroundResource(R.drawable.web_search_tip_label);
					viewHolder.tipLabel.setVisibility(View.VISIBLE);
					viewHolder.tipIcon.setBackgroundResource(R.drawable.web_search_tip_label_icon);
				}
				try {
					SpannableString spanKeyWord = new SpannableString(tip.getWord());
					// Pattern.quote makes the typed keyword match literally, so characters such as
					// "." or "+" are not read as regex syntax; for keyword "c++" and tip "c++
					// primer" the first three characters are coloured.
					Pattern pattern = Pattern.compile(Pattern.quote(searchKeyword));
					Matcher matcher = pattern.matcher(spanKeyWord);
					while(matcher.find()) {
						int start = matcher.start();
						int end = matcher.end();
						// Every occurrence of the keyword gets its own highlight span, so a
						// keyword that appears twice in a tip is coloured twice.
						spanKeyWord.setSpan(new ForegroundColorSpan(getResources().getColor(com.obletec.web.R.color.highlight_color)),
								start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					viewHolder.tipText.setText(spanKeyWord);
				} catch (Exception ex) {
					// highlighting failed, leave the text as it is
				}
			}
			return view;
		}

		/**
		 * Holds the row's three child views so recycled rows skip the view lookups.
		 */
		private final class TipViewHolder {
			public TextView tipLabel;
			public TextView tipText;
			public ImageView tipIcon;
		}
	}

	/**
	 * tips adapter
	 */
	SearchTipsAdapter tipsAdapter;

	/**
	 * search history date
	 */
	private String historyDate;

	/**
	 * web search layout
	 */
	private RelativeLayout webSearchLayout;

	/**
	 * search edit layout
	 */
	private RelativeLayout webSearchEditLayout;

	/** search history all layout */
	RelativeLayout historyHotAllLayout;
	
	/** search history content layout */
	RelativeLayout historyRecordLayout;

	/** hot search layout */
	LinearLayout hotSearchLayout;
	
	/** history delete button */
	private ImageButton historyClearButton;

	/** hot word switch button */
	private ImageButton hotwordSwitchButton;

	/** history line */
	TextView historyLine;

	/** time count */
	long searchStartTime = 0;

	/** pending state */
	int pendingState = 0;

	/** whether the bookshelf search result is shown */
	boolean bookShelfResultShown = false;


	/**
	 * What-code of the message doSearch posts to resultHandler; the message's obj carries the
	 * result-page intent.
	 */
	private final int MSG_SHOW_RESULT = 777;
	/** message handler */
	Handler handler = new MessageHandler(this);

	/** touch listener for the result and tips lists */
	View.OnTouchListener touchListener = new HideKeyboardOnTouchListener(this);

	/** network request call back */
	RequestCallback requestCallback = new SearchRequestCallback(this);

	/** for request callback */
	private Handler resultHandler = new IntentMessageHandler2(this);

	/** real action for layout listener */
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutChangeListener(this);

	/** on create flow */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// event track
		EventTracker.onEvent(WebSearchActivity.this, "search_result_count");

		setContentView(R.layout.web_search_layout);

		searchEditText = (EditText) findViewById(R.id.etSearch);
		historyListView = (ListView) findViewById(R.id.history_list);
		hotWordHeaderView = getLayoutInflater().inflate(R.layout.web_search_hotword, null);
		hotSearchLayout = (LinearLayout) hotWordHeaderView.findViewById(R.id.hot_search_layout);
		hotWordFlowLayout = (FlowLayout) hotWordHeaderView.findViewById(R.id.hotword_flowLayout);
		noContentText = (TextView) hotWordHeaderView.findViewById(R.id.tv_noContent);
		// The hot-word header goes in before setAdapter, which older Android releases require; it
		// is added as not selectable, and it shifts item positions seen by the click listener by
		// one.
		historyListView.addHeaderView(hotWordHeaderView, null, false);
		// The history adapter is still null at this point; loadSearchHistory later creates one and
		// sets it when saved history exists.
		historyListView.setAdapter(historyAdapter);
		// if historyDate is empty, request the hot words from the network.
		// if historyDate is today, get the hot words from the cache file, otherwise request them again.
		if (!StringUtils2.isEmpty(ReaderSettings.getHotWordsDate())) {
			historyDate = ReaderSettings.getHotWordsDate();
			SimpleDateFormat format = new SimpleDateFormat("MM-dd");
			String curDate = format.format(new java.sql.Date(System.currentTimeMillis()));
			// The stored date is written as month-day followed by hours and minutes, so a prefix
			// match against today's "MM-dd" means the cache was written today, whatever its time.
			if (historyDate.startsWith(curDate)) {
				String hotWordsResponseJson = readCachedHotWords();
				if (!StringUtils2.isEmpty(hotWordsResponseJson)) {
					hotWords = parseHotWords(hotWordsResponseJson);
					showHotWordTags();
				} else
					requestHotWords();
			} else
				requestHotWords();

		} else {
			requestHotWords();
		}
		// Item clicks on history rows and scrolling of the list are handled by separate listener
		// objects that hold this activity.
		historyListView.setOnItemClickListener(new HistoryItemClickListener(this));
		historyListView.setOnScrollListener(new ScrollKeyboardHider(this));

		// get params
		Intent intent = getIntent();
		// The channel extra is normalised before it becomes the "it" query value in doSearch: a
		// missing or empty value becomes "0", "6" becomes "2", "1" stays "1", and any other value
		// passes through unchanged.
		channel = intent.getStringExtra("channel");
		fromBookstoreSearch = intent.getBooleanExtra("fromBookstoreSearch", false);
		// 根据页面需求修改it值
		if(StringUtils2.isEmpty(channel)){
			channel = "0";
		}else if("6".equals(channel)){
			channel = "2";
		}else if("1".equals(channel)){
			channel = "1";
		}
		// The three bookstore defaults are read only when the caller says it came from the
		// bookstore search bar; otherwise they stay empty strings.
		if (fromBookstoreSearch) {
			bookstoreDefaultWord = intent.getStringExtra("bookstore_default_search_word");
			bookstoreDefaultUrl = intent.getStringExtra("bookstore_default_search_url");
			bookstoreDefaultType = intent.getStringExtra("bookstore_default_search_type");
		}

		// Text handed over from voice search; when present, it fills the box and becomes the
		// keyword below.
		voiceText = intent.getStringExtra("VoiceText");

		searchContentView = findViewById(R.id.search_content_layout);

		webSearchLayout = (RelativeLayout) findViewById(R.id.web_search_layout);
		webSearchEditLayout = (RelativeLayout) findViewById(R.id.web_search_edit);
		historyHotAllLayout = (RelativeLayout) findViewById(R.id.history_hot_alllayout);
		historyRecordLayout = (RelativeLayout) findViewById(R.id.history_record_relayout);

		searchEditText = (EditText) findViewById(R.id.etSearch);
		smartTipsScroll = (ScrollView) findViewById(R.id.smart_tips_layout);
		voiceButton = (TextView) findViewById(R.id.btn_voice);
		voiceLayout = (RelativeLayout) findViewById(R.id.voice_layout);
		voiceClickAreaLayout = (LinearLayout) findViewById(R.id.voice_click_area_layout);
		historyClearButton = (ImageButton) findViewById(R.id.history_record_clear);
		hotwordSwitchButton = (ImageButton) findViewById(R.id.hotword_switch);
		historyLine = (TextView) findViewById(R.id.his_line);
		cancelButton = (ImageButton) findViewById(R.id.btn_cancel);
		// The right-hand button doubles as the QR scanner when the box is empty and as the search
		// button otherwise, so its icon follows the box's text.
		searchButton = (ImageButton) findViewById(R.id.btn_search);
		//键盘右侧边缘的图片显示逻辑
		if(StringUtils2.isEmpty(searchEditText.getText().toString())){
			searchButton.setImageResource(R.drawable.qr_code_scan_scanning);
		}else{
			searchButton.setImageResource(com.obletec.web.R.drawable.title_bar_search);
		}
		backButton = (ImageButton) findViewById(R.id.web_back_arrowhead);

		searchEditText.setCursorVisible(true);
		searchEditText.setFocusable(true);
		searchEditText.addTextChangedListener(textWatcher);
		searchEditText.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		historyClearButton.setOnClickListener(this);
		hotwordSwitchButton.setOnClickListener(this);

		loadSearchHistory();
		// Voice text wins over the bookstore default word; the default word is only shown as a
		// hint, so the box itself stays empty.
		if (!StringUtils2.isEmpty(voiceText)) {
			// from voice search
			searchEditText.setText(voiceText);
			searchKeyword = voiceText;
		} else if (fromBookstoreSearch && !StringUtils2.isEmpty(bookstoreDefaultWord)) {
			// from bookstore's search bar
			searchEditText.setHint(bookstoreDefaultWord);
		}
		// An emptied box shows this hint again (ActivitySearchTextWatcher).
		hintText = searchEditText.getHint();

		// The voice click area and the surrounding voice layout get different touch listeners, so
		// touches inside the click area are handled apart from the rest of the layout.
		voiceClickAreaLayout.setOnTouchListener(new ConsumeTouchListener(this));
		voiceLayout.setOnTouchListener(new VoiceTouchListener(this));		
		
		// The keyboard's editor action is handled by EditorActionListener, kept separate from the
		// search button's click path in onClick.
		searchEditText.setOnEditorActionListener(new EditorActionListener(this));
		//判断有网无网的显示情况
		if(!NetworkManager.getInstance().isNetworkAvailable() && StringUtils2.isEmpty(ReaderSettings.getHotWordsDate())){
			// With no network and no hot words ever cached, no request can succeed, so the
			// placeholder text replaces the empty tag area.
			noContentText.setVisibility(View.VISIBLE);
			hotWordFlowLayout.setVisibility(View.GONE);
		}
		// network
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Listens for connectivity changes so hot words can be fetched again once the network
		// returns.
		networkReceiver = new NetworkChangeReceiver();
		registerReceiver(networkReceiver, filter);

		// initialize voice search
		voiceSearchHelper = new VoiceSearchController(this, "LocalVoiceSearch", "");
		voiceSearchHelper.setSearchWordListener(this);		
		// The flag is set after the receiver is registered, but onReceive runs on the main thread
		// only after onCreate returns, so the first broadcast still sees it set and is skipped.
		skipNetworkReload = true;
		// Posts an empty message with what 0 after 700 ms; it is handled by MessageHandler.
		handler.sendEmptyMessageDelayed(0, 700);

		// the first time the scrawl listener is set, otherwise send a delayed message
		if (ReaderSettings.needWebSearchScrawl()) {
			// When the settings flag asks for it, readerScrawl is dismissed if present, and the
			// flag is cleared and committed so this branch runs only once; later openings post
			// message 1 after 1000 ms instead.
			if (readerScrawl != null) {
				readerScrawl.dismissWithCallback(new AnimationEndListener(this));
			}
			ReaderSettings.clearWebSearchScrawl();
			ReaderSettings.commit();
		} else {
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	/**
	 *  show hot word tags
	 */
	final void showHotWordTags() {
		// Nothing is drawn for an empty hot word list, so the placeholder text keeps whatever
		// visibility it had.
		if (hotWords.size() == 0 || hotWordFlowLayout == null) {
			return;
		}
		if (noContentText != null) {
			noContentText.setVisibility(View.GONE);
		}
		hotWordFlowLayout.setVisibility(View.VISIBLE);
		// The label offset is reset before setLabels, so a fresh display starts from the first
		// label.
		hotWordFlowLayout.resetLabelOffset();
		hotWordFlowLayout.setLabels(hotWords);
		// Each child gets its position as its tag before sharing one click listener type, so a
		// click can be told apart by index; the cast assumes every child of the flow layout is a
		// TextView.
		for (int i = 0; i < hotWordFlowLayout.getChildCount(); i++) {
			TextView view = (TextView) hotWordFlowLayout.getChildAt(i);
			view.setTag(i);
			view.setOnClickListener(new ChildClickListener(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// History is reloaded on every resume, so entries saved while another screen was on top
		// appear on return.
		loadSearchHistory();
		if (searchEditText != null) {
			searchEditText.setCursorVisible(true);
		}
		if (voiceLayout != null) {
			// Added here and removed in onPause, so the listener is attached only while the screen
			// is in the foreground.
			voiceLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
	}

	/** activity destroy */
	@Override
	protected void onDestroy() {

		super.onDestroy();

		smartTipsScroll = null;

		// network
		if (networkReceiver != null) {
			// Matches the registerReceiver call in onCreate.
			unregisterReceiver(networkReceiver);
		}

		// pop up window
		if (popupWindow != null && popupWindow.isShowing()) {
			// A popup still showing is dismissed so it does not outlive the window it belongs to.
			popupWindow.dismiss();
			popupWindow = null;
		}

		// recycle mem
		if (historyList != null) {
			// Lists and views are dropped so the destroyed activity holds no data; historyList is
			// null from here on.
			historyList.clear();
			historyList = null;
		}
		if (voiceLayout != null) {
			voiceLayout.removeAllViews();
			voiceLayout = null;
		}
		if (voiceSearchHelper != null) {
			// The voice helper gets its destroy call before the tips list and bookshelf presenter
			// are released.
			voiceSearchHelper.destroy();
		}

		if (tipsList != null) {
			tipsList.clear();
		}		

		// bookshelf result view
		if(bookShelfSearcher != null) {
			// The bookshelf presenter is released before both bookshelf references are dropped.
			bookShelfSearcher.release();
		}
		bookShelfResultView = null;
		bookShelfSearcher = null;
	}

	/**
	 * Puts the keyword into the search box and searches for it.
	 * 
	 * @param keyWord
	 *            the keyword to search
	 */
	@Override
	public final void applySearchKeyword(String keyWord, ArrayList<CharSequence> historyOrSearchTip) {
		// Called through SearchWordListener; onCreate registers this activity with the voice
		// helper, so a recognised word fills the box and is searched at once.
		searchEditText.setText(keyWord);
		searchKeyword = keyWord;
		doSearch(searchKeyword);
	}

	/**
	 * button click listener
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_search: {
			// event tracking
			EventTracker.onEvent(WebSearchActivity.this, "time_searchResult_load");
			// The typed text decides the branch: an empty box starts the QR scanner, and anything
			// else is searched.
			searchKeyword = searchEditText.getText().toString();
			// empty keyword: open the QR code scanner
			if (searchKeyword.equals("")) {
				if (voiceLayout != null && voiceLayout.isShown()) {
					voiceLayout.setVisibility(View.GONE);
				}
				searchStartTime = System.currentTimeMillis();
				if (smartTipsScroll != null) {
					smartTipsScroll.setVisibility(View.GONE);
				}
				// The scanner's frame offset depends on screen density: 10 for low, medium, TV and
				// high, 20 for xhigh and xxhigh, and 25 for anything else; for example densityDpi
				// 480 gives 20 and 640 gives 25.
				DisplayMetrics d = getResources().getDisplayMetrics();
				SearchDisplayConfig config = SearchDisplayConfig.getInstance();
				config.densityDpi = d.densityDpi;
				switch (config.densityDpi) {
				case DisplayMetrics.DENSITY_HIGH:
					config.frameOffset = 10;
					break;
				case DisplayMetrics.DENSITY_LOW:
					config.frameOffset = 10;
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
					config.frameOffset = 10;
					break;
				case DisplayMetrics.DENSITY_TV:
					config.frameOffset = 10;
					break;
				case DisplayMetrics.DENSITY_XHIGH:
					config.frameOffset = 20;
					break;
				case DisplayMetrics.DENSITY_XXHIGH:
					config.frameOffset = 20;
					break;
				default:
					config.frameOffset = 25;
				}
				// The scanner reads its frame offset from the SearchDisplayConfig singleton, which
				// is filled in just before this.
				Intent intent = new Intent();
				intent.setClass(WebSearchActivity.this, MipcaActivityCapture.class);
				startActivity(intent);
			} else {
				searchKeyword = searchEditText.getText().toString();
				// Reached only when the text is not exactly "", yet StringUtils2 may still judge
				// it empty; in that case a toast is shown instead of a search.
				if (StringUtils2.isEmpty(searchKeyword)) {
					ToastUtils.show(getApplicationContext(), getString(com.obletec.web.R.string.no_search_text));
				} else {
					doSearch(searchKeyword);
				}
			}
			break;
		}
		case R.id.hotword_switch: {
			EventTracker.onEvent(WebSearchActivity.this, "web_search_hotLabel_switch");
			hotWordFlowLayout.setLabels(hotWords);
			break;
		}

		case R.id.history_record_clear: {
			EventTracker.onEvent(WebSearchActivity.this, "web_search_history_clear");
			// Wipes the whole "history_strs" file that loadSearchHistory reads, so the history
			// stays empty after later resumes too.
			SharedPreferences sp = getSharedPreferences("history_strs", Context.MODE_PRIVATE);
			sp.edit().clear().commit();
			if (historyList != null) {
				historyList.clear();
			}
			if (historyAdapter != null) {
				historyAdapter.notifyDataSetChanged();
			}
			setHistoryVisibility(View.GONE);
			break;
		}

		case R.id.web_back_arrowhead: {
			// finish only schedules closing, so message 2 posted afterwards is still delivered 150
			// ms later.
			finish();
			handler.sendEmptyMessageDelayed(2, 150);
			break;
		}

		case R.id.btn_cancel: {
			// setText also notifies the text watcher added in onCreate, so its reaction to an
			// empty box runs as well.
			searchEditText.setText("");
			//判断是否显示文字
			if(StringUtils2.isEmpty(searchEditText.getText().toString())){
				searchButton.setImageResource(R.drawable.qr_code_scan_scanning);
			}else{
				searchButton.setImageResource(com.obletec.web.R.drawable.title_bar_search);
			}
			
			// The keyword is reset and the tips area hidden, so no stale tips stay on screen after
			// the box is cleared.
			searchKeyword = "";
			if (smartTipsScroll != null) {
				smartTipsScroll.setVisibility(View.GONE);
			}
			break;
		}

		case R.id.etSearch: {
			searchEditText.setFocusable(true);
			searchEditText.setCursorVisible(true);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Load search history frome SharedPreferences.
	 */
	private void loadSearchHistory() {
		// Get shared preferences.
		SharedPreferences settings = getSharedPreferences("history_strs", Context.MODE_PRIVATE);

			// Expected JSON: an object whose "commonSearchHistory" array holds entries with
			// "keyword" and optional "keyType" and "url".
			String resultJsonText = settings.getString("history", "");			

			if (StringUtils2.isEmpty(resultJsonText)) {
				setHistoryVisibility(View.GONE);
			} else {
				JSONObject resObj = null;
				// A malformed string leaves resObj null; the exceptions this causes in the
				// following blocks are caught, and the history views keep their current state.
				try {
					resObj = new JSONObject(resultJsonText);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				JSONArray commonSearchHistory = null;
				try {
					commonSearchHistory = resObj.getJSONArray("commonSearchHistory");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}

				try {
					int totalcnt = commonSearchHistory.length();

					if (totalcnt == 0) {
						setHistoryVisibility(View.GONE);
					} else {
						setHistoryVisibility(View.VISIBLE);
						historyList.clear();
						// The array is walked from its last entry to its first, so the last stored
						// entry appears at the top of the list.
						for (int i = totalcnt - 1; i >= 0; i--) {
							JSONObject item = commonSearchHistory.getJSONObject(i);
							Map<String, Object> hashMap = new HashMap<String, Object>();
							// Entries without keyType count as type 0; types 1, 2 and 3 get their
							// own icons, and any other value keeps the plain search icon.
							int type = Integer.parseInt("0");
							if (item.has("keyType")) {
								type = item.getInt("keyType");
							}
							int imgId = R.drawable.smart_search;
							String typeStr = Integer.toString(type);
							if(typeStr.equals("1")){
								imgId = R.drawable.web_search_tip_man_icon;
							}else if(typeStr.equals("2")){
								imgId = R.drawable.web_search_tip_classify_icon;
							}else if(typeStr.equals("3")){
								imgId = R.drawable.web_search_tip_label_icon;
							}else if(typeStr.equals("0")){
								imgId =R.drawable.smart_search;
							}
							hashMap.put("keyType", type);
							hashMap.put("keyword", item.getString("keyword"));
							hashMap.put("imgType", imgId);
							if (item.has("url")) {
								hashMap.put("url", item.getString("url"));
							}
							historyList.add(hashMap);
						}
						// A new adapter is built on each load; "imgType" and "keyword" fill the
						// row's icon and name views.
						historyAdapter = new SimpleAdapter(WebSearchActivity.this, historyList,
								R.layout.web_search_item, new String[] { "imgType", "keyword" }, new int[] {
										R.id.hotsuggest_searchtype, R.id.hotsuggest_searchname });
						historyListView.setEnabled(true);
						historyListView.setAdapter(historyAdapter);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
	}

	/**
	 * Search the key word. Send search message to server and go to the search
	 * result page.
	 */
	final void doSearch(String searchKeyword) {
		// Empty keywords are ignored; otherwise the keyboard is hidden, the tips are hidden, and
		// the result-page intent is posted to resultHandler after 300 ms.
		if (!StringUtils2.isEmpty(searchKeyword)) {
			String result = "";
			try {
				// URLEncoder turns a space into "+", so the keyword "a b" adds "&kw=a+b" to the
				// URL; if encoding fails, the URL stays "" and is still passed on.
				String keyword = URLEncoder.encode(searchKeyword, "UTF-8");
				result = searchBaseUrl + "&kw=" + keyword + "&ot=1" + "&it=" + channel + "&st=" + searchType + "&vt=3";
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (smartTipsScroll != null) {
				smartTipsScroll.setVisibility(View.GONE);
			}
			
			// Result jump to WebSearchResultPage
			Intent intentSearch = new Intent(WebSearchActivity.this, WebSearchResultPage.class);
			intentSearch.putExtra("Keyword", searchKeyword);
			intentSearch.putExtra("channel", channel);
			intentSearch.putExtra("URL", result);
			// The hot word names ride along as a CharSequence list extra so the result page can
			// show them.
			if (hotWords != null && !hotWords.isEmpty()) {
				Bundle bundle = new Bundle();
				ArrayList<CharSequence> hotWordList = new ArrayList<CharSequence>();
				for (int pointer = 0; pointer < hotWords.size(); pointer++) {
					hotWordList.add(hotWords.get(pointer).wordName);
				}
				intentSearch.putCharSequenceArrayListExtra("hotWordList", hotWordList);
			}
			// The intent travels as msg.obj with what MSG_SHOW_RESULT, so resultHandler handles it
			// once the delay ends.
			Message msg = resultHandler.obtainMessage();
			msg.obj = intentSearch;
			msg.what = MSG_SHOW_RESULT;
			resultHandler.sendMessageDelayed(msg,300);
		}
	}

	/** request server to get hot word data */
	private void requestHotWords() {
		// Each call makes a new presenter; the response arrives through requestCallback, which
		// also serves the tips request.
		hotWordRequest = new HotWordsUrlPresenter(requestCallback);
		Bundle bundle = new Bundle();
		bundle.putString("url", AppConfig.hotWordsUrl + "&cm=" + DeviceInfo.getChannelCode());
		hotWordRequest.sendRequest(bundle);
	}

	/** parse hot words from server */
	static ArrayList<HotWord> parseHotWords(String hotWordsJsonString) {
		// An empty string returns null rather than an empty list, so callers must check for
		// emptiness before parsing.
		ArrayList<HotWord> hWords = null;
		if ("" == hotWordsJsonString || "".equals(hotWordsJsonString)) {
			return hWords;
		}
		hWords = new ArrayList<HotWord>();

		try {
			JSONObject allResultsObj = new JSONObject(hotWordsJsonString);
			JSONArray hotWordsList = allResultsObj.getJSONArray("hotWordsList");
			// Expected shape: {"hotWordsList":[{"wordName":..,"isHot":..}]}. A JSON error ends the
			// loop, and the words read so far are returned.
			for (int i = 0; i < hotWordsList.length(); i++) {
				JSONObject perObj = hotWordsList.getJSONObject(i);
				HotWord hotWord = new HotWord();
				hotWord.wordName = perObj.getString("wordName");
				// An empty name is kept as "unknown"; for example, entries "x" and "" give two
				// words, "x" and "unknown".
				if (StringUtils2.isEmpty(hotWord.wordName)) {
					hotWord.wordName = "unknown";
				}
				if (perObj.has("isHot")) {
					hotWord.isHot = perObj.getString("isHot");
				}
				hWords.add(hotWord);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hWords;
	}

	/** parse smart tips from server */
	public static ArrayList<SearchTip> parseSearchTips(AdListResult searchResult) {
		// Walks SearchResponse.AppType, then Records, then Column elements, reading each column by
		// its ColName attribute; any exception returns the tips collected so far.
		ArrayList<SearchTip> tips = new ArrayList<SearchTip>();
		try {
			ArrayList<XmlElement> appType = searchResult.getNodes("SearchResponse.AppType");
			if (null == appType || appType.size() <= 0) {
				return tips;
			}
			// Only the first AppType element is read.
			ArrayList<XmlElement> records = appType.get(0).getChildren("Records");
			if (records == null) {
				return tips;
			}
			for (int i = 0; i < records.size(); i++) {
				XmlElement record = records.get(i);
				ArrayList<XmlElement> columns = record.getChildren("Column");
				// Records without columns are skipped. A record whose columns all have other names
				// still adds a tip with no fields set.
				if (columns == null || columns.size() <= 0) {
					continue;
				}
				SearchTip tip = new SearchTip();
				for (int j = 0; j < columns.size(); j++) {
					XmlElement column = columns.get(j);
					// A column without a ColName attribute throws here, which ends parsing through
					// the outer catch.
					String colName = column.getAttribute("ColName").toString();

					if (colName.equals("cueword")) {
						tip.setWord((column.getValue() == null ? "noword" : column.getValue()));
					} else if (colName.equals("cuetype")) {
						tip.setType((column.getValue() == null ? "0" : column.getValue()));
					} else if (colName.equals("url")) {
						tip.setUrl((column.getValue() == null ? "" : column.getValue()));
					}
				}
				// A missing value defaults the word to "noword", the type to "0" and the url to
				// "".
				tips.add(tip);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tips;
	}

	/** read cached hot words string from device */
	private String readCachedHotWords() {
		// Reads the file at the path saveHotWordsCache stored, decoding it as UTF-8.
		ReaderSettings.init(this);
		String resultFileName = ReaderSettings.getHotWordsPath();
		FileInputStream fin = null;
		InputStreamReader reader = null;
		char[] buffer = new char[1024];
		String resultJsonText = "";
		try {
			fin = new FileInputStream(resultFileName);

			reader = new InputStreamReader(fin, Charset.forName("UTF-8"));
			int readCnt = 0;
			// Reads 1024 characters at a time and appends each chunk until end of file.
			while ((readCnt = reader.read(buffer)) != -1) {
				resultJsonText += new String(buffer, 0, readCnt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (fin != null) {
					fin.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Returns "" when the file can't be opened; a failure mid-read returns whatever was read
		// before it.
		return resultJsonText;
	}

	/** the net work change receiver */
	private final class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Hot words are requested again only when the network is up and this is not the first
			// broadcast since onCreate.
			if (NetworkManager.getInstance().isNetworkAvailable() && !skipNetworkReload) {
				requestHotWords();
			}
			// Cleared on every broadcast, so only the first one after opening is skipped.
			skipNetworkReload = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Detaches any dialog from the voice helper while the screen is paused.
		if (voiceSearchHelper != null) {
			voiceSearchHelper.setDialog((Dialog) null);
		}
		if (voiceLayout != null) {
			// removeOnGlobalLayoutListener exists only from API 16 on, so older releases use the
			// deprecated name; both remove the listener added in onResume.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				voiceLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			} else {
				voiceLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/** show or hide the hot search layout; the line shows only when history is visible too */
	void setHotSearchVisibility(int visible) {
		// The divider line is shown only when hot search and history are both visible;
		// setHistoryVisibility applies the same rule from the other side.
		if (hotSearchLayout != null && historyLine != null && historyRecordLayout != null) {
			hotSearchLayout.setVisibility(visible);
			if (visible == View.VISIBLE && historyRecordLayout.getVisibility() == View.VISIBLE) {
				historyLine.setVisibility(View.VISIBLE);
			} else {
				historyLine.setVisibility(View.GONE);
			}
		}
	}

	/** ask the user to grant the record audio permission */
	void showRecordAudioPermissionDialog(Activity activity) {
		// The dialog offers two ways to close it: a button to go to the record permission setting
		// and a cancel button, while the back key has its own listener.
		ReaderAlertDialog dialog = new ReaderAlertDialog(activity, (byte) 0);
		dialog.setTitleRes(com.obletec.web.R.string.permission_dialog_title);
		// The message string is a format whose placeholder is filled with the read-audio
		// permission text.
		dialog.setMessage(String.format(com.obletec.bplusc.appcore.AppConfig.getAppContext().getResources()
				.getString(com.obletec.web.R.string.permission_dialog_message),
				com.obletec.bplusc.appcore.AppConfig.getAppContext().getResources()
				.getString(com.obletec.web.R.string.permission_dialog_message_readAudio_permission)));
		dialog.setPositiveButton(com.obletec.web.R.string.permission_dialog_positive_button,
				new RecordSettingDialogListener(this, dialog, activity))
				.setNegativeButton(com.obletec.web.R.string.button_cancel, new CancelRecordDialogListener(this, dialog));
		// The back key goes to its own listener, separate from the cancel button's.
		dialog.setBackListener(new DialogCancelListener(this, dialog));
		EventTracker.onEvent(this, "CMReaderAlertDialog_onClick_RECORD_AUDIO");
		dialog.show();
	}

	/** request the record audio permission */
	void requestRecordAudioPermission(Message message) {
		// The given Message is handed to the permission callback together with this activity.
		PermissionHelper.requestPermissions(this, new RecordAudioPermissionCallback(this, message),
				"android.permission.RECORD_AUDIO");
	}

	/** open the url of a clicked tip and record it */
	void openTipResult(String tipWord, String url) {
		// Hides the tips, opens the tip's URL in CommonWebPage, and records the typed keyword with
		// the chosen tip and URL.
		if (smartTipsScroll != null) {
			smartTipsScroll.setVisibility(View.GONE);
		}
		Intent intent = new Intent(this, CommonWebPage.class);
		intent.putExtra("URL", url);
		startActivity(intent);
		SearchRecorder.record(searchKeyword, tipWord, url);
	}

	/** open a web page */
	void openWebPage(String url) {
		// Opens the URL in CommonWebPage without recording anything.
		Intent intent = new Intent(this, CommonWebPage.class);
		intent.putExtra("URL", url);
		startActivity(intent);
	}

	/** search the keyword in the bookshelf */
	void searchBookShelf(String keyword) {
		// The result view and presenter are created on first use and then reused for later
		// searches.
		if (bookShelfResultView == null) {
			bookShelfResultView = (BookShelfSearchResultView) findViewById(R.id.bookshelf_search_result_view);
			bookShelfResultView.setOnTouchListener(touchListener);
		}
		if (bookShelfSearcher == null) {
			bookShelfSearcher = new BookShelfSearchPresenter(bookShelfResultView, this);
		}
		// A true result makes the tips scroll area visible; false leaves its visibility unchanged.
		bookShelfResultShown = bookShelfSearcher.search(keyword);
		if (bookShelfResultShown) {
			smartTipsScroll.setVisibility(View.VISIBLE);
		}
	}

	/** write the hot words response to the cache file and remember its date and path */
	void saveHotWordsCache(String hotWordsJson) {
		// Writes the response as UTF-8 bytes to a file in the cache directory; the date and path
		// are stored only after the copy completes.
		boolean saved = false;
		String filePath = StorageUtils.getCacheDirectory();
		try {
			InputStream in = new ByteArrayInputStream(hotWordsJson.getBytes("UTF-8"));
			File dir = new File(filePath);
			// A plain file that sits where the directory should be is deleted and replaced by a
			// directory.
			if (!dir.exists()) {
				dir.mkdir();
			} else if (!dir.isDirectory()) {
				dir.delete();
				dir.mkdir();
			}
			// The file name is appended straight to the path, so the file lands inside the
			// directory only when the path ends with a separator.
			filePath = filePath + "websearch";
			FileOutputStream out = new FileOutputStream(filePath);
			byte[] buffer = new byte[8192];
			// Copies through an 8 KB buffer until read returns -1.
			while (true) {
				int readCnt = in.read(buffer);
				if (readCnt == -1) {
					break;
				}
				out.write(buffer, 0, readCnt);
			}
			saved = true;
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The stored date uses "MM-dd HH:mm " so onCreate's "MM-dd" prefix check can tell whether
		// the cache was written today.
		if (saved && !StringUtils2.isEmpty(filePath)) {
			ReaderSettings.init(this);
			ReaderSettings.setHotWordsDate(new SimpleDateFormat("MM-dd HH:mm ").format(new Date(System.currentTimeMillis())));
			ReaderSettings.setHotWordsPath(filePath);
			ReaderSettings.commit();
		}
	}

	/** request the smart tips for the current keyword */
	void requestSearchTips() {
		// The tips list and its adapter are created on first use and reused after that.
		if (tipsListView == null) {
			tipsListView = (ListView) findViewById(R.id.tips_listview);
		}
		if (tipsAdapter == null) {
			tipsAdapter = new SearchTipsAdapter();
			tipsListView.setAdapter(tipsAdapter);
		}
		try {
			// The keyword is encoded into a relative path; for "a b" this gives
			// "/cuesearch?p=read&t=0&q=a+b". If encoding fails, the previous tipsUrl is sent.
			tipsUrl = "/cuesearch?p=read&t=0&q=" + URLEncoder.encode(searchKeyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Replies go to the same requestCallback that handles hot word responses.
		SearchTipsRequest tipsRequest = new SearchTipsRequest(requestCallback);
		Bundle bundle = new Bundle();
		bundle.putString("url", tipsUrl);
		tipsRequest.sendRequest(bundle);
		// Both listeners are set again on each request, replacing the earlier ones.
		tipsListView.setOnTouchListener(touchListener);
		tipsListView.setOnItemClickListener(new TipsItemClickListener(this));
	}
	
	/**
	 * Silently does nothing until all three views exist.
	 */
	private void setHistoryVisibility(int visible) {
		if (historyRecordLayout == null || historyLine == null || hotSearchLayout == null) {
			return;
		}
		historyRecordLayout.setVisibility(visible);
		// The divider follows the history's visibility only while hot search is visible; otherwise
		// it stays hidden.
		if (hotSearchLayout.getVisibility() != View.VISIBLE) {
			historyLine.setVisibility(View.GONE);
		} else {
			historyLine.setVisibility(visible);
		}
	}
}
