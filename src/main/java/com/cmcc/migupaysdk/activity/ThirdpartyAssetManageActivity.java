/*
 * Shows one existing payment contract and offers a button to close or unbind it. The bankCode,
 * idValue, contractNo and signDate extras are read from the current Intent, and showContract picks
 * a layout: "0A" shows the bank-card view with a formatted sign date, "AP" the alipay view, and
 * any other code the wechat view. onCreate and onNewIntent both run readContractExtras and then
 * showContract, in that order. The static methods expose the fields and start two server requests:
 * a pre-order with item type "22" answered to ThirdpartyRequestCallback, and an unbind request
 * with code "20012" answered to ThirdpartyUnbindResultCallback.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import app.pay.internal.AppConfig;
import app.pay.internal.PayRequestBuilder2;
import app.pay.internal.ThirdpartyRequestCallback;
import app.pay.internal.ThirdpartyUnbindResultCallback;
import app.pay.internal.UnbindClickListener;

import org.json.JSONObject;

public class ThirdpartyAssetManageActivity extends BaseActivity
{

    private static final String tag = ThirdpartyAssetManageActivity.class
                                            .getSimpleName();
    /**
     * Assigned in the constructor, so it already holds this activity when onCreate first does
     * resource lookups with it.
     */
    private Context             context;

    private TextView            miguAccountText, contractNumberText,
            contractTimeText, typeNameText, contractNumber2Text;
    private LinearLayout        bankManageLayout, wechatAliLayout;
    private Button              submitButton;
    /**
     * Refreshed from the Intent by readContractExtras; showContract later rewrites signDate into
     * its display form for bank cards.
     */
    private String              bankCode, idValue, contractNo, signDate;
    private ImageView           logoImage;

    public ThirdpartyAssetManageActivity()
    {
        context = ThirdpartyAssetManageActivity.this;
    }

    public static String getBankCode(ThirdpartyAssetManageActivity activity)
    {
        return activity.bankCode;
    }

    /**
     * The transaction code comes from the object, defaulting to "" when absent, and is sent with
     * idValue and content to shutContract; the answer goes to ThirdpartyUnbindResultCallback.
     */
    public static void requestUnbind(ThirdpartyAssetManageActivity activity, String path, String content,
            JSONObject object)
    {
        String transactionCode = object.optString("transactionCode", "");
        String privateKey = object.optString("privateKey", "");
        new PayRequestBuilder2(activity.context, tag, "20012").shutContract(activity.idValue, transactionCode, content, "",
                new ThirdpartyUnbindResultCallback(activity));
    }

    public static Context getContext(ThirdpartyAssetManageActivity activity)
    {
        return activity.context;
    }

    /**
     * Shows loading, then posts a pre-order built from idValue with the fixed item type "22" to
     * /query/preOrderPay.do.
     */
    public static void startPreOrder(ThirdpartyAssetManageActivity activity)
    {
        activity.showLoading(false);
        PayRequestBuilder2 request = new PayRequestBuilder2(activity.context, tag, "20027");
        String requestParams = request.buildPaymentRequest(activity.idValue, "22");
        LogUtil.debug(tag, "preOrderRequestParams = " + requestParams);
        request.postToServer("/query/preOrderPay.do", requestParams, new ThirdpartyRequestCallback(activity));
    }

    public static String getIdValue(ThirdpartyAssetManageActivity activity)
    {
        return activity.idValue;
    }

    public static String getContractNo(ThirdpartyAssetManageActivity activity)
    {
        return activity.contractNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before showContract, which looks up its views with findViewById.
        setContentView(ResourceUtil.getLayoutId(context,
                "union_pay_activity_thirdparty_asset_manage"));
        readContractExtras();
        showContract();

        // Registered after showContract, because submitButton is null until showContract has found
        // it.
        submitButton.setOnClickListener(new UnbindClickListener(this));

    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent is needed so readContractExtras reads the new Intent's extras rather than the
        // old ones.
        setIntent(intent);
        readContractExtras();
        showContract();
    }

    /**
     * A missing extra sets its field to null.
     */
    private void readContractExtras()
    {
        bankCode = getIntent().getStringExtra("bankCode");
        idValue = getIntent().getStringExtra("idValue");
        contractNo = getIntent().getStringExtra("contractNo");
        signDate = getIntent().getStringExtra("signDate");
    }

    /**
     * Finds every view again on each call, then fills the layout chosen by bankCode; a null
     * bankCode falls through to the wechat view.
     */
    private void showContract()
    {
        bankManageLayout = (LinearLayout) findViewById(ResourceUtil.getId(
                context, "union_pay_ll_bank_manage"));
        wechatAliLayout = (LinearLayout) findViewById(ResourceUtil.getId(
                context, "union_pay_ll_wechat_and_ali_manage"));
        miguAccountText = (TextView) findViewById(ResourceUtil.getId(context,
                "union_pay_tv_migu_account_value"));
        contractNumberText = (TextView) findViewById(ResourceUtil.getId(
                context, "union_pay_tv_contract_number_value"));
        contractTimeText = (TextView) findViewById(ResourceUtil.getId(context,
                "union_pay_tv_contract_time_value"));

        logoImage = (ImageView) findViewById(ResourceUtil.getId(context,
                "union_pay_iv_wechat_or_ali"));
        typeNameText = (TextView) findViewById(ResourceUtil.getId(context,
                "union_pay_tv_typename"));
        contractNumber2Text = (TextView) findViewById(ResourceUtil.getId(
                context, "union_pay_tv_contract_number_value2"));

        submitButton = (Button) findViewById(ResourceUtil.getId(context,
                "union_pay_btn_submit"));

        if ("0A".equals(bankCode))
        { // 银行卡管理页面
            bankManageLayout.setVisibility(View.VISIBLE);
            wechatAliLayout.setVisibility(View.GONE);
            setTitleText(context.getString(ResourceUtil.getStringId(context,
                    "union_pay_title_bank")));
            submitButton
                    .setText(context.getString(ResourceUtil.getStringId(
                            context, "union_pay_text_close")));
            // Requires at least eight characters and inserts the year, month and day labels, so
            // "ABCDEFGH" becomes "ABCD", year label, "EF", month label, "GH", day label. A shorter
            // string throws StringIndexOutOfBoundsException, and the field is overwritten, which
            // is why the extras are always re-read before this runs.
            signDate = signDate.substring(0, 4)
                    + context.getString(ResourceUtil.getStringId(context,
                            "union_pay_year"))
                    + signDate.substring(4, 6)
                    + context.getString(ResourceUtil.getStringId(context,
                            "union_pay_month"))
                    + signDate.substring(6, 8)
                    + context.getString(ResourceUtil.getStringId(context,
                            "union_pay_day"));
            // The account name comes from the shared AppConfig, not from the Intent.
            miguAccountText.setText(AppConfig.getInstance().accountName);
            contractNumberText.setText(contractNo);
            contractTimeText.setText(signDate);
        }
        else if ("AP".equals(bankCode))
        {
            // 支付宝管理页面
            wechatAliLayout.setVisibility(View.VISIBLE);
            bankManageLayout.setVisibility(View.GONE);
            setTitleText(context.getString(ResourceUtil.getStringId(
                    context, "union_pay_title_bind_ali")));
            submitButton
                    .setText(context.getString(ResourceUtil.getStringId(
                            context, "union_pay_text_unbind")));
            // Only the logo image and the type name differ between the alipay and wechat views;
            // both show contractNo in the second number field.
            logoImage.setBackgroundResource(ResourceUtil.getDrawableId(context,
                    "union_pay_contract_ali"));
            typeNameText.setText(context.getString(ResourceUtil.getStringId(
                    context, "union_pay_ali")));
            contractNumber2Text.setText(contractNo);
        }
        else
        {
            // 微信管理页面
            wechatAliLayout.setVisibility(View.VISIBLE);
            bankManageLayout.setVisibility(View.GONE);
            setTitleText(context.getString(ResourceUtil.getStringId(
                    context, "union_pay_title_bind_wechat")));
            submitButton
                    .setText(context.getString(ResourceUtil.getStringId(
                            context, "union_pay_text_unbind")));
            logoImage.setBackgroundResource(ResourceUtil.getDrawableId(context,
                    "union_pay_contract_wechat"));
            typeNameText.setText(context.getString(ResourceUtil.getStringId(
                    context, "union_pay_wechat")));
            contractNumber2Text.setText(contractNo);

        }
    }

}
