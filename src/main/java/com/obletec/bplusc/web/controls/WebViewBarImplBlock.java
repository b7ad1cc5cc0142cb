/*
 * Builds a back, forward and close toolbar for a web view and drives it through touch listeners.
 * Back and forward each have an enabled flag: only when it is true does a touch show the pressed
 * image on press and navigate on release, after which both buttons' images and flags follow the
 * web view's history. Close finishes the current ExternalWebPage instance, if one exists.
 * updateUIResource reapplies the theme images.
 */
package com.obletec.bplusc.web.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.ui.DrawableLoader;
import com.obletec.bplusc.web.ExternalWebPage;
import com.renvilia.reader.ui.R;

public class WebViewBarImplBlock {
    /** 工具条所在布局 */
    protected RelativeLayout mRelativeLayout;
    /** 当前activity引用 */
    protected Context mContext;
    /** 布局加载器 */
    protected LayoutInflater mInflater;
    /** 工具条控制的webview */
    protected WebView mWebView;
    
    private String mClassName;
    
    /** 返回上Page */
    public ImageView mBack;
    /** 返回下Page */
    public ImageView mForward;
    /** 关闭网页 */
    public ImageView mClose;
    /** 当前是否可后退（后退按钮是否可用） */
    public boolean mBackable = false;	
    /** 当前是否可前进（前进按钮是否可用） */
    public boolean mForwardable = false;
    private boolean mIsFromBSView = true;

	/**
	 * Clears mIsFromBSView, which the three-argument form leaves true; both forms need a non-null
	 * context to get the inflater.
	 */
	public WebViewBarImplBlock(Context context, WebView webView)
    {
		this.mContext = context;
		// Get the layout inflater
		this.mInflater =(LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mWebView = webView;
		mIsFromBSView = false;
		initView();
    }
    
	public WebViewBarImplBlock(Context context, WebView webView, String className)
    {
		this.mContext = context;
		// Get the layout inflater
		this.mInflater =(LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mWebView = webView;
		this.mClassName = className;
		initView();
    }
    
    private void initView(){
    	// Bind the web view bar
    	mRelativeLayout = (RelativeLayout)mInflater.inflate(R.layout.webview_bar, null);
		// The layout is inflated without a parent, so full-width layout params with the top title
		// height are set here.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
				(int)mContext.getResources().getDimension(R.dimen.top_title_height));
		mRelativeLayout.setLayoutParams(layoutParams);
		
		mBack = (ImageView)mRelativeLayout.findViewById(R.id.webview_history_back);
		mForward = (ImageView)mRelativeLayout.findViewById(R.id.webview_history_forward);
		mClose = (ImageView)mRelativeLayout.findViewById(R.id.webview_history_close);
		
		// The listener fields are initialized before any constructor body runs, so they are
		// already set here; touch listeners let each button swap its pressed image on ACTION_DOWN
		// and act on ACTION_UP.
		mBack.setOnTouchListener(mBackListener);
		mForward.setOnTouchListener(mFowardListener);
		mClose.setOnTouchListener(mCloseListener);
		
		updateUIResource();
    }
    
    /** 按钮点击监听 */
    private View.OnTouchListener mBackListener = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// While disabled, returning false passes the touch on, so no pressed image shows and
			// nothing navigates.
			if (mBackable) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				{
					mBack.setBackgroundDrawable(DrawableLoader.getDrawable(R.drawable.browser_button_left_pressed));
				}
					break;
				case MotionEvent.ACTION_UP:
				{
					// After going back, forward is always enabled; back stays enabled only if
					// canGoBack still reports history.
					mWebView.goBack();
					mForward.setBackgroundDrawable(DrawableLoader.getDrawable(R.drawable.browser_button_right_normal));
					mForwardable = true;
					if (!mWebView.canGoBack())
					{
						mBack.setBackgroundDrawable(DrawableLoader.getDrawable(R.drawable.browser_button_left_none));
						mBackable = false;
					}
					else {
						mBack.setBackgroundDrawable(DrawableLoader.getDrawable(R.drawable.browser_button_left_normal));
						mBackable = true;
					}
				}
					break;
				}
				return true;
			}
			return false;
		}
    	
    };
    private View.OnTouchListener mFowardListener = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mForwardable) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				{
					mForward.setBackgroundDrawable(DrawableLoader.getDrawable(R.drawable.browser_button_right_pressed));
				}
					break;
				case MotionEvent.ACTION_UP:
				{
					// Mirrors going back: back becomes enabled and forward follows canGoForward.
					mWebView.goForward();
					mBack.setBackgroundDrawable(DrawableLoader.getDrawable(R.drawable.browser_button_left_normal));
					mBackable = true;
					if (!mWebView.canGoForward())
					{
						mForward.setBackgroundDrawable(DrawableLoader.getDrawable(R.drawable.browser_button_right_none));
						mForwardable = false;
					}
					else {
						mForward.setBackgroundDrawable(DrawableLoader.getDrawable(R.drawable.browser_button_right_normal));
						mForwardable = true;
					}
				}
					break;
				}
				return true;
			}
			return false;
		}
    	
    };
    private View.OnTouchListener mCloseListener = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
			{
				mClose.setBackgroundDrawable(DrawableLoader.getDrawable(R.drawable.browser_close_press));
			}
				break;
			case MotionEvent.ACTION_UP:
			{
				// Close ignores the flags and always consumes the touch, restoring its normal
				// image before finishing the page.
				mClose.setBackgroundDrawable(DrawableLoader.getDrawable(R.drawable.browser_close_normal));
				if (ExternalWebPage.Instance() != null) {
					ExternalWebPage.Instance().finish();
				}
			}
				break;
			default:
				break;
			}
			return true;
		}
    	
    };
    
    /** 
     * 获取WebViewBar
     *
     * @return 工具条布局
     */
    public View getWebViewBar() {
        return mRelativeLayout;
    }
    
    /** 
     * 获取mForward对象
     */
    public ImageView getForward() {
		return mForward;
    }
    
    /** 
     * 获取mBack对象
     */
    public ImageView getBack() {
		return mBack;
    }
    
    /** 
     * 设置mForwardable
     *
     */
    public void setForwardable(boolean forwardable){
    	// Only the flag changes; the button image stays as it was, and getForward and getBack
    	// return the views if it must change too.
    	mForwardable = forwardable;
    }
    
    /** 
     * 设置mBackable
     *
     */
    public void setBackable(boolean backable){
    	mBackable = backable;
    }

    /** 
     * 更新UI资源
     *
     */
    public void updateUIResource(){
		// 换肤
    	RelativeLayout webViewBarLayout=(RelativeLayout)mRelativeLayout.findViewById(R.id.webview_bar_layout);
	    // Sets every image through DrawableLoader, so calling this again re-themes the bar; both
	    // navigation buttons get their disabled image while mBackable and mForwardable keep their
	    // values.
	    webViewBarLayout.setBackgroundDrawable(DrawableLoader.getDrawable(R.drawable.top_title_bg));
	    mBack.setBackgroundDrawable(DrawableLoader.getDrawable(R.drawable.browser_button_left_none));
		mForward.setBackgroundDrawable(DrawableLoader.getDrawable(R.drawable.browser_button_right_none));
		mClose.setBackgroundDrawable(DrawableLoader.getDrawable(R.drawable.browser_close_normal));
    }
}
