package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import app.pay.internal.BankCardManageAdapter;
import app.pay.internal.DialogHelper;
import app.pay.internal.PayRequestBuilder2;
import app.pay.internal.SetDefaultCardCallback;
import app.pay.internal.UnbindCardConfirmCallback;
import app.pay.internal.UnbindCardResultCallback;
import app.pay.internal.UnionPayCardListCallback;
import app.pay.internal.UnionPayDialogCallback;

/**
 * The pay SDK's bank card page ("idValue" extra): lists the bound UnionPay cards
 * (UnionPayCardListCallback), sets one as the default card, unbinds one, and binds a new card
 * through the agreement page and the contract signing (UnionPayDialogCallback, result 6).
 */
public class UnionPayActivity extends BaseActivity {
    private static final String TAG = "UnionPayActivity";

    private String idValue;
    private ListView cardListView;
    private View emptyView;
    private TextView bindCardButton;
    private BankCardManageAdapter cardAdapter;
    private String unbindContractNo;
    private int unbindPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        idValue = getIntent().getStringExtra("idValue");
        setContentView(ResourceUtil.getLayoutId(this, "union_pay_activity"));
        setTitleText(getString(ResourceUtil.getStringId(this, "union_pay_bank_card")));
        cardListView = (ListView) findViewById(ResourceUtil.getId(this, "lv_bank_card"));
        emptyView = findViewById(ResourceUtil.getId(this, "view_no_union_pay_card"));
        bindCardButton = (TextView) findViewById(ResourceUtil.getId(this, "bind_bank_card_btn"));
        findViewById(ResourceUtil.getId(this, "union_pay_title_back_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(false);
                new PayRequestBuilder2(UnionPayActivity.this, TAG, "20010")
                        .queryAgreement(idValue, 12, "UP", new UnionPayDialogCallback(UnionPayActivity.this));
            }
        });
        queryCards();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6: the contract signing page of a new card
        if (requestCode == 6) {
            queryCards();
        }
    }

    private void queryCards() {
        showProgress(false);
        new PayRequestBuilder2(this, TAG, "20051").queryUnionSignInfo(idValue, new UnionPayCardListCallback(this));
    }

    public static String getTag() {
        return TAG;
    }

    public static String getIdValue(UnionPayActivity activity) {
        return activity.idValue;
    }

    public static ListView getCardListView(UnionPayActivity activity) {
        return activity.cardListView;
    }

    public static View getEmptyView(UnionPayActivity activity) {
        return activity.emptyView;
    }

    public static TextView getBindCardButton(UnionPayActivity activity) {
        return activity.bindCardButton;
    }

    public static BankCardManageAdapter getCardAdapter(UnionPayActivity activity) {
        return activity.cardAdapter;
    }

    public static void setCardAdapter(UnionPayActivity activity, BankCardManageAdapter adapter) {
        activity.cardAdapter = adapter;
    }

    public static void setUnbindContractNo(UnionPayActivity activity, String contractNo) {
        activity.unbindContractNo = contractNo;
    }

    public static void setUnbindPosition(UnionPayActivity activity, int position) {
        activity.unbindPosition = position;
    }

    public static int getUnbindPosition(UnionPayActivity activity) {
        return activity.unbindPosition;
    }

    public static void showSetDefaultDialog(UnionPayActivity activity, String contractNo, int position) {
        showConfirmDialog(activity, "union_pay_change_default_card",
                new SetDefaultCardCallback(activity, contractNo, position));
    }

    public static void showUnbindDialog(UnionPayActivity activity, String contractNo, int position) {
        showConfirmDialog(activity, "union_pay_alert_unbind",
                new UnbindCardConfirmCallback(activity, contractNo, position));
    }

    private static void showConfirmDialog(UnionPayActivity activity, String messageName,
                                          DialogHelper.DialogCallback callback) {
        Context context = activity;
        DialogHelper.showTwoButtonDialog(context,
                ResourceUtil.getLayoutId(context, "union_pay_common_dialog"), "", "",
                context.getString(ResourceUtil.getStringId(context, messageName)),
                false, false, true, false, true,
                context.getString(ResourceUtil.getStringId(context, "button_text_confirm")), callback);
    }

    /** Unbinds the card that UnbindCardConfirmCallback stored. */
    public static void unbindCard(UnionPayActivity activity) {
        activity.showProgress(false);
        new PayRequestBuilder2(activity, TAG, "20012").shutContract(activity.idValue, "",
                activity.unbindContractNo, "", new UnbindCardResultCallback(activity));
    }
}
