/*
 * Handles the outcome of a login attempt without a layout of its own. The outcome code and server
 * result code come from the launching intent, or from saved state when the activity is recreated.
 * onCreate branches on the outcome code and finishes in every branch. Success (1) logs tracking
 * events and resets local login state through clearLoginState. Codes 2 and 3 open UpgradeDialog
 * for a result, and 3 also resets login state. Code 5 records failure details and, except for
 * certain result codes, notifies the login listener and ends the login.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.utils.sms.NetworkType;
import com.obletec.bplusc.login.AbstractTask;
import com.obletec.bplusc.login.LoginController;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.RequestParam;
import com.obletec.bplusc.util.LogPaths;
import com.obletec.bplusc.util.RequestManager;
import com.obletec.utils.analytics.PerformanceTracker;
import com.renvilia.reader.ui.R;

import java.util.HashMap;
import java.util.Map;

public class MiguLoginResultHandleActivity extends FragmentActivity {

    /**
     * Chooses the onCreate branch. It is -1 when absent, which falls to default and only finishes.
     */
    private int msgWhat;
    /**
     * Server result code used by the failure branch (5); -1 when absent.
     */
    private int resultCode;
    private String loginMessage = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match those written in onSaveInstanceState so that a recreated instance
        // replays the same branch.
        if (null == savedInstanceState) {
            msgWhat = getIntent().getIntExtra("msg_what", -1);
            resultCode = getIntent().getIntExtra("msg_result_code", -1);
        }else {
            msgWhat = savedInstanceState.getInt("msg_what", -1);
            resultCode = savedInstanceState.getInt("msg_result_code", -1);
        }
        switch (msgWhat) {
            case 1:
                logEvent("login_sucess", "ls_login_sucess");
                StringBuilder sb = new StringBuilder();
                // Success logs under baseIndex+6 and failure under baseIndex+7.
                sb.append(LogPaths.logRoot)
                        .append((LogPaths.baseIndex + 6));
                RequestManager.getInstance().write(new RequestParam("Service", sb.toString()), "LoginActivity.handleResult Authenticate success! " + msgWhat);
                if (!LoginManager.isLoggedIn()) {
                    logEvent("login_visitorLogin", "");
                }
                // Login types 1, 2 and 3 each log their own rate event, only while tracking is
                // enabled; other types log nothing.
                if (PerformanceTracker.enabled) {
                    if (LoginManager.getInstance().getLoginType() == 1) {
                        logEvent("rate_wapL_wapLogSu", "");
                    } else if (LoginManager.getInstance().getLoginType() == 2) {
                        logEvent("rate_mesDirL_mesDSu", "");
                    } else if (LoginManager.getInstance().getLoginType() == 3) {
                        logEvent("rate_usLog_usLoSuc", "");
                    }
                }
                // State is reset before finishing so the bookshelf refresh and broadcast start
                // from this activity.
                clearLoginState();
                finish();
                break;
            case 2:
                // Code 2 opens dialog type 1 without resetting login state; code 3 opens type 2
                // and does reset it.
                startUpgradeDialog(1);
                finish();
                break;
            case 3:
                sb = new StringBuilder();
                sb.append(LogPaths.logRoot)
                        .append((LogPaths.baseIndex + 6));
                RequestManager.getInstance().write(new RequestParam("Service", sb.toString()), "login success, non_mandatory update");
                startUpgradeDialog(2);
                clearLoginState();
                finish();
                break;

            case 4:
                finish();
                break;
            case 5:
                new StringBuilder().append("loginFail mResultCode=").append(resultCode);
                sb = new StringBuilder();
                sb.append(LogPaths.logRoot)
                        .append((LogPaths.baseIndex + 7));
                RequestManager.getInstance().write(new RequestParam("Service", sb.toString()), "LoginActivity.handleResult Authenticate failed! resultCode=" + resultCode);
                String resultCodeStr = String.valueOf(resultCode);
                NetworkType networkType = NetworkManager.getInstance().getNetworkType();
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String imsi = null;
                String imei = null;
                // Reading these IDs can throw SecurityException without the phone-state
                // permission; they then stay null.
                try {
                    imsi = tm.getSubscriberId();
                    imei = tm.getDeviceId();
                } catch (SecurityException e) {
                }
                String phoneType = android.os.Build.MODEL;
                Map<String, String> map = new HashMap<String, String>();
                map.put("resultcode", resultCodeStr);
                map.put("phone_type", phoneType);
                map.put("imsi", imsi);
                map.put("imei", imei);
                map.put("network_type", String.valueOf(networkType));
                PerformanceTracker.getInstance();
                // Runs for every failure code, before deciding whether to notify the listener.
                LoginManager.getInstance().resetLoginProcess();
                // 通知登录监听者登录失败
                if (9011 != resultCode
                        && (7076 != resultCode ||
                        (ReaderPreferences.getLoginMode() != 4 && ReaderPreferences.getLoginMode() != -1 &&
                                !LoginManager.getInstance().isRetryLogin()))) {
                    // Reached unless the code is 9011, or the code is 7076 while login mode is 4
                    // or -1 or a retry login is running. For example, 7076 with mode 2 and no
                    // retry still notifies the listener, while 7076 with mode 4 does not.
                    AbstractTask loginTask = LoginController.getInstance().getLoginListener();
                    if (loginTask != null) {
                        loginTask.onLoginFail(String.valueOf(resultCode));
                    }
                    // Called even when no listener is registered.
                    LoginManager.getInstance().endLogin();
                }
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves both codes so onCreate can read them back from the bundle.
        if (null != outState) {
            outState.putInt("msg_what", msgWhat);
            outState.putInt("msg_result_code", resultCode);
        }
        // The superclass saves its state only on API level 11 and below, and any exception from it
        // is caught.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            try {
                super.onSaveInstanceState(outState);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // typeFailed does nothing here, typeSkip resets login state and finishes, and typeReminder
        // finishes without a reset. Other codes only reach super.
        if (resultCode == UpgradeDialog.typeFailed) {
        } else if (resultCode == UpgradeDialog.typeSkip) {
            clearLoginState();
            finish();
        } else if (resultCode == UpgradeDialog.typeReminder) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 登录成功后重置本地登录相关的状态并刷新书架
     */
    private void clearLoginState() {
        // Two commits: the first writes the reset login info and the logged-out flags, and the
        // second writes the user-state reset and the success flag.
        ReaderPreferences.resetLoginInfo();
        ReaderPreferences.setLoginFlag(false);
        ReaderPreferences.setLoginStatus("0");
        ReaderPreferences.commit();
        ReaderPreferences.resetUserState();
        ReaderPreferences.setLoginSuccess(true);
        ReaderPreferences.commit();
        // The refresh flag is set before refreshBookshelf so the refresh sees it.
        BookshelfManager.getInstance().setRefreshFlag(1);
        BookshelfManager.getInstance().refreshBookshelf();
        sendBroadcast(new Intent("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui"));
        // When the account is not remembered, auto-login and every stored credential field are
        // blanked, and the account is saved with an empty password.
        if (!ReaderPreferences.isRememberAccount()) {
            ReaderPreferences.setAutoLogin(false);
            ReaderPreferences.setAccountName(null);
            ReaderPreferences.setAccountPassword(null);
            ReaderPreferences.setPassword("");
            ReaderPreferences.setLoginName("");
            ReaderPreferences.setLoginPassword("");
            LoginManager.getInstance().saveAccount(ReaderPreferences.getAccount(), "");
        }
        if (LoginController.getInstance().needChangePassword) {
            Toast toast = Toast.makeText(this, R.string.wlan_login_change_password, Toast.LENGTH_LONG);
            toast.show();
        } else {
            BookshelfManager.getInstance();
        }
    }

    private void logEvent(String whichPage, String extraData) {
        PerformanceTracker.getInstance();
        PerformanceTracker.trackEventWithLabel(this, whichPage, extraData);
    }

    /**
     * 启动更新提示界面
     *
     * @param type 更新的类型
     */
    private void startUpgradeDialog(int type) {
        // The dialogShown check keeps a second upgrade dialog from opening. type serves as both
        // the dialog extra and the request code.
        if (!UpgradeDialog.dialogShown) {
            // 弹出更新界面
            Intent intent = new Intent(this, UpgradeDialog.class);
            intent.putExtra(UpgradeDialog.dialogTypeKey, type);
            startActivityForResult(intent, type);
        }
    }

}
