/*
 * Shows a picture screen inside a WebView and serves as the PictureController the WebView is given
 * through setListener. onCreate reads the intent extras and picks one of two sources. The first is
 * a remote URL, which must be non-blank and needs a network connection. The second is a local
 * image-group string, which PaperHtmlParser turns into an ImgGroupBlock and PaperHtmlBuilder turns
 * into HTML. A newly created screen finishes the previous one held in the static instance field.
 * Picture paging calls JavaScript functions in the loaded page, and zoom state is kept in both
 * zoomEnabled and webSettings. onDestroy clears session cookies, the HTTP cache and the WebView,
 * then drops the handler map.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.reader.paper.MnPaperCommentBar;
import com.obletec.bplusc.reader.paper.ImgGroupBlock;
import com.obletec.bplusc.reader.paper.PaperHtmlBuilder;
import com.obletec.bplusc.reader.paper.PaperLogger;
import com.obletec.bplusc.reader.paper.PaperHtmlParser;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.ToastUtils;
import com.obletec.web.hybride.HybridHandler;
import com.obletec.web.view.JSWebView;
import com.renvilia.reader.ui.R;

import java.util.HashMap;

/**
 * 试览界面图片详情界面
 */
public class MnPaperPicture extends CMActivity implements PictureController
{	

	private String TAG = "MnPaperPicture";
	protected Context context = null;	
	protected FrameLayout frameLayout = null;
	private RelativeLayout pictureLayout = null;	
	public MnPaperPictureWebView pictureWebView = null;	
	public LoadingDialog dialog = null;
	public LoadingDialog loadingDialog = null;
	public boolean visible = true;
	public boolean pending = false;
	private WebSettings webSettings = null;
	private MnPaperCommentBar commentBar = null;
	/**
	 * Set to the newest screen in onCreate and read through getInstance. onDestroy clears it only
	 * when it still points at this object, so an older screen destroyed late does not wipe the
	 * newer screen's reference.
	 */
	private static MnPaperPicture instance = null;
	/**
	 * Mirrors the last enableZoom or disableZoom call and starts as false; isZoom2 reports it.
	 */
	private boolean zoomEnabled = false;
	private String url = null;
	private boolean fromLocal = false;
	private String imageGroup = null;
	
	private final int urlMode = 1;
	private final int localMode = 2;
	/**
	 * Keyed by handler name. onDestroy clears and nulls it; after that addHybridHandler does
	 * nothing, while getHybridHandlers creates a new empty map.
	 */
	private HashMap<String, HybridHandler> hybridHandlers = new HashMap<String, HybridHandler>();
	
	/**
     * 加载视图
     *
     */
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.mn_paper_picture);
        
        // The old screen is finished before this one takes the static slot; when this object is
        // already the instance it is left alone.
        if(instance!=null)
        {
        	if(instance != this)
        	{
        		instance.finish();
        		instance = null;
        	}
        }
        ReaderSettings.apply(this);
        
        context = MnPaperPicture.this;
        instance = this;
        
        Intent intent = getIntent();
        url = intent.getStringExtra("URL");
        // When true, the URL and network checks below are skipped and the content is built from
        // IMAGE_GROUP instead.
        fromLocal = intent.getBooleanExtra("MN_PAPER_FROM_LOCAL_MEB", false);
        imageGroup = intent.getStringExtra("IMAGE_GROUP");
        
        new StringBuilder("MnPaperPicture.java url=").append(url);
		
		if (!fromLocal) {
			// Treats null, the empty string and the literal text null in any letter case (for
			// example "NULL") as missing; finish followed by return keeps the WebView setup from
			// running.
			if (url == null || "".equals(url) || "null".equalsIgnoreCase(url)) {
				ToastUtils.show(context,
						context.getString(com.obletec.web.R.string.mn_paper_picture_urlNull),
						Toast.LENGTH_LONG);
				MnPaperPicture.this.finish();
				return;
			}
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				ToastUtils.show(context, context.getString(com.obletec.web.R.string.network_error_hint),
						Toast.LENGTH_LONG);
				MnPaperPicture.this.finish();
				return;
			}
		}
		
		pictureLayout = (RelativeLayout)findViewById(R.id.mn_paper_picture_layout);		
		
		pictureWebView = (MnPaperPictureWebView)pictureLayout.findViewById(R.id.pictureWebView);
		
		
		webSettings = pictureWebView.getSettings();
		// A cached copy is used whenever one is present, even if expired, and the network is used
		// only on a cache miss.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		//支持JavaScript
		webSettings.setJavaScriptEnabled(true);
		
		webSettings.setDefaultTextEncodingName("UTF-8");
		
        // API levels 11 to 18 take this branch, which removes these three named JavaScript
        // interfaces from the WebView.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 18) {
			pictureWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			pictureWebView.removeJavascriptInterface("accessibility");
			pictureWebView.removeJavascriptInterface("accessibilityTraversal");
		}
		
		pictureWebView.requestFocus();
		pictureWebView.requestFocusFromTouch();
		pictureWebView.setListener(this);
		pictureWebView.setOnLongClickListener(new PictureLongClickListener(this));
		
		//本地图片组时进行离线渲染
		try {
			// If fromLocal is true but imageGroup is null, nothing is loaded and the WebView stays
			// blank.
			if (fromLocal) {
				if (imageGroup != null) {
					new StringBuilder("MnpaperPicture...325..").append(imageGroup);
					PaperLogger.log();
					ImgGroupBlock paper = PaperHtmlParser.getInstance().parse(imageGroup);
					new StringBuilder("MnpaperPicture...327..").append(paper.toString());
					PaperLogger.log();
					PaperHtmlBuilder builder = new PaperHtmlBuilder(paper);
					String html = builder.build();
					PaperLogger.log();
					// The asset base URL lets relative paths in the built HTML resolve to files
					// under the app's assets folder.
					pictureWebView.loadDataWithBaseURL("file:///android_asset/", html,
							"text/html", "utf-8", null);
					pictureWebView.requestFocus();
					pictureWebView.invalidate();
				}
			} else {
				pictureWebView.loadUrl(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when onCreate did not return early, so on the early-exit paths
		// loadingDialog stays null, which the null check in dismissDialog tolerates.
		this.loadingDialog = new LoadingDialog(instance, false);
		loadingDialog.setCancelListener(new PictureFinishListener(this));
    }
    
  @Override
  protected void onResume()
  {
    super.onResume();
    // If onCreate returned early, pictureWebView is still null and the resulting exception is
    // caught here; onPause does the same.
    try{
      pictureWebView.onResume();
        
    }
    catch(Exception e){
      e.printStackTrace();
    }
   
  }

    @Override
    protected void onPause() 
    {
      super.onPause();
      try
      {
        pictureWebView.onPause();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
	
    @Override
    public void onDetachedFromWindow()
    {
    	super.onDetachedFromWindow();
    	if(pictureWebView != null)
    	{
	    	pictureWebView.getSettings().setBuiltInZoomControls(false);
	    	pictureWebView.setVisibility(View.GONE);
    	}
    	setVisible(false);
    }
    
    @Override
    public void onDestroy()
    {     
    	try
    	{    	
	        // The sync manager is created and started before removeSessionCookie, and this runs
	        // even when pictureWebView is already null.
	        CookieSyncManager.createInstance(this);
	        CookieSyncManager.getInstance().startSync();
	        CookieManager.getInstance().removeSessionCookie();
	    	if(pictureWebView != null)
	    	{
	    		JSWebView.clearHTTPCache();
	    		pictureWebView.setVisibility(View.GONE);
	    		pictureWebView.clearHistory();
	    		webSettings.setBuiltInZoomControls(false);
	    		setVisible(false);	    	
	        	// stopLoading comes before destroy, and nulling the field makes the null check
	        	// above skip this block on any later call.
	        	pictureWebView.stopLoading();
	        	pictureWebView.destroy();	        	
	        	pictureWebView = null;
	    	}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	catch(Error err)
    	{
    		err.printStackTrace();
    	}
    	
    	dismissDialog();
    	
    	dialog = null;
    	loadingDialog = null;
    	if(instance == this)
    	{
    		instance = null;
    	}
    	super.onDestroy();
    	if(hybridHandlers != null)
    	{
    		hybridHandlers.clear();
    		hybridHandlers = null;
    	}

    }    
    
	public final HashMap<String, HybridHandler> getHybridHandlers()
	{
		if(hybridHandlers == null)
		    hybridHandlers = new HashMap<String, HybridHandler>();
		return hybridHandlers;
	}

	/**
     * 添加WebView可访问的扩展代码 
     * @param name
     * @param handler
     */
    public final void addHybridHandler(String name, HybridHandler handler)
    {
    	// Null or empty names are ignored, and a repeated name replaces the earlier handler.
    	if(hybridHandlers != null && !TextUtils.isEmpty(name))
    		hybridHandlers.put(name, handler);
    }
    
    /**
     * 关闭对话框
     *
     */
    public final void dismissDialog()
    {
        if (null != loadingDialog && loadingDialog.isDialogShowing()) 
        	loadingDialog.dismissDialog();
    }
    /**
     * 获得MnPaperPicture的实例
     */
    public static MnPaperPicture getInstance()
    {
    	return instance;
    }
    
	@Override
	public final void nextPicture2() {
		// Calls the page's nextPicture function with AppConfig.getMessage() inside single quotes
		// as its only argument; prevPicture2 does the same for prevPicture.
		pictureWebView.loadUrl("javascript:nextPicture('" + AppConfig.getMessage() + "')");
	}
	@Override
	public final void prevPicture2() {
		pictureWebView.loadUrl("javascript:prevPicture('" + AppConfig.getMessage() + "')");		
	}
	
	@SuppressLint("NewApi")
	@Override
	public final void enableZoom() {
		zoomEnabled = true;
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		// On API 8 to 10, apart from two listed device models, the zoom buttons are hidden through
		// the WebView's own setZoomControlGone.
		if (Build.VERSION.SDK_INT > 7 && Build.VERSION.SDK_INT < 11) {
			if (!Build.MODEL.equals("MT870")
					&& !Build.MODEL.equals("MT917")) {
				pictureWebView.setZoomControlGone(pictureWebView);
			}
		}
		// On API 11 and above, apart from one listed model, pinch zoom stays on while the
		// on-screen zoom buttons are hidden.
		if ((Build.VERSION.SDK_INT >= 11) && !Build.MODEL.equals("Lenovo A630t")) {
			webSettings.setDisplayZoomControls(false);
		}
	}
	@Override
	public final void disableZoom() {
		zoomEnabled = false;
		// Turning off both zoom support and built-in controls undoes enableZoom; the
		// version-specific control hiding is not reversed here.
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
	}
	@Override
	public final boolean isZoom2() {
		new StringBuilder("MnPaperPicture.java isZoom() isZoom = ").append(zoomEnabled);
		return zoomEnabled;
	} 
	
}
