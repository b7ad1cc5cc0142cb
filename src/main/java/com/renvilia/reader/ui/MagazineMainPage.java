/*
 * Shows a magazine catalog page as a vertical list of blocks inside a scroll view, loaded by
 * CM_Utility request 17 for the page id. While mFlag is set, onResume sends a request that may use
 * the cache. sendRequest records each id in a static order list, and handleResult pops that list
 * to match each reply to its request. getCatalogInfo then parses the reply, builds blocks through
 * BlockListParser, and refreshView swaps them into view. A progress dialog covers the load, and
 * cancelling it or airplane mode leaves a cancel view until data arrives.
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

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.SearchBlock;
import com.renvilia.reader.ui.block.ThreeCoversBlock;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class MagazineMainPage extends AbstractContentView 
{
    /**
     * Cleared by onDestroy only if it still points at the page being destroyed, so destroying an
     * older page does not drop a newer one.
     */
    private static MagazineMainPage mSelf = null;  
    /**
     * Container inside the scroll view that holds the block views; initView finds it again before
     * each rebuild.
     */
    private  LinearLayout mLinearLayout; 
    /**
     * Static, so every MagazineMainPage shares it. sendRequest appends the id of each catalog
     * request, and handleResult polls the oldest entry for each request-17 reply, so replies are
     * matched to requests in the order they were sent.
     */
    private static LinkedList<String> mRequestOrderList = new LinkedList<String>();
    private void initView()
    {
        mLinearLayout = (LinearLayout) mContentScrollView.findViewById(R.id.book_main_page_layout);
    }
    
    private void refreshView()
    {
        initView();
        // Old block views are cleared first so repeated loads do not stack blocks; null entries in
        // mBlocks are skipped.
        mLinearLayout.removeAllViews();
        if (mBlocks!=null)
        {
        for (int i = 0; i < mBlocks.size(); i++)
        {
            if( mBlocks.get(i) != null )
                mLinearLayout.addView( mBlocks.get(i).getBlockView() );
        }
        }
        // Replaces whatever this view showed, such as the cancel view, with the scroll view
        // holding the new blocks.
        removeAllViews();
        addView( mContentScrollView );
    }

    private ScrollView mContentScrollView;
    private FrameLayout mParentContent;
    /**
     * Only decremented, once per request-30 reply in handleResult.
     */
    private int mPhotoCount = 0;
    private String mId, mPageId;
    /**
     * Set once getCatalogInfo has shown data; while it is false, cancelling or airplane mode
     * replaces the page with the cancel view.
     */
    private boolean  mGetDataSuccess = false;     
    
    /**
     * Intent extra key and values read by initData; classic mode stores the last view in
     * ReaderPreferences and changes how cancel and mismatched replies behave.
     */
    public final String MODE = "mode";
    public final int MODE_MAIN_PAGE = 0;
    public final int MODE_DEF_CLASSIC = 1;
    private int mMode;
    
    private String mClassicName;

    private MagazineActivity mParent;
    private LayoutInflater  mInflater2;
    private ArrayList<BaseBlock> mBlocks  = new ArrayList<BaseBlock>();
    private final String Tag = "MagazineMainPage";
    private ProgressAlertDialog mProgressDialog;
    /**
     * Index of the first ThreeCoversBlock from a load; it starts at 0 and keeps its old value when
     * a load has none.
     */
    private int threeCoversPo = 0;
    
    /**
     * 1 after construction, 0 after onDestroy, read through status().
     */
    private int status = 0;
    
    public boolean isRefresh = false;
    
    /**
     *   判断有否拉去过 数据  
     */
    protected boolean mFlag;
    
    /**	
    *   加载缓存的标示 
    */
    private boolean mIsPageCache;
    
    
    
    public MagazineMainPage(MagazineActivity parent, HashMap<String, String> dataMap)
    {
        super(parent, dataMap);  
        mParent = parent;
        mParentContent = this;
        // The cancel view is inflated once here and re-added by showCancelView whenever a load is
        // cancelled or cannot start.
        mCancelInflater = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCancelLinearLayout = (ViewGroup)mCancelInflater.inflate(R.layout.loading_data_cancel_view, null);
        mCancelViewText = (TextView)mCancelLinearLayout.findViewById(R.id.loading_data_cancel_view2);
        mId = dataMap.get("id");
        
        mInflater2 = LayoutInflater.from(mParent);
        mContentScrollView = (ScrollView)mInflater2.inflate(R.layout.book_main_page, null);
        
        // Instance() returns the most recently constructed page until it is destroyed.
        mSelf = this;
        
        // mFlag true means no catalog request is in flight, so the first onResume sends one.
        mFlag = true;
        
        mIsPageCache = false; 
        
        initData();
        initView();
        status = 1;
    }

    
    protected void onResume()
    {
        // Work is skipped for one resume while CM_Utility.isScreenOn is set, and the flag is then
        // cleared below. Example: flag true, so no request now; flag false afterwards, so the next
        // onResume sends one if mFlag is still set.
        if(!CM_Utility.isScreenOn)
        {
            
            if (mLinearLayout!=null)
            {
                mLinearLayout.requestLayout();
            }
            
        // mFlag is still true when no request was sent yet or the dialog was cancelled, so the
        // page asks again with the cache allowed.
        if(mFlag )
        {
            removeAllViews();
            showCancelView();
            sendRequest(true);

        }
        }
        if(CM_Utility.isScreenOn)
        {
            CM_Utility.isScreenOn = false;
        }
    }
    
    protected void onDestroy()
    {
        status = 0;
        if (mSelf == this)
        {
            mSelf = null;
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
    
    public void sendRequest()
    {
        // Public entry used by the disconnect dialog; it sends a non-cache request, so the
        // progress dialog shows unless it already is.
        sendRequest(false);
    }
    
    private void sendRequest(boolean isPageCache)
    {
        // 检测缓存文件
        boolean  isFileExist = CM_Utility.isFileExist(17, CM_ActivityList.MAGAZINE_MAIN_PAGE, mId);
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
    		// Data already on screen stays; only a page that never loaded gets the cancel view.
    		if( !mGetDataSuccess )
            {
                removeAllViews();
                showCancelView();
            }
    		
    	}else{
	        // The dialog shows when there is no cached file to fall back on, or for any non-cache
	        // request. Example: isPageCache true with the file present, so no dialog.
	        if(!isShowing && !isFileExist){
	        	mProgressDialog.show();
	        }else if(!isPageCache && !isShowing){
	        	mProgressDialog.show();
	        }        
	        // Marks a request in flight so handleResult processes its reply; the cancel action
	        // sets it back to true.
	        mFlag = false;
	        CM_Utility.Get(17, CM_Utility.buildGetCatalogInfoParam( mId, mPageId ), CM_ActivityList.MAGAZINE_MAIN_PAGE, isPageCache, mId);
	        // One entry per request sent, matched in order by handleResult.
	        mRequestOrderList.add(mId);
        
        }
    }
    
    
    public static MagazineMainPage Instance()
    {
        return mSelf;
        
    }

    private void initData()
    {
        mContentScrollView.setBackgroundResource( R.color.new_background_color ); 
        mProgressDialog = new ProgressAlertDialog( mParent );
        mProgressDialog.initDialog();
        
        mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() 
        {
            
            public void cacel() {
                // In classic mode cancelling only closes the dialog. Otherwise mFlag goes back to
                // true, so handleResult ignores the pending reply and the next onResume requests
                // again.
                if (MODE_DEF_CLASSIC != mMode)
                {
                    mFlag = true;
                    isBlank = true;
                    if(!mGetDataSuccess)
                    {
                        mParentContent.removeAllViews();
                        showCancelView();
                    }
                }
            }
        });
        String classicName;
        
        mClassicName = mParent.getIntent().getStringExtra("classic_name");
        
        classicName = mClassicName;
        
        // Defaults to MODE_MAIN_PAGE when the intent has no mode extra.
        mMode = mParent.getIntent().getIntExtra(MODE, MODE_MAIN_PAGE);
        
        if(MODE_DEF_CLASSIC == mMode)
        {
            if((mId != null) && (mId.length() > 0))
            {
                ReaderPreferences.load(mParent);
                // Stored as id, classic name and magazine joined by '&', for example
                // 12&Sports&magazine; a null classic name becomes the text null.
                ReaderPreferences.setLastView( mId + "&" + classicName + "&magazine" );
                ReaderPreferences.save();
            }
            
        }
        
    } 
   
    
    private void loadingData( XML.Doc doc ,Boolean isPageCache )
    {
        BlockListParser parser = new BlockListParser(mParent, doc, CM_ActivityList.MAGAZINE_MAIN_PAGE, mId, "3");
        mBlocks = parser.getBaseBlockList(Tag,isPageCache);
        
        if( mBlocks!=null )
        {
            // Finds the first ThreeCoversBlock; the block right after it has its focus turned off.
            // Example: [SearchBlock, ThreeCoversBlock, list] gives threeCoversPo 1, and index 2
            // loses focus.
            for( int i=0;i<mBlocks.size();i++ )
            {
                if( mBlocks.get(i)!=null && (mBlocks.get(i) instanceof ThreeCoversBlock) )
                {
                    threeCoversPo = i;
                    break;
                }
            }
        }
        
        // The bounds check keeps threeCoversPo+1 inside the list. With no ThreeCoversBlock found,
        // the earlier index is reused (0 on a first load), so index 1 is affected.
        if( mBlocks != null && threeCoversPo + 1 < mBlocks.size() && mBlocks.get(threeCoversPo+1) != null )
        {
        	mBlocks.get(threeCoversPo+1).setFocusFalse();
        }
    }
        @Override
    protected void changeVersion( String version, String subVersion ){}
    
    
    @Override
    protected void onPause()
    {
        // Hides the soft keyboard both by window token and by input method token.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromInputMethod(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (mBlocks!=null)
        {
        for (int i = 0; i < mBlocks.size(); i++)
        {
            // Only each SearchBlock's edit text is made unfocusable; other block types are left as
            // they are.
            if( mBlocks.get(i) != null && mBlocks.get(i) instanceof SearchBlock && ((SearchBlock)mBlocks.get(i)).getEdittext()!=null)
                ((SearchBlock)mBlocks.get(i)).getEdittext().setFocusable(false);
            
        }
        }
    }
    
    /**
     * Synchronized, so results for this page are handled one at a time.
     */
    public synchronized boolean handleResult(int request)
    {    	
        // Nothing runs while mFlag is true (no request in flight, or cancelled) or for request 0,
        // and the order list is not polled in that case.
        if(!mFlag && request!=0)
        {       
        if(request==17)
        {
            // Pops the oldest recorded id. A different id means the reply answers an earlier
            // request for another id, so it is dropped. In classic mode with isBlank set, it still
            // loads once through getCatalogInfo and isBlank is cleared.
            String requestId = mRequestOrderList.poll();
            if (!mId.equalsIgnoreCase(requestId))
            {
                if( (MODE_DEF_CLASSIC == mMode) && isBlank )
                {	
                	isBlank = false;
	                getCatalogInfo( request );
                }              
                //如果不相等直接返回可以保证时序性
                return true;
            }
            if (mFlag)
            {
                //如果请求已被取消，则不进行后继的处理
                return true;
            }                
        }
        String code = CM_Utility.getResponseCode(request);

        // Codes -1 and 7071 close the progress dialog and show a disconnect dialog; if the user
        // chooses to resend, a fresh non-cache catalog request goes out.
        if(code !=null && (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071")) )
        {
            if( mProgressDialog.isShowing() )
                mProgressDialog.dismiss();
            // No second disconnect dialog is opened while one is showing.
            if( !ErrorDialog.isDisconnectDialogShowing() )
            {
                ErrorDialog errorDialog = new ErrorDialog(getContext());
                errorDialog.showDisconnectDialog( true,code, new ErrorDialogCallback()
                {
                   
                    public void resendRequest(boolean toResend)
                    {
                        if (true == toResend)
                        {
                            if(request==17)
                            {
                                MagazineMainPage.this.sendRequest();
                            }
                        }
                    }
                });
            }
        }else
        if (code != null &&  code.equals("-2"))// 当处于飞行模式时，只提示，并把当前 dialog关闭
        {
            if( mProgressDialog.isShowing() )
            {
                mProgressDialog.dismiss();
            }
        	Toast.makeText(mParent, CM_Utility.getResponseInfo(code), Toast.LENGTH_SHORT).show();
        }else{
        // Any other code on request 17 loads the reply.
        if(request==17)  //连接成功
        {
        	getCatalogInfo( request  );
        }
        // Request 30 makes every non-null block redraw through refreshBolckView.
        if(request == 30) //下载图片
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
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }
    
    LayoutInflater mCancelInflater;
    /** loading_data_cancel_view: its root is the app's LoadingCancelView (a RelativeLayout) */
	private ViewGroup mCancelLinearLayout;
    private TextView mCancelViewText = null;
    
    /**
     * Adds the cancel view on top of the current children; every caller removes all views first.
     */
    private void showCancelView()
    {
        addView( mCancelLinearLayout );
        
        // The secondary text is hidden on WiFi or NET proxy types, and nothing in this class makes
        // it visible again.
        if(CM_Utility.getProxyType()==CM_ConstDef.CM_ProxyType.PROXY_WIFI || CM_Utility.getProxyType()==CM_ConstDef.CM_ProxyType.PROXY_NET)
        {
            mCancelViewText.setVisibility(View.GONE);
        }

    }

    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo)
    {   
    }

    @Override
    protected void onConfigurationChanged()
    {
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) 
    {
    	return false;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
    	// 焦点在 gallery 上且按上键时，重新布局
        if( mParent.getCurrentFocus() instanceof  CMGallery && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ) {
        	// With a CMGallery focused, DPAD_UP makes the block list lay out again.
        	mLinearLayout.requestLayout();
        }
        // Every key event is forwarded to the scroll view and reported as handled, whatever the
        // scroll view returns.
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
    
    protected boolean isBlank = false;
    private boolean getCatalogInfo( int reqId )
    {
      	// Reads the parsed reply stored for this request and page id. Null gives only a closed
      	// dialog and a toast, and earlier blocks stay.
      	XML.Doc doc = CM_Utility.getSaxData(reqId, mId);
      	if(doc==null)
      	{
        	if( mProgressDialog.isShowing() )
        	{
        		mProgressDialog.dismiss();
        	}
        	Toast.makeText(mParent, mParent.getText(R.string.client_tip_message_1), Toast.LENGTH_LONG).show();
        	
        }
      	else
      	{
                loadingData( doc,mIsPageCache  );
                // Blocks are rebuilt before mGetDataSuccess is set and the dialog is closed, then
                // the list scrolls back to the top.
                refreshView();
                mGetDataSuccess = true;
                if( mProgressDialog.isShowing() )
                {
                    mProgressDialog.dismiss();
                }

                if(  mContentScrollView  !=null )
                {
                    mContentScrollView.scrollTo(0, 0);
                }

      	}
      	
      	// Always true; handleResult does not read the result.
      	return true;
    }
    
    /**
     * Resets each list block's position: blocks before the first SearchBlock get setListLastPo and
     * blocks after it get setListFirstPo. Example: [A, SearchBlock, B, C] gives A the last
     * position, and B and C the first.
     */
    public void clearMagaListView(){
        if (mBlocks!=null)
        {
        boolean bFindSearch = false;
        for( int i = 0 ;i < mBlocks.size();i++  )
        {
          if( mBlocks.get(i) != null && ( mBlocks.get(i)  instanceof SearchBlock ) )
          {
              bFindSearch = true;
          }else{
            if( mBlocks.get(i) != null ){
              if( bFindSearch )
                  mBlocks.get(i).setListFirstPo();
              else
                  mBlocks.get(i).setListLastPo();
              
            }    
          }
        }
        }
        
    }
}
