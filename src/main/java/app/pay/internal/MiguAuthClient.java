/*
 * Implements the authentication API by packing each request into a Bundle of named fields and a
 * numeric command id, then sending it over Binder to an SSO service declared in the app's own
 * package, binding to it on demand. Guarded entry points validate their input, store the caller's
 * listener in one shared field, and check then set requestRunning. prepareCommand tags the bundle
 * as app-check command 2 with the real command in nextcommandid, and dispatchCommand either calls
 * the held service proxy or binds first. A session ends through resetSession followed by
 * deliverResult, which postResult does in that order. Other methods only store settings in the
 * ResultJsonBuilder singleton or start activities, so one instance handles one guarded request at
 * a time.
 */
package app.pay.internal;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cmcc.migusso.sdk.activity.AbstractSsoBaseActivity;
import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.activity.CancelNoticeActivity;
import com.cmcc.migusso.sdk.activity.EmailBindMobileActivity;
import com.cmcc.migusso.sdk.activity.InputPhone4FindPasswordActivity;
import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.activity.PrivacyActivity;
import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;
import com.cmcc.migusso.sdk.activity.SmsLoginPhoneActivity;
import com.cmcc.migusso.sdk.activity.ThirdBindCheckActivity;
import com.cmcc.migusso.sdk.activity.UserManageActivity;
import com.cmcc.migusso.sdk.activity.UserProtocolActivity;
import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.QrResultListener;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.common.ThirdEventListener;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.service.IPCCallback;
import com.cmcc.migusso.service.ISsoService;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.UemUtils;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.cmcc.migusso.sdk.view.SimpleToast;
import com.zendarel.uem.statistics.other.AuthAgent;
import com.zendarel.uem.statistics.other.ULoginType;
import com.zendarel.unionsdk.common.DataStore;
import com.mob.MobSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MiguAuthClient implements MiguAuthApi {
    /**
     * Binder proxy to the SSO service. While it is non-null, dispatchCommand calls it directly;
     * otherwise it binds first. resetSession sets it back to null, so the next command binds
     * again.
     */
    ISsoService ssoService = null;
    /**
     * Connection used by the current bind. Each bind replaces it, and resetSession unbinds it and
     * clears it only while serviceBound is true.
     */
    private ServiceConnection serviceConnection = null;
    /**
     * Set by each guarded request just before dispatch and cleared only through resetSession,
     * normally via postResult. While it is true, every guarded call answers 102204 at once.
     */
    private boolean requestRunning = false;
    /**
     * Single listener slot shared by all request methods. Most entry points overwrite it before
     * validating, so even an input error reaches the latest caller. Methods that return early on a
     * null listener keep the previous one. A late result from an earlier request is delivered to
     * whichever listener is stored when it arrives.
     */
    TokenListener tokenListener;
    /**
     * markResultReceived sets this to true, and nothing in this class sets it back to false.
     */
    boolean resultReceived = false;
    /**
     * resetSession unbinds only while this is true, and clears it before calling unbindService so
     * the unbind is not attempted twice.
     */
    boolean serviceBound = false;
    /**
     * Static, so it is shared by every instance. prepareCommand overwrites it with the appId of
     * the latest prepared command, and cleanSSO sends that value. It stays null if cleanSSO runs
     * before any prepared command.
     */
    private static String appId;
    Context context;
    /**
     * Static value sent by cleanSSO under the key passid. No method in this class assigns it.
     */
    static String passId;
    /**
     * Millisecond-precision timestamp format, used only by requestServiceToSaveRespDate.
     * SimpleDateFormat is not thread-safe, so concurrent calls on one instance should not share
     * it.
     */
    SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /**
     * Created once per instance and handed to the service with every Binder call, so every reply
     * for this instance comes back through the same object.
     */
    IPCCallback ipcCallback = new SsoIpcCallback(this);

    /**
     * Keeps only the application context, so the instance does not hold on to the Activity that
     * created it. Intents started later from this context need FLAG_ACTIVITY_NEW_TASK.
     */
    public MiguAuthClient(Context context) {
        this.context = context.getApplicationContext();

        // Only the process whose name equals the package name copies and loads the native library
        // and starts the retry thread. Secondary processes of the same app skip both.
        if (isMainProcess(this.context)) {
            loadNativeLibrary();
            // Runs on a new thread so the constructor returns without waiting for that work.
            new Thread(new TokenFetchRetryRunnable(this)).start();
        }
    }

    // Copies the bundled native library out of the assets on first use, then loads it.
    private void loadNativeLibrary() {
        FileOutputStream fos = null;
        InputStream inputStream = null;
        try {
            // The soLoaded flag lives in the process-wide singleton, so once one instance has
            // loaded the library, later instances skip both the copy and the load.
            if (!ResultJsonBuilder.getInstance().soLoaded) {
                LogUtil.info("start to load so");
                File soDirectory = new File(context.getFilesDir() + "/armeabi");
                if (!soDirectory.exists()) {
                    // mkdir creates only this one level. The files directory above it already
                    // exists for the app.
                    soDirectory.mkdir();
                }
                // The leading slash in the child name still resolves inside soDirectory, giving
                // filesDir/armeabi/libkhmigu.so.
                File soFile = new File(soDirectory, "/libkhmigu.so");
                if (!soFile.exists()) {
                    // Creating an empty file when none exists lets the single length check below
                    // treat a missing file and an empty file the same way: both are copied.
                    soFile.createNewFile();
                }
                if (soFile.length() <= 0) {
                    AssetManager assetManager = context.getAssets();
                    inputStream = assetManager.open("armeabi/libkhmigu.so");
                    File tmpFile = new File(soDirectory, "libkhmigu.so.tmp");
                    fos = new FileOutputStream(tmpFile);
                    int len;
                    // Copies in 1024-byte chunks. The read returns -1 at end of stream, which ends
                    // the loop.
                    byte[] buf = new byte[1024];
                    while ((len = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // Forces the bytes to storage before the rename, so a crash cannot leave a
                    // partly written file under the final name.
                    fos.getFD().sync();
                    // The complete copy is renamed into place, so an interrupted copy leaves the
                    // library file empty and it is copied again next time.
                    tmpFile.renameTo(soFile);
                }
                LogUtil.info("move so from assets to " + soFile.getAbsoluteFile());
            }
        } catch (Exception ex) {
            // A failed copy is only logged. The load below is still attempted, using whatever file
            // is already in place.
            LogUtil.error(ex.getLocalizedMessage(), ex);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    ;
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                    ;
                }
            }
        }

        // This is a separate try so the load runs even when the copy step failed.
        // UnsatisfiedLinkError is an Error, not an Exception, so it has to be caught explicitly.
        try {
            if (!ResultJsonBuilder.getInstance().soLoaded) {
                System.load(context.getFilesDir() + "/armeabi/libkhmigu.so");
                // Set only after System.load returns. A failed load leaves the flag false, so the
                // next instance tries again.
                ResultJsonBuilder.getInstance().soLoaded = true;
            }
        } catch (Exception | UnsatisfiedLinkError ex) {
            LogUtil.error(ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * Short form used by the unguarded SMS-code requests. It sends through ipcCallback like every
     * other request.
     */
    private void sendCommand(Bundle bundle) {
        dispatchCommand(bundle, ipcCallback);
    }

    /**
     * Every command passes through here. Each bundle gets the sdkVersion field. The callback
     * argument is only logged, and the Binder call itself passes ipcCallback. On a failed send or
     * bind, the session is reset and the listener gets 102001, built from this bundle and the
     * context.
     */
    final void dispatchCommand(Bundle bundle, IPCCallback callback) {
        if (callback != null) {
            LogUtil.debug(callback.toString());
        }

        String sdkVersion = getSDKVersion();
        bundle.putString("sdkVersion", sdkVersion);

        // Fast path: when a proxy is held from an earlier bind, the command is sent at once
        // without binding.
        if (ssoService != null) {
            try {
                ssoService.callback(bundle, ipcCallback);
            } catch (RemoteException ex) {
                // Clears requestRunning and drops the dead proxy, so the caller can retry. Without
                // this, every later guarded call would keep answering 102204.
                resetSession();
                deliverResult(ResultJsonBuilder.buildServerBusyResult(102001, bundle, context));
                LogUtil.error(ex.getLocalizedMessage(), ex);
            }
        } else {
            LogUtil.info("ServiceConnection, cmcc-sso-com.cmcc.migusso.sdk.jar version[" + sdkVersion + "].");
            // The new connection object carries the bundle, so the command can be sent once the
            // bind completes and the proxy is available.
            this.serviceConnection = new SsoServiceConnection(this, bundle);

            String pkgName = context.getPackageName();
            Intent intent = new Intent();
            // Explicit component in this app's own package, so only that service class is bound.
            intent.setClassName(pkgName, "com.cmcc.migusso.service.SsoService");
            LogUtil.debug("app self com.cmcc.migusso.service info --> ", pkgName + "/com.cmcc.migusso.service.SsoService");
            LogUtil.info("begin to bind self com.cmcc.migusso.service packagename " + pkgName);
            try {
                // BIND_AUTO_CREATE starts the service if it is not already running.
                boolean result = context.getApplicationContext().bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
                if (!result) {
                    LogUtil.warn("bind to self com.cmcc.migusso.service packagename " + pkgName + " failed.");

                    LogUtil.info("try again, begin to bind self com.cmcc.migusso.service packagename " + pkgName);
                    // Retries once with the same intent and connection. Only a second false result
                    // gives up.
                    result = context.getApplicationContext().bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
                    if (!result) {
                        LogUtil.error("bind self app com.cmcc.migusso.service packagename " + pkgName + " failed. again");
                        resetSession();
                        // Because of the reset before this call, the listener may start a new
                        // request from inside the callback.
                        deliverResult(ResultJsonBuilder.buildServerBusyResult(102001, bundle, context));
                    }
                }
            } catch (SecurityException se) {
                LogUtil.error("bind to self com.cmcc.migusso.service packagename " + pkgName + " throw SecurityException.");
                LogUtil.error(se.getLocalizedMessage(), se);
                // A SecurityException while binding is handled like a failed bind: reset, then
                // 102001.
                resetSession();
                deliverResult(ResultJsonBuilder.buildServerBusyResult(102001, bundle, context));
            }
        }
    }

    /**
     * Turns every guarded request into the app-check command 2, with the real command carried in
     * nextcommandid. For example, changePassword sends commandid 2 with nextcommandid 12. It also
     * writes appId into the static field and the singleton, and stores appKey in the singleton as
     * accountName. UemUtils.actionStart reads openIDType from the bundle, so a caller that wants
     * it recorded must put that key in first, as getAccessTokenByThirdLogin does.
     */
    private void prepareCommand(Bundle bundle, String appId,
                                String appKey, int nextCommandId,
                                String userName) {
        MiguAuthClient.appId = appId;
        bundle.putInt("commandid", 2);
        bundle.putInt("nextcommandid", nextCommandId);
        bundle.putString("appkey", appKey);
        bundle.putString("packagename", context.getPackageName());
        LogUtil.info("procCheckApp, the app packagename is " + context.getPackageName());
        bundle.putString("appid", MiguAuthClient.appId);
        ResultJsonBuilder.getInstance().appId = appId;
        ResultJsonBuilder.getInstance().accountName = appKey;
        UemUtils.actionStart(nextCommandId, userName, bundle.getString("openIDType"), appId, appKey);
    }

    /**
     * Shared path for the password, SMS and security-verification logins. The caller picks the
     * login command through authnType, and secVerifyFlag, sessionId, validCode and validType go
     * into the bundle unchanged.
     */
    private void startTokenRequest(String appId, String appKey,
                                   int authnType, String userName,
                                   String password, String isSipApp, boolean secVerifyFlag, String sessionId, String validCode, String validType,
                                   TokenListener listener) {
        LogUtil.info("startGetTokenByCondition start.");

        // Clears the singleton flag and cancels any pending token process before any check runs,
        // so this happens even when the call then returns for a null listener or bad input.
        ResultJsonBuilder.getInstance().flag = false;
        if (ResultJsonBuilder.getInstance().tokenProcess != null) {
            ResultJsonBuilder.getInstance().tokenProcess.loginCancel(false);
        }

        if (listener == null) {
            LogUtil.error("startGetTokenByCondition, listener is null.");
            // A null listener ends the call with no result, and the previously stored listener
            // stays in place.
            return;
        } else {
            this.tokenListener = listener;
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userName)) {
            LogUtil.error("startGetTokenByCondition, input param is null.");
            // The result is built without a bundle or context because nothing has been prepared
            // yet.
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }

        // A comma in the user name is refused with 103106 before the busy check. This does not set
        // or clear requestRunning.
        if (userName.contains(",")) {
            JSONObject result = new JSONObject();
            try {
                result.put("resultCode", 103106);
                result.put("resultString", "\u5e10\u53f7\u6216\u5bc6\u7801\u9519\u8bef");
            } catch (JSONException ex) {
                LogUtil.error("JSONException error", ex);
            }

            deliverResult(result);
            return;
        }

        if (this.requestRunning) {
            LogUtil.error("startGetTokenByCondition running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }
        // From here on, every early exit must clear this flag again. The default branch below does
        // that through resetSession.
        this.requestRunning = true;

        // rcflag is "0" for authnType 4 and "1" for any other type. It is only added when the
        // login command is 5, which only types 2 and 4 produce.
        String semicolon = authnType == 4 ? "0" : "1";
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("showuname", userName);
        bundle.putString("issipapp", isSipApp);
        bundle.putString("password", password);
        bundle.putBoolean("secVerifyFlag", secVerifyFlag);
        bundle.putString("sessionid", sessionId);
        bundle.putString("validcode", validCode);

        int beginCommand;

        // Maps the authentication type to the login command sent after the app check.
        switch (authnType) {
            case 1:
                beginCommand = 4;
                break;
            case 2:
                beginCommand = 5;
                break;
            case 3:
                beginCommand = 6;
                break;
            case 4:
                beginCommand = 5;
                break;
            default:
                LogUtil.error("startGetTokenByCondition, authnType is [" + authnType + "].");
                // requestRunning was already set above; resetSession clears it again, so an
                // unknown type does not lock out later calls.
                resetSession();
                deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
                return;
        }

        // Worked cases: type 2 gives command 5 with rcflag "1", type 4 gives command 5 with rcflag
        // "0", and type 1 gives command 4 with no rcflag.
        if (beginCommand == 5) {
            bundle.putString("rcflag", semicolon);
        }
        // Added for every type. It is null unless one of the image-verification entry points
        // passed "1" or "2".
        bundle.putString("validtype", validType);
        prepareCommand(bundle, appId, appKey, beginCommand, userName);
        dispatchCommand(bundle, ipcCallback);
    }

    /**
     * Sends command 35 directly, without prepareCommand, so no appid, appkey or package name is
     * added. It neither checks nor sets requestRunning.
     */
    static void sendCommand35(MiguAuthClient client) {
        Bundle bundle = new Bundle();
        bundle.putInt("commandid", 35);
        client.dispatchCommand(bundle, null);
    }

    /**
     * Routes the bind-status result to ThirdBindTokenListener, which receives the caller's
     * listener and the third-party identifiers for the next step.
     */
    static void queryThirdBindForLogin(MiguAuthClient client, String appId, String appKey,
                                       String userName, String accessToken, String openIdType,
                                       String consumerKey, TokenListener listener) {
        // The listener passed to queryThirdBindMessage is the wrapper, so it becomes the stored
        // tokenListener for this request, and the caller's own listener is reached only through
        // it.
        client.queryThirdBindMessage(appId, appKey, userName, accessToken, openIdType, consumerKey,
                new ThirdBindTokenListener(client, listener, appId, appKey, openIdType, consumerKey));
    }

    /**
     * Ends a session. Resetting before delivering means the listener sees requestRunning false and
     * no held proxy, so it can immediately issue the next request.
     */
    static void postResult(MiguAuthClient client, JSONObject result) {
        client.resetSession();
        client.deliverResult(result);
    }

    /**
     * Synchronized so results from the binder thread and from the calling thread do not
     * interleave. The session is left alone here; a result that ends the session is preceded by
     * resetSession, which unbinds, drops ssoService and clears requestRunning. A listener may
     * therefore start the next request from inside its callback. A null listener only logs, and
     * the result is lost.
     */
    private synchronized void deliverResult(JSONObject result) {
        // Records the end of the action for every result that passes through here, including local
        // input and busy errors.
        UemUtils.actionEnd(context, result);
        if (tokenListener != null) {
            tokenListener.onGetTokenComplete(result);
        } else {
            LogUtil.error("callback, listener is null.");
        }
    }

    /**
     * Looks up this process by its pid among the running app processes and compares its name with
     * the package name. If the pid is not found, the name stays empty and the result is false, so
     * library loading and the retry thread are skipped.
     */
    private static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String currentProcessName = "";

        for (ActivityManager.RunningAppProcessInfo appProcessInfo : am.getRunningAppProcesses()) {
            if (appProcessInfo.pid == pid) {
                currentProcessName = appProcessInfo.processName;
                break;
            }
        }
        return currentProcessName.equals(context.getPackageName());
    }


    /**
     * Returns the instance to its idle state. It unbinds only a connection marked as bound, then
     * always drops the proxy and clears requestRunning. Calling it when nothing is bound is
     * harmless, and it only touches these fields.
     */
    final void resetSession() {
        if (this.serviceConnection != null && serviceBound) {
            this.serviceBound = false;
            try {
                // An unbind failure, such as an already-released connection, is logged, and the
                // reset still completes.
                context.getApplicationContext().unbindService(this.serviceConnection);
            } catch (Exception ex) {
                LogUtil.error(ex.getLocalizedMessage(), ex);
            }
            this.serviceConnection = null;
        }

        ssoService = null;
        requestRunning = false;
    }

    /**
     * Always returns true, so a caller can use it inside a condition.
     */
    static boolean markResultReceived(MiguAuthClient client) {
        client.resultReceived = true;
        return true;
    }

    /**
     * Command 85 with no account passed to actionStart. The listener is stored without a null
     * check, so with a null listener any result is only logged by deliverResult.
     */
    @Override
    public final void queryCancelText(String appId, String appKey,
                                      String type, TokenListener listener) {
        LogUtil.info("queryCancelText start.");
        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(type)) {
            LogUtil.error("queryCancelText, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("queryCancelText running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        prepareCommand(bundle, appId, appKey, 85, null);
        dispatchCommand(bundle, ipcCallback);


    }

    /**
     * Command 82. The email is recorded as the account for the start statistics, and all four
     * inputs are required.
     */
    @Override
    public final void checkEmailUpgrade(String appId,
                                        String appKey, String email,
                                        String msisdn,
                                        TokenListener listener) {
        LogUtil.info("checkEmailUpgrade start.");
        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(email) || TextUtils.isEmpty(msisdn)) {
            LogUtil.error("checkEmailUpgrade, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("checkEmailUpgrade running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        bundle.putString("msisdn", msisdn);
        prepareCommand(bundle, appId, appKey, 82, email);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Command 84, requiring all five inputs. The msisdn is the account recorded by actionStart.
     */
    @Override
    public final void checkValidCode(String appId,
                                     String appKey, String validCode,
                                     String msisdn, String busiType,
                                     TokenListener listener) {
        LogUtil.info("checkValidCode start.");
        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(validCode) ||
                TextUtils.isEmpty(msisdn) ||
                TextUtils.isEmpty(busiType)) {
            LogUtil.error("checkValidCode, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("checkValidCode running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }

        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("validcode", validCode);
        bundle.putString("msisdn", msisdn);
        bundle.putString("busitype", busiType);
        prepareCommand(bundle, appId, appKey, 84, msisdn);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Third-party token login, command 22. Like startTokenRequest, it cancels any pending token
     * process before checking the listener. accessToken and consumerKey are not validated and may
     * be null in the bundle.
     */
    @Override
    public final void getAccessTokenByThirdLogin(String appId,
                                                 String appKey, String openId,
                                                 String openIdType,
                                                 String accessToken,
                                                 TokenListener listener, String consumerKey) {
        LogUtil.info("getAccessTokenByThirdLogin start.");

        ResultJsonBuilder.getInstance().flag = false;
        if (ResultJsonBuilder.getInstance().tokenProcess != null) {
            ResultJsonBuilder.getInstance().tokenProcess.loginCancel(false);
        }

        if (listener == null) {
            LogUtil.info("getAccessTokenByThirdLogin, listener is null.");
            return;
        } else {
            this.tokenListener = listener;
        }
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(openId) ||
                TextUtils.isEmpty(openIdType)) {
            LogUtil.info("getAccessTokenByThirdLogin, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }

        if (this.requestRunning) {
            LogUtil.info("getAccessTokenByThirdLogin running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }

        this.requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("openID", openId);
        // openIDType must be in the bundle before prepareCommand, because prepareCommand reads it
        // for the start statistics.
        bundle.putString("openIDType", openIdType);
        bundle.putString("accesstoken", accessToken);
        bundle.putString("consumerkey", consumerKey);
        bundle.putString("issipapp", "1");
        prepareCommand(bundle, appId, appKey, 22, openId);
        dispatchCommand(bundle, ipcCallback);
    }

    /**
     * Unlike most requests, a null listener is only logged and the request still goes out. This
     * method neither checks nor sets requestRunning, so it can run while a guarded request is in
     * flight. Its result still goes to the single tokenListener slot.
     */
    @Override
    public final void getSmsCode(String appId, String appKey,
                                 String userName, String busiType, String email, String oldmsisdn,
                                 TokenListener listener) {
        LogUtil.info("getSmsCode start.");
        if (listener == null) {
            LogUtil.error("getSmsCode, listener is null.");
        }

        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userName)) {
            LogUtil.error("getSmsCode, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("busitype", busiType);
        bundle.putString("email", email);
        bundle.putString("oldmsisdn", oldmsisdn);
        // Command 13. The email and oldmsisdn fields travel with it, and either may be empty or
        // null.
        prepareCommand(bundle, appId, appKey, 13, userName);
        this.sendCommand(bundle);

    }

    /**
     * Same unguarded command 13 as getSmsCode, but with the third-party openID and openIDType
     * fields in place of email.
     */
    @Override
    public final void getSmsCodeForBind(String appId, String appKey,
                                        String userName, String busiType, String oldmsisdn,
                                        String openID, String openIDType,
                                        TokenListener listener) {
        LogUtil.info("getSmsCodeForBind start.");
        if (listener == null) {
            LogUtil.error("getSmsCodeForBind, listener is null.");
        }

        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userName)) {
            LogUtil.error("getSmsCodeForBind, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("busitype", busiType);
        bundle.putString("openID", openID);
        bundle.putString("openIDType", openIDType);
        bundle.putString("oldmsisdn", oldmsisdn);
        prepareCommand(bundle, appId, appKey, 13, userName);
        this.sendCommand(bundle);

    }


    /**
     * Maps the account type text onto the statistics enum. Any value other than WEIBO, WECHAT or
     * QQ keeps the WECHAT default. accountType must be non-null, because equals is called on it
     * outside the try block.
     */
    @Override
    public final void actionUemThirdLogin(Context context,
                                          String account,
                                          String accountType,
                                          long startTime, long endTime,
                                          JSONObject result) {
        UemUtils.AccountType type = UemUtils.AccountType.WECHAT;

        if (accountType.equals("WEIBO")) {
            type = UemUtils.AccountType.WEIBO;
        } else if (accountType.equals("WECHAT")) {
            type = UemUtils.AccountType.WECHAT;
        } else if (accountType.equals("QQ")) {
            type = UemUtils.AccountType.QQ;
        }

        try {
            AuthAgent.authInfoChange(context.getApplicationContext(), account, ULoginType.THIRD_ACCOUNT, getSDKVersion());
            UemUtils.actionLogin(context, account, UemUtils.LoginType.THIRDLOGIN, type, startTime, endTime, result);
        } catch (Exception ex) {
            return;
        }

    }

    /**
     * Command 87. The address is sent as username and recorded as the account.
     */
    @Override
    public final void getCaValidCode(String appId, String appKey,
                                     String address, TokenListener listener) {
        LogUtil.info("getCaValidCode start.");
        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(address)) {
            LogUtil.error("queryCancelable, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        } else {
            if (requestRunning) {
                LogUtil.error("queryCancelable running.");
                deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
                return;
            }

            requestRunning = true;
            Bundle bundle = new Bundle();
            bundle.putString("username", address);
            prepareCommand(bundle, appId, appKey, 87, address);
            dispatchCommand(bundle, ipcCallback);

        }
    }

    /**
     * Command 86, requiring userName and type, both of which travel with the request.
     */
    @Override
    public final void queryCancelable(String appId, String appKey,
                                      String userName, String type,
                                      TokenListener listener) {
        LogUtil.info("queryCancelable start.");
        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(type)) {
            LogUtil.error("queryCancelable, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("queryCancelable running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("username", userName);
        prepareCommand(bundle, appId, appKey, 86, userName);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Password login with image verification: type 2 gives command 5 with rcflag "1",
     * secVerifyFlag true and validtype "2".
     */
    @Override
    public final void securityVerifyByImageCode(String appId,
                                                String appKey, String userName,
                                                String password,
                                                String sessionId, String validCode,
                                                TokenListener listener) {

        startTokenRequest(appId, appKey, 2, userName, password, "1", true, sessionId, validCode, "2", listener);
    }

    /**
     * Command 56. consumerKey, validIdentify and uid are optional and may be null in the bundle.
     */
    @Override
    public final void bindAccount(String appId, String appKey,
                                  String userName,
                                  String accountType, String consumerKey,
                                  String validIdentify, String uid,
                                  TokenListener listener) {
        LogUtil.info("bindAccount start.");
        if (listener == null) {
            LogUtil.error("bindAccount, listener is null.");
            return;

        } else {
            this.tokenListener = listener;
        }
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(userName) ||
                TextUtils.isEmpty(accountType)) {
            LogUtil.error("bindAccount, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("bindAccount running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("accountType", accountType);
        bundle.putString("consumerkey", consumerKey);
        bundle.putString("validIdentify", validIdentify);
        bundle.putString("uid", uid);
        prepareCommand(bundle, appId, appKey, 56, userName);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Command 20. The new number, not userName, is the account recorded by actionStart.
     */
    @Override
    public final void bindNewPhone(String appId, String appKey,
                                   String userName,
                                   String newMsisdn, String validCode,
                                   TokenListener listener) {
        LogUtil.info("bindNewPhone start.");
        if (listener == null) {
            LogUtil.error("bindNewPhone, listener is null.");
            return;
        } else {
            this.tokenListener = listener;
        }
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(userName) ||
                TextUtils.isEmpty(newMsisdn) ||
                TextUtils.isEmpty(validCode)) {
            LogUtil.error("bindNewPhone, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("bindNewPhone running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("newmsisdn", newMsisdn);
        bundle.putString("validcode", validCode);
        prepareCommand(bundle, appId, appKey, 20, newMsisdn);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Talks to no service and does not use requestRunning. The callback is parked in the singleton
     * for the bind activity to use. On bad input it answers with errorCode and errorString keys,
     * not the resultCode keys that deliverResult results use.
     */
    @Override
    public final void bindPhone4EmailAccount(String appId,
                                             String appKey, String userName,
                                             String bindType, String tips,
                                             JSONCallBack callBack) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userName)) {
            LogUtil.error("bindPhone4EmailAccount, input param is null.");
            if (callBack != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("errorCode", 102203);
                    result.put("errorString", "\u8f93\u5165\u53c2\u6570\u9519\u8bef");
                } catch (JSONException e) {
                    LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
                }
                callBack.callback(result);
            }
            return;
        }

        ResultJsonBuilder.getInstance().appId = appId;
        ResultJsonBuilder.getInstance().accountName = appKey;
        ResultJsonBuilder.getInstance().secondJsonCallBack = callBack;
        Intent intent = new Intent(this.context, EmailBindMobileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("username", userName);
        intent.putExtra("bindType", bindType);
        intent.putExtra("tips", tips);
        // needLogin false is passed to the activity as an extra.
        intent.putExtra("needLogin", false);
        this.context.startActivity(intent);

    }

    /**
     * Command 29. businesstoken and consumerKey are not validated and may be null in the bundle.
     * The new number is the recorded account.
     */
    @Override
    public final void bindPhoneForService(String appId,
                                          String appKey, String userName,
                                          String openIdType, String newMsisdn,
                                          String validCode, String businesstoken, String consumerKey,
                                          TokenListener listener) {

        if (listener == null) {
            LogUtil.error("thirdPartyBindPhone, listener is null.");
            return;
        }

        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(userName) ||
                TextUtils.isEmpty(openIdType) ||
                TextUtils.isEmpty(newMsisdn) ||
                TextUtils.isEmpty(validCode)) {
            LogUtil.error("queryThirdBindMessage, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("queryThirdBindMessage running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("openIDType", openIdType);
        bundle.putString("newmsisdn", newMsisdn);
        bundle.putString("validcode", validCode);
        bundle.putString("businesstoken", businesstoken);
        bundle.putString("consumerkey", consumerKey);
        prepareCommand(bundle, appId, appKey, 29, newMsisdn);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Command 89, with userName as both the payload and the recorded account.
     */
    @Override
    public final void cancelCommit(String appId, String appKey,
                                   String userName, TokenListener listener) {
        LogUtil.info("cancelCommit start.");
        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userName)) {
            LogUtil.error("cancelCommit, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }

        if (requestRunning) {
            LogUtil.error("cancelCommit running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        prepareCommand(bundle, appId, appKey, 89, userName);
        dispatchCommand(bundle, ipcCallback);

    }


    /**
     * Command 88, sending the user name and the verification code.
     */
    @Override
    public final void checkCancelValid(String appId, String appKey,
                                       String userName, String validCode,
                                       TokenListener listener) {
        LogUtil.info("checkCancelValid start.");
        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(validCode)) {
            LogUtil.error("checkCancelValid, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("checkCancelValid running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("validcode", validCode);
        prepareCommand(bundle, appId, appKey, 88, userName);
        dispatchCommand(bundle, ipcCallback);

    }


    /**
     * Command 96. openId is not validated and may be null. A null listener returns early, keeping
     * the previous listener.
     */
    @Override
    public final void checkVcAvailable(String appId, String appKey,
                                       String msisdn, String validCode, String openId,
                                       String busiType, TokenListener listener) {
        LogUtil.info("checkVcAvailable start.");
        if (listener == null) {
            LogUtil.error("checkVcAvailable, listener is null.");
            return;
        } else {
            this.tokenListener = listener;
        }
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(msisdn) ||
                TextUtils.isEmpty(validCode) ||
                TextUtils.isEmpty(busiType)) {
            LogUtil.error("checkVcAvailable, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("checkVcAvailable running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("msisdn", msisdn);
        bundle.putString("validcode", validCode);
        bundle.putString("openID", openId);
        bundle.putString("busitype", busiType);
        prepareCommand(bundle, appId, appKey, 96, msisdn);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Command 18, requiring both the user name and the new nickname.
     */
    @Override
    public final void changeNickName(String appId, String appKey,
                                     String userName,
                                     String nickName,
                                     TokenListener listener) {
        LogUtil.info("changeNickName start.");
        if (listener == null) {
            LogUtil.error("changeNickName, listener is null.");
            return;
        } else {
            this.tokenListener = listener;
        }
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(userName) ||
                TextUtils.isEmpty(nickName)) {
            LogUtil.error("changeNickName, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("changeNickName running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("nickname", nickName);
        prepareCommand(bundle, appId, appKey, 18, userName);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Command 12. Only newPassword is checked, so the current password may be empty or null in the
     * bundle.
     */
    @Override
    public final void changePassword(String appId, String appKey,
                                     String userName,
                                     String password, String newPassword,
                                     TokenListener listener) {
        LogUtil.info("changePassword start.");
        if (listener == null) {
            LogUtil.error("changePassword, listener is null.");
            return;
        } else {
            this.tokenListener = listener;
        }
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(userName) ||
                TextUtils.isEmpty(newPassword)) {
            LogUtil.error("changePassword, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("changePassword running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("password", password);
        bundle.putString("newpassword", newPassword);
        prepareCommand(bundle, appId, appKey, 12, userName);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Command 25. upgradeType is optional and is sent as upgradetype even when null.
     */
    @Override
    public final void checkAbcAccountAndPhone(String appId,
                                              String appKey, String abcAccount,
                                              String msisdn, String upgradeType,
                                              TokenListener listener) {
        LogUtil.info("begin checkAbcAccountAndPhone.");
        if (listener == null) {
            LogUtil.error("checkAbcAccountAndPhone, listener is null.");
            return;
        } else {
            this.tokenListener = listener;
        }
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(abcAccount) ||
                TextUtils.isEmpty(msisdn)) {
            LogUtil.error("checkAbcAccountAndPhone, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("checkAbcAccountAndPhone running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }

        String av = upgradeType;

        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("abc_account", abcAccount);
        bundle.putString("msisdn", msisdn);
        bundle.putString("upgradetype", av);
        prepareCommand(bundle, appId, appKey, 25, msisdn);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Sends command 9 directly, without prepareCommand or the busy guard. Its appid is the static
     * value left by the last prepared command, and passid is the static passId. A null listener is
     * logged, but the command still goes out.
     */
    @Override
    public final void cleanSSO(TokenListener listener) {
        LogUtil.info("cleanSSO start.");
        if (listener == null) {
            LogUtil.error("changAccount, listener is null.");
        }

        this.tokenListener = listener;

        Bundle bundle = new Bundle();
        bundle.putInt("commandid", 9);
        bundle.putString("appid", appId);
        bundle.putString("passid", passId);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Command 97, requiring the number and the password.
     */
    @Override
    public final void checkOldPassword(String appId,
                                       String appKey, String msisdn,
                                       String password,
                                       TokenListener listener) {
        LogUtil.info("checkOldPassword start.");
        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(msisdn) || TextUtils.isEmpty(password)) {
            LogUtil.error("checkOldPassword, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("checkOldPassword running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("msisdn", msisdn);
        bundle.putString("password", password);
        prepareCommand(bundle, appId, appKey, 97, msisdn);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Command 32. Only appId, appKey, abcAccount and msisdn are required. validCode, password,
     * upgradeType and nickName may be null.
     */
    @Override
    public final void doAbcAccountUpgrade(String appId,
                                          String appKey, String abcAccount,
                                          String msisdn, String validCode,
                                          String password, String upgradeType, String nickName,
                                          TokenListener listener) {
        LogUtil.info("doAbcAccountUpgrade start.");
        if (listener == null) {
            LogUtil.error("doAbcAccountUpgrade, listener is null.");
            return;
        } else {
            this.tokenListener = listener;
        }
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(abcAccount) ||
                TextUtils.isEmpty(msisdn)) {
            LogUtil.error("doAbcAccountUpgrade, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("doAbcAccountUpgrade running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }

        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("abc_account", abcAccount);
        bundle.putString("msisdn", msisdn);
        bundle.putString("validcode", validCode);
        bundle.putString("password", password);
        bundle.putString("upgradetype", upgradeType);
        bundle.putString("nickname", nickName);
        prepareCommand(bundle, appId, appKey, 32, msisdn);
        dispatchCommand(bundle, ipcCallback);

    }

    @Override
    public final void enableStoreLog(Context context, boolean enable) {
        LogUtil.enableStoreLog(context, enable);
    }

    @Override
    public final void finishAllMiguActivitys() {
        // Closes every activity tracked by the shared ActivityStack, not just the top one.
        ActivityStack.getInstance().finishAll();
    }

    @Override
    public final void finishTopMiguActivity() {
        ActivityStack.getInstance().pop();
    }

    /**
     * Default token request, command 3. userName is optional and is sent both as username and
     * showuname. Before validation it clears the singleton flag and cancels any pending token
     * process, as the other login paths do.
     */
    @Override
    public final void getAccessToken(String appId,
                                     String appKey, String userName,
                                     String logintype, TokenListener listener) {
        LogUtil.info("getAccessToken start.");

        LogUtil.info("startGetToken start.");
        ResultJsonBuilder.getInstance().flag = false;
        if (ResultJsonBuilder.getInstance().tokenProcess != null) {
            ResultJsonBuilder.getInstance().tokenProcess.loginCancel(false);
        }

        if (listener == null) {
            LogUtil.error("startGetToken, listener is null.");
            return;
        }
        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            LogUtil.error("startGetToken, appid or appkey is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("startGetToken running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }

        requestRunning = true;
        String loginTypes = logintype;
        // Login types fall back to the full list when the value is empty, contains "default", or
        // equals "wap". For example, "default" and "wap" both become "gba,wap,datasms,mannal",
        // while "datasms" is sent unchanged.
        if (TextUtils.isEmpty(logintype) || logintype.contains("default") || "wap".equals(logintype)) {
            loginTypes = "gba,wap,datasms,mannal";
        }
        Bundle bundle = new Bundle();
        bundle.putString("logintype", loginTypes);
        bundle.putString("issipapp", "1");
        bundle.putString("username", userName);
        bundle.putString("showuname", userName);
        bundle.putString("source_type", "1");
        prepareCommand(bundle, appId, appKey, 3, userName);
        dispatchCommand(bundle, ipcCallback);
    }

    @Override
    public final void getAccessTokenByCondition(String appId,
                                                String appKey, int authnType,
                                                String userName,
                                                String password,
                                                TokenListener listener) {
        LogUtil.info("getAccessTokenByCondition start.");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            LogUtil.error("getAccessTokenByCondition, appid or appkey is null.");
            // A given listener is stored first; without one, this result goes to whichever
            // listener an earlier call left.
            if (listener != null) {
                this.tokenListener = listener;
            }
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        // appId and appKey are stored in the singleton before the UI launch, because the
        // activities started below do not receive them as extras.
        ResultJsonBuilder.getInstance().appId = appId;
        ResultJsonBuilder.getInstance().accountName = appKey;
        Intent intent;
        // With no user name, password or listener, this opens a login screen instead of calling
        // the service. authnType 2 opens the password screen, 3 opens the SMS screen, and any
        // other type does nothing and produces no result.
        if ((userName == null) && (password == null) && (listener == null)) {
            switch (authnType) {
                case 2:
                    intent = new Intent(this.context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(this.context, SmsLoginPhoneActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                    break;
                default:
                    break;
            }
        } else {
            // Any other combination goes through the shared token path with secVerifyFlag false
            // and no session, code or validtype.
            startTokenRequest(appId, appKey, authnType, userName, password, "1", false, null, null, null, listener);
        }
    }

    /**
     * Exchanges an external token, command 66, with no account recorded by actionStart.
     */
    @Override
    public final void getAccessTokenByExSso(String appId,
                                            String appKey, String exToken,
                                            TokenListener listener) {

        LogUtil.info("getAccessTokenByExSso start.");
        if (listener == null) {
            LogUtil.error("getAccessTokenByExSso, listener is null.");
            return;
        }
        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(exToken)) {
            LogUtil.error("getAccessTokenByExSso, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }

        if (requestRunning) {
            LogUtil.error("getAccessTokenByExSso running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }

        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("extoken", exToken);
        prepareCommand(bundle, appId, appKey, 66, null);
        dispatchCommand(bundle, ipcCallback);


    }

    /**
     * This constant is put into every outgoing bundle as sdkVersion and is also passed to the
     * login statistics.
     */
    @Override
    public final String getSDKVersion() {
        return "UnionSDK-20AndroidV4.2.2";
    }

    /**
     * Same unguarded command 13 as the longer overload, but without the email or oldmsisdn keys in
     * the bundle.
     */
    @Override
    public final void getSmsCode(String appId, String appKey, String userName, String busiType, TokenListener listener) {
        LogUtil.info("getSmsCode start.");
        if (listener == null) {
            LogUtil.error("getSmsCode, listener is null.");
        }
        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userName)) {
            LogUtil.error("getSmsCode, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("busitype", busiType);
        prepareCommand(bundle, appId, appKey, 13, userName);
        this.sendCommand(bundle);
    }

    @Override
    public final void getSmsCode(String appId, String appKey,
                                 String userName, String busiType,
                                 String email,
                                 TokenListener listener) {

        // Passes an empty oldmsisdn, so the bundle carries "" rather than null for that key.
        this.getSmsCode(appId, appKey, userName, busiType, email, "", listener);
    }

    @Override
    public final void getSmsCodeForBind(String appId, String appKey,
                                        String userName,
                                        String busiType, String openID,
                                        String openIDType, TokenListener listener) {
        // Passes an empty oldmsisdn to the full overload.
        this.getSmsCodeForBind(appId, appKey, userName, busiType, "", openID, openIDType, listener);
    }

    @Override
    public final String getStoreFileDir(Context context) {
        return LogUtil.getStoreFileDir(context);
    }

    /**
     * Command 23. The bundle holds only the fields prepareCommand adds.
     */
    @Override
    public final void getVisitorId(String appId, String appKey,
                                   TokenListener listener) {
        LogUtil.info("getVisitorId start.");
        if (listener == null) {
            LogUtil.error("getVisitorId, listener is null.");
            return;
        } else {
            this.tokenListener = listener;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            LogUtil.error("getVisitorId, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("getVisitorId running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        prepareCommand(bundle, appId, appKey, 23, null);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Command 36. A null listener returns early, but this method neither checks nor sets
     * requestRunning, so it can overlap a guarded request.
     */
    @Override
    public final void getVoiceValidCode(String appId,
                                        String appKey, String userName, String busitype,
                                        TokenListener listener) {
        LogUtil.info("getVoiceValidCode start.");
        if (listener == null) {
            LogUtil.info("getVoiceValidCode, listener is null.");
            return;
        } else {
            this.tokenListener = listener;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userName)) {
            LogUtil.info("getVoiceValidCode, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("busitype", busitype);
        prepareCommand(bundle, appId, appKey, 36, userName);
        dispatchCommand(bundle, ipcCallback);
    }

    /**
     * Sends command 54 directly, without prepareCommand, input validation or the busy guard.
     * userName may be null in the bundle.
     */
    @Override
    public final void isMiguAccount(String userName, TokenListener listener) {
        LogUtil.info("isMiguAccount start.");
        if (listener == null) {
            LogUtil.info("isMiguAccount, listener is null.");
            return;
        }
        this.tokenListener = listener;

        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putInt("commandid", 54);
        dispatchCommand(bundle, ipcCallback);
    }

    /**
     * Forwards the result only while the singleton flag is false, and only to the top tracked
     * activity when that activity extends AbstractSsoBaseActivity. Otherwise the result is
     * dropped.
     */
    @Override
    public final void notifyLoginResult(JSONObject result) {
        if (!ResultJsonBuilder.getInstance().flag) {
            ResultJsonBuilder.getInstance();
            Activity activity = ActivityStack.getInstance().peek();
            if (activity instanceof AbstractSsoBaseActivity) {
                ((AbstractSsoBaseActivity) activity).notifyLoginResult(result);
            }
        }
    }

    /**
     * Command 52. url is not validated and may be null. The address is sent as username and
     * recorded as the account.
     */
    @Override
    public final void qrcodeScanLogin(String appId,
                                      String appKey, String address, String sessionid,
                                      String tokenKey, String url,
                                      TokenListener listener) {
        LogUtil.info("qrcodeScanLogin start.");
        if (listener == null) {
            LogUtil.error("qrcodeScanLogin, listener is null.");
            return;
        }
        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(address) ||
                TextUtils.isEmpty(sessionid) ||
                TextUtils.isEmpty(tokenKey)) {
            LogUtil.error("qrcodeScanLogin, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("qrcodeScanLogin running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", address);
        bundle.putString("sessionid", sessionid);
        bundle.putString("token", tokenKey);
        bundle.putString("url", url);
        prepareCommand(bundle, appId, appKey, 52, address);
        dispatchCommand(bundle, ipcCallback);
    }

    /**
     * Command 51. The token is sent under the sessionid key. The address is not validated but is
     * used as username and as the recorded account.
     */
    @Override
    public final void qrcodeScaned(String appId, String appKey,
                                   String address, String token, String url,
                                   TokenListener listener) {
        LogUtil.info("qrcodeScaned start.");
        if (listener == null) {
            LogUtil.error("qrcodeScaned, listener is null.");
            return;
        }
        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(url) ||
                TextUtils.isEmpty(token)) {
            LogUtil.error("qrcodeScaned, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("qrcodeScaned running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", address);
        bundle.putString("sessionid", token);
        bundle.putString("url", url);
        prepareCommand(bundle, appId, appKey, 51, address);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Command 55. appId and appKey, then userName, are checked separately, and both failures
     * answer 102203. accountTypes is optional.
     */
    @Override
    public final void queryAllUserInfo(String appId, String appKey,
                                       String userName, String accountTypes, TokenListener listener) {
        LogUtil.info("queryAllUserInfo start.");
        if (listener == null) {
            LogUtil.error("queryAllUserInfo, listener is null.");
            return;
        }
        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            LogUtil.error("queryAllUserInfo, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }

        if (TextUtils.isEmpty(userName)) {
            LogUtil.error("queryAllUserInfo, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("queryAllUserInfo running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }

        String to = accountTypes;

        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("accountTypes", to);
        prepareCommand(bundle, appId, appKey, 55, userName);

        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Command 27, also reached through queryThirdBindForLogin with a wrapping listener.
     * consumerKey is optional.
     */
    @Override
    public final void queryThirdBindMessage(String appId, String appKey,
                                            String userName, String accessToken, String openIdType,
                                            String consumerKey, TokenListener listener) {
        if (listener == null) {
            LogUtil.error("thirdPartyBindPhone, listener is null.");
            return;
        }

        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(accessToken)) {
            LogUtil.error("queryThirdBindMessage, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }
        if (TextUtils.isEmpty(openIdType)) {
            LogUtil.error("queryThirdBindMessage, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("queryThirdBindMessage running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("openIDType", openIdType);
        bundle.putString("accesstoken", accessToken);
        bundle.putString("consumerkey", consumerKey);
        prepareCommand(bundle, appId, appKey, 27, userName);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Command 17, sending only the user name beyond the prepared fields.
     */
    @Override
    public final void queryUserInfo(String appId, String appKey,
                                    String userName, TokenListener listener) {
        LogUtil.info("queryUserInfo start.");
        if (listener == null) {
            LogUtil.error("queryUserInfo, listener is null.");
            return;
        }
        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userName)) {
            LogUtil.error("queryUserInfo, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("queryUserInfo running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        prepareCommand(bundle, appId, appKey, 17, userName);
        dispatchCommand(bundle, ipcCallback);
    }

    /**
     * Command 10. validCode is not validated and may be null.
     */
    @Override
    public final void registerUser(String appId, String appKey,
                                   String userName,
                                   String password, String validCode,
                                   TokenListener listener) {
        LogUtil.info("registerUser start.");
        if (listener == null) {
            LogUtil.error("registerUser, listener is null.");
            return;
        }
        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            LogUtil.error("registerUser, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("registerUser running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("password", password);
        bundle.putString("validcode", validCode);
        prepareCommand(bundle, appId, appKey, 10, userName);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Sends a millisecond timestamp to the service. With a proxy held, it sends at once and then
     * calls resetSession, which also unbinds, drops the proxy and clears requestRunning. Otherwise
     * it binds through SsoServiceConnection2, which receives only this instance and no bundle.
     */
    @Override
    public final void requestServiceToSaveRespDate() {
        LogUtil.error("requestServiceToSaveRespDate");
        if (ssoService != null) {
            try {
                String respDate = dateFormat.format(new Date(System.currentTimeMillis()));
                ssoService.updateAppRespDate(respDate);
                resetSession();
            } catch (RemoteException ex) {
                LogUtil.error(ex.getLocalizedMessage(), ex);
            }
        } else {
            LogUtil.info("ServiceConnection, cmcc-sso-com.cmcc.migusso.sdk.jar version[" + getSDKVersion() + "].");
            this.serviceConnection = new SsoServiceConnection2(this);

            String pkgName = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkgName, "com.cmcc.migusso.service.SsoService");
            LogUtil.debug("app self com.cmcc.migusso.service info --> ", pkgName + "/com.cmcc.migusso.service.SsoService");
            LogUtil.info("begin to bind self com.cmcc.migusso.service packagename " + pkgName);
            try {
                boolean result = context.getApplicationContext().bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
                if (!result) {
                    LogUtil.warn("bind to self com.cmcc.migusso.service packagename " + pkgName + " failed.");
                    LogUtil.info("try again, begin to bind self com.cmcc.migusso.service packagename " + pkgName);
                    result = context.getApplicationContext().bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
                    if (!result) {
                        LogUtil.warn("bind self app com.cmcc.migusso.service packagename " + pkgName + " failed. again");
                        resetSession();
                        // The error result is built without a bundle or context, and it goes to
                        // whatever listener is currently stored.
                        deliverResult(ResultJsonBuilder.buildServerBusyResult(102001, null, null));
                    }
                }
            } catch (SecurityException se) {
                LogUtil.warn("bind to self com.cmcc.migusso.service packagename " + pkgName + " throw SecurityException.");
                LogUtil.error(se.getLocalizedMessage(), se);
            }
        }
    }

    /**
     * Reset-password flow, command 11. appId and appKey are stored in the singleton before the UI
     * check, so the screen opened below can use them.
     */
    @Override
    public final void resetPassword(String appId,
                                    String appKey, String userName,
                                    String password, String validCode,
                                    TokenListener listener) {
        LogUtil.info("resetPassword start.");

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            LogUtil.error("resetPassword, appid or appkey is null.");
            if (listener != null) {
                this.tokenListener = listener;
            }
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        ResultJsonBuilder.getInstance().appId = appId;
        ResultJsonBuilder.getInstance().accountName = appKey;

        // With all four arguments null, this opens the find-password screen instead of calling the
        // service.
        if ((userName == null) && (password == null) && (validCode == null) && (listener == null)) {
            Intent intent = new Intent(this.context, InputPhone4FindPasswordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
            return;
        }

        // Any other call needs a listener. Without one it returns quietly, with no result and the
        // old listener kept.
        if (listener == null) {
            LogUtil.error("resetPassword, listener is null.");
            return;
        }
        this.tokenListener = listener;
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            LogUtil.error("resetPassword, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }

        if (requestRunning) {
            LogUtil.error("resetPassword running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }

        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("password", password);
        bundle.putString("validcode", validCode);
        prepareCommand(bundle, appId, appKey, 11, userName);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Same as securityVerifyByImageCode, except that validtype is "1".
     */
    @Override
    public final void securityVerifyByImage(String appId,
                                            String appKey, String userName, String password,
                                            String sessionId, String validCode, TokenListener listener) {
        startTokenRequest(appId, appKey, 2, userName, password, "1", true, sessionId, validCode, "1", listener);
    }

    @Override
    public final void securityVerifyByPhone(String appId,
                                            String appKey, String userName,
                                            String password,
                                            TokenListener listener) {

        // Type 3 maps to command 6. No session id, code or validtype is sent.
        startTokenRequest(appId, appKey, 3, userName, password, "1", true, null, null, null, listener);

    }

    @Override
    public final void setAppInfoQQ(HashMap<String, Object> appInfo) {
        // QQ settings. startThirdpartyLogin passes this map to ShareSDK when authnType is 1.
        ResultJsonBuilder.getInstance().infoMap = appInfo;
    }

    @Override
    public final void setAppInfoWechat(HashMap<String, Object> appInfo) {
        // WeChat settings, used by startThirdpartyLogin when authnType is 2.
        ResultJsonBuilder.getInstance().extraMap = appInfo;
    }

    @Override
    public final void setAppInfoWeibo(HashMap<String, Object> appInfo) {
        // Weibo settings, used by startThirdpartyLogin when authnType is 4.
        ResultJsonBuilder.getInstance().paramsMap = appInfo;
    }

    @Override
    public final void setAppid(String appId, String appKey) {
        ResultJsonBuilder.getInstance().appId = appId;
        ResultJsonBuilder.getInstance().accountName = appKey;
        // Besides the in-memory singleton, the appId is also saved through DataStore under
        // SHELL_APPID.
        DataStore.setInternalData(this.context, "SHELL_APPID", appId);
    }

    @Override
    public final void setBackArrow(boolean enabled) {
        // Only stored in the singleton. Screens read it from there.
        ResultJsonBuilder.getInstance().enabled = enabled;
    }

    @Override
    public final void setConnectUrl(String connectUrl, String connectSmsPort) {
        Bundle bundle = new Bundle();
        bundle.putString("connectUrl", connectUrl);
        bundle.putString("connectSmsPort", connectSmsPort);
        bundle.putInt("commandid", 33);
        // Command 33, sent directly without prepareCommand or the busy guard.
        dispatchCommand(bundle, null);
    }

    @Override
    public final void setFindPwdCallBack(BoolCallBack callBack) {
        ResultJsonBuilder.getInstance().boolCallBack = callBack;
    }

    @Override
    public final void setFinishCallBack(ICallBack callBack) {
        ResultJsonBuilder.getInstance().thirdCallBack = callBack;
    }

    @Override
    public final void setLogLevel(int level) {
        // Only levels 0 through 6 inclusive are accepted. For example, 7 or -1 changes neither the
        // local log level nor the service's.
        if ((level >= 0)
                && (level <= 6)) {
            LogUtil.setLogLevel(level);
            Bundle bundle = new Bundle();
            bundle.putInt("ssologlevel", level);
            bundle.putInt("commandid", 64);
            // The same level is sent to the service as command 64, so both processes log at the
            // same level.
            dispatchCommand(bundle, null);
        }
    }

    @Override
    public final void setLoginAccoutType(int type) {
        ResultJsonBuilder.getInstance().state = type;
    }

    @Override
    public final void setLoginCancelEnable(boolean enable) {
        ResultJsonBuilder.getInstance().pending = enable;
    }

    @Override
    public final void setLoginPageCancelBack(ICallBack callBack) {
        ResultJsonBuilder.getInstance().iCallBack = callBack;
    }

    @Override
    public final void setLogo(int logo) {
        // Only stored in the singleton for the screens to use.
        ResultJsonBuilder.getInstance().step = logo;
    }

    @Override
    public final void setLogoutCallBack(ICallBack callBack) {
        ResultJsonBuilder.getInstance().secondaryCallBack = callBack;
    }

    @Override
    public final void setPackageName(String packageName) {
        ResourceUtil.setRjavaPkgName(packageName);
    }

    @Override
    public final void setThemeColor(int color) {
        try {
            // The argument is a color resource id, which is resolved to its color value here. For
            // an unknown id, the error is logged and the previously stored color stays in place.
            color = this.context.getResources().getColor(color);
            ResultJsonBuilder.getInstance().pendingCode = color;
        } catch (Resources.NotFoundException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    public final void setThirdAuthn(int authnType, String key,
                                    boolean enabled,
                                    ThirdEventListener listener) {
        // One entry per authnType. A repeated call replaces that type's entry. The map is created
        // on first use, and after unRegisterCallBacks clears it, the next call creates it again.
        ResultJsonBuilder builder = ResultJsonBuilder.getInstance();
        if (builder.resultMap == null) {
            builder.resultMap = new HashMap<Integer, SpHelper>();
        }
        builder.resultMap.put(authnType, new SpHelper(authnType, key, enabled, listener));
    }

    @Override
    public final void setThirdLoginConfig(String appId, String appKey, boolean initMobSdk, String mobAppKey, String mobAppSecret) {
        setAppid(appId, appKey);
        // The MobSDK key and secret are kept so startThirdpartyLogin can initialize MobSDK again
        // before each login when initMobSdk was true.
        ResultJsonBuilder.getInstance().loggedIn = initMobSdk;
        ResultJsonBuilder.getInstance().userToken = mobAppKey;
        ResultJsonBuilder.getInstance().userMessage = mobAppSecret;
        if (initMobSdk) {
            MobSDK.init(context, mobAppKey, mobAppSecret);
        }
        // This overload always resets autoLogin to false. The six-argument overload then sets its
        // own value afterwards.
        ResultJsonBuilder.getInstance().autoLogin = false;
    }

    @Override
    public final void setThirdLoginConfig(String appId,
                                          String appKey, boolean initMobSdk, String mobAppKey,
                                          String mobAppSecret, boolean autoLogin) {
        setThirdLoginConfig(appId, appKey, initMobSdk, mobAppKey, mobAppSecret);
        ResultJsonBuilder.getInstance().autoLogin = autoLogin;
    }

    @Override
    public final void setTokenProcess(TokenProcess tokenProcess) {
        ResultJsonBuilder.getInstance().tokenProcess = tokenProcess;
    }

    @Override
    public final void setUpgradeCallBack(BoolCallBack callBack) {
        ResultJsonBuilder.getInstance().pendingBoolCallBack = callBack;
    }

    @Override
    public final void setUserProtocol(String protocol) {
        ResultJsonBuilder.getInstance().sessionId = protocol;
    }

    @Override
    public final void setVisitorCallBack(JSONCallBack callBack) {
        ResultJsonBuilder.getInstance().pendingJsonCallBack = callBack;
    }

    @Override
    public final void showAccountSecurity(String appId,
                                          String appKey, String loginId, String accountType) {
        // Opens the account screen with empty profile fields and type 1.
        showBindAccountInfo(appId, appKey, loginId, "", "", "", accountType, 1);
    }

    @Override
    public final void showBindAccountInfo(String appId, String appKey,
                                          String loginId, String nickname, String account,
                                          String avatar, String openIdType) {
        // On invalid input it only logs. No callback exists to report the error.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(loginId)) {
            LogUtil.error("showBindAccountInfo, input param is null.");
            return;
        }
        Intent intent = new Intent(this.context, BindAccountActivity.class);
        ResultJsonBuilder.getInstance().appId = appId;
        ResultJsonBuilder.getInstance().accountName = appKey;
        intent.putExtra("LoginId", loginId);
        intent.putExtra("nickname", nickname);
        intent.putExtra("account", account);
        intent.putExtra("avatar", avatar);
        intent.putExtra("openIdType", openIdType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    @Override
    public final void showBindAccountInfo(String appId, String appKey,
                                          String loginId, String nickname, String account,
                                          String avatar, String openIdType, int type) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(loginId)) {
            LogUtil.error("showBindAccountInfo, input param is null.");
            return;
        }
        Intent intent = new Intent(this.context, BindAccountActivity.class);
        ResultJsonBuilder.getInstance().appId = appId;
        ResultJsonBuilder.getInstance().accountName = appKey;
        intent.putExtra("LoginId", loginId);
        intent.putExtra("nickname", nickname);
        intent.putExtra("account", account);
        intent.putExtra("avatar", avatar);
        intent.putExtra("openIdType", openIdType);
        // Same as the seven-argument overload, plus the type extra.
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    @Override
    public final void showChangeBindPhonePage(String appId,
                                              String appKey, String userName,
                                              String accountId, String nickname,
                                              JSONCallBack callBack) {
        // Invalid input is only logged, and the callback is not called.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(userName) || TextUtils.isEmpty(accountId)) {
            LogUtil.error("showChangeBindPhonePage, input param is null.");
            return;
        }
        ResultJsonBuilder.getInstance().appId = appId;
        ResultJsonBuilder.getInstance().accountName = appKey;
        ResultJsonBuilder.getInstance().secondJsonCallBack = callBack;
        // Starts by sending an SMS code with busiType "7" through the unguarded getSmsCode. The
        // wrapping listener becomes the stored tokenListener and carries the callback and account
        // details into the next step.
        getSmsCode(appId, appKey, userName, "7", new VerifyOldPhoneJumpListener(this, callBack, userName, accountId, nickname));
    }


    @Override
    public final void showPrivacyProtocol(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the caller's context decides which task the
        // screen joins.
        Intent intent = new Intent(context, PrivacyActivity.class);

        context.startActivity(intent);
    }

    @Override
    public final void showSmsRemindDialog(Context context) {
        if (context == null) {
            LogUtil.error("showSmsRemindDialog, input param is null.");
            return;
        }
        // Unless the stored reminder value is exactly "true", the dialog is shown. Showing it
        // needs the context to be an Activity, because it is cast to run on the UI thread.
        String remind = SmsRemindDialog.getSmsRemind(context);
        if (EncUtil.isEmpty(remind) || !"true".equals(remind)) {
            ((Activity) context).runOnUiThread(new AuthDialogTask(this, context));
        } else {
            String s = ResultJsonBuilder.getInstance().appId;
            String s1 = ResultJsonBuilder.getInstance().accountName;
            // With the reminder already accepted, this goes straight to a datasms token request
            // with the stored appId and key, no user name, and the current listener. If that
            // listener is null, getAccessToken returns without a result.
            getAccessToken(s, s1, null, "datasms", tokenListener);
        }
    }

    @Override
    public final void showThirdPartAppNotInstallToast(@NonNull Context context, String message) {
        new SimpleToast(context, message).show();
    }

    @Override
    public final void showUpgradeDialog(@NonNull Activity activity,
                                        String account, String message, String type) {
        // An empty account only logs and shows nothing. With type "0", the account must look like
        // a phone number or an email address. Any other type value skips that check. type must be
        // non-null when the account is non-empty.
        if (!TextUtils.isEmpty(account)) {
            if (type.equals("0") && !EncUtil.isRightPhoneNum(account) && !EncUtil.isRightEmail(account)) {
                LogUtil.debug("账号类型不支持");
                return;
            }
            new UpgradeChoiceDialog(activity, account, message, type).show();
            return;
        }
        LogUtil.debug("账号类型不支持");
    }

    @Override
    public final void showUserInfo(String appId, String appKey, String loginId) {
        // Invalid input is only logged, and no screen opens.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(loginId)) {
            LogUtil.error("showUserInfo, input param is null.");
            return;
        }
        Intent intent = new Intent(this.context, UserManageActivity.class);
        ResultJsonBuilder.getInstance().appId = appId;
        ResultJsonBuilder.getInstance().accountName = appKey;
        intent.putExtra("LoginId", loginId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    @Override
    public final void showUserProtocol(Context context, String sourceId) {
        // The source id is passed through as the sourceid extra, and no task flag is added.
        Intent intent = new Intent(context, UserProtocolActivity.class);
        intent.putExtra("sourceid", sourceId);
        context.startActivity(intent);

    }

    @Override
    public final void startAutoLogin(Context context, String appId, String appKey, @NonNull TokenListener listener) {
        // Outside the carrier network, the original listener gets 102511 at once. This bypasses
        // deliverResult, so no end statistics are recorded and the busy flag is untouched.
        if (!CommonUtils.isCmccNet(this.context)) {
            JSONObject result = new JSONObject();
            try {
                result.put("resultCode", 102511);
            } catch (JSONException e) {
                LogUtil.error("JSONObject put resultCode error(102511)");
            }
            listener.onGetTokenComplete(result);
            return;
        }
        // From here on, results reach the caller only through the auto-login wrapper, which also
        // receives the caller's context.
        listener = new AutoLoginTokenListener(this, listener, context);
        LogUtil.info("getTokenByCache start.");
        ResultJsonBuilder.getInstance().flag = false;
        if (ResultJsonBuilder.getInstance().tokenProcess != null) {
            ResultJsonBuilder.getInstance().tokenProcess.loginCancel(false);
        }

        this.tokenListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            LogUtil.error("getTokenByCache, appid or appkey is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("getTokenByCache running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }

        requestRunning = true;
        Bundle bundle = new Bundle();
        prepareCommand(bundle, appId, appKey, 67, null);
        // Command 67 with no account recorded by actionStart.
        dispatchCommand(bundle, ipcCallback);
    }

    /**
     * Opens the third-party bind check screen instead of calling the service. On bad input, the
     * callback gets errorCode and errorString keys, and it is skipped when null.
     */
    @Override
    public final void startBindPhone(String appId, String appKey,
                                     String openId, String openIdType, String authnType,
                                     String bindType, String tips, String businesstoken, JSONCallBack callBack) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(openId) || TextUtils.isEmpty(openIdType)) {
            LogUtil.error("startBindPhone, input param is null.");
            JSONObject result = new JSONObject();
            try {
                result.put("errorCode", 102203);
                result.put("errorString", "\u8f93\u5165\u53c2\u6570\u9519\u8bef");
            } catch (JSONException e) {
                LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
            }
            if (callBack != null) {
                callBack.callback(result);
            }
            return;
        }

        // A tips text longer than 22 characters is rejected. For example, 23 characters gives
        // 102203, while an empty or null tips value passes.
        if ((!TextUtils.isEmpty(tips)) && (tips.length() > 22)) {
            LogUtil.error("startBindPhone, input param is error.");
            JSONObject result = new JSONObject();
            try {
                result.put("errorCode", 102203);
                result.put("errorString", "\u8f93\u5165\u53c2\u6570\u9519\u8bef");
            } catch (JSONException e) {
                LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
            }
            if (callBack != null) {
                callBack.callback(result);
            }
            return;
        }
        ResultJsonBuilder.getInstance().appId = appId;
        ResultJsonBuilder.getInstance().accountName = appKey;
        ResultJsonBuilder.getInstance().secondJsonCallBack = callBack;
        Intent intent = new Intent(this.context, ThirdBindCheckActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("openID", openId);
        intent.putExtra("openIDType", openIdType);
        intent.putExtra("authntype", authnType);
        intent.putExtra("bindType", bindType);
        intent.putExtra("tips", tips);
        intent.putExtra("needLogin", false);
        intent.putExtra("businesstoken", businesstoken);
        this.context.startActivity(intent);
    }

    @Override
    public final void startCancelAccount(String appId, String appKey,
                                         String userName, int accountType, JSONCallBack callBack) {
        LogUtil.info("startCancelAccount start.");
        // Without a callback nothing is reported, so the method returns before any check.
        if (callBack == null) {
            LogUtil.error("startCancelAccount, listener is null.");
            return;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userName)) {
            LogUtil.error("startCancelAccount, appid or appkey is null.");
            // This path uses resultCode and resultString keys, unlike the errorCode keys in
            // startBindPhone.
            JSONObject result = new JSONObject();
            try {
                result.put("resultCode", 102203);
                result.put("resultString", "\u8f93\u5165\u53c2\u6570\u9519\u8bef");
            } catch (JSONException e) {
                LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
            }
            callBack.callback(result);
            return;
        }
        ResultJsonBuilder.getInstance().appId = appId;
        ResultJsonBuilder.getInstance().accountName = appKey;
        // Parked in the singleton for the cancel-notice activity to call later.
        ResultJsonBuilder.getInstance().jsonCallBack = callBack;
        Intent intent = new Intent(this.context, CancelNoticeActivity.class);
        intent.putExtra("username", userName);
        intent.putExtra("accountType", accountType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    /**
     * Command 83. password and validCode are not validated and may be null. The email is the
     * recorded account.
     */
    @Override
    public final void startEmailUpgrade(String appId,
                                        String appKey, String email,
                                        String msisdn, String password,
                                        String setPwd, String busiType, String validCode,
                                        TokenListener listener) {
        LogUtil.info("startEmailUpgrade start.");
        if (listener == null) {
            LogUtil.error("startEmailUpgrade, listener is null.");
            return;
        } else {
            this.tokenListener = listener;
        }
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(email) ||
                TextUtils.isEmpty(msisdn) ||
                TextUtils.isEmpty(setPwd) ||
                TextUtils.isEmpty(busiType)) {
            LogUtil.error("startEmailUpgrade, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("startEmailUpgrade running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }

        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        bundle.putString("msisdn", msisdn);
        bundle.putString("password", password);
        bundle.putString("setpwd", setPwd);
        bundle.putString("busitype", busiType);
        bundle.putString("validcode", validCode);
        prepareCommand(bundle, appId, appKey, 83, email);
        dispatchCommand(bundle, ipcCallback);

    }

    @Override
    public final void startScanQRCode(String appId,
                                      String appKey, String userName,
                                      QrResultListener qrListener) {
        // setAppid also saves the appId through DataStore, unlike the plain singleton writes in
        // the other screen launchers.
        setAppid(appId, appKey);
        ResultJsonBuilder.getInstance().qrResultListener = qrListener;
        Intent intent = new Intent(this.context, QRCodeScanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("userName", userName);
        this.context.startActivity(intent);


    }


    @Override
    public final void startTestUI(String appId, String appKey) {
        ResultJsonBuilder.getInstance().appId = appId;
        ResultJsonBuilder.getInstance().accountName = appKey;
        // Launches the LoginActivity from the ui package, which is a different class from the
        // sdk.activity LoginActivity imported above.
        Intent intent = new Intent(this.context, com.cmcc.migusso.sdk.ui.LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Third-party login driven by ShareSDK, not by the SSO service. The listener goes into the
     * singleton rather than the tokenListener field, and neither requestRunning nor deliverResult
     * is used.
     */
    @Override
    public final void startThirdpartyLogin(String appId, String appKey, Activity activity, int authnType, TokenListener listener) {
        if (listener == null) {
            return;
        }
        ResultJsonBuilder.getInstance().tokenListener = listener;

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            listener.onGetTokenComplete(ResultJsonBuilder.buildResultWithMessage(102203,
                    null));
            return;
        } else {
            String platformName;
            String provider;
            HashMap<String, Object> map = null;
            // authnType 3 runs a separate authorization task on a new thread and returns. All
            // other types continue with ShareSDK.
            if (3 == authnType) {
                String authUrl = AlipayAuth.buildAuthUrl();
                AlipayAuthTask task = new AlipayAuthTask(this, activity, authUrl, appId, appKey, listener);
                (new Thread(task)).start();
                return;
            } else {
                // Types 1, 2 and 4 map to QQ, WECHAT and WEIBO. Any other value leaves
                // platformName null, which is reported as 102203 just below.
                if (1 == authnType) {
                    platformName = "QQ";

                } else if (2 == authnType) {
                    platformName = "WECHAT";

                } else if (4 == authnType) {
                    platformName = "WEIBO";

                } else if (3 == authnType) {
                    platformName = "ALIPAY";

                } else {
                    platformName = null;
                }
                Map<Integer, SpHelper> resultMap = ResultJsonBuilder.getInstance().resultMap;
                if (TextUtils.isEmpty(platformName) || resultMap == null) {
                    listener.onGetTokenComplete(ResultJsonBuilder.buildResultWithMessage(102203,
                            null));
                    return;
                }
                // The type also needs an enabled entry registered through setThirdAuthn. For
                // example, authnType 2 with no entry for key 2 answers 102203. The entry's key
                // becomes the provider passed to the result listener.
                SpHelper spHelper = resultMap.get(authnType);
                if (spHelper == null || !spHelper.enabled) {
                    listener.onGetTokenComplete(ResultJsonBuilder.buildResultWithMessage(102203,
                            null));
                    return;
                }
                provider = spHelper.key;
                if (ResultJsonBuilder.getInstance().loggedIn) {
                    MobSDK.init(context, ResultJsonBuilder.getInstance().userToken, ResultJsonBuilder.getInstance().userMessage);
                }
                map = null;
            }
        // Picks the developer settings map and ShareSDK platform name for the type. The map stored
        // by setAppInfoQQ, setAppInfoWechat or setAppInfoWeibo is applied only when it is
        // non-null.
        String sharePlatformName = null;
        if (4 == authnType) {
            map = ResultJsonBuilder.getInstance().paramsMap;
            sharePlatformName = SinaWeibo.NAME;

        } else if (2 == authnType) {
            map = ResultJsonBuilder.getInstance().extraMap;
            sharePlatformName = Wechat.NAME;
        } else if (1 == authnType) {
            map = ResultJsonBuilder.getInstance().infoMap;
            sharePlatformName = QQ.NAME;
        }

        if (map != null) {
            ShareSDK.setPlatformDevInfo(sharePlatformName, map);
        }

        Platform plat = ShareSDK.getPlatform(sharePlatformName);
        // Only WeChat requires its client app to be installed. Without it, the listener gets
        // 102304 and no authorization starts.
        if (2 == authnType && !plat.isClientValid()) {
            listener.onGetTokenComplete(ResultJsonBuilder.buildResultWithMessage(102304,
                    " 请先安装微信客户端"));
            return;
        }
        if (plat.isAuthValid()) {
            // An existing authorization is removed first, so every login asks the user to
            // authorize again instead of reusing cached credentials.
            plat.removeAccount(true);
        }
        plat.SSOSetting(false);
        plat.setPlatformActionListener(new ThirdLoginListener(this, appId, appKey, platformName, provider, listener));
        // Requests the user's profile. Success or failure is reported through ThirdLoginListener,
        // which holds the app ids, platform name, provider and caller's listener.
        plat.showUser(null);
        }
    }


    /**
     * Command 28. needLogin is stored as an int, and the new number is the recorded account.
     * accessToken, consumerKey, newMsisdn, validCode and bindType are not validated.
     */
    @Override
    public final void thirdPartyBindPhone(String appId, String appKey,
                                          String userName, String openIdType,
                                          int needLogin, String accessToken, String consumerKey, String newMsisdn,
                                          String validCode, String bindType,
                                          TokenListener listener) {
        if (listener == null) {
            LogUtil.error("thirdPartyBindPhone, listener is null.");
            return;
        } else {
            this.tokenListener = listener;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(openIdType)) {
            LogUtil.error("thirdPartyBindPhone, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("upLoadAvatar running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("openIDType", openIdType);
        bundle.putString("accesstoken", accessToken);
        bundle.putString("consumerkey", consumerKey);
        bundle.putString("newmsisdn", newMsisdn);
        bundle.putString("validcode", validCode);
        bundle.putString("bindType", bindType);
        bundle.putInt("needLogin", needLogin);
        prepareCommand(bundle, appId, appKey, 28, newMsisdn);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Command 57. consumerKey, accessToken and uid are optional and may be null in the bundle.
     */
    @Override
    public final void unBindAccount(String appId, String appKey,
                                    String userName, String openIdType,
                                    String consumerKey, String accessToken, String uid,
                                    TokenListener listener) {
        LogUtil.info("unBindAccount start.");
        if (listener == null) {
            LogUtil.error("unBindAccount, listener is null.");
            return;
        } else {
            this.tokenListener = listener;
        }
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(userName) ||
                TextUtils.isEmpty(openIdType)) {
            LogUtil.error("unBindAccount, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("unBindAccount running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("openIDType", openIdType);
        bundle.putString("consumerkey", consumerKey);
        bundle.putString("accesstoken", accessToken);
        bundle.putString("uid", uid);
        prepareCommand(bundle, appId, appKey, 57, userName);
        dispatchCommand(bundle, ipcCallback);

    }

    @Override
    public final void unRegisterCallBacks() {
        // Clears only these singleton callbacks and the third-party map. thirdCallBack,
        // secondaryCallBack, jsonCallBack, secondJsonCallBack, qrResultListener, the singleton
        // tokenListener and this instance's tokenListener keep their values.
        ResultJsonBuilder builder = ResultJsonBuilder.getInstance();
        builder.boolCallBack = null;
        builder.tokenProcess = null;
        builder.pendingJsonCallBack = null;
        builder.pendingBoolCallBack = null;
        builder.tokenProcess = null;
        builder.iCallBack = null;
        builder.resultMap = null;
    }

    /**
     * Command 21. Only the file path string is sent, and the file itself is not checked here.
     */
    @Override
    public final void upLoadAvatar(String appId, String appKey,
                                   String userName,
                                   String avatarFilePath, TokenListener listener) {
        LogUtil.info("upLoadAvatar start.");
        if (listener == null) {
            LogUtil.error("upLoadAvatar, listener is null.");
            return;
        } else {
            this.tokenListener = listener;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(avatarFilePath)) {
            LogUtil.error("upLoadAvatar, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("upLoadAvatar running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("avatarfilepath", avatarFilePath);
        prepareCommand(bundle, appId, appKey, 21, userName);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Command 26. validCode is not validated and may be null.
     */
    @Override
    public final void upgradeUser(String appId, String appKey,
                                  String userName, String password,
                                  String validCode, TokenListener listener) {
        LogUtil.info("upgradeUser start.");
        if (listener == null) {
            LogUtil.error("upgradeUser, listener is null.");
            return;
        } else {
            this.tokenListener = listener;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            LogUtil.error("upgradeUser, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("upgradeUser running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }


        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("password", password);
        bundle.putString("validcode", validCode);
        prepareCommand(bundle, appId, appKey, 26, userName);
        dispatchCommand(bundle, ipcCallback);

    }

    /**
     * Command 19. The old number is both the payload and the recorded account.
     */
    @Override
    public final void verifyOldPhone(String appId, String appKey,
                                     String oldMsisdn, String validCode,
                                     TokenListener listener) {
        LogUtil.info("verifyOldPhone start.");
        if (listener == null) {
            LogUtil.error("verifyOldPhone, listener is null.");
            return;
        } else {
            this.tokenListener = listener;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(oldMsisdn) || TextUtils.isEmpty(validCode)) {
            LogUtil.error("verifyOldPhone, input param is null.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102203, null, null));
            return;
        }
        if (requestRunning) {
            LogUtil.error("verifyOldPhone running.");
            deliverResult(ResultJsonBuilder.buildServerBusyResult(102204, null, null));
            return;
        }

        requestRunning = true;
        Bundle bundle = new Bundle();
        bundle.putString("oldmsisdn", oldMsisdn);
        bundle.putString("validcode", validCode);
        prepareCommand(bundle, appId, appKey, 19, oldMsisdn);
        dispatchCommand(bundle, ipcCallback);

    }
}
