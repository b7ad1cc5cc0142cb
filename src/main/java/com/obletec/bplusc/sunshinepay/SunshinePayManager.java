/*
 * Runs a phone-billed payment through SunShineSdk for one order at a time, with later orders
 * waiting in a queue. doPay turns a request Bundle into CommonInfo and PayInfo and asks the SDK
 * for a verification policy through policyCallback. bindViews or showSlideValidate then wire the
 * dialog for the SMS ("8"), picture ("2") or slide ("5") policy held in the policy field, and
 * startPay sends the collected VerifyInfo to SunShineSdk.pay, which reports back to onResult.
 * After a successful pay, retryQuery polls the order through the static PayStatusListener and
 * notifySubscribeStatus reads each reply. Every final outcome reaches the static PayResultCallback
 * through notifyCallback, which also clears the paying flag and then either starts the next queued
 * Bundle or drops the queue.
 */
package com.obletec.bplusc.sunshinepay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.appcore.PayCodeUtil;
import com.obletec.bplusc.appcore.PendingPayCache;
import com.obletec.bplusc.presenter.pay.NotifyTradeStatusPresenter;
import com.obletec.bplusc.view.SlideValidateView;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.common.reader.PayUtils;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.zendarel.sdk.api.CallBack;
import com.zendarel.sdk.api.CommonInfo;
import com.zendarel.sdk.api.PayInfo;
import com.zendarel.sdk.api.ReadingBatchBean;
import com.zendarel.sdk.api.ReadingContinuousBean;
import com.zendarel.sdk.api.VerifyInfo;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;

/**
 * Implements the SDK's PayResultCallBack so that the SunShineSdk built in startPay hands its
 * outcome to onResult.
 */
public final class SunshinePayManager implements SunShineSdk.PayResultCallBack {

    /**
     * The one live manager: each constructor replaces it and release() clears it.
     */
    private static SunshinePayManager instance;

    Context context;
    /**
     * Must be set by the caller before showSlideValidate runs, because that method reads the
     * dialog's window directly; onResult dismisses it when it is non-null.
     */
    public Dialog dialog;
    /**
     * Static and shared by every instance; notifyCallback calls it directly, so it must be
     * non-null whenever a result is reported.
     */
    private static PayResultCallback resultCallback;
    /**
     * Rebuilt by every doPay call; reportPayFailure reads its order id from here.
     */
    private static PayInfo payInfo;
    int pendingCount = 0;

    TextView priceView;
    TextView payNumView;
    private TextView bookNameView;
    private TextView bookPriceView;
    private TextView telephoneView;
    TextView explainView;

    EditText validateCodeInput;
    ImageView getPicButton;
    ImageView chooseValidateBox;
    Button getSmsButton;
    Button sureButton;
    Button cancelButton;
    private String productName;
    private String chargeMode;

    /**
     * Sent both as the CommonInfo cType and as the PayInfo vasType.
     */
    private String vasType = "2";
    private NotifyTradeStatusPresenter tradeStatusPresenter;
    private String continuousRead;
    /**
     * Set by doPay and cleared by notifyCallback or processNextPayment; while it is true,
     * enqueuePay queues bundles instead of paying at once.
     */
    private boolean paying = false;

    ProgressBar progressBar;
    FrameLayout layoutContainer;

    String chooseStatus = "0";

    private Serializable subscribeInfo;

    private boolean finished = false;
    public int countdownSeconds;

    /**
     * The code the user typed; startPay sends it as the SMS code or as the picture code, depending
     * on the policy.
     */
    String validateCode = "";
    String tel;
    String smsToken;
    String picToken;
    String slideToken;
    String verifyExtra;
    /**
     * Compared against "2", "8" and slidePolicy to pick the views, the progress container and the
     * tokens put into VerifyInfo; while it stays empty none of those branches run.
     */
    String policy = "";
    /**
     * Holds the amount in hundredths: the display divides it by 100, so "250" shows as 2.5.
     */
    String payAmount;
    /**
     * Stays empty until a picture-policy bindViews fills it with a fresh random string; startPay
     * sends it whatever the policy.
     */
    String sdkSeq = "";
    String feeRequestSeq = "";
    SlideValidateView slideValidateView;
    String slideCode;
    Timer countdownTimer;
    String chapter;
    /**
     * Static order id of the payment in flight: doPay sets it to null and then to the Bundle's
     * orderId when one is given.
     */
    static String currentOrderId;
    /**
     * doPay replaces this default with AppConfig.getChannelId() before each payment.
     */
    private String channelId = "01010074";
    /**
     * Status codes that onResult checks on request code 2; the first five keep the dialog open and
     * show a toast, and balanceLessStatus only changes which failure toast is shown.
     */
    private final String picErrorStatus = "G1200";
    private final String picOvertimeStatus = "G1201";
    private final String smsErrorStatus = "G1202";
    private final String smsOvertimeStatus = "G1203";
    private final String smsErrorCtStatus = "CT0002";
    private final String balanceLessStatus = "D20001";
    private final String successCode = "0";
    static PayStatusListener payListener;

    /**
     * Values of the Bundle's "orderType"; doPay maps them and chargeMode to the SDK order type
     * codes.
     */
    private final String wholeOrderType = "1";
    private final String batchOrderType = "2";
    /**
     * The slide and SMS policy values; the picture policy is written as the literal "2" wherever
     * it is tested.
     */
    private final String slidePolicy = "5";
    private final String smsPolicy = "8";

    private CommonInfo commonInfo;
    /**
     * Holds payment bundles that wait while one payment is in flight, and also serves as the lock
     * for paying; release() sets it to null, after which enqueuePay and the queue step of
     * notifyCallback do nothing.
     */
    private Queue<Bundle> pendingQueue;

    /**
     * Each SDK callback object is given this manager so it can call back into the flow.
     */
    private CallBack.IPolicyCallback policyCallback = new SunShinePolicyCallback(this);
    CallBack.ISmsCallBack smsCallback = new SmsCallback(this);
    CallBack.IPicCallBack picCallback = new PicCallback(this);
    CallBack.ISlideCallBack slideCallback = new SlideCallback(this);

    Handler handler = new CountdownHandler(this);
    /**
     * Counts status replies in notifySubscribeStatus and sets the retryQuery delay; it goes back
     * to 0 on success, on a final failure, or after six tries.
     */
    private int queryAttempts = 0;
    private final int maxDuration = 200;

    /**
     * Receives each final outcome: "0" with an empty Bundle on success, and "-111" for failures,
     * with an empty Bundle only for status "-2".
     */
    public interface PayResultCallback {
        void onResult(String actionId, Object data, Bundle extras);
    }

    /**
     * retryQuery's NotifyRunnable works through this to ask for an order's status; the reply comes
     * back through notifyStatusFromString or handleStatus.
     */
    public interface PayStatusListener {
        int queryResult(String orderId, String status);
    }

    /**
     * The magazine reader's form of PayStatusListener: it queries the order under
     * requestWithPaymentId.
     */
    public interface PayResultListener extends PayStatusListener {
        int requestWithPaymentId(String paymentId, String chapterId);

        @Override
        default int queryResult(String orderId, String chapterId) {
            return requestWithPaymentId(orderId, chapterId);
        }
    }

    /**
     * The comic readers' form of both listeners: they query the order under requestPayment and take
     * the outcome under onResult, or under onPayResult, which onResult hands on to.
     */
    public interface PayStateListener extends PayStatusListener, PayResultCallback {
        int requestPayment(String paymentId, String chapterId);

        @Override
        default int queryResult(String orderId, String chapterId) {
            return requestPayment(orderId, chapterId);
        }

        /**
         * Does nothing by default, so implementers may ignore outcomes.
         */
        default void onPayResult(String actionId, Object data, Bundle extras) {
        }

        @Override
        default void onResult(String actionId, Object data, Bundle extras) {
            onPayResult(actionId, data, extras);
        }
    }

    // Binds the slide validation dialog views and starts the slide check
    void showSlideValidate(int mode) {
        // bindListeners runs before the views below are looked up, so it attaches to the input and
        // button fields left by an earlier bindViews; the slide view gets its own listener at the
        // end of this method.
        Window window = dialog.getWindow();
        bindListeners(window);
        slideValidateView = (SlideValidateView) window.findViewById(com.renvilia.reader.ui.R.id.valide_view);
        priceView = (TextView) window.findViewById(com.renvilia.reader.ui.R.id.price);
        payNumView = (TextView) window.findViewById(com.renvilia.reader.ui.R.id.pay_num);
        explainView = (TextView) window.findViewById(com.renvilia.reader.ui.R.id.explain_text);
        if (!TextUtils.isEmpty(payAmount)) {
            double amount = 0.0;
            try {
                // For example, "1999" shows as 19.99; an amount that does not parse is shown as
                // 0.0.
                amount = Double.parseDouble(payAmount) / 100.0;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            priceView.setText(String.format(context.getResources().getString(com.renvilia.reader.ui.R.string.price_yuan),
                    Double.toString(amount)));
        }
        if (!TextUtils.isEmpty(tel)) {
            payNumView.setText(StringUtils2.formatPhone(tel));
        }
        slideValidateView.setOnValidateListener(new SlideValidateListener(this));
        // The mode is passed straight to the slide view.
        slideValidateView.slideTo(mode);
    }

    // Shows a loading indicator over the validate code area and locks the buttons
    void showProgress(Context context, Window window) {
        if (context != null && window != null) {
            // Picks the picture container for "2" and the SMS container for "8"; any other policy
            // reuses whatever layoutContainer an earlier call left, and no bar is added if that is
            // null.
            if (policy.equals("2")) {
                layoutContainer = (FrameLayout) window.findViewById(com.renvilia.reader.ui.R.id.picLayout);
            } else if (policy.equals("8")) {
                layoutContainer = (FrameLayout) window.findViewById(com.renvilia.reader.ui.R.id.smsLayout);
            }
            if (layoutContainer != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // Each call adds a new bar to the container, and the field keeps only the newest
                // one, which is the one resetViews hides.
                progressBar = new ProgressBar(context);
                progressBar.setLayoutParams(params);
                progressBar.setVisibility(View.VISIBLE);
                layoutContainer.addView(progressBar);
            }
            // These stay unclickable until resetViews runs, and onResult calls it first.
            if (sureButton != null) {
                sureButton.setClickable(false);
            }
            if (cancelButton != null) {
                cancelButton.setClickable(false);
            }
            if (getPicButton != null) {
                getPicButton.setClickable(false);
            }
        }
    }

    /**
     * Sends a result with null extras, so the pending queue is cleared unless the status is "0".
     */
    void notifyResult(String status, Object data) {
        notifyCallback(status, data, null);
    }

    /**
     * Releases the previous manager first, which sets the shared statics to null and clears its
     * queue, and then installs this manager's callback and listener.
     */
    public SunshinePayManager(Context context, PayResultCallback callback, PayStatusListener payStatusListener) {
        if (instance != null) {
            instance.release();
        }
        instance = this;
        this.context = context;
        resultCallback = callback;
        payListener = payStatusListener;
        pendingQueue = new LinkedList<>();
    }

    /**
     * Returns the same instance as getInstance.
     */
    public static SunshinePayManager getInstance2() {
        return instance;
    }

    /** The live manager, or null when none is (see the constructor and release()). */
    public static SunshinePayManager getInstance() {
        return instance;
    }

    public static PayStatusListener getPayListener() {
        return payListener;
    }

    /**
     * The next doPay overwrites whatever is set here.
     */
    public static void setCurrentOrderId(String orderId) {
        currentOrderId = orderId;
    }

    public static String getCurrentOrderId() {
        return currentOrderId;
    }

    final public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    /**
     * Runs under the queue lock: it queues the Bundle while a payment is in flight and otherwise
     * calls doPay at once with the constructor's context. After release() it does nothing.
     */
    final public void enqueuePay(Bundle extras) {
        if (pendingQueue != null) {
            synchronized (pendingQueue) {
                if (paying) {
                    pendingQueue.offer(extras);
                    new StringBuilder("----dev----阳光SDK正在订购中，等待支付队列size：").append(pendingQueue.size());
                } else {
                    doPay(context, extras);
                }
            }
        }
    }

    final public void doPay(Context context, Bundle extras) {
        // Set first, so that any enqueuePay call that arrives while this payment is being set up
        // queues instead.
        paying = true;
        PayInfo[] payInfos = new PayInfo[1];
        // Saved for getSubscribeInfo. The lines below read extras directly, so extras must be
        // non-null.
        subscribeInfo = extras != null ? extras.getSerializable("subscribe_info") : null;
        commonInfo = new CommonInfo();
        if (!TextUtils.isEmpty(extras.getString("orderId"))) {
            commonInfo.setOrderId(extras.getString("orderId"));
        }
        if (!TextUtils.isEmpty(extras.getString("payAmount"))) {
            commonInfo.setPrice(extras.getString("payAmount"));
            payAmount = extras.getString("payAmount");
        }
        // The logged-in identity id is sent as the red user id when one is present.
        if (!TextUtils.isEmpty(LoginPreferences.getIdentityId())) {
            commonInfo.setRedUsrId(LoginPreferences.getIdentityId());
        }
        String tel = extras.getString("phoneNumber");
        // With no phone number this reports "-111" at once, which clears paying and drops the
        // queue. Building still goes on, but the SDK query at the end is skipped because the tel
        // is empty.
        if (!TextUtils.isEmpty(tel)) {
            this.tel = extras.getString("phoneNumber");
            commonInfo.setTel(extras.getString("phoneNumber"));
        } else {
            notifyCallback("-111", "", null);
        }

        chapter = extras.getString("chapter");
        // If a cached pay entry exists for this chapter, its channelName gets the order id and its
        // remark gets the phone number.
        PayCodeUtil payCode = PendingPayCache.getInstance().getPayInfo(chapter);
        if (payCode != null) {
            String orderId = commonInfo.getOrderId();
            if (!TextUtils.isEmpty(orderId)) {
                payCode.channelName = orderId;
            }
            String tele = commonInfo.getTel();
            if (!TextUtils.isEmpty(tele)) {
                payCode.remark = tele;
            }
        }

        new StringBuilder("----dev----SunshinePayUtil SunShineSdk.queryPolicy() commonInfo  orderId=").append(commonInfo.getOrderId()).append("  price=").append(commonInfo.getPrice()).append("  redusrid=").append(commonInfo.getRedUsrId()).append("   tel=").append(commonInfo.getTel()).append("   ==commonPayInfo");

        commonInfo.setcType(vasType);
        commonInfo = commonInfo;

        productName = extras.getString("productName");
        chargeMode = extras.getString("chargeMode");
        continuousRead = extras.getString("continuousRead");

        payInfo = new PayInfo();
        // Cleared first, so an order without an id leaves it null instead of keeping the previous
        // id.
        currentOrderId = null;
        if (!TextUtils.isEmpty(extras.getString("orderId"))) {
            payInfo.setOrderId(extras.getString("orderId"));
            currentOrderId = extras.getString("orderId");
        }
        if (!TextUtils.isEmpty(extras.getString("payAmount"))) {
            payInfo.setPrice(extras.getString("payAmount"));
        }

        this.channelId = AppConfig.getChannelId();
        payInfo.setChannelId(channelId);

        if (!TextUtils.isEmpty(extras.getString("mCpId"))) {
            payInfo.setCpId(extras.getString("mCpId"));
        }
        // The contentId is preferred; productID is used only when the contentId is empty.
        String contentId = extras.getString("contentId");
        if (!TextUtils.isEmpty(contentId)) {
            payInfo.setContentId(contentId);
        } else {
            if (!TextUtils.isEmpty(extras.getString("productID"))) {
                payInfo.setProductId(extras.getString("productID"));
            }
        }

        payInfo.setVasType(vasType);
        // Mapping: orderType "1" gives "204" when chargeMode is "2" and "201" when it is "1"; "2"
        // or "4" give "204"; "3" gives "202". Any other combination leaves the code empty, so no
        // order type and no pay bean are set.
        String orderType = extras.getString("orderType");
        String orderTypeCode = "";
        if (orderType != null) {
            if (orderType.equals(wholeOrderType)) {
                if ("2".equals(chargeMode)) {
                    orderTypeCode = "204";
                } else if ("1".equals(chargeMode)) {
                    orderTypeCode = "201";
                }
            } else if (orderType.equals(batchOrderType) || orderType.equals("4")) {
                orderTypeCode = "204";
            } else if (orderType.equals("3")) {
                orderTypeCode = "202";
            }
        }

        if (!TextUtils.isEmpty(orderTypeCode)) {
            payInfo.setOrderType(orderTypeCode);
            if (orderTypeCode.equals("202")) {
                ReadingContinuousBean readingContinuousBean = new ReadingContinuousBean();
                String chapter = extras.getString("chapter");
                if (!TextUtils.isEmpty(chapter)) {
                    readingContinuousBean.setChapter(extras.getString("chapter"));
                }
                String sessionId = extras.getString("sessionId");
                if (!TextUtils.isEmpty(sessionId)) {
                    readingContinuousBean.setSessionId(extras.getString("sessionId"));
                }
                String expirationTime = extras.getString("expirationTime");
                if (!TextUtils.isEmpty(expirationTime)) {
                    // The parsed value is multiplied by 60, so "30" becomes 1800.
                    readingContinuousBean.setExpirationTime(StringUtils2.parseLong(extras.getString("expirationTime")) * 60L);
                }
                new StringBuilder("----dev----SunshinePayUtil readingContinuousBean  chapter=").append(readingContinuousBean.getChapter()).append("  sessionId=").append(readingContinuousBean.getSessionId()).append("  expirationTime=").append(readingContinuousBean.getExpirationTime()).append("   ==readingContinuousBean");
                payInfo.setPayBean(readingContinuousBean);
            } else if (orderTypeCode.equals("204")) {
                String[] chapterList = extras.getStringArray("chapterList");
                ReadingBatchBean readingBatchBean = new ReadingBatchBean();
                String quantity = extras.getString("quantity");
                if (!TextUtils.isEmpty(quantity)) {
                    readingBatchBean.setQuantity(extras.getString("quantity"));
                }
                // The batch bean is attached only when the chapter list is non-empty; a quantity
                // on its own does not attach it.
                if (chapterList != null && chapterList.length > 0) {
                    readingBatchBean.setCharpers(chapterList);
                    new StringBuilder("----dev----SunshinePayUtil readingBatchBean  quantity=").append(readingBatchBean.getQuantity()).append("  chapterList=").append(Arrays.toString(readingBatchBean.getCharpers())).append("   ==readingBatchBean");

                    payInfo.setPayBean(readingBatchBean);
                }
            }
        }

        String spCode = AppPreferences.getPubSunshineSpCode();
        // A built-in SP code is used when the stored preference is empty.
        payInfo.setSpCode(TextUtils.isEmpty(spCode) ? "698041" : spCode);

        new StringBuilder("----dev----SunshinePayUtil payInfo   orderId=").append(payInfo.getOrderId()).append("  price=").append(payInfo.getPrice()).append("  channelId=").append(payInfo.getChannelId()).append("  contentId=").append(payInfo.getContentId()).append("  productID=").append(payInfo.getProductId()).append("  VasType=").append(payInfo.getVasType()).append("  orderType=").append(payInfo.getOrderType()).append("  SpCode=").append(payInfo.getSpCode()).append("   ==payInfo");

        payInfos[0] = payInfo;

        // The SDK answers through policyCallback, and that callback carries the flow on to the
        // dialog.
        if (!TextUtils.isEmpty(commonInfo.getTel())) {
            SunShineSdk.queryPolicy(context, commonInfo, payInfos, policyCallback);
        }
    }

    /**
     * Builds 30 characters, each chosen by a coin flip between a letter and a digit. A letter
     * starts from 65 (A) or 97 (a) and adds 0 to 25; for example, base 97 plus offset 2 gives 'c'.
     */
    public static String randomString() {
        Random random = new SecureRandom();
        String randomString = "";
        for(int j = 0; j < 30; j ++) {
            String str = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if("char".equalsIgnoreCase(str)) {
                int nextInt1 = random.nextInt(2) % 2 == 0 ? 65 : 97;
                randomString += (char)(nextInt1+random.nextInt(26));
            } else if("num".equalsIgnoreCase(str)) {
                randomString += String.valueOf(random.nextInt(10));
            }
        }
        return randomString;
    }

    /**
     * The policy field must already be set, because it decides which input and button are bound.
     * When payment is supported, the agreement box's tag starts as false, and startPay reads that
     * tag as isRedAvailable.
     */
    final public void bindViews(Window window, boolean isPaySupported) {

        final RelativeLayout redLayout = (RelativeLayout)window.findViewById(com.renvilia.reader.ui.R.id.redLayout);
        window.findViewById(com.renvilia.reader.ui.R.id.parent_dialog_layout);
        if (!isPaySupported) {
            redLayout.setVisibility(View.GONE);
        } else {
            redLayout.setVisibility(View.VISIBLE);
            chooseValidateBox = (ImageView)window.findViewById(com.renvilia.reader.ui.R.id.chooseValidate);
            chooseValidateBox.setTag(false);
        }
        // The SMS policy binds the SMS input and shows the phone number. The picture policy binds
        // the picture input and makes fresh sdkSeq and feeRequestSeq values for startPay. The
        // slide policy binds neither here.
        if (smsPolicy.equals(this.policy)) {
            validateCodeInput = (EditText)window.findViewById(com.renvilia.reader.ui.R.id.smsValidateNum);
            telephoneView = (TextView)window.findViewById(com.renvilia.reader.ui.R.id.telephoneNum);
            telephoneView.setText(tel);
            getSmsButton = (Button)window.findViewById(com.renvilia.reader.ui.R.id.getSmsValidateNum);
        } else if ("2".equals(this.policy)) {
            validateCodeInput = (EditText) window.findViewById(com.renvilia.reader.ui.R.id.photoValidateNum);
            getPicButton = (ImageView) window.findViewById(com.renvilia.reader.ui.R.id.getPhotoValidateNum);
            sdkSeq = randomString();
            feeRequestSeq = randomString();
        }
        bookNameView = (TextView)window.findViewById(com.renvilia.reader.ui.R.id.bookName);
        bookPriceView = (TextView)window.findViewById(com.renvilia.reader.ui.R.id.bookPrice);
        if (!TextUtils.isEmpty(productName)) {
            bookNameView.setText(productName);
        }
        if (!TextUtils.isEmpty(payAmount)) {
            double amount = 0.0;
            try {
                // For example, "999" shows "￥ 9.99"; a parse failure is silently shown as "￥ 0.0".
                amount = Double.parseDouble(payAmount) / 100;
            } catch (Exception e) {}
            bookPriceView.setText("￥ " + amount);
        }
        sureButton = (Button) window.findViewById(com.renvilia.reader.ui.R.id.sureBt);
        cancelButton = (Button) window.findViewById(com.renvilia.reader.ui.R.id.cancelBt);

        // Listeners are attached last, so they see the views just bound.
        bindListeners(window);
    }

    private void bindListeners(Window window) {
        // Only a dialog that is already set gets the back-key handling.
        if (dialog != null) {
            dialog.setOnKeyListener(new BackKeyListener(this));
        }
        if (chooseValidateBox != null) {
            chooseValidateBox.setOnClickListener(new AgreementToggleListener(this));
        }
        if (validateCodeInput != null) {
            validateCodeInput.setOnFocusChangeListener(new InputFocusListener(this));
        }
        // Without a network the SMS and picture buttons get no click listener, but the cancel and
        // confirm listeners are still attached.
        if (getSmsButton != null) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                ToastUtil.showToastWithDuration(context, context.getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_LONG);
            } else {
                getSmsButton.setOnClickListener(new SmsSendClickListener(this, window));
            }
        }
        if (getPicButton != null) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                ToastUtil.showToastWithDuration(context, context.getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_LONG);
            } else {
                getPicButton.setOnClickListener(new PicCodeRefreshListener(this, window));
            }
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new CancelClickListener(this));
        }
        if (sureButton != null) {
            sureButton.setOnClickListener(new ConfirmClickListener(this, window));
        }
    }

    public final void startCountdown() {
        // countdownTimer is not created in this code, so it must be assigned before this runs. The
        // task starts at once and then runs every 1000 ms from 30 seconds.
        countdownSeconds = 30;
        CountdownTask timerTask = new CountdownTask(this);
        countdownTimer.schedule(timerTask, 0, 1000);
    }

    public final void startPay() {
        SunShineSdk pay = new SunShineSdk(context, this);
        boolean isRedAvailable = false;
        if (chooseValidateBox != null) {
            // Reads the Boolean tag that bindViews set on the agreement box; without the box it
            // stays false.
            isRedAvailable = (Boolean)chooseValidateBox.getTag();
        }

        new StringBuilder("----dev---- SunShineSdk.pay()  参数  isRedAdd=").append(isRedAvailable).append("  tel=").append(tel).append("  policy=").append(policy).append("  参数");

        Context mActivity = context;
        String tel = this.tel;
        String policy = this.policy;
        VerifyInfo info = new VerifyInfo();
        // SMS sends smsToken and the typed code; picture ("2") sends picToken and the typed code;
        // slide sends slideToken and slideCode in the picture fields. The two sequence values are
        // sent in every case.
        if (smsPolicy.equals(this.policy)) {
            info.setSmsToken(smsToken);
            info.setSmsCode(validateCode);
        } else if ("2".equals(this.policy)) {
            info.setPicToken(picToken);
            info.setPicCode(validateCode);
        } else if (slidePolicy.equals(this.policy)) {
            info.setPicToken(slideToken);
            info.setPicCode(slideCode);
        }
        info.setSdkSeq(sdkSeq);
        info.setFeeRequestSeq(feeRequestSeq);

        new StringBuilder("----dev---- SunShineSdk.pay()  VerifyInfo 参数  smsToken=").append(info.getSmsToken()).append("  smsCode=").append(info.getSmsCode()).append("  picToken=").append(info.getPicToken()).append("  picCode=").append(info.getPicCode()).append("  sdkSeq=").append(info.getSdkSeq()).append("  feeRequestSeq=").append(info.getFeeRequestSeq()).append("   参数");

        // The outcome comes back to onResult, because the SunShineSdk above was built with this
        // manager.
        pay.pay(mActivity, isRedAvailable, tel, policy, info, "", "");
    }

    @Override
    public final void onResult(String status, int requestCode, String message) {
        new StringBuilder("----dev----SunShinePayUtil SunShineSDK.Pay-callback  handleResult request = ").append(requestCode).append("status").append(status).append(" message = ").append(message);
        // Runs first so the buttons are clickable again whatever the outcome is.
        resetViews();
        // Request code 1 means the pay call succeeded, so the order is polled. Code 2 covers
        // verification errors, which keep the dialog open, and other failures, which close it. Any
        // other code is treated as a failure.
        switch (requestCode) {
            case 1:
                if (dialog != null) {
                    dialog.dismiss();
                }
                retryQuery();
                String payResultSuccess = ReturnCodes.code23 +( ReturnCodes.rangeStart2 + 6);
                CMTrackLog.getInstance().logMessageSimple(payResultSuccess, "SunShinePayUtil handleResult pay success: message= " + message + " , status = " + status);
                break;
            case 2:
                // An empty status does nothing beyond resetViews: the dialog stays open and paying
                // stays true.
                if (!TextUtils.isEmpty(status)) {
                    if (status != null && status.equals(picErrorStatus)) {
                         // Under the slide policy a picture error shows a red message and resets
                         // the slider, so the user can try again.
                         if (slidePolicy.equals(this.policy)) {
                            explainView.setText(context.getResources().getString(com.renvilia.reader.ui.R.string.slide_validate_failed));
                            explainView.setTextColor(context.getResources().getColor(com.obletec.bookshelf.R.color.color_F85A44));
                            slideValidateView.reset();
                            String payResultSuccess1 = ReturnCodes.code23 +( ReturnCodes.rangeStart2 + 9);
                            CMTrackLog.getInstance().logMessageSimple(payResultSuccess1, "slide validate failed " + message + " , status = " + status);
                        } else {
                            ToastUtil.showToast(context, context.getString(com.obletec.web.R.string.pic_validatecode_error));
                        }
                    }
                    else if (status != null && status.equals(picOvertimeStatus)) {
                        ToastUtil.showToast(context, context.getString(com.obletec.web.R.string.pic_validatecode_overtime));

                    }
                    else if (status != null && status.equals(smsErrorStatus)) {
                        ToastUtil.showToast(context, context.getString(com.obletec.web.R.string.sms_validatecode_error));

                    }
                    else if (status != null && status.equals(smsOvertimeStatus)) {
                        ToastUtil.showToast(context, context.getString(com.obletec.web.R.string.sms_validatecode_overtime));
                    }
                    else if (status != null && status.equals(smsErrorCtStatus)) {
                        ToastUtil.showToast(context, context.getString(com.obletec.web.R.string.sms_validatecode_error));

                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Status "-2" gets an empty Bundle and stops here, with no failure report
                        // and no toast; all other statuses get null extras and go on.
                        notifyCallback("-111", "", status.equals("-2") ? new Bundle() : null);

                        if (status.equals("-2")) {
                            break;
                        }

                        reportPayFailure();

                        if (status.equals(balanceLessStatus)) {
                            ToastUtil.showToastWithDuration(context, context.getString(com.obletec.web.R.string.mobile_balance_less), Toast.LENGTH_LONG);
                        } else {
                            ToastUtil.showToastWithDuration(context, message + "(" + status + ")", Toast.LENGTH_LONG);
                        }
                    }
                    // Every non-empty status on this path is logged.
                    String payRequestErr = ReturnCodes.code23 + (ReturnCodes.rangeStart2 + 7);
                    CMTrackLog.getInstance().logMessage(payRequestErr, "SunShinePayUtil handleResult pay error: message =" + message + " , status = " + status);
                }
                break;
            default:
                if (dialog != null) {
                    dialog.dismiss();
                }
                String payResultErr = ReturnCodes.code23 + (ReturnCodes.rangeStart2 + 8);
                CMTrackLog.getInstance().logMessage(payResultErr, "SunShinePayUtil handleResult pay default error: message = " + message + " , status = " + status);
                ToastUtil.showToastWithDuration(context,  message + "(" +  status + ")", Toast.LENGTH_LONG);
                reportPayFailure();
                notifyCallback("-111", "", null);
                break;
        }
    }

    /**
     * The delay is queryAttempts times 160 ms, and notifySubscribeStatus raises queryAttempts
     * before each retry: 0 ms right after payment, then 160, 320, up to 800 ms. Once the count
     * reaches 6, it gives up with "-111". With no listener, nothing is scheduled. The chapter's
     * cached pay info is uploaded on every call.
     */
    public final void retryQuery() {
        if (queryAttempts < 6) {
            if (payListener != null) {
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one.
                new Handler().postDelayed(new NotifyRunnable(this), queryAttempts * 160);
            }
        } else {
            ToastUtil.showToast(context, context.getString(com.obletec.web.R.string.query_order_failed));
            queryAttempts = 0;
            notifyCallback("-111", "", null);
        }
        PendingPayCache.getInstance().uploadPayInfo(context, chapter);
    }

    public final void reportPayFailure() {
        // Runs only when PayUtils.mixCouponWithOthers is set. It needs the static payInfo, which
        // release() sets to null.
        if (PayUtils.mixCouponWithOthers) {
            tradeStatusPresenter = new NotifyTradeStatusPresenter(new LogResponseCallback(this));
            Bundle requestParams = new Bundle();
            requestParams.putString("paymentID", payInfo.getOrderId());
            requestParams.putString("payResult", "1");
            requestParams.putString("extensionInfo", "");
            requestParams.putString("servicePayType", "205");
            tradeStatusPresenter.sendRequest(requestParams);
        }
    }

    /**
     * Undoes showProgress: hides the newest bar and makes the buttons clickable again.
     */
    final void resetViews() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (sureButton != null) {
            sureButton.setClickable(true);
        }
        if (cancelButton != null) {
            cancelButton.setClickable(true);
        }
        if (getPicButton != null) {
            getPicButton.setClickable(true);
        }
    }

    /**
     * orderType "1" gives the whole-book text. "3" gives the volume and chapter, and a null volume
     * is written back into productInfo as "". "2" gives totalPurchaseNum in the batch format,
     * using the episode variant when resourceType is "2". Anything else gives chaptersize in the
     * front-chapter format. A null productInfo gives "".
     */
    public static String buildProductDesc(Context context, ContentProductInfo productInfo) {
        String desc = "";
        if (productInfo != null) {
            if ("1".equals(productInfo.orderType)) {
                desc = context.getString(com.obletec.web.R.string.tariff_product_whole_book);
            } else if ("3".equals(productInfo.orderType)) {
                if (TextUtils.isEmpty(productInfo.volume)) {
                    productInfo.volume = "";
                }

                desc = productInfo.volume + " " + productInfo.chapter;
            } else if ("2".equals(productInfo.orderType)) {
                String format = context.getResources().getString(com.obletec.web.R.string.tariff_product_batch_chapter);

                if ("2".equals(productInfo.resourceType)) {
                    format = context.getResources().getString(com.obletec.web.R.string.tariff_product_batch_episode);
                }

                desc = String.format(format, productInfo.totalPurchaseNum);
            } else {
                desc = String.format(context.getResources().getString(com.obletec.web.R.string.tariff_product_front_chapter), productInfo.chaptersize);
            }
        }
        return desc;
    }

    /**
     * Clears the shared statics and the queue; setting the queue to null makes later enqueuePay
     * calls do nothing.
     */
    public final void release() {
        instance = null;
        currentOrderId = null;
        resultCallback = null;
        payListener = null;
        payInfo = null;
        if (pendingQueue != null) {
            pendingQueue.clear();
            pendingQueue = null;
        }
    }

    /**
     * A null record counts as handled and returns true; otherwise the trimmed text is parsed and
     * handed to notifySubscribeStatus.
     */
    public final boolean notifyStatusFromString(String record) {
        return record != null ? notifySubscribeStatus(StringUtils2.parseInt(record.trim())) : true;
    }

    /** The readers' name for notifyStatusFromString: true when the status is taken here. */
    public final boolean handleStatus(String status) {
        return notifyStatusFromString(status);
    }
    /**
     * Returns true only for 2016 and 9114, which schedule another query. Example: the replies
     * 2016, 2016, 0 raise queryAttempts to 1 and 2 (retries after 160 and 320 ms), and then the
     * success resets it to 0. In the default branch, codes below the sixth attempt do nothing and
     * schedule no retry.
     */
    public final boolean notifySubscribeStatus(int ret) {
        queryAttempts++;

        new StringBuilder("----dev---- notifySubscribeStatus status = ").append(ret).append("  第 ").append(queryAttempts).append(" 次");

        switch (ret) {
            case 0:
                Bundle bundleActionExtra = new Bundle();
                // The "0" result may start the next queued payment through notifyCallback. The
                // success toast is skipped for continuous reading.
                notifyCallback(String.valueOf(ret), "", bundleActionExtra);
                if (TextUtils.isEmpty(continuousRead)) {
                    ToastUtil.showToast(context, context.getString(com.obletec.web.R.string.boutique_reserve_success));
                }
                queryAttempts = 0;
                break;
            case 2016:
            case 9114:
                retryQuery();
                return true;
            case 3999:
            case 2021:
                notifyCallback("-111", "", null);
                ToastUtil.showToast(context, context.getString(com.obletec.web.R.string.pay_failure));
                queryAttempts = 0;
                break;
            default:
                if (queryAttempts >= 6) {
                    notifyCallback("-111", "", null);
                    ToastUtil.showToast(context, context.getString(com.obletec.web.R.string.query_order_failed));
                    queryAttempts = 0;
                    break;
                }
                break;
        }
        return false;
    }

    /**
     * First informs resultCallback, then clears paying under the queue lock. Only status "0"
     * starts the next queued Bundle; any other status empties the queue. For example, with three
     * queued orders, a failure drops all three.
     */
    private void notifyCallback(String status, Object data, Bundle extra) {
        resultCallback.onResult(status, data, extra);

        if (pendingQueue != null) {
            synchronized (pendingQueue) {
                paying = false;
                if ("0".equals(status) && pendingQueue.size() > 0) {
                    doPay(context, pendingQueue.poll());
                } else {
                    pendingQueue.clear();
                }
            }
        }
    }

    /**
     * Clears paying and starts the next queued payment whatever the last outcome was, and does not
     * inform resultCallback.
     */
    public final void processNextPayment() {
        if (pendingQueue != null) {
            synchronized (pendingQueue) {
                paying = false;
                if (pendingQueue.size() > 0) {
                    doPay(context, pendingQueue.poll());
                }
            }
        }
    }

    /**
     * The flag is set only here and read by isFinished.
     */
    final public void markFinished() {
        finished = true;
    }

    final public boolean isFinished() {
        return finished;
    }

    /**
     * Returns the "subscribe_info" value from the extras of the last doPay call, or null if those
     * extras had none.
     */
    final public Serializable getSubscribeInfo() {
        return subscribeInfo;
    }

}
