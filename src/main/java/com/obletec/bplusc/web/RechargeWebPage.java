/*
 * Hosts a recharge web page in a RechargeWebFragment and links it with native events. The page
 * address comes from the launching intent, or from a cached description value, or from a
 * GetDescriptionsPresenter request; during that request only a loading view shows until
 * handleResult loads the address. An fsrc=3 parameter is appended when the address lacks one. One
 * broadcast receiver handles refresh actions and incoming SMS, and passes a parsed code into page
 * JavaScript. A second receiver loads a result address after a pay-finished broadcast, and
 * onActivityResult and handleJSCallback turn payment outcomes into page loads, JavaScript calls or
 * finishing. Both receivers are registered during onCreate and unregistered in onDestroy, which
 * also clears the static instance.
 */
package com.obletec.bplusc.web;

import com.obletec.utils.ResendListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.obletec.bplusc.unifypay.UnifyPayManager;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.web.fragment.RechargeWebFragment;
import com.obletec.bplusc.web.hybrideimp.CallTypeJSHandler;
import com.obletec.bplusc.web.hybrideimp.HybridHandlerManager;
import com.obletec.common.presenter.GetDescriptionsPresenter;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.network.presenter.model.GetDescriptionParameter;
import com.obletec.network.presenter.model.GetDescriptionsRsp;
import com.obletec.uilib.theme.ThemeManager;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.stat.EventTracker;
import com.obletec.web.activity.WebBaseActivity;
import com.obletec.web.fragment.BaseWebFragment;
import com.obletec.web.hybride.HybridHandler;
import com.obletec.web.view.JSBridgeWebView;
import com.obletec.web.view.JSWebView;
import com.renvilia.reader.ui.R;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RechargeWebPage extends WebBaseActivity implements BaseWebFragment.JsObserver
{

    private static final String TAG = "RechargeWebPage";

    /**
     * Fallback feature value passed to SmsCodeParser when startSMSReceiver left featureStr unset.
     */
    public static final String DEFAULT_FEATURE = "\uff1a";

    private String calledNum;

    /**
     * Default sender number for SMS parsing, used when DeviceInfo.getOperatorType() returns 1;
     * UNICOM_NUM is used for any other operator type.
     */
    public static final String MOBILE_NUM = "10658080";
    
    public static final String UNICOM_NUM = "10655198666";

    /**
     * Both values are set by startSMSReceiver and filled with defaults the first time an SMS
     * arrives while they are still null, so later messages reuse them.
     */
    String callingNum;// 短信接收号码
    String featureStr;// 短信特征值

    private CenterMenuPanel mCenterMenuItem;

    private CenterMenuPanel mCenterMenuPanel;

    /**
     * Set only when request 322 returns a showable payback address; the next title-bar back then
     * clears it and finishes at once.
     */
    private boolean mHasAlipay = false;

    private boolean mIsFromBindBank = false;
    private boolean mIsFromPersonalPage = false;
    /**
     * True when no address was available at start and a description request is pending; the
     * fragment then shows just its loading view and is marked as loaded.
     */
    private boolean mIsOnlyShowLoadingView = false;

    private PayCallback mPayCallback;
    RechargeWebFragment mWebFragment;
    private String mUrl;

    /**
     * Assigned in onCreate and cleared in onDestroy, so getInstance returns null outside that
     * span.
     */
    private static RechargeWebPage mSelf;

    public static RechargeWebPage getInstance(){
        return mSelf;
    }
    String mTitleText;
    /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context,
                              Intent intent)
        {
            // Broadcasts can arrive before setWebFragment runs, because the receiver is registered
            // first in initData; such broadcasts are dropped here.
            if (intent == null || mWebFragment == null)
            {
                return;
            }
            String action = intent.getAction();
            if ("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui".equals(action))
            {
                if (null != mWebFragment.getWebView()
                        && mWebFragment.getWebView() instanceof JSWebView)
                {
                    JSWebView base = (JSWebView) mWebFragment.getWebView();

                	// Three mutually exclusive cases: a pending login flag is only cleared; a
                	// session timeout is cleared and the stored success address is reloaded when
                	// non-empty; otherwise the fragment is marked to refresh.
                	if (base.mLoginB)
                	{							
                		base.mLoginB = false;
                		
                	}
                	else if(base.sessionOut){
                		base.sessionOut=false;
                		
                		if(JSWebView.getSuccessUrl()!=null&&!JSWebView.getSuccessUrl().equalsIgnoreCase("")){
                			loadUrl(JSWebView.getSuccessUrl(), true);	
                			
                		}
                	}
                	else
                	{
                		mWebFragment.setNeedRefresh(true);
                	}
                }
            }
            else if ("CHANGE_CITY_REFRESH_ACTIONcom.ophone.reader.ui".equals(action))
            {
                refresh();
            }
            else if ("android.provider.Telephony.SMS_RECEIVED"
                    .equals(action))
            {
                Bundle bundle = intent.getExtras();
                if (bundle != null)
                {
                   // Default sender chosen by operator type: 1 gives MOBILE_NUM, anything else
                   // gives UNICOM_NUM.
                   if(callingNum == null){
                       DeviceInfo.getInstance();
                       if(1 == DeviceInfo.getOperatorType()){
                           callingNum = MOBILE_NUM;
                       }else{
                           callingNum = UNICOM_NUM;
                       }
                   }
                    if (featureStr == null)
                    {
                        featureStr = RechargeWebPage.DEFAULT_FEATURE;
                    }
                    // An empty result means no code was found in the message. A found code is
                    // escaped before it goes inside the quoted nzmAutoEnter argument, so quotes or
                    // backslashes in it cannot end the string early.
                    String passwordstr = com.obletec.bplusc.sms.SmsCodeParser
                            .parseCode(bundle, callingNum,
                                    featureStr);

                    if (!"".equals(passwordstr))
                    {
                        mWebFragment
                                .loadJavaScript("javascript:nzmAutoEnter('"
                                        + escapeJsString(passwordstr) + "')");
                    }
                }
            }
        }
    };

    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {

            // If the tag is missing, is not an array, or its first element does not parse as an
            // integer, the click is ignored. Id 0 refreshes the page and id 46 toggles night mode.
            Integer eventId = Integer.valueOf(0);
            try
            {

                // event Id is in the front of the tag object array
                eventId = Integer
                        .parseInt(((Object[]) v.getTag())[0].toString());
            }
            catch (Exception e)
            {
                return;
            }
            switch (eventId)
            {
                case 0:
                {
                    refresh();
                    break;
                }
                case 46:
                {
                    // b_mode is the target state: true means the page switches to night mode. When
                    // tracking is enabled, the matching event is sent before the theme changes.
                    boolean b_mode = !ReaderSettings.isNightMode();
                    if (EventTracker.isTrackEnabled)
                    {
                        if (b_mode)
                        {
                            startTrackOnEvent(
                                    "my_menu_night",
                                    "");
                        }
                        else
                        {
                            startTrackOnEvent(
                                    "my_menu_day",
                                    "");
                        }
                    }
                    if (b_mode)
                    {
                        ThemeManager.getInstance().switchToNightMode();
                        ReaderSettings.setNightMode(true);
                      
                    }
                    else
                    {
                        ThemeManager.getInstance().switchToDayMode();
                        ReaderSettings.setNightMode(false);
                       
                    }
                }
                    break;

            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mSelf = this;
        setContentView(R.layout.common_simple_page_layout);
        // Default result for the caller. It is replaced with 4 when the charge tasks continue or a
        // child activity returns result code 3.
        setResult(2);

        initData();

        initView();

        // The flag is read by reflection so this runs on platform versions without the field; a
        // missing or inaccessible field just leaves the window flags unchanged.
        try
        {
            Field keyField = WindowManager.LayoutParams.class
                    .getField("FLAG_NEEDS_MENU_KEY");
            int value = keyField.getInt(null);
            getWindow().addFlags(value);
        }
        catch (NoSuchFieldException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }

        // Registered after the fragment exists; onDestroy unregisters this receiver together with
        // the refresh/SMS receiver.
        registerWeChatReceiver();
    }

    private void initData()
    {
        getIntentData();
        IntentFilter iFilter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
        iFilter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.ophone.reader.ui");
        iFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(mBroadcastReceiver, iFilter);

        mHasAlipay = false;

    }

    private void getIntentData() {
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("LOADING_URL_TAG");

        // Sources are tried in order: intent extra, cached description value, then a network
        // request. The request path returns early, so the bindBank and personal-page extras are
        // not read and both flags stay false.
        if (StringUtils2.isEmpty(mUrl)) {
            mUrl = GetDescriptionsPresenter.getRechargeableId();
            if (!StringUtils2.isEmpty(mUrl)) {

            } else {
                sendGetDescriptions();
                mIsOnlyShowLoadingView = true;
                return;
            }
        }

        // Any address containing the text fsrc is left as is. Examples: a/p becomes a/p?fsrc=3,
        // a/p?x=1 becomes a/p?x=1&fsrc=3, and a/p? becomes a/p?fsrc=3.
        if(mUrl != null && !mUrl.contains("fsrc"))
        {
            if(!mUrl.contains("?"))
            {
                mUrl += "?fsrc=3";
            }else{
                if(!mUrl.endsWith("?")){
                    mUrl += "&fsrc=3";
                }else{
                    mUrl += "fsrc=3";
                }

            }
        }
        mIsFromBindBank = intent.getBooleanExtra("isFromBindBank", false);
        mIsFromPersonalPage = intent
                .getBooleanExtra("is_from_personal_page", false);
    }

    private FrameLayout mPageContentLayout;
    private void initView()
    {
        mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);

        setWebFragment();

        // The bookstore button is hidden in both cases; only a launch from the personal page also
        // shows the personal close button.
        if (mIsFromPersonalPage)
        {
            setTitleBarBookStoreVisibility(View.GONE);
            setTitleBarPersonalCloseVisibility(View.VISIBLE);
        }
        else
        {
        	setTitleBarBookStoreVisibility(View.GONE);
        }
    }

    private HybridHandler mHybridHandler;
    private void setWebFragment(){
        mWebFragment = new RechargeWebFragment();
        mWebFragment.setUrl(mUrl);

        // The "call_type_task" handler gets this activity as its observer, so page calls reach
        // handleJSCallback; onDestroy sets the observer back to null.
        HybridHandlerManager hybridHandlerManager = new HybridHandlerManager(this);
        mHybridHandler =  hybridHandlerManager.createHybridHandler("call_type_task");
        if (mHybridHandler!=null && mHybridHandler instanceof CallTypeJSHandler) {
            CallTypeJSHandler callTypeJSHandler = (CallTypeJSHandler)mHybridHandler;
            callTypeJSHandler.setBPlusCJSObserver(this);
        }

        mWebFragment.setIsOnlyShowLoadingView(mIsOnlyShowLoadingView);
        if (mIsOnlyShowLoadingView){
            // In loading-only mode the fragment is marked loaded, so it has no address to fetch
            // until handleResult supplies one.
            mWebFragment.setIsPageLoaded(true);
        }
        mWebFragment
                .setOnTitleBarTextListener(new BaseWebFragment.OnTitleBarTextListener()
                {

                    @Override
                    public void onTitleBarText(String title)
                    {
                        // The latest page title is kept in mTitleText as well as shown in the
                        // title bar.
                        mTitleText = title;
                        setTitleBarText(title);
                    }

                });
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.common_web_content_layout, mWebFragment);
            ft.commit();
        } catch (Exception e) {
            // A failed commit is printed and not rethrown, so onCreate continues.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackClickListener() {
        // Apart from this first branch, the checks are independent and several may call finish.
        // Finishing happens on no network, a fragment that never loaded successfully, a completed
        // wxpayover flow, a bindBank launch, or when the fragment's own back handling returns
        // true.
        if(mHasAlipay){
            mHasAlipay = false;
            finish();
        }else{
            if(!NetworkManager.getInstance().isNetworkAvailable()){
                finish();
            }
            if (mWebFragment != null && !mWebFragment.isHasEverSucceeded()) {
                finish();
            }
            if(wxpayover){
                finish();
            }
            if(mIsFromBindBank){
                finish();
            }
            if(mWebFragment!=null&&mWebFragment.onBackPressed()){
                finish();
            }
        }
    }

    final void loadUrl(final String url,
            final boolean addParams)
    {
        // Calls made before the fragment exists are dropped; addParams is passed through
        // unchanged.
        if (mWebFragment != null)
        {
            mWebFragment.loadUrl(url, addParams);
        }
    }

    public void refresh()
    {
        if (mWebFragment != null)
        {
            mWebFragment.refresh();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    };

    @Override
    protected void onPause()
    {
        super.onPause();
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Both receivers registered during onCreate are removed here; mSelf is cleared so
        // getInstance stops returning this destroyed activity.
        unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(mPayReceiver);
        mSelf = null;
        if(mPageContentLayout != null){
            mPageContentLayout.removeAllViews();
            mPageContentLayout = null;
        }
        if (mCenterMenuPanel != null)
        {
            mCenterMenuPanel.release();
            mCenterMenuPanel = null;
        }
        if (mCenterMenuItem != null)
        {
            mCenterMenuItem.release();
            mCenterMenuItem = null;
        }
        // Detaching the observer stops the shared handler from calling back into this activity
        // after destruction.
        if (mHybridHandler!=null && mHybridHandler instanceof CallTypeJSHandler) {
            CallTypeJSHandler callTypeJSHandler = (CallTypeJSHandler)mHybridHandler;
            callTypeJSHandler.setBPlusCJSObserver(null);
        }
    };

    private boolean mIsKeyDown = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Menu key presses are consumed here, so they never reach the default menu handling.
        if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            return true;
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,
            KeyEvent event)
    {
        // Back is consumed on key down and only noted; the close logic runs in onKeyUp, and only
        // for a release that follows a press seen here.
        boolean bReturn = true;
        switch (keyCode)
        {

            case KeyEvent.KEYCODE_BACK:
                mIsKeyDown = true;
                break;
            default:
                bReturn = super.onKeyDown(keyCode, event);
                break;
        }

        return bReturn;
    }

    @Override
    public boolean onKeyUp(int keyCode,
            KeyEvent event)
    {

        boolean bReturn = true;
        switch (event.getKeyCode())
        {

            case KeyEvent.KEYCODE_BACK:
                // Same checks as onBackClickListener except for the mHasAlipay and bindBank cases.
                if (mIsKeyDown)
                {
                    mIsKeyDown = false;
                    if(!NetworkManager.getInstance().isNetworkAvailable()){
                        finish();
                    }
                    if (mWebFragment != null && !mWebFragment.isHasEverSucceeded()) {
                        finish();
                    }
                    if(wxpayover){
                        finish();
                    }
                    if(mWebFragment!=null&&mWebFragment.onBackPressed()){
                        finish();
                    }
                }
                break;
            default:
                bReturn = super.onKeyUp(keyCode, event);
                break;
        }
        return bReturn;
    }
    /**
     * Set once request REQUEST_WECHAT_PAY returns a result address; after that, any back action
     * finishes the page.
     */
    private boolean wxpayover = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    android.content.Intent data)
    {
        // 微信支付requestCode == 323 , 工行支付requestCode == 322
        if (resultCode == 2 || resultCode == 101){
            // Result codes 2 and 101 refresh the page whatever the request, and code 3 finishes
            // with result 4; only other codes fall through to the request-specific branches.
            refresh();
        }
        else if (resultCode == 3)
        {
            setResult(4);
            finish();
        }
        else if (requestCode == 322)
        {
            // A missing payback value, or the value noshow, falls back to the fragment's back
            // handling instead of loading an address.
            String bundleString = null;
            if (data != null)
            {
                Bundle bundle = data.getExtras();
                if (bundle != null)
                {
                    bundleString = bundle.getString("payback");
                }
            }
            if (bundleString != null && !bundleString.equals("noshow"))
            {
                mHasAlipay = true;
                loadUrl(bundleString, true);
            }
            else
            {
                if(mWebFragment!=null&&mWebFragment.onBackPressed()){
                    finish();
                }
            }
        }
        else if(requestCode == REQUEST_WECHAT_PAY){
            String bundleString = null;
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {

                    // An iscancle value of "2" turns the result into noshow, so a cancelled
                    // payment loads nothing.
                    final String url = bundle.getString("result_url");
                    bundleString = url;
                    String iscancel = bundle.getString("iscancle");

                    if (iscancel != null && iscancel.equals("2")) {
                        bundleString = "noshow";
                    }

                }
            }
            if (bundleString != null && !bundleString.equals("noshow")) {
                wxpayover = true;
                // The result address also replaces mUrl, so later code that reads mUrl sees it.
                mUrl = bundleString;
                loadUrl(mUrl , true);
            }
            else
            {
                if(mWebFragment!=null&&mWebFragment.onBackPressed()){
                    finish();
                }
            }
        }
    };

    @Override
    public void handleJSCallback(JSBridgeWebView.Actions action, Bundle bundle) {
        switch (action) {
            // Result 4 tells the caller to continue its tasks after the charge.
            case continueTasksAfterCharge:
                setResult(4);
                finish();

                break;
            case c_startmiguunionpay:
                // The pay result JSON is sent back as text into the page's setClientValue call,
                // escaped so it stays inside the single-quoted argument.
                mPayCallback = new PayCallback() {
                    @Override
                    public void payCallback( JSONObject data) {
                        String result = data.toString();
                        if(mWebFragment!=null){
                            mWebFragment.loadJavaScriptByPost("javascript:setClientValue('miguUnionPayResult',"+"'"+escapeJsString(result)+"'"+")");
                        }

                    }
                };
                // The bundle must carry the parameter map under UnifyPayParamsFromB; the stored
                // callback receives the outcome.
                HashMap<String,String> unifyPayParams = (HashMap<String, String>) bundle.getSerializable("UnifyPayParamsFromB");
                UnifyPayManager.startPay(this,unifyPayParams,mPayCallback);
                break;
            default:
                break;
        }
    }


    public void startSMSReceiver(HashMap<String,String> params){
        if(mWebFragment != null){
            // The page is sent an empty code first, before the new sender values are stored.
            mWebFragment.loadJavaScript("javascript:nzmAutoEnter('')");
        }

        // A null map keeps the previous values. Missing keys set null, which the SMS receiver
        // later replaces with the operator default and DEFAULT_FEATURE.
        if (params != null) {
            callingNum = params.get("callingNum");
            calledNum = params.get("calledNum");
            featureStr = params.get("featureStr");
        }
    }

    final void sendGetDescriptions(){
        Bundle mBundle = new Bundle();

        ArrayList<String> mKeys = new ArrayList<String>();
        // Only the recharge address key is requested; handleResult looks for the same key in the
        // response.
        mKeys.add("pub_rechargeable_bc_id");

        mBundle.putStringArrayList("keys",mKeys);

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-login-type","4");
        mBundle.putSerializable("headers",headers);

        // The presenter is created on the first request and reused, including for requests
        // repeated through _callBack.
        if (mGetDescriptionsPresenter == null)
            mGetDescriptionsPresenter = new GetDescriptionsPresenter(29, resultListener, GetDescriptionsRsp.class);

        mGetDescriptionsPresenter.sendRequest(mBundle);
    }

    private RequestCallback resultListener = new RequestCallback() {

        @Override
        public void onSuccess(int what, String resultCode,
                              Object extra, Bundle input) {
            // Success passes the response to handleResult; failure shows a toast and finishes,
            // because the page has no address to show.
            handleResult(resultCode, what, (GetDescriptionsRsp) extra);
        }

        @Override
        public void onFailure(int what, String resultCode,
                              Object extra, Bundle input) {
            super.onFailure(what, resultCode, extra, input);
            ToastUtils.show(RechargeWebPage.this, getString(com.obletec.web.R.string.webview_get_url_fail), 1);
            finish();
        }
    };

    public void handleResult(String resultCode, int biz, GetDescriptionsRsp getDescriptionsRsp) {
        String rechareableRechargeUrl = null;
        // When several entries carry the key, the last one wins. Each match is also cached through
        // setmRechargeableId, so getIntentData can use it on a later launch without a request.
        if ("0".equals(resultCode) && getDescriptionsRsp != null) {

            List<GetDescriptionParameter> list = getDescriptionsRsp.getParameterList();
            for (GetDescriptionParameter getDescriptionParameter : list) {
                if (getDescriptionParameter != null
                        && "pub_rechargeable_bc_id".equals(getDescriptionParameter.getKey())) {
                    rechareableRechargeUrl = getDescriptionParameter.getValue();
                    mUrl = rechareableRechargeUrl;
                    GetDescriptionsPresenter.setmRechargeableId(mUrl);
                }
            }

            if(mUrl != null)
            {
                // This check looks for "fsrc=" rather than "fsrc"; the appending rules match
                // getIntentData.
                if(mUrl.contains("fsrc="))
                {
                    // the source parameter is already present
                }
                else if(!mUrl.contains("?"))
                {
                    mUrl += "?fsrc=3";
                }else{
                    if(!mUrl.endsWith("?")){
                        mUrl += "&fsrc=3";
                    }else{
                        mUrl += "fsrc=3";
                    }

                }
                if (mWebFragment != null) {
                    // The loading-only flag is cleared before loading, so the fragment shows the
                    // real page.
                    mWebFragment.setIsOnlyShowLoadingView(false);
                }
                loadUrl(mUrl, true);
            }else{
                ToastUtils.show(this, getString(com.obletec.web.R.string.webview_get_url_fail), 1);
                finish();
            }
        }
        else if ("7071".equals(resultCode)) {
            // The error dialog for 7071 is shown only when dismissDialogs returns false; its
            // callback repeats the request when called with true.
            if (!ErrorDialogManager.dismissDialogs(null)) {
                new ErrorDialogManager(this).handleErrorStatus(String
                        .valueOf("7071"),
                        _callBack);
            }
        }
        else
        {
            ToastUtils.show(this, getString(com.obletec.web.R.string.webview_get_url_fail), 1);
            finish();
        }
    }

    ResendListener _callBack = new ResendListener() {
        @Override
        public void resendRequest(boolean boo) {
            // Only a true argument repeats the description request; false does nothing.
            if (boo) {
                sendGetDescriptions();
            }
        }
    };

    private GetDescriptionsPresenter mGetDescriptionsPresenter;

    public void SmsSendResultsToWap(String result){
        if(mWebFragment != null){
            // The result is inserted between single quotes in the SmsSendResults call.
            mWebFragment.loadJavaScript("javascript:SmsSendResults('"+result+"')");
        }
    }

    // Escapes text for use inside a single-quoted JavaScript string
    private static String escapeJsString(String text)
    {
        if (text == null)
        {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. Example: a\b'c becomes a\\b\'c.
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Request code for the flow handled in onActivityResult; request 322 is handled separately
     * there.
     */
    public final static int REQUEST_WECHAT_PAY = 323;

    private void registerWeChatReceiver()
    {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("broadcast_wechat_pay_finished");
        // Only the app's own broadcast reaches the receiver: its result address is loaded into the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // From TIRAMISU on, the not-exported flag limits delivery to this app; older versions
            // instead require senders to hold a permission named after this package.
            registerReceiver(mPayReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(mPayReceiver, localIntentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private BroadcastReceiver mPayReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context,
                              Intent intent)
        {
            if (intent == null)
            {
                return;
            }
            if (("broadcast_wechat_pay_finished".equals(intent.getAction())))
            {
                // A non-empty result address is loaded; otherwise the fragment's back handling
                // runs, and finishes when it returns true. Unlike the onActivityResult path,
                // wxpayover is not set here.
                String str = intent.getStringExtra("result_url");
                if(!StringUtils2.isEmpty(str)){
                    loadUrl(str,true);
                }
                else {
                    if(mWebFragment!=null&&mWebFragment.onBackPressed()){
                        finish();
                    }
                }
            }
        }

    };

    /**
     * Same action string that registerWeChatReceiver and mPayReceiver match.
     */
    public static final String BROADCAST_WECHAT_PAY_FINISHED = "broadcast_wechat_pay_finished";

    @Override
    public void onBackPressed() {
        // Routes the system back callback to the same logic as the title-bar back button.
        onBackClickListener();
    }
}
