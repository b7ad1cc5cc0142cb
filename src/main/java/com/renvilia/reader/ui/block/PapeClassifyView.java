/*
 * A screen that shows one content block as a book list, loaded from the server 20 records at a
 * time. onCreate reads the block id, type, name and page tag from the launching intent and sends
 * the first request (id 156) starting at record 1. Replies come back through handleResult, which
 * turns the response nodes into BookItem rows in the shared items list and shows them through a
 * BookListPage. More pages are requested either by a long upward swipe or by the list settling at
 * its last row, and canTurnPage lets only one page request run at a time. The menu key opens a
 * popup whose entries depend on the login option.
 */
package com.renvilia.reader.ui.block;

import com.renvilia.reader.ui.NLog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.ui.BlockListBuilder;
import com.renvilia.reader.ui.ErrorDialogHelper;
import com.renvilia.reader.ui.ScreenManager;
import com.renvilia.reader.ui.LoadingDialog;
import com.renvilia.reader.ui.MenuData;
import com.renvilia.reader.ui.MenuPopup;
import com.renvilia.reader.ui.login.LoginHelper;
import com.renvilia.reader.ui.login.LoginListener;
import com.renvilia.reader.ui.mainscreen.LoadingCancelView;
import com.renvilia.reader.ui.model.BlockData;
import com.renvilia.reader.ui.model.BlockItemData;

import java.util.ArrayList;

public class PapeClassifyView extends ScreenManager
{

	/**
	 * Number of 20-record pages, rounded up from totalRecords in handleResult; paging stops once
	 * currentPage reaches it.
	 */
	int pageCount;
	String blockId;
	String blockType;
	private String blockName;
	private String catalogId;
	private int totalRecords;
	// 菜单类型，按登录状态选择
	private int menuType;


	/**
	 * Set at the end of onCreate and cleared in onDestroy, so getInstance returns null before the
	 * first request is sent and after the screen is destroyed.
	 */
	private static PapeClassifyView instance;

	LoadingDialog progressView;

	// 当前显示在内容区域的view
	private BlockPage pageView;

	// 列表view，首次加载时创建
	BlockPage adapterView = null;
	MenuPopup menuView;
	private MenuData menuData;
	
	
	private LinearLayout contentLayout;
	/**
	 * Rows parsed from the latest response only; each row is copied into items as a BookItem.
	 */
	private ArrayList contentItems;
	// view状态标示位
	private int loadState = 0;
	private ArrayList cachedItems = new ArrayList();

	// 列表显示的数据
	ArrayList items = new ArrayList();

	/**
	 * Window manager and layout parameters used to attach the menu popup as a separate panel
	 * window.
	 */
	private WindowManager windowManager;

	private WindowManager.LayoutParams layoutParams;

	// 第一次进入标示位
	private boolean firstLoad = true;

	private TextView titleView;

	/**
	 * True once a reply has been put into the content area; requestPage finishes the screen on a
	 * network failure only while this is false.
	 */
	private boolean contentShown = false;

	/**
	 * currentPage and pageIndex both start at 1 and move together. startIndex is the 1-based first
	 * record to request.
	 */
	int currentPage = 1;
	int pageIndex;
	int startIndex;
	int refreshCount;

	Context hostContext;

	/**
	 * Cleared when a page request is sent and set again when a reply or error arrives, so further
	 * swipes or scrolls send nothing in between.
	 */
	boolean canTurnPage = true;
	
	/**
	 * Shows the "-2" error message as a short toast and returns true when the network is
	 * unavailable.
	 */
	final boolean checkNetworkError()
	{
		if( com.renvilia.reader.ui.common.NetworkUtil.isNetworkUnavailable(this))
		{
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"),Toast.LENGTH_SHORT).show();		
			return true;
		}
		return false;
	}
	
	/**
	 * Sends request 156 for the record at startIndex. Callers update pageIndex, currentPage and
	 * startIndex before calling it.
	 */
	final void requestPage()
	{
		// With no network, the loading dialog is hidden and canTurnPage is restored so a later
		// attempt can run. The screen closes only when nothing has been shown yet.
		if(checkNetworkError())
		{
			if(progressView!=null&&progressView.isLoading()) progressView.hideLoading();
			if(!contentShown) 
			{
				finish();
			}
			if(!canTurnPage) canTurnPage=true;
			return;
		}
		
		busy = false;
		
	 	progressView.showLoading();
		 
		String contentString=RequestBuilder.getInstance().buildBlockContentRequest(blockId,blockType,startIndex);
		CM_Utility.sendRequest(156, contentString,RequestType.PAPER_CLASSIFY_VIEW);
	}
	boolean busy = false;
	/**
	 * Takes each finished request id. Errors "-1" and "7071" show an error dialog, and "-2" closes
	 * the screen. Any other result is handled by id: 156 builds and shows the list, and 30
	 * refreshes the current page. It is synchronized, so replies are handled one at a time.
	 */
	public final synchronized boolean handleResult(int requestID)
	{	

		// Id 0 is ignored. Returns true on every path.
		if (requestID == 0||busy) return true;
		
		String errorCode=CM_Utility.getErrorCode(requestID);
		if(errorCode!=null&&(errorCode.equalsIgnoreCase("-1")||errorCode.equalsIgnoreCase("7071")))
		{
			if(progressView.isLoading()) progressView.hideLoading();
			
			// A failed page turn undoes the increments made by the swipe or scroll handler. For
			// example, a failed request for page 3 puts currentPage back to 2.
			if(pageTurning&&!reloading)
			{
				--pageIndex;
				--currentPage;				
				if(!canTurnPage) canTurnPage=true;
			}
			
			// Only one error dialog is shown at a time. Its button only closes the dialog.
			if(!ErrorDialogHelper.isDialogShowing(this)){
				ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(this);
				errorDialogHelper.showError(errorCode,new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			}
		}
		else if(errorCode!=null&&errorCode.equals("-2"))
		{
			if(progressView.isLoading()) progressView.hideLoading();
			Toast.makeText(this, CM_Utility.getErrorMessage(errorCode),Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			if(requestID == 156)
			{		
		
				Response res = CM_Utility.getResponse(156, "null");
				
				// The page request has finished, so another page turn is allowed even when this
				// reply is unusable.
				if(!canTurnPage)
				{
					canTurnPage=true;
				}
				
				// With no parsed response, the screen stays open and shows a "server busy" toast.
				if(null==res)
				{	
					if(progressView.isLoading()) progressView.hideLoading();
					contentShown = false;
					
					Toast.makeText(this, com.renvilia.reader.ui.R.string.server_busy, Toast.LENGTH_LONG).show();
					
					return true;
				}
				
				totalRecords = parseTotalCount(res);
				
				// parseTotalCount returns 0 both for an empty block and for a missing or
				// unparsable count, and either case closes the screen.
				if(0== totalRecords)
				{
					if(progressView.isLoading()) progressView.hideLoading();
					contentShown = false;
					
					Toast.makeText(this, com.renvilia.reader.ui.R.string.content_exception, Toast.LENGTH_LONG).show();
					finish();
					
					return true;
				}
				
				contentItems = parseContentList(res);
				
				totalRecords = parseTotalCount(res);
				// Rounds up. For example, 45 records gives 45/20 = 2 with remainder 5, so
				// pageCount becomes 3.
				pageCount = totalRecords/20;
				if(totalRecords%20!=0) pageCount++;
				
				BlockPage view;
				// A reply with no rows leaves the content area empty, because pageView becomes
				// null and nothing is added.
				if(contentItems==null||contentItems.size()==0)
				{
					view = null;
				}
				else
				{
					if( reloading)
					if(items!=null&&!items.isEmpty()) items.clear();
					int len = contentItems.size();
					for(int i=0;i<len;i++)
					{
						BookItem item = new BookItem();
						
						BlockItemData bid = (BlockItemData)contentItems.get(i);
						
						// Rows without attributes are skipped. Missing attributes leave the
						// BookItem field at its default.
						if( null == bid || null == bid.attributes)
						{

							continue;
						}
						
						if( null != bid.attributes.get("bigLogo") )
						{
							item.logoUrl = (String)bid.attributes.get("bigLogo");
						}
						
						if( null != bid.attributes.get("name") )
						{
							item.name = (String)bid.attributes.get("name");
						}
						
						if( null != bid.attributes.get("info") )
						{
							item.info = (String)bid.attributes.get("info");
						}
						
						if( null != bid.attributes.get("price") )
						{
							item.price = (String)bid.attributes.get("price");
						}
						
						if( null != bid.attributes.get("praise") )
						{
							item.praise = (String)bid.attributes.get("praise");
						}
						
						item.id = bid.id;
						
						items.add(item);
					}
					
					// The BookListPage is built once around the items list. Later pages append to
					// that same list and only notify the adapter, so rows build up across pages.
					if( firstLoad )
					{
						adapterView = new BookListPage( PapeClassifyView.this, "", items, "-99", itemClickListener, scrollListener, totalRecords,pageTag,blockId);	
						
						firstLoad = false;			
					}
					else
					{
						BookListPage pb = (BookListPage)adapterView;
						if( reloading && null != pb )
						{
							pb.reset();
						}
						adapterView.adapter.notifyDataSetChanged();
					}
					view = adapterView;
				}

				pageView = view;
				contentShown = true;
				titleView.setVisibility(View.VISIBLE);
				
				// The content area is cleared and filled again with the same list view after each
				// reply.
				contentLayout.removeAllViews();
				if(pageView!=null)	contentLayout.addView(pageView.getView());	
				reloading = false;
				
				// 加载进度条消失
				if(progressView.isLoading()) progressView.hideLoading();
				
			}
			
			// Request 30 only asks the visible page to refresh itself; it does not reload data.
			if(requestID == 30)
			{
				if(pageView!=null) pageView.onMessageUpdate();
			}
		}
		return true;
	}
	public static PapeClassifyView getInstance() {
		return instance;
	}
	
	public final int getLoadState() {
		return loadState;
	}

	/**
	 * Builds block rows from the first ContentInfoList node of the response. Returns null when the
	 * node is absent or parsing throws; a throw also shows a "server busy" toast.
	 */
	private ArrayList parseContentList(Response response)
	{
		ArrayList ss=null;
		try
		{

			String path = "Response.MnspRsp.Content.GetMnBlockContentRsp.Block.ContentInfoList";
			ArrayList subRes = response.find(path);
			if(subRes!=null&&subRes.size()>0){
			BlockListBuilder conListBuilder = new BlockListBuilder(this,RequestType.PAPER_CLASSIFY_VIEW);
			BlockData bd = new BlockData();
			bd.blockType = blockType;
			 ss = conListBuilder.build((ResponseNode) subRes.get(0),bd,false);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			 Toast.makeText(PapeClassifyView.this,com.renvilia.reader.ui.R.string.server_busy,Toast.LENGTH_LONG).show();
		}
		return ss;
	}

	/**
	 * Reads totalRecordCount as an integer. A missing node or a non-numeric value is caught, shows
	 * a "server busy" toast and yields 0.
	 */
	private int parseTotalCount(Response res)
	{
		
		int ss=0;
		try
		{
			String path = "Response.MnspRsp.Content.GetMnBlockContentRsp.totalRecordCount";
			ArrayList subRes = res.find(path);
			
			ResponseNode subRespNode = (ResponseNode)subRes.get(0);
			
			ss = Integer.parseInt(subRespNode.getValue());
		}
		catch (Exception e)
		{
			e.printStackTrace();		
			Toast.makeText(PapeClassifyView.this,com.renvilia.reader.ui.R.string.server_busy,Toast.LENGTH_LONG).show();
		}
		
		return ss;
	}

	// 按菜单键时显示弹出菜单
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// The menu key is consumed on both down and up and never passed on. On each press a new
		// popup is built.
		if(event.getKeyCode() == KeyEvent.KEYCODE_MENU)
		{
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if(menuView != null)
				{
					menuView = null;
				}
				if(menuView == null)
				{
					// Login option OPTION_LOGIN selects menu type 22 and OPTION_LOGOUT selects 51.
					// Any other option keeps the previous menuType, which starts at 0.
					switch(LoginHelper.getLoginOption())
					{
					case OPTION_LOGIN:
						menuType = 22;
						break;
					case OPTION_LOGOUT:
						menuType = 51;
						break;
					default:
						break;
					}
					menuData = new MenuData();
					menuData.load(menuType);
					Integer[] iconIds = menuData.getIconIds();
					Integer[] textIds = menuData.getTextIds();
					Integer[] itemIds = menuData.getItemIds();
					menuView = new MenuPopup(this, iconIds, textIds, itemIds);
					menuView.setVisibility(View.VISIBLE);
					switch(LoginHelper.getLoginOption())
					{
					case OPTION_LOGIN:
						menuView.setSelectedIndex(0);
						break;
					case OPTION_LOGOUT:
						menuView.setSelectedIndex(0);
						break;
					default:
						break;
					}
					windowManager = getWindowManager();
					menuView.setWindowManager(windowManager);
					int menuWidth = MenuPopup.getMenuWidth(this);
					// A panel window sized to the menu width and its content height, centred.
					// FLAG_ALT_FOCUSABLE_IM and a transparent pixel format let it float over the
					// list.
					layoutParams = new WindowManager.LayoutParams(menuWidth, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_DITHER | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, PixelFormat.TRANSPARENT);
					layoutParams.gravity = Gravity.CENTER;
					menuView.setMenuClickListener(menuClickListener);
				}
				// The popup is attached only if it is not already in a window.
				if(menuView.getParent() == null)
				{
					windowManager.addView(menuView, layoutParams);
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	boolean scrollEnabled = false;
	
	private float touchStartY = (float) 0.0;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// Swipe paging works only when scrollEnabled is true. It starts out false in this class.
		if(scrollEnabled)
		{
			if(ev.getAction() == MotionEvent.ACTION_DOWN)
			{
				touchStartY = ev.getY();
			}else if(ev.getAction() == MotionEvent.ACTION_UP)
			{

				NLog.e("reader_more","savedY = "+touchStartY+" ; heightPixel/20 = "+this.getResources().getDisplayMetrics().heightPixels/20);
				
				// The finger must move up by more than one twentieth of the screen height. On a
				// 1920-pixel-high screen that is more than 96 pixels.
				if( touchStartY - ev.getY() > this.getResources().getDisplayMetrics().heightPixels/20d )
				{
					NLog.d("reader_more", "Count = "+currentPage+" ; pageCount = "+pageCount+" ; CanTurn = "+canTurnPage+
							"");
					// Page turns stop at the last page, while a request is running, or when there
					// is no network.
					if(!(currentPage >= pageCount ) && canTurnPage && !checkNetworkError())
					{
						pageTurning=true;
						
						++pageIndex;
						++currentPage;
						// For example, pageIndex 3 gives startIndex (3-1)*20+1 = 41.
						startIndex = (pageIndex -1)*20+1;
						requestPage();
						canTurnPage = false;
					}
				}
			}
		}
		
		// Each gesture is measured only from its own ACTION_DOWN.
		if(ev.getAction() == MotionEvent.ACTION_UP)
		{
			touchStartY = (float) 0.0;
		}
		return super.dispatchTouchEvent(ev);
	}
	
 
	
	private String pageTag;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature has to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		this.setContentView(com.renvilia.reader.ui.R.layout.new_book_main_page);
		
		this.getWindow().setBackgroundDrawableResource(com.renvilia.reader.ui.R.color.background_color_oct);
		// The first request starts at record 1, which is page 1.
		startIndex=1;
		pageIndex = 1;
		blockId = getIntent().getStringExtra("blockID");
		blockType = getIntent().getStringExtra("blockType");
		blockName = getIntent().getStringExtra("blockName");
		catalogId = getIntent().getStringExtra("CATALOGID");

		// Passed on to BookListPage together with blockId.
		pageTag = getIntent().getStringExtra("PAGE_ID_TAG");
		
		contentLayout = (LinearLayout) this.findViewById(com.renvilia.reader.ui.R.id.book_main_page_layout);
		 ((LoadingCancelView)findViewById(com.renvilia.reader.ui.R.id.loading_data_cancel_view_layout)).hideCancelViews();
		// 设置标题
		titleView = (TextView) this.findViewById(com.renvilia.reader.ui.R.id.new_more_view_title);
		titleView.setText(blockName);
		titleView.setVisibility(View.GONE);
		
		// 加载进度条初始化
		progressView = new LoadingDialog(this, false);
		progressView.prepare();

		// Cancelling the loading dialog closes the screen.
		progressView.setOnCancelClickListener(new LoadingDialog.OnCancelClickListener() {
			
			@Override
			public void onCancelClick() {
				PapeClassifyView.this.finish();
			}
		});
		
		hostContext = this;

		// Without a network the screen closes before any request is sent, so instance and
		// loadState stay unset.
		if(checkNetworkError())
		{
			if(progressView!=null&&progressView.isLoading()) progressView.hideLoading();
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"),Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		progressView.showLoading();
		 
       String contentString=RequestBuilder.getInstance().buildBlockContentRequest(blockId,blockType,startIndex);
		CM_Utility.sendRequest(156, contentString,RequestType.PAPER_CLASSIFY_VIEW);
		 
		
		instance = PapeClassifyView.this;
		loadState = CATLOGVIEW_LOADING;
	}

	/**
	 * loadState value while the screen is loading. While loadState has this value,
	 * itemClickListener returns early.
	 */
	private static final int CATLOGVIEW_LOADING = 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		// Releases both page views and the menu. It also removes the popup from the window if it
		// is still attached, so it does not outlive the screen.
		super.onDestroy();
		instance = null;
		loadState = 0;
		contentLayout = null;
		blockId = null;
		blockType = null;
		blockName = null;
		if(pageView!=null) pageView.release();
		pageView = null;
		if(adapterView!=null) adapterView.release();
		adapterView = null;
		blockName = null;
		catalogId = null;
		// 清除menuView
		if( null != menuView )
		{
			if(windowManager != null && menuView.getParent() != null)
			{
				windowManager.removeViewImmediate(menuView);
			}
			menuView.removeAllViews();
			menuView.release();
			menuView = null;
		}
		
		if(menuData != null){
			menuData.release();
			menuData = null;
		}
		windowManager = null;
		layoutParams = null;
		// A list is set to null only when it held entries; an empty list keeps its reference.
		if(items!=null&&!items.isEmpty()) 
		{
			items.clear();
			items=null;
		}
		
		if(contentItems!=null&&!contentItems.isEmpty()) 
		{
			contentItems.clear();
			contentItems = null;
		}

		if(cachedItems!=null&&!cachedItems.isEmpty()) 
		{
			cachedItems.clear();
			cachedItems = null;
		}

		if(progressView!=null)
		{
			if(progressView.isLoading())
			{
				progressView.hideLoading();
			}
			progressView = null;
		}
		pageTag = null;
	}
	
	private View.OnClickListener itemClickListener = new View.OnClickListener()
	{
		public void onClick(View item)
		{
			if( null == item )
			{
				return ;
			}
			
			if( CATLOGVIEW_LOADING == loadState )
			{
				return ;
			}
		}
	};

	boolean reloading = false;
	boolean pageTurning = false;
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page is requested when scrolling stops and the last row is visible.
			if(scrollState == SCROLL_STATE_IDLE)
			{
				// 滑到列表底部时加载下一页
				if(view.getLastVisiblePosition() + 1 == view.getCount()
						)
				{
					if( !canTurnPage || checkNetworkError() )
					{
						return;
					}
					// At the last page, the toast tells the user the end of the data has been
					// reached.
					if(currentPage >= pageCount) {
						Toast.makeText(PapeClassifyView.this, "到达数据尽头", Toast.LENGTH_SHORT).show();
						return;
					}
					pageTurning=true;
					
					++pageIndex;
					++currentPage;
					// Same record offset as the swipe path, so both ways of turning a page request
					// the same page.
					startIndex = (pageIndex -1)*20+1;
					requestPage();
					canTurnPage = false;
				}
			}
		
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
	};

	
	
	/**
	 * A tap on a menu entry only removes the popup from the window.
	 */
	protected View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (menuView != null && menuView.getParent() != null) {
				windowManager.removeView(menuView);
			}
		}
	};

	LoginListener loginListener = new LoginListener() {
		@Override
		public void onLoginResult(int result) {
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

 }
