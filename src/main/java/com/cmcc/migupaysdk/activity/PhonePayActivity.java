package com.cmcc.migupaysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.migupaysdk.bean.PhonePayBean;
import com.cmcc.util.ResourceUtil;
import com.zendarel.sdk.api.CallBack;
import com.zendarel.sdk.api.MiguSdk;
import com.zendarel.sdk.api.VerifyInfo;

import app.pay.internal.LoadingDialog;
import app.pay.internal.PayHelper;
import app.pay.internal.PhonePayCancelClickListener;
import app.pay.internal.PhonePayHandler;
import app.pay.internal.PhonePayNetworkClickListener;
import app.pay.internal.PhonePayPayCallback;
import app.pay.internal.PhonePayPicCallback;
import app.pay.internal.PhonePaySendCodeClickListener;
import app.pay.internal.PhonePaySubmitClickListener;

/**
 * The pay SDK's phone-bill payment page: it shows the amount and the phone number and, as the
 * policy (pay type) asks, a picture code ("2"), an SMS code ("8") or both ("10"), then pays through
 * the phone-bill SDK. Started by the cashiers for a result (request codes 2 and 1: "result" pay or
 * cancel, with resultCode, statusCode and message); from entrance 4 it reports straight to the
 * app's pay callback instead.
 */
public class PhonePayActivity extends Activity {
    private static final String TAG = "PhonePayActivity";
    private static final int COUNTDOWN_SECONDS = 60;

    private Context context;
    private int mode;
    private String totalPrice;
    private String phoneNumber;
    private String payType;
    private PhonePayBean phonePayBean;
    private String smsCode;
    private String smsToken;
    private String graphCode;
    private String picToken;
    private String sdkSeq;
    private String feeRequestSeq;
    private int countdown;
    private boolean counting;

    private TextView phoneEdit;
    private EditText smsEdit;
    private EditText graphEdit;
    private View picView;
    private TextView sendCodeButton;
    private LoadingDialog loadingDialog;
    private final Handler countdownHandler = new PhonePayHandler(this);

    public CallBack.IPayCallback payCallback = new PhonePayPayCallback(this);

    /** Shows the picture code that a loader thread decoded (bundle "image") on its view. */
    public static class ImageHandler extends Handler {
        private final View picView;

        public ImageHandler(View picView, byte unused) {
            this.picView = picView;
        }

        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = msg.getData().getParcelable("image");
            if (bitmap != null) {
                picView.setBackgroundDrawable(new BitmapDrawable(picView.getResources(), bitmap));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mode = getIntent().getIntExtra("entrance", 1);
        totalPrice = getIntent().getStringExtra("totalPrice");
        phoneNumber = getIntent().getStringExtra("phoneNo");
        payType = getIntent().getStringExtra("policy");
        phonePayBean = (PhonePayBean) getIntent().getSerializableExtra("phonePayBean");
        loadingDialog = new LoadingDialog(this);
        setContentView(ResourceUtil.getLayoutId(this, "pay_activity_phone_pay"));

        TextView moneyText = (TextView) findViewById(ResourceUtil.getId(this, "phone_pay_tv_cast_money"));
        phoneEdit = (TextView) findViewById(ResourceUtil.getId(this, "phone_pay_edt_phone_no"));
        smsEdit = (EditText) findViewById(ResourceUtil.getId(this, "phone_pay_edt_verification_code"));
        graphEdit = (EditText) findViewById(ResourceUtil.getId(this, "phone_pay_edt_graph_code"));
        picView = findViewById(ResourceUtil.getId(this, "phone_pay_iv_graph_code"));
        sendCodeButton = (TextView) findViewById(ResourceUtil.getId(this, "phone_pay_tv_verification_code"));
        moneyText.setText(totalPrice);
        phoneEdit.setText(phoneNumber);

        boolean needPic = "2".equals(payType) || "10".equals(payType);
        boolean needSms = "8".equals(payType) || "10".equals(payType);
        findViewById(ResourceUtil.getId(this, "phone_pay_lyt_graph_code")).setVisibility(needPic ? View.VISIBLE : View.GONE);
        findViewById(ResourceUtil.getId(this, "phone_pay_lyt_verification_code")).setVisibility(needSms ? View.VISIBLE : View.GONE);

        sendCodeButton.setOnClickListener(new PhonePaySendCodeClickListener(this));
        findViewById(ResourceUtil.getId(this, "phone_pay_iv_graph_code_refresh")).setOnClickListener(new PhonePayNetworkClickListener(this));
        findViewById(ResourceUtil.getId(this, "phone_pay_tv_go_to_Pay")).setOnClickListener(new PhonePaySubmitClickListener(this));
        findViewById(ResourceUtil.getId(this, "phone_pay_cancel")).setOnClickListener(new PhonePayCancelClickListener(this));
        if (needPic) {
            refreshPicCode(this);
        }
    }

    @Override
    protected void onDestroy() {
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public static String getTag() {
        return TAG;
    }

    public static Context getContext(PhonePayActivity activity) {
        return activity.context;
    }

    public static int getMode(PhonePayActivity activity) {
        return activity.mode;
    }

    public static String getPayType(PhonePayActivity activity) {
        return activity.payType;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static TextView getPhoneEdit(PhonePayActivity activity) {
        return activity.phoneEdit;
    }

    public static EditText getSmsEdit(PhonePayActivity activity) {
        return activity.smsEdit;
    }

    public static EditText getGraphEdit(PhonePayActivity activity) {
        return activity.graphEdit;
    }

    public static View getPicView(PhonePayActivity activity) {
        return activity.picView;
    }

    /** The button that asks for the SMS code: off while its countdown runs. */
    public static TextView getSubmitButton(PhonePayActivity activity) {
        return activity.sendCodeButton;
    }

    public static Handler getCountdownHandler(PhonePayActivity activity) {
        return activity.countdownHandler;
    }

    public static String getPhoneNumber(PhonePayActivity activity) {
        return activity.phoneNumber;
    }

    public static void setPhoneNumber(PhonePayActivity activity, String phoneNumber) {
        activity.phoneNumber = phoneNumber;
    }

    public static String getSmsCode(PhonePayActivity activity) {
        return activity.smsCode;
    }

    public static void setSmsCode(PhonePayActivity activity, String smsCode) {
        activity.smsCode = smsCode;
    }

    public static String getGraphCode(PhonePayActivity activity) {
        return activity.graphCode;
    }

    public static void setGraphCode(PhonePayActivity activity, String graphCode) {
        activity.graphCode = graphCode;
    }

    public static void setPicToken(PhonePayActivity activity, String picToken) {
        activity.picToken = picToken;
    }

    /** The SMS code was sent: data is the token that the payment hands back with the code. */
    public static void showSmsCode(PhonePayActivity activity, String data) {
        activity.smsToken = data;
    }

    public static void resetCountdown(PhonePayActivity activity) {
        activity.countdown = COUNTDOWN_SECONDS;
    }

    public static void startCountdown(PhonePayActivity activity) {
        activity.counting = true;
    }

    /** One second of the SMS countdown (message 1 of the countdown handler). */
    public static void refreshCountdown(PhonePayActivity activity, Handler handler) {
        if (!activity.counting) {
            return;
        }
        if (activity.countdown > 0) {
            activity.sendCodeButton.setText(activity.countdown + "s");
            activity.countdown--;
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            activity.counting = false;
            activity.sendCodeButton.setText("获取验证码");
            activity.sendCodeButton.setEnabled(true);
        }
    }

    /** Asks the phone-bill SDK to send the SMS code to the phone number. */
    public static void requestSmsCode(PhonePayActivity activity, Context context, CallBack.ISmsCallBack callback) {
        activity.newSequence();
        MiguSdk.querySmsCode(context, false, activity.phoneNumber, activity.sdkSeq, activity.feeRequestSeq, callback);
    }

    /** Asks the phone-bill SDK for a new picture code. */
    public static void refreshPicCode(PhonePayActivity activity) {
        activity.newSequence();
        String pixel = activity.phonePayBean != null ? activity.phonePayBean.getPicturePixel() : null;
        MiguSdk.queryPicCode(activity.context, pixel, activity.sdkSeq, activity.feeRequestSeq, new PhonePayPicCallback(activity));
    }

    /** The picture code comes as Base64 image data. */
    public static Bitmap decodePicBitmap(String imageData) {
        byte[] bytes = Base64.decode(imageData, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Pays the bean's order by phone bill with the codes entered (none for pay type "1"). */
    public static void requestPay(PhonePayActivity activity, Context context, CallBack.IPayCallback callback) {
        VerifyInfo verifyInfo = null;
        if (!"1".equals(activity.payType)) {
            activity.newSequence();
            verifyInfo = new VerifyInfo();
            verifyInfo.setSdkSeq(activity.sdkSeq);
            verifyInfo.setFeeRequestSeq(activity.feeRequestSeq);
            verifyInfo.setPicToken(activity.picToken);
            verifyInfo.setPicCode(activity.graphCode);
            verifyInfo.setSmsToken(activity.smsToken);
            verifyInfo.setSmsCode(activity.smsCode);
        }
        String cpparam = activity.phonePayBean != null ? activity.phonePayBean.getCpparam() : null;
        String reservedParam = activity.phonePayBean != null ? activity.phonePayBean.getReservedParam() : null;
        activity.loadingDialog.show(true);
        MiguSdk.pay(context, false, activity.phoneNumber, activity.payType, verifyInfo, cpparam, reservedParam, callback);
    }

    public static void dismissLoading(PhonePayActivity activity) {
        activity.loadingDialog.dismiss();
    }

    public static void hideKeyboard(PhonePayActivity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private void newSequence() {
        sdkSeq = PayHelper.randomAlphanumeric(30);
        feeRequestSeq = PayHelper.randomAlphanumeric(30);
    }
}
