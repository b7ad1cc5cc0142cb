/*
 * Runs the WeChat Pay signing flow and returns the outcome to the caller. When started to bind, it
 * first requests a signing URL and opens it in a web view. When started with a URL, it opens that
 * page on resume. Otherwise each resume shows the progress dialog and queries the signing status.
 * The static handlers take the responses: return code 0 finishes with the result, and code 1 is
 * retried if a signing page was already opened. Before that, code 1 starts the URL request once
 * WeChat support is checked. isQuerying and fromEntrustUrl carry this state between the steps.
 */
package com.obletec.bplusc.wechatpay;

import com.obletec.bplusc.appcore.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.model.pay.GetWeChatEntrustUrlRsp;
import com.obletec.bplusc.presenter.model.pay.QueryWeChatSignResultRsp;
import com.obletec.bplusc.presenter.request.EntrustUrlRequest;
import com.obletec.bplusc.presenter.request.SignStatusRequest;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 查询微信签约结果的页面， 触发流程包括：
 * 1、通过签约url请求签约信息
 * 2、通过网页签约完成之后返回，触发查询签约结果流程
 */
public class QueryWeChatSignStatusActivity extends SupportActivity {
	private QueryWeChatSignStatusActivity self; 
	QueryWeChatSignResultRsp signResult;
	
	private IWXAPI wxApi = null;
	private boolean isBindWeChatPay = false; // 是否签约微信支付
	boolean loading = false;
	boolean needRefresh = false;
	TimeoutDialogManager progressDialog = null;
	
	Context context;
	
	SignStatusRequest signStatusRequest = null;
	
    boolean handled = false;
    private View notSupportView;
    
    // 签约url
    private EntrustUrlRequest entrustUrlRequest; 
    
    boolean fromEntrustUrl = false; // 是否从签约url流程中跳转而来
    private String url = ""; // 签约url
    boolean isQuerying = false; // 是否正在从服务器查询
    String errorCode = "999";
    // 是否已经重试
    boolean retried = false;
    
    /**
     * The same callback serves both the status query and the signing-URL request.
     */
    RequestCallback callback = new QuerySignStatusResponseHandler(this);
    
    /**
     * Counts code-1 answers while isQuerying; see handleQuerySignStatusRsp.
     */
    int retryCount = 0;

    static WeChatPayHelper getPayHelper() {
        return WeChatPayHelper.getInstance();
    }

    static boolean markNeedRefresh(QueryWeChatSignStatusActivity activity) {
        activity.needRefresh = true;
        return true;
    }

    // 处理请求返回的错误情况，返回 true 表示已经处理
    static boolean handleResponseError(QueryWeChatSignStatusActivity activity, String code, int status,
            Object result) {
        // The checks are not exclusive. Status 0 or a pending needRefresh alone marks the response
        // consumed, and the flag is cleared so it covers one response. Each later check that
        // matches also finishes the activity, so one response can hit several of them.
        boolean consumed = false;
        if (status == 0 || activity.needRefresh) {
            activity.needRefresh = false;
            consumed = true;
        }
        if (code == null) {
            new ErrorDialogManager(activity).showErrorToast();
            activity.finish();
            consumed = true;
        }
        // A missing body shows the message for the code, when there is one, before closing.
        if (result == null) {
            if (!TextUtils.isEmpty(code)) {
                ToastUtils.show(activity.context, AppConfig.getMessage(code));
            }
            activity.finish();
            consumed = true;
        }
        // For these two codes the error dialog offers a resend through QueryResendListener, unless
        // ErrorDialogManager.dismissDialogs reports true.
        if (code != null && (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071"))) {
            if (!ErrorDialogManager.dismissDialogs(null)) {
                new ErrorDialogManager(activity).handleErrorStatus(code, new QueryResendListener(activity));
            }
            activity.finish();
            consumed = true;
        }
        return consumed;
    }

    static boolean markRetried(QueryWeChatSignStatusActivity activity) {
        activity.retried = true;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        this.context = this;
        // 签约url
        entrustUrlRequest = new EntrustUrlRequest(callback,
        		GetWeChatEntrustUrlRsp.class);
        setStatusBar();
        if(progressDialog == null) {
			progressDialog = new TimeoutDialogManager(self, false);
		}
    	// The dismiss listener and finish callback are attached before any request can show the
    	// dialog.
    	progressDialog.setOnDismissListener(new QueryEmptyDismissListener(this));
    	progressDialog.setCallback(new ActivityFinishCallback(this));
    	
    	Intent intent = getIntent();
        if (intent != null) {
        	isBindWeChatPay = intent.getBooleanExtra("isBindWeChatPay", false);
        }
        if (intent != null) {
        	url = intent.getStringExtra("url");
        }
        // Binding starts by fetching the signing URL. onResume skips the status query once because
        // isBindWeChatPay is still true, then clears it, so a later resume after the signing page
        // queries the result.
        if (isBindWeChatPay) {
        	// 签约微信支付，请求签约信息url
    		sendEntrustUrlRequest();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
		WeChatPayHelper.getInstance();
		// When checkNetwork fails, the activity closes at once with signResult, which stays null
		// until a status response has arrived.
		if (!WeChatPayHelper.checkNetwork(self, progressDialog)) {
			finishWithResult(signResult);
		} else {
			try {
				// 带着签约url启动时，直接打开签约页面
				if (!TextUtils.isEmpty(url)) {
					isQuerying = true;
					WeChatPayHelper.getInstance().openWebview(getApplicationContext(), url);
					// Cleared so the page opens only once; the next resume, after the user comes
					// back, falls through to the status query.
					url = "";
				} else {
					if (!isBindWeChatPay) {
						//每次进来都需要拉起进度度
						try {
							WeChatPayHelper.getInstance();
							WeChatPayHelper.showDialog(progressDialog);
							// 调用签约查询接口查询签约结果
							WeChatPayHelper.getInstance();
							WeChatPayHelper.sendSignRequest(signStatusRequest, callback);
						} catch (Exception e) {
							new StringBuilder("sendQuerySignStatusReq error").append(e.toString());
						}
					}
					isBindWeChatPay = false;
				}
			}catch(Exception e){
				new StringBuilder("queryStatus error").append(e.toString());
			}
		}
    }

    /**
     * The caller gets result code 201 and the response under queryWeChatSignResultRsp; the
     * response may be null.
     */
    final void finishWithResult(QueryWeChatSignResultRsp querySignResultRsp) {
		// 设置返回值
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("queryWeChatSignResultRsp",
				querySignResultRsp);
		intent.putExtras(bundle);
		this.setResult(201, intent);
		
		finish();
    }
    
    final void sendEntrustUrlRequest() {
    	try {
				WeChatPayHelper.getInstance();
				if (!WeChatPayHelper.checkNetwork(self, progressDialog)) {
					finishWithResult(signResult);
					return;
				}
				WeChatPayHelper.getInstance();
				WeChatPayHelper.showDialog(progressDialog);
				WeChatPayHelper.getInstance();
				// Reuses the request built in onCreate; a new one is made only if that reference
				// was cleared.
				EntrustUrlRequest request = (entrustUrlRequest == null) ? new EntrustUrlRequest(
						callback, GetWeChatEntrustUrlRsp.class)
						: entrustUrlRequest;
				Bundle parameters = new Bundle();
				parameters.putString("identityId", UserAccount.getUserId());
				// 调用获取签约url接口
				request.sendRequest(parameters);
			} catch (Exception e) {
				new StringBuilder("sendGetWeChatENtrustUrl error").append(e.toString());
			}
    }
    
    @Override
	protected void onDestroy() {
		if (signStatusRequest != null) {
			signStatusRequest = null;
		}
		
		if (entrustUrlRequest != null) {
			entrustUrlRequest = null;
		}
        super.onDestroy();
	}

    final boolean checkWeChatSupport() {
		try {
			if (wxApi == null) {
				wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
			}
			// A missing WeChat app or an unsupported API each shows a dialog and returns false, so
			// no signing URL is requested; an exception falls through to true.
			if(!wxApi.isWXAppInstalled()) {
				CommonDialogs.showFullDialogCancelable(
						this,
						null,
						getString(R.string.no_install_wechat_prompt),
						getString(R.string.no_install_wechat_prompt_otherpay),
						getString(R.string.no_install_wechat_prompt_cancel),
						new QueryNullResultClickListener(this),
						new QueryFinishClickListener(this),
						new QueryDialogCreatedListener(this),
						true);
				return false;
			}else if(!wxApi.isWXAppSupportAPI()) {
				notSupportView = LayoutInflater.from(this).inflate(
						com.renvilia.reader.ui.R.layout.wxpay_notsupport_dialog, null);
				CommonDialogs.showInlineViewDialog(
						this,
						notSupportView,
						new QueryResultClickListener(this),
						new QueryFinishClickListener(this),
						new QueryCloseDialogCreatedListener(this));
				return false;
			}
		} catch (Exception e) {
			new StringBuilder("weChatSupportJudge error").append(e.toString());
		}
		return true;
    }

    static void handleQuerySignStatusRsp(QueryWeChatSignStatusActivity activity, Object result) {
        try {
            activity.signResult = (QueryWeChatSignResultRsp) result;
            WeChatPayHelper.getInstance();
            WeChatPayHelper.dismissDialog(activity.progressDialog);
            // Return code 0 is success; the toast appears only when the signing page came from
            // this activity's own URL request.
            if ("0".equalsIgnoreCase(activity.signResult.getReturnCode())) {
                if (activity.fromEntrustUrl) {
                    ToastUtils.show(activity, activity.getString(R.string.bind_wechat_pay_success));
                }
                activity.finishWithResult(activity.signResult);
            } else if ("1".equals(activity.signResult.getReturnCode())) {
                // isQuerying is set only once a signing page has been opened, so code 1 then leads
                // to a delayed retry. Without it, a signing URL is requested if WeChat can handle
                // it.
                if (activity.isQuerying) {
                    // 未查询到签约结果，延时重试
                    try {
                        activity.retryCount++;
                        // retryCount is raised first: the first two code-1 answers retry after 100
                        // and 200 ms, and the third gives up with a failure toast.
                        if (activity.retryCount < 3) {
                            WeChatPayHelper.getInstance();
                            WeChatPayHelper.showDialog(activity.progressDialog);
                            new Handler().postDelayed(new QueryStatusRunnable(activity), activity.retryCount * 100);
                        } else {
                            ToastUtils.show(activity, activity.getString(R.string.bind_wechat_pay_fail));
                            activity.isQuerying = false;
                            activity.finishWithResult(activity.signResult);
                        }
                    } catch (Exception e) {
                        new StringBuilder("reSendQuerySignStatusReq error").append(e.toString());
                    }
                } else if (activity.checkWeChatSupport()) {
                    activity.sendEntrustUrlRequest();
                }
            } else {
                // Any other code shows the response's error description and closes with the
                // response.
                if (activity.signResult != null) {
                    ToastUtils.show(activity, activity.signResult.getErrCodeDes());
                }
                activity.finishWithResult(activity.signResult);
            }
        } catch (Exception e) {
            new StringBuilder("handleQuerySignStatusRsp error").append(e.toString());
        }
    }

    static void handleGetWeChatEntrustUrlRsp(QueryWeChatSignStatusActivity activity, Object result) {
        try {
            // Set before the response is checked, so the status query after returning from the
            // page takes the retry path.
            activity.isQuerying = true;
            activity.fromEntrustUrl = true;
            WeChatPayHelper.getInstance();
            WeChatPayHelper.dismissDialog(activity.progressDialog);
            GetWeChatEntrustUrlRsp rsp = (GetWeChatEntrustUrlRsp) result;
            // A missing response or empty URL closes with a network-error toast without setting a
            // result.
            if (rsp != null && !StringUtils2.isEmpty(rsp.getUrl())) {
                WeChatPayHelper.getInstance().openWebview(activity.getApplicationContext(), rsp.getUrl());
            } else {
                ToastUtils.showWithDuration(activity.context, activity.getString(R.string.network_error_hint), 1);
                activity.finish();
            }
        } catch (Exception e) {
            new StringBuilder("handleGetWeChatENtrustUrl error").append(e.toString());
        }
    }
}
