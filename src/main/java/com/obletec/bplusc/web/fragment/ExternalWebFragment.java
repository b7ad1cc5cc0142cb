package com.obletec.bplusc.web.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.obletec.web.fragment.WebFragment;
import com.obletec.web.view.JSWebView;

public class ExternalWebFragment extends WebFragment {
    private final String TAG = "ExternalWebFragment";

    /**
     * Only the string "true", ignoring case, counts as set; null or any other value selects
     * loadUrl(url, true).
     */
    private String mIsNeedCache = "false";

    private boolean mLoadNointernetHtml = false;

    /**
     * Set by any finished page and by a link loaded in the "true" cache mode; read through
     * getHasPageSucceeded.
     */
    private boolean mHasPageSucceeded = false;

    private boolean mSupprotPullRefresh = true;
    private boolean mIsFromRechargeWebPage = false;
    /**
     * Stays false while mWebView is null, so onResume keeps trying to load mUrl.
     */
    private boolean mIsPageLoaded = false;

    public boolean getHasPageSucceeded() {
        return mHasPageSucceeded;
    }

    public void setSupprotPullRefresh(boolean supprotPullRefresh) {
        mSupprotPullRefresh = supprotPullRefresh;
    }

    public void setIsLoadNointernetHtml(boolean loadNointernetHtml) {
        mLoadNointernetHtml = loadNointernetHtml;
    }
    public void setIsFromRechargeWebPage(boolean isFromRechargeWebPage) {
        mIsFromRechargeWebPage = isFromRechargeWebPage;
    }

    public void setIsNeedCache(String isNeedCache) {
        mIsNeedCache = isNeedCache;
    }

    @Override
    protected AdvancedWebView initWebView() {
        AdvancedWebView webView = null;

        // Returns null when there is no activity, or when construction throws any Exception or
        // Error, which is printed.
        if (null != mActivity) {

            try {
                webView  = new JSWebView(mActivity) {
                    @Override
                    public void refreshView() {
                        ExternalWebFragment.this.onRefreshCurrentPage();
                    }
                };
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

        }

        return webView;
    }

    @Override
    protected void configureWebView(AdvancedWebView webView) {
        if (null != webView) {
            if (!mSupprotPullRefresh) {
                setPullRefreshEnable(false, true);
            }

            // 设置不显示滚动条
            webView.setVerticalScrollBarEnabled(false);
        }
    }

    @Override
    protected boolean overrideUrlLoading(WebView view, String url) {
        WebView.HitTestResult hitTestResult = null;
        // -1 stands for "no type" when getHitTestResult throws or returns null.
        int type = -1;

        try {
            hitTestResult = view.getHitTestResult();

            if (null != hitTestResult) {
                type = hitTestResult.getType();
            }
        } catch (Exception e) {
            type = -1;
        }

        // The payment-app scheme is tested with contains and comes first, so it wins over every
        // other branch.
        if (url.contains("weixin://wap/pay")) {
            /* 微信支付 */
            if (getActivity() != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToast(getActivity(), getActivity().getString(R.string.wx_start_fail));
                }
            }
        } else if (url.startsWith("sms:")) {
            /* 调用系统短信应用 */
            if (getActivity() != null) {
                try {
                    // The prefix is at index 0 because of the startsWith check, so adding 4 skips
                    // exactly "sms:".
                    Uri smsToUri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToast(getActivity(), getActivity().getString(R.string.sms_start_fail));
                }
            }
        } else if (url.startsWith("tel:")) {
            if (getActivity() != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (url.contains("http://m.portal.example")) {
            // The portal host is never loaded; the error page is shown instead.
            showErrorView(mLoadNointernetHtml ? "noInternet.html" :
                    "error.html");
        } else if(url.startsWith("alipays://")){
            if (getActivity() != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToast(getActivity(), getActivity().getString(R.string.alipay_start_fail));
                }
            }
        } else if(url.startsWith("intent://")){
            if (getActivity() != null) {
                try {
                    // After parsing, the intent gets the BROWSABLE category, and its component and
                    // selector are cleared, so it is resolved only by action, data and categories.
                    // Request code -1 asks for no result. On failure the payment-app toast is
                    // shown.
                    Intent intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    getActivity().startActivityIfNeeded(intent,-1);
                } catch (Exception e) {
                    ToastUtil.showToast(getActivity(), getActivity().getString(R.string.alipay_start_fail));
                }
            }
        } else if (url.startsWith("http") || url.startsWith("https")) {
            // When the hit-test type is unknown or unavailable, the method returns false and the
            // web view loads the link itself.
            if (type == WebView.HitTestResult.UNKNOWN_TYPE || hitTestResult == null) {
                return false;
            }
            // Example: "TRUE" counts as true, so the link loads with false and marks the page
            // succeeded; otherwise the inherited mHasEverSucceeded is set and the link loads with
            // true.
            if (mIsNeedCache != null && mIsNeedCache.equalsIgnoreCase("true")) {
                mHasPageSucceeded = true;
                loadUrl(url, false);
            } else {
                mHasEverSucceeded = true;
                loadUrl(url, true);
            }
        } else {
            // Any remaining scheme goes to the system viewer, and failures are only printed.
            if (getActivity() != null) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    @Override
    protected void onReceiveSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Pages opened from the recharge page show no error page for SSL errors.
        if(!mIsFromRechargeWebPage) {
            showErrorView(mLoadNointernetHtml ? "noInternet.html" : "error.html");
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Tracks the latest started valid URL, which onResume reloads if no load has happened.
        if (!TextUtils.isEmpty(url) && isUrlValide(url)) {
            mUrl = url;
        }
    }

    @Override
    public void onPageFinished(String url) {
        // Any finished load counts, including the error pages shown through showErrorView.
        mHasPageSucceeded = true;
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        showErrorView(mLoadNointernetHtml ? "noInternet.html" : "error.html");
    }

    @Override
    public void onExternalPageRequest(String url, boolean isImageRequest) {
        showErrorView();
    }

    @Override
    public void loadUrl(String url, boolean isUseCache) {
        // Without a web view the call does nothing and mIsPageLoaded stays false.
        if (null != mWebView) {
            mIsPageLoaded = true;
            super.loadUrl(url, isUseCache);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only until a load succeeds in reaching the base loadUrl, and uses the same
        // cache-string rule as link loading.
        if(!mIsPageLoaded){
            if (mIsNeedCache != null && mIsNeedCache.equalsIgnoreCase("true")) {
                loadUrl(mUrl, false);
            }else {
                loadUrl(mUrl, true);
            }
        }
    }

    @Override
    public void onRefresh() {
        // For the recharge flow, refresh closes the activity instead of reloading the page.
        if (mIsFromRechargeWebPage) {
            if (mActivity != null) {
                mActivity.finish();
            }
        } else {
            super.onRefresh();
        }
    }
}
