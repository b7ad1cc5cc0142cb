/*
 * Shows whether the user's WeChat pay entrustment is bound, based on the QueryWeChatSignResultRsp
 * passed in through the Intent, and lets a bound user cancel it. A click on the action text opens
 * a confirm dialog. requestUnsign then shows the loading dialog, sets requesting and sends the
 * unsign request, whose reply reaches handleResult through responseListener. A successful reply
 * starts a countdown driven by messages 163 posted to handler; when it ends, the page finishes and
 * hands back an updated sign result. requesting blocks the back key while a call is running, and
 * skipResult drops the next reply that handleResult sees.
 */
package com.obletec.bplusc.wechatpay;

import com.obletec.bplusc.appcore.AppConfig;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginHelper3;
import com.obletec.bplusc.presenter.model.pay.QueryWeChatSignResultRsp;
import com.obletec.bplusc.presenter.model.pay.UnsignWeChatEntrustRsp;
import com.obletec.bplusc.presenter.pay.UnsignWeChatEntrustPresenter;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.net.RequestCallback;
import com.renvilia.reader.ui.R;

/**
 * 微信支付-绑定管理 Activity
 *
 */
public class WeChatOperaActivity extends SupportActivity implements View.OnClickListener {

    private String tag = "WeChatOperaActivity";
    private int maxCount = 100;
    TimeoutDialogManager loadingDialog = null;
    /**
     * When true, the next reply handleResult sees is ignored, and the flag is cleared again at
     * that point.
     */
    boolean skipResult = false;
    private boolean isBinding = false;
    private UnsignWeChatEntrustRsp unsignResult = null;
    private UnsignWeChatEntrustPresenter signRequest = null;
    private LinearLayout bindContent;
    private LinearLayout unbindContent;
    TextView operaView;
    private TextView bindInfo;
    /**
     * Seconds left on the post-unbind countdown. It is reset to 5 each time the countdown starts
     * and lowered by one on each message 163.
     */
    private int countdown = 5;
    /**
     * Set when the unsign request is sent and cleared by a reply. While it is true, releasing the
     * back key is swallowed.
     */
    private boolean requesting = false;
    private Drawable payIcon;

    WeChatOperaActivity activity;

    /**
     * The sign state this page was opened with; a return code of "0" is shown as bound. When
     * unbinding finishes it is rewritten with "1" and sent back.
     */
    private QueryWeChatSignResultRsp signResult;
    /** The code the wallet page opens this page with; its answer comes back as resultCode. */
    public static final int REQUEST_CODE = 200;

    /**
     * Result code passed to setResult when unbinding completes. It is a mutable static, so each
     * instance reports whatever value it holds at that moment.
     */
    public static int resultCode = 201;

    // 标记忽略下一次返回结果
    static boolean markSkipResult(WeChatOperaActivity activity) {
        activity.skipResult = true;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechat_opera);
        activity = this;

        Intent data = getIntent();
        if(data != null) {
            // Stays null when the extra is absent. Then neither content panel is toggled below,
            // and a click on the action text only shows the network error toast.
            signResult = (QueryWeChatSignResultRsp)data.getSerializableExtra("queryWeChatSignResultRsp");
        }

        setTitleBarText(getString(com.obletec.web.R.string.bind_my_weixin_title));

        // Falls back to the activity's own resources when the helper yields no drawable.
        payIcon = ResourceUtils.getDrawable(R.drawable.weixin_pay);
        if ( payIcon == null ) {
            payIcon = this.getResources().getDrawable(R.drawable.weixin_pay);
        }

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Scales the icon by screen width: up to 320 px half size, below 720 px two thirds, above
        // 800 px one and a half, and from 720 to 800 px unchanged. For example, a 60 by 60 icon on
        // a 480 px wide screen gets bounds of 40 by 40.
        if ( dm.widthPixels <= 320 ) {
            payIcon.setBounds(0, 0, payIcon.getIntrinsicWidth()/2, payIcon.getIntrinsicHeight()/2);
        } else if ( dm.widthPixels < 720 ) {
            payIcon.setBounds(0, 0, payIcon.getIntrinsicWidth() * 2/3, payIcon.getIntrinsicHeight() * 2/3 );
        } else if ( dm.widthPixels > 800 ) {
            payIcon.setBounds(0, 0, payIcon.getIntrinsicWidth() * 3/2, payIcon.getIntrinsicHeight() * 3/2 );
        } else {
            payIcon.setBounds(0, 0, payIcon.getIntrinsicWidth(), payIcon.getIntrinsicHeight());
        }
        unbindContent = (LinearLayout)findViewById(R.id.ll_unbind_content);
        bindContent = (LinearLayout)findViewById(R.id.ll_bind_content);
        bindInfo = (TextView)findViewById(R.id.tv_bind_info);
        // setCompoundDrawables draws using the bounds set above, so they must be set before this
        // call.
        bindInfo.setCompoundDrawables(payIcon, null, null, null);
        bindInfo.setText(this.getResources().getString(com.obletec.web.R.string.have_bind_wechat));
        // The action text must be looked up here, because its label is set just below.
        bindOperaView();

        if(loadingDialog == null) {
            loadingDialog = new TimeoutDialogManager(activity, false);
        }

        loadingDialog.setCallback(new OperaActionCallback(this));

        // Return code "0" shows the bound panel with the unbind label; any other code shows the
        // unbound panel with the bind label.
        if ( signResult != null ) {
            if ( "0".equals(signResult.getReturnCode()) ) {
                bindContent.setVisibility(View.VISIBLE);
                unbindContent.setVisibility(View.GONE);
                operaView.setText(this.getResources().getString(com.obletec.web.R.string.unbind_phone_number_title));
            } else {
                bindContent.setVisibility(View.GONE);
                unbindContent.setVisibility(View.VISIBLE);
                operaView.setText(this.getResources().getString(com.obletec.web.R.string.to_bind_text));
            }
        }
    }

    private void bindOperaView() {
        // The null guard means repeated calls, such as the one in handleResult, look up the view
        // and attach the listener only once.
        if ( operaView == null ) {
            operaView = (TextView)findViewById(R.id.tv_opera);
            operaView.setOnClickListener(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the release of the back key is consumed while a request is running; key presses and
        // other keys pass through.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            if ( event.getAction() == KeyEvent.ACTION_UP ) {
                if ( requesting ) {
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_opera:
            // Without a known sign state nothing can be decided, so the network error toast is
            // shown instead of a dialog.
            if ( signResult == null || TextUtils.isEmpty(signResult.getReturnCode()) ) {
                showToast(getResources().getString(com.obletec.web.R.string.network_error_hint));
                return ;
            }

            // Only a bound state ("0") opens the unbind confirmation; any other code leaves the
            // click without effect. The confirm button gets OperaRetryClickListener and the cancel
            // button OperaDismissClickListener.
            if ( "0".equals(signResult.getReturnCode()) ) {
                CommonDialogs.showFullDialogCancelable( this,
                                        null,
                                        getString(com.obletec.web.R.string.unbind_wechat_check),
                                        getString(com.obletec.web.R.string.offline_download_continue),
                                        getString(com.obletec.web.R.string.button_cancel),
                                        new OperaRetryClickListener(this),
                                        new OperaDismissClickListener(this),
                                        null,
                                        true);
            }
            break;
        }
    }

    public final void requestUnsign() {
        // 无网络，直接提示
        if ( !NetworkManager.getInstance().isNetworkAvailable() ) {
            showToast(getResources().getString(com.obletec.web.R.string.network_error_hint));
            return ;
        }

        // The loading dialog goes up and requesting is set before sending, so the back key stays
        // blocked until a reply clears it.
        WeChatPayHelper.getInstance();
        WeChatPayHelper.showDialog(loadingDialog);
        requesting = true;
        WeChatPayHelper.getInstance();
        // Uses signRequest when one is set, otherwise a new presenter that reports to
        // responseListener.
        UnsignWeChatEntrustPresenter request = signRequest == null
                ? new UnsignWeChatEntrustPresenter(responseListener, UnsignWeChatEntrustRsp.class) : signRequest;
        Bundle bundle = new Bundle();
        bundle.putString("identityId", UserAccount.getIdentityId());
        bundle.putString("appId", "YOUR_WECHAT_APP_ID");
        request.sendRequest(bundle);
    }

    /**
     * Field initializers run at construction, before onCreate, so this listener exists by the time
     * requestUnsign reads it.
     */
    private RequestCallback responseListener = new OperaResponseHandler(this);

    /**
     * Turns a reply into UI steps in a fixed order. msg.what 0 or a pending skip ends it at once;
     * then the arg1 string picks a path. "-1" and "7071" go to
     * ErrorDialogManager.handleErrorStatus only when dismissDialogs(null) returns false. "-2"
     * shows its AppConfig message and closes the page, and "9009" starts login with loginListener.
     * After that, msg.what selects the reply case (162) or a countdown tick (163).
     */
    public final boolean handleResult(Message msg) {
        int state = msg.what;
        // For example, an arg1 of -2 becomes "-2", which the string checks below compare against.
        String returnCode = String.valueOf(msg.arg1);
        if(state == 0 || skipResult) {
            // Cleared here, so each markSkipResult call ignores only one reply.
            skipResult = false;
            return true; // skipped result
        } else if( returnCode == null) {
            (new ErrorDialogManager(this)).showErrorToast();
            this.finish();
            return false;

        } else if ( returnCode != null && (returnCode.equalsIgnoreCase("-1") || returnCode.equalsIgnoreCase("7071"))) {
            if (!ErrorDialogManager.dismissDialogs(null)) {
                (new ErrorDialogManager(this)).handleErrorStatus(returnCode, new com.obletec.bplusc.wechatpay.OperaResendListener(this));
            }
            return true;
        } else if (returnCode != null && returnCode.equals("-2")) {
            showToast(AppConfig.getMessage(returnCode));
            finish();
            return true;
        } else if (returnCode != null && "9009".equals(returnCode)) {
            LoginHelper3.start(this, loginListener);
            return true;
        }
        // The reply body is read only after the early-exit codes above, and it may be null.
        unsignResult = (UnsignWeChatEntrustRsp)msg.obj;

        // For these six codes, a reply that carries an error description unlocks the action text,
        // closes the loading dialog and shows that description. Without a description, handling
        // continues in the switch below.
        if (returnCode != null
                && ("4172".equals(returnCode) || "4173".equals(returnCode) || "4176".equals(returnCode)
                        || "4174".equals(returnCode) || "4175".equals(returnCode) || "4171".equals(returnCode))) {
            if (unsignResult != null && unsignResult.getErrCodeDes() != null) {
                requesting = false;
                if (operaView != null) {
                    operaView.setClickable(true);
                }
                WeChatPayHelper.getInstance();
                WeChatPayHelper.dismissDialog(loadingDialog);
                showToast(unsignResult.getErrCodeDes());
                return true;
            }
        }

        // Looks up the action view again in case it was not yet bound.
        bindOperaView();

        switch (state) {
        // 触发去签约解约操作
        case 162:
            // Any reply unlocks the action text and clears requesting, whatever its content.
            operaView.setClickable(true);
            requesting = false;

            // Only a top-level "0" is examined further, and then the reply's own return code
            // decides. "1" starts the countdown with the loading dialog still shown. "0" closes
            // the dialog and shows the error description if there is one.
            if(returnCode.equalsIgnoreCase("0")) {

                if ( unsignResult == null || TextUtils.isEmpty(unsignResult.getReturnCode()) ) {
                    WeChatPayHelper.getInstance();
                    WeChatPayHelper.dismissDialog(loadingDialog);
                    showToast(getResources().getString(com.obletec.web.R.string.unbind_alipay_fail));
                    return true;
                }

                if ( "1".equals(unsignResult.getReturnCode()) ) {
                    countdown = 5;
                    operaView.setClickable(false);
                    // The label's "*" is replaced by the seconds left, 5 at the start, and the
                    // first tick is posted one second later.
                    operaView.setText(getResources().getString(com.obletec.web.R.string.alipay_delay).replace("*", String.valueOf(countdown)));
                    handler.sendEmptyMessageDelayed(163, 1000);
                } else if ( "0".equals(unsignResult.getReturnCode()) ) {
                    WeChatPayHelper.getInstance();
                    WeChatPayHelper.dismissDialog(loadingDialog);
                    if ( unsignResult.getErrCodeDes() != null ) {
                        showToast(unsignResult.getErrCodeDes());
                    }
                }
            } else {
                WeChatPayHelper.getInstance();
                WeChatPayHelper.dismissDialog(loadingDialog);
                showToast(getResources().getString(com.obletec.web.R.string.unbind_alipay_fail));
            }
            break;
        // Each tick lowers countdown by one and reposts itself after a second. Starting from 5,
        // the label reads 4, 3, 2 and 1; the fifth tick, about five seconds after the reply,
        // reaches 0 and ends the page.
        case 163:

            operaView.setClickable(false);
            countdown--;
            if ( countdown == 0 ) {
                WeChatPayHelper.getInstance();
                WeChatPayHelper.dismissDialog(loadingDialog);
                showToast(getResources().getString(com.obletec.web.R.string.unbind_alipay_success));

                // A page opened without a sign state still returns one, created here.
                if(signResult == null) {
                    signResult = new QueryWeChatSignResultRsp();
                }
                // Marks the returned state "1", which onCreate shows as unbound, and sends it back
                // under the same extra key it was read from.
                signResult.setReturnCode("1");
                Intent intent = new Intent();

                Bundle b = new Bundle();
                b.putSerializable("queryWeChatSignResultRsp", signResult);
                intent.putExtras(b);

                setResult(resultCode, intent);
                this.finish();
            } else {
                operaView.setText(getResources().getString(com.obletec.web.R.string.alipay_delay).replace("*", String.valueOf(countdown)));
                operaView.setTextColor(getResources().getColor(com.obletec.web.R.color.person_page_foot_color));
                operaView.setBackgroundResource(R.drawable.alipay_unbind_operate);
                handler.sendEmptyMessageDelayed(163, 1000);
            }
            break;
        }
        return true;
    }

    public Handler handler = new OperaMessageHandler(this);

    @Override
    protected void onPause() {
        // The loading dialog is closed whenever the page leaves the foreground; requesting keeps
        // its value.
        WeChatPayHelper.getInstance();
        WeChatPayHelper.dismissDialog(loadingDialog);
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Empties both panels and drops the references to views, responses and the icon before the
        // superclass tears down.
        if(bindContent != null) {
            bindContent.removeAllViews();
            bindContent.setBackgroundDrawable(null);
            bindContent = null;
        }

        if(unbindContent != null) {
            unbindContent.removeAllViews();
            unbindContent.setBackgroundDrawable(null);
            unbindContent = null;
        }

        if ( bindInfo != null ) {
            bindInfo = null;
        }

        if ( operaView != null) {
            operaView = null;
        }

        if ( signResult != null ) {
            signResult = null;
        }

        if ( unsignResult != null ) {
            unsignResult = null;
        }

        if ( signRequest != null ) {
            signRequest = null;
        }

        if ( payIcon != null ) {
            payIcon = null;
        }
        super.onDestroy();
    }

    public final void showToast(String toast) {
        // Uses the activity reference saved in onCreate, so it can't be used before onCreate has
        // run.
        ToastUtils.show(activity, toast);
    }

    /**
     * Passed to LoginHelper3.start when a reply carries code "9009".
     */
    public LoginCallback loginListener = new OperaNetworkTask(this);
}
