/*
 * Feeds magazine pages to a gallery by recycling three PageView web views, so that every position
 * uses the view in slot position%3. getView checks whether that slot already holds the requested
 * page; if not, it resets the view and either loads a local file under Vmag.VMAG_PATH, starts an
 * article load task, or marks the page 4098 for LoadView to start later. Per-slot arrays hold the
 * load status and the position last bound. WebViewClientHandler moves a slot to 4100 when its page
 * finishes and notifies mVmag2 and the observer. WebChromeClientHandler lets the back key close a
 * custom view.
 */
package viva.vmag.render.adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;

import com.huawei.ireader.utils.DataObserver;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.solnorix.mag.Vmag;

import java.io.File;
import java.util.ArrayList;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.Container.VMag;
import viva.vmag.render.jsInterface.JavascriptInterface;

public class WebViewAdapter extends BaseAdapter{

	private static final String TAG = WebViewAdapter.class.getName();
	protected Context mContext;
	/**
	 * Three recycled views; for example positions 1, 4 and 7 all share webViews[1].
	 */
	public PageView webViews[];
	// load status per view: 4097 loading, 4098 not loaded (online), 4099 load started, 4100 page finished
	private int viewStauts[];
	private int viewPositon[];//view在gallery中的位置
	protected ArrayList<String> mPagesIdList;
	VMag mVmag;	
	Vmag2 mVmag2;
	protected DataObserver mObserver = null;

	int viewScrollX = 0;
	int viewScrollY = 0;
	protected final Handler handler = new Handler();
	protected final Handler timerHandler = new Handler();
	private Runnable[] runnables;
	/**
	 * All views are built here, so the adapter can serve pages as soon as it is constructed.
	 */
	public WebViewAdapter(Context context,VMag vmag,Vmag2 vmag2,ArrayList<String> pagesIdList,final JavascriptInterface javascriptInterface,DataObserver observer)
	{
		this.mContext = context;
		this.mPagesIdList = pagesIdList;
		this.mVmag = vmag;
		this.mVmag2 = vmag2;
		this.mObserver = observer;
		init(javascriptInterface);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(final JavascriptInterface javascriptInterface) {
		// Exactly three views, matching the position%3 indexing used throughout.
		webViews = new PageView[3];
		for(int i=0;i<webViews.length;i++){
			webViews[i] = new PageView(mContext ,mVmag,mVmag2);
			webViews[i].getSettings().setJavaScriptEnabled(true);
			webViews[i].getSettings().setDomStorageEnabled(true);//WebView使用localStorage
			webViews[i].setLayoutParams(new android.widget.Gallery.LayoutParams(
					android.widget.Gallery.LayoutParams.MATCH_PARENT,
					android.widget.Gallery.LayoutParams.MATCH_PARENT));

			webViews[i].setWebViewClient(new WebViewClientHandler());
			WebChromeClientHandler wcClient = new WebChromeClientHandler();
			// The chrome client keeps its own view so that onHideCustomView can find the parent
			// layout and show the view again.
			wcClient.mWebView = webViews[i];
			webViews[i].webChromeClientHandler = wcClient;
			webViews[i].setWebChromeClient(wcClient);

			// Page scripts reach mVmag2 through the global JavaScript object named Android.
			webViews[i].addJavascriptInterface(mVmag2, "Android");

			webViews[i].getSettings().setBlockNetworkImage(false);
			webViews[i].getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webViews[i].setOnLongClickListener(new View.OnLongClickListener(){

				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves the long click unconsumed, so the WebView's default
					// handling still runs.
					return false;
				}});
			//去滚动条
			webViews[i].setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); 
		}

		viewStauts = new int[3];
		for(int i=0;i<viewStauts.length;i++){
			viewStauts[i] = 4097;
		}


		viewPositon = new int[3];
		for(int i=0;i<viewPositon.length;i++){
			// -2 marks a slot that no position has been bound to yet.
			viewPositon[i] = -2;
		}

		// One runnable per slot, so StopTimer removes exactly the callback that StartTimer posted
		// for that slot.
		runnables = new Runnable[3];
		for(int i=0;i<runnables.length;i++){
			runnables[i] = new Runnable(){

				@Override
				public void run() {
					// load timeout: nothing is done here
				}
			};
		}
	}


	@Override
	public int getCount() {
		// The count is the number of page ids, even though only three views exist.
		return mPagesIdList.size();
	}

	@Override
	public Object getItem(int position) {
		return webViews[position%3];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	/**
	 * Status is stored per slot, so setting it for position 5 also overwrites what position 2 had.
	 */
	public void setLoadStatus(int position,int loadstatus){
		viewStauts[position%3] = loadstatus;
	}

	public int getLoadStatus(int position){
		return viewStauts[position%3];
	}

	public void setViewPosition(int position){
		viewPositon[position%3] = position;
	}

	public int getViewPosition(int position){
		return viewPositon[position%3];
	}

	/**
	 * The back key counts as handled only when this slot's chrome client closes a custom view.
	 */
	public boolean HandleKeyBackEvent(int postion) {
		PageView web = (PageView) webViews[postion%3];
		if (web.webChromeClientHandler != null){
			return web.webChromeClientHandler.HandleKeyBackEvent();
		}
		return false;
	}

	/**
	 * The recycled view argument is ignored; one of the three slot views is always returned.
	 */
	@Override
	public View getView(int curPostion, View view, ViewGroup parent) {

		PageView currentView = (PageView) getItem(curPostion);

		currentView.resumeTimers();
		String pageId = mPagesIdList.get(curPostion);

		if (currentView!=null) {

			PageView pp = webViews[curPostion%3];

			// A view is reused only if its slot already holds this page id. For example, showing
			// position 4 after position 1 finds a different id, so the view is reset.
			if (currentView!=null&&pp.getPageId()!=null && pageId.equals(pp.getPageId())) {//已经加载过了，并且是当前需要显示的网页
				// 4099 means a load is still running; returning early avoids starting it again.
				if(getLoadStatus(curPostion)==4099)
					return currentView;//直接返回

				if(getLoadStatus(curPostion)==4100){
					if(mVmag2!=null){
						if(mVmag2.mVag!=null&&mVmag2!=null){
							// A page that has already finished is reported again with false, while
							// onPageFinished reports with true, so mVmag2 can tell a re-shown page
							// from a fresh load.
							mVmag2.pageFinished(currentView,false);
						}
					}
					return currentView;
				}
			}

			// The old page's task and timer are stopped before clearing, so late work for that
			// page does not land in the reused view.
			currentView.cancelLoadTask();
			StopTimer(curPostion);
			currentView.clearView();
			currentView.clearCache(true);
		} 

		currentView.curPostion = curPostion;

		setLoadStatus(curPostion, 4097);

		setViewPosition(curPostion);

		currentView.setPageId(pageId);
		// A page stored as a local file is loaded straight away, with the current text size passed
		// as a fontsize query parameter.
		if(new File(Vmag.VMAG_PATH+pageId).exists()){

			setLoadStatus(curPostion, 4099);
			currentView.loadUrl("file://"+Vmag.VMAG_PATH+pageId+"?fontsize="+Vmag.textViewTextSize);
			
		}else{
			// When the device is online, Vmag.isContentOrdered is 0 and this is not the jump
			// target, nothing is loaded yet; the 4098 mark lets LoadView start the page later.
			if((mVmag2!=null)&&mVmag2.getIsOnline()&&Vmag.isContentOrdered==0&&curPostion!=mVmag2.jumpPageNum){
				setLoadStatus(curPostion, 4098);
			}else{
				setLoadStatus(curPostion, 4099);
				currentView.StartLoadArticleTask(pageId);
			}
		}
		return currentView;
	}

	/**
	 * Starts the article task directly, without the reuse check or reset that getView does.
	 */
	public void LoadView(int postion){
		PageView pp = webViews[postion%3];
		String pageId = mPagesIdList.get(postion);
		setLoadStatus(postion, 4099);
		pp.setPageId(pageId);
		pp.StartLoadArticleTask(pageId);
	}

	public void StartTimer(int postion){
		Log.e("---20170225---","StartTimer position="+postion+",runnables.size="+runnables.length);
		// Posts the slot's runnable one second later; StopTimer removes it.
		handler.postDelayed(runnables[postion%3], 1*1000);
	}

	public void StopTimer(int postion){
		handler.removeCallbacks(runnables[postion%3]);
	}

	public void cancelAllTask() {
		for(int i=0;i<webViews.length;i++){
			PageView web = webViews[i];
			if(web!=null)
			web.cancelLoadTask();
		}
	}

	public void cancelViewTask(int currentposition){
		// Rejects negative positions and positions above the list size.
		if(currentposition<0||currentposition>mPagesIdList.size()){
			return;
		}
		PageView web = webViews[currentposition%3];
		if(web!=null)
			web.cancelLoadTask();
	}

	@NBSInstrumented
	public class WebViewClientHandler extends NBSWebViewClient {
		/**
		 * The last failing URL that was reloaded, which stops a URL that keeps failing from
		 * reloading over and over.
		 */
		private String mRetriedUrl = null;
		/* (non-Javadoc)
		 * 当我们的网页跳转时的回调函数，即我们告诉系统在加载网页的时候如何操作，如果不重写该方法系统会先去调出系统默认的浏览器，然后再跳转
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {// 返回值是true的时候打开新网页的操作由自己处理，这里我们的网页跳转操作由自己处理，所以我们返回true
			Log.e("---20170225---","shouldOverrideUrlLoading="+url);
			if (url != null && url.startsWith("file://")) {
				view.loadUrl(url);// 所以这里我们让我们的浏览器加载这个跳转的url
			} else if (url != null) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// NEW_TASK is needed because mContext may not be an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e(TAG, "no activity for " + url);
				}
			}
			return true;
		}
		/* (non-Javadoc)
		 * 当网页页面显示完成是回调的函数
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view,url);
			Log.e("---20170225---","onPageFinished="+url);

			PageView web = (PageView) view;
			if(web!=null){

				// Skipping slots already at 4100 or marked 4098 keeps pageFinished from firing
				// twice for one load. Only the first finished page switches mVmag2 to loaded and
				// notifies the observer.
				if(getLoadStatus(web.curPostion) != 4100 && getLoadStatus(web.curPostion) != 4098){
					if (mObserver != null) {
						if(mVmag2!=null){
							if (!mVmag2.isLoaded()) {
								mVmag2.setLoaded(true);
								mObserver.isloaded(true);
							}
						}
					}
					setLoadStatus(web.curPostion, 4100);

					if((mVmag2!=null)){
						mVmag2.pageFinished(web,true);
					}
				}
				view.getSettings().setBlockNetworkImage(false);
			}
		}
		/**
		 * 通知主应用程序网页已经开始加载
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.e("---20170225---","onPageStarted="+url+",file exists="+new File(url.replace("file://", "")).exists());
			super.onPageStarted(view, url, favicon);
			PageView web = (PageView) view;
			StartTimer(web.curPostion);
		}
		//在网络请求错误时返回

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.e("---20170225---","onReceiveError="+errorCode+",description="+description);
				PageView web = (PageView) view;
				// For example, a first error on URL A reloads it and stores A, a second error on A
				// is ignored, and a later error on URL B reloads again.
				if(web!=null && (failingUrl == null || !failingUrl.equals(mRetriedUrl))){
					mRetriedUrl = failingUrl;
					web.reload();
				}
		}



	}

	@SuppressLint("NewApi")
	public class WebChromeClientHandler extends WebChromeClient {

		public PageView mWebView		= null;
		private View mCustomView = null;
		private WebChromeClient.CustomViewCallback mCustomViewCallback = null;
		private Button mCustomViewBackground = null;

		/**
		 * Returns true only when a custom view was showing and has now been hidden.
		 */
		public boolean HandleKeyBackEvent() {
			boolean bHandled = false;
			if (mCustomView != null){
				onHideCustomView();
				bHandled = true;
			}
			return bHandled;
		}


		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
		}		

		@Override
		public void onHideCustomView() {
			if (mCustomView != null) {
				if (mCustomViewBackground != null) {
					// The content frame is found through the WebView's root view, because the
					// custom view and its background were added there.
					FrameLayout fl = (FrameLayout) ((ViewGroup) mWebView
							.getParent()).getRootView().findViewById(
									android.R.id.content);
					fl.removeView(mCustomView);
					fl.removeView(mCustomViewBackground);
					mCustomViewBackground = null;
				}
				mCustomView.setVisibility(View.GONE);
				mCustomView = null;
				// Tells the WebView that its custom view has been dismissed.
				mCustomViewCallback.onCustomViewHidden();
				mWebView.setVisibility(View.VISIBLE);
			}
		}


	}

}
