package com.cmcc.migupaysdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cmcc.util.LogUtil;

import internal.SessionConfig;
import internal.BookChapter;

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
        currentActivity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void initParams()
    {
        watchReturnUrl = true;
        loadContent = getIntent().getStringExtra("url");
        bankCode = getIntent().getStringExtra("bankCode");
        returnUrl = getIntent().getStringExtra("returnUrl");
        intentFrom = getIntent().getIntExtra("intentFrom", 0);
    }

    @Override
    protected final void onReturnUrl(String params)
    {
        dismissLoading();
        watchReturnUrl = false;
        try
        {
            JSONObject json = new JSONObject();
            json.put("bankCode", bankCode);
            json.put("originId", SessionConfig.getInstance().originId);
            json.put("totalPrice", SessionConfig.getInstance().totalPrice);
            json.put("statusCode", "");
            json.put("returnCode", "0000");
            json.put("returnMsg", "支付成功");
            json.put("transactionCode", SessionConfig.getInstance().transactionCode);
            if (SessionConfig.getInstance().sdkCallback != null)
            { // 全网支付完成，销毁对象
                if ((Activity) currentActivity instanceof BaseActivity)
                {
                    BaseActivity.finishAll();
                }
                SessionConfig.getInstance().sdkCallback.payCallback(json);
            }
            else
            {
                BookChapter.getInstance();
                BookChapter.sendResult(currentActivity, json);
            }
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
            dismissLoading();
            watchReturnUrl = false;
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
                    json.put("originId", SessionConfig.getInstance().originId);
                    json.put("returnCode", "S001");
                    json.put("totalPrice", SessionConfig.getInstance().totalPrice);
                    json.put("statusCode", "");
                    json.put("returnMsg", "用户中途取消");
                    json.put("transactionCode", SessionConfig.getInstance().transactionCode);
                    if (SessionConfig.getInstance().sdkCallback != null)
                    { // 全网支付完成，销毁对象
                        if ((Activity) currentActivity instanceof BaseActivity)
                        {
                            BaseActivity.finishAll();
                        }
                        SessionConfig.getInstance().sdkCallback.payCallback(json);
                    }
                    else
                    {
                        BookChapter.getInstance();
                        BookChapter.sendResult(currentActivity, json);                    }
                }
                catch (JSONException e)
                {
                    LogUtil.error(tag, e.getLocalizedMessage(), e);
                }
            }
        }
    }
}
