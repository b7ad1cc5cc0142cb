/*
 * Shows a general web page in a WebFragment, loads mUrl when resumed and keeps http(s) navigation
 * in the same view. Links are routed by scheme: sms: goes to the SMS app, other non-http schemes
 * go to an ACTION_VIEW intent, one host shows the error view, and http(s) URLs load here after
 * clearing SimpleWebPage's activity params. onPageStarted copies each started http URL into mUrl,
 * so a later forced reload uses the current page. Paper-detail events are logged at start and
 * finish, keyed on the token-stripped URL and skipped when that URL equals mPrevUrl.
 */
package com.obletec.bplusc.web.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.obletec.bplusc.web.SimpleWebPage;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.utils.track.CMTrack;
import com.obletec.web.fragment.WebFragment;

import java.util.HashMap;
import java.util.Map;

public class SimpleWebFragment extends WebFragment {

	private final String TAG = "SimpleWebFragment";

	private String mPrevUrl;// 记录前一个url

	private boolean mNeedRefresh = false;
	
	/**
	 * Set by loadUrl, so onResume loads the page only on the first resume unless a refresh was
	 * requested.
	 */
	private boolean mIsLoadedPage=false;

	private boolean mCmTrackRefresh = false;
	
	// 是否支持上拉下拉刷新
	private boolean mIsSupportPullRefresh = true;


	public void setNeedRefresh(boolean flag) {
		mNeedRefresh = flag;
	}
	
	/**
	 * 设置是否启用下拉刷新
	 * @param flag
	 */
	public void setIsSupportPullRefresh(boolean flag){
		mIsSupportPullRefresh=flag;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
    public void onResume() {
        super.onResume();
        // A requested refresh reloads with a reset; otherwise only the first resume loads.
        if (mNeedRefresh) {
        	loadUrl(mUrl, true);
        }else if(!mIsLoadedPage){
        	loadUrl(mUrl, false);
        }
    }
	
	@Override
	protected AdvancedWebView initWebView() {
		return null;
	}

	@Override
	protected void configureWebView(AdvancedWebView view) {
		if(view != null){
			if(!mIsSupportPullRefresh){
				setPullRefreshEnable(false, true);
			}
		}
	}


	@Override
	protected boolean overrideUrlLoading(WebView webview, String url) {
		if (url.startsWith("sms:")) {
			if (null != getActivity()) {
				Uri smsToUri = Uri.parse("smsto:"
						+ url.substring(url.indexOf("sms:") + 4));
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				try {
					getActivity().startActivity(mIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else if (url.contains("http://m.139site.com")) {
			showErrorView();
		} else if (!url.startsWith("http") && !url.startsWith("https")) {
			if (null != getActivity()) {
				try {
					Uri smsToUri = Uri.parse(url);
					Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
					getActivity().startActivity(mIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Clears the hosting SimpleWebPage's params before the new page loads in place.
			if(null != mActivity && mActivity instanceof SimpleWebPage){
				((SimpleWebPage)mActivity).setActivityParams(null);
			}
			loadUrl(url, false);
		}
		// Always true, so the WebView never navigates by itself.
		return true;
	}

	@Override
	protected void onReceiveSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		showErrorView();
	}

	@Override
	public void onPageStarted(String url, Bitmap favicon) {
		if (!TextUtils.isEmpty(url)){
			// Only http(s) URLs replace mUrl, so later reloads use the latest real page.
			if(url.contains("http")){
				mUrl = url;
			}
			if(CMTrack.enabled){
	        	String nowUrl = getUrlNoToken(url);
	        	if (!mCmTrackRefresh &&  null != nowUrl && !nowUrl.equalsIgnoreCase(mPrevUrl)) {
				onKVEventStart("time_paperDetail", "tpd_paperDetail");
				startTrackOnEvent("rate_visPapDetail", "");
		        }
	        }
		}
	}

	@Override
	public void onPageFinished(String url) {
		// Pages flagged as errors by WebFragment raise no finish events.
		if(!mIsErroePage){
			if(CMTrack.enabled){
	        	String nowUrl = getUrlNoToken(url);
	        	if (!mCmTrackRefresh && null != nowUrl && !nowUrl.equalsIgnoreCase(mPrevUrl)) {
	        		// Recording the URL here stops a reload of the same page from counting again
	        		// at start or finish.
	        		mPrevUrl = nowUrl;
				onKVEventEnd("time_paperDetail", "tpd_paperDetail");
				startTrackOnEvent("rate_visPapDetailS", "");
		        }
	        }
		}
	}

	@Override
	public void onPageError(int errorCode, String description, String failingUrl) {
		showErrorView();
	}

	@Override
	public void onExternalPageRequest(String url, boolean showLoadingDialog) {
		showErrorView();
	}

	@Override
	public void loadUrl(String url, boolean isNewTask) {
		// Unlike the search fragment, both flags are set before any null check, so a load counts
		// as done once it is requested.
		mIsLoadedPage=true;
		mNeedRefresh=false;
		super.loadUrl(url, isNewTask);
	}
	
	public void refresh(){
        onRefresh();
    }

	/**
     * 获取没有tokenid的url
     * 
     * @param url 
     * @return  正确返回url,错误返回null
     */
    private String getUrlNoToken(String url) {
    	// Returns the URL cut at the first "&tokenid=", e.g. "p.jsp?id=1&tokenid=x" becomes
    	// "p.jsp?id=1", and null for null or empty input.
    	String urlNoToken = null;
    	if(url != null && !url.equalsIgnoreCase("")){
    		urlNoToken = url;
    		int index = urlNoToken.indexOf("&tokenid=");//去掉tokenid
			if (index != -1) {
				urlNoToken = urlNoToken.substring(0, index);
			}
    	}
    	return urlNoToken;
    }
    
	/**
     * @param eventId
     * @param label
     */
    private void onKVEventStart(String eventId, String label) {
        if (mActivity == null) {
            return;
        }
        String generation = NetworkMonitor.getNetworkGeneration();
        Map<String, Object> KVMap = new HashMap<String, Object>();
        KVMap.put("netState", generation);
        CMTrack.getInstance();
    }

    /**
     * @param eventId
     * @param label
     */
    private void onKVEventEnd(String eventId, String label) {
        if (mActivity == null) {
            return;
        }
        CMTrack.getInstance();
    }

    /**
     * @param event
     *            事件
     * @param label
     *            标签
     */
    private void startTrackOnEvent(String event, String label) {
        // Logging needs the activity's application context, so it is skipped while detached.
        if (mActivity == null) {
            return;
        }
        CMTrack.getInstance().logEvent(mActivity.getApplicationContext(), event, label);
    }

}
