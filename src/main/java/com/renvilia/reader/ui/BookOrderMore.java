/*
 * Shows the user's ordered or subscribed items as a list of 20-record pages inside the bookstore
 * activity, and opens a chapter list or a reader when a row is tapped. sendRequest posts action 86
 * for one page. handleResult takes that response, caches it to a file, parses it into mAdapterList
 * through loadingBookOrderData and redraws with refreshView. It also posts action 85, whose
 * bookmark list lets a tap resume at the saved chapter. Paging is driven by the extra "more" row
 * or an upward swipe at the list bottom. The flags mIsDoubleClick, mIsRefresh, mIsTurnPage and
 * mFlag coordinate in-flight requests, the cancel action and error rollback of mCurrPageIndex.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.data.form.Bookmark;
import com.renvilia.reader.data.form.BookmarkInfo;
import com.renvilia.reader.data.form.SystemBookmarkInfo;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.book.BookReader;
import com.renvilia.reader.ui.content.SubscriptionListParser;
import com.renvilia.reader.ui.content.SystemBookMarkParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class BookOrderMore extends AbstractContentView {

	private static final String Tag = "BookOrderMore";
	private BookstoreActivity mParent;
	/**
	 * Static handle to the most recently constructed instance, returned by Instance(); onDestroy
	 * does not clear it.
	 */
	private static BookOrderMore mSelf;
	/**
	 * 1 once the constructor finishes and 0 after onDestroy; read through status().
	 */
	private int status = 0;
	private ProgressAlertDialog mProgressDialog;
	private ProgressDialog mLoadingDialog;
	private LayoutInflater mInflater2;
	private LinearLayout mContentLinearLayout;
	private LinearLayout mReserveview = null;
	private LinearLayout mCancelview = null;
	private TextView mCancelViewText = null;
	private ListView mListView;
    /**
     * Page size. sendRequest asks for records starting at mCurrPageIndex * 20 + 1, so page 2
     * starts at record 41.
     */
    private static final int DEFAULT_RECORD_NUM = 20;
	private ArrayList< BaseBlock.Entry > mAdapterList = null;
    private MyOrderBlockAdapter mAdapter;	
	/**
	 * While true, handleResult drops every response by returning true at once. It is set by the
	 * progress dialog's cancel action and by an offline onResume, and cleared just before each
	 * request is posted.
	 */
	private boolean mFlag;
	private int mStart;
	/**
	 * Zero-based index of the page last requested; refresh resets it to 0 and failed or cancelled
	 * page turns step it back.
	 */
	private int mCurrPageIndex;
	private int mTotalPageNum;
	/**
	 * Total record count reported by the server. Whether the list is shorter than this decides if
	 * the "more" row exists.
	 */
	private int mTotalRecordCount;
	/**
	 * True once a page has been parsed. When the screen comes back on, onResume reloads only while
	 * this is false.
	 */
	private boolean mGetDataSuccess = false;
	/**
	 * Set by refresh so the first refreshView after it re-attaches the adapter. Page turns only
	 * notify the adapter, so the list keeps its position.
	 */
	private boolean mIsSetAdapter = true;
	/**
	 * Marks a refresh in flight: loadingBookOrderData clears the old rows before adding page 0,
	 * and a cancel restores mSaveCurrPageIndex.
	 */
	private boolean mIsRefresh = false;
	/**
	 * Also guards against overlapping requests: sendRequest does nothing while it is true. It is
	 * cleared by errors, the cancel action, page-turn triggers, refresh and the bookmark (85)
	 * response.
	 */
	private boolean mIsDoubleClick = false;//是否双击
	/**
	 * Set when the next page is requested. A cancel or a failed or offline request uses it to
	 * decrement mCurrPageIndex back.
	 */
	private boolean mIsTurnPage = false;
	/**
	 * Set when the abstract screen is opened from the context menu; a later cancel then only
	 * redraws the list and clears it.
	 */
	private boolean bookabstract = false;
	private TextView mEmptyView = null;
	
	/**
	 * Set when a child activity is started or this view pauses. An offline onResume shows the
	 * cancel view only while it is still false.
	 */
	private boolean IsStartActivity = false;	
	/**
	 * Bookmarks parsed from the action 85 response; the item click searches them by content id to
	 * resume reading.
	 */
	private Bookmark mBookmark;	
	private int mNetworkIconWidth = 0;
	private int mNetworkIconMarginLeftWidth = 0;
	private int mLabelMarginLeftWidth = 0;
	/**
	 * Page index held before a refresh, restored if that refresh is cancelled.
	 */
	private int mSaveCurrPageIndex = 0;
	/**
	 * Whether the cached action 86 response file is present. While false, or during a refresh,
	 * handleResult copies the new response into the cache.
	 */
	private boolean mIsFileExit = false;

	/**
	 * Passed as PAGE_ID_TAG and BLOCK_ID_TAG extras to each screen opened from here; onDestroy
	 * sets both to null.
	 */
	private String mPageId="-14";
	private String mBlockId="-1";
	private static final int CONTEXT_MENU_VIEW_ID = 0;
	private static final String ID_BOOKABSTRACT_NEEDED = "-14";
	
	
	
	/**
	 * Builds the layout with the list hidden and the cancel view showing. No request is sent here;
	 * loading starts in onResume.
	 */
	public BookOrderMore(BookstoreActivity a, HashMap<String, String> attribute){
		super(a, attribute);
		
		mParent = a;
		mSelf = this;
		
		mInflater2 = LayoutInflater.from(mParent);
		mContentLinearLayout = (LinearLayout)mInflater2.inflate(R.layout.bookstore_montly_pay_more, null); 


		initData();
		initView();
		
		status = 1;
		// Clears any children first so this view holds only the inflated layout.
		this.removeAllViews();
		this.addView(mContentLinearLayout);
		mReserveview.setVisibility(View.GONE);
		showCancelView();
	}

	@Override
	protected void changeVersion(String versionValue, String version) {
		
	}

	@Override
	protected void onConfigurationChanged() {
		
	}

	@Override
	protected void onResume() {
		if(mListView != null){
			mListView.destroyDrawingCache();
		}
		// Normal resume path (the shared screen-on flag is false).
		if (!CM_Utility.isScreenOn) {
			if(isNetworkAvailable(mParent)){
				// A cached page exists: show it straight away. getCacheData also posts the
				// bookmark request, so no page request is sent.
				mIsFileExit = CM_Utility.isFileExist(86, "1");
				if(mIsFileExit){
					getCacheData();
				}else{
					refresh();
				}
			}else if (!IsStartActivity) {
				mFlag = true;
				mReserveview.setVisibility(View.GONE);
				showCancelView();
			}
		}
		// Returning after the screen was turned back on: reload only if nothing loaded before,
		// then reset the shared flag so later resumes take the normal path.
		if (CM_Utility.isScreenOn) {
			if (mGetDataSuccess == false) {
				refresh();
			}
			
			CM_Utility.isScreenOn = false;
		}
	}

	@Override
	protected void onPause() {
		if(mListView != null){
			mListView.destroyDrawingCache();
		}
		// Marks that the view has been left, so a later offline resume keeps the current list
		// instead of switching to the cancel view.
		IsStartActivity = true;
	}

	@Override
	public void onDestroy() {
		if(mListView != null){
			mListView.destroyDrawingCache();
		}
		status = 0;
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
		mPageId = null;
		mBlockId = null;
	}
	
	private void initData() {
		mFlag = false;
		mProgressDialog = new ProgressAlertDialog(mParent);
		mProgressDialog.initDialog();
		// Runs when the user cancels the progress dialog. Setting mFlag makes handleResult discard
		// the response when it arrives, and clearing mIsDoubleClick lets the next request go out.
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			
			@Override
			public void cacel() {
				mFlag = true;
				mIsDoubleClick = false;
				// A cancelled refresh keeps the current rows: restore the page index saved by
				// refresh and stop the next refreshView from re-attaching the adapter.
				if(mIsRefresh){
					mIsRefresh = false;
					mIsSetAdapter = false;
					mCurrPageIndex = mSaveCurrPageIndex;
				}
				// After the abstract screen was opened, a cancel only redraws the existing rows.
				if(bookabstract){
					mAdapter.notifyDataSetChanged();
					bookabstract = false;
				}else if(!mIsTurnPage){
					if(!mGetDataSuccess){
						mEmptyView.setVisibility(View.GONE);
						showCancelView();
						mReserveview.setVisibility(View.GONE);
					}
				}else{
					mCurrPageIndex--;
					mIsTurnPage = false;
				}
			}
		}); 
		
		mLoadingDialog = new ProgressDialog( mParent );
		mLoadingDialog.setMessage(mParent.getString(R.string.loading_text));
		mLoadingDialog.setIndeterminate(true);
		mLoadingDialog.setCancelable(false);
		
		// 初始化分页数据
		mCurrPageIndex = 0;
		mTotalPageNum = 0;		
		mStart = 1;
		
		// Pixel sizes used by bindView to cap each row's label width.
		mNetworkIconWidth = (int) getResources().getDimension(R.dimen.ListItem_networkIcon_width);
		mNetworkIconMarginLeftWidth = (int) getResources().getDimension(R.dimen.ListItem1_frontIcon_x);
		mLabelMarginLeftWidth = (int) getResources().getDimension(R.dimen.ListItem1_Text1_x);
	}
	
	private void initView() {
		mReserveview = (LinearLayout) mContentLinearLayout.findViewById(R.id.bookstore_monthly_pay_more_layout);
		mCancelview = (LinearLayout) mContentLinearLayout.findViewById(R.id.loading_data_cancel_view_layout);
		mCancelViewText = (TextView) mCancelview.findViewById(R.id.loading_data_cancel_view2);
		mEmptyView = (TextView) mContentLinearLayout.findViewById(R.id.data_empty);
		mEmptyView.setText(R.string.book_store_order_empty);
		mAdapterList = new ArrayList<BaseBlock.Entry>();			
		mAdapter = new MyOrderBlockAdapter(mParent, mAdapterList);
		mListView = (ListView) mContentLinearLayout.findViewById(R.id.bookstore_monthly_pay_more_list);
		mListView.setAdapter(mAdapter);
		
		// Returning true on the "more" row consumes the long press, so the context menu registered
		// for the list opens only for real items.
		mListView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View v,
					int position, long id) {
				if (position == mAdapterList.size() && mAdapterList.size()  < mTotalRecordCount) {
					return true;
				}
				else {
					return false;
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
				// The extra last row exists only while fewer items are loaded than
				// mTotalRecordCount. For example, with 20 of 45 loaded, position 20 is that row,
				// and tapping it moves the page from 0 to 1 and requests records from 21.
				if( pos == mAdapterList.size() && mAdapterList.size()  < mTotalRecordCount){
					mIsDoubleClick = false;
					mIsTurnPage = true;
					mStart += DEFAULT_RECORD_NUM;
					mCurrPageIndex++;
					sendRequest();
				}
				else {
					BaseBlock.Entry entry = (BaseBlock.Entry) mAdapter.getItem(pos);
					String contentId = entry.id;
					String chapterId = entry.chapterId;
					String contentType = entry.contentType;
					String contentName = entry.label;
					String bigLogo = entry.iconUrlBig;
					
					// A missing type is handled as type "1" and opens BookReader.
					if(contentType == null)
						contentType = "1";
					
					// Index of the first bookmark whose content id matches, ignoring case, or -1.
					int position = findPosInBookMarkList(contentId);
					//查不到阅读记录，通过chapter list进入阅读,对于杂志没有章节信息， 直接进入阅读器
					if(position == -1 && !contentType.equals("3")){
						//将界面状态设置为进入二级界面 
						IsStartActivity = true;
						Intent intent = new Intent();
						intent.setClass(mParent, BookChapterList.class);
						intent.putExtra("CONTENT_ID_TAG", contentId);
						intent.putExtra("BOOK_NAME_TAG", contentName);
						intent.putExtra("CONTENT_TYPE_TAG", contentType);
						intent.putExtra("BIG_LOGO_TAG", bigLogo);
						intent.putExtra("PAGE_ID_TAG", mPageId);
						intent.putExtra("BLOCK_ID_TAG", mBlockId);
						mParent.startActivity(intent);
					}// 查到阅读记录，如果是小说，则通过阅读记录进入阅读，对于智悦和杂志，直接进入阅读器
					else{
						int chapternum = 0;
						// With a bookmark, its chapter id overrides the entry's and its stored
						// position is sent as CHAPTER_NUM_TAG. A value that fails to parse leaves
						// 0.
						if (position != -1) {
							
							chapterId = String.valueOf(((SystemBookmarkInfo) mBookmark.get(position)).bookMarkItem.chapterID);
							String pagenum = String.valueOf(((SystemBookmarkInfo) mBookmark.get(position)).bookMarkItem.position);
							try {
								chapternum = Integer.valueOf(pagenum);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						if (contentType.equals("1")) // 普通电子书
						{
							Intent intent = new Intent();
							intent.setClass(mParent, BookReader.class);
							intent.putExtra("CONTENT_ID_TAG", contentId);
							intent.putExtra("CHAPTER_ID_TAG", chapterId);
							intent.putExtra("BOOKNAME_TAG", contentName);
							intent.putExtra("CHAPTER_NUM_TAG", chapternum);
							intent.putExtra("BIG_LOGO_TAG", bigLogo);
							intent.putExtra("PAGE_ID_TAG", mPageId);
							intent.putExtra("BLOCK_ID_TAG", mBlockId);
							mParent.startActivity(intent);
						} else if (contentType.equals("2")) { // 连环画
							Intent intent = new Intent();
							intent.setClass(mParent, ComicReader.class);
							// Brings an existing ComicReader task entry to the front instead of
							// stacking a new one.
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtra("CONTENT_ID_TAG", contentId);
							intent.putExtra("CHAPTER_ID_TAG", chapterId);
							intent.putExtra("BOOKNAME_TAG", contentName);
							intent.putExtra("CHAPTER_NUM_TAG", chapternum);
							intent.putExtra("BIG_LOGO_TAG", bigLogo);
							intent.putExtra("PAGE_ID_TAG", mPageId);
							intent.putExtra("BLOCK_ID_TAG", mBlockId);
							mParent.startActivity(intent);
						} else if (contentType.equals("3")) // 杂志
						{
							// MagzineReader.status works as a gate: it is set to 1 before
							// starting, so taps while it is 1 open nothing.
							if (MagzineReader.status == 0) {
								MagzineReader.status = 1;
								Intent intent = new Intent();
								intent.setClass(mParent, MagzineReader.class);
								intent.putExtra("CONTENT_ID_TAG", contentId);
								intent.putExtra("CHAPTER_ID_TAG", chapterId);
								intent.putExtra("BOOKNAME_TAG", contentName);
								intent.putExtra("CHAPTER_NUM_TAG", chapternum);
								intent.putExtra("BIG_LOGO_TAG", bigLogo);
								intent.putExtra("PAGE_ID_TAG", mPageId);
								intent.putExtra("BLOCK_ID_TAG", mBlockId);
								mParent.startActivity(intent);
							}
						}else if (contentType.equals("5")){ // 听书
							toastError();
							return;
						}
						// Reached for every type except "5", even types that start no activity.
						IsStartActivity = true;
					}
				}		
				
			}
		});
		mParent.registerForContextMenu(mListView);//注册可以上下文菜单
	}


	public static BookOrderMore Instance() {
		return mSelf;
	}

	/**
	 * True only when airplane mode is off or the proxy type is WIFI, and the stored login mode is
	 * not logoff. Preferences are loaded from the argument, while the airplane setting is read
	 * through mParent.
	 */
	public boolean isNetworkAvailable(Activity context) {
		boolean isFlag = false; 
		if (Settings.System.getInt(mParent.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) == 0
				|| CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI) {
			
			// 判断是否处于logoff模式
			ReaderPreferences.load(context);
			boolean logoffmode = ReaderPreferences.getLoginMode();
			if (logoffmode) {
				isFlag = false;
			} else {
				isFlag = true;
			}
		} else {
			isFlag = false;
		}
		return isFlag;
	}
	
	/**
	 * Returns true only for code "-2", after dismissing both dialogs and showing that code's
	 * message. handleResult then parses nothing.
	 */
	private boolean isNetWorkable(String status) {
		if (status != null && status.equals("-2")) {
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
			
			if ( mLoadingDialog != null )
			{
				if ( mLoadingDialog.isShowing() )
					mLoadingDialog.dismiss();
			}
			
			Toast.makeText(mParent, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
	
	public void dissmisDialog() {
		if ( mLoadingDialog != null )
		{
			if ( mLoadingDialog.isShowing() ){
				mLoadingDialog.dismiss();}
		}
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Clearing mIsDoubleClick lets a refresh go out even while another request is pending. Old
	 * rows are removed only when the page 0 response is parsed, so a failure leaves them on
	 * screen.
	 */
	public void refresh() {
		mIsRefresh = true;	
		// 初始化分页数据
		mIsDoubleClick = false;
		mIsSetAdapter = true;
		mSaveCurrPageIndex = mCurrPageIndex;
		mCurrPageIndex = 0;
		sendRequest();

	}
	
	/**
	 * Shows the list area. With rows, it hides the cancel and empty views; with no rows, it shows
	 * the empty message instead.
	 */
	private void refreshView(){
		mReserveview.setVisibility(View.VISIBLE);
		if(mAdapterList != null && !mAdapterList.isEmpty()){		
			mCancelview.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
            if (mIsSetAdapter) { 
                mListView.setAdapter(mAdapter);
                mIsSetAdapter = false;
            } else {
            	mAdapter.notifyDataSetChanged();
            }	

            // The bottom-swipe listener is attached only once rows exist.
            mListView.setOnScrollListener(touchPageNextListener);
            
		}else{
			mEmptyView.setVisibility(View.VISIBLE);
			mCancelview.setVisibility(View.GONE);
		}
	}
	
    @Override
    public void sendRequest(){
		// Skipped entirely while a request is already in flight.
		if (!mIsDoubleClick) {
			if (!isNetworkAvailable(mParent)) {
				dissmisDialog();
				// Offline: roll back a page turn but not a refresh, then show a toast.
				// mIsDoubleClick stays false, so the user can retry.
				if (mIsTurnPage && !mIsRefresh) {
					mCurrPageIndex--;
					mIsTurnPage = false;
				}
				Toast.makeText(BookstoreActivity.Instance(), mParent.getString(R.string.sendRequest_Error), Toast.LENGTH_SHORT).show();
			} else {
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
				// Cleared so handleResult accepts this response even after an earlier cancel.
				mFlag = false;
                // Start is derived from the page index, not mStart; page 0 gives 1 and page 3
                // gives 61.
                int start = mCurrPageIndex * DEFAULT_RECORD_NUM + 1;
                CM_Utility.Post(86, CM_Utility.buildGetNewSubscriptionListParam(start,DEFAULT_RECORD_NUM,-1), CM_ActivityList.BOOK_ORDER_MORE);
				mIsDoubleClick = true;
				
			}

		}
	}	

	private void toastError() {
		Toast.makeText(mParent, mParent.getString(R.string.listenebook_error),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Linear scan that returns the first match. It returns -1 when there are no bookmarks or no id
	 * matches, and skips null ids.
	 */
	private int findPosInBookMarkList(String contentId) {
		int flag = -1;
		if (mBookmark != null) {
			for (int i = 0; i < mBookmark.size(); i++) {
				BookmarkInfo item = mBookmark.get(i);
				String id = item.contentID;
				if (id != null && id.equalsIgnoreCase(contentId)) {
					flag = i;
					break;
				}
			}
		}
		return flag;
	}

	public int status() {
		return status;
	}
	/**
	 * Copies the response file for action 86, named from the temp path, the action path and "_"
	 * plus the null prefix (which Java concatenation writes as "null"), into the same name ending
	 * "_1" that getCacheData reads. Bytes are written one at a time from a 1024-byte buffer.
	 * mIsFileExit is set only when the copy finishes without an exception.
	 */
	public void copyFile(){
		String localPath = CM_Utility.getTempPath();
		int action = 86;
		String actionPath = CM_Utility.getAction(action);
		String prefix = null;
		String filefornamePath = localPath+actionPath+"_"+prefix;
		File filefornamePath_file= new File(filefornamePath);
		if(filefornamePath_file.exists()){
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try{
				String fileForXml = localPath + actionPath+"_"+"1";
				fis = new FileInputStream(filefornamePath_file);
				fos = new FileOutputStream(new File(fileForXml));
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count= fis.read(buffer)) != -1) {
					for (int i = 0; i < count; i++) {
						fos.write(buffer[i]);
				    }
				}
				mIsFileExit = true;
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				try {
					if(fis != null){
						fis.close();
					}
					if(fos != null){
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}		
			}
		}
		
		
	}
	/**
	 * Reads the cached "_1" file as XML. If reading fails, doc stays null and nothing on screen
	 * changes.
	 */
	public void getCacheData(){
		String localPath = CM_Utility.getTempPath();
		FileInputStream fis = null;
		XML.Doc doc = null;
		XML xml = new XML();
		try {
			File fileForXml = new File(localPath + CM_Utility.getAction(86)+"_"+"1");
			fis = new FileInputStream(fileForXml);
			doc = xml.readXML(fis, localPath + CM_Utility.getAction(86)+"_"+"1");
		}
		catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}	
		}
		
		if(doc != null){	
			// Bookmarks are requested again alongside the cached page so taps can resume reading.
			// Clearing mFlag lets that response be handled.
			CM_Utility.Post(85, CM_Utility.buildGetNewBookMarkParam(0,30,0,1), CM_ActivityList.BOOK_ORDER_MORE);
			loadingBookOrderData(doc);
			refreshView();
			mGetDataSuccess = true;
			mFlag = false;
		}
	}
	
	/**
	 * Forwards keys to the list only while the list area is visible. It always returns false, so
	 * the key is not reported as consumed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mReserveview.getVisibility() == View.VISIBLE) {
			mListView.dispatchKeyEvent(event);
		}
		return false;	      
	} 
	
	/**
	 * Replaces mBookmark with the bookmarks parsed from an action 85 response.
	 */
	private void loadingSystemBookmarkData(XML.Doc doc) {
		SystemBookMarkParser systemBookMarkParser = new SystemBookMarkParser(-1, doc, CM_ActivityList.RECENTLY_READ_MORE,2,mParent);
		systemBookMarkParser.parse();
		mBookmark = systemBookMarkParser.getBookmark();
	}
	
	private void loadingBookOrderData(XML.Doc doc) {
		// On a refresh, drop the previous rows so page 0 replaces them rather than being appended.
		if(mIsRefresh){
			if(mAdapterList != null && !mAdapterList.isEmpty()){
				mAdapterList.clear();
			}
			mIsRefresh = false;
		}	
	    SubscriptionListParser subscriptionListParser = new SubscriptionListParser(-1, doc, CM_ActivityList.BOOK_ORDER_MORE,2);
	    subscriptionListParser.parse();
	    mTotalRecordCount = subscriptionListParser.getTotalCount();
	    ArrayList<SubscriptionListParser.BookOrderItem> bookOrderList = subscriptionListParser.getBookOrderList();
	    if(bookOrderList != null && bookOrderList.size() > 0){
	    	for(int i=0 ; i<bookOrderList.size(); i++){
	    		BaseBlock.Entry entry = new BaseBlock.Entry();
	    		SubscriptionListParser.BookOrderItem item = bookOrderList.get(i);
	    		entry.id = item.contentID;
	    		entry.chapterId = item.chapterID;
	    		entry.contentType = item.contentType;
	    		entry.label = item.contentName;
	    		entry.data = item.sericalChapterName;
	    		entry.catalogId = item.sericalChapterID;
	    		entry.iconUrl = item.icon;
	    		// bindView reads the author name from iconUrlSmall, the serial flag from parent
	    		// and the serial chapter name from data.
	    		entry.iconUrlSmall = item.authorName;
	    		entry.parent = item.isSerial;
	    		entry.iconUrlBig = item.bigLogo;
	    		
	    		
	    		// An item whose id is already listed is not added again, so repeated ids across
	    		// pages show once.
	    		boolean isEqual = false;
	    		for(int j=0; j<mAdapterList.size(); j++){
	    			BaseBlock.Entry tem = mAdapterList.get(j);
	    			if (entry.id.equals(tem.id)) {
	    				isEqual = true;
						break;
					}
	    		}	
	    		if(isEqual == false){
	    			mAdapterList.add(entry);
	    		}
	    	}
	    }
	    // Ceiling division: 45 records give 3 pages, 40 give 2 and 0 give 0.
	    if (mTotalRecordCount%DEFAULT_RECORD_NUM == 0) {
			mTotalPageNum = mTotalRecordCount/DEFAULT_RECORD_NUM;
		} else {
			mTotalPageNum = mTotalRecordCount/DEFAULT_RECORD_NUM + 1;
		}
	}
	
	private float savedY = 0;
	private boolean touchBottom = false;

	/**
	 * touchBottom is true while the last item is visible (first + visible == total), including
	 * when every row fits on screen.
	 */
	private AbsListView.OnScrollListener touchPageNextListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				touchBottom = true;
			} else {
				touchBottom = false;
			}

		
		}

	};
	/**
	 * At the list bottom, an upward swipe longer than a twentieth of the screen height requests
	 * the next page; on an 800-pixel screen that means more than 40 pixels. Paging needs at least
	 * 20 loaded rows and fewer than the server total. If the press began before the bottom was
	 * reached, savedY is 0, the difference is negative and nothing is requested. The event always
	 * goes on to super, so the list still scrolls.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchBottom) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				savedY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				float curY = ev.getY();

				if (savedY - curY > getResources().getDisplayMetrics().heightPixels / 20) {
					if (mAdapterList != null) {
						int size = mAdapterList.size();
						if (size >= DEFAULT_RECORD_NUM && size < mTotalRecordCount) {
							mIsDoubleClick = false;
							mIsTurnPage = true;
							mStart += DEFAULT_RECORD_NUM;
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
		return super.dispatchTouchEvent(ev);
	}


	/**
	 * Holds the same list object as mAdapterList, so rows added by loadingBookOrderData appear
	 * after a notify or re-attach.
	 */
	private class MyOrderBlockAdapter extends BaseAdapter {

		protected Context mContext;
		protected LayoutInflater mInflater;
		protected ArrayList< BaseBlock.Entry > mItems;
		private AsyncImageLoader asyncImageLoader;
		private int mListenBookIconWidth = 0;
		private int mListenBookIconMarginLeft = 0;
		private int mListenBookIconMarginRight = 0;
		private int mListenBookIconWidthSum = 0;
		
		
		public MyOrderBlockAdapter( Context context, ArrayList< BaseBlock.Entry > items) {	
			mContext = context;	
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
			mItems = items;	
			asyncImageLoader = new AsyncImageLoader();
			
			mListenBookIconWidth = (int) getResources().getDimension(R.dimen.recently_read_block_item_listenBook_width);
			mListenBookIconMarginLeft = (int) getResources().getDimension(R.dimen.recently_read_block_item_listenbook_icon_marginleft);
			mListenBookIconMarginRight = (int) getResources().getDimension(R.dimen.Common_Padding2);
			
		}	

		/**
		 * Adds one slot for the "more" row while fewer items are loaded than the total; 20 of 45
		 * gives 21.
		 */
		@Override
		public int getCount() {
			if(mItems.size() < mTotalRecordCount){
				return mItems.size()+1;
			}
			else {
				return mItems.size();
			}
		}

		/**
		 * Positions must be below mItems.size(). The click handler and the long-click guard keep
		 * the "more" row from reaching here.
		 */
		@Override
		public Object getItem(int position) {		
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = null;
			
			// The "more" row is inflated fresh each time and tagged "more" so it is never reused
			// as an item row. It is hidden when the total is 20 or less.
			if ( mItems.size()  < mTotalRecordCount && position == mItems.size() ) {
				LinearLayout moreitem = (LinearLayout)mInflater.inflate(R.layout.bookmark_item_more, parent, false);
				TextView label = (TextView) moreitem.findViewById(R.id.more);
				label.setText(R.string.more_content);
				moreitem.setTag("more");
				
				if (mTotalRecordCount <= DEFAULT_RECORD_NUM) {
					moreitem.setVisibility(View.GONE);
				}
				
				return moreitem;
			}
			
			BaseBlock.Entry entry = mItems.get(position == mItems.size() ? 0 : position);
			
			ViewCache viewCache = null;
			// Reuses a recycled view only if it is not the "more" row, whose String tag holds no
			// ViewCache.
			if (convertView != null && (convertView == null || !(convertView.getTag() instanceof String&&((String) convertView.getTag()).equals("more")))) {
				v = convertView;
				viewCache = (ViewCache) v.getTag();
			}
			else {
				viewCache = new ViewCache();
				v = mInflater.inflate(R.layout.recently_read_block_item, parent, false);
				viewCache.label = (TextView) v.findViewById(R.id.recently_read_block_item_label);
				viewCache.data = (TextView) v.findViewById(R.id.recently_read_block_item_data);
				viewCache.icon = (ImageView) v.findViewById(R.id.recently_read_block_item_icon);
				viewCache.iconNew = (ImageView) v.findViewById(R.id.recently_read_block_item_iconnew);
				viewCache.listenBookIcon = (ImageView) v.findViewById(R.id.recently_read_block_item_listenbook_icon);
				View divide = v.findViewById(R.id.divder);
				divide.setVisibility(View.GONE);
			}		
				
			v.setTag(viewCache);	
			if (viewCache != null) {
				bindView(v, entry);	
			}
			
			v.setPressed(false);
			return v;
		}
		
		/**
		 * Builds the second line as the author prefix plus the author name. A serial with a
		 * chapter name gets that name in front and the new icon.
		 */
		protected void bindView(View v, BaseBlock.Entry entry) {
			
			ViewCache viewCache = (ViewCache) v.getTag();
			String data = "";			
			
			String label = "";
			if (entry.label != null) {
				label = entry.label;
		    }
			boolean isSerial = entry.parent;
			boolean isBookSeri = false;
			if (isSerial && entry.contentType != null) {
				isBookSeri = true;
			} 
			if (entry.iconUrlSmall != null) {
				String authordata = mContext.getString(R.string.util_author_text);
				authordata += entry.iconUrlSmall;
				data += authordata;
			}
			// Listen-book rows show their icon and reserve its width plus both margins from the
			// label.
			if ("5".equalsIgnoreCase(entry.contentType)) {//听书
				mListenBookIconWidthSum = mListenBookIconWidth + mListenBookIconMarginLeft + mListenBookIconMarginRight;
				viewCache.listenBookIcon.setVisibility(View.VISIBLE);
				
			}else{
				mListenBookIconWidthSum = 0;
				viewCache.listenBookIcon.setVisibility(View.GONE);
			}
			int window_length = mParent.getWindowManager().getDefaultDisplay().getWidth();
			if (isBookSeri && entry.data != null && entry.data.length() > 0) {
				data = entry.data + " " + data;
				viewCache.iconNew.setVisibility(View.VISIBLE);
				// Serial rows reserve the icon-and-margin width twice. With a 480-pixel window, a
				// 60-pixel sum and no listen icon, the label is capped at 360 pixels, or 420 for
				// other rows.
				int max =  window_length - ( mNetworkIconWidth + mNetworkIconMarginLeftWidth + mLabelMarginLeftWidth)*2 - mListenBookIconWidthSum;
				viewCache.label.setMaxWidth(max);
			} else {
				viewCache.iconNew.setVisibility(View.GONE);
				int max = window_length - ( mNetworkIconWidth +mNetworkIconMarginLeftWidth + mLabelMarginLeftWidth) - mListenBookIconWidthSum;
				viewCache.label.setMaxWidth(max);
			}
			
			viewCache.label.setText(label + "   ");
			viewCache.data.setText(data);
			
			if (entry.iconUrl != null) {
				final String path = entry.iconUrl;
				// The icon is tagged with its URL so the async callback can find it with
				// findViewWithTag. If the row was recycled for another URL, the lookup fails and
				// no stale image is set.
				viewCache.icon.setTag(path);

				Drawable d = asyncImageLoader.loadDrawable(path,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView mIcon = (ImageView) mListView.findViewWithTag(path);
								if (mIcon != null) {
									mIcon.setImageDrawable(imageDrawable);
								}
							}
						});

				// No drawable returned yet: show the default cover until the callback sets the
				// loaded image.
				if (d == null) {
					viewCache.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook_new);
				} else {
					viewCache.icon.setImageDrawable(d);
				}
			} else {
				// Clearing the tag keeps a late callback for an earlier URL from finding this
				// view.
				viewCache.icon.setTag(null);
				viewCache.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook_new);
			}
		}
		
		class ViewCache {
			public TextView label;
			public TextView data;
			public ImageView icon;
			public ImageView iconNew;
			public ImageView listenBookIcon;
		}

		
	}
	
	/**
	 * Offers a single item that opens the abstract of the pressed row.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			menu.add(0, CONTEXT_MENU_VIEW_ID, 0, R.string.context_menu_look_abstract);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = null;
		try {
			// Menu info that is not an adapter context menu info is reported as unhandled.
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			return false;
		}
		final BaseBlock.Entry entry = (BaseBlock.Entry) mAdapter.getItem(info.position);
		
		boolean handled = false;
		switch (item.getItemId()) {
			case CONTEXT_MENU_VIEW_ID:
				IsStartActivity = true;
				// Marks the abstract path so a later cancel of the progress dialog only redraws
				// the list.
				this.bookabstract = true;
				
				Intent intentBook = new Intent();
				intentBook.setClass(mParent, BookAbstract.class);
				intentBook.putExtra("SpecialArea_ID", ID_BOOKABSTRACT_NEEDED);
				intentBook.putExtra("CONTENT_ID_TAG", entry.id);
				intentBook.putExtra("PAGE_ID_TAG", mPageId);
				intentBook.putExtra("BLOCK_ID_TAG", mBlockId);
				mParent.startActivity(intentBook);
				handled = true;
				break;
			// Any other item id is still reported as handled.
			default:
				handled = true;
				break;
		}
		return handled;
	}
	
	/**
	 * Synchronized callback for network results. Action 0 and every result that arrives while
	 * mFlag is set are ignored and return true.
	 */
	public synchronized boolean handleResult(int action) {
		if (mFlag) return true;
		if ( action == 0 )
		{
			return true;
		}
		
		String errorcode = CM_Utility.getResponseCode(action);
		// Codes "-1" and "7071" dismiss both dialogs, free the request guard and roll back a
		// failed page turn but not a refresh, then offer a disconnect dialog unless one is already
		// showing.
		if (errorcode != null
				&& (errorcode.equalsIgnoreCase("-1") || errorcode.equalsIgnoreCase("7071"))) {
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
			
			if ( mLoadingDialog != null )
			{
				if ( mLoadingDialog.isShowing() )
					mLoadingDialog.dismiss();
			}
			
			mIsDoubleClick = false;
			
			if (action == 86 && mIsTurnPage) {
				if(!mIsRefresh){
					mCurrPageIndex--;
				}	
			}
			
			if (!ErrorDialog.isDisconnectDialogShowing()) {
            	ErrorDialog ed = new ErrorDialog(getContext());
                ed.showDisconnectDialog(true, errorcode, new ErrorDialogCallback() {
           		
           		@Override
           		public void resendRequest(boolean reConnect) {
           			if (reConnect) {
           				
           				// Only an action 86 refresh or first load is re-sent on reconnect; a plain
           				// page turn is not retried.
           				if(action == 86 && (!mIsTurnPage || mIsRefresh)){
           					mIsDoubleClick = false;
           					sendRequest();
           				}				
           			}
           		}
           	}); 
			}
			
			
		} else if (!isNetWorkable(errorcode)) {
			// Bookmark response: a null document counts as a failed load and shows a server-busy
			// toast.
			if (action == 85) {
				mIsDoubleClick = false;
				XML.Doc doc = CM_Utility.getSaxData(action, "null");

				if (doc == null) {
					mProgressDialog.dismiss();
					mGetDataSuccess = false;
					Toast.makeText(mParent, mParent.getString(R.string.server_busy),
							Toast.LENGTH_LONG).show();
					return true;
				} else {
					try {
						loadingSystemBookmarkData(doc);		
						NLog.e(Tag, "handleResult system bookmark return");
					} catch (Exception e) {
						e.printStackTrace();
					}								
				}
			} else if (action == 86) {
				// The cache is written when none exists yet or when this response answers a
				// refresh.
				if(!mIsFileExit || mIsRefresh){
					copyFile();
				}
		        XML.Doc doc = CM_Utility.getSaxData(action,"null");
		        
		        // 此处取bookmark是为了刷新bookmark结果
		        CM_Utility.Post(85, CM_Utility.buildGetNewBookMarkParam(0,30,0,1),CM_ActivityList.BOOK_ORDER_MORE);
		        // A null document leaves the current rows and reports server busy. mIsTurnPage and
		        // the page index are left unchanged.
		        if (doc == null) {
		        	mProgressDialog.dismiss();
					Toast.makeText(mParent, mParent.getString(R.string.server_busy),
							Toast.LENGTH_LONG).show();
					mGetDataSuccess = false;
					return true;
		        }else{		        
					try {
						loadingBookOrderData(doc);	
						NLog.e(Tag, "handleResult book order return");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The list is redrawn even if parsing threw, then the turn ends and the dialog
					// closes.
					refreshView();
					mIsTurnPage = false;
					mGetDataSuccess = true;
					mProgressDialog.dismiss();
				}					 	   
			}else if (action == 30) {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
					NLog.e(Tag, "handleResult picture return");
				}
			} 
		}
		return true;
	}
	
	/**
	 * The extra cancel-view text is hidden when the proxy type is WIFI or NET and shown for any
	 * other type.
	 */
	private void showCancelView() {
		mCancelview.setVisibility(View.VISIBLE);
		if(CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI ||  CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET){
			mCancelViewText.setVisibility(View.GONE);
		} else {
			mCancelViewText.setVisibility(View.VISIBLE);
		}
	}

}
