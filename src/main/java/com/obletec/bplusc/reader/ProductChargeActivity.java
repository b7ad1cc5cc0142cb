package com.obletec.bplusc.reader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.presenter.model.GetSignSeedForSecurityRsp;
import com.obletec.bplusc.presenter.model.pay.SubscribeContentRsp;
import com.obletec.bplusc.presenter.pay.GetSignSeedForSecurityPresenter;
import com.obletec.bplusc.presenter.pay.SubscribeContentPresenter;
import com.obletec.bplusc.sunshinepay.SunshinePayManager;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.CommonDialogs;

/**
 * The charge page of a chapter, volume or book that has to be bought before it is read or heard.
 * The product comes in the intent (CONTENT_PRODUCT_INFO) with the book and chapter it unlocks;
 * the user confirms, the page orders it (subscribeContent) and, where the order asks for a
 * payment, pays through the pay SDK. The caller hears the outcome as the result code: 2 bought
 * (with iChecked, IS_SINGLE_CHAPTER_SUBSCRIBE and PRODUCT_PRICE), 1 not bought, 3 left without
 * trying (cancel, no network, no login).
 */
public class ProductChargeActivity extends CMActivity
{
    static final int RESULT_BOUGHT = 2;

    static final int RESULT_NOT_BOUGHT = 1;

    static final int RESULT_LEFT = 3;

    /** Request type of the sign seed that a payment through the pay SDK needs. */
    static final int REQUEST_SIGN_SEED = 0xAD;

    /** Request type of subscribeContent. */
    static final int REQUEST_SUBSCRIBE = 8;

    Handler chargeHandler = new ChargeMessageHandler(this);

    /** The product bought here: price, product id, user guide and so on. */
    ContentProductInfo chargeParams;

    /** The chapter request whose answer a download callback reads (its saved XML). */
    XmlPresenter chapterPresenter;

    /** The fascicle request whose answer a download callback reads (its saved XML). */
    XmlPresenter fasciclePresenter;

    String contentId;

    String chapterId;

    String catalogId;

    String bookName;

    String chargeMode;

    private SubscribeContentPresenter subscribePresenter;

    private GetSignSeedForSecurityPresenter signSeedPresenter;

    private SunshinePayManager payManager;

    /** Order id of the payment the subscribe answer asked for. */
    private String paymentId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        chargeParams = (ContentProductInfo) intent.getSerializableExtra("CONTENT_PRODUCT_INFO");
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        catalogId = intent.getStringExtra("CATALOG_ID_TAG");
        bookName = intent.getStringExtra("BOOKNAME_TAG");
        chargeMode = intent.getStringExtra("CHARGEMODE");
        if (chargeParams == null || TextUtils.isEmpty(contentId))
        {
            setResult(RESULT_LEFT);
            finish();
            return;
        }
        setContentView(com.renvilia.reader.ui.R.layout.product_charge_activity);
        TextView bookView = (TextView) findViewById(com.renvilia.reader.ui.R.id.charge_book_name);
        bookView.setText(!TextUtils.isEmpty(bookName) ? bookName : chargeParams.bookName);
        ((TextView) findViewById(com.renvilia.reader.ui.R.id.charge_product_name)).setText(chargeParams.productName);
        ((TextView) findViewById(com.renvilia.reader.ui.R.id.charge_fee)).setText(
                getString(com.renvilia.reader.ui.R.string.charge_fee_text, chargeParams.fee));
        TextView guideView = (TextView) findViewById(com.renvilia.reader.ui.R.id.charge_user_guide);
        if (!TextUtils.isEmpty(chargeParams.userGuidedText) && !TextUtils.isEmpty(chargeParams.userGuidedUrl))
        {
            guideView.setText(chargeParams.userGuidedText);
            guideView.setVisibility(View.VISIBLE);
            guideView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent guide = new Intent(ProductChargeActivity.this, CommonWebPage.class);
                    guide.putExtra("URL", chargeParams.userGuidedUrl);
                    startActivity(guide);
                }
            });
        }
        Button confirm = (Button) findViewById(com.renvilia.reader.ui.R.id.charge_confirm);
        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handleDialogConfirm();
            }
        });
        Button cancel = (Button) findViewById(com.renvilia.reader.ui.R.id.charge_cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(RESULT_LEFT);
                finish();
            }
        });
    }

    /** The user confirmed the purchase: the order is sent once logged in. */
    final void handleDialogConfirm()
    {
        com.obletec.bplusc.login.LoginHelper.checkLogin(this, new ChargeLoginTask(this));
    }

    /** Continues a purchase that waited (after a login or a pause): the order is sent again. */
    final void continueCharge()
    {
        sendChargeRequest();
    }

    /** Orders the product (subscribeContent); the answer comes to access$5400. */
    final void sendChargeRequest()
    {
        if (!NetworkMonitor.getInstance().isConnected())
        {
            setResult(RESULT_LEFT);
            finish();
            return;
        }
        if (subscribePresenter != null)
        {
            subscribePresenter.destroy();
        }
        subscribePresenter = new SubscribeContentPresenter(new ChargeCallbackListener(this), SubscribeContentRsp.class);
        Bundle bundle = new Bundle();
        bundle.putString("productId", chargeParams.productID);
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        bundle.putString("catalogId", catalogId);
        subscribePresenter.sendRequest(bundle);
    }

    /**
     * Answer of a request of this page: the order (subscribeContent) or a download it started.
     */
    static void access$5400(ProductChargeActivity activity, String code, int requestType, Object result, Bundle data)
    {
        if (activity.isFinishing() || requestType != REQUEST_SUBSCRIBE)
        {
            return;
        }
        if ("0".equals(code))
        {
            activity.bought();
        }
        else if (SubscribeContentRsp.RESULT_CODE_SUNSHINE_PAY.equals(code)
                || SubscribeContentRsp.RESULT_CODE_UNIFY_PAY.equals(code)
                || SubscribeContentRsp.MIGU_UNION_PAY.equals(code))
        {
            if (result instanceof SubscribeContentRsp)
            {
                activity.paymentId = ((SubscribeContentRsp) result).getPaymentId();
            }
            activity.requestSignSeed();
        }
        else
        {
            activity.notBought(code);
        }
    }

    private void requestSignSeed()
    {
        signSeedPresenter = new GetSignSeedForSecurityPresenter(new ChargeCallbackListener(this),
                GetSignSeedForSecurityRsp.class);
        signSeedPresenter.sendRequest(new Bundle());
    }

    /** Answer to the sign seed: with it the payment goes to the pay SDK. */
    final void handleChargeResult(String code, Object result)
    {
        if (!"0".equals(code) || !(result instanceof GetSignSeedForSecurityRsp))
        {
            notBought(code);
            return;
        }
        if (payManager == null)
        {
            payManager = new SunshinePayManager(this, new PayResult(this), null);
        }
        Bundle extras = new Bundle();
        extras.putString("orderId", paymentId);
        extras.putString("payAmount", chargeParams.fee);
        extras.putString("productID", chargeParams.productID);
        extras.putString("productName", chargeParams.productName);
        extras.putString("contentId", contentId);
        extras.putString("chapter", chapterId);
        extras.putString("chargeMode", chargeMode);
        payManager.enqueuePay(extras);
    }

    /** What the pay SDK answered: "0" paid, anything else not paid. */
    final void handleChargeResult(String status, String message)
    {
        if ("0".equals(status))
        {
            bought();
        }
        else
        {
            Toast.makeText(this, getString(com.renvilia.reader.ui.R.string.charge_unpaid), Toast.LENGTH_SHORT).show();
            setResult(RESULT_NOT_BOUGHT);
            finish();
        }
    }

    private void bought()
    {
        Intent data = new Intent();
        data.putExtra("iChecked", 1);
        data.putExtra("IS_SINGLE_CHAPTER_SUBSCRIBE", true);
        data.putExtra("PRODUCT_PRICE", chargeParams.fee);
        setResult(RESULT_BOUGHT, data);
        finish();
    }

    private void notBought(String code)
    {
        CommonReaderDialog dialog = CommonDialogs.showMessageDialog(this,
                getString(com.renvilia.reader.ui.R.string.charge_failed, code), null, new ChargeDialogDismissListener(this));
        if (dialog == null)
        {
            setResult(RESULT_NOT_BOUGHT);
            finish();
            return;
        }
        setResult(RESULT_NOT_BOUGHT);
    }

    @Override
    protected void onDestroy()
    {
        if (subscribePresenter != null)
        {
            subscribePresenter.destroy();
            subscribePresenter = null;
        }
        if (signSeedPresenter != null)
        {
            signSeedPresenter.destroy();
            signSeedPresenter = null;
        }
        if (payManager != null)
        {
            payManager.release();
            payManager = null;
        }
        chargeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The pay SDK's answer, handed to the page's handler as message 0xAD (arg1 the status).
     */
    private static final class PayResult implements SunshinePayManager.PayResultCallback
    {
        private final ProductChargeActivity activity;

        PayResult(ProductChargeActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onResult(String actionId, Object data, Bundle extras)
        {
            Message message = activity.chargeHandler.obtainMessage(REQUEST_SIGN_SEED);
            int status;
            try
            {
                status = Integer.parseInt(actionId);
            }
            catch (NumberFormatException e)
            {
                status = -1;
            }
            message.arg1 = status;
            message.obj = data != null ? data : "";
            activity.chargeHandler.sendMessage(message);
        }
    }
}
