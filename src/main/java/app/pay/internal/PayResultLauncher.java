/*
 * Starts the screens that report a payment's outcome. launchResultActivity opens
 * RechargeOrPayBackActivity with the entrance, item type, status code and message. sendPayResult
 * hands the result JSON to this app's own package and, when called from a BaseActivity, closes all
 * activities through BaseActivity.finishAll.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public final class PayResultLauncher {

    /**
     * Created eagerly at class load, and the constructor is private, so getInstance always returns
     * this one object.
     */
    private static PayResultLauncher instance = new PayResultLauncher();

    private PayResultLauncher() {
    }

    public static PayResultLauncher getInstance(){
        return instance;
    }

    public static void launchResultActivity(Context context, int entrance, String payItemType, String returnCode, String returnMsg) {
        Intent intent = new Intent(context, RechargeOrPayBackActivity.class);
        intent.putExtra("entrance", entrance);
        intent.putExtra("payItemType", payItemType);
        intent.putExtra("status", returnCode);
        intent.putExtra("resultMsg", returnMsg);
        // With CLEAR_TOP plus SINGLE_TOP, an existing result screen in the task is reused and the
        // screens above it are closed, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void sendPayResult(Context activity, JSONObject jsonObj) {
        // The action is the package name, and setPackage keeps delivery inside this app.
        final Intent i = new Intent(activity.getPackageName());
        i.setPackage(activity.getPackageName());
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("payresult", (jsonObj instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString((JSONObject) jsonObj) : jsonObj.toString());
        activity.startActivity(i);
        if ((Activity) activity instanceof BaseActivity) {
            BaseActivity.finishAll();
        }
    }
}
