/*
 * Shows a magazine sub-page as a vertical list of blocks in a scroll view, loaded by CM_Utility
 * request 17 for the page id. onResume sends a request while mFlag is set or no data has arrived
 * yet. sendRequest records each id in a static order list, and handleResult pops that list, drops
 * stale or cancelled replies and builds blocks through BlockListParser, showing an empty layout
 * when there are none. reLoadView points the same page at a new id so the next onResume fetches
 * it. Cancelling the dialog or airplane mode leaves the cancel view and asks the parent to refresh
 * its content.
 */
package com.renvilia.reader.ui;

import android.view.ViewGroup;
import android.content.Context;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.SearchBlock;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class MagazineOtherPage extends AbstractContentView 
{
    /**
     * Cleared by onDestroy only if it still points at the page being destroyed, so a newer page is
     * kept.
     */
    private static MagazineOtherPage mSelf = null;
    private  LinearLayout mLinearLayout;
    /**
     * Shown instead of the scroll view when a reply parses to no blocks; it is inflated again each
     * time.
     */
    private LinearLayout mEmptyLinearLayout;
    /**
     * Static, so every MagazineOtherPage shares it, apart from MagazineMainPage's list: one id per
     * request sent, polled once per request-17 reply.
     */
    private static LinkedList<String> mRequestOrderList = new LinkedList<String>();
    
    private void initView()
    {
        mLinearLayout = (LinearLayout) mContentScrollView.findViewById(R.id.book_main_page_layout);
    }
    
    private void refreshView()
    {
        initView();
        // Unlike MagazineMainPage, the scroll view is put back before the blocks are added, and
        // the parent is told to refresh afterwards.
        removeAllViews();
        addView( mContentScrollView );
        // isCancel is cleared once blocks are shown; it is set when airplane mode leaves the
        // cancel view or a reply has no blocks.
        isCancel = false;
        mLinearLayout.removeAllViews();
        if (mBlocks!=null)
        {
        for (int i = 0; i < mBlocks.size(); i++)
        {
            if( mBlocks.get(i) != null )
                mLinearLayout.addView( mBlocks.get(i).getBlockView() );
        }
        }
        mParent.refreshContent();
    }

    private ScrollView mContentScrollView;
    private int mPhotoCount = 0;
    private String mId;
    /**
     * True when no catalog request is in flight: initially, after reLoadView and after the dialog
     * is cancelled; sendRequest clears it.
     */
    private boolean mFlag;
    private boolean mGetDataSuccess = false;
    /**
     * Points this page at a new id and forgets the success state, so the next onResume shows the
     * cancel view and sends a request that may use the cache. Current blocks stay until the new
     * reply replaces them.
     */
    protected void reLoadView(HashMap<String, String> dataMap)
    {
        mFlag = true;
        mId = dataMap.get("id");
        mGetDataSuccess = false;
    }

    private MagazineActivity mParent;
    private FrameLayout mParentContent;
    private LayoutInflater  mInflater2;
    private LayoutInflater  mInflater3;
    private ArrayList<BaseBlock> mBlocks  = new ArrayList<BaseBlock>();
    private final String Tag = "MagazineOtherPage";
    public final String MAGAZINE_CLASSIC_NAME = "classic_name";
    private ProgressAlertDialog mProgressDialog;
    
    private int status = 0;
    
    public MagazineOtherPage(MagazineActivity parent, HashMap<String, String> dataMap)
    {
        super(parent, dataMap);
        mParent = parent;
        mParentContent = this;
        mCancelInflater = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCancelLinearLayout = (ViewGroup)mCancelInflater.inflate(R.layout.loading_data_cancel_view, null);
        mCancelViewText = (TextView)mCancelLinearLayout.findViewById(R.id.loading_data_cancel_view2);
        mInflater2 = LayoutInflater.from(mParent);
        mContentScrollView = (ScrollView)mInflater2.inflate(R.layout.book_main_page, null);
        
        mContentScrollView.setBackgroundResource( R.color.new_background_color ); 
        mId = dataMap.get("id");
        
        mSelf = this;
        mFlag = true;
        
        mIsPageCache = false;
        initData();
        initView();
        status = 1;
        // The empty scroll view is shown at once; onResume puts the cancel view in its place when
        // it fetches.
        removeAllViews();
        addView(mContentScrollView);
    }

    public void onDestroy()
    {
        status = 0;
        if (mSelf == this)
        {
            mSelf = null;
        }
        // An empty list is left in place, while a filled one is cleared and the field set to null;
        // onPause and refreshView check for null.
        if (mBlocks != null && !mBlocks.isEmpty())
        {
            mBlocks.clear();
            mBlocks = null;
        }
        if (mProgressDialog != null)
        {
            if (mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }
    
    protected void onResume()
    {
        // Skipped for one resume while CM_Utility.isScreenOn is set; the flag is cleared below so
        // the next resume proceeds.
        if(!CM_Utility.isScreenOn)
        {
        if (mLinearLayout!=null)
            mLinearLayout.requestLayout();
        
        // A request was sent but no data has been shown, so a fresh non-cache request goes out.
        // This branch and the mFlag one below never both run: this one needs mFlag false, and
        // sendRequest never sets it true.
        if( !mFlag && !mGetDataSuccess )
        {
            // Both branches put up the cancel view; the else branch also sets isCancel to false.
            if (isCancel)
            {
                removeAllViews();
                showCancelView();
            }else
            {
                removeAllViews();
                showCancelView();
                isCancel = false;
            }
            sendRequest(false);
        }

        if(mFlag )
        {
            if (isCancel)
            {
                removeAllViews();
                showCancelView();
            }else
            {
                removeAllViews();
                showCancelView();
                isCancel = false;
            }
            // mFlag set means nothing is in flight (new page, reLoadView or cancel), so a request
            // that may use the cache is sent.
            sendRequest(true);
        }
        }
        if(CM_Utility.isScreenOn)
        {
            CM_Utility.isScreenOn = false;
        }
    }
    
    public void sendRequest(){
        
        sendRequest(false);

    }
    
    /**
     *   加载缓存 标识
     */
    private boolean mIsPageCache;
    
    private void sendRequest(boolean isPageCache)
    {
         // 检测缓存文件
        boolean  isFileExist = CM_Utility.isFileExist(17, CM_ActivityList.MAGAZINE_OTHER_PAGE, mId);
        boolean  isShowing = mProgressDialog.isShowing();
        //初始化 mIsPageCache;
        mIsPageCache = isPageCache;
        
        boolean isAirplaneModeOn = AirplaneMode.isAirplaneModeOn(mParent);
        // 处于飞行模式时 ，进行 提示
    	if(isAirplaneModeOn){	   		
    		Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
    		if( mProgressDialog != null  && mProgressDialog.isShowing() )
            {
    			mProgressDialog.dismiss();
            }
    		if( !mGetDataSuccess )
            {
                removeAllViews();
                showCancelView();
                // Marks that the cancel view stands in for content, then asks the parent activity
                // to refresh.
                isCancel = true;
                mParent.refreshContent();
            }
    		
    	}else{
	        // The dialog shows when there is no cached file, or for any non-cache request; a cache
	        // request with the file present loads without it.
	        if(!isShowing && !isFileExist){
	        	mProgressDialog.show();
	        }else if(!isPageCache && !isShowing){
	        	mProgressDialog.show();
	        }
	        mFlag = false;
	        // Unlike MagazineMainPage, no page id is passed with mId.
	        CM_Utility.Get(17, CM_Utility.buildGetCatalogInfoParam(mId,null), CM_ActivityList.MAGAZINE_OTHER_PAGE,isPageCache,mId);
	        // One entry per request; handleResult polls one for each request-17 reply.
	        mRequestOrderList.add(mId);
        
        }
    }
    
    public static MagazineOtherPage Instance()
    {
        return mSelf;
        
    }
    
    private void initData()
    {
        mProgressDialog = new ProgressAlertDialog( mParent );
        mProgressDialog.initDialog();
        
        mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() 
        {
            public void cacel() 
            {
                //手动取消后，后续数据不再处理
                mFlag = true;
                // Only a page with no data is replaced by the cancel view; content already loaded
                // stays visible.
                if( !mGetDataSuccess )
                {
                    mParentContent.removeAllViews();
                    showCancelView();
                    mParent.refreshContent();
                }
            }
        });
    }
    
    private void loadingData( XML.Doc doc,Boolean isPageCache )
    {
        BlockListParser parser = new BlockListParser(mParent, doc, CM_ActivityList.MAGAZINE_OTHER_PAGE, mId, "3");
        // Replaces mBlocks with the parsed list, even after onDestroy has set it to null.
        mBlocks = parser.getBaseBlockList(Tag,isPageCache);
    }
    
    protected void changeVersion( String version, String subVersion )
    {
    }
    
    protected void onConfigurationChanged()
    {
    }

    @Override
    protected void onPause()
    {
        // Unlike MagazineMainPage, the progress dialog is closed on pause; onResume then resends
        // if no data has arrived.
        if( mProgressDialog != null  && mProgressDialog.isShowing() )
        {
            mProgressDialog.dismiss();
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromInputMethod(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (mBlocks!=null)
        {
        for (int i = 0; i < mBlocks.size(); i++)
        {
            if( mBlocks.get(i) != null && mBlocks.get(i) instanceof SearchBlock && ((SearchBlock)mBlocks.get(i)).getEdittext()!=null)
                ((SearchBlock)mBlocks.get(i)).getEdittext().setFocusable(false);
            
        }
        }
    }
    
    private boolean isCancel = false;
    public synchronized boolean handleResult(int request)
    {
        // Code -2 is checked first for any request, before the order check below.
        String code = CM_Utility.getResponseCode(request);
        // 当处于飞行模式时，只提示，并把当前 dialog关闭
        if (code != null && code.equals("-2")){
            if( mProgressDialog.isShowing() )
            {
                mProgressDialog.dismiss();
            }
            Toast.makeText(mParent, CM_Utility.getResponseInfo(code), Toast.LENGTH_SHORT).show();
            
        }else{
            if(request==17)
            {
                // Polled before the mFlag check, so a cancelled reply still removes its entry and
                // later replies stay matched. Example: ids [a, b] queued and the page now shows b;
                // the reply for a pops a, which does not match, so it is dropped.
                String requestId = mRequestOrderList.poll();
                if (!mId.equalsIgnoreCase(requestId))
                {
                    //如果不相等直接返回可以保证时序性
                    return true;
                }
                
                if (mFlag)
                {
                    //如果请求已被取消，则不进行后继的处理
                    return true;
                }
                
            }
            
            // Request 0 gets no further handling.
            if( request != 0 )
            {		            
	            // Codes -1 and 7071 close the dialog and show a single disconnect dialog; choosing
	            // to resend sends a fresh non-cache request.
	            if(code !=null && (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071")) )
	            {
	                if( mProgressDialog.isShowing() )
	                    mProgressDialog.dismiss();
	                    
	                if( !ErrorDialog.isDisconnectDialogShowing() ){
	                	ErrorDialog errorDialog = new ErrorDialog(getContext());
		                errorDialog.showDisconnectDialog( true,code, new ErrorDialogCallback()
		                {
		                   
		                    public void resendRequest(boolean toResend)
		                    {
		                        if (true == toResend)
		                        {
		                            if(request==17)
		                            {
		                                MagazineOtherPage.this.sendRequest();
		                            }
		                        }
		                    }
		                });
	                }
	            }else
	            {
		            if(request==17)
		            {
		                XML.Doc doc = CM_Utility.getSaxData(17, mId);
		                // Null data leaves earlier content and mGetDataSuccess as they were; if it
		                // is still false, the next onResume sends a fresh request.
		                if (doc == null)
		                {
		                    if( mProgressDialog.isShowing() )
		                    {
		                        mProgressDialog.dismiss();
		                    }
		                    Toast.makeText(mParent, mParent.getText(R.string.client_tip_message_1), Toast.LENGTH_LONG).show();
		                    return true;
		                }
		                loadingData(doc,mIsPageCache);
		                // With no blocks, an empty-page layout replaces the scroll view and
		                // isCancel is set; this still counts as success.
		                if (mBlocks.size() == 0) 
		                {
		                    mInflater3 = LayoutInflater.from(mParent);
		                    mEmptyLinearLayout = (LinearLayout) mInflater3.inflate( R.layout.magzineother_page_empty, null);
		                    mEmptyLinearLayout.setBackgroundResource(R.color.new_background_color);
		                    removeAllViews();
		                    addView(mEmptyLinearLayout);
		                    isCancel = true;
		                }else
		                {
		                	refreshView();                	
		                }
		                // Set for both the empty and the filled case, so onResume stops requesting
		                // again.
		                mGetDataSuccess = true;
		                if( mProgressDialog.isShowing() )
		                    mProgressDialog.dismiss();
		                // The list scrolls back to the top after each load.
		                if(  mContentScrollView  !=null )
		                {
		                    mContentScrollView.scrollTo(0, 0);
		                }
		            }
		            // Request 30 makes every non-null block redraw through refreshBolckView.
		            if(request == 30)
		            {
		                if (mBlocks!=null)
		                {
		                for (int i = 0; i < mBlocks.size(); i++)
		                {
		                    if(mBlocks.get(i) != null )
		                    {
		                        mBlocks.get(i).refreshBolckView();
		                    }
		                }
		                }
		                mPhotoCount--;
		            }
	            }
            }
        }//end else
        return true;
    }
    
    LayoutInflater mCancelInflater;
    /** loading_data_cancel_view: its root is the app's LoadingCancelView (a RelativeLayout) */
	private ViewGroup mCancelLinearLayout;
    private TextView mCancelViewText = null;
    /**
     * Every caller removes all views first. The secondary text is hidden on WiFi or NET proxies
     * and shown again otherwise.
     */
    private void showCancelView()
    {
        addView(mCancelLinearLayout);
        if(CM_Utility.getProxyType()==CM_ConstDef.CM_ProxyType.PROXY_WIFI || CM_Utility.getProxyType()==CM_ConstDef.CM_ProxyType.PROXY_NET)
            mCancelViewText.setVisibility(View.GONE);
        else
            mCancelViewText.setVisibility(View.VISIBLE);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // 焦点在 gallery 上且按上键时，重新布局
        if( mParent.getCurrentFocus() instanceof  CMGallery && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ){
            // With a CMGallery focused, DPAD_UP makes the block list lay out again.
            mLinearLayout.requestLayout();
        }
        // Every key event is forwarded to the scroll view and reported as handled.
        mContentScrollView.dispatchKeyEvent(event);     
        return true;
    }
    
    
    /**
     * 1 while the page is live, 0 after onDestroy.
     */
    public int status(){
        return this.status;
    }
    
    /**
     * 丢弃最早的一条请求记录
     */
    public static void pollRequestOrderList() {
        // Drops the oldest entry without matching it to a reply; an empty list is left as it is.
        if (mRequestOrderList != null && mRequestOrderList.size() > 0)
        {
            mRequestOrderList.poll();
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo)
    {
        
    }
    

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }
}
