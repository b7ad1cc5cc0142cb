/*
 * Web fragment that returns no web view from initWebView and configures pull-to-refresh and
 * scrollbars in configureWebView. overrideUrlLoading routes links in a fixed order: SMS links to
 * the messaging app, the portal host to the error view, tab and new-web-page URLs to a
 * NewCommonWebPage activity, other http(s) URLs loaded in place, and anything else to the system
 * viewer. The page callbacks notify an optional listener when a load starts, close the activity
 * when a finished URL is empty, end performance timers, and log host-lookup failures on a looper
 * thread.
 */
package com.obletec.bplusc.web.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.NewCommonWebPage;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.uilib.view.viewpagerindicator.indicatormisc.DensityUtil;
import com.obletec.utils.LooperThread;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.database.framework.entity.GexinPush;
import com.obletec.web.fragment.WebFragment;

public class CommonWebFragment extends WebFragment {
    private static final String TAG = "CommonWebFragment";
    private static final String MIGU_JD_HOME_URL = "paperbook.bookstore.example:8085/html/homePage.html";

    private String mContentType = null;

    private GexinPush mGexinItemData;

    private boolean mIsFromeISBN = false;

    private boolean mDisablePullRefresh = false;
    private NotifyWebPageChangeListener changeListener;
    /**
     * A URL containing this marker opens in a separate NewCommonWebPage activity instead of this
     * fragment.
     */
    private static final String NEW_WEBVIEW_URL="&newWebview=1";
    private boolean mIsFromeMiguStorePage = false;

    public void setContentType(final String contentType) {
        mContentType = contentType;
    }

    public void setGexinItemData(GexinPush gexinItemData) {
        mGexinItemData = gexinItemData;
    }

    public void setIsFromeISBN(boolean isFromeISBN) {
        mIsFromeISBN = isFromeISBN;
    }

    /**
     * Passing true turns pull-to-refresh off when configureWebView runs.
     */
    public void setSupprotPullRefresh(boolean supprotPullRefresh) {
        mDisablePullRefresh = supprotPullRefresh;
    }

    public void setIsFromeMiguStorePage(boolean isFromeMiguStorePage) {
        mIsFromeMiguStorePage = isFromeMiguStorePage;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Drops the push data reference before the base class tears down.
        if (null != mGexinItemData) {
            mGexinItemData = null;
        }

        super.onDestroy();
    }

    @Override
    protected AdvancedWebView initWebView() {
        return null;
    }

    @Override
    protected void configureWebView(AdvancedWebView webView) {
        // Nothing is configured when no web view was provided.
        if (null != webView) {
            if (mDisablePullRefresh) {
                setPullRefreshEnable(false, true);
            }

            if (mIsFromeMiguStorePage && (mPtrFrame != null)) {
                mPtrFrame.setRatioOfHeaderHeightToRefresh(1.7f);

                // Example: if dipToPx returns 98 for 49 dp, the offset is 98 * 2.2 = 215.6,
                // truncated to 215.
                int offset = (int)(DensityUtil.dipToPx(mActivity, 49.0) * 2.2);
                mPtrFrame.setOffsetToKeepHeaderWhileLoading(offset);
            }

            // 设置不显示滚动条
            webView.setVerticalScrollBarEnabled(false);

            webView.addPermittedHostname("reader.example");
        }
    }

    @Override
    protected boolean overrideUrlLoading(WebView view, String url) {
        // An "sms:" link goes to SMS. The text after "sms:" becomes the smsto target, so
        // "sms:123" opens "smsto:123".
        if (url.startsWith("sms:")) {
            /* 调用系统短信应用 */
            if (getActivity() != null) {
                // The prefix is at index 0 because of the startsWith check, so adding 4 skips
                // exactly "sms:".
                Uri smsToUri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                getActivity().startActivity(intent);
            }
        } else if(url.contains("http://m.portal.example")){
            // This check comes before the tab and generic http branches, so portal URLs never
            // load.
            showErrorView();
        }else if (isTabUrl(url)) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), NewCommonWebPage.class);
                intent.putExtra("URL", url);
                getActivity().startActivity(intent);
            }
        } else if (isStartNewWebPageUrl(url)){
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), NewCommonWebPage.class);
                intent.putExtra("URL", url);
                getActivity().startActivity(intent);
            }
        } else if (url.startsWith("http") || url.startsWith("https")) {
            // The activity parameters are cleared before either load path.
            FragmentActivity activity = getActivity();

            if ((null != activity) && (activity instanceof CommonWebPage)) {
                ((CommonWebPage)activity).setActivityParams(null);
            }

            // Below Android O the fragment loads the URL itself and reports it handled; from O on
            // it returns false, leaving the load to the web view.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                loadUrl(url, false);
                return true;
            } else {
                return false;
            }
        } else {
            // Any other scheme goes to the system via ACTION_VIEW. A failure such as a missing
            // handler is only printed, and the method still returns true.
            Activity activity = getActivity();

            if (activity != null) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // Every branch except the Android O-and-above http(s) case ends here with true.
        return true;
    }

    @Override
    protected void onReceiveSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any SSL error just shows the error view.
        showErrorView();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

        // The listener fires only for a nonempty URL and only if one was set.
        if(!TextUtils.isEmpty(url) && null != changeListener){
            changeListener.pageStartloadUrl();
        }
    }

    @Override
    public void onPageFinished(String url) {
        FragmentActivity activity;

        // A finished load with an empty URL closes the hosting activity instead of ending timers.
        if (TextUtils.isEmpty(url)) {
            activity = getActivity();

            if(null != activity){
                activity.finish();
            }
            return;
        }

        activity = getActivity();

        if (activity != null) {
            // The search-result timer ends on every finished load; content type "1" additionally
            // ends the reader-to-detail timer.
            PerformanceTracker.endTimerWithRange(activity, "time_searchResult_load");
            if ((null != mContentType) && "1".equals(mContentType)) {
                PerformanceTracker.endTimerWithRange(activity, "time_bookReaderPage_toDetail");
            }

            if (activity instanceof CommonWebPage) {
                ((CommonWebPage)activity).onPageLoadFinish();
            }
        }
    }

    @Override
    public void onPageError(final int errorCode, String description, final String failingUrl) {
        showErrorView();

        // The error view is always shown, but only host-lookup failures with an attached activity
        // are logged.
        if (getActivity() == null
                || errorCode != WebViewClient.ERROR_HOST_LOOKUP) {
            return;
        }

        // The logging is posted to the LooperThread queue rather than done within this callback.
        LooperThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                PerformanceTracker.logDnsException(failingUrl, "network_exception_track_b");
            }
        });
    }

    @Override
    public void onExternalPageRequest(String url, boolean isImageRequest) {
        showErrorView();
    }

    private boolean isStartNewWebPageUrl(String url) {
        // Null or empty URLs never count as new-page URLs.
        return !TextUtils.isEmpty(url)&&url.contains(NEW_WEBVIEW_URL);
    }

    public void refresh() {
        onRefresh();
    }

    public void setChangeListener(NotifyWebPageChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Callback fired when a nonempty URL starts loading.
     */
    public interface NotifyWebPageChangeListener {
        void pageStartloadUrl();
    }
}
