/*
 * Hosts a search box above three tabs (top content, hot content, hot authors), each tab being a
 * child activity started with this page's catalog id. The page stores itself in a static field so
 * the child tabs can reach its search block and inner adapters through Instance_2(); onDestroy
 * clears that field. On each resume the search box text is reconciled with the keyword stored in
 * ReaderSearchKeyword. Preparing the options menu builds a centered popup panel that is added to
 * the WindowManager. Its click listener dispatches on the tapped view's tag. A Back release
 * finishes the page only after a matching Back press.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderSearchKeyword;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.SearchBlock;
import com.renvilia.reader.ui.content.HotSearchInfo;
import com.renvilia.reader.ui.content.Search_XMLDataParser;
import com.renvilia.reader.ui.content.TopContentInfo;

import java.util.ArrayList;

/**
 *  此类为主页面三个浏览入口，热门，排行等
 **/
public class SearchMainPage extends CMTabActivity {

	/**
	 * Public so SearchMainTop can set the hint and book amount description on it through
	 * Instance_2().
	 */
	public SearchBlock mSearchView;
	private GridView mGridTop;
	private GridView mGridHotContent;
	private AdapterView<ListAdapter> mGridHotAuthor;
	TextView topcontentTextView;
	TextView hotcontentTextView;
	TextView hotauthorTextView;
	private WindowManager wm;
	private WindowManager.LayoutParams lp;
	private TabHost mTabHost;
	private LinearLayout mLinearLayout;
	protected View mSeparator;
	private ProgressAlertDialog dialog;
	private ErrorDialog mErrorDialog;
	private boolean mIsKeyDown = false;
	/**
	 * Replaced in onCreate by the "CATALOGID" intent extra, which is null when the extra is
	 * absent.
	 */
	private String catalogID = "0";
	private String mContentType = null;
	/**
	 * 1 from onCreate until onDestroy, 0 otherwise; read by callers through status().
	 */
	private int status = 0;
	private HotSearchInfo mcontent;
	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;
	private Context mContext;
	/**
	 * Shared handle read by Instance() and Instance_2(); null before the first onCreate and after
	 * this instance's onDestroy.
	 */
	private static SearchMainPage mSelf;
	private static final String Tag="SearchMainPage";
	/**
	 * Column counts turn item counts into row counts when handleResult sizes each grid.
	 */
	private static int TOP_COLUMNS = 3;
	private static int HOTCONTENT_COLUMNS = 3;
	private static int HOTAUTHOR_COLUMNS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Published before the tabs are created so the child tab activities started below can find
		// this page.
		mSelf = this;
		status = 1;
		mContext = this;
		mFromSearchMainPage = true;

		catalogID = getIntent().getStringExtra("CATALOGID");
		mContentType = getIntent().getStringExtra("CONTENTTYPE");
		mTabHost = getTabHost();
		hideGalleryMenuLayout(mTabHost);
		mSeparator = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.block_item_separator, null);
		// The null check comes first because the content-type extra may be missing, and
		// equalsIgnoreCase would then be called on null.
		if((mContentType != null) && (mContentType.equalsIgnoreCase("47"))){
			// catalog= 47 为搜索推荐，添加此判断
			//是为了便于做非首页的搜索推荐
			mSearchView = new SearchBlock(this,"47","SearchMainPage");	
		}
		else
			mSearchView = new SearchBlock(this,catalogID,"SearchMainPage");

		// Starts with an empty hint; SearchMainTop later fills it with the book amount description
		// or the default search hint.
		mSearchView.edittext.setHint("");			

		mLinearLayout = (LinearLayout) findViewById(R.id.ll_dialog_mode_page);
		if (mLinearLayout != null) {
			// Index 0 puts the titled separator above the search view, which is inserted at index
			// 1.
			mLinearLayout.addView(mSeparator, 0);
		}


		TextView separatorText = (TextView) mSeparator.findViewById(R.id.block_separator_comm);
		separatorText.setText(getString(R.string.title_search));
		mLinearLayout.addView(mSearchView.getSearchView(), 1);

		ViewGroup mViewGroup = (ViewGroup) mLinearLayout.getParent();
		mViewGroup.setBackgroundColor(Color.rgb(255, 255, 255));
		// Tabs get tags "0", "1" and "2" in this order, so setCurrentTab(0) below selects the
		// top-content tab.
		setupTopcontent();
		setupHotcontent();
		setupHotauthor();

		mTabHost.setCurrentTab(0);
		registArrowAction(mTabHost);
	}
	private void setupTopcontent() {

		Intent topcontentIntent = new Intent(this, SearchMainTop.class);// top页面
		topcontentIntent.putExtra("CATALOGID", catalogID);
		createTab("0", getString(R.string.topcontent), topcontentIntent);
	}

	private void setupHotcontent() {

		Intent hotcontentIntent = new Intent(this, SearchMainHot.class);// hot页面
		hotcontentIntent.putExtra("CATALOGID", catalogID);
		createTab("1", getString(R.string.hotcontent), hotcontentIntent);
	}

	private void setupHotauthor() {

		Intent hotauthorInent = new Intent(this, SearchMainAuthor.class);// author 页面
		hotauthorInent.putExtra("CATALOGID", catalogID);
		createTab("2", getString(R.string.hotauthor), hotauthorInent);
	}

	/**
	 * Inflates the indicator against the tab widget without attaching it, because addTab attaches
	 * it. Focus is turned off on the host, the widget and the indicator so the tabs do not take
	 * key focus.
	 */
	private void createTab(String specTag, CharSequence tabText, Intent content) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View tabIndicator = inflater.inflate(R.layout.tab_indicator_second, mTabHost.getTabWidget(), false);
		TextView tv = (TextView) tabIndicator.findViewById(R.id.title);
		tv.setText(tabText);
		mTabHost.addTab(mTabHost.newTabSpec(specTag).setIndicator(tabIndicator).setContent(content));
		mTabHost.setFocusable(false);
		mTabHost.getTabWidget().setFocusable(false);
		tabIndicator.setFocusable(false);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		status = 0;
		// Cleared only while it still points at this instance, so a newer instance that already
		// replaced it keeps its handle.
		if (mSelf == this) {
			mSelf = null;
		}
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if (mCenterMenuItem != null) {
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
		// Dismissed before being dropped so a showing dialog is not left attached to a destroyed
		// activity.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		clear();
	}

	public boolean handleException() {
		return true;
	}

	/**
	 * Returns true on every path. Request 0 is accepted with no work, and response code "-2" shows
	 * its message and finishes the page. Only request 29 is parsed. Any exception while parsing or
	 * binding shows an error dialog instead of propagating.
	 */
	public boolean handleResult(int request) {
		if (request == 0) {
			return true;
		} else {

			String result = CM_Utility.getResponseCode(request);
			if (result != null && result.equals("-2")) {
				Toast.makeText(this, CM_Utility.getResponseInfo(result), Toast.LENGTH_SHORT).show();
				finish();
				return true;
			}
		}
		try {
			if (request == 29) {
				XML.Doc doc = CM_Utility.getSaxData(request, "null");
				if (doc == null) {

					return handleException();
				}
				Search_XMLDataParser mParser = new Search_XMLDataParser(doc);
				if (mParser == null) {

					return handleException();
				}

				mcontent = mParser.getHotSearchInfo();

				if (mcontent == null) {
					return handleException();
				}
				// One row height is shared by all three grids; each grid's height is its row count
				// times this value.
				int mHeight = (int) getResources().getDimension(R.dimen.AuthorBlock_row_height);

				mGridTop.setAdapter(new TopAdapter(this, mcontent.getMTopContentList()));
				// Row count is a ceiling division: 7 items in 3 columns gives 7/3 = 2 with
				// remainder 1, so 3 rows and a height of 3 * mHeight.
				int row_count = mcontent.getMTopContentList().size() / TOP_COLUMNS;
				int remider = mcontent.getMTopContentList().size() % TOP_COLUMNS;
				row_count = remider > 0 ? row_count + 1 : row_count;
				mGridTop.getLayoutParams().height = row_count * mHeight;

				mGridHotContent.setAdapter(new HotContentAdapter(this, mcontent.getMHotContentSearchList()));
				row_count = mcontent.getMHotContentSearchList().size() / HOTCONTENT_COLUMNS;
				row_count = mcontent.getMHotContentSearchList().size() % HOTCONTENT_COLUMNS > 0 ? row_count + 1 : row_count;
				mGridHotContent.getLayoutParams().height = row_count * mHeight;

				mGridHotAuthor.setAdapter(new HotAuthorAdapter(this, mcontent.getMHotAuthorSearchList()));
				// With 2 columns, 5 authors gives 5/2 = 2 plus remainder 1, so 3 rows.
				row_count = mcontent.getMHotAuthorSearchList().size() / HOTAUTHOR_COLUMNS;
				row_count = (mcontent.getMHotAuthorSearchList().size() % HOTAUTHOR_COLUMNS) > 0 ? row_count + 1 : row_count;

				mGridHotAuthor.getLayoutParams().height = row_count * mHeight;

				// Headers and grids become visible only after all three adapters and heights are
				// set.
				topcontentTextView.setVisibility(View.VISIBLE);
				hotcontentTextView.setVisibility(View.VISIBLE);
				hotauthorTextView.setVisibility(View.VISIBLE);
				mGridTop.setVisibility(View.VISIBLE);
				mGridHotContent.setVisibility(View.VISIBLE);
				mGridHotAuthor.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			mErrorDialog = new ErrorDialog(this);
			mErrorDialog.showErrorDialog(false);
			ex.printStackTrace();
			return true;
		}
		return true;
	}


	/**
	 * Scrolls each grid that exists back to its first item; grids that are null are skipped.
	 */
	public void clearSearchMainPageView() {
		if (mGridTop != null) {
			mGridTop.setSelection(0);
		}
		if (mGridHotContent != null) {
			mGridHotContent.setSelection(0);
		}
		if (mGridHotAuthor != null) {
			mGridHotAuthor.setSelection(0);
		}
	}

	/**
	 * Also created by SearchMainTop as an inner instance of this page, so that use needs a live
	 * SearchMainPage. Reuses convertView when given, otherwise inflates a new grid item.
	 */
	public class TopAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private ArrayList<TopContentInfo> mList;

		public TopAdapter(Context context, ArrayList<TopContentInfo> data) {

			mList = data;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TopContentInfo content = mList.get(position);

			TextView item = null;
			if (convertView == null) {
				item = (TextView) mInflater.inflate(R.layout.search_grid_item, null);
			} else {
				item = (TextView) convertView;
			}
			// The name is parsed as HTML, so markup in it is rendered rather than shown as text.
			item.setText(Html.fromHtml(content.getContentName()));
			item.setTextColor(Color.BLACK);

			item.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// -1 repeats the marquee indefinitely; horizontal scrolling keeps the text on one line
			// so the marquee has room to run.
			item.setMarqueeRepeatLimit(-1);
			item.setHorizontallyScrolling(true);

			return item;

		}

		@Override
		public final int getCount() {
			return mList.size();
		}

		@Override
		public final Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// Item ids are just positions, so they change whenever the list changes.
			return position;
		}

	}

	/**
	 * Same binding as TopAdapter, but each entry is already the display string.
	 */
	public class HotContentAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private ArrayList<String> mList;

		public HotContentAdapter(Context context, ArrayList<String> data) {

			mList = data;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			String content = mList.get(position);

			TextView item = null;
			if (convertView == null) {
				item = (TextView) mInflater.inflate(R.layout.search_grid_item, null);
			} else {
				item = (TextView) convertView;
			}
			item.setText(Html.fromHtml(content));
			item.setTextColor(Color.BLACK);

			item.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			item.setMarqueeRepeatLimit(-1);
			item.setHorizontallyScrolling(true);

			return item;

		}

		@Override
		public final int getCount() {
			return mList.size();
		}

		@Override
		public final Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

	}

	/**
	 * Same binding as HotContentAdapter, used for the author grid.
	 */
	public class HotAuthorAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private ArrayList<String> mList;

		public HotAuthorAdapter(Context context, ArrayList<String> data) {

			mList = data;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			String content = mList.get(position);

			TextView item = null;
			if (convertView == null) {
				item = (TextView) mInflater.inflate(R.layout.search_grid_item, null);
			} else {
				item = (TextView) convertView;
			}
			item.setText(Html.fromHtml(content));
			item.setTextColor(Color.BLACK);

			item.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			item.setMarqueeRepeatLimit(-1);
			item.setHorizontallyScrolling(true);

			return item;

		}

		@Override
		public final int getCount() {
			return mList.size();
		}

		@Override
		public final Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back presses are consumed here; the page only closes on the release that follows a press
		// seen by this page.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			mIsKeyDown = true;
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

			// A release without a recorded press is still consumed but does not finish the page.
			if (mIsKeyDown) {
				mIsKeyDown = false;
				finish();
				return true;
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public int status() {
		return status;
	}

	/**
	 * Returns the same static instance as Instance_2(), typed as the base tab activity.
	 */
	public static CMTabActivity Instance() {
		return Instance_2();
	}

	public static SearchMainPage Instance_2() {
		return mSelf;
	}

	/**
	 * The clicked view's tag must hold an integer string; tags 3, 5, 6 and 14 each hide the popup
	 * first, and other tags do nothing.
	 */
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = null;
			switch (Integer.parseInt(v.getTag().toString())) {
			case 3:// 我要纠错
				mCenterMenuPanel.hidePopMenu();
				intent = new Intent(mContext, CommentIssue.class);
				mContext.startActivity(intent);
				break;
			case 5:// 帮助
				mCenterMenuPanel.hidePopMenu();
				intent = new Intent(mContext, HelpMainPage.class);
				mContext.startActivity(intent);
				break;
			case 6:// 退出					
				mCenterMenuPanel.hidePopMenu();
				showQuitAlert();
				break;	
			// Finishes this page, then either starts the main screen with REORDER_TO_FRONT when no
			// instance exists, or asks the existing one to open its "book" home page.
			case 14:// 返回主页					

				mCenterMenuPanel.hidePopMenu();
				finish();
				if(NewMainScreen.Instance_2() == null){
					intent = new Intent(mContext, NewMainScreen.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}else{
					NewMainScreen.Instance_2().startHomePage("book");
				}
				break;
			}
		}

	};

	/**
	 * The first check sets the panel to null, so the second check always passes and every call
	 * builds a fresh menu item set and panel. The panel is sized by its adapter width, wraps its
	 * height, is centered and uses a transparent pixel format.
	 */
	private void setCenterMenuPanel() {
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel = null;
		}
		if (mCenterMenuPanel == null) {
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem.initMenuItem(16);
			mCenterMenuPanel = new CenterMenuPanel(mContext, mCenterMenuItem.getCenterMenuImageIds(), mCenterMenuItem.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			wm = getWindowManager();
			mCenterMenuPanel.setWM(wm);
			lp = new WindowManager.LayoutParams(mCenterMenuPanel.getCenterMenuAdapterWidth(mContext), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_DITHER | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					PixelFormat.TRANSPARENT);
			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Rebuilds the popup panel, then adds it to the window only when it has no parent.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		setCenterMenuPanel();
		if (mCenterMenuPanel.getParent() == null) {
			wm.addView(mCenterMenuPanel, lp);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Picks the keyword for the box. If the box text equals the stored keyword, the trimmed
		// box text is kept. If they differ, the stored keyword wins only when ReaderSearchKeyword
		// reports a change. For example, box "abc", stored "xyz" and changed flag true gives
		// "xyz". Without a usable box, the stored keyword is used.
		String localKeyword = "";
		ReaderSearchKeyword.load(mContext);


		if(mSearchView != null && mSearchView.edittext != null &&mSearchView.edittext.getText() != null ){
			String editUIKeyword = mSearchView.edittext.getText().toString();
			if( !editUIKeyword.equals(ReaderSearchKeyword.getAllKeyword())){
				if(ReaderSearchKeyword.getKeywordChanged())
					localKeyword = ReaderSearchKeyword.getAllKeyword();
				else
					localKeyword = mSearchView.edittext.getText().toString().trim();
			}else{
				localKeyword = mSearchView.edittext.getText().toString().trim();
			}			
		}else{
			localKeyword = ReaderSearchKeyword.getAllKeyword();
		}

		mSearchView.setKeyword(localKeyword);
		// Places the cursor after the last character of the restored keyword.
		mSearchView.edittext.setSelection(localKeyword.length());
	}
	@Override
	public void clear() {
		super.clear();
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel.clear();
		}
		mCenterMenuPanel = null;
		if (mCenterMenuItem != null) {
			mCenterMenuItem.clear();
		}
		mCenterMenuItem = null;
		if (lp != null) {
			lp = null;
		}
		if(mcontent != null){
			mcontent = null;
		}
		if (mContext != null) {
			mContext = null;
		}
		if (wm != null) {
			wm = null;
		}
		if (mErrorDialog != null) {
			mErrorDialog.clear();
		}
		mErrorDialog = null;
	}
}
