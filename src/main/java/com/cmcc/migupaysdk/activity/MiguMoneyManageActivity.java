package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import app.pay.internal.AppConfig;
import app.pay.internal.BalanceQuery;
import app.pay.internal.ManageWebClickListener;
import app.pay.internal.ManageWebClickListener2;
import app.pay.internal.NetworkQueryClickListener;
import app.pay.internal.PayInfoCallback;
import app.pay.internal.RechargeNumClickListener;

/**
 * The user's Migu money account ("idValue"; opened by MiguPayApiImpl's asset page with "entrance"
 * 4, "type", "activityUrl" and the password-free state): the balance, its recharged and donated
 * parts and what expires soon (queried on open, PayInfoCallback, retried for 12 seconds); recharge
 * (RechargeNumClickListener), the instructions and detail pages (ManageWebClickListener,
 * NetworkQueryClickListener) and the activity page (ManageWebClickListener2).
 */
public class MiguMoneyManageActivity extends BaseActivity {
    private static final String TAG = MiguMoneyManageActivity.class.getSimpleName();

    private Context context;
    private Handler handler = new Handler();
    private String idValue;
    private String activityUrl;
    private long lastRequestTime;

    private TextView miguCountView;
    private TextView noDisCountView;
    private TextView saveMoneyView;
    private TextView expireView;
    private View loadingView;

    public static Context getContext(MiguMoneyManageActivity activity) {
        return activity.context;
    }

    public static String getTag(MiguMoneyManageActivity activity) {
        return TAG;
    }

    public static String getIdValue(MiguMoneyManageActivity activity) {
        return activity.idValue;
    }

    /** The user of the unified page requests: the account's id value. */
    public static String getUserId(MiguMoneyManageActivity activity) {
        return activity.idValue;
    }

    /** The merchant the pay SDK was started for. */
    public static String getMerchantId(MiguMoneyManageActivity activity) {
        return AppConfig.getInstance().companyId;
    }

    /** The activity page's address ("activityUrl"). */
    public static String getAppSignature(MiguMoneyManageActivity activity) {
        return activity.activityUrl;
    }

    public static Handler getHandler(MiguMoneyManageActivity activity) {
        return activity.handler;
    }

    public static long getLastRequestTime(MiguMoneyManageActivity activity) {
        return activity.lastRequestTime;
    }

    public static TextView getMiguCountView(MiguMoneyManageActivity activity) {
        return activity.miguCountView;
    }

    public static TextView getNoDisCountView(MiguMoneyManageActivity activity) {
        return activity.noDisCountView;
    }

    public static TextView getSaveMoneyView(MiguMoneyManageActivity activity) {
        return activity.saveMoneyView;
    }

    public static TextView getExpireView(MiguMoneyManageActivity activity) {
        return activity.expireView;
    }

    public static View getLoadingView(MiguMoneyManageActivity activity) {
        return activity.loadingView;
    }

    /** Asks for the balance; the loading view shows until PayInfoCallback has the answer. */
    public static void queryBalance(MiguMoneyManageActivity activity) {
        activity.loadingView.setVisibility(View.VISIBLE);
        new BalanceQuery(activity.context, activity.idValue).queryBalance(new PayInfoCallback(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(ResourceUtil.getLayoutId(context, "union_pay_activity_migu_money_manage"));
        setTitleText(getString(ResourceUtil.getStringId(context, "union_pay_title_migu_money")));
        idValue = getIntent().getStringExtra("idValue");
        activityUrl = getIntent().getStringExtra("activityUrl");

        miguCountView = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_total_migu"));
        noDisCountView = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_recharged_migu"));
        saveMoneyView = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_donate_migu"));
        expireView = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_expire_reminder"));
        loadingView = findViewById(ResourceUtil.getId(context, "bar_refresh"));

        findViewById(ResourceUtil.getId(context, "union_pay_title_back_iv")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        findViewById(ResourceUtil.getId(context, "union_pay_tv_recharge")).setOnClickListener(
                new RechargeNumClickListener(this));
        findViewById(ResourceUtil.getId(context, "union_pay_rl_instruction")).setOnClickListener(
                new ManageWebClickListener(this));
        findViewById(ResourceUtil.getId(context, "union_pay_rl_detail")).setOnClickListener(
                new NetworkQueryClickListener(this));
        findViewById(ResourceUtil.getId(context, "union_pay_rl_activity_area")).setOnClickListener(
                new ManageWebClickListener2(this));

        lastRequestTime = System.currentTimeMillis();
        queryBalance(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
