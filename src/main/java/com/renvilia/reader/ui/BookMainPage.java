/*
 * Builds the reader's home page as a frame that holds either a scrolling column of content blocks
 * or a loading/cancel view. It fills that column from two sources: welcome data read from the
 * stored authentication document, and the page document returned by request 17. sendRequest queues
 * the current id in a static list and starts the fetch, and handleResult later polls that list so
 * replies for a stale id are dropped. mFlag gates the reply path: while it is true, handleResult
 * ignores every reply. onResume decides on each return whether to show the version picker, reload
 * because the stored page id changed, or re-render what it already has.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.CatalogAndTicketBlock;
import com.renvilia.reader.ui.block.MainpageMonthlyPayBlock;
import com.renvilia.reader.ui.block.NewMyDynamicBlock;
import com.renvilia.reader.ui.block.SearchBlock;
import com.renvilia.reader.ui.block.SmartLayoutBlock;
import com.renvilia.reader.ui.block.TxtAdBlock;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.content.WelcomeInfoParser;
import com.renvilia.reader.ui.content.model.TxtAd;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;

public class BookMainPage extends AbstractContentView {
    /**
     * Set by each constructor call and returned by Instance(), so it points at the most recently
     * built page.
     */
    private static BookMainPage mSelf;
    private BookMainActivity mParent;
    private FrameLayout mParentContent;
    private CatalogAndTicketBlock mCatalogAndTicketBlock;
    private NewMyDynamicBlock mDynamicBlock;
    private MainpageMonthlyPayBlock mMainpageMonthlyPayBlock;
    private LinearLayout mLinearLayout;
    private ScrollView mContentScrollView;
    private TxtAdBlock mAdBlock;
    private ProgressAlertDialog mProgressDialog;

    public final String MODE = "mode";
    
    private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();
    private int mPhotoCount = 0;
    private WelcomeInfoParser welcomeInfo;
    private String mPage_Id;
    private String mId;
    private int mMode;

    public final int MODE_MAIN_PAGE = 0;
    public final int MODE_DEF_CLASSIC = 1;
    private String mClassicName;
    /**
     * 1 once the constructor finishes and 0 after onDestroy; read through status().
     */
    private int status = 0;
    /**
     * Set by the mass-storage-connected broadcast; onResume then skips one refreshView and clears
     * it.
     */
    private boolean mIsLockScreen = false;
    private boolean mGetDataSuccess = false;
    private LayoutInflater mInflater2;
    private LayoutInflater mCancelInflater;
    /** loading_data_cancel_view: its root is the app's LoadingCancelView (a RelativeLayout) */
    private ViewGroup mCancelLinearLayout;
    private boolean smartLayoutIsShowed = false;
    private boolean isSendUpdateRequest = false;
    private String mUndefinedId = "-9";
    
    private String mPageId;//传给后台
    public ArrayList<BaseBlock.Entry> mPageList = new ArrayList<BaseBlock.Entry>();//解析后台返回的多版本id集
    /**
     * While true, handleResult returns at once. sendRequest clears it, and the progress dialog's
     * cancel action sets it again so replies that arrive after a cancel are ignored.
     */
    private boolean mFlag;
    public AlertDialog mSmartLayoutAlertDialog;//选择多版本对话框
    private SmartLayoutBlock mSmartLayout;//多版本自定义对话框
    private TextView mCancelViewText = null;
    private XML.Doc mAuthenXML;
	/**
	 * Static FIFO of ids, one added per request-17 call; handleResult and pollRequestOrderList
	 * each remove the head, so every reply must be matched by exactly one poll.
	 */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();
	private boolean mFirstLoading = true;
	private boolean isFromOfflineRecentReader = false;
	private String mPageIdForLocal;
	private String mBlockeId = "-1";
	private String Tag = "BookMainPage";
	private boolean alertVersionFlag = true;
	private boolean mIsPageCache;
    /**
     * Static, so it is shared by every instance. It stays true until the first non-empty render,
     * and refreshView and onResume pick different blocks and paths while it holds.
     */
    public static boolean isFirst = true;
    protected ViewGroup mViewGroup;
    private BroadcastReceiver mUmsReceiver;
	
    public BookMainPage(BookMainActivity parent, HashMap<String, String> dataMap) {
        super(parent, dataMap);

        ReaderPreferences.load(parent);
        mParent = parent;
        mParentContent = this;
        mSelf = this;
        mCancelInflater = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCancelLinearLayout = (ViewGroup)mCancelInflater.inflate(R.layout.loading_data_cancel_view, null);
        mCancelViewText = (TextView)mCancelLinearLayout.findViewById(R.id.loading_data_cancel_view2);
        mInflater2 = LayoutInflater.from(mParent);
        mContentScrollView = (ScrollView)mInflater2.inflate(R.layout.book_main_page, null);
        mId = dataMap.get("id");
        
        // When no page id is stored yet, the version list comes from the authentication document.
        // Otherwise the document and list are dropped, and onResume's version-dialog branch cannot
        // run. A null stored id also takes the else branch here.
        mAuthenXML = CM_Utility.getDocFromAuthenFile();
        mPageId = ReaderPreferences.getPageIdForLocal();
        NLog.i(Tag,"BookMainPage mPageId="+ mPageId);
        if ("".equals(mPageId)) {
        	mPageList = parsePageListFromXML(mAuthenXML);
        }else{
        	mAuthenXML = null;
        	mPageList = null;
        }
        mPageIdForLocal = ReaderPreferences.getPageIdForLocal();
        if (mPageIdForLocal == null) {
        	mPageIdForLocal = "";
		}
        // Starting with mFlag true makes the first onResume send a page-cache request rather than
        // re-render empty blocks.
        mFlag = true;
        mIsPageCache = false;
        
        initData();
        initView();
        status = 1;
        //手机状态广播
        mParent.registerReceiver(mUmsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mIsLockScreen = true;
			}
		}, new IntentFilter(Intent.ACTION_UMS_CONNECTED));
    }
    
    @Override
    protected void onResume() {
    	// onResume chooses one of three paths. With no page id, a version list and no offline-read
    	// login, it shows the version dialog once. If the stored page id changed since the last
    	// visit, it reloads without cache. Otherwise it rotates the ad and re-renders or refetches
    	// depending on screen and first-load state.
    	NLog.i(Tag, "CM_Utility.isScreenOn =" + CM_Utility.isScreenOn);
    	if ("".equals(mPageId) && mPageList != null && !mPageList.isEmpty()
    			&& !ReaderPreferences.getIsOfflineReadLogin()) {
    		if (alertVersionFlag) {
    			isDefaultViewForSmartLayout();
    			createSmartLayoutDialog();
    			alertVersionFlag = false;
			}
		}else {
				// A null stored id is treated as "", so a stored "" after a real id changes
				// mPageIdForLocal and sends a request with page id "1".
				String storedPageId = ReaderPreferences.getPageIdForLocal();
				if (!(mPageIdForLocal.equals(storedPageId == null ? "" : storedPageId))) {
					mPageIdForLocal = storedPageId == null ? "" : storedPageId;
					if (mPageIdForLocal.equals("")) {
						mPageId = "1";
					}else {
						mPageId = mPageIdForLocal;
					}
					removeAllViews();
					showCancelView();
					sendRequest(false);
				}else {
					if (!isFirst && null != mAdBlock) {
						mAdBlock.changeAd();
					}
					if (NewMainScreen.Instance_2() != null) {
						isFromOfflineRecentReader = NewMainScreen.Instance_2().getFromOfflineRecentReader();
					} else {
						NLog.e(Tag, "isFromOfflineRecentReader is Error value because NewMainScreen.Instance()  is null");
					}
					if (CM_Utility.mIsScreenOff) {
						CM_Utility.mIsScreenOff = false;
						mProgressDialog.show();
					}
					// The body runs after the screen was off, or before the first render. A
					// pending mFlag means no reply has been handled yet, so it refetches;
					// otherwise it renders the blocks once. It does not render when returning from
					// the offline recent-reader path, and it clears that path's flag instead.
					if (!CM_Utility.isScreenOn || isFirst) {
						if (mLinearLayout != null) {
							mLinearLayout.requestLayout();
						}
						if (mFlag) {
							removeAllViews();
							showCancelView();
							sendRequest(true);
						} else {
							if (mFirstLoading && !isFromOfflineRecentReader) {
								if (!mIsLockScreen) {
									refreshView();
									mFirstLoading = false;
								} else {
									mIsLockScreen = false;
								}
							}else if (isFromOfflineRecentReader) {
								NewMainScreen.Instance_2().setFromOfflineRecentReader(false);
							}
						}
					}
					if (CM_Utility.isScreenOn) {
						CM_Utility.isScreenOn = false;
						if(mProgressDialog != null && mProgressDialog.isShowing()) {  
							mProgressDialog.dismiss();
						}
					}
				}
			}    	
    }
    
    @Override
    protected void onDestroy() {
        // Drops view and block references and unregisters the broadcast receiver. The receiver is
        // unregistered before mParent is nulled, because unregistering needs the activity.
        status = 0;
        mViewGroup = null;
        mDynamicBlock = null;
        if (mParent != null && mUmsReceiver != null) {
            mParent.unregisterReceiver(mUmsReceiver);
            mUmsReceiver = null;
        }
        mParent = null;
        mContentScrollView = null;
        mLinearLayout = null;
        mCancelLinearLayout = null;
        mCancelInflater = null;
        mPage_Id = null;
        mBlockeId = null;
        mSmartLayoutAlertDialog = null;
        if (mPageList != null) {
            mPageList.clear();
        }
        mPageList = null;
        mAuthenXML = null;
    }
    
    @Override
    protected void onConfigurationChanged() {
    }
    @Override
    public void sendRequest(){
    	
    	sendRequest(false);
    }
    /**
     * Used when a setting changes. It posts request 9 with the name/value pairs, then refetches
     * the page. If the version dialog was showing, the page first switches to the loading view.
     * Nothing is sent unless both arrays are non-null.
     */
    public void sendRequest(String[] names,String[] values){
    	if (smartLayoutIsShowed) {
    		smartLayoutIsShowed = false;
    		removeAllViews();
    		showCancelView();
		}
    	if (names != null && values != null) {
    		CM_Utility.Post(9,CM_Utility.buildModifyUserInfoParam(1, names, values), CM_ActivityList.BOOK_MAIN_PAGE);
            sendRequest(false);//构建取书城的请求
		}
    }
    
    /**
     * isFileExist tells whether a cached reply for request 17 and mId exists. Without a cache it
     * marks the follow-up update as done, so handleResult will not call sendUpdateRequest after
     * this reply.
     */
    public void sendRequest(boolean isPageCache){
    	boolean isFileExist = CM_Utility.isFileExist(17, CM_ActivityList.BOOK_MAIN_PAGE, mId);
    	boolean isShowing = mProgressDialog.isShowing();
    	mIsPageCache = isPageCache;
    	// In airplane mode it shows a toast and stops only when nothing is cached. With a cached
    	// file it falls through and still issues the request.
    	if(mParent != null && AirplaneMode.isAirplaneModeOn(mParent)){
    		Toast.makeText(mParent,CM_Utility.getResponseInfo("-2"),Toast.LENGTH_SHORT).show();
        	if(mProgressDialog != null && mProgressDialog.isShowing()) {  
        		mProgressDialog.dismiss();
        	}
        	if (!isFileExist) {
				removeAllViews();
				showCancelView();
				return;
        	}
        }
    	if (!isFileExist) {
    		isSendUpdateRequest = true;
		}
    	// The dialog is shown when there is no cache, or when this is not a page-cache request.
    	// For example, cache present with isPageCache true means no dialog; cache present with
    	// isPageCache false means the dialog is shown if not already up.
    	if (!isShowing && !isFileExist) {
    		mProgressDialog.show();
    	}else {
			if (!isPageCache && !isShowing) {
				mProgressDialog.show();
			}
		}
    	// mFlag is cleared before the request is queued so handleResult will process the matching
    	// reply.
    	mFlag = false;
    	CM_Utility.Get(17, CM_Utility.buildGetCatalogInfoParam(mId,mPageId), CM_ActivityList.BOOK_MAIN_PAGE,isPageCache,mId);
    	mRequestOrderList.add(mId);
    }
    
    public static BookMainPage Instance(){
        return mSelf;
    }
    
    private void initData() {
        if (null != mContentScrollView) {
            mContentScrollView.setBackgroundResource(R.color.new_background_color);
        }
        mProgressDialog = new ProgressAlertDialog(mParent);//进度条
        mProgressDialog.initDialog();
        // The cancel action finishes the activity in classic mode. Otherwise it sets mFlag so late
        // replies are ignored, and shows the loading/cancel view if no data has arrived yet.
        mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction(){
        	@Override
        	public void cacel() {
        		if(MODE_DEF_CLASSIC == mMode){
        			mParent.finish();
        		} else {
        			mFlag = true;
        			if(!mGetDataSuccess){
        				mParentContent.removeAllViews();
        				showCancelView();
        			}
        		}
        	}
        });
        
        // In classic mode with a non-empty id, it stores "id&name&book" as the last view in
        // preferences.
        if (mMode == MODE_DEF_CLASSIC
                && mId != null
                && mId.length() > 0
                && mParent != null) {
        	
            ReaderPreferences.setLastView(mId + "&" + mClassicName
                    + "&" + "book");
            ReaderPreferences.save();
        }
    }

    /**
     * It parses the reply into blocks and takes the page id before building the welcome blocks,
     * because NewMyDynamicBlock is built with mPage_Id. Each insert goes to index 0, so the final
     * order is ad, dynamic, catalog-and-ticket, monthly-pay, then the parsed blocks.
     */
    private void loadingData(XML.Doc doc, String Tag, Boolean isPageCache) {
        if (null != mParent) {
            mBlocks.clear();
            BlockListParser blockParse = null;
            blockParse = new BlockListParser(mParent, doc, CM_ActivityList.BOOK_MAIN_PAGE, mId,"1");
            mBlocks = blockParse.getBaseBlockList(Tag, isPageCache);
            mPage_Id = blockParse.getPageId();
            
            initWelcomeInfoBlocks();
            // sort
            if (mMainpageMonthlyPayBlock != null) {
				mBlocks.add(0, mMainpageMonthlyPayBlock);
			}
            if (null != mCatalogAndTicketBlock) {
	            mBlocks.add(0, mCatalogAndTicketBlock);
            }
            if (null != mDynamicBlock) {
                mBlocks.add(0, mDynamicBlock);
            }
            if (null != mAdBlock) {
                mBlocks.add(0, mAdBlock);
            }
        }
    }
    
	/**
	 * Rebuilds the welcome blocks from the authentication document on each call; when the document
	 * is null, nothing is built.
	 */
	private void initWelcomeInfoBlocks() {

		XML.Doc doc = CM_Utility.getDocFromAuthenFile();

		if (null != doc) {
			welcomeInfo = new WelcomeInfoParser(mParent, doc);

			/*
			 * init welcome data
			 */
			// 1.书架更新部分
			if(welcomeInfo.getBookmark() != null && welcomeInfo.getBookmark().contentName != null
					&& (welcomeInfo.getBookmark().contentName.trim().length()  != 0)){
                // The bookmark block is built only when the bookmark has a content name that is
                // not blank after trimming.
                mDynamicBlock = new NewMyDynamicBlock(mParent,
                        welcomeInfo.getBookmark(),welcomeInfo.getMessageCount(), mPage_Id,mBlockeId);
            }
			// 2.间接推荐书籍盒
			ArrayList<TxtAd> adInfoList = welcomeInfo.getTxtAdList();

			// The text-ad block is created whenever the document exists, even with an empty or
			// null ad list.
			mAdBlock = new TxtAdBlock(mParent, adInfoList);
			
			if (null != welcomeInfo.getTicketInfo()) {
	            mCatalogAndTicketBlock =  new CatalogAndTicketBlock(mParent, welcomeInfo.getCatalogID(), welcomeInfo.getCatalogName(),welcomeInfo.getTicketInfo());
            }
			
			//3.包月订购
			if ((null != welcomeInfo.getCatalogID()) && (null != welcomeInfo.getCatalogName())) {
				mMainpageMonthlyPayBlock = new MainpageMonthlyPayBlock(mParent, welcomeInfo.getCatalogID(), welcomeInfo.getCatalogName());
			}
		}
	}
	
    private void initView(){
        mLinearLayout = (LinearLayout)mContentScrollView.findViewById(R.id.book_main_page_layout);
    }

    /**
     * Shows the sign-up success message; its confirm button only closes the dialog.
     */
    protected void daySignUpDialog() {
        View customView = LayoutInflater.from(mParent).inflate(
                R.layout.alert_dialog_no_title, null);
        TextView textView = (TextView)customView.findViewById(R.id.alert_text);
        ImageView imageview = (ImageView)customView.findViewById(R.id.alert_icon);
        textView.setPadding((int)getResources().getDimension(R.dimen.Common_Padding3),0,0,0);
        {
            textView.setText(R.string.daySignUp_success);
            imageview.setImageResource(R.drawable.cmcc_dialog_information);
        }
        new AlertDialog.Builder(mParent).setView(customView).setPositiveButton(R.string.button_confirm,
                new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(true).show();
    }
    
    /**
     * Puts the scroll view back in the frame and adds block views to the column. On the first
     * render it leaves out the monthly-pay block. Later renders leave out the bookmark and
     * catalog-and-ticket blocks. With no blocks, it shows the loading/cancel view instead.
     */
    protected void refreshView(){
    	initView();
    	removeAllViews();
    	addView(mContentScrollView);
    	if (null != mBlocks && mBlocks.size() > 0) {
            mLinearLayout.removeAllViews();
            for(BaseBlock block : mBlocks){
                if(null != block){
                	if (isFirst) {
                		if (!(block instanceof MainpageMonthlyPayBlock)) {
                			mLinearLayout.addView(block.getBlockView());
                		}
					}else {
						if (!(block instanceof NewMyDynamicBlock || block instanceof CatalogAndTicketBlock)) {
							mLinearLayout.addView(block.getBlockView());
						}
					}
                }
            }
            isFirst = false;
        } else {
        	removeAllViews();
			showCancelView();
        }
    }
    
    @Override
    protected void onPause() {
        // Hides the soft keyboard and makes each search block's edit text non-focusable when the
        // page pauses.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromInputMethod(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if(mBlocks != null) {
            for(int i=0; i< mBlocks.size();i++){
                if(mBlocks.get(i) != null && mBlocks.get(i) instanceof SearchBlock){
                    if(((SearchBlock)(mBlocks.get(i))).getEdittext() != null){
                        ((SearchBlock)(mBlocks.get(i))).getEdittext().setFocusable(false);
                    }
                }
            }
        }
    }

    /**
     * Every return is true. Request 0, or any reply while mFlag is set, is ignored. For request 17
     * the queue head must equal mId, ignoring case; otherwise the dialog is dismissed and the
     * reply dropped.
     */
    public synchronized boolean handleResult(final int request) {
        if(mFlag || request == 0){
        	return true;
        }
		if (request == 17) {
			String id = mRequestOrderList.poll();
			if (!mId.equalsIgnoreCase(id)) {
				if(mProgressDialog != null && mProgressDialog.isShowing()) {  
		        	mProgressDialog.dismiss();
				}
				return true;
			}
			if (mFlag) {
				return true;
			}
		}
        
        final String status = CM_Utility.getResponseCode(request);
        // Status "-1" or "7071" opens the disconnect dialog unless one is already showing. Its
        // callback resends only request 17, and only when connected again.
        if(null != status && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))){
        	if(mProgressDialog.isShowing()) {
        		mProgressDialog.dismiss();
        	}
        	
        	
        	if(!ErrorDialog.isDisconnectDialogShowing()){
        		new ErrorDialog(getContext()).showDisconnectDialog(true, status, new ErrorDialogCallback(){
        			public void resendRequest(boolean isConnected) {
        				if(isConnected){
        					switch(request){
        					case 17:sendRequest();
        							break;
        					}
        				}
        			}
        		});
        	}
        } else if(null != status && status.equals("-2")){
        	if (mProgressDialog.isShowing()) {
        		mProgressDialog.dismiss();
        	}
        	Toast.makeText(mParent,CM_Utility.getResponseInfo(status),Toast.LENGTH_SHORT).show();
        } else{
        	if(request == 17){//获取书城数据
        		// Each handled request-17 reply also issues request 8. Its reply comes back
        		// through this method and is stored in preferences below.
        		CM_Utility.Get(8,null, CM_ActivityList.BOOK_MAIN_PAGE);

        		XML.Doc doc = CM_Utility.getSaxData(request, mId);
        		// A null parse result triggers a retry on the very first load. After the first
        		// load it only shows a toast, keeping the current blocks.
        		if (doc == null && mParent != null) {//xml解析错误
        		   if (isFirst) {
					   sendRequest();
					   return true;
				   }else {
					   if (mProgressDialog.isShowing()) {
						   mProgressDialog.dismiss();
					   }
					   Toast.makeText(mParent, mParent.getText(R.string.client_tip_message_1), Toast.LENGTH_LONG).show();
					   return true;
				   }
        	    }
        		loadingData(doc,"BookMainPage",mIsPageCache);
        		refreshView();
        		mGetDataSuccess = true;
        		if(mProgressDialog.isShowing()){
		    		mProgressDialog.dismiss();
		    	}
    			if(mContentScrollView != null){
    				mContentScrollView.scrollTo(0, 0);
    			}

    			if(ReaderPreferences.getUserType()){
    		    	ReaderPreferences.setUserType(false);
    		    	ReaderPreferences.save();
    		    }
    			// After a fresh load with a cache present, this sends one update request.
    			// isSendUpdateRequest then stays true, so later replies send none.
    			if (!isSendUpdateRequest) {
    				sendUpdateRequest();
				}
        	}
        	
            // Each block redraws its view, and the photo counter drops by one.
            if(request == 30){
            	if(mBlocks != null){
	                for(int i=0;i<mBlocks.size();i++) {
	                	if(mBlocks.get(i) != null){
	                		mBlocks.get(i).refreshBolckView();
	                	}
	                }
                }
            	mPhotoCount --;
            }
            
            // Request 9 is the settings post from sendRequest(names, values). A "-2" result shows
            // the settings error toast, and "0" stops here.
            if (request == 9) {
                String status9 = CM_Utility.getResponseCode(request);
				if (null != status9 && status9.length() > 0) {
					if (status9.equals("-2")) {
						Toast.makeText(
								getContext(),
								getContext().getString(
										R.string.settings_sendRequest_Error),
								Toast.LENGTH_SHORT).show();
						return true;
					} else if ("0".equals(status9)) {
						return true;
					}
				}
			}
            // Copies known parameters into preferences, saving after each one. bindSinawibo is
            // true only for the value "1". A missing document or bad entry is caught, and
            // parseViewParamsFormXml reports it.
            if (request == 8) {
				try {                    
					XML.Doc doc = CM_Utility.getSaxData(8, "null");
					Hashtable<String, String> params = parseViewParamsFormXml(doc);
					
					if (params.get("UpdateType") != null) {
						String strUpdateType = (String) params
								.get("UpdateType");
						ReaderPreferences.setReserveUpdate(strUpdateType);
						ReaderPreferences.save();
					}
					if (params.get("PageId") != null) {
						String strPageID = (String) params.get("PageId");
						ReaderPreferences.setPageIdForLocal(strPageID);
						ReaderPreferences.save();
					}
					if (params.get("PageName") != null) {
						String strPageName = (String) params.get("PageName");
						ReaderPreferences.setPageNameForLocal(strPageName);
						ReaderPreferences.save();
					}
					if (params.get("bindSinawibo") != null) {
						if (params.get("bindSinawibo").equals("1")) {
							ReaderPreferences.setIsBindSinawibo(true);
						} else {
							ReaderPreferences.setIsBindSinawibo(false);
						}
						ReaderPreferences.save();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
            // A "0" reply shows the sign-up success toast; any other non-empty code shows its
            // response text.
            if(request == 96){
            	final String status10 = CM_Utility.getResponseCode(request);
                if(null != status10 && status10.length() >0){
                	if ("0".equals(status10)) {
                		Toast.makeText(getContext(), mParent.getString(R.string.daySignUp_success), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(getContext(),
								CM_Utility.getResponseInfo(status10), Toast.LENGTH_SHORT).show();
					}
        		}
            }
        }
        return true;
    }
    
    /**
     * Blocks after the first search block get setListFirstPo, and the blocks before it get
     * setListLastPo. For example, [ad, search, list] gives the ad setListLastPo and the list
     * setListFirstPo; with no search block, every block gets setListLastPo.
     */
    public void clearBookListView() {
    	boolean isSetListFirstPo = false;
    	for (int i=0; i< mBlocks.size();i++) {
    		if (mBlocks.get(i) != null && mBlocks.get(i) instanceof SearchBlock) {
    			isSetListFirstPo = true;
    		} else if(mBlocks.get(i) != null){
    			if (isSetListFirstPo) {
    				mBlocks.get(i).setListFirstPo();
			}else {
				mBlocks.get(i).setListLastPo();
			}
    		}
    	}
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu,
            View v,
            ContextMenu.ContextMenuInfo menuInfo) {

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	return false;
    }
    
    /**
     * Every key goes to the scroll view, which takes focus first, and the event is always reported
     * as consumed. D-pad up while the activity's focused view is a CMGallery also re-lays the
     * column.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(!(mParent == null) && (mParent.getCurrentFocus() instanceof CMGallery) && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
            mLinearLayout.requestLayout();
        }
        if(mContentScrollView!=null){
            mContentScrollView.requestFocus();
            mContentScrollView.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    public void changeVersion(String pageId, String id) {
       
    }
    
    public int status(){
        return status;
    }

    /**
     * Static, so other code can drop one queued id without an instance. An empty queue is left as
     * is.
     */
    public static void pollRequestOrderList() {
        if (mRequestOrderList != null && mRequestOrderList.size() > 0) {
            mRequestOrderList.poll();
        }
    }
    
    /**
     * 弹出多版本选择对话框
     */
    public void createSmartLayoutDialog() {
    	// Needs an activity and a non-empty version list; otherwise it just fetches the page with
    	// the current id.
    	if ((mParent != null) && (mPageList != null && !mPageList.isEmpty())) {
            LayoutInflater mInflater = (LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mSmartLayout = new SmartLayoutBlock(mParent, mPageList,mId);
	        View title = mInflater.inflate(R.layout.welcome_user_title, null);
	        ((TextView) title.findViewById(R.id.welcome_title_text)).setText(R.string.title_change_book_version);
	        mSmartLayoutAlertDialog = new AlertDialog.Builder(mParent).setCustomTitle(title)
	        		.setView(mSmartLayout.getBlockView())
	        		.setCancelable(true)
	        		.show();
	        mSmartLayoutAlertDialog.show();
	        mSmartLayoutAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
	            @Override
	            public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
	               // The search key is swallowed while the dialog is up.
	               if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
	                    return true;
	                }
	                return false;
	            }
	        });
	        mSmartLayoutAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {//弹出对话框后按返回键，默认选择第一个版本
				@Override
				public void onCancel(DialogInterface dialog) {
					// It reparses the list because mPageList may have changed, then takes the
					// first entry's id and name. sendRequest(names, values) posts the PageId
					// setting and refetches; since smartLayoutIsShowed is set, it first swaps in
					// the loading view. The choice is then saved to preferences.
					mPageList = parsePageListFromXML(mAuthenXML);
					NLog.i(Tag,"VersionAlertDialog onCancel");
					mFlag = false;
					
					mPageId = mPageList.get(0).id;
					mPageIdForLocal = mPageId;
					String[] names = new String[1];
					String[] values = new String[1];
					names[0] = "PageId";
			    	values[0] = mPageId;
					sendRequest(names, values);
					ReaderPreferences.setPageIdForLocal(mPageId);
			    	ReaderPreferences.setPageNameForLocal(mPageList.get(0).name);
			    	ReaderPreferences.save();
				}
			});
	        smartLayoutIsShowed = true;
		}else{
			sendRequest();
		}
    }
    /**
     * Sends a second request 17 with isPageCache false and an extra argument of 6. It queues
     * mUndefinedId, so unless mId is itself "-9", the reply takes handleResult's early return and
     * is not rendered. It runs at most once per instance.
     */
    private boolean sendUpdateRequest(){
		boolean sendSuccess = false;
		if (!isSendUpdateRequest) {
			CM_Utility.Get(17, CM_Utility.buildGetCatalogInfoParam(mId,mPageId), CM_ActivityList.BOOK_MAIN_PAGE,false,mId,6);
			mRequestOrderList.add(mUndefinedId);
			isSendUpdateRequest = true;
			sendSuccess = true;
		}
		return sendSuccess;
	}
	/**
	 * Renders only the welcome blocks, in the same order loadingData uses and without the
	 * monthly-pay block, so the page is not empty behind the version dialog. It sends no request
	 * and leaves isFirst unchanged.
	 */
	private void isDefaultViewForSmartLayout() { 
		mBlocks.clear();
		initWelcomeInfoBlocks();
		if (null != mMainpageMonthlyPayBlock) {
			mBlocks.add(0, mMainpageMonthlyPayBlock);
		}
		if (null != mCatalogAndTicketBlock) {
			mBlocks.add(0, mCatalogAndTicketBlock);
		}
		if (null != mDynamicBlock) {
			mBlocks.add(0, mDynamicBlock);
		}
		if (null != mAdBlock) {
			mBlocks.add(0, mAdBlock);
		}
		initView();
		removeAllViews();
		addView(mContentScrollView);
		if (null != mBlocks && mBlocks.size() > 0) {
			mLinearLayout.removeAllViews();
			for (BaseBlock block : mBlocks) {
				if (null != block && !(block instanceof MainpageMonthlyPayBlock)) {
					mLinearLayout.addView(block.getBlockView());
				}
			}
		} else {
			removeAllViews();
			showCancelView();
		}
	}
	/**
	 * Returns null for a null document and an empty list when the path has no pages. On an
	 * exception, for example an entry without pageID, it prints the trace and returns the entries
	 * read so far.
	 */
	private ArrayList<BaseBlock.Entry> parsePageListFromXML(XML.Doc doc) {
		ArrayList<BaseBlock.Entry> entry = new ArrayList<BaseBlock.Entry>();
		try {
			if (doc == null) {
				return null;
			}

			ArrayList<XML.Doc.Element> list = doc
			.get("Response.Authenticate4Rsp.PageList.Page");
			if (list != null && list.size() > 0) {
				for (int j = 0; j < list.size(); j++) {
					BaseBlock.Entry mEntry = new BaseBlock.Entry();
					XML.Doc.Element catalog = list
					.get(j);

					String tempPageID = catalog
							.get("pageID").get(0).getValue();
					String tempPageName = catalog
							.get("pageName").get(0).getValue();

					mEntry.id = tempPageID;
					mEntry.name = tempPageName;
					entry.add(j, mEntry);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entry;
	}
	
	/**
	 * Maps each parameter name to its value. Entries with a null name or value are skipped, and a
	 * repeated name keeps the later value. The map itself is always returned; on an exception,
	 * such as a null document, it holds what was read so far and a server-busy toast is shown.
	 */
	protected Hashtable<String, String> parseViewParamsFormXml(
			XML.Doc doc) {
		Hashtable<String, String> params = null;

		try {
			params = new Hashtable<String, String>();

			ArrayList<XML.Doc.Element> paramters = doc
			.get("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
			if (paramters != null && paramters.size() > 0) {
				for (int i = 0; i < paramters.size(); i++) {
					XML.Doc.Element paramE = paramters
					.get(i);
					if (paramE == null) {
						continue;
					}

					// name & value
					String name = paramE
							.get("name").get(0).getValue();
					String value = paramE
							.get("value").get(0).getValue();

					if (name != null && value != null) {
						params.put(name, value);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mParent, mParent.getString(R.string.server_busy),
					Toast.LENGTH_LONG).show();
		}
		return params;
	}

	public boolean ismFlag() {
		return mFlag;
	}

	public void setmFlag(boolean mFlag) {
		this.mFlag = mFlag;
	}
	
	public void setmPageId(String mPageId) {
		this.mPageId = mPageId;
	}

	public void setmPageIdForLocal(String mPageIdForLocal) {
		this.mPageIdForLocal = mPageIdForLocal;
	}

	/**
	 * The second line of the loading view is hidden for the wifi and net proxy types and shown for
	 * all others.
	 */
	private void showCancelView() {
		addView(mCancelLinearLayout);
        if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI || CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET) {
        	mCancelViewText.setVisibility(View.GONE);
        }else {
        	mCancelViewText.setVisibility(View.VISIBLE);
		}
	}
}
