package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.cmcc.util.ResourceUtil;

import app.pay.internal.NotSignedClickListener;

/**
 * The page of a way to pay whose agreement is not signed yet: the bank's quick pay ("bankCode"
 * "0A") or Migu credit ("YLXY"), for the user "idValue". Its button starts signing
 * (NotSignedClickListener); the signing page answers with request code 6 ("status" "0" signed).
 */
public class NotSignedActivity extends BaseActivity {
    private Context context;
    private String idValue;
    private String bankCode;

    public static Context getContext(NotSignedActivity activity) {
        return activity.context;
    }

    public static String getIdValue(NotSignedActivity activity) {
        return activity.idValue;
    }

    public static String getBankCode(NotSignedActivity activity) {
        return activity.bankCode;
    }

    /** The agreement type of the way: 9 for Migu credit, 10 for the bank's quick pay. */
    public static int getSignType(NotSignedActivity activity) {
        return "YLXY".equals(activity.bankCode) ? 9 : 10;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(ResourceUtil.getLayoutId(context, "union_pay_activity_not_signed"));
        idValue = getIntent().getStringExtra("idValue");
        bankCode = getIntent().getStringExtra("bankCode");
        setTitleText(getString(ResourceUtil.getStringId(context,
                "YLXY".equals(bankCode) ? "union_pay_migu_credit" : "union_pay_yiwangtong")));
        Button signButton = (Button) findViewById(ResourceUtil.getId(context, "union_pay_not_signed_btn"));
        signButton.setOnClickListener(new NotSignedClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6 && data != null) {
            if ("0".equals(data.getStringExtra("status"))) {
                finish();
            } else {
                String message = data.getStringExtra("resultMsg");
                if (message != null) {
                    showToast(context, message);
                }
            }
        }
    }
}
