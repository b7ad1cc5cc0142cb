/*
 * Shows the signed-in user's wallet: asset balances fetched on each resume, and the bound state of
 * the pay-phone, Alipay, WeChat and bank-card rows, whose taps open web pages or other screens.
 * Every listener and callback field is constructed with this page, and the static handlers
 * likewise take the page explicitly and write its views and flags directly. Flags set before
 * leaving the page (alipayRefreshPending, wechatRefreshPending, bindRedirectPending,
 * regetBankInfo) decide what onResume and refreshBankStatus reload when the user comes back. A
 * static activeInstance makes an older wallet page finish when a newer one is created.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.sms.NetworkManager;

import com.obletec.utils.ClickThrottle;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.alipay.AlipayHelper;
import com.obletec.bplusc.alipay.AlipayOperaActivity;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginHelper4;
import com.obletec.bplusc.login.ReloginHelper;
import com.obletec.bplusc.presenter.BalancePresenter;
import com.obletec.bplusc.presenter.sign.AlipaySignPresenter;
import com.obletec.bplusc.presenter.sign.SignStatusRequest;
import com.obletec.bplusc.presenter.model.GetUserBalanceRsp;
import com.obletec.bplusc.presenter.model.UserAsset;
import com.obletec.bplusc.presenter.model.pay.GetBindBankCardInfoRsp;
import com.obletec.bplusc.presenter.model.pay.QuerySignStatusRsp;
import com.obletec.bplusc.presenter.model.pay.QueryWeChatSignResultRsp;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.recentlyread.PersonalBindHelper;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadLoader;
import com.obletec.bplusc.reader.ui.task.BindBankTask;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.wechatpay.WeChatOperaActivity;
import com.obletec.bplusc.wechatpay.WeChatPayHelper;
import com.obletec.config.AppConfig;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.uilib.view.CMTitleBar;
import com.obletec.utils.ActivityUtil;
import com.obletec.utils.MoneyFormatter;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.text.StringUtils2;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;

/**
 * Implements BindBankTask.Callback so this page can be handed to the bank-card task as the
 * receiver of its result.
 */
public class MyWalletPage extends SupportActivity implements BindBankTask.Callback {

    /**
     * Created lazily on the first online onResume, reused for every later balance request, and
     * destroyed in onDestroy.
     */
    private BalancePresenter balancePresenter = null;
    /**
     * Last successful balance response and its asset list; replaced on each successful response
     * and cleared in onDestroy.
     */
    GetUserBalanceRsp balanceRsp = null;
    List<UserAsset> userAssets = null;

    /**
     * Set from the account phone in onCreate or from a bind result with code 5; cleared by
     * clearPhoneBound and by bank results of type 1 or 2.
     */
    boolean phoneBound = false;

    /**
     * All web addresses are built from AppConfig.baseUrl once, when the class loads, so they
     * follow whatever host that constant holds at that moment.
     */
    private static final String expenseRecordUrl = AppConfig.baseUrl + "p/xfjl.jsp";
    static final String rechargeUrl = AppConfig.baseUrl + "p/cz.jsp?vt=3&fr=51&fsrc=10";
    static final String giftCardUrl = AppConfig.baseUrl + "p/giftCard.jsp?vt=3";
    static final String rechargeRecordUrl = AppConfig.baseUrl + "p/rechargerecod.jsp";

    private RelativeLayout bindPhoneLine;
    ReaderAlertDialog unbindDialog;
    /**
     * Points at the live wallet page; onCreate finishes any other instance before taking its
     * place, so an older page is closed when a newer one opens.
     */
    private static MyWalletPage activeInstance;

    private RelativeLayout volumeLayout;
    TextView volumeDetailView;

    private TextView volumeRechargeView;
    TextView volumeLineView;
    TextView volumeHintView;

    RelativeLayout miguCurrencyLayout;
    TextView miguCurrencyDetailView;
    RelativeLayout miguCurrencySpaceLayout;
    private RelativeLayout miguCardLayout;
    /**
     * Replaced with a fresh loader on every loadRecentlyRead call.
     */
    RecentlyReadLoader recentReadLoader;

    private RelativeLayout payPhoneLayout;
    TextView bindPhoneStatusView;
    private RelativeLayout alipayLayout;
    TextView alipayStatusView;
    private RelativeLayout wechatLayout;
    TextView weixinStatusView;
    private RelativeLayout bankCardLayout;
    private TextView bankCardStatusView;

    private RelativeLayout bindMyPhoneLayout;

    private IWXAPI wxApi;
    /**
     * Set false by checkWechatInstalled when WeChat is missing or too old; this class never sets
     * it back to true.
     */
    boolean wechatSupported = true;
    /**
     * One-shot request: when set, the next refreshBankStatus clears it and opens the bank-card
     * bind page with the URL held at that time.
     */
    boolean regetBankInfo = false;
    private boolean bankBound = false;
    /**
     * Set when the bank-card bind web page is launched; the next onResume clears it and reloads
     * bank info with a new task.
     */
    private boolean bindRedirectPending = false;
    private boolean bankInfoFresh = true;

    private CMTitleBar titleBar;
    Context context;
    /**
     * 0 = not logged in, 1 = logged in with a user type other than "3", 2 = type "3" with a
     * sub-type other than "0", 3 = type "3" with sub-type "0"; mode 1 hides the pay-phone and
     * Alipay rows, and only mode 3 lets a logged-in account see the bind-my-phone row.
     */
    private int walletMode;
    private String paymentNumber;
    private LoadingDialog bindBankProgressDialog;
    LoadingDialog loadingDialog = null;
    /**
     * One-shot flag set by markAssetLoadHandled and consumed by handleResultCode, which then
     * treats the next result code as handled.
     */
    boolean assetLoadHandled = false;
    /**
     * Cleared when onActivityResult has just painted the Alipay status, so the following onResume
     * skips one network refresh and re-arms the flag; wechatRefreshPending works the same way for
     * WeChat.
     */
    private boolean alipayRefreshPending = true;
    /**
     * Set at the end of onCreate so the first online refreshAlipayStatus attaches the loading
     * dialog to AlipayHelper once.
     */
    private boolean needAlipayInit;
    private boolean wechatRefreshPending = true;
    private boolean needWechatInit;
    private AlipaySignPresenter alipayPresenter = null;
    QuerySignStatusRsp alipaySignStatus = null;
    private SignStatusRequest wechatPresenter = null;
    QueryWeChatSignResultRsp wechatSignStatus = null;
    /**
     * Current bank-info task; nulled after a successful result and before a reload on return from
     * the bind page, so startBindBankTask builds a new one.
     */
    BindBankTask bindBankTask;
    private GetBindBankCardInfoRsp bankCardInfo;
    /**
     * Bind page address from the latest type-0 bank result; null until one arrives.
     */
    String bankCardBindUrl;

    /**
     * Each listener and callback below receives this page at construction; onCreate wires the
     * click listeners to their rows.
     */
    private View.OnClickListener volumeClickListener = new VolumeClickListener(this);
    private View.OnClickListener rechargeClickListener = new VolumeRechargeClickListener(this);
    private View.OnClickListener currencyClickListener = new MiguCurrencyClickListener(this);
    private View.OnClickListener cardClickListener = new MiguCardClickListener(this);
    private View.OnClickListener phoneClickListener = new BindPhoneClickListener(this);
    RecentlyReadLoader.RecentlyReadCallback recentReadCallback = new RecentlyReadResultHandler(this);
    private View.OnClickListener bindPhoneClickListener = new BindMyPhoneClickListener(this);
    private View.OnClickListener alipayClickListener = new AlipayClickListener(this);
    private View.OnClickListener wechatClickListener = new WeChatClickListener(this);
    View.OnClickListener bankClickListener = new BankClickListener(this);
    /**
     * One callback object serves the balance request and both the Alipay and WeChat status
     * requests.
     */
    private RequestCallback balanceCallback = new WalletRequestCallback(this);
    /**
     * Passed to ReloginHelper.relogin when handleResultCode sees code "9009".
     */
    public LoginCallback loginListener = new LoginCheckCallback(this);

    /**
     * Dismisses the loading dialog before anything else, so it closes on success and failure
     * alike; the rows are filled only when the code is "0" (any case) and the result is non-null,
     * and a null asset list or any other code ends in the asset-failure toast.
     */
    static void onBalanceResult(MyWalletPage page, String code, Object result) {
        if (page.loadingDialog != null && page.loadingDialog.isShowing()) {
            page.loadingDialog.dismiss();
        }
        if (code.equalsIgnoreCase("0") && result != null) {
            page.balanceRsp = (GetUserBalanceRsp) result;
            if (page.balanceRsp != null && page.balanceRsp.getUserAssetList() != null) {
                page.userAssets = page.balanceRsp.getUserAssetList();
                // Assets with an empty balance are skipped, and ids other than 1 and 2 are
                // ignored, so only those two rows ever change here.
                for (int i = 0; i < page.userAssets.size(); i++) {
                    int assetId = page.userAssets.get(i).getAssetId();
                    String balance = page.userAssets.get(i).getBalance();
                    if (!TextUtils.isEmpty(balance)) {
                        if (assetId == 1) {
                            // the balance arrives in hundredths and is shown divided by 100
                            try {
                                // Example: "1234" parses to 1234.0 and is formatted from "12.34";
                                // a balance that does not parse is printed to the log and leaves
                                // the previous text in place.
                                double doubleValue = Double.valueOf(balance);
                                page.volumeDetailView.setText(
                                        MoneyFormatter.format(String.valueOf(doubleValue / 100.0)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (assetId == 2) {
                            // The currency row and its spacer are only ever made visible here,
                            // when an id-2 asset with a non-empty balance arrives; this class
                            // never hides them again.
                            page.miguCurrencyLayout.setVisibility(View.VISIBLE);
                            // The count is shown as the raw balance string followed by a fixed
                            // unit suffix, without the hundredths scaling applied to asset 1.
                            page.miguCurrencyDetailView.setText(balance + "\u4e2a");
                            page.miguCurrencySpaceLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                String isExpiredRemind = page.balanceRsp.getIsExpiredRemind();
                if (!TextUtils.isEmpty(isExpiredRemind)) {
                    // "1" shows the expiry line and hint, "0" hides them, and any other value
                    // leaves their visibility as it was.
                    switch (isExpiredRemind) {
                        case "1":
                            page.volumeLineView.setVisibility(View.VISIBLE);
                            page.volumeHintView.setVisibility(View.VISIBLE);
                            break;
                        case "0":
                            page.volumeLineView.setVisibility(View.GONE);
                            page.volumeHintView.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                ToastUtils.show(page.context,
                        page.getString(com.renvilia.reader.ui.R.string.get_asset_fail_hint));
            }
        } else {
            ToastUtils.show(page.context,
                    page.getString(com.renvilia.reader.ui.R.string.get_asset_fail_hint));
        }
    }

    /**
     * Arms the one-shot flag read by handleResultCode; always returns true.
     */
    static boolean markAssetLoadHandled(MyWalletPage page) {
        page.assetLoadHandled = true;
        return true;
    }

    // Returns true when the result code has been dealt with here.
    static boolean handleResultCode(MyWalletPage page, String code, int type) {
        boolean handled = true;
        // Example traces: type 1 with the flag clear and code "1234" passes every branch and
        // returns false; type 1 with the flag armed returns true and clears the flag.
        boolean result = type == 0;
        // The flag is cleared whenever it was set or type is 0, so one arming covers only one
        // call.
        if (type == 0 || page.assetLoadHandled) {
            page.assetLoadHandled = false;
            result = true;
        }
        // A null code closes the page after an error toast; the later checks all test for null, so
        // no other branch runs for it.
        if (code == null) {
            new ErrorDialogManager(page).showErrorToast();
            page.finish();
            result = true;
        }
        if (code != null && (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071"))) {
            // The error dialog for "-1" or "7071" is raised only when
            // ErrorDialogManager.dismissDialogs(null) returns false.
            if (!ErrorDialogManager.dismissDialogs(null)) {
                new ErrorDialogManager(page).handleErrorStatus(code, new NoOpResendListener(page));
            }
            result = true;
        }
        if (code != null && code.equals("-2")) {
            // "-2" shows the message AppConfig maps to that code and closes the page.
            ToastUtils.show(page, com.obletec.bplusc.appcore.AppConfig.getMessage(code), Toast.LENGTH_SHORT);
            page.finish();
            result = true;
        }
        // "9009" starts a relogin and returns true whatever the type or flag; every other code
        // returns the result computed above.
        if (code != null && "9009".equals(code)) {
            ReloginHelper.relogin(page, page.loginListener);
        } else {
            handled = result;
        }
        return handled;
    }

    /**
     * Each call replaces recentReadLoader with a new loader, and the callback is attached before
     * load() starts it.
     */
    static void loadRecentlyRead(MyWalletPage page) {
        page.recentReadLoader = new RecentlyReadLoader(page);
        page.recentReadLoader.setCallback(page.recentReadCallback);
        page.recentReadLoader.load();
    }

    /**
     * Resets phoneBound and returns the value it stored, false.
     */
    static boolean clearPhoneBound(MyWalletPage page) {
        page.phoneBound = false;
        return false;
    }

    /**
     * Arms the one-shot regetBankInfo request that refreshBankStatus serves; returns true.
     */
    static boolean markRegetBankInfo(MyWalletPage page) {
        page.regetBankInfo = true;
        return true;
    }

    /**
     * Drops the task so startBindBankTask builds a new one; returns the value it stored, null.
     */
    static BindBankTask clearBindBankTask(MyWalletPage page) {
        page.bindBankTask = null;
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // onDestroy only clears the static slot if it still points at itself, so the older page's
        // later teardown does not wipe this registration.
        if (activeInstance != null && activeInstance != this) {
            activeInstance.finish();
            activeInstance = null;
        }
        activeInstance = this;
        // context is this activity; it is used for toasts, colors and starting pages.
        context = this;
        setContentView(com.renvilia.reader.ui.R.layout.my_wallet_page);

        titleBar = (CMTitleBar) findViewById(com.obletec.reader.R.id._title_bar);

        titleBar.setBackButtonLevel(0);

        volumeLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.volume);
        volumeDetailView = (TextView) findViewById(com.renvilia.reader.ui.R.id.volume_detail);
        volumeRechargeView = (TextView) findViewById(com.renvilia.reader.ui.R.id.volume_recharge);
        volumeLineView = (TextView) findViewById(com.renvilia.reader.ui.R.id.volume_line);
        volumeHintView = (TextView) findViewById(com.renvilia.reader.ui.R.id.volume_hint);

        volumeLayout.setOnClickListener(volumeClickListener);
        volumeRechargeView.setOnClickListener(rechargeClickListener);

        miguCurrencyLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.migu_currrency);
        miguCurrencyLayout.setOnClickListener(currencyClickListener);
        miguCurrencyDetailView = (TextView) findViewById(com.renvilia.reader.ui.R.id.migu_currrency_detail);
        miguCurrencySpaceLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.migu_currrency_space);
        miguCardLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.migu_card);
        miguCardLayout.setOnClickListener(cardClickListener);
        payPhoneLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.pay_phone);
        bindPhoneStatusView = (TextView) findViewById(com.renvilia.reader.ui.R.id.bind_phone_status);

        payPhoneLayout.setOnClickListener(phoneClickListener);
        bindPhoneLine = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.bind_phone_line);
        bindMyPhoneLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.bind_myphone_layout);
        alipayLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.alipay);
        alipayStatusView = (TextView) findViewById(com.renvilia.reader.ui.R.id.bind_alipay_status);
        alipayLayout.setOnClickListener(alipayClickListener);
        wechatLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.wechat);
        weixinStatusView = (TextView) findViewById(com.renvilia.reader.ui.R.id.bind_weixin_status);
        wechatLayout.setOnClickListener(wechatClickListener);
        bankCardLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.bank_card);
        bankCardStatusView = (TextView) findViewById(com.renvilia.reader.ui.R.id.bind_bank_card_status);
        bankCardLayout.setOnClickListener(bankClickListener);

        // Example: logged in with user type "3" and sub-type "0" gives mode 3, while the same type
        // with a null sub-type gives mode 2.
        if (ActivityUtil.UserAccount.isLoggedIn()) {
            if ("3".equals(ActivityUtil.UserAccount.getUserType())) {
                if (ActivityUtil.UserAccount.getUserSubType() != null
                        && "0".equals(ActivityUtil.UserAccount.getUserSubType())) {
                    walletMode = 3;
                } else {
                    walletMode = 2;
                }
            } else {
                walletMode = 1;
            }
        } else {
            walletMode = 0;
        }

        // Row visibility and phone text are set only when the pay-phone row exists in the layout.
        if (payPhoneLayout != null) {
            switch (walletMode) {
                case 1:
                    payPhoneLayout.setVisibility(View.GONE);
                    alipayLayout.setVisibility(View.GONE);
                    break;
                case 0:
                case 2:
                case 3:
                default:
                    payPhoneLayout.setVisibility(View.VISIBLE);
                    alipayLayout.setVisibility(View.VISIBLE);
                    break;
            }

            String phone = ActivityUtil.UserAccount.getPhoneNumber();

            // A stored account phone marks the row bound and shows it masked, e.g. "12345678901"
            // becomes "123****8901"; with no phone the row keeps its layout text.
            if (!StringUtils2.isEmpty(phone)) {
                phoneBound = true;
                bindPhoneStatusView.setText(maskPhone(phone));
                bindPhoneStatusView.setTextColor(
                        ContextCompat.getColor(context, com.obletec.bookshelf.R.color.wallet_item_binded));
            } else {
                phoneBound = false;
            }
        }
        LoginHelper4.register(this);
        String loginStatus = LoginHelper4.getBindStatus();
        // The login bind status counts as bound only when it is exactly "0".
        boolean mIsLoginBind =
                !StringUtils2.isEmpty(loginStatus) && "0".equals(loginStatus) ? true : false;
        boolean isSpectialUser = false;
        if (walletMode == 3) {
            isSpectialUser = true;
        }

        boolean isLoginActive = ActivityUtil.UserAccount.isLoggedIn();
        // The bind-my-phone row stays visible and clickable only when LoginHelper4 reports a login
        // with bind status "0" and the account is either not logged in or in mode 3; otherwise the
        // row and its divider are hidden.
        if (!LoginHelper4.isLogin() || !mIsLoginBind || (isLoginActive && !isSpectialUser)) {
            bindMyPhoneLayout.setVisibility(View.GONE);
            bindPhoneLine.setVisibility(View.GONE);
        } else {
            bindMyPhoneLayout.setOnClickListener(bindPhoneClickListener);
        }

        // One loading dialog is built here and later shown by onResume, dismissed by
        // onBalanceResult, and attached to and detached from the payment helpers.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this.context, false);
        }

        loadingDialog.setOnDismissListener(new WalletLoadingDismissListener(this));

        // The bank lookup starts at creation, and refreshBankStatus runs right away so the row
        // reads unbound (bankBound starts false) until onBindBankResult delivers the real state.
        startBindBankTask();
        refreshBankStatus();
        needAlipayInit = true;
    }

    public final void showUnbindDialog() {
        // Reuses the bookstore dialog layout with its checkbox area hidden as the body of a
        // confirm/cancel dialog.
        View contentView = LayoutInflater.from(this).inflate(com.renvilia.reader.ui.R.layout.bookstore_dialog, null);

        TextView message = (TextView) contentView.findViewById(com.renvilia.reader.ui.R.id.DialogText);
        message.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.black));

        TextView title = (TextView) contentView.findViewById(com.obletec.reader.R.id.TitleText);
        title.setText(com.obletec.web.R.string.unbind_phone_number_title);

        RelativeLayout contentLayout = (RelativeLayout) contentView
                .findViewById(com.renvilia.reader.ui.R.id.DialogLinearLayout_checkbox);
        message.setText(getResources().getString(com.obletec.web.R.string.unbind_phone_number));
        contentLayout.setVisibility(View.GONE);
        // A new dialog is built on each call and kept in unbindDialog so performWalletAction can
        // dismiss it.
        unbindDialog = new ReaderAlertDialog(this);
        unbindDialog.setView(contentView)
                .setPositiveButton(com.obletec.web.R.string.button_confirm, new WalletActionClickListener(this))
                .setNegativeButton(com.obletec.web.R.string.button_cancel, new DialogDismissClickListener(this)).build();

        unbindDialog.show();
    }

    /**
     * The confirm button of the unbind dialog: the pay phone is unbound on the server, and
     * WalletUnbindCallback shows the row unbound once it is.
     */
    final void performWalletAction() {
        // The dialog is closed before the unbind request is sent, so it does not wait on the
        // server.
        if (unbindDialog != null) {
            unbindDialog.dismiss();
        }
        PersonalBindHelper bindHelper = new PersonalBindHelper(this);
        bindHelper.setCallback(new WalletUnbindCallback(this));
        bindHelper.requestUnbind();
    }

    @Override
    public void onBillClickListener() {
        // Taps arriving too close together are dropped, so a burst of taps opens one
        // expense-record page and logs one event.
        if (!ClickThrottle.isRapidClick()) {
            openWebPage(expenseRecordUrl);
            EventTracker.trackEvent(this, "my_wallet_expense_calendar_click");
        }
    }

    /**
     * Keeps the first three characters and everything from index 7 on, with four asterisks in
     * between; an empty or invalid number gives "" rather than null, so setText always receives a
     * string.
     */
    private static String maskPhone(String phone) {
        String maskedPhone = "";
        if (!StringUtils2.isEmpty(phone) && StringUtils2.isValidPhone(phone)) {
            StringBuffer sb = new StringBuffer();
            String phonePrefix = phone.substring(0, 3);
            String phoneTail = phone.substring(7, phone.length());
            sb.append(phonePrefix).append("****").append(phoneTail);
            maskedPhone = sb.toString();
        }
        return maskedPhone;
    }

    /**
     * Creates the WeChat API handle lazily, then toasts and clears wechatSupported if WeChat is
     * not installed or does not support the API; the install check returns first, so at most one
     * toast appears.
     */
    public final void checkWechatInstalled() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        }

        if (!wxApi.isWXAppInstalled()) {
            wechatSupported = false;
            ToastUtils.show(context,
                    getResources().getString(com.obletec.web.R.string.no_install_wechat_prompt),
                    Toast.LENGTH_SHORT);
            return;
        }

        if (!wxApi.isWXAppSupportAPI()) {
            wechatSupported = false;
            ToastUtils.show(context,
                    getResources().getString(com.obletec.web.R.string.wxpay_alert_version_content),
                    Toast.LENGTH_SHORT);
            return;
        }
    }

    /**
     * Opens the bind page at bankCardBindUrl, the address from the latest bank result, and sets
     * bindRedirectPending so that coming back here reloads bank info.
     */
    final void openBankCardBind() {
        bindRedirectPending = true;
        StringBuilder sb = new StringBuilder();
        sb.append("bankCardJson.bindURL is -->> ").append(bankCardBindUrl);
        Intent intent = new Intent(this, CommonWebPage.class);
        intent.putExtra("URL", bankCardBindUrl);
        intent.putExtra("isFromMyspace", true);
        intent.putExtra("isFromBindBank", true);
        bankInfoFresh = false;
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Offline, only a toast is shown and the balance request is skipped; the stack, payment
        // and bank steps below still run.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            String hint = this.getString(com.obletec.web.R.string.network_error_hint);
            ToastUtils.show(context, hint, Toast.LENGTH_SHORT);
        } else {
            // The loading dialog is shown before the balance request and closed by
            // onBalanceResult.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            if (balancePresenter == null) {
                balancePresenter =
                        new BalancePresenter(balanceCallback, GetUserBalanceRsp.class);
            }

            // The request carries the account's identity id in a "headers" map inside the params
            // bundle.
            HashMap<String, String> headerMap = new HashMap<String, String>();
            Bundle params = new Bundle();
            headerMap.put("identityid", ActivityUtil.UserAccount.getIdentityId());
            params.putSerializable("headers", headerMap);
            balancePresenter.sendRequest(params);
        }

        ActivityStack.getInstance();
        // A BindPaymentNumber screen found on the activity stack is removed from it and
        // relaunched, reordered to the front, with request code 5; its result arrives in
        // onActivityResult.
        if (ActivityStack.hasActivityOf(BindPaymentNumber.class)) {
            ActivityStack.getInstance();
            ActivityStack.remove(BindPaymentNumber.class);
            Intent intent = new Intent(context, BindPaymentNumber.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("BIND_PHONE_NUMBER", 100);
            startActivityForResult(intent, 5);
        }

        if (alipayRefreshPending) {
            refreshAlipayStatus();
        } else {
            alipayRefreshPending = true;
        }

        if (wechatRefreshPending) {
            refreshWechatStatus();
        } else {
            wechatRefreshPending = true;
        }

        // An AsyncTask instance runs only once, so the old task is dropped and startBindBankTask
        // builds and runs a new one.
        if (bindRedirectPending) {
            bindRedirectPending = false;
            bindBankTask = null;
            startBindBankTask();
        }
    }

    /**
     * When online, requests the Alipay sign status through the shared balanceCallback; on the
     * first online call after onCreate it also attaches loadingDialog to the helper, which
     * onAlipaySignResult later detaches.
     */
    public final void refreshAlipayStatus() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            String hint = this.getString(com.obletec.web.R.string.network_error_hint);
            ToastUtils.show(context, hint, Toast.LENGTH_SHORT);
        } else {
            if (needAlipayInit) {
                AlipayHelper.prepare();
                AlipayHelper.attachLoading(loadingDialog);
                needAlipayInit = false;
            }

            AlipayHelper.prepare();
            AlipayHelper.requestStatus(alipayPresenter, balanceCallback);
        }
    }

    /**
     * Same flow as refreshAlipayStatus through WeChatPayHelper, with the dialog attach gated by
     * needWechatInit; onWechatSignResult detaches the loading dialog.
     */
    public final void refreshWechatStatus() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            String hint = this.getString(com.obletec.web.R.string.network_error_hint);
            ToastUtils.show(context, hint, Toast.LENGTH_SHORT);
        } else {
            if (needWechatInit) {
                WeChatPayHelper.prepare();
                WeChatPayHelper.attachLoading(loadingDialog);
                needWechatInit = false;
            }

            WeChatPayHelper.prepare();
            WeChatPayHelper.requestStatus(wechatPresenter, balanceCallback);
        }
    }

    /**
     * Reuses bindBankTask or creates one, and executes it only while it is PENDING or reports
     * cancelled, showing the progress dialog first; a RUNNING or FINISHED task that is not
     * cancelled is left alone, since an AsyncTask instance cannot be executed twice.
     */
    final void startBindBankTask() {
        boolean needLoadBankStatus = false;
        if (bindBankTask == null) {
            bindBankTask = new BindBankTask(this.context);
        }

        if (AsyncTask.Status.RUNNING == bindBankTask.getStatus()) {
        }

        if (AsyncTask.Status.FINISHED == bindBankTask.getStatus()) {
        }

        if (AsyncTask.Status.PENDING == bindBankTask.getStatus()) {
            needLoadBankStatus = true;
        }

        if (bindBankTask.isCancelled()) {
            StringBuilder sb = new StringBuilder();
            sb.append(" bindBankTask isCancelled").append(bindBankTask.isCancelled());
            needLoadBankStatus = true;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("bindBankTask.getStatus() ").append(bindBankTask.getStatus());
        if (needLoadBankStatus) {
            // The progress dialog is created once and reused; onBindBankResult dismisses it.
            if (bindBankProgressDialog == null) {
                bindBankProgressDialog =
                        new LoadingDialog(this, false, false, false);
                bindBankProgressDialog.setMessage(
                        getResources().getString(com.obletec.web.R.string.boutique_reserve_progress_info));
            }
            bindBankProgressDialog.show();
            bindBankTask.execute();
        }
    }

    /**
     * Type 0 with a response stores the card info, bound flag and bind URL, repaints the row and
     * drops the task; types 1 and 2 clear phoneBound and repaint with the old bank state; type 0
     * with null changes nothing. The progress dialog is dismissed for every type.
     */
    public final void onBindBankResult(int type, Object object) {
        switch (type) {
            case 0:
                if (object != null) {
                    bankCardInfo = (GetBindBankCardInfoRsp) object;
                    bankBound = Boolean.valueOf(bankCardInfo.getIsBind());
                    bankCardBindUrl = bankCardInfo.getBindURL();
                    // refreshBankStatus runs after bankCardBindUrl is stored, so a pending
                    // regetBankInfo request opens the bind page with the new URL.
                    refreshBankStatus();
                    bindBankTask = null;
                    bankInfoFresh = false;
                }
                break;
            case 1:
                phoneBound = false;
                refreshBankStatus();
                break;
            case 2:
                phoneBound = false;
                refreshBankStatus();
                break;
        }

        if (bindBankProgressDialog != null) {
            bindBankProgressDialog.dismiss();
        }
    }

    /**
     * Paints the bank row from bankBound, skipping the paint once onDestroy has cleared the view,
     * then serves a pending regetBankInfo request; the flag is cleared before the page opens, so
     * each request opens it once.
     */
    private void refreshBankStatus() {
        if (bankCardStatusView == null) {
        } else {
            if (!bankBound) {
                bankCardStatusView
                        .setText(getResources().getString(com.renvilia.reader.ui.R.string.status_no_bind));
                bankCardStatusView.setTextColor(
                        ContextCompat.getColor(context, com.obletec.bookshelf.R.color.wallet_item_detail));
            } else {
                bankCardStatusView
                        .setText(getResources().getString(com.obletec.web.R.string.have_bind_account));
                bankCardStatusView.setTextColor(
                        ContextCompat.getColor(context, com.obletec.bookshelf.R.color.wallet_item_binded));
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("--isRegetBankInfo=").append(regetBankInfo);

        if (regetBankInfo) {
            regetBankInfo = false;
            openBankCardBind();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode; 5 carries the newly bound pay number in
        // "PAYMENTMUNSTR", masked the same way as the account phone.
        if (resultCode == 5) {
            paymentNumber = data.getStringExtra("PAYMENTMUNSTR");
            bindPhoneStatusView.setText(maskPhone(paymentNumber));
            bindPhoneStatusView.setTextColor(
                    ContextCompat.getColor(context, com.obletec.bookshelf.R.color.wallet_item_binded));
            phoneBound = true;
        } else if (resultCode == AlipayOperaActivity.unbindResultCode) {
            Bundle bundle = data.getExtras();
            alipaySignStatus =
                    (QuerySignStatusRsp) bundle.getSerializable("querySignStatusRsp");
            if ("T".equals(alipaySignStatus.getIsSuccess())) {
                alipayStatusView
                        .setText(getResources().getString(com.obletec.web.R.string.have_bind_account));
                alipayStatusView.setTextColor(
                        ContextCompat.getColor(context, com.obletec.bookshelf.R.color.wallet_item_binded));
            } else {
                alipayStatusView
                        .setText(getResources().getString(com.renvilia.reader.ui.R.string.status_no_bind));
                alipayStatusView.setTextColor(
                        ContextCompat.getColor(context, com.obletec.bookshelf.R.color.wallet_item_detail));
            }
            alipayRefreshPending = false;
        } else if (resultCode == WeChatOperaActivity.resultCode) {
            Bundle bundle = data.getExtras();
            wechatSignStatus =
                    (QueryWeChatSignResultRsp) bundle.getSerializable("queryWeChatSignResultRsp");
            if (wechatSignStatus == null) {
                return;
            }

            if ("0".equals(wechatSignStatus.getReturnCode())) {
                weixinStatusView
                        .setText(getResources().getString(com.obletec.web.R.string.have_bind_account));
                weixinStatusView.setTextColor(
                        ContextCompat.getColor(context, com.obletec.bookshelf.R.color.wallet_item_binded));
            } else {
                weixinStatusView
                        .setText(getResources().getString(com.renvilia.reader.ui.R.string.status_no_bind));
                weixinStatusView.setTextColor(
                        ContextCompat.getColor(context, com.obletec.bookshelf.R.color.wallet_item_detail));
            }
            wechatRefreshPending = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens CommonWebPage on the given URL with the bookstore title icon, started from context,
     * which is this activity.
     */
    final void openWebPage(String url) {
        Intent intent = new Intent(context, CommonWebPage.class);
        intent.putExtra("URL", url);
        intent.putExtra("right_icon",
                CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops view, response, task and dialog references and destroys the three presenters if
        // present; the Alipay and WeChat handlers check their status views for null because those
        // views are cleared here.
        if (volumeDetailView != null) {
            volumeDetailView = null;
        }
        if (volumeRechargeView != null) {
            volumeRechargeView = null;
        }
        if (volumeLineView != null) {
            volumeLineView = null;
        }
        if (volumeHintView != null) {
            volumeHintView = null;
        }
        if (balancePresenter != null) {
            balancePresenter.destroy();
            balancePresenter = null;
        }
        if (balanceRsp != null) {
            balanceRsp = null;
        }
        if (userAssets != null) {
            userAssets = null;
        }
        if (miguCurrencyLayout != null) {
            // Layouts are emptied of child views and lose their backgrounds before their
            // references are dropped.
            miguCurrencyLayout.removeAllViews();
            miguCurrencyLayout.setBackgroundDrawable(null);
            miguCurrencyLayout = null;
        }
        if (miguCurrencyDetailView != null) {
            miguCurrencyDetailView = null;
        }
        if (miguCardLayout != null) {
            miguCardLayout = null;
        }
        if (payPhoneLayout != null) {
            payPhoneLayout.removeAllViews();
            payPhoneLayout.setBackgroundDrawable(null);
            payPhoneLayout = null;
        }
        if (bindPhoneStatusView != null) {
            bindPhoneStatusView = null;
        }
        if (unbindDialog != null) {
            unbindDialog = null;
        }
        if (recentReadLoader != null) {
            recentReadLoader = null;
        }
        if (bindMyPhoneLayout != null) {
            bindMyPhoneLayout.removeAllViews();
            bindMyPhoneLayout.setBackgroundDrawable(null);
            bindMyPhoneLayout = null;
        }
        if (alipayLayout != null) {
            alipayLayout.removeAllViews();
            alipayLayout.setBackgroundDrawable(null);
            alipayLayout = null;
        }
        if (alipayStatusView != null) {
            alipayStatusView = null;
        }
        if (alipayPresenter != null) {
            alipayPresenter.destroy();
            alipayPresenter = null;
        }
        if (alipaySignStatus != null) {
            alipaySignStatus = null;
        }
        if (wechatLayout != null) {
            wechatLayout.removeAllViews();
            wechatLayout.setBackgroundDrawable(null);
            wechatLayout = null;
        }
        if (weixinStatusView != null) {
            weixinStatusView = null;
        }
        if (wxApi != null) {
            wxApi = null;
        }
        if (wechatPresenter != null) {
            wechatPresenter.destroy();
            wechatPresenter = null;
        }
        if (wechatSignStatus != null) {
            wechatSignStatus = null;
        }
        if (bankCardLayout != null) {
            bankCardLayout.removeAllViews();
            bankCardLayout.setBackgroundDrawable(null);
            bankCardLayout = null;
        }
        if (bankCardStatusView != null) {
            bankCardStatusView = null;
        }
        if (bindBankTask != null) {
            bindBankTask = null;
        }
        if (bankCardInfo != null) {
            bankCardInfo = null;
        }
        if (bindBankProgressDialog != null) {
            bindBankProgressDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog = null;
        }
        // Clears the static slot only if it still holds this page, so a newer instance that
        // registered in its own onCreate keeps its slot.
        if (activeInstance == this) {
            activeInstance = null;
        }

    }

    /**
     * Detaches the loading dialog first, then for code "0" with a response carrying a non-empty
     * result code paints the Alipay row bound when isSuccess is "T" and unbound otherwise; every
     * other case, including code "0" with a null result, ends in the query-failed toast.
     */
    static void onAlipaySignResult(MyWalletPage page, String code, Object result) {
        AlipayHelper.prepare();
        AlipayHelper.detachLoading(page.loadingDialog);
        if (code.equalsIgnoreCase("0") && result != null) {
            page.alipaySignStatus = (QuerySignStatusRsp) result;
            if (page.alipaySignStatus != null && !TextUtils.isEmpty(page.alipaySignStatus.getResultCode())) {
                if ("T".equals(page.alipaySignStatus.getIsSuccess())) {
                    // The view may already be null after onDestroy; the method still returns
                    // without showing a toast.
                    if (page.alipayStatusView != null) {
                        page.alipayStatusView.setText(
                                page.getResources().getString(com.obletec.web.R.string.have_bind_account));
                        page.alipayStatusView.setTextColor(ContextCompat.getColor(page.context,
                                com.obletec.bookshelf.R.color.wallet_item_binded));
                    }
                    return;
                }
                if (page.alipayStatusView != null) {
                    page.alipayStatusView.setText(
                            page.getResources().getString(com.renvilia.reader.ui.R.string.status_no_bind));
                    page.alipayStatusView.setTextColor(ContextCompat.getColor(page.context,
                            com.obletec.bookshelf.R.color.wallet_item_detail));
                }
                return;
            }
        }
        ToastUtils.show(page.context,
                page.getResources().getString(com.obletec.web.R.string.query_sign_status_fail));
    }

    /**
     * Detaches the loading dialog, then decides by code: "0" with return code "0" paints bound,
     * "1" paints unbound, and any other non-empty return code changes nothing; "4175" paints
     * unbound; "4170" to "4174" show the server's error description when present and nothing
     * otherwise; everything else, including code "0" with no return code, shows the generic
     * failure toast.
     */
    static void onWechatSignResult(MyWalletPage page, String code, Object result) {
        WeChatPayHelper.prepare();
        WeChatPayHelper.detachLoading(page.loadingDialog);
        // The cast runs before the code check, so failure responses are also kept in
        // wechatSignStatus, where the 4170 to 4174 branch reads their description.
        page.wechatSignStatus = (QueryWeChatSignResultRsp) result;
        if (code.equalsIgnoreCase("0")) {
            if (page.wechatSignStatus != null && !TextUtils.isEmpty(page.wechatSignStatus.getReturnCode())) {
                if ("0".equals(page.wechatSignStatus.getReturnCode())) {
                    if (page.weixinStatusView != null) {
                        page.weixinStatusView.setText(
                                page.getResources().getString(com.obletec.web.R.string.have_bind_account));
                        page.weixinStatusView.setTextColor(ContextCompat.getColor(page.context,
                                com.obletec.bookshelf.R.color.wallet_item_binded));
                    }
                    return;
                }
                if ("1".equals(page.wechatSignStatus.getReturnCode()) && page.weixinStatusView != null) {
                    page.weixinStatusView.setText(
                            page.getResources().getString(com.renvilia.reader.ui.R.string.status_no_bind));
                    page.weixinStatusView.setTextColor(ContextCompat.getColor(page.context,
                            com.obletec.bookshelf.R.color.wallet_item_detail));
                }
                return;
            }
        } else {
            if (code.equalsIgnoreCase("4175")) {
                if (page.weixinStatusView != null) {
                    page.weixinStatusView.setText(
                            page.getResources().getString(com.renvilia.reader.ui.R.string.status_no_bind));
                    page.weixinStatusView.setTextColor(ContextCompat.getColor(page.context,
                            com.obletec.bookshelf.R.color.wallet_item_detail));
                }
                return;
            }
            if (code.equalsIgnoreCase("4172") || code.equalsIgnoreCase("4173") || code.equalsIgnoreCase("4174")
                    || code.equalsIgnoreCase("4171") || code.equalsIgnoreCase("4170")) {
                if (page.wechatSignStatus != null && !TextUtils.isEmpty(page.wechatSignStatus.getErrCodeDes())) {
                    ToastUtils.show(page.context, page.wechatSignStatus.getErrCodeDes());
                }
                return;
            }
        }
        ToastUtils.show(page.context,
                page.getResources().getString(com.obletec.web.R.string.query_sign_status_fail));
    }
}
