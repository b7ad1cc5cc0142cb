/*
 * Hosts a bank payment page in a web view and reports its outcome. markPageReady reads the url,
 * bankCode, returnUrl (used as the page title) and intentFrom extras. Any URL change is treated as
 * a completed payment: a result JSON with returnCode "0000" is built from AppConfig values and
 * delivered either to AppConfig.payCallback or through PayResultLauncher. Back goes through web
 * history first; at its start it finishes quietly, or, when intentFrom is 3, reports a cancel
 * result with returnCode "S001".
 */
package com.cmcc.migupaysdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cmcc.util.LogUtil;

import app.pay.internal.AppConfig;
import app.pay.internal.PayResultLauncher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行支付 web界面
 */
public class UnionPayWebActivity extends BaseWebActivity
{

    private static String tag = UnionPayWebActivity.class.getSimpleName();

    private String        bankCode;
    private int        intentFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate so the field already holds this activity while the base
        // class's onCreate runs.
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void markPageReady()
    {
        // Sets pageReady directly rather than calling the superclass version of this method.
        pageReady = true;
        url = getIntent().getStringExtra("url");
        bankCode = getIntent().getStringExtra("bankCode");
        pageTitle = getIntent().getStringExtra("returnUrl");
        // Defaults to 0 when absent; only the value 3 changes what onBackPressed does.
        intentFrom = getIntent().getIntExtra("intentFrom", 0);
    }

    @Override
    public final void onUrlChanged(String params)
    {
        // The params argument is not read; every URL change takes the success path.
        cancelLoading();
        pageReady = false;
        try
        {
            JSONObject json = new JSONObject();
            json.put("bankCode", bankCode);
            // companyId, totalPrice and transactionCode come from the shared AppConfig, so they
            // describe whatever payment last wrote them there.
            json.put("originId", AppConfig.getInstance().companyId);
            json.put("totalPrice", AppConfig.getInstance().totalPrice);
            json.put("statusCode", "");
            json.put("returnCode", "0000");
            json.put("returnMsg", "支付成功");
            json.put("transactionCode", AppConfig.getInstance().transactionCode);
            if (AppConfig.getInstance().payCallback != null)
            { // 全网支付完成，销毁对象
                // finishAll runs only when context is a BaseActivity, and it runs before the
                // callback is invoked.
                if ((Activity) context instanceof BaseActivity)
                {
                    BaseActivity.finishAll();
                }
                AppConfig.getInstance().payCallback.payCallback(json);
            }
            else
            {
                // Used only when no payCallback is registered in AppConfig.
                PayResultLauncher.getInstance();
                PayResultLauncher.sendPayResult(context, json);
            }
            // Finishes only when the JSON was built; a JSONException is logged and leaves the page
            // open.
            finish();
        }
        catch (JSONException e)
        {
            LogUtil.error(tag, e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void onBackPressed()
    {
        if (webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            cancelLoading();
            pageReady = false;
            // Any intentFrom other than 3, including the default 0, closes the page without
            // sending a result.
            if (3 != intentFrom)
            {
                finish();
            }
            else
            {
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("bankCode", bankCode);
                    json.put("originId", AppConfig.getInstance().companyId);
                    // "S001" with the message meaning the user cancelled is the cancel counterpart
                    // of the "0000" success result, delivered through the same two routes.
                    json.put("returnCode", "S001");
                    json.put("totalPrice", AppConfig.getInstance().totalPrice);
                    json.put("statusCode", "");
                    json.put("returnMsg", "用户中途取消");
                    json.put("transactionCode", AppConfig.getInstance().transactionCode);
                    if (AppConfig.getInstance().payCallback != null)
                    { // 全网支付完成，销毁对象
                        if ((Activity) context instanceof BaseActivity)
                        {
                            BaseActivity.finishAll();
                        }
                        AppConfig.getInstance().payCallback.payCallback(json);
                    }
                    else
                    {
                        PayResultLauncher.getInstance();
                        PayResultLauncher.sendPayResult(context, json);                    }
                }
                catch (JSONException e)
                {
                    LogUtil.error(tag, e.getLocalizedMessage(), e);
                }
            }
        }
    }
}
