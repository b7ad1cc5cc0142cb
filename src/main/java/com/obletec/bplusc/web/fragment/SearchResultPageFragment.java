/*
 * Hosts the search result web page in a WebFragment: it loads mUrl when resumed, routes link
 * clicks and logs analytics events as content pages start and finish loading. onResume reloads
 * with a reset after setNeedRefresh(true), or loads once without a reset the first time, and
 * loadUrl clears the refresh flag so that reload happens once. overrideUrlLoading keeps
 * search-page and isTabUrl links in this view, sends sms: links to the SMS app, shows the error
 * view for one host and opens every other link in CommonWebPage. onPageStarted and onPageFinished
 * sort the token-stripped URL into book/listen, magazine, comic/image, bookmark and personal-space
 * pages using the same rules. onPageFinished then stores that URL in mPrevUrl so the same page is
 * not counted again, and setCMTrackRefresh(true) turns all of this off.
 */
package com.obletec.bplusc.web.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.UrlConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.database.framework.entity.GexinPush;
import com.obletec.utils.track.CMTrack;
import com.obletec.web.fragment.WebFragment;
import com.obletec.web.view.FilterWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索结果页Fragment
 */
public class SearchResultPageFragment extends WebFragment {
	
	/**
	 * Held from setGexinItemData until onDestroy drops the reference.
	 */
	private GexinPush mGexinItemData;

	private final String TAG = "SearchResultPageFragment";
	
	/**
	 * Path pieces for book/listen, comic/image and magazine detail pages; a URL counts as one of
	 * these if it contains the piece or matches the paired regex in the page callbacks.
	 */
	private final String BOOK_LISTEN_DETAIL_URL = "rbc/v.jsp";
	private final String COMIC_IMAGE_DETAIL_URL = "mbc/v.jsp";
	private final String MAGZINE_DETAIL_URL = "cbc/v.jsp";
	// 我的书架Url
    private final String MY_BOOK_MARK = UrlConfig.myBookmarksUrl;

    /**
     * Last token-stripped URL counted by onPageFinished, or preset by setPrevUrl; a URL equal to
     * it, ignoring case, raises no events at start or finish.
     */
    private String mPrevUrl;

    /**
     * Set by setNeedRefresh and cleared by loadUrl, but only when a web view exists, so a refresh
     * that could not run is tried again on the next resume.
     */
    private boolean mNeedRefresh = false;
    
	private boolean mIsFromNotice = false;
	
	private boolean mIsFromMyspace = false;

	// 标识页面是否已经加载
	private boolean mIsPageLoaded = false;

	/**
	 * While true, both page callbacks skip every tracking branch.
	 */
	private boolean mCMTrackRefresh = false;
	/**
     * {@inheritDoc}
     */
    @Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(mWebView != null){
			// Hides the soft keyboard when a finger lifts anywhere on the page.
			mWebView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						hideInputMethod();
						break;
					default:
						break;
					}
					// Returning false leaves the event unconsumed, so the WebView still scrolls
					// and handles taps.
					return false;
				}
			});
		}
	}
    
    /**
     * 隐藏键盘
     */
    final void hideInputMethod() {
        if(mActivity != null){
            InputMethodManager imm =
                (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                try {
                    // getCurrentFocus can be null, and the resulting NullPointerException is
                    // caught below; flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                    imm.hideSoftInputFromWindow(this.mActivity.getCurrentFocus().getWindowToken(), 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 设置是否需要重新加载标识
     * @param flag
     */
    public void setNeedRefresh(boolean flag){
    	mNeedRefresh = flag;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // A requested refresh takes priority and reloads with a reset; otherwise the page loads
        // only on the first resume.
        if (mNeedRefresh) {
        	loadUrl(mUrl, true);
        }else if(!mIsPageLoaded){
        	loadUrl(mUrl, false);
        	// Set even when loadUrl skipped the load because mWebView was null, so such a first
        	// load is not retried.
        	mIsPageLoaded = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
    	if(null != mGexinItemData){
    		mGexinItemData = null;
    	}
    	if(mWebView != null){
    		// Drops the anonymous listener, which holds a reference to this fragment, before the
    		// view is torn down.
    		mWebView.setOnTouchListener(null);
    	}
        super.onDestroy();
    }

    @Override
	protected AdvancedWebView initWebView() {
		AdvancedWebView filterWebView = null;
		if(null != mActivity){
			try {
				// FilterWebView subclass whose refreshView forwards to onRefreshCurrentPage; null
				// is returned when there is no activity or when construction throws any Exception
				// or Error.
				filterWebView = new FilterWebView(mActivity) {
					@Override
					public void refreshView() {
						onRefreshCurrentPage();
					}
				};
			} catch (Exception e) {
				filterWebView = null;
				e.printStackTrace();
			} catch(Error err){
				filterWebView = null;
				err.printStackTrace();
			}
		}
		return filterWebView;
	}

	@Override
	protected void configureWebView(AdvancedWebView view) {
		if(null != view){
			// Adds two hostnames to the web view's permitted-host list.
			view.addPermittedHostname("obletec");
			view.addPermittedHostname(UrlConfig.PORTAL_HOST);
		}
	}

	@Override
	protected boolean overrideUrlLoading(WebView webview, String urlNewString) {
		if (urlNewString.startsWith("sms:")) {
			if (null != getActivity()) {
				// Keeps everything after "sms:" as an smsto: URI, e.g. "sms:12345" becomes
				// "smsto:12345" for an ACTION_SENDTO intent.
				Uri smsToUri = Uri.parse("smsto:" + urlNewString.substring(urlNewString.indexOf("sms:") + 4));
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				getActivity().startActivity(mIntent);
			}
		} else if (urlNewString.contains("http://m.139site.com")) {
			showErrorView();
		} else if (isSearchPageFlag(urlNewString) || isTabUrl(urlNewString)) {
			loadUrl(urlNewString, false);
		} else if (null != mActivity) {
			Intent intent = new Intent(getActivity(), CommonWebPage.class);
            intent.putExtra("URL", urlNewString);
			mActivity.startActivity(intent);
		}
		// Always true, so the WebView never navigates by itself; every case above decides what
		// happens.
		return true;
	}

	@Override
	protected void onReceiveSslError(WebView view, SslErrorHandler handler, SslError error) {
		showErrorView();
	}

	@Override
	public void onPageStarted(String url, Bitmap favicon) {
    	// Tracking runs only when CMTrack is enabled and the URL is non-empty.
    	if(CMTrack.enabled && !TextUtils.isEmpty(url)){
    		String nowUrl = getUrlNoToken(url);
    		//判断传回来的url属于哪个心跳细节（可能都不属于）
    		String regBookOrListenBookDetailUrl = ".*/rbc/\\d*/index.htm.*";//书听书细节心跳的url正则表达式
    		String regComicImageDetailUrl = ".*/mbc/\\d*/index.htm.*";//漫画图片细节心跳的url正则表达式
    		String regMagzineDetailUrl = ".*/cbc/\\d*/index.htm.*";//杂志细节心跳的url正则表达式
    		
    		Pattern bookOrListenBookPattern = Pattern.compile(regBookOrListenBookDetailUrl);
			Pattern comicImagePattern = Pattern.compile(regComicImageDetailUrl);
    		Pattern magzinePattern = Pattern.compile(regMagzineDetailUrl);
    		
    		Matcher bookOrListenBookMatcher = bookOrListenBookPattern.matcher(nowUrl);
    		Matcher comicImageMatcher = comicImagePattern.matcher(nowUrl);
			Matcher magzineMatcher = magzinePattern.matcher(nowUrl);
			
			//判断当前url属于哪种心跳细节
			if (!mCMTrackRefresh && !nowUrl.equalsIgnoreCase(mPrevUrl) && ((nowUrl.indexOf(BOOK_LISTEN_DETAIL_URL) >= 0) || bookOrListenBookMatcher.matches())) {//判断是否是书详情页
				startTrackOnEvent("rate_visBoOLDetail", "");
				onKVEventStart("time_bookOrLisDetai", "tbold_bookOrListenBookDetail");
			}else if (!mCMTrackRefresh && !nowUrl.equalsIgnoreCase(mPrevUrl) && ((nowUrl.indexOf(MAGZINE_DETAIL_URL) >= 0) || magzineMatcher.matches())) {//判断是否是杂志详情页
				startTrackOnEvent("rate_visMagDetail", "");
				onKVEventStart("time_magzineDetail", "tmd_magzineDetail");
			}else if (!mCMTrackRefresh && !nowUrl.equalsIgnoreCase(mPrevUrl) && ((nowUrl.indexOf(COMIC_IMAGE_DETAIL_URL) >= 0) || comicImageMatcher.matches())) {//判断是否是漫画图片详情页
				startTrackOnEvent("rate_visComOrImaDe", "");
				onKVEventStart("time_comOrImaDetail", "time_comicOrImageDetail");
			}else if(!mCMTrackRefresh && !nowUrl.equalsIgnoreCase(mPrevUrl) && (nowUrl.indexOf(MY_BOOK_MARK) >= 0)){//我的书架页面，测量时长
				onKVEventStart("time_myBookMark", "tmbm_myBookMark");
			} else if(!mCMTrackRefresh && !nowUrl.equalsIgnoreCase(mPrevUrl) && nowUrl.indexOf("MyPHomepage.jsp") >= 0){//个人中心，测量时长
				onKVEventStart("time_personSpace", "tps_personSpace");
				startTrackOnEvent("rate_visitMySpace", "");
			}
    	}
	}

	@Override
	public void onPageFinished(String url) {
		// An empty URL closes the hosting activity instead of ending the timer.
		if (null != mActivity) {
			if (TextUtils.isEmpty(url)) {
				mActivity.finish();
				return;
			}
			// Ends the "time_searchResult_load" range timer for each finished load while the
			// activity is present.
			PerformanceTracker.endTimerWithRange(mActivity.getApplicationContext(), "time_searchResult_load");
		}
		
		if(CMTrack.enabled){
        	String nowUrl = getUrlNoToken(url);
        	//判断传回来的url属于哪个心跳细节（可能都不属于）
			
    		String regBookOrListenBookDetailUrl = ".*/rbc/\\d*/index.htm.*";//书听书细节心跳的url正则表达式
    		String regComicImageDetailUrl = ".*/mbc/\\d*/index.htm.*";//漫画图片细节心跳的url正则表达式
    		String regMagzineDetailUrl = ".*/cbc/\\d*/index.htm.*";//杂志细节心跳的url正则表达式
    		
    		Pattern bookOrListenBookPattern = Pattern.compile(regBookOrListenBookDetailUrl);
			Pattern comicImagePattern = Pattern.compile(regComicImageDetailUrl);
    		Pattern magzinePattern = Pattern.compile(regMagzineDetailUrl);
    		
    		Matcher bookOrListenBookMatcher = bookOrListenBookPattern.matcher(nowUrl);
    		Matcher comicImageMatcher = comicImagePattern.matcher(nowUrl);
			Matcher magzineMatcher = magzinePattern.matcher(nowUrl);
			
			//判断当前url属于哪种心跳细节
			if (!mCMTrackRefresh && !nowUrl.equalsIgnoreCase(mPrevUrl) && ((nowUrl.indexOf(BOOK_LISTEN_DETAIL_URL) >= 0) || bookOrListenBookMatcher.matches())) {//判断是否是书详情页
				// mPrevUrl is updated only on finish, so onPageStarted for the same URL on a later
				// reload sees it as already counted.
				mPrevUrl = nowUrl;
				startTrackOnEvent("rate_visBoOLDetailS", "");
				onKVEventEnd("time_bookOrLisDetai", "tbold_bookOrListenBookDetail");
			}else if (!mCMTrackRefresh && !nowUrl.equalsIgnoreCase(mPrevUrl) && ((nowUrl.indexOf(MAGZINE_DETAIL_URL) >= 0) || magzineMatcher.matches())) {//判断是否是杂志详情页
				mPrevUrl = nowUrl;
				startTrackOnEvent("rate_visMagDetailS", "");
				onKVEventEnd("time_magzineDetail", "tmd_magzineDetail");
			}else if (!mCMTrackRefresh && !nowUrl.equalsIgnoreCase(mPrevUrl) && ((nowUrl.indexOf(COMIC_IMAGE_DETAIL_URL) >= 0) || comicImageMatcher.matches())) {//判断是否是漫画图片详情页
				mPrevUrl = nowUrl;
				startTrackOnEvent("rate_visComOrImaDeS", "");
				onKVEventEnd("time_comOrImaDetail", "time_comicOrImageDetail");
			}else if(!mCMTrackRefresh && !nowUrl.equalsIgnoreCase(mPrevUrl) && (nowUrl.indexOf(MY_BOOK_MARK) >= 0)){//我的书架页面，测量时长
				mPrevUrl = nowUrl;
				onKVEventEnd("time_myBookMark", "tmbm_myBookMark");
			} else if(!mCMTrackRefresh && !nowUrl.equalsIgnoreCase(mPrevUrl) && nowUrl.indexOf("MyPHomepage.jsp") >= 0){//个人中心，测量时长
				mPrevUrl = nowUrl;
				onKVEventEnd("time_personSpace", "tps_personSpace");
				startTrackOnEvent("rate_visitMySpaceS", "");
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
    public void loadUrl(String url, boolean isNeedReset) {
    	if (mWebView != null) {
    		// Clearing the flag first means the next onResume will not reload again unless
    		// setNeedRefresh(true) is called.
    		mNeedRefresh=false;
            super.loadUrl(url, isNeedReset);
        }
    }
    
    public void refresh(){
        onRefresh();
    }
	
	 protected boolean isSearchPageFlag(String url) {
	        boolean retult = false;
	        if (null != url && "" != url) {
	            String[] temp = url.split("\\?");
	            if (temp != null && temp.length > 0) {
	                if (temp[0].contains(SEARCH_PAGE_FLAG)) {
	                    retult = true;
	                }
	            }
	        }

	        return retult;
	    }
	 
	 private static final String SEARCH_PAGE_FLAG = "t_search.jsp";
	 
	 
	 /**
	     * 获取没有tokenid的url
	     * 
	     * @param url 
	     * @return  正确返回url,错误返回null
	     */
	    private String getUrlNoToken(String url) {
	    	// Cuts at the first "&tokenid=" and drops everything after it, e.g.
	    	// "a.jsp?id=1&tokenid=x&p=2" becomes "a.jsp?id=1"; a leading "?tokenid=" is kept, and
	    	// null or empty input gives null.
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
	     * @param event 事件
	     * @param label
	     *            标签
	     */
	    private void startTrackOnEvent(String event, String label) {
			// Logging is skipped while the fragment is detached from its activity.
			if (getActivity() == null) {
				return;
			}
			CMTrack.getInstance().logEvent(getActivity().getApplicationContext(), event, label);
	    }

		/**
		 * @param eventId
		 * @param label
		 */
		private void onKVEventStart(String eventId, String label) {
			// Returns early when the fragment is detached.
			if (getActivity() == null) {
				return;
			}
			String generation = NetworkMonitor.getNetworkGeneration();
			Map<String, Object> KVMap = new HashMap<String, Object>();
			KVMap.put("netState", generation);
			CMTrack.getInstance();
			getActivity();
		}
	
		/**
		 * @param eventId
		 * @param label
		 */
		private void onKVEventEnd(String eventId, String label) {
			if (getActivity() == null) {
				return;
			}
			CMTrack.getInstance();
			getActivity();
		}

		/**
		 * 是否刷新页面
		 * @param bCMTrackRefresh
		 */
		public void setCMTrackRefresh(boolean bCMTrackRefresh) {
			// Set to true to keep reloads of the current page from raising tracking events.
			mCMTrackRefresh = bCMTrackRefresh;
		}
		/**
		 * 设置保存的URL
		 * @param pUrl
		 */
		public void setPrevUrl(String pUrl){
			// Presetting the URL makes the first load of that page count as already seen.
			mPrevUrl = pUrl;
		}
		/**
		 * @param isNotice
		 */
		public void setIsFromNotice(boolean isNotice) {
			mIsFromNotice = isNotice;
		}
		
		
		/**
		 * @param isMyspace
		 */
		public void setIsFromMyspace(boolean isMyspace){
			mIsFromMyspace = isMyspace;
		}

		public void setGexinItemData(GexinPush gexinPush) {
			mGexinItemData = gexinPush;
			
		}

}
