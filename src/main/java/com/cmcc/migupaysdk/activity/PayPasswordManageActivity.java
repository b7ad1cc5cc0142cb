/*
 * Menu for the payment password with a back button and two rows. One row opens the modify-password
 * flow and the other opens the no-password payment settings. Each launch forwards the passId and
 * phoneNo extras this activity was started with.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.SdkUtils;

/**
 * 支付密码管理
 *
 */
public class PayPasswordManageActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 返回
     */
    private ImageView backView;
    /**
     * 修改密码
     */
    private RelativeLayout modifyPasswordLayout;
    /**
     * 免密支付设置
     */
    private RelativeLayout setNoPasswordLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // Views are found only after the layout is set, and resource ids are looked up by name
        // through SdkUtils.
        setContentView(SdkUtils.getLayoutId(context, "pay_activity_password_management"));
        titleView = (TextView) findViewById(SdkUtils.getId(context, "tv_title_name"));
        // Sets the title from a string resource id rather than a literal string.
        titleView.setText(SdkUtils.getStringId(context, "password_manager_title"));
        backView = (ImageView) findViewById(SdkUtils.getId(context, "iv_title_back"));
        modifyPasswordLayout = (RelativeLayout) findViewById(SdkUtils.getId(context, "rl_modify_password"));
        setNoPasswordLayout = (RelativeLayout) findViewById(SdkUtils.getId(context, "rl_set_no_password"));

        backView.setOnClickListener(this);
        modifyPasswordLayout.setOnClickListener(this);
        setNoPasswordLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkUtils.getId(context, "iv_title_back")) {
            finish();
        } else if (v.getId() == SdkUtils.getId(context, "rl_modify_password")) {
            // The modify screen is started on top of this menu without finishing it, so back
            // returns here.
            Intent modifyIntent = new Intent(context, ModifyPasswordStepOneActivity.class);
            modifyIntent.putExtra("passId", getIntent().getStringExtra("passId"));
            modifyIntent.putExtra("phoneNo", getIntent().getStringExtra("phoneNo"));
            startActivity(modifyIntent);
        } else if (v.getId() == SdkUtils.getId(context, "rl_set_no_password")) {
            // Same extras as the modify row, taken from this activity's intent rather than from
            // stored fields.
            Intent intent = new Intent(context, SetNoPasswordPayActivity.class);
            intent.putExtra("passId", getIntent().getStringExtra("passId"));
            intent.putExtra("phoneNo", getIntent().getStringExtra("phoneNo"));
            startActivity(intent);
        }
    }

}
