package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import java.util.Timer;

import app.pay.internal.PayHelper;
import app.pay.internal.PayResultTimerTask;

/**
 * The result page of a Migu money payment ("returnCode" "0000" paid, any other code failed with
 * "returnMsg"). A payment that went through shows the Migu money it used ("miguCount") and the
 * money saved ("saveMoney"), and is reported to the app after three seconds (PayResultTimerTask)
 * or at once with the button; a failure is reported with the button.
 */
public class MiguPayResultActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MiguPayResultActivity.class.getSimpleName();

    private Context context;
    private Timer timer;
    private String returnCode;
    private String returnMsg;
    private boolean reported;

    public static Timer getTimer(MiguPayResultActivity activity) {
        return activity.timer;
    }

    public static Context getContext(MiguPayResultActivity activity) {
        return activity.context;
    }

    public static String getTag() {
        return TAG;
    }

    /** Called by PayResultTimerTask when it reports the payment: the page closes. */
    public static void onTimeout(MiguPayResultActivity activity) {
        activity.reported = true;
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(ResourceUtil.getLayoutId(context, "union_pay_activity_migu_pay_result"));
        setTitleText(getString(ResourceUtil.getStringId(context, "union_pay_cashier_title")));
        TextView resultText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_migu_result_tv"));
        TextView detailText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_migu_result_detail_tv"));
        Button confirmButton = (Button) findViewById(ResourceUtil.getId(context, "union_pay_migu_result_btn"));
        confirmButton.setOnClickListener(this);

        returnCode = getIntent().getStringExtra("returnCode");
        returnMsg = getIntent().getStringExtra("returnMsg");
        if ("0000".equals(returnCode)) {
            resultText.setText(getString(ResourceUtil.getStringId(context, "union_pay_migu_money_consumed_success")));
            String miguCount = getIntent().getStringExtra("miguCount");
            String saveMoney = getIntent().getStringExtra("saveMoney");
            StringBuilder detail = new StringBuilder();
            if (!TextUtils.isEmpty(miguCount)) {
                detail.append(miguCount).append(getString(ResourceUtil.getStringId(context, "union_pay_migu_money_unit")));
            }
            if (!TextUtils.isEmpty(saveMoney)) {
                detail.append(' ').append(getString(ResourceUtil.getStringId(context, "union_pay_migu_save_money")))
                        .append(saveMoney).append(getString(ResourceUtil.getStringId(context, "union_pay_unit_yuan")));
            }
            detailText.setText(detail.toString());
            timer = new Timer();
            timer.schedule(new PayResultTimerTask(this), 1000L, 1000L);
        } else {
            resultText.setText(returnMsg);
        }
    }

    @Override
    public void onClick(View view) {
        if (timer != null) {
            timer.cancel();
        }
        if (!reported) {
            reported = true;
            if ("0000".equals(returnCode)) {
                PayHelper.handlePayCallback(context, null, "0000", "支付成功", "MGB", "", TAG);
            } else {
                PayHelper.handlePayCallback(context, null, returnCode, returnMsg, "MGB", "", TAG);
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
