/*
 * Shows a paged list of one content block's items, on its own screen. onCreate reads the block's
 * id, type, name, channel and page id from the intent and requests the first page with request id
 * 18. handleResult receives the reply: loadingData parses the XML into item records and a total
 * count, getUiBlocks builds or updates a BaseBlock view for the block type, and refreshView puts
 * that view into the layout. A next-page click or an upward swipe at the list bottom asks for more
 * pages. These share the counters mCurrentPage, Count, mStart and the CanTurn gate, which are
 * rolled back on cancel or error. The options key shows a center menu panel with home, search,
 * refresh, help and quit actions.
 */
package com.renvilia.reader.ui.block;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.BlockListParser;
import com.renvilia.reader.ui.CenterMenuItem;
import com.renvilia.reader.ui.CenterMenuPanel;
import com.renvilia.reader.ui.ErrorDialog;
import com.renvilia.reader.ui.HelpMainPage;
import com.renvilia.reader.ui.Loading;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.NewMainScreen;
import com.renvilia.reader.ui.ProgressAlertDialog;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.ScreenManager;
import com.renvilia.reader.ui.SearchMainPage;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.content.Block;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;

/**
 * 查看更多的界面
 */
public class MoreActionView extends ScreenManager
{
	
	/**
	 * Taken from the intent in initData. The id goes into every request, the type picks the view
	 * class in getUiBlocks, and the name becomes the title text.
	 */
	private String mBlockId;  	 //区域id
	private String mBlockType;   //区域type
	private String mBlockName;   //区域name title 
	/**
	 * The value "47" makes several block types use "47" instead of CATALOG_ID, and adds a content
	 * type to the search intent.
	 */
	private String mChannelID ;  //频道 id
	/**
	 * Set at the end of onCreate and cleared in onDestroy. Instance() returns it so other code can
	 * reach the live screen.
	 */
	private static MoreActionView mSelf;
	/**
	 * 1-based index of the first record to request. For page 3 with 20 per page it is (3-1)*20+1 =
	 * 41.
	 */
	private int mStart;          //block 开始请求数据的 "start" 字段
	private static final int ONE_PAGE_COUANT=20; //block 每页数据的显示数
	private TextView mCancelViewText = null;
	private BaseBlock mBlock;
	private boolean mIsCancel = false;
	/**
	 * Advanced before a page request is sent, and moved back if that request is cancelled or
	 * fails.
	 */
	private int mCurrentPage;       //当前页数
	private LinearLayout mLinearLayout;
	private ArrayList<Block.ContentInfo> mContents;
	private ArrayList<Block.ContentInfo> mPageContents = new ArrayList<Block.ContentInfo>();
	/**
	 * The total comes from the response. loadingData derives the page count from it by rounding
	 * up.
	 */
	private int mTotalCount ;      //数据的总数
	private int pageCount;         //总共的页数
	private static final String CATALOG_ID="-99";
	private ProgressAlertDialog mProgressDialog;
	private TextView title;
	/**
	 * 1 once onCreate has sent the first request, 0 after onDestroy. Read through status().
	 */
	private int status = 0;
	/**
	 * Holds entries from all pages loaded so far, because most block types append each new page to
	 * it. The adapters show it, so earlier pages stay on screen. It is cleared only on a menu
	 * refresh.
	 */
	ArrayList<BaseBlock.Entry> mList = new ArrayList<BaseBlock.Entry>();
	/**
	 * While these flags are true, getUiBlocks builds a new block of that kind. Afterwards it
	 * reuses this.block, swaps in the grown list and notifies the adapter. Types 1 and 4 share
	 * mIsSetIconNameBlock.
	 */
	private boolean mIsSetIconNameBlock =true;
	private boolean mIsSetTemplateTwoBlock =true;
	private boolean mIsSetSalePromotionListBlock = true;
	/**
	 * The last block getUiBlocks returned. Later pages update this same view, and a block type
	 * with no switch case keeps it.
	 */
	BaseBlock block = null;
	/**
	 * True while a menu refresh is in flight. getUiBlocks then clears mList and re-initialises the
	 * view, and the cancel and error paths restore mCurrentPagetemp instead of stepping back one
	 * page.
	 */
	private boolean mIsRefresh = false;
	/**
	 * Becomes true after the first page turn or refresh. While it is false, a cancel or a declined
	 * reconnect closes the screen, because nothing has been shown yet.
	 */
	private boolean mIsTurnPage = false;
	/**
	 * Tells sendRequest whether the screen has shown any data. If not, going offline closes the
	 * screen.
	 */
	private boolean mGetDataSuccess = false;
	/**
	 * Stops page requests from overlapping. It is cleared when a page request goes out and set
	 * again when a reply arrives, fails or is cancelled.
	 */
	private boolean CanTurn = true;
	/**
	 * Number of pages loaded, starting at 1. Paging is allowed only while Count < pageCount, and
	 * the value is passed to IconNameBlock's adapter.
	 */
	private int Count = 1;
	private String mPageId;
	/**
	 * Finger Y at ACTION_DOWN, recorded only while the list is at its bottom. It is reset to 0 on
	 * every ACTION_UP.
	 */
	private float savedY = 0;
	private boolean touchBottom = false;
	/**
	 * Saved by the refresh menu action so a cancelled refresh can return to the page that was
	 * showing.
	 */
	private int mCurrentPagetemp;  //刷新前的当前页数
	
	/********************** 菜单相关 ********************/
	private CenterMenuPanel mCenterMenuPanel;
	/**
	 * Built by setCenterMenuPanel. wm and lp are kept to attach the panel to the window.
	 */
	private CenterMenuItem mCenterMenuItem;
	private WindowManager wm;
	private WindowManager.LayoutParams lp;
	/******************************** end *********************************/
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before any content is set, or the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.new_book_main_page);
		getWindow().setBackgroundDrawableResource(R.color.new_background_color);
		
		// initData must run first: initView writes mBlockName into the title and creates the
		// progress dialog used below.
		initData();
		initView();
		
		// When offline, no request is sent. The code used for the message, "-2", is the same one
		// handleResult treats as closing the screen.
		if ( AirplaneMode.isAirplaneModeOn(MoreActionView.this) ) {
			if ( mProgressDialog != null && mProgressDialog.isShowing() ){
				mProgressDialog.dismiss();
			}
			
			Toast.makeText(MoreActionView.this,CM_Utility.getResponseInfo("-2"),Toast.LENGTH_SHORT).show();
			finish(); // 如果网络异常，没有获取到数据，直接关闭界面
			return;
		}
		
		mProgressDialog.show();
		// mStart is 1 here, so this asks for the first 20 records. The reply comes back through
		// handleResult with activity id 18.
		CM_Utility.Get( 18, CM_Utility.buildGetBlockContentParam(mBlockId,mStart,ONE_PAGE_COUANT) , CM_ActivityList.MORE_ACTION_VIEW );
		
		// Set after the request goes out, so Instance() is non-null while the reply is awaited.
		mSelf = this;
		status = 1;
		
	}
	
	@Override
	public void onDestroy() {
		// Releases views, blocks, the menu panel, the lists and the dialog. Lists are nulled only
		// when they are non-empty.
		super.onDestroy();
		
		mSelf = null;
		status=0;
		mLinearLayout =null;
		mBlockId = null;
		mBlockType = null;
		mBlockName = null;
		if ( mBlock != null ) {
			mBlock.clearDump();
		}
		mBlock = null;
		if ( block != null ) {
			block.clearDump();
		}
		block = null;
		
		mBlockName = null;
		mChannelID = null;
		
		if ( mCenterMenuPanel != null ) {
			mCenterMenuPanel.removeAllViews();
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if ( mCenterMenuItem != null ) {
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
		wm = null;
		lp = null;
		if ( mList != null && !mList.isEmpty() ) {
			mList.clear();
			mList = null;
		}
		if( mContents != null && !mContents.isEmpty() ){
			mContents.clear();
			mContents=null;
		}
		if ( mPageContents != null && !mPageContents.isEmpty() ) {
			mPageContents.clear();
			mPageContents = null;
		}
		if ( mProgressDialog != null ) {
			if ( mProgressDialog.isShowing() ) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
		mPageId=null;
	}
	
	/**
	 * Sends the block content request again for the current mStart. When offline it only closes
	 * the dialog, closes the screen if nothing was ever loaded, and reopens the paging gate.
	 */
	private void sendRequest() {
		
		if ( isAirplaneMode() ) {
			if ( mProgressDialog != null && mProgressDialog.isShowing() ){
				mProgressDialog.dismiss();
			}
			
			if ( mGetDataSuccess == false ) {
				finish();
			}
			
			if ( CanTurn == false ) {
				CanTurn = true;
			}
			return;
		}
		
		// Cleared so the reply to this new request is not dropped by handleResult.
		mIsCancel = false;
		mProgressDialog.show();
		
		CM_Utility.Get( 18,
						CM_Utility.buildGetBlockContentParam(mBlockId,mStart,ONE_PAGE_COUANT) ,
						CM_ActivityList.MORE_ACTION_VIEW );
		
	}
	
	public static MoreActionView Instance() {
		return mSelf;
	}
	
	private void initData() {
		// Paging starts at record 1, page 1.
		mStart =1;
		mCurrentPage = 1;
		//获得blockId
		mBlockId = getIntent().getStringExtra("blockID");
		//获得block的类型
		mBlockType =getIntent().getStringExtra("blockType");
		//获得block的标题
		mBlockName=getIntent().getStringExtra("blockName");
		
		// Missing extras leave these fields null.
		mChannelID = getIntent().getStringExtra("CATALOGID");
		
		mPageId = getIntent().getStringExtra("PAGE_ID_TAG");
		
	}
	private void initView() {
		mLinearLayout = (LinearLayout)findViewById(R.id.book_main_page_layout);
		mCancelViewText=(TextView)mLinearLayout.findViewById(R.id.loading_data_cancel_view2);
		// The cancel hint stays hidden for the wifi and net proxy types and is visible for any
		// other type.
		if(CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI || CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET){
			mCancelViewText.setVisibility(View.GONE);
		}else{
			mCancelViewText.setVisibility(View.VISIBLE);
		}
		title=(TextView)findViewById(R.id.new_more_view_title);
		title.setText(mBlockName);
		// Stays hidden until refreshView shows the first loaded block.
		title.setVisibility(View.GONE);
		
		mProgressDialog = new ProgressAlertDialog(this);
		mProgressDialog.initDialog();
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction()
		{
			@Override
			public void cacel()
			{
				// Makes handleResult ignore the reply to the cancelled request.
				mIsCancel = true;
				// On the first load the screen has nothing to show, so it closes. During a page
				// turn or refresh the advanced counters are rolled back instead.
				if ( mIsTurnPage == false ) {
					finish();
				} else {
					// Count never drops below 1, so the first page always stays counted.
					if ( Count > 1)
						Count = Count-1;
					
					if ( CanTurn == false ){
						CanTurn = true;
					}
					
					// A refresh returns to the page saved before it, for example 3. A page turn
					// steps back one page, for example 4 to 3.
					if ( mIsRefresh ) {
						mCurrentPage = mCurrentPagetemp;
						mIsRefresh = false;
					} else {
						mCurrentPage = mCurrentPage - 1;
					}
				}
				
			}
		});
			
	}
	/**
	 * Replaces the layout's children with the current block's view. When mBlock is null, because
	 * the reply held no items, the layout is left empty.
	 */
	private void refreshView() {
		title.setVisibility(View.VISIBLE);
		mLinearLayout.removeAllViews();
		if ( mBlock != null ) {
			mLinearLayout.addView(mBlock.getBlockView());
		}
		
	}
	
	/**
	 * Callback for finished requests. It is synchronized so replies are handled one at a time. It
	 * returns true on every path.
	 */
	public synchronized boolean handleResult(int activityId)
	{
		// Id 0 and replies that arrive after a cancel are ignored.
		if ( activityId == 0 || mIsCancel ) {
			return true;
		}
		
		String status_code = CM_Utility.getResponseCode(activityId);
		
		// Codes "-1" and "7071" are handled as a lost connection.
		if ( status_code != null && (status_code.equalsIgnoreCase("-1") || status_code.equalsIgnoreCase("7071")) ) {
			
			if ( mProgressDialog.isShowing() )
				mProgressDialog.dismiss();
			
			// Undoes the page advance for a failed page turn only. A refresh still has its saved
			// page in mCurrentPagetemp.
			if ( mIsTurnPage == true && mIsRefresh == false) {
				mCurrentPage = mCurrentPage -1;
				Count = Count - 1;
				
				if ( CanTurn == false ) {
					CanTurn = true;
				}
			}
			
			// Only one disconnect dialog is shown at a time.
			if ( !ErrorDialog.isDisconnectDialogShowing() ) {
				new ErrorDialog(this).showDisconnectDialog(true, status_code, new ErrorDialogCallback() {
					@Override
					public void resendRequest(boolean isReconnect) {
						if (isReconnect) {
							// After reconnecting, a failed page turn is not resent, because its
							// counters were already rolled back and paging is reopened. Any other
							// request is resent.
							if (mIsTurnPage == true && mIsRefresh == false)
								return;
							
							sendRequest();
						} else {
							// If the user declines to reconnect, the screen closes only when
							// nothing has been paged yet.
							if ( mIsTurnPage != true )
								finish();
						}
					}
				});
			}
			
			return true;
		} else if ( status_code != null && status_code.equals("-2") ) {
			if ( mProgressDialog.isShowing() )
				mProgressDialog.dismiss();
			
			Toast.makeText( this,
					        CM_Utility.getResponseInfo(status_code),
					        Toast.LENGTH_SHORT ).show();
			finish();
			return true;
		}
		
		if ( activityId == 18 ) {
			// Reads the parsed reply stored for request 18.
			XML.Doc doc = CM_Utility.getSaxData( 18, "null" );
			
			// Any reply to a content request reopens paging, even an empty one.
			if ( CanTurn == false ){
				CanTurn = true;
			}
			
			// An unreadable reply keeps the current list on screen and only shows a message.
			if ( doc == null ) {
				if ( mProgressDialog.isShowing() ) {
					mProgressDialog.dismiss();
				}
				mGetDataSuccess = false;
				Toast.makeText( this, R.string.client_tip_message_3, Toast.LENGTH_LONG ).show();
				return true;
			}
			
			// The order matters. loadingData builds mBlock and reads mIsRefresh inside
			// getUiBlocks, then refreshView shows mBlock, and only then is the refresh flag
			// cleared.
			loadingData(doc);
			mGetDataSuccess = true;
			refreshView();
			mIsRefresh = false;
			
			if ( mProgressDialog.isShowing() ) {
				mProgressDialog.dismiss();
			}
		}
		
		// Request 30 only redraws the existing block view.
		if ( activityId == 30 ) {
			if ( mBlock != null ) {
				mBlock.refreshBolckView();
			}
		}
		
		return true;
	}
	
	private void loadingData(XML.Doc doc) {
		mContents = parseItemsFromXml(doc);  //获得 block 的数据
		mTotalCount = parseTotalCountFromXml(doc); //获得 block 总数
		// Rounds up: 45 records give 45/20 = 2 with remainder 5, so 3 pages. 40 records give
		// exactly 2 pages, and 0 records give 0 pages, so no paging.
		pageCount = mTotalCount / ONE_PAGE_COUANT;
		if ( mTotalCount % ONE_PAGE_COUANT != 0 ) {
			pageCount = pageCount + 1;
		}
		mBlock = getUiBlocks( mContents);
	}
	
	/**
	 * Reads only the first ContentInfoList element. It returns null when that element is missing
	 * or parsing throws, and getUiBlocks then returns null.
	 */
	private ArrayList<Block.ContentInfo> parseItemsFromXml(XML.Doc doc) {
		ArrayList<Block.ContentInfo> result = null;
		try {
			ArrayList<XML.Doc.Element> response = (ArrayList<XML.Doc.Element>) doc.get("Response.GetBlockContentRsp.Block.ContentInfoList");
			if (response != null && response.size() > 0) {
		          // The parser gets a temporary Block that carries only the block type.
		          BlockListParser parse =new BlockListParser(this,null, CM_ActivityList.MORE_ACTION_VIEW,null );
		          Block block = new Block();
		          block.blockType = mBlockType;
				result = parse.parseContentParamList(response.get(0), block);// contentList	
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText( this, R.string.client_tip_message_3, Toast.LENGTH_LONG ).show();
		}
		return result;
	}
	
	/**
	 * Returns 0 when the count element is missing or not a number, after showing an error message.
	 */
	private int parseTotalCountFromXml(XML.Doc doc) {
		int result = 0;
		try {
			ArrayList<XML.Doc.Element> response = (ArrayList<XML.Doc.Element>) doc.get("Response.GetBlockContentRsp.totalRecordCount");
			result = Integer.parseInt( response.get(0).getValue() );
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText( this, R.string.client_tip_message_3, Toast.LENGTH_LONG ).show();
		}
		return result;
	}
	
	//满一屏幕滑动到底部，点击 “下一页”
	private   View.OnClickListener nextListPageListener = new  View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if ( Count < pageCount && CanTurn && !isAirplaneMode() ) {
				
				mIsTurnPage = true;
				mCurrentPage = mCurrentPage + 1;
				Count =Count + 1;
				// Turns the new page number into a start record, for example page 2 gives 21.
				mStart = ( mCurrentPage -1 )* ONE_PAGE_COUANT +1;
				sendRequest();
				// Set after sendRequest, because sendRequest's offline path sets the gate back to
				// true.
				CanTurn = false;
				
			}
		}
	};
	
	/**
	 * Marks when the last list item is visible. For example, first item 10 with 10 visible out of
	 * 20 counts as the bottom.
	 */
	private AbsListView.OnScrollListener touchPageNextListener = new AbsListView.OnScrollListener(){

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{
			
			if ( firstVisibleItem + visibleItemCount == totalItemCount ) { // listView滑到底部
				touchBottom = true;
			}else {
				touchBottom = false;
			}
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) { }
	};
	
	/**
	 * Treats an upward swipe while the list is at its bottom as a next-page request. It uses the
	 * same checks and counter updates as nextListPageListener.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// 手指松开时，判断主动滑动一定的距离，才算滑动
		if ( touchBottom ) {
			if ( ev.getAction() == MotionEvent.ACTION_DOWN ) {
				savedY = ev.getY();
			} else if( ev.getAction() == MotionEvent.ACTION_UP ) {
				NLog.e("dev_more", "savedY = " + savedY + " ; heightPixel/20 = " + getResources().getDisplayMetrics().heightPixels/20);
				// The finger must rise more than a twentieth of the screen height, for example 96
				// px on a 1920 px screen.
				if ( savedY - ev.getY() > (getResources().getDisplayMetrics().heightPixels / 20)  ) {
				
					NLog.i("dev_more", "Count = " + Count + " ; pageCount = " + pageCount + " ; CanTurn = " + CanTurn);
					if ( Count < pageCount && CanTurn && !isAirplaneMode() ) {
						
						mIsTurnPage = true;
						mCurrentPage = mCurrentPage + 1;
						Count =Count + 1;
						mStart = ( mCurrentPage -1 )* ONE_PAGE_COUANT +1;
						sendRequest();
						CanTurn = false;
						
					}
				
				}
			}
		}
		
		if ( ev.getAction() == MotionEvent.ACTION_UP )
			savedY = 0;
		
		// The event is always passed on, so the list still scrolls normally.
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Turns parsed items into view entries and returns the view for mBlockType. A null or empty
	 * item list returns null, which leaves refreshView with an empty layout.
	 */
	private BaseBlock getUiBlocks(ArrayList<Block.ContentInfo> block) {
		if (block == null || block.size() == 0) {
			return null;
		}
		
		// A refresh starts the accumulated list over from page 1.
		if ( mIsRefresh && mList != null ) {
			if ( !mList.isEmpty() ){
				mList.clear();
			}
		}
		
		// 未匹配的类型沿用上一次的区域
		BaseBlock result = this.block;
		
        //根据不同的blockType，选择不同的UI
		String blockType = mBlockType;
		// mBlockType must be a decimal string, or Integer.parseInt throws here.
		switch (Integer.parseInt(blockType)) {
		    //文字图像块
			case 1:
				  int len = block.size();
				  for (int i = 0; i < len; i++) {
					  BaseBlock.Entry entry = new BaseBlock.Entry();
					  Block.ContentInfo info = block.get(i);
					  entry.iconUrl = info.contentParamList.get("bigLogo");
					  // Uses the small logo when there is no big logo.
					  if (entry.iconUrl == null) {  // 没有大图的话，就取小图
						  entry.iconUrl = info.contentParamList.get("smallLogo");
					  }
					  entry.label = info.contentParamList.get("name");
					  entry.data = info.contentParamList.get("description");
					  if ( info.contentParamList.get("authorID") != null ) {
						  entry.authorId = info.contentParamList.get("authorID");
					  }
					  if ( info.contentParamList.get("authorName") != null ) {
						  entry.name = info.contentParamList.get("authorName");
					  }
					  if ( info.contentParamList.get("bookScore") != null ) {
						  entry.bookScore = info.contentParamList.get("bookScore");
					  }
					  entry.id = info.contentID;
					  boolean bl = false;
					  
					  // Skips an item whose id is already listed, so repeated records across pages
					  // appear once. Every entry id must be non-null.
					  for ( int index = 0; index < mList.size(); index++ ) {
						  BaseBlock.Entry tempEntry = mList.get(index);
						  if ( entry.id.equals(tempEntry.id)) {
							  bl = true;
							  break;
						  }
					  }
					  if ( bl == false ) {
						  mList.add(entry);
					  }
				  }
			     
				  
				  if( mIsSetIconNameBlock == true){
					  // Channel "47" passes "47" as the catalog argument. Every other channel
					  // passes CATALOG_ID.
					  if ( mChannelID != null && mChannelID.equalsIgnoreCase("47") ) {
		        		  this.block =new IconNameBlock(this,"",false,mList,"47",nextListPageListener,touchPageNextListener,mTotalCount,ONE_PAGE_COUANT,pageCount,Count,mPageId,mBlockId);
		        	  }else{
		        		  this.block =new IconNameBlock(this,"",false,mList,CATALOG_ID,nextListPageListener,touchPageNextListener,mTotalCount,ONE_PAGE_COUANT,pageCount,Count,mPageId,mBlockId);
		        	  }
					  result =this.block;
					  mIsSetIconNameBlock = false;
				  }else{
					  this.block.mBaseList = mList;
					  IconNameBlock mIconNameBlock = (IconNameBlock)this.block;
					  // The adapter is told how many pages are loaded before it is notified of the
					  // grown list.
					  mIconNameBlock.setAdapterCount(Count);
					  if ( mIsRefresh) {
						  if ( mIconNameBlock != null )
							  mIconNameBlock.initView();
						  
					  }
					  this.block.mBaseAdapter.notifyDataSetChanged();
					  result=this.block;
				  }
				break;
			case 2:
				//长列表块
				  int len2 = block.size();
				  // This type appends without checking for duplicate ids.
				  for (int i = 0; i < len2; i++) {
					  BaseBlock.Entry entry = new BaseBlock.Entry();
					  Block.ContentInfo info = block.get(i);
					  entry.name = info.contentParamList.get("name");
					  entry.data = info.contentParamList.get("recommend");
					  entry.id = info.contentID;
					  mList.add(entry);
				  }
				 
				  if ( mIsSetTemplateTwoBlock == true ) {
					  this.block =new TemplateTwoBlock(this, "", mList, null,null,false,mChannelID,mTotalCount,touchPageNextListener,nextListPageListener,ONE_PAGE_COUANT,mPageId,mBlockId);
					  result = this.block;
					  mIsSetTemplateTwoBlock=false;
				  }else{
					  this.block.mBaseList = mList;
					  TemplateTwoBlock mTemplateTwoBlock = (TemplateTwoBlock)this.block;
					  if ( mIsRefresh ) {
						  if ( mTemplateTwoBlock != null )
							  mTemplateTwoBlock.initListViewAndData(mList);
						  
					  }
					  this.block.mBaseAdapter.notifyDataSetChanged();
					  result=this.block;
				  }
				break;
				
			case 3:
				//文字块
				  int len3 = block.size();
				  // Builds a new ClassicBlock on every reply. The intent's "mKind" defaults to 1.
				  for (int i = 0; i < len3; i++) {
					  BaseBlock.Entry entry = new BaseBlock.Entry();
					  Block.ContentInfo info = block.get(i);
					  entry.label = info.contentParamList.get("catalogName");
					  entry.name = info.contentParamList.get("name");
					  entry.data = info.contentParamList.get("recommend");
					  entry.id = info.contentID;
					  entry.catalogId = info.contentParamList.get("catalogID");
					  mList.add(entry);
				  }
				  if ( mChannelID != null && mChannelID.equalsIgnoreCase("47") ) {
					  ClassicBlock block3 = new ClassicBlock(this, "", false, mList,"47",getIntent().getIntExtra("mKind", 1), mPageId,mBlockId);
		        	  result = block3;
				  } else {
					  ClassicBlock block3 =new ClassicBlock(this,"",false,mList,CATALOG_ID,getIntent().getIntExtra("mKind", 1),mPageId,mBlockId);
		        	  result =block3;
				  }
				 break;
			case 4:
			    //图像文字
				  int len4 = block.size();
				  for (int i = 0; i < len4; i++) {
					  BaseBlock.Entry entry = new BaseBlock.Entry();
					  Block.ContentInfo info = block.get(i);
					  entry.iconUrl = info.contentParamList.get("bigLogo");
					  if (entry.iconUrl == null) {  // 没有大图的话，就取小图
						  entry.iconUrl = info.contentParamList.get("smallLogo");
					  }
					  entry.label = info.contentParamList.get("name");
					  entry.data = info.contentParamList.get("description");
					  if ( info.contentParamList.get("authorID") != null ) {
						  entry.authorId = info.contentParamList.get("authorID");
					  }
					  if ( info.contentParamList.get("authorName") != null ) {
						  entry.name = info.contentParamList.get("authorName");
					  }
					  if ( info.contentParamList.get("bookScore") != null ) {
						  entry.bookScore = info.contentParamList.get("bookScore");
					  }
					  entry.id = info.contentID;
					  mList.add(entry);
				  }
				 // Shares its first-build flag with type 1, because only one type is used per
				 // screen.
				 if( mIsSetIconNameBlock == true ) {
					 if ( mChannelID != null && mChannelID.equalsIgnoreCase("47") ) {
		        		  CoverNameSynopsisBlock  block4 =new CoverNameSynopsisBlock(this,"",false,mList,"47",nextListPageListener,touchPageNextListener,mTotalCount,ONE_PAGE_COUANT,mPageId,mBlockId);
		        		  result =block4;
		        	  } else {
		        		  CoverNameSynopsisBlock  block4 =new CoverNameSynopsisBlock(this,"",false,mList,CATALOG_ID,nextListPageListener,touchPageNextListener,mTotalCount,ONE_PAGE_COUANT,mPageId,mBlockId);
						  result =block4;
		        	  }
					 mIsSetIconNameBlock=false;
				 } else {
					  this.block.mBaseList = mList;
					  CoverNameSynopsisBlock mCoverNameSynopsisBlock = (CoverNameSynopsisBlock)this.block;
					  if ( mIsRefresh ) {
						  if ( mCoverNameSynopsisBlock != null )
							  mCoverNameSynopsisBlock.initView();
					  }
					  this.block.mBaseAdapter.notifyDataSetChanged();
					  result=this.block;
				  }
				  break;
				
			case 10:
				//作者区域
				  ArrayList<BaseBlock.Entry> recommendList = new ArrayList<BaseBlock.Entry>();
				  if ( block != null) {
					  for(int i=0; i<block.size(); i++){
						  BaseBlock.Entry entry = new BaseBlock.Entry();
						  Block.ContentInfo info = block.get(i);
						  entry.name = info.contentParamList.get("authorName");
						  entry.id = info.contentParamList.get("authorID");
						  recommendList.add(entry);
					  }
				  }
				  this.block =new AuthorBlockMore( this, recommendList, mChannelID, mPageId, mBlockId);
				  result = this.block;
				break;
				
			case 13:
				  int len13 = block.size();
				  for (int i = 0; i < len13; i++) {
					  BaseBlock.Entry entry = new BaseBlock.Entry();
					  Block.ContentInfo info = block.get(i);
					  entry.iconUrl = info.contentParamList.get("smallLogo");
					  entry.label = info.contentParamList.get("catalogName");
					  entry.data = info.contentParamList.get("recommend");
					  entry.id = info.contentID;
					  mList.add(entry);
				  }
				  CoverNameSynopsisBlock block13 = new CoverNameSynopsisBlock(this, "", false,mList, mPageId, mBlockId);
				  result = block13;
				  break;
				
			case 15:
				//作者列表
				  int len15 = block.size();
				  for (int i = 0; i < len15; i++){
					  BaseBlock.Entry entry = new BaseBlock.Entry();
					  Block.ContentInfo info = block.get(i);
					  // Reads the key "authorId" into catalogId, unlike type 10, which reads
					  // "authorID".
					  entry.catalogId = info.contentParamList.get("authorId");
					  entry.label = info.contentParamList.get("authorName");
					  entry.name = info.contentParamList.get("name");
					  entry.id = info.contentID;
					  mList.add(entry);
				  }
				  TextAuthorBlock block15 = new TextAuthorBlock(this, "", mList,mChannelID, false);
				  result = block15;
			  break;
			  
			case 17:
				// Like type 10, builds a fresh list and block for each reply.
				ArrayList<BaseBlock.Entry> authorLetterList = new ArrayList<BaseBlock.Entry>();
				if ( block != null) {
					  for(int i=0; i<block.size(); i++){
						  BaseBlock.Entry entry = new BaseBlock.Entry();
						  Block.ContentInfo info = block.get(i);
						  entry.id = info.contentID;
						  entry.name = info.contentParamList.get("name");
						  authorLetterList.add(entry);
					  }
				  }
				NewsLetterBlock block17 = new NewsLetterBlock(this, "", authorLetterList, false, mChannelID, null, mPageId, mBlockId);
				result = block17;
			  break;
			  
			case 18:
				  int len18 = block.size();
				  for (int i = 0; i < len18; i++) {
					  BaseBlock.Entry entry = new BaseBlock.Entry();
					  Block.ContentInfo info = block.get(i);
					  // Entries are keyed by catalog id, and the same duplicate check as type 1
					  // applies.
					  entry.id = info.contentParamList.get("catalogID");
					  entry.label = info.contentParamList.get("catalogName");
					  entry.contentType = info.contentParamList.get("catalogType");// 目录类型
					  
					  boolean bl = false;
					  for ( int index = 0; index < mList.size(); index++ ) {
						  BaseBlock.Entry tempEntry = mList.get(index);
						  if ( entry.id.equals(tempEntry.id)) {
							  bl = true;
							  break;
						  }
					  }
					  
					  if ( bl == false ) {
						  mList.add(entry);
					  }
				}
				  
				// A missing text extra becomes "".
				String status_text = getIntent().getStringExtra("SalePromotionListText");
				if ( status_text == null ) {
					status_text = "";
				}
					
				if(mIsSetSalePromotionListBlock == true){
					this.block =new SalePromotionListBlock(this,"",mList,status_text,false,nextListPageListener, touchPageNextListener, mTotalCount,ONE_PAGE_COUANT,mPageId,mBlockId);
					this.block.mBaseList = mList;
					result=this.block;
					mIsSetSalePromotionListBlock=false;
				}else{
					this.block.mBaseList = mList;
					SalePromotionListBlock mSalePromotionListBlock =(SalePromotionListBlock)this.block;
					if ( mSalePromotionListBlock != null ) {
						if ( mIsRefresh ) {
							mSalePromotionListBlock.initView();
						}
					}
					this.block.mBaseAdapter.notifyDataSetChanged();
					result=this.block;
				}
				break;
				
			case 23:
				  // Builds a fresh list of hot words for each reply.
				  ArrayList<BaseBlock.Entry> hotWordsList = new ArrayList<BaseBlock.Entry>();
				  if ( block != null) {
					  for( int i=0; i<block.size(); i++ ){
						  BaseBlock.Entry entry = new BaseBlock.Entry();
						  Block.ContentInfo info = block.get(i);
						  entry.name = info.contentParamList.get("name");
						  entry.id = info.contentID;
						  hotWordsList.add(entry);
					  }
				  }
				  HotWordsBlock block23 = new HotWordsBlock(this, "", hotWordsList,mChannelID, false,mBlockId);
				  result = block23;
				break;
			default:
				break;
		}
		// Keeps the result for the next reply. For an unmatched type, result is still the previous
		// block.
		this.block = result;
		
		return result;
	}
	public int status(){
		return status;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Builds a new menu item set (id 22) and panel on every call. The panel is sized by its
	 * adapter's width, centered, with a transparent format, and routes clicks to
	 * mPopupMenuClickListener.
	 */
	private void setCenterMenuPanel()
	{ // 设置MenuPanel
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel = null;
		}
		if (mCenterMenuPanel == null) {
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem.initMenuItem(22);

			mCenterMenuPanel = new CenterMenuPanel(this, mCenterMenuItem.getCenterMenuImageIds(),
					mCenterMenuItem.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			wm = getWindowManager();
			mCenterMenuPanel.setWM(wm);
			lp = new WindowManager.LayoutParams(mCenterMenuPanel.getCenterMenuAdapterWidth(MoreActionView.this),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			
			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		setCenterMenuPanel();

		// The freshly built panel has no parent, so it is added to the window here each time the
		// menu is prepared.
		if (mCenterMenuPanel.getParent() == null) {
			wm.addView(mCenterMenuPanel, lp);
		}

		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Also shows the offline message when it returns true, so callers don't need to.
	 */
	private boolean isAirplaneMode()
	{
		boolean airplaneMode = AirplaneMode.isAirplaneModeOn(MoreActionView.this);
		if (airplaneMode) { // 判断是否为飞行模式
			Toast.makeText( MoreActionView.this,
					CM_Utility.getResponseInfo("-2"),
					Toast.LENGTH_SHORT ).show();
			return true;
		}

		return false;
	}
	protected android.view.View.OnClickListener mPopupMenuClickListener = new android.view.View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Each menu view's tag is read as an integer action code.
			switch (Integer.parseInt(v.getTag().toString())) {
			case 14:
			{
				mCenterMenuPanel.hidePopMenu();
				finish();
				// Home: starts NewMainScreen when no instance exists, otherwise asks the existing
				// instance to open its "book" page.
				if (NewMainScreen.Instance_2()==null)
				{
					Intent intent = new Intent(MoreActionView.this,NewMainScreen.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
				else
					NewMainScreen.Instance_2().startHomePage("book");
			}
			break;
			case 15:
			{
				mCenterMenuPanel.hidePopMenu();
				finish();
				Intent intent = new Intent(MoreActionView.this, Loading.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("firstLogin", false);
				startActivity(intent);
			}
			break;
			case 1:
			{ 
				mCenterMenuPanel.hidePopMenu();
				Intent searchPage = new Intent(MoreActionView.this,SearchMainPage.class);
				// Search starts with catalog "0", and channel "47" adds its content type.
				searchPage.putExtra("CATALOGID", "0" );
				if ( "47".equals( mChannelID ) ) {
					NLog.i("dev_search", "MoreActionView -->  PhysicalBook Menu Search");
					searchPage.putExtra("CONTENTTYPE", "47" ); // 确定在搜索界面的搜索种类
		    	}

				startActivity(searchPage);
			}
			break;
			case 0:
			{
				mCenterMenuPanel.hidePopMenu();
				// Refresh saves the current page, resets the counters to page 1, and requests from
				// record 1. Later page turns recompute mStart from mCurrentPage.
				if (!isAirplaneMode()) {
					mProgressDialog.show();
					mIsCancel = false;
					mIsRefresh = true;
					mCurrentPagetemp = mCurrentPage;
					mCurrentPage = 1;
					mIsTurnPage = true;
					Count = 1;
					CM_Utility.Get( 18, CM_Utility.buildGetBlockContentParam(mBlockId,mCurrentPage,ONE_PAGE_COUANT) , CM_ActivityList.MORE_ACTION_VIEW );
				}
			}
			break;
			case 5:
			{
				mCenterMenuPanel.hidePopMenu();
				Intent helpPage = new Intent(MoreActionView.this, HelpMainPage.class);
				startActivity(helpPage);
			}
			break;
			// Quit shows ScreenManager's exit confirmation.
			case 6:
				mCenterMenuPanel.hidePopMenu();
				showQuitAlert_ScreenManger();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Only calls the superclass. No paging state is saved or restored here.
	 */
	protected void onResume()
	{
		super.onResume();

	}

	protected void onPause()
	{
		super.onPause();

	}
	
}
