package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.pay.internal.ActivityStack;
import app.pay.internal.HideSsoProgressRunnable;
import app.pay.internal.ShowSsoViewRunnable;

import com.cmcc.migusso.sdk.view.SimpleToast;

import org.json.JSONObject;

/**
 * Base of the sign-in SDK's screens: keeps the screen on the SDK's activity stack (so that
 * finishAllMiguActivitys closes it), reads the app's id and key (initData, before the subclass
 * builds its views), and shows messages and a loading layer over the content.
 */
public abstract class AbstractSsoBaseActivity extends Activity implements View.OnClickListener {
    /** The screen itself, for the helpers that need a Context. */
    public Context context;
    /** The app's id and key, as the app set them on the SDK (read in initData). */
    public String appId;
    public String accountName;
    /** While set, the back key is ignored (a request is on its way). */
    public boolean backBlocked;
    /** The loading layer laid over the content; shown by showLoading. */
    public View loadingLayout;
    /** The progress dialog of a request the user may cancel (showProgress). */
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityStack.getInstance().push(this);
        initData();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        addLoadingLayout();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        addLoadingLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ActivityStack.getInstance().remove(this);
    }

    /** The screen's views that it listens to itself; none by default. */
    @Override
    public void onClick(View view) {
    }

    /** Reads what the screen needs (intent extras, the app's id and key) before its views exist. */
    protected void initData() {
    }

    private void addLoadingLayout() {
        FrameLayout layer = new FrameLayout(this);
        layer.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        layer.setClickable(true);
        ProgressBar progressBar = new ProgressBar(this);
        layer.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        layer.setVisibility(View.GONE);
        addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingLayout = layer;
    }

    public void showLoading() {
        if (loadingLayout != null) {
            runOnUiThread(new ShowSsoViewRunnable(this));
        }
    }

    public void dismissLoading() {
        if (loadingLayout != null) {
            runOnUiThread(new HideSsoProgressRunnable(this));
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void hideProgressDialog() {
        dismissLoading();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Shows the progress dialog with a message. */
    public void showProgress(String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void setProgressCancelable(boolean cancelable) {
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void showToast(String message) {
        showMessage(message);
    }

    /** The parsed result of a sign-in this screen started (see deliverAsyncResult): a failure shows its message. */
    protected void handleAsyncResult(JSONObject result) {
        if (result != null && !result.optBoolean("result")) {
            showMessage(result.optString("errorString"));
        }
    }

    /** Hands a parsed sign-in result to the screen that started it, on its main thread. */
    public static void deliverAsyncResult(final AbstractSsoBaseActivity activity, final JSONObject result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.handleAsyncResult(result);
            }
        });
    }

    /** The sign-in is done: the sign-in screens opened over this one close. */
    protected void onLoginSuccess() {
        ActivityStack stack = ActivityStack.getInstance();
        Activity top;
        while ((top = stack.peek()) != null && top != this) {
            stack.pop();
        }
    }

    public void showMessage(String message) {
        if (!TextUtils.isEmpty(message) && !isFinishing()) {
            new SimpleToast(this, message).show();
        }
    }

    /** An input the user typed was refused. */
    public void showInputError(String message) {
        showMessage(message);
    }

    /** Sends what with its arguments to the screen's handler; nothing when it is gone. */
    public static void sendHandlerMessage(Handler handler, int what, int arg1, int arg2, String text) {
        if (handler == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = text;
        handler.sendMessage(message);
    }

    /**
     * The app's login result (MiguAuthApi.notifyLoginResult, "result" and "errorString" as the app's
     * TokenProcess gives them) for the screen on top: the loading layer goes, and the screen handles it.
     */
    public void notifyLoginResult(JSONObject result) {
        dismissLoading();
        deliverAsyncResult(this, result);
    }
}
