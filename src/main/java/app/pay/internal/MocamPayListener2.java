/*
 * Maps the result code from the MocamOpenPayListener callback onto this package's return codes and
 * forwards each outcome to PayHelper.handlePayCallback with bank code MO. Codes -3 and -2 give
 * S017, -1 gives S001, 0 gives 0000, and any other code gives S009. No status code is passed on
 * any path.
 */
package app.pay.internal;

import android.text.TextUtils;

import com.cmcc.wallet.openpay.MocamOpenPayListener;

import org.json.JSONException;
import org.json.JSONObject;

final class MocamPayListener2 implements MocamOpenPayListener {
    private MiguPayApiImpl owner;

    MocamPayListener2(MiguPayApiImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void onMocamPayResponse(int errorCode, String errorDesc, String data) {
        switch (errorCode) {
            case -3:
            case -2:
                JSONObject payData = null;
                try {
                    // Only these two codes keep the SDK's data. If the data is not valid JSON, the
                    // error is printed and payData stays null, and handlePayCallback then replaces
                    // it with an empty object.
                    payData = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PayHelper
                        .handlePayCallback(owner.context, payData, "S017",
                                           "检测到您还未安装和包支付或者版本过低，请先下载安装", "MO", null,
                                           MiguPayApiImpl.TAG);
                break;
            case -1:
                PayHelper
                        .handlePayCallback(owner.context, null, "S001", "用户中途取消", "MO", null,
                                           MiguPayApiImpl.TAG);
                break;
            case 0:
                PayHelper
                        .handlePayCallback(owner.context, null, "0000", "支付成功", "MO", null,
                                           MiguPayApiImpl.TAG);
                break;
            default:
                // When the SDK gives no description, the fixed failure text is used instead, so
                // returnMsg on this branch is never empty.
                if (TextUtils.isEmpty(errorDesc)) {
                    PayHelper
                            .handlePayCallback(owner.context, null, "S009", "订单处理失败", "MO",
                                               null, MiguPayApiImpl.TAG);
                } else {
                    PayHelper
                            .handlePayCallback(owner.context, null, "S009", errorDesc,
                                               "MO", null, MiguPayApiImpl.TAG);
                }
                break;
        }
    }
}
