/*
 * Hosts a bank agreement signing page in a web view and returns the signing outcome to the
 * activity that started it. markPageReady takes the page URL from the "appSignature" extra and the
 * page title from the shared AppConfig returnUrl. onUrlChanged takes the text after the first "="
 * of the reported parameters, URL-decodes it as UTF-8, parses it as JSON and finishes with result
 * code 6, carrying status, resultMsg, bankCode, contractNo and signDate. Text that is not valid
 * JSON finishes with RESULT_CANCELED instead.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cmcc.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.pay.internal.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行协议签约 web界面
 */
public class SignPageWebActivity extends BaseWebActivity
{

    private static final String tag = SignPageWebActivity.class.getSimpleName();

    private String              status, resultMsg, bankCode;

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
        super.markPageReady();
        url = getIntent().getStringExtra("appSignature");
        getIntent().getIntExtra("entrance", 0);
        bankCode = getIntent().getStringExtra("bankCode");
        getIntent().getStringExtra("idValue");
        // The page title comes from the shared AppConfig, not from the Intent.
        pageTitle = AppConfig.getInstance().returnUrl;
    }

    @Override
    protected final void initWebView()
    {
        super.initWebView();
    }

    @Override
    public final void onUrlChanged(String params)
    {
        // Splits on every "=" and uses only the second piece, so "a=b=c" yields "b"; with no "="
        // the call does nothing.
        String[] parm = params.split("=");
        if (parm.length > 1)
        {
            String signResponse = parm[1];
            try
            {
                signResponse = URLDecoder.decode(signResponse, "UTF-8");
                JSONObject json = new JSONObject(signResponse);
                status = json.optString("status");
                resultMsg = json.optString("resultMsg");
                String contractNo = json.optString("contractNo");
                String signDate = json.optString("signDate");
                cancelLoading();
                pageReady = false;
                Intent intent = new Intent();
                intent.putExtra("status", status);
                intent.putExtra("resultMsg", resultMsg);
                intent.putExtra("bankCode", bankCode);
                intent.putExtra("contractNo", contractNo);
                intent.putExtra("signDate", signDate);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Result code 6 with the decoded fields is what the starting activity receives in
                // onActivityResult.
                setResult(6, intent);
                finish();

            }
            catch (UnsupportedEncodingException e)
            {
                // On this path the activity stays open and no result is set.
                LogUtil.error(tag, e.getLocalizedMessage(), e);
                LogUtil.error("signResponse = " + signResponse);
            }
            catch (JSONException e)
            {
                LogUtil.error(tag, e.getLocalizedMessage(), e);
                LogUtil.error("signResponse = " + signResponse);
                // Invalid JSON closes the page with RESULT_CANCELED, so the caller sees a cancel
                // and none of the signing extras.
                cancelLoading();
                pageReady = false;
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }
}
