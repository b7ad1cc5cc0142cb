/*
 * Main-thread handler for login outcomes, bound to the manager. Messages with what 0 or 1 show
 * failure toasts. A message with what 2 finishes a login: it refreshes login state, broadcasts
 * success, wipes web and session cookies, forwards the wrapped result, completes any pending login
 * flow, refreshes the current page and reports "0". Other codes are ignored.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.appcore.AppConfig;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.uilib.utils.SessionCookieHelper;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.web.R;

class LoginMessageHandler2 extends Handler {
    final MiguLoginManager manager;

    LoginMessageHandler2(MiguLoginManager miguLoginManager, Looper looper) {
        super(looper);
        this.manager = miguLoginManager;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                ToastUtil.showToast(AppConfig.getAppContext(), AppConfig.getAppContext().getString(R.string.invokemymigu_get_token_failed));
                return;
            case 1:
                // Uses the message's obj text when present, otherwise a default page-failure
                // string.
                ToastUtil.showToast(AppConfig.getAppContext(), msg != null && msg.obj != null ? msg.obj.toString() : AppConfig.getAppContext().getResources().getString(R.string.invokemymigu_goto_page_failed));
                return;
            case 2:
                // Login state is restored and the success broadcast is sent only when
                // LoginManager2 reports a logged-in user.
                if (LoginManager2.isLoggedIn()) {
                    LoginManager2.createInstance();
                    LoginManager2.setState(AppPreferences.getLastLoginType());
                    if (AppConfig.getAppContext() != null) {
                        Intent intent = new Intent("AUTHENTICATE_SUCCESScom.ophone.reader.ui");
                        intent.putExtra("isChangeUser", true);
                        AppConfig.getAppContext().sendBroadcast(intent);
                    }
                }
                // The cookie wipe needs a current activity. Both Exception and Error are caught
                // and printed, so a WebView failure cannot stop the rest of the login completion.
                try {
                    if (MiguLoginManager.getCurrentActivity() != null) {
                        CookieSyncManager.createInstance(MiguLoginManager.getCurrentActivity());
                        CookieManager.getInstance().removeAllCookie();
                        SessionCookieHelper.getInstance().flushCookies();
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                } catch (Error e4) {
                    e4.printStackTrace();
                }
                // The visitor cookie and session ids are cleared even when no activity exists.
                AppConfig.saveVisitorCookie("");
                SessionCookieHelper.getInstance().clearSessionIds();
                // obj carries an inner result message, such as the one LoginCompleteRunnable
                // builds. A direct resultCallback takes priority and is finished after use;
                // otherwise the message goes to loginCallbackHandler.
                if (msg.obj != null && (msg.obj instanceof Message)) {
                    if (this.manager.resultCallback != null) {
                        this.manager.resultCallback.handleMessage((Message) msg.obj);
                        MiguLoginManager.finishResultCallback(this.manager);
                    } else if (this.manager.loginCallbackHandler != null) {
                        this.manager.loginCallbackHandler.sendMessage((Message) msg.obj);
                    }
                }
                // finishLoginFlow runs even when there is no listener. With a listener, the order
                // is execute, then onLoginSuccess, then dispatchPendingLogin.
                if (this.manager.pendingLogin) {
                    MiguLoginManager.finishLoginFlow(this.manager);
                    if (this.manager.loginListener != null) {
                        this.manager.loginListener.execute();
                        this.manager.loginListener.onLoginSuccess();
                        MiguLoginManager.dispatchPendingLogin(this.manager);
                    }
                }
                if (!(LocalMainActivity.getInstance() == null || LocalMainActivity.getInstance().getCurrentPage() == null)) {
                    LocalMainActivity.getInstance().getCurrentPage().refresh();
                }
                // "0" is reported twice: once while resetting the manager's state, and once
                // through the static reporter.
                MiguLoginManager.reportAndResetLoginState(this.manager, "0");
                MiguLoginManager.reportLoginResult("0");
                return;
            default:
                return;
        }
    }
}
