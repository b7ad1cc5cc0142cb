package com.obletec.bplusc.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

/**
 * What the screens call to log in: check for a login before a job, open the login page, log in
 * again when the session has gone, and the login dialogs. The sign-in itself goes through
 * MiguLoginManager (the sign-in SDK) and LoginManager; the state is read from LoginManager2.
 */
public final class LoginHelper {

    private LoginHelper() {
    }

    public static LoginManager2 getInstance(Context context) {
        return LoginManager2.getInstance(context);
    }

    public static void prepare(Context context) {
        LoginManager2.setContext(context);
    }

    public static boolean isLoggedIn() {
        return LoginManager2.isLoggedIn();
    }

    public static int getLoginType() {
        return LoginManager2.getLoginType();
    }

    public static String getUserId() {
        return LoginManager2.getUserId();
    }

    public static String getMsisdn() {
        return LoginManager2.getMsisdn();
    }

    public static String encryptPassword(String password) {
        return LoginManager2.encryptPassword(password);
    }

    /** A login has been made on this device before (the last login type is kept). */
    public static boolean hasLoginSetting() {
        return AppPreferences.getLastLoginType() != -1;
    }

    public static void loadUserInfo(Context context) {
        if (context != null) {
            LoginPreferences.init(context);
        }
    }

    /** The type of the account: "3" a phone number user, "0" the default. */
    public static String getUserType() {
        return LoginPreferences.getAccountType();
    }

    /** Runs the callback at once when logged in, else opens the login page and runs it after. */
    public static void checkLogin(Context context, LoginCallback callback) {
        LoginManager.requireLogin(context, callback);
    }

    /** Opens the login page; the callback hears how it ended. */
    public static void startLogin(Context context, LoginCallback callback) {
        LoginManager2.setContext(context);
        LoginManager.startLoginCallback(callback);
    }

    public static void startLogin(Context context) {
        startLogin(context, null);
    }

    public static void login(Context context) {
        startLogin(context, null);
    }

    public static void login(LoginCallback callback) {
        LoginManager.startLoginCallback(callback);
    }

    public static void login(Context context, LoginCallback callback) {
        startLogin(context, callback);
    }

    /** Logs in again in the background with the stored account; the callback gets the result. */
    public static void login(boolean includeResponse, Handler.Callback callback) {
        MiguLoginManager.getInstance().loginWithCallback(includeResponse, callback);
    }

    /** Logs in with an account and password; the handler gets the result message. */
    public static void login(String account, String password, final Handler handler) {
        LoginManager2.setCredentials(account, password);
        MiguLoginManager.getInstance().loginWithPassword(account, password, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (handler != null) {
                    handler.sendMessage(Message.obtain(msg));
                }
                return true;
            }
        });
    }

    /** The session has gone: it is marked so and the login page opens. */
    public static void relogin(Context context) {
        LoginManager2.getInstance(context).setSessionOut(true);
        LoginManager2.sessionValid = false;
        MiguLoginManager.getInstance().showLoginPage();
    }

    public static void reLogin(Context context) {
        relogin(context);
    }

    public static void handleTokenExpired(Context context) {
        relogin(context);
    }

    public static void handleSessionExpired(Context context) {
        relogin(context);
    }

    public static void onLoginExpired(Context context) {
        relogin(context);
    }

    public static void handleAccountError(Context context) {
        relogin(context);
    }

    /** Asks the user to upgrade the account; the task runs once that login is done. */
    public static void upgradeMiguAccount(AbstractTask task) {
        LoginManager.loginWithDefaultType(task);
    }

    /** Opens the page that binds a phone number to the account, for the given scene. */
    public static void relateMobile(Context context, int sceneId, AbstractTask task) {
        LoginManager.showLoginForResult(context, sceneId, task);
    }

    /** Forgets the login callbacks that a screen left. */
    public static void release() {
        LoginManager.clearPendingCallback();
        MiguLoginManager.getInstance().setLoginListener(null);
    }

    public static void reset() {
        release();
        LoginManager2.getInstance().resetState();
    }

    // ------------------------------------------------------------------ dialogs (0: no text)

    public static CommonReaderDialog showDialog(Context context, int titleId, int messageId, int okId,
            CommonReaderDialog.DialogClickListener okListener, CommonReaderDialog.DialogCreatedListener createdListener) {
        return CommonDialogs.showTitledDialogWithListener(context, text(context, titleId), text(context, messageId),
                text(context, okId), okListener, createdListener);
    }

    public static CommonReaderDialog showTwoButtonDialog(Context context, int titleId, int messageId, int okId,
            int cancelId, CommonReaderDialog.DialogClickListener okListener,
            CommonReaderDialog.DialogClickListener cancelListener) {
        return CommonDialogs.showFullDialog(context, text(context, titleId), text(context, messageId),
                text(context, okId), text(context, cancelId), okListener, cancelListener, null);
    }

    public static CommonReaderDialog showConfirmDialog(Context context, int titleId, int messageId, int okId,
            CommonReaderDialog.DialogClickListener okListener, CommonReaderDialog.DialogClickListener cancelListener) {
        return CommonDialogs.showFullDialog(context, text(context, titleId), text(context, messageId),
                text(context, okId), null, okListener, cancelListener, null);
    }

    public static CommonReaderDialog showMessageDialog(Context context, String title, String message, String okText) {
        return CommonDialogs.showTitledDialog(context, title, message, okText, null);
    }

    public static CommonReaderDialog showLoginDialog(Context context, int titleId, int messageId, int okId,
            int cancelId, CommonReaderDialog.DialogClickListener okListener,
            CommonReaderDialog.DialogClickListener cancelListener) {
        return showTwoButtonDialog(context, titleId, messageId, okId, cancelId, okListener, cancelListener);
    }

    public static CommonReaderDialog showUpgradeDialog(Context context, int titleId, int messageId, int okId,
            CommonReaderDialog.DialogClickListener okListener, CommonReaderDialog.DialogClickListener cancelListener) {
        return showConfirmDialog(context, titleId, messageId, okId, okListener, cancelListener);
    }

    public static CommonReaderDialog showAccountDialog(Context context, int titleId, int messageId, int okId,
            int cancelId, CommonReaderDialog.DialogClickListener okListener,
            CommonReaderDialog.DialogClickListener cancelListener) {
        return showTwoButtonDialog(context, titleId, messageId, okId, cancelId, okListener, cancelListener);
    }

    private static String text(Context context, int id) {
        return id == 0 || context == null ? null : context.getString(id);
    }
}
