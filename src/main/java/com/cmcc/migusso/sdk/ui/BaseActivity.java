package com.cmcc.migusso.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.cmcc.migusso.sdk.common.MiguUI;

import org.json.JSONObject;

/**
 * Base of the sign-in screens of this package (login, register, find password). onCreate reads
 * the parameters, builds the screen from code (setContentView()), then binds the listeners; the
 * screen stays on MiguActivityManager's stack while it lives, so results of the sign-in service
 * reach the one on top through callbackAsyncResult.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    protected Context mContext;

    protected int mThemeColor;
    /** The app id is none of the built-in ones and the app has set a colour: its colour and logo come from MiguUI. */
    protected boolean isFree;
    /** Name of the logo in the assets (ResUtil.getDrawableFromAsserts), when not isFree. */
    protected String mLogoStr = "sso_logo";

    private CustomProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MiguActivityManager.getInstance().addActivity(this);
        initParams();
        setContentView(setContentView());
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        MiguActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract void initParams();

    protected abstract View setContentView();

    protected abstract void initView();

    protected abstract void setListener();

    protected abstract void handleAsyncResult(JSONObject json);

    /** A result of the sign-in service, from any thread: handled on the main thread. */
    public void callbackAsyncResult(final JSONObject json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleAsyncResult(json);
            }
        });
    }

    // 根据appid选择主题色
    protected void loadUIPramasByAppid(String appid) {
        isFree = false;
        if (TextUtils.isEmpty(appid)) {
            mThemeColor = 0xff888888;
        } else if (appid.contains("206004") || appid.contains("012500") || appid.contains("100000")) {
            mThemeColor = 0xff6cb730;
        } else if (appid.contains("205004") || appid.contains("012400")) {
            mThemeColor = 0xff770266;
        } else if (appid.contains("220006") || appid.contains("012100")) {
            mThemeColor = 0xfff8235a;
        } else if (appid.contains("203005") || appid.contains("012300")) {
            mThemeColor = 0xffee9617;
        } else if (appid.contains("204001") || appid.contains("012200")) {
            mThemeColor = 0xff10bec2;
        } else {
            // the app's own colour and logo once it has set a colour (0 is unset: the screens take
            // MiguUI's colour as it is when isFree), else the grey of an app id with none
            isFree = MiguUI.getInstance().getThemeColor() != 0;
            mThemeColor = isFree ? MiguUI.getInstance().getThemeColor() : 0xff888888;
        }
    }

    protected void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new CustomProgressDialog(this);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
