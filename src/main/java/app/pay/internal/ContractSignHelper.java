/*
 * Runs contract signing in up to two network steps. start shows a progress dialog. When the
 * transaction code or the private key is missing, it first posts a pre-order request with this
 * object as the callback, and onSuccess stores the returned pair and goes on to requestSign. The
 * sign request's answer is handled by ContractSignCallback2, which reads this object's
 * package-private fields and dismisses the dialog.
 */
package app.pay.internal;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.util.LogUtil;
import com.cmcc.migusso.sdk.view.SimpleToast;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;

/**
 * 在签约前的帮助类，会有网络请求用于获取后续的参数
 */
public final class ContractSignHelper implements PayRequestBuilder2.PayCallback2 {
    Context context;
    
    String idValue;
    
    private String transactionCode;
    
    private String privateKey;
    
    private int signType;
    
    String bankCode;
    
    String returnUrl;
    
    /**
     * Set by ContractSignCallback2 when bankCode is WX, not by this class.
     */
    IWXAPI wxApi;
    
    private String TAG = "ContractSignUtil";
    
    LoadingDialog progressDialog;
    
    /**
     * @param context
     *            the android context
     * @param idValue
     *            用户ID
     * @param transactionCode
     *            预支付接口返回的交易码，为空时先请求预支付接口
     * @param privateKey
     *            预支付接口返回的私钥，为空时先请求预支付接口
     * @param signType
     *            签约类型
     * @param bankCode
     *            银行代码
     */
    public ContractSignHelper(Context context, String idValue, String transactionCode, String privateKey,
            int signType, String bankCode) {
        this.context = context;
        this.idValue = idValue;
        this.transactionCode = transactionCode;
        this.privateKey = privateKey;
        this.signType = signType;
        this.bankCode = bankCode;
        progressDialog = new LoadingDialog(this.context);
    }
    
    public final void start() {
        if (TextUtils.isEmpty(transactionCode) || TextUtils.isEmpty(privateKey)) {
            if ("AP".equals(bankCode)) {
                this.returnUrl = "assetmanage://" + context.getPackageName();
            }
            PayRequestBuilder2 requestBuilder = new PayRequestBuilder2(context, TAG, "20027");
            
            // 请求预支付接口
            String preOrderRequestParams = requestBuilder.buildPaymentRequest(idValue,
                    "22");
            LogUtil.debug(TAG, "preOrderRequestParams = " + preOrderRequestParams);
            progressDialog.show(false);
            requestBuilder.postToServer("/query/preOrderPay.do", preOrderRequestParams, this);
        } else { //已有交易码和私钥，直接开始签约
            if ("AP".equals(bankCode)) {
                this.returnUrl = "unionpay://" + context.getPackageName();
                LogUtil.debug("mPageNoticeUrl = " + this.returnUrl);
            } else {
                this.returnUrl = AppConfig.getInstance().returnUrl;
            }
            
            progressDialog.show(false);
            requestSign();
        }
    }
    
    /**
     * 获取签约信息
     */
    private void requestSign() {
        PayRequestBuilder2 signContractRequest = new PayRequestBuilder2(context, TAG, "20011");
        
        signContractRequest.signContract(idValue, transactionCode, signType, bankCode,
                privateKey, returnUrl, new ContractSignCallback2(this));
    }
    
    @Override
    public final void onSuccess(JSONObject response) {
        // optString yields empty strings for missing keys, and requestSign then runs without
        // checking them.
        transactionCode = response.optString("transactionCode");
        privateKey = response.optString("privateKey");
        requestSign();
    }
    
    @Override
    public final void onFailure(String errorCode, String message) {
        new SimpleToast(context, message).show();
        progressDialog.dismiss();
    }
}
