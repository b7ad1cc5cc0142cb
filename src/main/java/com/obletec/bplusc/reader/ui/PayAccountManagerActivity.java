/*
 * An Android screen for managing payment accounts: a bound payment phone number, an optional "my
 * phone" row, a bank card, Alipay and WeChat signing status, and a payment-password verification
 * switch. onCreate sizes the row icons for the screen width and wires each row to a listener
 * object built with this activity. It then fills the phone row from preferences, starts
 * BindBankTask for the card details and sends a security-flag sync. onResume queries the Alipay
 * and WeChat sign status again, except for one resume after their operation activities have
 * already returned a status through onActivityResult. Server results reach onResult and the handle
 * methods, which turn them into row text and switch backgrounds; a set of boolean flags carries
 * one-shot decisions between these calls.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.bplusc.alipay.AlipayHelper;
import com.obletec.bplusc.alipay.AlipayOperaActivity;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.common.callback.InterestViewCallback;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.config.ChannelInfo;
import com.obletec.bplusc.httpservice.network.NetworkStateHelper;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginListener;
import com.obletec.bplusc.login.ReLoginHelper;
import com.obletec.bplusc.presenter.model.pay.GetBindBankCardInfoRsp;
import com.obletec.bplusc.presenter.model.pay.QuerySignStatusRsp;
import com.obletec.bplusc.presenter.model.pay.QueryWeChatSignResultRsp;
import com.obletec.bplusc.presenter.model.pay.SyncSecurityPlatformRsp;
import com.obletec.bplusc.presenter.pay.AlipaySignPresenter;
import com.obletec.bplusc.presenter.pay.SyncSecurityPresenter;
import com.obletec.bplusc.presenter.pay.WeChatSignPresenter;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadHelper;
import com.obletec.bplusc.reader.ui.task.BindBankTask;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.wechatpay.WeChatHelper;
import com.obletec.bplusc.wechatpay.WeChatOperaActivity;
import com.renvilia.reader.ui.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayAccountManagerActivity extends SupportActivity implements BindBankTask.Callback {

    // 绑定的支付号码
    boolean phoneBound = false;

    /**
     * Title of the payment-phone row; it switches to the unbind text once a number is known.
     */
    TextView phoneText;

    /**
     * Label of the "my phone" row, drawn with the arrow icon and a configured text colour.
     */
    private TextView myPhoneText;

    /**
     * Shows the masked payment number produced by maskPhoneNumber.
     */
    TextView phoneStatus;

    // 银行卡
    private TextView bankCardText;

    /**
     * Shows either the masked card number or the to-bind text, as chosen by refreshBankCardText.
     */
    private TextView bankCardStatus;

    /**
     * Shows bound or to-bind text for Alipay, set from query results or from AlipayOperaActivity's
     * result.
     */
    TextView alipayStatus;

    // 银行卡信息
    private GetBindBankCardInfoRsp bankCardInfo;

    /**
     * Parsed with Boolean.valueOf, so only the string "true", ignoring case, marks the card as
     * bound.
     */
    private boolean bankBound = false;

    Context context;

    RecentlyReadHelper recentlyRead;

    private final int retryLimit = 4;

    private String bankCardTitle;

    /**
     * Holds the real card number while bankBound is true; refreshBankCardText overwrites it with
     * the to-bind text whenever bankBound is false.
     */
    private String bankCardNumber;

    /**
     * Cleared once the bank bind page has been opened or card info has arrived.
     */
    private boolean firstStart = true;

    /**
     * Read from preferences in onCreate. Value 1 hides the phone and Alipay rows, and value 3 lets
     * the "my phone" row show even for mobile users.
     */
    private int accountType;

    /**
     * Passed to AlipayHelper.querySignStatus and destroyed in onDestroy.
     */
    private AlipaySignPresenter alipaySignPresenter = null;

    QuerySignStatusRsp alipaySignStatus = null;

    /**
     * Shared by the Alipay and WeChat helpers to show and hide a loading indicator around
     * sign-status queries.
     */
    LoadingDialog loadingDialog = null;

    /**
     * Null means a new task must be built. Callers reset it to null to force a reload, because a
     * single AsyncTask instance can be executed only once.
     */
    BindBankTask bindBankTask;

    /**
     * Consumed by the next handleResultCode call, which then reports the result as handled.
     */
    boolean refreshRequested = false;

    /**
     * When true, the next refreshBankCardText opens the bank bind page and clears the flag.
     */
    boolean openBindPageOnRefresh = false;

    /**
     * Set when the bind web page is started so that the following onResume drops the old task and
     * reloads the card info.
     */
    private boolean bankPageOpened = false;

    /**
     * Cleared for a single resume after AlipayOperaActivity has returned a status. onResume then
     * skips one query and sets the flag back to true.
     */
    private boolean alipayQueryNeeded = true;

    /**
     * Set at the end of onCreate so that the first Alipay query shows the loading dialog.
     * queryAlipaySign clears it after showing.
     */
    private boolean showAlipayLoading = false;

    /**
     * Same one-shot skip as alipayQueryNeeded, driven by the result code of WeChatOperaActivity.
     */
    private boolean wechatQueryNeeded = true;

    /**
     * When true, the next queryWeChatSign shows the loading dialog and clears this flag.
     */
    private boolean wechatLoadingShown = false;

    /**
     * Set to false by checkWeChatApp when the WeChat app is missing or does not support the API.
     * Nothing shown here sets it back to true.
     */
    boolean wechatAvailable = true;

    /**
     * Fetched lazily. onRequestStart is called before the bank task runs and onRequestEnd after
     * each bank result.
     */
    private DownloadContentController downloadController;

    /**
     * Bind page address taken from the card response and opened by openBindBankPage.
     */
    String bindUrl;

    /**
     * Kept so that onDestroy can dismiss the unbind dialog if it is still showing.
     */
    BindDialog bindDialog;

    private WeChatSignPresenter weChatSignPresenter = null;

    QueryWeChatSignResultRsp weChatSignResult = null;

    /**
     * Created lazily on the first call to checkWeChatApp.
     */
    private IWXAPI wxApi;

    // 是否需要输入密码
    TextView verifyStatus;

    String signedOnValue = "1";

    String signedOffValue = "0";

    /**
     * True while the switch is shown as open. It is set by a sync result, or forced to true when
     * syncSecurityFlag finds no network.
     */
    boolean securityFlagOn;

    /**
     * Value sent with the last sync request. An empty string means only read the server's setting,
     * while "1" and "0" are applied directly as the new state once the server replies with code 0.
     */
    String verifyFlag = "";

    Button verifyOnButton;

    Button verifyOffButton;

    private RelativeLayout phoneLayout;

    private RelativeLayout myPhoneLayout;

    private RelativeLayout bankCardLayout;

    private RelativeLayout alipayLayout;

    private RelativeLayout weixinLayout;

    private LinearLayout alipayLine;

    private LinearLayout weixinLine;

    private ImageView phoneImage;

    private ImageView myPhoneImage;

    private ImageView bankCardImage;

    private ImageView alipayImage;

    private ImageView weixinImage;

    private Drawable arrowIcon;

    private Drawable bindPhoneIcon;

    private Drawable alipayIcon;

    private Drawable bankCardIcon;

    private Drawable phonePayIcon;

    private Drawable weixinIcon;

    private TextView alipayTitle;

    private TextView weixinTitle;

    TextView weixinStatus;

    /**
     * Each handler object receives this activity during field initialisation, which happens before
     * onCreate runs.
     */
    View.OnClickListener verifyClickListener = new ValidateClickListener(this);

    private View.OnClickListener bankCardClickListener = new BankCardClickListener(this);

    private View.OnClickListener phoneClickListener = new PhoneClickListener(this);

    private View.OnClickListener myPhoneClickListener = new MyPhoneClickListener(this);

    RecentlyReadHelper.RecentlyReadListener recentlyReadListener = new RecentlyReadCallback(this);

    private InterestViewCallback interestCallback = new InterestCallbackImpl(this);

    private View.OnClickListener weChatClickListener = new WeChatClickListener(this);

    private View.OnClickListener alipayClickListener = new AlipayClickListener(this);

    /**
     * Handed to ReLoginHelper.reLogin when a request returns code 9009.
     */
    public LoginListener reLoginListener = new ReLoginListener(this);

    /**
     * Last payment number returned by the bind-number screen under result code 5.
     */
    private String paymentNumber;

    /**
     * 处理请求返回的错误码，返回是否已处理
     */
    boolean handleResultCode(String resultCode, int requestType) {
        // Stays true only on the 9009 branch; every other path ends with handled taken from
        // result.
        boolean handled = true;
        // Request type 0 is always reported as handled. Other types are handled only if a branch
        // below matches. For example, ("0", type 1) with no pending refresh returns false.
        boolean result = requestType == 0;
        // The pending refresh flag is consumed on any call, so it counts as handled at most once.
        if (requestType == 0 || this.refreshRequested) {
            this.refreshRequested = false;
            result = true;
        }
        // A null code shows a generic error toast and closes the screen.
        if (resultCode == null) {
            new ErrorDialogManager(this).showErrorToast();
            finish();
            result = true;
        }
        // For "-1" and "7071" a retrying error dialog is opened, but only when
        // dismissDialogs(null) returns false.
        if (resultCode != null && (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071"))) {
            if (!ErrorDialogManager.dismissDialogs(null)) {
                new ErrorDialogManager(this).handleErrorStatus(resultCode, new ErrorRetryListener(this));
            }
            result = true;
        }
        // "-2" shows the configured message for that code as a short toast, then closes the
        // screen.
        if (resultCode != null && resultCode.equals("-2")) {
            Toast.makeText(this, AppConfig.getMessage(resultCode), Toast.LENGTH_SHORT).show();
            finish();
            result = true;
        }
        // "9009" starts a re-login with reLoginListener and returns true without looking at
        // result.
        if (resultCode != null && "9009".equals(resultCode)) {
            ReLoginHelper.reLogin(this, this.reLoginListener);
        } else {
            handled = result;
        }
        return handled;
    }

    /**
     * 启动最近阅读查询
     */
    void startRecentlyRead() {
        // A new helper is created on each call; onDestroy releases only the most recent one.
        this.recentlyRead = new RecentlyReadHelper(this);
        this.recentlyRead.setListener(this.recentlyReadListener);
        this.recentlyRead.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;

        // Any deferred bind-page opening left from a previous instance is cancelled.
        this.openBindPageOnRefresh = false;

        accountType = ReaderPreferences.getAccountType();

        // Without a main activity instance, every activity is popped and the main one is brought
        // to the front. No layout is inflated on this path, so all view fields stay null; this is
        // why onDestroy checks each one for null.
        if (LocalMainActivity.getInstance() == null) {
            CMActivity.popAllActivity();
            Intent intent = new Intent(getApplicationContext(), LocalMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);

        } else {
            this.setContentView(R.layout.pay_account_manager_activity);

            // Icons are taken from DrawableLoader first. Only arrowIcon is checked afterwards, and
            // if it is null all six icons are reloaded from the app resources.
            arrowIcon = DrawableLoader.getDrawable(R.drawable.setting_plugin_arrow);
            phonePayIcon = DrawableLoader.getDrawable(R.drawable.phone_pay);
            bankCardIcon = DrawableLoader.getDrawable(R.drawable.bank_card);
            alipayIcon = DrawableLoader.getDrawable(R.drawable.bind_alipay);
            weixinIcon = DrawableLoader.getDrawable(R.drawable.weixin_pay);

            bindPhoneIcon = DrawableLoader.getDrawable(R.drawable.bind_my_phone);

            if (null == arrowIcon) {
                arrowIcon = ContextCompat.getDrawable(context, R.drawable.setting_plugin_arrow);
                phonePayIcon = ContextCompat.getDrawable(context, R.drawable.phone_pay);
                bankCardIcon = ContextCompat.getDrawable(context, R.drawable.bank_card);
                alipayIcon = ContextCompat.getDrawable(context, R.drawable.bind_alipay);
                weixinIcon = ContextCompat.getDrawable(context, R.drawable.weixin_pay);

                bindPhoneIcon = ContextCompat.getDrawable(context, R.drawable.bind_my_phone);
            }
            // setCompoundDrawables draws with the bounds already set, so each icon is scaled here
            // by screen width: up to 320 px gives half size, 321 to 719 px gives two thirds, 720
            // to 800 px gives intrinsic size, and above 800 px gives one and a half times. For
            // example, a 48 px icon becomes 32 px on a 480 px screen and 72 px on a 1080 px
            // screen.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            if (dm.widthPixels <= 320) {
                arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth() / 2,
                        arrowIcon.getIntrinsicHeight() / 2);

                phonePayIcon.setBounds(0, 0, phonePayIcon.getIntrinsicWidth() / 2,
                        phonePayIcon.getIntrinsicHeight() / 2);

                bankCardIcon.setBounds(0, 0, bankCardIcon.getIntrinsicWidth() / 2,
                        bankCardIcon.getIntrinsicHeight() / 2);

                alipayIcon.setBounds(0, 0, alipayIcon.getIntrinsicWidth() / 2,
                        alipayIcon.getIntrinsicHeight() / 2);

                weixinIcon.setBounds(0, 0, weixinIcon.getIntrinsicWidth() / 2,
                        weixinIcon.getIntrinsicHeight() / 2);

                bindPhoneIcon.setBounds(0, 0, bindPhoneIcon.getIntrinsicWidth() / 2,
                        bindPhoneIcon.getIntrinsicHeight() / 2);

            } else if (dm.widthPixels < 720) {

                arrowIcon.setBounds(0, 0, (arrowIcon.getIntrinsicWidth() * 2) / 3,
                        (arrowIcon.getIntrinsicHeight() * 2) / 3);

                phonePayIcon.setBounds(0, 0, (phonePayIcon.getIntrinsicWidth() * 2) / 3,
                        (phonePayIcon.getIntrinsicHeight() * 2) / 3);

                bankCardIcon.setBounds(0, 0, (bankCardIcon.getIntrinsicWidth() * 2) / 3,
                        (bankCardIcon.getIntrinsicHeight() * 2) / 3);

                alipayIcon.setBounds(0, 0, (alipayIcon.getIntrinsicWidth() * 2) / 3,
                        (alipayIcon.getIntrinsicHeight() * 2) / 3);

                weixinIcon.setBounds(0, 0, (weixinIcon.getIntrinsicWidth() * 2) / 3,
                        (weixinIcon.getIntrinsicHeight() * 2) / 3);

                bindPhoneIcon.setBounds(0, 0, (bindPhoneIcon.getIntrinsicWidth() * 2) / 3,
                        (bindPhoneIcon.getIntrinsicHeight() * 2) / 3);

            } else if (dm.widthPixels > 800) {
                arrowIcon.setBounds(0, 0, (arrowIcon.getIntrinsicWidth() * 3) / 2,
                        (arrowIcon.getIntrinsicHeight() * 3) / 2);

                phonePayIcon.setBounds(0, 0, (phonePayIcon.getIntrinsicWidth() * 3) / 2,
                        (phonePayIcon.getIntrinsicHeight() * 3) / 2);

                bankCardIcon.setBounds(0, 0, (bankCardIcon.getIntrinsicWidth() * 3) / 2,
                        (bankCardIcon.getIntrinsicHeight() * 3) / 2);

                alipayIcon.setBounds(0, 0, (alipayIcon.getIntrinsicWidth() * 3) / 2,
                        (alipayIcon.getIntrinsicHeight() * 3) / 2);

                weixinIcon.setBounds(0, 0, (weixinIcon.getIntrinsicWidth() * 3) / 2,
                        (weixinIcon.getIntrinsicHeight() * 3) / 2);

                bindPhoneIcon.setBounds(0, 0, (bindPhoneIcon.getIntrinsicWidth() * 3) / 2,
                        (bindPhoneIcon.getIntrinsicHeight() * 3) / 2);

            } else {
                arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth(),
                        arrowIcon.getIntrinsicHeight());

                phonePayIcon.setBounds(0, 0, phonePayIcon.getIntrinsicWidth(),
                        phonePayIcon.getIntrinsicHeight());

                bankCardIcon.setBounds(0, 0, bankCardIcon.getIntrinsicWidth(),
                        bankCardIcon.getIntrinsicHeight());

                alipayIcon.setBounds(0, 0, alipayIcon.getIntrinsicWidth(),
                        alipayIcon.getIntrinsicHeight());

                weixinIcon.setBounds(0, 0, weixinIcon.getIntrinsicWidth(),
                        weixinIcon.getIntrinsicHeight());

                bindPhoneIcon.setBounds(0, 0, bindPhoneIcon.getIntrinsicWidth(),
                        bindPhoneIcon.getIntrinsicHeight());

            }

            // 绑定的支付号码布局
            phoneLayout = (RelativeLayout) this.findViewById(R.id.bind_phone_layout);
            phoneLayout.setOnClickListener(phoneClickListener);

            phoneText = (TextView) this.findViewById(R.id.bind_phone_txt);

            phoneImage = (ImageView) this.findViewById(R.id.bind_phone_image);
            phoneImage.setBackgroundDrawable(phonePayIcon);

            phoneStatus = (TextView) this.findViewById(R.id.bind_phone_status);
            // The arrow icon is placed to the right of the status text, using the bounds set
            // above.
            phoneStatus.setCompoundDrawables(null, null, arrowIcon, null);

            myPhoneLayout = (RelativeLayout) this.findViewById(R.id.bind_myphone_layout);

            myPhoneImage = (ImageView) this.findViewById(R.id.bind_myphone_image);
            myPhoneImage.setBackgroundDrawable(bindPhoneIcon);

            myPhoneText = (TextView) this.findViewById(R.id.bind_myphone_txt);
            myPhoneText.setCompoundDrawables(null, null, arrowIcon, null);
            myPhoneText.setTextColor(DrawableLoader.getColor(R.color.center_item_text_color));

            // 银行卡信息布局
            bankCardLayout = (RelativeLayout) this.findViewById(R.id.bind_bank_card_layout);
            bankCardLayout.setOnClickListener(bankCardClickListener);

            bankCardImage = (ImageView) this.findViewById(R.id.bind_bank_card_image);
            bankCardImage.setBackgroundDrawable(bankCardIcon);

            bankCardText = (TextView) this.findViewById(R.id.bind_bank_card_txt);

            bankCardStatus = (TextView) this.findViewById(R.id.bind_bank_card_status);
            bankCardStatus.setCompoundDrawables(null, null, arrowIcon, null);

            // 绑定的支付宝布局
            alipayLine = (LinearLayout) this.findViewById(R.id.bind_alipay_line);

            alipayLayout = (RelativeLayout) this.findViewById(R.id.bind_alipay_layout);

            alipayImage = (ImageView) this.findViewById(R.id.bind_alipay_image);
            alipayImage.setBackgroundDrawable(alipayIcon);

            alipayStatus = (TextView) this.findViewById(R.id.bind_alipay_status);

            alipayTitle = (TextView) this.findViewById(R.id.bind_alipay_txt);

            alipayStatus.setCompoundDrawables(null, null, arrowIcon, null);

            alipayLayout.setOnClickListener(alipayClickListener);

            // 设置验证按钮布局
            verifyOnButton = (Button) this.findViewById(R.id.validate_button_on);
            verifyOffButton = (Button) this.findViewById(R.id.validate_button_off);
            verifyStatus = (TextView) this.findViewById(R.id.validate_button_status);

            verifyOnButton.setOnClickListener(verifyClickListener);
            verifyOffButton.setOnClickListener(verifyClickListener);

            // The dialog is built only once and a callback object is attached to it on every pass.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this.context, false);
            }
            loadingDialog.setCallback(new LoadingDialogCallback(this));

            // 绑定的微信布局
            weixinLine = (LinearLayout) this.findViewById(R.id.bind_weixin_line);

            weixinLayout = (RelativeLayout) this.findViewById(R.id.bind_weixin_layout);
            weixinLayout.setOnClickListener(weChatClickListener);

            weixinImage = (ImageView) this.findViewById(R.id.bind_weixin_image);
            weixinImage.setBackgroundDrawable(weixinIcon);

            weixinTitle = (TextView) this.findViewById(R.id.bind_weixin_txt);

            weixinStatus = (TextView) this.findViewById(R.id.bind_weixin_status);

            weixinStatus.setCompoundDrawables(null, null, arrowIcon, null);

            // Account type 1 hides the payment-phone row and the Alipay row together with its
            // divider; every other type shows them.
            if (phoneLayout != null) {
                switch (accountType) {
                    case 1:
                        phoneLayout.setVisibility(View.GONE);
                        alipayLine.setVisibility(View.GONE);
                        alipayLayout.setVisibility(View.GONE);
                        break;
                    default:
                        phoneLayout.setVisibility(View.VISIBLE);
                        alipayLine.setVisibility(View.VISIBLE);
                        alipayLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }

            new StringBuilder(
                    "[UserInfoManagement] initView() LocalMainActivity.instance111() = ").append(
                    LocalMainActivity.getInstance());

            // User info is loaded before the type is read. The "my phone" row is clickable only
            // for a logged-in user whose type is "0" and who is either not a mobile user or has
            // account type 3; in every other case the row is hidden.
            LoginHelper.loadUserInfo(this);
            String userType = LoginHelper.getUserType();
            boolean isDefaultUserType = !StringUtils.isEmpty(userType) && "0".equals(userType);
            boolean isTypeThree = accountType == 3;
            boolean mobileUser = ReaderPreferences.isMobileUser();
            if (LoginHelper.isLoggedIn() && isDefaultUserType && (!mobileUser || isTypeThree)) {
                myPhoneLayout.setOnClickListener(myPhoneClickListener);

            } else {
                myPhoneLayout.setVisibility(View.GONE);
            }

            // 绑定手机号
            String phone = ReaderPreferences.getPaymentNumber();
            // A stored number turns the row into an unbind entry that shows the masked number, for
            // example 13812345678 shown as 138****5678.
            if (!StringUtils.isEmpty(phone)) {
                phoneBound = true;
                phoneText.setText(this.getResources().getString(R.string.unbind_pay_phone));
                phoneStatus.setText(maskPhoneNumber(phone));

            } else {
                phoneBound = false;
            }

            // bindBankTask
            this.startBindBankTask();
            // 设置银行卡标题和号码
            this.refreshBankCardText();

            // 设置验证按钮信息
            verifyOnButton.setBackgroundDrawable(null);
            verifyOffButton.setBackgroundDrawable(null);
            verifyStatus.setBackgroundDrawable(DrawableLoader
                    .getDrawable(R.drawable.offline_close_background));
            // An empty flag makes handleSyncSecurityResult treat the reply as a read of the server
            // setting rather than a change.
            this.verifyFlag = "";

            // 显示支付密码验证
            syncSecurityFlag("");

            // onResume runs right after onCreate, so this makes its first Alipay query show the
            // loading dialog.
            this.showAlipayLoading = true;
        }
    }

    /**
     * Sends the identity id and the requested flag; the reply goes to interestCallback. With no
     * network nothing is sent, and the switch is shown as open.
     */
    final void syncSecurityFlag(String verifyFlag) {
        boolean isConnected = NetworkStateHelper.getInstance().isNetworkAvailable();
        if (isConnected) {
            SyncSecurityPresenter syncPresenter = new SyncSecurityPresenter(
                    this.interestCallback, SyncSecurityPlatformRsp.class);
            Bundle bundle = new Bundle();
            bundle.putString("identityId", ReaderPreferences.getIdentityId());
            bundle.putString("isSetVerifyFlag", verifyFlag);

            syncPresenter.sendRequest(bundle);
        } else {
            // 如果没有网络，则显示支付密码验证中的状态是开
            this.securityFlagOn = true;
            verifyOnButton.setBackgroundDrawable(null);
            verifyOffButton.setBackgroundDrawable(null);
            verifyStatus.setBackgroundDrawable(DrawableLoader
                    .getDrawable(R.drawable.open_button));
        }
    }

    /**
     * 显示银行卡文字
     */
    private void refreshBankCardText() {
        // When the card is not bound, the number is replaced by the to-bind text; a bound card
        // keeps the last number received.
        bankCardTitle = this.getResources().getString(R.string.bind_my_bank_card_title);
        if (!bankBound) {
            bankCardNumber = this.getResources().getString(R.string.to_bind_text);
        }

        final String bankTitle = bankCardTitle;
        if (bankCardText != null) {
            bankCardText.setText(bankTitle);
        }

        String bankStatus = bankCardNumber;
        if (!StringUtils.isEmpty(bankStatus)) {
            // Only all-digit strings are masked, so the to-bind text passes through unchanged.
            // Digits are grouped in fours with spaces, and positions 4 through length-5 are
            // starred. For example, 16 digits 6222020200112233 become 6222 **** **** 2233.
            if (StringUtils.isNumeric(bankStatus)) {
                int len = bankStatus.length();
                int start = 4;
                int end = len - 5;
                StringBuffer cardNumberBuffer = new StringBuffer();

                for (int j = 0; j < bankStatus.length(); j++) {
                    if (j > 0 && (j % 4) == 0) {
                        cardNumberBuffer.append(" ");
                    }
                    if (start <= j && j <= end) {
                        cardNumberBuffer.append("*");
                    } else {
                        cardNumberBuffer.append(bankStatus.charAt(j));
                    }
                }
                bankStatus = cardNumberBuffer.toString();
            }
        }
        if (bankCardStatus != null) {
            bankCardStatus.setText(bankStatus);
        }

        // This runs after the text update, so the bind page opens with the row already refreshed.
        if (this.openBindPageOnRefresh) {
            this.openBindPageOnRefresh = false;
            openBindBankPage();
        }
    }

    /**
     * A new task is started when none exists or when the current one is still pending or
     * cancelled; a running or finished task is left alone. Callers set bindBankTask to null
     * beforehand to force a reload.
     */
    final void startBindBankTask() {
        boolean taskNeedStart = false;

        if (bindBankTask == null) {
            bindBankTask = new BindBankTask(this);
            taskNeedStart = true;
        }

        if (AsyncTask.Status.RUNNING == bindBankTask.getStatus()) {
            taskNeedStart = false;
        }

        if (AsyncTask.Status.FINISHED == bindBankTask.getStatus()) {
            taskNeedStart = false;
        }

        if (AsyncTask.Status.PENDING == bindBankTask.getStatus()) {
            taskNeedStart = true;
        }

        if (bindBankTask.isCancelled()) {
            taskNeedStart = true;
            new StringBuilder(" bindBankTask isCancelled")
                    .append(bindBankTask.isCancelled());
        }

        new StringBuilder("bindBankTask.getStatus() ")
                .append(bindBankTask.getStatus());

        if (taskNeedStart) {
            if (this.downloadController == null) {
                this.downloadController = DownloadContentController
                        .getInstance(this.getApplicationContext());
            }
            // Paired with onRequestEnd, which onResult calls for every operation id.
            this.downloadController.onRequestStart();
            bindBankTask.execute();
        }
    }

    /**
     * Returns an empty string for empty or non-numeric input. It keeps the first three characters,
     * puts four stars in place of indices 3 to 6, and keeps the rest. It expects at least seven
     * digits for the substring calls.
     */
    private static String maskPhoneNumber(String number) {
        String nb = "";
        if (!StringUtils.isEmpty(number)) {
            if (StringUtils.isNumeric(number)) {
                StringBuffer numberBuffer = new StringBuffer();
                String startStr = number.substring(0, 3);
                String endStr = number.substring(7, number.length());
                numberBuffer.append(startStr).append("****").append(endStr);
                nb = numberBuffer.toString();
            }
        }

        return nb;

    }

    final void openBindBankPage() {
        // Makes the next onResume discard the task and fetch the card info again after the web
        // page returns.
        this.bankPageOpened = true;
        // 执行绑定银行卡操作
        new StringBuilder("bankCardJson.bindURL is -->> ").append(bindUrl);
        Intent bindIntent = new Intent(this, CommonWebPage.class);
        bindIntent.putExtra("URL", bindUrl);
        bindIntent.putExtra("isFromMyspace", true);
        bindIntent.putExtra("isFromBindBank", true);
        this.firstStart = false;
        startActivity(bindIntent);
    }

    /**
     * Inflates the shared dialog layout, sets the unbind title and message, and hides the checkbox
     * row. The dialog is stored in bindDialog so that onDestroy can dismiss it.
     */
    public final void showUnbindDialog() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View alertView = inflater.inflate(R.layout.bookstore_dialog, null);

        TextView dialogText = (TextView) alertView
                .findViewById(R.id.DialogText);
        dialogText.setTextColor(DrawableLoader.getColor(R.color.black));

        TextView titleText = (TextView) alertView
                .findViewById(R.id.TitleText);
        titleText.setText(R.string.unbind_phone_number_title);

        RelativeLayout l = (RelativeLayout) alertView
                .findViewById(R.id.DialogLinearLayout_checkbox);

        dialogText.setText(this.getResources().getString(R.string.unbind_phone_number));
        l.setVisibility(View.GONE);
        this.bindDialog = DialogFactory.createDialog(this,
                alertView, new ConfirmClickListener(this),
                new CancelClickListener(this), new DismissClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        new StringBuilder("isFirstStart -->").append(this.firstStart);

        // Coming back from the bind page, the old task is dropped and a fresh one reloads the card
        // state.
        if (this.bankPageOpened) {
            this.bankPageOpened = false;
            bindBankTask = null;
            startBindBankTask();
        }

        // A status delivered through onActivityResult, which runs before onResume, skips exactly
        // one query here.
        if (alipayQueryNeeded) {
            queryAlipaySign();
        } else {
            this.alipayQueryNeeded = true;
        }

        if (wechatQueryNeeded) {
            queryWeChatSign();
        } else {
            this.wechatQueryNeeded = true;
        }

        // If the bind-number screen is still running, it is finished and started again with
        // request code 5 and extra value 100. Its reply then reaches onActivityResult.
        if (isBindPaymentNumberActivityRunning()) {
            finishBindPaymentNumberActivityIfIsRunning();
            Intent bindPhoneNumberIntent = new Intent(this,
                    BindPaymentNumber.class);
            bindPhoneNumberIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            bindPhoneNumberIntent.putExtra("BIND_PHONE_NUMBER", 100);
            this.startActivityForResult(bindPhoneNumberIntent, 5);

        }
    }

    /**
     * 查询微信签约状态
     */
    public final void queryWeChatSign() {
        // With no network a long toast is shown and no query is sent. Otherwise the loading dialog
        // is shown at most once per request of wechatLoadingShown.
        boolean isConnected = NetworkStateHelper.getInstance().isNetworkAvailable();
        if (!isConnected) {
            Toast.makeText(this.context,
                    this.getString(R.string.network_error_hint), Toast.LENGTH_LONG)
                    .show();
        } else {
            if (wechatLoadingShown) {
                WeChatHelper.getInstance().showLoading(this.loadingDialog);
                wechatLoadingShown = false; // 查询微信签约显示loading
            }
            WeChatHelper.getInstance().querySignResult(this.weChatSignPresenter, this.interestCallback);
        }
    }

    @Override
    protected void onDestroy() {

        // Views and drawables are released one by one. Each reference is checked for null because
        // the early-exit path in onCreate never assigns them.
        if (phoneLayout != null) {
            phoneLayout.removeAllViews();
            phoneLayout.setBackgroundDrawable(null);
            phoneLayout = null;
        }

        if (myPhoneLayout != null) {
            myPhoneLayout.removeAllViews();
            myPhoneLayout.setBackgroundDrawable(null);
            myPhoneLayout = null;
        }

        if (phoneImage != null) {
            phoneImage.setBackgroundDrawable(null);
            phoneImage = null;
        }

        if (bankCardImage != null) {
            bankCardImage.setBackgroundDrawable(null);
            bankCardImage = null;
        }

        if (alipayImage != null) {
            alipayImage.setBackgroundDrawable(null);
            alipayImage = null;
        }

        if (weixinImage != null) {
            weixinImage.setBackgroundDrawable(null);
            weixinImage = null;
        }

        if (myPhoneImage != null) {
            myPhoneImage.setBackgroundDrawable(null);
            myPhoneImage = null;
        }

        if (phoneText != null) {
            phoneText = null;
        }

        if (myPhoneText != null) {
            myPhoneText = null;
        }

        if (arrowIcon != null) {
            arrowIcon = null;
        }

        if (bindPhoneIcon != null) {
            bindPhoneIcon = null;
        }

        if (alipayIcon != null) {
            alipayIcon = null;
        }

        if (bankCardIcon != null) {
            bankCardIcon = null;
        }

        if (phonePayIcon != null) {
            phonePayIcon = null;
        }

        if (weixinIcon != null) {
            weixinIcon = null;
        }

        if (phoneStatus != null) {
            phoneStatus = null;
        }

        // Releases only the helper created by the most recent startRecentlyRead call.
        if (this.recentlyRead != null) {
            this.recentlyRead.release();
        }

        if (this.bindDialog != null) {
            if (this.bindDialog.isShowing()) {
                this.bindDialog.dismiss();
            }
            this.bindDialog = null;
        }

        // Clears the shared static controller instance as well, but only when this activity had
        // fetched it.
        if (this.downloadController != null) {
            DownloadContentController.instance = null;
            this.downloadController = null;
        }

        if (bankCardLayout != null) {
            bankCardLayout.removeAllViews();
            bankCardLayout.setBackgroundDrawable(null);
            bankCardLayout = null;
        }

        if (bankCardText != null) {
            bankCardText = null;
        }

        if (bankCardStatus != null) {
            bankCardStatus = null;
        }

        if (alipayLine != null) {
            alipayLine.removeAllViews();
            alipayLine.setBackgroundDrawable(null);
            alipayLine = null;
        }

        if (alipayLayout != null) {
            alipayLayout.removeAllViews();
            alipayLayout.setBackgroundDrawable(null);
            alipayLayout = null;
        }

        if (alipayStatus != null) {
            alipayStatus = null;
        }

        // Presenters are destroyed before their references are cleared.
        if (alipaySignPresenter != null) {
            alipaySignPresenter.destroy();
            alipaySignPresenter = null;
        }

        if (this.alipaySignStatus != null) {
            this.alipaySignStatus = null;
        }

        if (weixinLine != null) {
            weixinLine.removeAllViews();
            weixinLine.setBackgroundDrawable(null);
            weixinLine = null;
        }

        if (weixinLayout != null) {
            weixinLayout.removeAllViews();
            weixinLayout.setBackgroundDrawable(null);
            weixinLayout = null;
        }

        if (weixinStatus != null) {
            weixinStatus = null;
        }

        if (weixinTitle != null) {
            weixinTitle = null;
        }

        if (weChatSignPresenter != null) {
            this.weChatSignPresenter.destroy();
            this.weChatSignPresenter = null;
        }

        if (this.weChatSignResult != null) {
            this.weChatSignResult = null;
        }

        if (myPhoneImage != null) {
            myPhoneImage = null;
        }

        // The superclass teardown runs only after all fields are released.
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen by resultCode, not requestCode. Code 5 carries the newly bound
        // payment number, which is masked into the phone row.
        if (resultCode == 5) {
            // 设置绑定的支付号码
            this.paymentNumber = data.getStringExtra("PAYMENTMUNSTR");
            phoneText.setText(this.getResources().getString(R.string.unbind_pay_phone));
            phoneStatus.setText(maskPhoneNumber(this.paymentNumber));
            phoneBound = true;
        } else if (resultCode == AlipayOperaActivity.RESULT_SIGN_STATUS) {
            // Shows the status returned by AlipayOperaActivity, where "T" means bound, and
            // suppresses the query on the next resume.
            this.alipaySignStatus = (QuerySignStatusRsp) data.getExtras()
                    .getSerializable("querySignStatusRsp");
            if ("T".equals(this.alipaySignStatus.getIsSuccess())) {
                this.alipayStatus.setText(this.getResources().getString(
                        R.string.have_bind_account));
            } else {
                this.alipayStatus.setText(this.getResources().getString(
                        R.string.to_bind_text));
            }
            this.alipayQueryNeeded = false;
        } else if (resultCode == WeChatOperaActivity.RESULT_SIGN_RESULT) {
            // WeChatOperaActivity reports return code "0" as signed. The next resume then skips
            // its own query.
            this.weChatSignResult = (QueryWeChatSignResultRsp) data.getExtras()
                    .getSerializable("queryWeChatSignResultRsp");

            if ("0".equals(weChatSignResult.getReturnCode())) { // 0:有签约
                this.weixinStatus.setText(this.getResources().getString(
                        R.string.have_bind_account));
            } else {
                this.weixinStatus.setText(this.getResources().getString(
                        R.string.go_bind_account));
            }
            this.wechatQueryNeeded = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBindBankResult(int operationId, Object data) {
        onResult(operationId, data);
    }

    public final void onResult(int operationId, Object data) {
        switch (operationId) {
            // Operation 0 carries card info: the bound state, the card number if bound, and the
            // bind URL. The task is cleared so the next start builds a fresh one. Null data
            // changes nothing.
            case 0:
                if (data != null) {
                    bankCardInfo = (GetBindBankCardInfoRsp) data;
                    bankBound = Boolean.valueOf(bankCardInfo.getIsBind());
                    if (bankBound) {
                        bankCardNumber = bankCardInfo.getBankCardNum();
                    }

                    bindUrl = bankCardInfo.getBindURL();
                    this.refreshBankCardText();
                    bindBankTask = null;
                    this.firstStart = false;
                }
                break;

            // Operations 1 and 2 both clear phoneBound and redraw the bank row.
            case 1:
                this.phoneBound = false;
                this.refreshBankCardText();
                break;
            case 2:
                this.phoneBound = false;
                this.refreshBankCardText();
                break;
            default:
                break;
        }

        // Every result ends the request started in startBindBankTask. If this activity has no
        // controller yet, one is fetched from the channel context.
        if (this.downloadController == null) {
            this.downloadController = DownloadContentController.getInstance(ChannelInfo
                    .getContext());
        }
        this.downloadController.onRequestEnd();
    }

    /**
     * Same flow as queryWeChatSign, but it uses AlipayHelper and the showAlipayLoading flag.
     */
    public final void queryAlipaySign() {
        boolean isConnected = NetworkStateHelper.getInstance().isNetworkAvailable();
        if (!isConnected) {
            Toast.makeText(this.context,
                    this.getString(R.string.network_error_hint), Toast.LENGTH_LONG)
                    .show();
        } else {
            if (this.showAlipayLoading) {
                AlipayHelper.getInstance().showLoading(this.loadingDialog);
                this.showAlipayLoading = false;
            }
            AlipayHelper.getInstance().querySignStatus(this.alipaySignPresenter, this.interestCallback);
        }
    }

    /**
     * Only lowers wechatAvailable. A missing app and an unsupported API version each show their
     * own long toast.
     */
    public final void checkWeChatApp() {
        if (this.wxApi == null) {
            this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        }

        if (!this.wxApi.isWXAppInstalled()) {
            this.wechatAvailable = false;
            Toast.makeText(context,
                    this.getResources().getString(R.string.no_install_wechat_prompt),
                    Toast.LENGTH_LONG).show();
        } else if (!this.wxApi.isWXAppSupportAPI()) {
            this.wechatAvailable = false;
            Toast.makeText(context,
                    this.getResources().getString(R.string.wxpay_alert_version_content),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 处理支付宝签约状态查询结果
     */
    void handleAlipaySignStatus(String resultCode, Object data) {
        // The loading dialog is hidden before any branch is taken. Only code "0" with data and a
        // non-empty inner result code updates the row, where isSuccess "T" means bound. Every
        // other case ends in the failure toast; resultCode must be non-null.
        AlipayHelper.getInstance().hideLoading(this.loadingDialog);
        if (resultCode.equalsIgnoreCase("0") && data != null) {
            this.alipaySignStatus = (QuerySignStatusRsp) data;
            if (this.alipaySignStatus != null && !TextUtils.isEmpty(this.alipaySignStatus.getResultCode())) {
                if ("T".equals(this.alipaySignStatus.getIsSuccess())) {
                    if (this.alipayStatus != null) {
                        this.alipayStatus.setText(this.getResources().getString(
                                R.string.have_bind_account));
                    }
                    return;
                }
                if (this.alipayStatus != null) {
                    this.alipayStatus.setText(this.getResources().getString(
                            R.string.to_bind_text));
                }
                return;
            }
        }
        Toast.makeText(this.context,
                this.getResources().getString(R.string.query_sign_status_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * 处理微信签约结果查询
     */
    void handleWeChatSignResult(String resultCode, Object data) {
        WeChatHelper.getInstance().hideLoading(this.loadingDialog);
        // The data is cast before the code is checked, so error replies can still supply
        // errCodeDes.
        this.weChatSignResult = (QueryWeChatSignResultRsp) data;
        if (resultCode.equalsIgnoreCase("0")) {
            // Return code "0" means bound and "1" means to-bind. Any other non-empty return code
            // leaves the row unchanged without a toast, while missing data or an empty return code
            // falls through to the failure toast.
            if (this.weChatSignResult != null && !TextUtils.isEmpty(this.weChatSignResult.getReturnCode())) {
                if ("0".equals(this.weChatSignResult.getReturnCode())) {
                    if (this.weixinStatus != null) {
                        this.weixinStatus.setText(this.getResources().getString(
                                R.string.have_bind_account));
                    }
                    return;
                }
                if ("1".equals(this.weChatSignResult.getReturnCode()) && this.weixinStatus != null) {
                    this.weixinStatus.setText(this.getResources().getString(
                            R.string.to_bind_text));
                }
                return;
            }
        } else {
            // "4175" shows the to-bind text. The codes 4170 to 4174 show the server's error
            // description only when one is present, and otherwise show nothing.
            if (resultCode.equalsIgnoreCase("4175")) {
                if (this.weixinStatus != null) {
                    this.weixinStatus.setText(this.getResources().getString(
                            R.string.to_bind_text));
                }
                return;
            }
            if (resultCode.equalsIgnoreCase("4172") || resultCode.equalsIgnoreCase("4173")
                    || resultCode.equalsIgnoreCase("4174") || resultCode.equalsIgnoreCase("4171")
                    || resultCode.equalsIgnoreCase("4170")) {
                if (this.weChatSignResult != null && !TextUtils.isEmpty(this.weChatSignResult.getErrCodeDes())) {
                    Toast.makeText(this.context, this.weChatSignResult.getErrCodeDes(),
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        Toast.makeText(this.context,
                this.getResources().getString(R.string.query_sign_status_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * 处理支付密码验证开关同步结果
     */
    void handleSyncSecurityResult(String resultCode, Object data) {
        // The code is trimmed and converted with StringUtils.toInt. Code 0 applies the flag, 2006
        // and 3999 show a failure toast, and any other code is ignored.
        switch (StringUtils.toInt(resultCode.trim())) {
            case 0: {
                SyncSecurityPlatformRsp rsp = (SyncSecurityPlatformRsp) data;
                // For a read-only sync, server flag "1" draws the switch closed and any other
                // non-null value draws it open. A missing flag shows the failure toast.
                if (this.verifyFlag.equals("")) {
                    if (rsp != null && rsp.getIsSetVerifyFlag() != null) {
                        new StringBuilder("----handleSyncSecurityPlatformRsp isSetFlag = ")
                                .append(rsp.getIsSetVerifyFlag());
                        if (rsp.getIsSetVerifyFlag().equals("1")) {
                            this.securityFlagOn = false;
                            verifyOnButton.setBackgroundDrawable(null);
                            verifyOffButton.setBackgroundDrawable(null);
                            verifyStatus.setBackgroundDrawable(DrawableLoader
                                    .getDrawable(R.drawable.offline_close_background));
                        } else {
                            this.securityFlagOn = true;
                            verifyOnButton.setBackgroundDrawable(null);
                            verifyOffButton.setBackgroundDrawable(null);
                            verifyStatus.setBackgroundDrawable(DrawableLoader
                                    .getDrawable(R.drawable.open_button));
                        }
                    } else {
                        Toast.makeText(this.context, R.string.sync_security_flag_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (this.verifyFlag.equals("1")) {
                    this.securityFlagOn = false;
                    verifyOnButton.setBackgroundDrawable(null);
                    verifyOffButton.setBackgroundDrawable(null);
                    verifyStatus.setBackgroundDrawable(DrawableLoader
                            .getDrawable(R.drawable.offline_close_background));
                } else if (this.verifyFlag.equals("0")) {
                    this.securityFlagOn = true;
                    verifyOnButton.setBackgroundDrawable(null);
                    verifyOffButton.setBackgroundDrawable(null);
                    verifyStatus.setBackgroundDrawable(DrawableLoader
                            .getDrawable(R.drawable.open_button));
                }
                break;
            }
            case 2006:
            case 3999:
                Toast.makeText(this.context, R.string.sync_security_flag_fail,
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
