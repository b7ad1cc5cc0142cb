/*
 * Shared helpers for the pay flow: transaction-code and random-string generation, bank card
 * labels, icon sizing, code validation and the union-auth result broadcast. handlePayCallback
 * stamps fields from the AppConfig singleton onto a result. It then routes the result to a dialog,
 * the registered PayCallback or PayResultLauncher, and the callbacks in this package report their
 * outcomes through it. An instance also acts as the PayCallback2 for an AssetsManageActivity asset
 * refresh, where the AppConfig assetsRefreshing flag decides whether progress is dismissed.
 */
package app.pay.internal;

import android.content.Context;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;
import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayHelper implements PayRequestBuilder2.PayCallback2 {
    /** Bank code to the card background, logo and watermark drawables; BankCardManageAdapter fills them. */
    public static HashMap<String, Integer> bankBackgroundMap;
    public static HashMap<String, Integer> bankLogoMap;
    public static HashMap<String, Integer> bankMarkMap;

    public static HashMap<String, Integer> statusCodeMap;
    public static HashMap<String, Integer> returnCodeMap;

    public static HashMap<String, Integer> errorCodeMap;
    private AssetsManageActivity activity;

    public PayHelper(AssetsManageActivity activity) {
        this.activity = activity;
    }

    /**
     * Converts 89 density-independent units to pixels, adding 0.5 before truncation to round. For
     * example, at density 1.5, 89 × 1.5 + 0.5 = 134.0, which gives 134.
     */
    public static int getIconSizePx(Context context) {
        int size = 89;
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (size * density + 0.5f);
    }

    /**
     * 生成交易流水号
     *
     * @return 返回交易流水号
     */
    public static String generateTransactionCode() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String dateTimeString = sdf.format(date);
        StringBuffer buffer = new StringBuffer();
        SecureRandom random = new SecureRandom();
        buffer.append(dateTimeString);
        // The pattern yyyyMMddHHmmssSSS gives 17 characters, so this loop appends exactly six
        // random digits to reach 23. Codes created in the same millisecond differ only in those
        // digits.
        while (buffer.length() < 23) {
            buffer.append("0123456789".charAt(random.nextInt(10)));
        }
        return buffer.toString();
    }

    /**
     * 返回银行卡卡种类别
     *
     * @param cardClass 卡种类别
     * @return 卡种类别
     */
    public static String getBankCardName(Context context, String cardClass) {
        // Without a context no string resource can be loaded, so an empty label is returned.
        if (context == null) {
            return "";
        }
        if ("1".equals(cardClass)) { //储蓄卡
            return context.getString(ResourceUtil.getStringId(context, "union_pay_debit_card"));
        } else if ("2".equals(cardClass)) { //信用卡
            return context.getString(ResourceUtil.getStringId(context, "union_pay_credit_card"));
        } else { //银行卡
            // Any class other than "1" or "2", including null, gets the generic bank card label.
            return context.getString(ResourceUtil.getStringId(context, "union_pay_bank_card"));
        }
    }

    /**
     * Each character is an uppercase letter A–Z (65 is 'A') or a digit 0–9, chosen with equal
     * odds. A zero or negative length returns an empty string. The length must not be null,
     * because it is unboxed.
     */
    public static String randomAlphanumeric(Integer length) {
        StringBuffer buffer = new StringBuffer();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            if (random.nextBoolean()) {
                buffer.append((char) (random.nextInt(26) + 65));
            } else {
                buffer.append(random.nextInt(10));
            }
        }
        return buffer.toString();
    }

    /**
     * 回调支付结果.
     *
     * @param context    上下文
     * @param data       返回参数集合
     * @param returnCode 返回码
     * @param returnMsg  返回信息
     * @param bankCode   渠道代码
     * @param statusCode 状态码
     * @param whichTag   日志标签
     */
    public static void handlePayCallback(Context context, JSONObject data, String returnCode,
                                         String returnMsg, String bankCode, String statusCode, String whichTag) {
        // The caller's object is filled in and passed on as the result, so any values it already
        // holds under these keys are overwritten.
        if (data == null) {
            data = new JSONObject();
        }
        try {
            // With org.json, putting a null value removes the key, so a null bankCode or
            // statusCode leaves that key out of the result.
            data.put("bankCode", bankCode);
            data.put("originId", AppConfig.getInstance().companyId);
            data.put("totalPrice", AppConfig.getInstance().totalPrice);
            data.put("statusCode", statusCode);
            data.put("returnCode", returnCode);
            data.put("returnMsg", returnMsg);
            data.put("transactionCode", AppConfig.getInstance().transactionCode);
        } catch (JSONException e) {
            LogUtil.error(whichTag, e.getLocalizedMessage(), e);
        }
        // type is read after the stamping, so it can only come from the caller's data. Without it
        // the value is 0, and the dialog branch is skipped.
        int payResultType = data.optInt("type", 0);
        PayCallback callback = AppConfig.getInstance().payCallback;
        if ("MGB".equals(bankCode) && 1 == payResultType) {
            new PayResultToastDialog(context, data).show();
        } else if (callback != null) {
            callback.payCallback(data);
            // finishAll runs only on this branch, and only when the result came through a
            // BaseActivity context.
            if (context instanceof BaseActivity) {
                BaseActivity.finishAll();
            }
        } else {
            PayResultLauncher.getInstance().sendPayResult(context, data);
        }
    }

    public static boolean isValidCode(String authCode) {
        // matches must cover the whole string, so exactly four ASCII letters or digits pass. A
        // null code gives false.
        return authCode != null ? authCode.matches("[A-Za-z0-9]{4}") : false;
    }

    /**
     * 发送统一认证结果广播
     *
     * @param context    context
     * @param eventType  事件类型
     * @param username   用户名
     * @param resultCode
     * @param message
     */
    public static void broadcastUnionAuthResult(Context context, String eventType,
                                                String username, int resultCode, String message) {
        JSONObject desObj = new JSONObject();
        try {
            desObj.put("eventType", eventType);//事件类型
            desObj.put("resultCode", resultCode);
            desObj.put("username", username);
            desObj.put("resultString", message);
            Intent intent = new Intent();
            intent.setAction("com.cmcc.migusso.ACTION_UNIONAUTH");//广播名称
            intent.putExtra("eventResult", desObj.toString());//广播传递值
            // Limiting the broadcast to this app's package keeps other apps from receiving the
            // auth result.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onFailure(String status, String msg) {
        // The toast is skipped while the activity is finishing, but progress is still dismissed
        // and the refreshing flag is still cleared.
        if (!activity.isFinishing()) {
            AssetsManageActivity.showToast(AssetsManageActivity.getContext(activity), msg);
        }
        activity.dismissProgress();
        AppConfig.getInstance().assetsRefreshing = false;
    }

    @Override
    public final void onSuccess(JSONObject data) {
        LogUtil.debug(AssetsManageActivity.getTag(), "updateAssetInfo: jsonObject = " + data);
        AssetsManageActivity.showAssetInfo(activity, data);
        // While assetsRefreshing is set, the progress indicator stays up after showing the data.
        // onFailure is the path shown here that clears the flag.
        if (!AppConfig.getInstance().assetsRefreshing) {
            activity.dismissProgress();
        }
    }

}
