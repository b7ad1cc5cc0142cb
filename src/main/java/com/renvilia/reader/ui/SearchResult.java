/*
 * Activity that shows paged search results for a keyword, catalog ID and search type passed in its
 * Intent. onCreate maps the catalog ID to a content type, opens a waiting dialog and posts the
 * first-page request; the response arrives in handleResult, which parses it, merges the new items
 * into mAdapterList through initData and refreshes the list through setListAdapter. Later pages
 * are requested by tapping the trailing "more" row or by an upward swipe while the list sits at
 * its bottom; both raise mCurrPageIndex before sendRequest, and cancel or failure lowers it again.
 * A static mSelf keeps at most one live instance, and onDestroy and clear release the held
 * objects.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.data.ReaderSearchKeyword;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.SearchBlock;
import com.renvilia.reader.ui.content.SearchContent;
import com.renvilia.reader.ui.content.Search_ContentInfo;
import com.renvilia.reader.ui.content.Search_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;

/** 第二个搜索页面 */
public class SearchResult extends ScreenManager {
	/** 关键字 */
	private String keyword;
	private ProgressAlertDialog dialog;// 等待对话框
	protected   LayoutInflater mInflater;
	protected   LinearLayout mLinearLayout;
	protected  ListView mListView;//listview
	protected Context mContextBlock;
	private  TextView mEmpty;
	
	/**
	 * Read from the Intent with -1 as default and sent as text only in non-physical-book requests.
	 */
	private int searchType;
	
	/**
	 * Items of the most recent response page only; initData merges them into mAdapterList.
	 */
	private ArrayList<Search_ContentInfo> contentList;//内容数据对象
	
	// 当前页
	private int mCurrPageIndex = 1;
	// 总页数
	private int mTotalPageNum;
	/**
	 * Total count reported by the server; it decides whether a "more" row is shown and whether
	 * swipe paging may fire.
	 */
	private int mTotalRecordCount;
	/**
	 * Accumulated, de-duplicated results; the same list object is handed to SearchAdapter, so
	 * changes appear after notifyDataSetChanged.
	 */
	private  ArrayList<Search_ContentInfo> mAdapterList;//内容数据对象
	private SearchContent mcontent;
	private CenterMenuItem mCenterMenuItem;
	private CenterMenuPanel mCenterMenuPanel;
	// 当前类的自身引用,主要在PopupMenu中使用
	private Context mContext;
	private WindowManager wm ;
	private WindowManager.LayoutParams lp;
	private SearchAdapter adapter;
	private SearchBlock mSearchView;
	/**
	 * Page size; each request asks for this many records and start offsets are derived from it.
	 */
	private final int DEFAULT_RECORD_NUM = 20;
	public static final String KEY_BOOKAMOUNTDESC = "BOOKAMOUNTDESC";
	public static final String KEY_KEYWORD = "KEYWORD";
	public static final String KEY_CONTENTTYPE = "CONTENTTYPE";
	public static final String KEY_CATALOG = "CATALOGID";
	public static final String KEY_SEARCHTYPE = "SEARCHTYPE";

	// 全部
	public static final String DEFAULT_CONTENTTYPE = "1;2;3;5;47";
	/**
	 * Each single type equals the catalog ID of the same text, which onCreate maps to it; any
	 * other catalog ID gets the combined list of all five.
	 */
	public static final String BOOK_CONTENTTYPE = "1";
	public static final String COMIC_CONTENTTYPE = "2";
	public static final String MAGAZINE_CONTENTTYPE = "3";
	public static final String LISTENBOOK_CONTENTTYPE = "5";
	public static final String PHYSICALBOOK_CONTENTTYPE = "47";
	
	private String catalogID;
	private String bookAmountDesc;
	private String contentType;
	/**
	 * 1 from onCreate until onDestroy, 0 otherwise; read through status().
	 */
	private int status = 0;
	/**
	 * True until the first parsed response installs the adapter; later responses only notify it.
	 */
	private boolean mIsSetAdapter = true;
	/**
	 * When true, initData empties the accumulated list before merging and then resets this flag.
	 */
	private boolean mIsRefresh = false;
	/**
	 * Blocks swipe paging from firing again while a page request is pending; responses, failures
	 * and cancel clear it.
	 */
	private boolean mIsDoubleClick = false;
	/**
	 * Set by the dialog's cancel button so any later response is ignored; sendRequest and swipe
	 * paging reset it.
	 */
	private boolean mIsCancel = false;
	/**
	 * True when the pending request is for a later page; it decides whether cancel or failure
	 * closes the activity or only undoes the page increment.
	 */
	private boolean mIsTurnPage = false;
	private static SearchResult mSelf;//本页实例,用来第一个页面的退出
	/**
	 * Both IDs are forwarded as extras to the detail screen opened from a result row.
	 */
	private String mPageId = "-12";
	private String mBlockId = "-1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReaderPreferences.load(this);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.searchresult);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.search_result_title);
		mContext = this;
		// Finishing an older instance keeps only one result page alive when a new search opens
		// another.
		if (mSelf != null && mSelf != this) {
			mSelf.finish();
			mSelf = null;
		}
		mSelf = this;
		status = 1;
		// 第一个页面传来的搜索关键字
		bookAmountDesc = getIntent().getStringExtra(KEY_BOOKAMOUNTDESC);
		keyword = getIntent().getStringExtra(KEY_KEYWORD);
		searchType = getIntent().getIntExtra(SearchResult.KEY_SEARCHTYPE, -1);
		//contentType值
		catalogID = getIntent().getStringExtra(KEY_CATALOG);
		// A missing catalog ID becomes "0", which falls through to the all-types content type.
		if(catalogID == null){
			catalogID = "0";
		}
		if(catalogID.equalsIgnoreCase("1")){
			contentType = BOOK_CONTENTTYPE;
		}else if(catalogID.equalsIgnoreCase("2")){
			contentType = COMIC_CONTENTTYPE;
		}else if(catalogID.equalsIgnoreCase("3")){
			contentType = MAGAZINE_CONTENTTYPE;
		}else if(catalogID.equalsIgnoreCase("5")){
			contentType = LISTENBOOK_CONTENTTYPE;
		}else if(catalogID.equalsIgnoreCase("47")){
			contentType = PHYSICALBOOK_CONTENTTYPE;
		}  else {
			contentType = DEFAULT_CONTENTTYPE;
		}
		// Must exist before initView, because the adapter keeps a reference to this very list.
		mAdapterList = new ArrayList<Search_ContentInfo>();
		
		initView();
		dialog = new ProgressAlertDialog(this);
		dialog.initDialog();
		//设置取消按钮点击事件
		dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			@Override
			public void cacel() {
				mIsCancel = true;
				mIsDoubleClick = false;
				// Cancelling the first load leaves nothing to show, so the page closes; cancelling
				// a page turn undoes the increment so the same page is requested next time.
				if(!mIsTurnPage){
					SearchResult.this.finish();
				}else{
					mCurrPageIndex--;
					mIsTurnPage = false;
				}
			}
		});
		dialog.show();
		
		// The first page always starts at record 1; physical books use request 125 with an empty
		// catalog and search type "1", all others request 34 with catalog, search type and content
		// type.
		if(contentType.equalsIgnoreCase(PHYSICALBOOK_CONTENTTYPE)){
			CM_Utility.Post(
					125,
					CM_Utility.buildSearchPhysicalContentParam("", 1, DEFAULT_RECORD_NUM,
							String.valueOf(1), keyword),
							CM_ActivityList.SEARCHRESULT);
		}else{
			CM_Utility.Post(
					34,
					CM_Utility.buildSearchContentParam(catalogID, 1, DEFAULT_RECORD_NUM,
							String.valueOf(searchType), keyword,contentType),
							CM_ActivityList.SEARCHRESULT);
		}
		
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		status =0;
		// Cleared only when it still points here, since a newer instance may already have replaced
		// it.
		if (mSelf == this) {
			mSelf = null;
		}
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		// Lists are cleared and nulled only when non-empty; an empty list stays referenced.
		if(contentList != null && !contentList.isEmpty()){
			contentList.clear();
			contentList = null;
		}
		if(mAdapterList != null && !mAdapterList.isEmpty()){
			mAdapterList.clear();
			mAdapterList = null;
		}
		
		
		if(mCenterMenuPanel != null){
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if(mCenterMenuItem != null){
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
		mPageId = null;
		mBlockId = null;
		this.clear();
	}

	/**
	 * Appends each item of contentList whose content ID is not yet in mAdapterList, keeping page
	 * order. Example: the list holds IDs A and B and the page brings B and C, so only C is added.
	 */
	private void initData() {
		if (mIsRefresh) {
			if (mAdapterList != null && !mAdapterList.isEmpty()) {
				mAdapterList.clear();
			}
			mIsRefresh = false;
		}
		if (contentList != null) {
			boolean isEqual = false;
			int isize = contentList.size();
			for (int i = 0; i < isize; i++) {
				Search_ContentInfo content = contentList.get(i);
				isEqual = false;
				for (int j = 0; j < mAdapterList.size(); j++) {
					Search_ContentInfo content2 = mAdapterList.get(j);
					if (content.getContentID().equals(content2.getContentID())) {
						isEqual = true;
						break;
					}
				}
				if (!isEqual) {
					mAdapterList.add(content);
				}
			}
		}
	}
	
	/**
	 * The first call installs the adapter; later calls only notify it, since it already shares
	 * mAdapterList.
	 */
	private void setListAdapter() {
		if (mIsSetAdapter) {
			mListView.setAdapter(adapter);
			mIsSetAdapter = false;
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Renders mList rows plus one extra "more" row while fewer items than the server total are
	 * loaded; of the constructor's arguments only the context and list are kept.
	 */
	private class SearchAdapter extends BaseAdapter {

		protected Context mContext;
		protected LayoutInflater mInflater;
		protected ArrayList<Search_ContentInfo> mList;// 数据链表

		public SearchAdapter(Context context, ArrayList<Search_ContentInfo> list, int item, int currentPage) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = list;

		}

		@Override
		public int getCount() {
			// Example: 20 loaded of 45 gives 21 rows, the last being "more"; once all 45 are
			// loaded the count is 45.
			return (mList.size()< mTotalRecordCount)? (mList.size()+ 1) :mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// Only the extra last row matches this test; it is inflated anew each time and tagged
			// with the string "more" so a recycled copy can be recognised.
			if ((position == mAdapterList.size())&&(mAdapterList.size() < mTotalRecordCount)) {
				v = (LinearLayout) mInflater.inflate(
						R.layout.bookmark_item_more, parent, false);

				TextView t = (TextView) v.findViewById(R.id.more);
				t.setText(R.string.more_content);
				v.setTag("more");

			} else {
				ViewCache mAdapterHolder;
				if (v == null) {
					v = mInflater.inflate(R.layout.search_result_detail, parent,
							false);
					mAdapterHolder = new ViewCache();

				} else {
					// 复用的是"更多"项时重新创建内容项
					if (v.getTag() instanceof String && ((String)v.getTag()).equals("more")) {
						mAdapterHolder = new ViewCache();
						v = mInflater.inflate(R.layout.search_result_detail, parent,
								false);

					} else {
						mAdapterHolder = (ViewCache) v.getTag();
					}
				}

				// Views are looked up again on every call, even when an existing holder is reused.
				mAdapterHolder.bookName = (TextView) v.findViewById(R.id.bookname);
				mAdapterHolder.authorName = (TextView) v.findViewById(R.id.authorname);
				mAdapterHolder.description = (TextView) v
						.findViewById(R.id.description);

				Integer screenWidth = ((Activity) mContext).getWindowManager()
						.getDefaultDisplay().getWidth();
				Integer avail = screenWidth;
				Integer.valueOf(screenWidth / 8 * 3);
				Integer.valueOf(0);
				Integer availAuthor ;
				Integer availBookName;

				// With an author, the name gets 5/8 of the screen width and the author 3/8; a 480
				// px screen gives 300 px and 180 px. Without an author the name gets the full
				// width.
				if (mList.get(position).getAuthorName() != null) {
					mAdapterHolder.authorName.setVisibility(View.VISIBLE);
					availAuthor = screenWidth / 8 * 3;
					availBookName = avail - availAuthor;
				} else {
					mAdapterHolder.authorName.setVisibility(View.GONE);
					availAuthor = 0;
					availBookName = avail;
				}

				TextPaint pBName = mAdapterHolder.bookName.getPaint();
				TextUtils.TruncateAt whereName = mAdapterHolder.bookName
						.getEllipsize();

				// Truncation is measured on plain text before the highlight tags are inserted, so
				// the tags do not count toward the width.
				String textBName = getChangedString(mList.get(position)
						.getName(), pBName, availBookName, whereName, true,
						null,false);
				
				// Every occurrence of the keyword is wrapped in a red font tag and rendered by
				// Html.fromHtml; a keyword cut by truncation is not highlighted.
				String bookName = textBName.replace(keyword,
						"<" + "font color='#c10404'>" + keyword + "</font>");

				mAdapterHolder.bookName.setText(Html.fromHtml(bookName));

				if (mList.get(position).getAuthorName() != null) {

					TextPaint pAuthor = mAdapterHolder.authorName.getPaint();
					TextUtils.TruncateAt whereAuthor = mAdapterHolder.authorName
							.getEllipsize();
					

					// The author label string is prefixed before measuring, so it counts toward
					// the author's 3/8 width.
					String textAuthor = getChangedString(SearchResult.this
							.getString(R.string.offline_main_item_author)
							+ mList.get(position).getAuthorName(), pAuthor,
							availAuthor, whereAuthor, true, null,false);

					String authorName = textAuthor.replace(keyword,
							"<" + "font color='#c10404'>" + keyword + "</font>");

					mAdapterHolder.authorName.setText(Html.fromHtml(authorName));
				} else{
					mAdapterHolder.authorName.setText("");
				}
				if (mList.get(position).getDescription() != null) {

				TextPaint pDes = mAdapterHolder.description.getPaint();
				TextUtils.TruncateAt whereDes = mAdapterHolder.description.getEllipsize();
				

				// The description is measured against the full screen width and passes isDes true,
				// which keeps one character fewer before the ellipsis.
				String textDes = getChangedString(mList.get(position)
						.getDescription(), pDes, avail, whereDes, true, null,true);
				
				
				String descr = textDes.replace(keyword,
						"<" + "font color='#c10404'>" + keyword + "</font>");

				mAdapterHolder.description.setText(Html.fromHtml(descr));
				}else{
					mAdapterHolder.description.setText("");
				}
				

				// Storing the holder as tag lets the next reuse of this view take the ViewCache
				// branch.
				v.setTag(mAdapterHolder);

					v.setBackgroundResource(R.drawable.list_item_bg);

			}

			return v;
		}

		class ViewCache {
			/* 书名 */
			public TextView bookName = null;
			/* 作者名 */
			public TextView authorName = null;
			/* 描述 */
			public TextView description = null;

		}

	}

	/**
	 * Builds the adapter over mAdapterList, inserts the search block at the top of the layout and
	 * wires scrolling and item clicks on the list.
	 */
	private void initView() {
		adapter = new SearchAdapter(this, mAdapterList,
				Integer.valueOf("0"), mCurrPageIndex);
		mSearchView = new SearchBlock(this, catalogID, searchType, "", bookAmountDesc);
		mSearchView.edittext.setText(keyword);
		mLinearLayout = (LinearLayout) this
		.findViewById(R.id.search_result);
		mLinearLayout.addView(mSearchView.getSearchView(), 0);
		mListView = (ListView) this
				.findViewById(android.R.id.list);
		mEmpty = (TextView) this
				.findViewById(R.id.message_empty);
		mEmpty.setVisibility(View.GONE);
		mListView.setOnScrollListener(touchPageNextListener);
		mListView.setFocusable(false);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id)  {
						// Same test as getView uses for the "more" row; tapping it turns the page
						// without setting mIsDoubleClick.
						if ((position == mAdapterList.size())
								&& (mAdapterList.size() < mTotalRecordCount)) {
							mIsTurnPage = true;
							mCurrPageIndex++;
							sendRequest();
						} else {
							Intent intent;
							// Physical books open PhysicalBookAbstract, everything else
							// BookAbstract; the tapped item's content ID is passed along.
							if(contentType.equalsIgnoreCase(SearchResult.PHYSICALBOOK_CONTENTTYPE))
							{
								 intent = new Intent(view.getContext(), PhysicalBookAbstract.class);
							}
							else
							{
							 intent = new Intent(
										view.getContext(), BookAbstract.class);
							}
							intent.putExtra("CONTENT_ID_TAG",
									((Search_ContentInfo) (mAdapterList.get(position)))
											.getContentID());
							intent.putExtra("PAGE_ID_TAG", mPageId);
							intent.putExtra("BLOCK_ID_TAG", mBlockId);
							SearchResult.this.startActivity(intent);
						}
					}
				});
	}

	/**翻页向服务器发送请求*/
	public  void sendRequest() {
		mIsCancel = false;
		dialog.show();
		// Start record is 1-based: page 1 gives 1, page 3 gives (3-1)*20+1 = 41.
		int temp;  
		 if(mCurrPageIndex==1)
			temp=1;
		 else
		 temp=(mCurrPageIndex -1)*DEFAULT_RECORD_NUM+1;
		// Same split by content type as in onCreate, but starting at the computed record.
		if(contentType.equalsIgnoreCase("47"))
		{
		CM_Utility.Post(
			125,
			CM_Utility.buildSearchPhysicalContentParam("", temp, DEFAULT_RECORD_NUM,
					String.valueOf(1), keyword),
					CM_ActivityList.SEARCHRESULT);
		}
		else
		{
		CM_Utility.Post(
			34,
			CM_Utility.buildSearchContentParam(catalogID, temp, DEFAULT_RECORD_NUM,
					String.valueOf(searchType), keyword,contentType),
					CM_ActivityList.SEARCHRESULT);
		}
	}

	/** 处理服务器返回结果，包括没有网络的情况 */
	public boolean handleResult(int request) {
		// 点击取消按钮，下面的逻辑不做
		if (mIsCancel) {
			// A response arriving after cancel is dropped but still reported as handled.
			return true;
		}
		// This local value hides the status field for the rest of the method.
		String status = CM_Utility.getResponseCode(request);
		// On these codes the waiting dialog closes, a page turn is undone and the disconnect
		// dialog is shown unless one is already visible.
		if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {

			dialog.dismiss();
			mIsDoubleClick = false;
			if (mIsTurnPage) {
				mCurrPageIndex--;
			}
			if (!ErrorDialog.isDisconnectDialogShowing()) {
				new ErrorDialog(this).showDisconnectDialog(true, status,
						new ErrorDialogCallback() {
							// After reconnecting, only a first-page load is resent from record 1;
							// a failed page turn is not retried. Without a connection, a
							// first-page load closes the activity.
							public void resendRequest(boolean isConnected) {
								if (isConnected) {
									if (!mIsTurnPage) {
										mIsDoubleClick = false;
										dialog.show();
										if(contentType.equalsIgnoreCase("47"))
										{
										CM_Utility.Post(
												125,
												CM_Utility.buildSearchPhysicalContentParam("", 1, DEFAULT_RECORD_NUM,
														String.valueOf(1), keyword),
														CM_ActivityList.SEARCHRESULT);
										}
										else
										{
										CM_Utility.Post(
												34,
												CM_Utility.buildSearchContentParam(catalogID, 1, DEFAULT_RECORD_NUM,
														String.valueOf(searchType), keyword,contentType),
														CM_ActivityList.SEARCHRESULT);
										}
									}
								} else {
									if (!mIsTurnPage) {
										finish();
									}
								}
							}
						});
			}
			return true;
		} 
		else if (status!= null && status.equals("-2")) {
			// The message for "-2" comes from the response info, then the page closes.
			String reminder = CM_Utility.getResponseInfo("-2");
			Toast.makeText(this, reminder, Toast.LENGTH_LONG).show();
			dialog.dismiss();
			finish();
			return true;
		} 
		
		else {
			// The request 34 and 125 branches match except for the parser method used.
			if (request == 34) {
				try {
					mIsDoubleClick = false;

					XML.Doc doc = CM_Utility.getSaxData(request, "null");
					if (doc == null) {
						return handleException();
					} else {
						Search_XMLDataParser mParser = new Search_XMLDataParser(doc);
						if (mParser == null) {
							return handleException();
						} else {
							mcontent = mParser.getSearchContent();
							if (mcontent == null) {
								return handleException();
							} else {

								mTotalRecordCount = mcontent
										.getTotalRecordCount();
								// 根据总的记录数,计算总共页数
								mTotalPageNum = mTotalRecordCount / DEFAULT_RECORD_NUM;
								if (mTotalRecordCount > mTotalPageNum * DEFAULT_RECORD_NUM) {
									mTotalPageNum++;
								}

								TextView text = (TextView) this.findViewById(R.id.result_count);
								if (mcontent != null) {
									contentList = mcontent.getContentList();

									int total_count = mcontent.getTotalRecordCount();

									text.setText(getString(R.string.searchresult_title_1)
											+ String.valueOf(total_count)
											+ getString(R.string.searchresult_title_2));
									// The empty-result message shows only when the total is 0.
									if(!(total_count == 0)){
										mEmpty.setVisibility(View.GONE);
									}else{
										mEmpty.setVisibility(View.VISIBLE);
									}
									
									// Merging must precede setListAdapter so the adapter sees the
									// new rows.
									initData();
									setListAdapter();

								} else {
									
									text.setText(getString(R.string.searchresult_title_3));
								}

								dialog.dismiss();
								return true;

							}
						}
					}



				} catch (Exception e) {
					// A parsing exception closes the dialog and undoes a page turn, then control
					// falls to the final dismiss below.
					if (dialog != null) {
						dialog.dismiss();
					}
					if (mIsTurnPage) {
						mCurrPageIndex--;
					}
					e.printStackTrace();
				}
			}
			
			
			else if (request == 125) {
				try {
					mIsDoubleClick = false;

					XML.Doc doc = CM_Utility.getSaxData(request, "null");
					if (doc == null) {
						return handleException();
					} else {
						Search_XMLDataParser mParser = new Search_XMLDataParser(doc);
						if (mParser == null) {
							return handleException();
						} else {
							mcontent = mParser.getSearchPhysicalContent();
							if (mcontent == null) {
								NLog.e("xxp", "mcontent is null "+contentType);
								return handleException();
							} else {

								mTotalRecordCount = mcontent
										.getTotalRecordCount();
								// 根据总的记录数,计算总共页数
								mTotalPageNum = mTotalRecordCount / DEFAULT_RECORD_NUM;
								if (mTotalRecordCount > mTotalPageNum * DEFAULT_RECORD_NUM) {
									mTotalPageNum++;
								}

								TextView text = (TextView) this.findViewById(R.id.result_count);
								
								
								if (mcontent != null) {
									contentList = mcontent.getContentList();
									int total_count = mcontent.getTotalRecordCount();
									text.setText(getString(R.string.searchresult_title_1)
											+ String.valueOf(total_count)
											+ getString(R.string.searchresult_title_2));
									if(!(total_count == 0)){
										mEmpty.setVisibility(View.GONE);
									}else{
										mEmpty.setVisibility(View.VISIBLE);
									}
									
									initData();
									setListAdapter();

								} else {
									
									text.setText(getString(R.string.searchresult_title_3));
								}

								dialog.dismiss();
								return true;

							}
						}
					}



				} catch (Exception e) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (mIsTurnPage) {
						mCurrPageIndex--;
					}
					e.printStackTrace();
				}
			}

		// Reached for request codes other than 34 and 125 and after a caught exception.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		return true;
	}
	}
		/** 数据异常时关闭等待对话框 */
	public boolean handleException() {
		
		// This always reports the result as handled, so a bad response closes the waiting
		// dialog and undoes a page turn's increment.
		dialog.dismiss();
		// mIsTurnPage itself stays true here; only the index is rolled back.
		if (mIsTurnPage) {
			mCurrPageIndex--;
		}

		return true;
	}
	
	/* 从其它activity回到这个界面的时候，设置光标在最后一个字符*/
	@Override
	protected void onResume() {
		super.onResume();
		// Saved search keywords are reloaded each time the page returns to the front.
		ReaderSearchKeyword.load(mContext);
		if(mSearchView != null && mSearchView.edittext != null && (mSearchView.edittext.getText() != null) ){
			mSearchView.edittext.setSelection(mSearchView.edittext.getText().toString().length());
		}
	}
	/**返回第二个页面对象*/
	public static SearchResult Instance() {
		// Returns the latest live instance, or null once it has been destroyed.
		return mSelf;
	}
	/**页面状态*/
	public int status() {
		return status;
	}
	/**
	 * Y of the last ACTION_DOWN seen while at the bottom; every ACTION_UP resets it to 0.
	 */
	private float savedY = 0;
	private boolean touchBottom = false;
	/**到达底部，手指滑动随之加载数据*/
	private AbsListView.OnScrollListener touchPageNextListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view,
				int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// Also true when all rows fit on screen, because the last item is then visible.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				touchBottom = true;
			} else {
				touchBottom = false;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	};
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// An upward drag longer than 1/20 of the screen height while at the bottom requests the
		// next page, e.g. more than 40 px on an 800 px screen. A drag whose DOWN came before
		// reaching the bottom has savedY 0, so the difference is negative and nothing fires.
		if(touchBottom){
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				savedY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				if ((savedY - ev.getY()) > getResources().getDisplayMetrics().heightPixels
						/ 20) {
					if (mAdapterList != null && !mIsDoubleClick) {
						int adapterCount = mAdapterList.size();
						// Paging needs at least one full page loaded and fewer items than the
						// server total.
						if ((adapterCount >= DEFAULT_RECORD_NUM)
								&& (adapterCount < mTotalRecordCount)) {
							mIsDoubleClick = true;
							mIsTurnPage = true;
							mIsCancel = false;
							mCurrPageIndex++;
							sendRequest();
						}
					}
				}
			}
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			savedY = 0;
		}
		// The event always continues to the normal dispatch, so the list still scrolls and
		// receives clicks.
		return super.dispatchTouchEvent(ev);
	}
	/*
	 * 菜单
	 */
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 创建菜单
		return super.onCreateOptionsMenu(menu);
	}
	
	/*初始化所有菜单相关*/
	private void setCenterMenuPanel(){
		// Any previous panel reference is dropped and a new panel is built on each call, with the
		// press listener attached and centred window parameters sized by the panel.
		if(mCenterMenuPanel != null){
			mCenterMenuPanel = null;
		}
		if(mCenterMenuPanel == null){
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem.initMenuItem(16);
			mCenterMenuPanel = new CenterMenuPanel(mContext, mCenterMenuItem.getCenterMenuImageIds(), mCenterMenuItem.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			
			wm = this.getWindowManager();
			mCenterMenuPanel.setWM(wm);
			
			lp =new WindowManager.LayoutParams(mCenterMenuPanel.getCenterMenuAdapterWidth(mContext),
					WindowManager.LayoutParams.WRAP_CONTENT,0, 0, 1000,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
					WindowManager.LayoutParams.FLAG_DITHER,
			PixelFormat.TRANSPARENT);
			
			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);	
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		setCenterMenuPanel();
			// The freshly built panel has no parent, so it is added as a window over the activity
			// each time the menu is prepared.
			if(mCenterMenuPanel.getParent() == null){
				wm.addView(mCenterMenuPanel, lp);
			}
		return super.onPrepareOptionsMenu(menu);
	}
	
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The tag text, parsed as an integer, selects the action; tags other than 3, 5, 6 and
			// 14 do nothing.
			int which = Integer.parseInt(v.getTag().toString());
			switch (which) {
			
			case 3:
				mCenterMenuPanel.hidePopMenu();
				Intent feedback = new Intent(mContext,
						CommentIssue.class);
				mContext.startActivity(feedback);
				break;
			case 5:
				mCenterMenuPanel.hidePopMenu();
				Intent help = new Intent(mContext,
						HelpMainPage.class);
				mContext.startActivity(help);
				break;
			case 6:
				mCenterMenuPanel.hidePopMenu();
				SearchResult.this.showQuitAlert_ScreenManger();
				break;
				
			case 14:
			{
				// Closes this page, then either starts NewMainScreen brought to front or asks its
				// existing instance to show the "book" home page.
				mCenterMenuPanel.hidePopMenu();
				SearchResult.this.finish();
				if(NewMainScreen.Instance_2() == null){
					Intent intent = new Intent(mContext,NewMainScreen.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}else{
					NewMainScreen.Instance_2().startHomePage("book");
				}
			}
				break;
			}
			
		}
		
	};

	
	/**返回字符串长度变化
	 * @param text
	 * @param p
	 * @param avail
	 * @param where
	 * @param preserveLength
	 * @param callback
	 * @param isDes　描述
	 * @return
	 */
    private String getChangedString(String text, TextPaint p,
        float avail, TextUtils.TruncateAt where,
        boolean preserveLength, TextUtils.EllipsizeCallback callback,boolean isDes) {

        // Text that fits is returned unchanged. Otherwise the ellipsis width is subtracted,
        // breakText counts the characters fitting from the start, and the cut text gets "…"
        // appended. Example: avail 100 and ellipsis 10 leave 90 px; if 9 characters fit, names
        // keep 9 and descriptions keep 8.
        String sEllipsis = "\u2026";
        int len = text.length();
        float wid = p.measureText(text, 0, len);

        String s = null;
        if (wid <= avail) {
            if (callback != null) {
                callback.ellipsized(0, 0);
            }
        	s = text;
        } else {
            float ellipsiswid = p.measureText(sEllipsis);
            avail -= ellipsiswid;

            int right = 0;

            // right is computed only for END truncation; for any other mode it stays 0.
            if (where == TextUtils.TruncateAt.END) {
                // only line at the end
                right = p.breakText(text, 0, len, true, avail, null);
                if (callback != null) {
                    callback.ellipsized(right, len);
                }
            } 
            if(isDes){
            	s = text.toString().substring(0, right - 1);
                s = s + sEllipsis;
            }else{
            	s = text.toString().substring(0, right);
                s =s + sEllipsis;
            }
            
        }
		return s;

    }
    
	/**空间释放*/
	private void clear() {
		// Called at the end of onDestroy, which has already released the menu objects, so the null
		// checks cover both paths.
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
		if (wm != null) {
			wm = null;
		}
		if (mcontent != null) {
			mcontent = null;
		}
		if (mContext != null) {
			mContext = null;
		}
	}
}
