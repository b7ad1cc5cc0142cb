package com.cmcc.migupaysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import app.pay.internal.LoadingDialog;

import com.cmcc.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the pay SDK's screens: the title, a toast, the loading dialog of a running request,
 * and the list of every open SDK screen, so that a finished payment can close them all at once.
 */
public class BaseActivity extends Activity {
    private static final List<Activity> ACTIVITIES = new ArrayList<Activity>();

    /** The screen that a web page's result is reported to. */
    public Context currentActivity;
    public LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (ACTIVITIES) {
            ACTIVITIES.add(this);
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        synchronized (ACTIVITIES) {
            ACTIVITIES.remove(this);
        }
        super.onDestroy();
    }

    /** The back button of the title bar: as the back key. */
    public void onBackClick() {
        onBackPressed();
    }

    /** Closes the screen; a screen that owes its caller a result reports it first. */
    protected void finishWithCallback() {
        finish();
    }

    /** Closes every open screen of the SDK. */
    public static void finishAll() {
        List<Activity> open;
        synchronized (ACTIVITIES) {
            open = new ArrayList<Activity>(ACTIVITIES);
            ACTIVITIES.clear();
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Sets the text of the screen's title bar (union_pay_common_title, or the older title). */
    public void setTitleText(String title) {
        TextView titleView = (TextView) findViewById(ResourceUtil.getId(this, "union_pay_title_name_tv"));
        if (titleView == null) {
            titleView = (TextView) findViewById(ResourceUtil.getId(this, "tv_title_name"));
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The screens' message: a toast, as showToast. */
    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    /** Shows the loading dialog of a request, with its text or without. */
    public void showProgress(boolean showText) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show(showText);
    }

    public void dismissProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading(boolean showText) {
        showProgress(showText);
    }

    public void hideLoading() {
        dismissProgress();
    }

    public void dismissLoading() {
        dismissProgress();
    }

    public void hideProgress() {
        dismissProgress();
    }
}
