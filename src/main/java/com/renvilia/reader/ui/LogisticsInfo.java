/*
 * Shows the delivery tracking for one order. onCreate reads the order id from the launching intent
 * and checks airplane mode and login mode. If both checks pass, it shows a loading dialog, and
 * onResume then shows a cancellable loading layout and calls sendRequest, which issues request 116
 * through CM_Utility. Results are processed in handleResult, which either reports the response
 * status and finishes, or, for status "0" with a parsed document, builds the trading layout and
 * fills it from LogisticsInfo_Main through a LogisticsList adapter. mSelf keeps the latest
 * instance reachable through Instance(), and mNeedUpdate gates both new requests in onResume and
 * whether handleResult acts at all.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.content.LogisticsInfo_Main;
import com.renvilia.reader.ui.content.LogisticsInfo_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

public class LogisticsInfo extends ScreenManager {
    
    /**
     * Intent extra key under which the caller passes the order id read in getIntentData.
     */
    public final static String ORDERID = "ORDERID";
    
    private static final String Tag = "LogisticsInfo";
    
    private String mOrderId;
    
    /**
     * Set when a BACK key down reaches this activity; onKeyUp finishes only if it was set, so a
     * key up whose down went elsewhere is swallowed.
     */
    private boolean mIsKeyDown = false;
    
    /**
     * Progress dialog used once data has loaded (mGetDataSuccess); its cancel action finishes the
     * screen only when the pending request was a page-cache one.
     */
    public ProgressAlertDialog dialog;
    
    /**
     * Progress dialog used for the first load; cancelling it always clears mSelf and finishes.
     */
    public ProgressAlertDialog dialogLoading;
    
    public ErrorDialog errorDialog = null;
    
    private LogisticsInfo_Main mLogisticsInfo;
    
    /**
     * Latest instance; onCreate finishes any older one, so at most one activity is referenced
     * here.
     */
    protected static LogisticsInfo mSelf;
    
    /**
     * 0 before loading starts, 1 once onCreate has shown the loading dialog, and back to 0 in
     * onDestroy; read through status().
     */
    private int status = 0;
    
    private TextView cpNameText;
    
    private TextView morderId;
    
    public LogisticsList mLogisticsList;
    
    private LinearLayout mLinearLayout;
    
    private ScrollView mScrollView;
    
    /**
     * Page-cache flag of the last sendRequest; decides whether a cancel or a declined retry closes
     * the screen.
     */
    private boolean mIsPageCache;
    
    private TextView mCancelViewText;
    
    /**
     * True while a request is pending. onResume sends only when it is false, and handleResult
     * ignores results when it is false. The success path never clears it, so later resumes do not
     * reload the data.
     */
    private boolean mNeedUpdate = false;
    
    /**
     * Set once parsed data has been shown; makes later requests use dialog instead of
     * dialogLoading.
     */
    private boolean mGetDataSuccess = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        // An older instance is finished first so Instance() does not return a stale activity.
        if (mSelf != null && mSelf != this) {
            mSelf.finish();
            mSelf = null;
        }
        mSelf = this;
        
        errorDialog = new ErrorDialog(this);
        // The order id must be read before any request is built, because sendRequest passes
        // mOrderId.
        getIntentData();
        // Without network, neither progress dialog is created and the activity finishes right
        // away.
        if (isNetworkAvailable(this) == false) {
            Toast.makeText(LogisticsInfo.this, R.string.server_response_error,
                Toast.LENGTH_SHORT).show();
            
            finish();
        }
        else {
            // 初始化进度条
            dialog = new ProgressAlertDialog(this);
            dialog.initDialog();
            
            // Clearing mNeedUpdate lets the next onResume send again; only a page-cache request
            // closes the screen on cancel.
            dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
                public void cacel() {
                    mNeedUpdate = false;
                    // cancel
                    if (mIsPageCache) {
                        // is page cache, because only page cache will need to
                        // cancel
                        mSelf = null;
                        finish();
                    }
                    
                }
            });
            
            dialogLoading = new ProgressAlertDialog(this);
            dialogLoading.initDialog();
            dialogLoading.setCancelAction(new ProgressAlertDialog.CancelAction() {
                public void cacel() {
                    mSelf = null;
                    finish();
                    
                }
            });
            
            dialogLoading.show();
            // Marks loading as started; mNeedUpdate stays false so the following onResume sends
            // the first request.
            status = 1;
            mNeedUpdate = false;
        }
        // Assigned again after the branch, so mSelf points here even on the no-network path.
        mSelf = this;
    }
    
    @Override
    public void onResume() {
        // 如果没有去搜索数据或转动的的时候发送请求
        if (!mNeedUpdate) {
            // Each send replaces the content with the loading layout. The extra hint text is
            // hidden for the WiFi and NET proxy types and shown for any other type.
            setContentView(R.layout.loading_data_cancel_view);
            mCancelViewText = (TextView)findViewById(R.id.loading_data_cancel_view2);
            if ((CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI)
                || (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET)) {
                mCancelViewText.setVisibility(View.GONE);
            }
            else {
                mCancelViewText.setVisibility(View.VISIBLE);
            }
            // 如果不是在屏幕旋转的状态就重新发送请求
            sendRequest(true);
        }
        // Clears the shared screen-on flag on every resume, whether or not a request was sent.
        if (CM_Utility.isScreenOn) {
            CM_Utility.isScreenOn = false;
        }
        super.onResume();
    }
    
    /**
     * In airplane mode no request is sent: a toast with the response text for status "-2" appears
     * and any dialogs close. Otherwise the first load shows dialogLoading, and later loads show
     * dialog unless it is already showing. mNeedUpdate is set before CM_Utility.Get so that
     * handleResult accepts the reply. Request id 116 is also the id handleResult matches.
     */
    private void sendRequest(boolean isPageCatch) {
        boolean isShowing = dialog.isShowing();
        mIsPageCache = isPageCatch;
        if (AirplaneMode.isAirplaneModeOn(LogisticsInfo.this)) {
            String status = "-2";
            Toast.makeText(LogisticsInfo.this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT)
                .show();
            dismissDialogs();
        }
        else {
            if (mGetDataSuccess) {
                if (!isShowing) {
                    dialog.show();
                }
                else if (!isPageCatch && !isShowing) {
                    dialog.show();
                }
                
            }
            else {
                dialogLoading.show();
            }
            // parm http请求参数 threadId,请求类型和参数 , requestId
            mNeedUpdate = true;
            CM_Utility.Get(116, CM_Utility.buildGetLogisticsInfoParam(mOrderId),
                CM_ActivityList.LOGISTICS_ACTIVITY, isPageCatch, mOrderId);
            NLog.i(Tag, "get Request");
        }
    }
    
    /**
     * 获取订单号
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // May be null if the extra is absent; it is passed on unchanged to the request builder.
        mOrderId = intent.getStringExtra(ORDERID);
            NLog.e("111",",,,,,MorderID" + mOrderId);
    }
    
    /**
     * 判断是否有网 或者 设置了飞行模式
     * 
     * @param mActivity
     * @return
     */
    private boolean isNetworkAvailable(Activity mActivity) {
        boolean isAvalible = true;
        int state = Settings.System.getInt(getContentResolver(),
            Settings.System.AIRPLANE_MODE_ON, 0);
        if (state != 0 && CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_WIFI) {
            isAvalible = false;
        }
        else {
            // Preferences are loaded before getLoginMode is read.
            ReaderPreferences.load(mActivity);
            boolean loginMode = ReaderPreferences.getLoginMode();
            if (loginMode == true) {
                isAvalible = false;
            }
        }
        return isAvalible;
    }
    
    /**
     * 数据处理状态
     * 
     * @return
     */
    public int status() {
        return status;
    }
    
    /**
     * 获取当前实例对象
     * 
     * @return
     */
    public static LogisticsInfo Instance() {
        return mSelf;
    }
    
    /**
     * 关闭对话框
     */
    private void dismissDialogs() {
        // The null checks let this run even when onCreate finished early and created no dialogs.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }
    
    /**
     * 初始化界面
     */
    private void initialView() {
        NLog.i(Tag, "init View");
        // Replaces the loading layout with the trading layout; this must run before initialData,
        // which uses the views looked up here.
        setContentView(R.layout.cm_bookstore_orderpage_trading);
        mLinearLayout = (LinearLayout)findViewById(R.id.logistics_list_layout);
        cpNameText = (TextView)findViewById(R.id.cpName);
        morderId = (TextView)findViewById(R.id.logistics_order_id);
    }
    
    /**
     * 初始化数据
     */
    private void initialData() {
        cpNameText.setText(mLogisticsInfo.getCpName());
        morderId.setText(mLogisticsInfo.getCpOrderId());
        // The flags passed are moreAction true and autoDelete false; the block list comes straight
        // from the parsed result.
        mLogisticsList = new LogisticsList(this, mOrderId, mLogisticsInfo.getmBlockList(), true,
            false);
        ListAdapter adapter = mLogisticsList.mAdapter;
        // listview 在ScrollView 中的显示方式
        for (int ii = 0; ii < adapter.getCount(); ii++) {
            // Rows are inflated from the adapter straight into the LinearLayout, not shown through
            // a ListView, so they scroll with the rest of the page inside the ScrollView. Each row
            // is built fresh with a null convertView and made non-focusable.
            View view = adapter.getView(ii, null, null);
            view.setFocusable(false);
            mLinearLayout.addView(view);
        }
        NLog.i(Tag, "adapter.getCount= " + adapter.getCount());
    }
    
    /**
     * Handle return data
     * 
     * @param request
     * @return
     */
    public synchronized boolean handleResult(final int request) {
        // Returns true unless a request is pending and request is non-zero, in which case it
        // branches on the response status. "-1" or "7071" shows one disconnect dialog at a time:
        // retry resends with page cache false, and declining finishes only for a page-cache
        // request. "-2" shows a toast and finishes. For 116, having no network finishes the
        // screen, a status other than "0" finishes and returns false, and "0" parses and shows the
        // data.
        boolean finished = true;
        
        if (mNeedUpdate && request != 0) {
            String status = CM_Utility.getResponseCode(request);
            NLog.i(Tag, "handleResult get status = " + status);
            NLog.i(Tag, "handleResult get request = " + request);
            NLog.i(Tag, "handleResult get status second= " + status);
            if (status != null
                && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
                dismissDialogs();
                if (!ErrorDialog.isDisconnectDialogShowing()) {
                    new ErrorDialog(this).showDisconnectDialog(true, status,
                        new ErrorDialogCallback() {
                            public void resendRequest(boolean retry) {
                                if (retry) {
                                    if (request == 116) {
                                        sendRequest(false);
                                    }
                                }
                                else {
                                    if (request == 116 && mIsPageCache) {
                                        finish();
                                    }
                                }
                            }
                        });
                }
                finished = true;
            }
            else {// the status is 0 or error return
                NLog.i(Tag, "handleResult get request Third = " + request);
                if (status != null && status.equals("-2")) {
                    dismissDialogs();
                    Toast.makeText(LogisticsInfo.this, CM_Utility.getResponseInfo(status),
                        Toast.LENGTH_SHORT).show();
                    finish();
                    finished = true;
                }
                else if (request == 116) {
                    // 判断是否有网
                    if (!isNetworkAvailable(this)) {
                        Toast.makeText(this, R.string.server_response_error, Toast.LENGTH_SHORT)
                            .show();
                        finish();
                        finished = true;
                    }
                    else {
                        // Example: "0" falls through to parsing, while any other code shows its
                        // response text if it is non-empty, then finishes and returns false, the
                        // only false result.
                        if ((status != null) && !status.equalsIgnoreCase("0")) {
                            dismissDialogs();
                            if (CM_Utility.getResponseInfo(status) != null
                                && !"".equals(CM_Utility.getResponseInfo(status))) {
                                Toast.makeText(LogisticsInfo.this,
                                    CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
                            }
                            NLog.i(Tag, "status !== 0");
                            finish();
                            finished = false;
                        }
                        else {
                            XML.Doc doc = CM_Utility.getSaxData(request, "null");
                            if (doc == null) {
                                NLog.i(Tag, "doc = null");
                            }
                            // A null document on a "0" status is treated as a failed load: a tip
                            // toast appears and the screen closes.
                            if (doc == null) {
                                dismissDialogs();
                                mGetDataSuccess = false;
                                NLog.i(Tag, "doc = null  jump into if()");
                                Toast.makeText(LogisticsInfo.this, R.string.client_tip_message_1,
                                    Toast.LENGTH_LONG).show();
                                finish();
                                finished = true;
                            }
                            else {
                                LogisticsInfo_XMLDataParser xml_Parser = new LogisticsInfo_XMLDataParser(
                                    doc);
                                mLogisticsInfo = xml_Parser.getContentInfo();
                                initialView();
                                initialData();
                                dismissDialogs();
                                mGetDataSuccess = true;
                                // Looked up only after initialView has set the trading layout;
                                // scrolling to the top shows the page start after the rows are
                                // added.
                                mScrollView =  (ScrollView) findViewById(R.id.logistics_info_scrollview);
                                mScrollView.scrollTo(0, 0);
                                finished = true;
                            }
                        }
                    }
                }
            }
        }
        return finished;
    }
    
    @Override
    protected void onDestroy() {
        dismissDialogs();
        // Cleared only if it still points here, so a newer instance that has already replaced it
        // keeps its reference.
        if (mSelf == this) {
            mSelf = null;
        }
        mNeedUpdate = false;
        super.onDestroy();
        status = 0;
        mOrderId = null;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK key down is consumed and remembered; the screen closes on the matching key up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                mIsKeyDown = true;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mIsKeyDown) {
                    mIsKeyDown = false;
                    finish();
                    return true;
                }
                else {
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
