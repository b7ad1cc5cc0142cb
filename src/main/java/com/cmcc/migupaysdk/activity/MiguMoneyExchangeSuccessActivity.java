/*
 * Shows the number of Migu units from the count extra and closes through
 * ExchangeSuccessCloseListener when the finish button is tapped.
 */
package com.cmcc.migupaysdk.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import app.pay.internal.ExchangeSuccessCloseListener;

public class MiguMoneyExchangeSuccessActivity extends BaseActivity {
    private String count;
    private Button finishButton;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView( ResourceUtil.getLayoutId(this, "union_pay_activity_migu_money_exchange_success"));
        setTitleText(getString(ResourceUtil.getStringId(this, "union_pay_migu_money_exchange")));
        this.count = getIntent().getStringExtra("count");
        TextView miguUnitTV = (TextView) findViewById(ResourceUtil.getId(this, "tv_migu_unit"));
        finishButton = (Button) findViewById(ResourceUtil.getId(this, "btn_finished"));
        // The count string fills the union_pay_recharge_migu_unit format exactly as it arrived,
        // without being parsed as a number.
        miguUnitTV.setText(String.format(getString(ResourceUtil.getStringId(this, "union_pay_recharge_migu_unit")), count));
        finishButton.setOnClickListener(new ExchangeSuccessCloseListener(this));
    }
}
