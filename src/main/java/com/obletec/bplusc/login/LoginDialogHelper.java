/*
 * Shows the login dialogs and sends their button presses back to callers as Handler messages.
 * showLoginFailure chooses a dialog, toast or login page by error code. Its listeners either hold
 * the caller's Handler or read the static uiHandler, which the show methods overwrite before
 * showing. The static currentDialog holds one dialog: most show methods dismiss it through
 * dismissDialog before storing the next, and SettingsLinkSpan dismisses it before opening system
 * settings.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.config.ServerConfig;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.CommonReaderDialog.DialogClickListener;
import com.obletec.uilib.dialog.CommonReaderDialog.DialogCreatedListener;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

public final class LoginDialogHelper
{
    /**
     * It is set by showPlatformUpgradeDialog and by showLoginFailure for codes 7073, 7075 and -1.
     * OfflineConfirmListener, OfflineCancelListener, RetryAuthListener and RetryFailListener read
     * it at click time. Each new call overwrites it, so a dialog still open from an earlier call
     * messages the newer handler.
     */
    static Handler uiHandler;
    /**
     * Never reset to null. dismissDialog decides by isShowing. Dialogs from
     * showPlatformUpgradeDialog, showConfirmDialog, showNoticeDialog and the default failure
     * branch are never stored here.
     */
    private static CommonReaderDialog currentDialog;
    
    /**
     * Does nothing when no dialog is held or it is no longer showing.
     */
    public static void dismissCurrentDialog() {
        dismissDialog(LoginDialogHelper.currentDialog);
    }
    
    /**
     * The handler is stored so that the first button, OfflineConfirmListener, can send message 1.
     * The message is ServerConfig.currentUrl when set, otherwise the 7070 text. The dialog is not
     * kept in currentDialog.
     */
    public static void showPlatformUpgradeDialog(final Context context, final Handler uiHandler) {
        LoginDialogHelper.uiHandler = uiHandler;
        CommonDialogs.showFullDialog(context, null, (ServerConfig.currentUrl != null) ? ServerConfig.currentUrl : AppConfig.getStringById(7070), context.getString(R.string.dialog_platform_upgrade_button_offline), context.getString(R.string.dialog_platform_upgrade_button_quit), new OfflineConfirmListener(), new DialogDismissResetListener(), new NonCancelableBinder());
    }
    
    /**
     * Single-button dialog with the 7087 text. It is not held in currentDialog, so
     * dismissCurrentDialog leaves it open.
     */
    public static void showConfirmDialog(final Context context) {
        CommonDialogs.showTitledDialogWithListener(context, null, AppConfig.getStringById(7087), context.getString(R.string.button_confirm), new DismissOnlyClickListener(), new DialogPaddingBinder(context));
    }
    
    
    /**
     * Built like showConfirmDialog but with the 7187 text, null button text and listener, and
     * DialogPaddingBinderAlt.
     */
    public static void showNoticeDialog(final Context context) {
        CommonDialogs.showTitledDialogWithListener(context, null, AppConfig.getStringById(7187), null, null, new DialogPaddingBinderAlt(context));
    }

    /**
     * The login failure dialog of showLoginFailure for errorCode, for a login that a LoginCallback
     * waits on: retry (202) logs in again for the callback, cancel (-1) tells the callback.
     */
    public static void show(final Activity activity, final int errorCode, final LoginCallback callback) {
        // The handler uses the main looper, so requireLogin and onCancel run on the UI thread from
        // any calling thread.
        showLoginFailure(activity, errorCode, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 202 comes from the retry buttons and from cancelling the -2 dialog. -1 comes
                // from cancel buttons and from the branches that finish at once. 203 and 1 are
                // ignored. Example: error -2 followed by Retry sends 202, so requireLogin runs
                // again with the same callback.
                if (msg.what == 202) {
                    LoginManager.requireLogin(activity, callback);
                } else if (msg.what == -1 && callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Logs a track event, then chooses a dialog by error code. Unlisted codes get a cancelable
     * message with the code formatted in. The passed handler is stored only for 7073, 7075 and -1.
     * Code -2 hands it straight to its listeners. Codes 2010 and 7076 send -1 to the passed
     * handler.
     */
    public static void showLoginFailure(final Activity context, final int errorCode, final Handler handler) {
        new Throwable();
        // The event code is ReturnCodes.code02 followed by the number rangeStart2 + 8. The message
        // ends in errorCode with no separator: 7073 gives "...password error7073".
        final int code = ReturnCodes.rangeStart2 + 8;
        final String eventCode = ReturnCodes.code02 + code;
        final String message = "login failed, username or password error" + errorCode;
        final CMTrackLog trackLog = CMTrackLog.getInstance();
        context.getApplicationContext();
        // The event is logged for every code before the switch.
        trackLog.logInfoEvent(new TrackEvent("Service", eventCode), message);
        switch (errorCode) {
            // Handles any code not listed below. It shows a cancelable dialog with the code
            // formatted into wlan_login_failed_other, then sends -1 at once without waiting for
            // the user.
            default: {
                ActivityStack.getInstance();
                Activity currentContext = ActivityStack.getCurrentActivity();
                // The assignment in the second operand runs only when the stack has no current
                // activity. If both activities are null, no dialog appears, but -1 is still sent.
                if (currentContext != null || (currentContext = context) != null) {
                    // This dialog is not stored in currentDialog. CancelableDialogListener lets it
                    // close on back press.
                    CommonDialogs.showMessageDialogCancelable(currentContext, String.format(currentContext.getResources().getString(R.string.wlan_login_failed_other), errorCode), null, null, new CancelableDialogListener(), true);
                }
                if (handler != null) {
                    handler.sendEmptyMessage(-1);
                }
                break;
            }
            case 7073: {
                // Stored before showing, so that OfflineCancelListener on the second button sends
                // -1 to this handler.
                LoginDialogHelper.uiHandler = handler;
                // Dismissing the held dialog first keeps the old one from staying under the new
                // one.
                dismissDialog(LoginDialogHelper.currentDialog);
                LoginDialogHelper.currentDialog = CommonDialogs.showFullDialog(context, null, AppConfig.getStringById(7073), context.getString(R.string.button_retry), context.getString(R.string.button_cancel), new WeiboLoginConfirmListenerAlt(context), new OfflineCancelListener(), (DialogCreatedListener)null);
                return;
            }
            case 2010:
            case 7076: {
                // Both codes show the 7076 text as a toast, not as a dialog.
                ToastUtil.showToast(context, AppConfig.getStringById(7076));
                // The EptPassword preference is emptied only when isDymPwdLogin is false and
                // LoginManager2 does not report login as required.
                if (!AppPreferences.isDymPwdLogin() && !LoginManager2.getInstance().isLoginRequired()) {
                    AppPreferences.setEptPassword("");
                }
                // This sends -1 to the handler passed here.
                if (handler != null) {
                    handler.sendEmptyMessage(-1);
                }
                // The login page opens after the caller has already received -1.
                MiguLoginManager.getInstance().showLoginPage();
                return;
            }
            case 7087:
            case 7088:
            case 7089:
            case 7090: {
                // All four codes share the 7087 dialog and send -1 to the handler at once. That
                // dialog is not held in currentDialog.
                showConfirmDialog(context);
                if (handler != null) {
                    handler.sendEmptyMessage(-1);
                }
                return;
            }
            case 7075: {
                // Same shape as 7073, with the 7075 text and its own button listeners, which read
                // the stored handler.
                LoginDialogHelper.uiHandler = handler;
                final String failureMessage = AppConfig.getStringById(7075);
                dismissDialog(LoginDialogHelper.currentDialog);
                LoginDialogHelper.currentDialog = CommonDialogs.showFullDialog(context, null, failureMessage, context.getString(R.string.button_retry), context.getString(R.string.button_cancel), new WeiboLoginConfirmListener(context), new FailureMessageClickListener(), (DialogCreatedListener)null);
                return;
            }
            case -1: {
                ActivityStack.getInstance();
                // The dialog goes on the top activity, otherwise on the passed one. With neither,
                // nothing is shown, uiHandler stays as it was, and no message is sent.
                Activity currentContext = ActivityStack.getCurrentActivity();
                if (currentContext != null || (currentContext = context) != null) {
                    // Stored for RetryAuthListener, which sends 202, and RetryFailListener, which
                    // sends -1. Both also store the offline preference as true.
                    LoginDialogHelper.uiHandler = handler;
                    // Exceptions from inflating, findViewById or setSpan are not caught in this
                    // branch, unlike the -2 branch.
                    final View content = LayoutInflater.from(currentContext).inflate(com.renvilia.reader.ui.R.layout.dns_dialog_content, null);
                    final TextView offlineText = (TextView)content.findViewById(com.renvilia.reader.ui.R.id.alert_offline_text);
                    offlineText.setText(new SpannableString(currentContext.getString(R.string.login_fail_text1)));
                    offlineText.setMovementMethod(LinkMovementMethod.getInstance());
                    final TextView dnsText = (TextView)content.findViewById(com.renvilia.reader.ui.R.id.alert_dns_text);
                    // The link line shows in both network cases.
                    dnsText.setVisibility(View.VISIBLE);
                    // A click on the span goes to SettingsLinkSpan.onClick. Because the span is in
                    // alert_dns_text, the airplane-mode branch there is skipped.
                    final SpannableString dnsLink = new SpannableString(currentContext.getString(R.string.login_fail_text2));
                    // The span covers characters 5 to 8, since the end index 9 is exclusive.
                    // setSpan throws if the string is shorter than 9 characters.
                    dnsLink.setSpan(new DnsSettingsSpan(currentContext), 5, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    dnsText.setText(dnsLink);
                    dnsText.setMovementMethod(LinkMovementMethod.getInstance());
                    // The old dialog is dismissed only after the new content is built, just before
                    // the new dialog is shown.
                    dismissDialog(LoginDialogHelper.currentDialog);
                    // No DialogCreatedListener is passed, so unlike -2 no cancel listener is
                    // attached.
                    LoginDialogHelper.currentDialog = CommonDialogs.showTwoButtonViewDialog(currentContext, content, currentContext.getString(R.string.button_retry), currentContext.getString(R.string.button_cancel), new RetryAuthListener(), new RetryFailListener(), null);
                    // The title and both texts turn black after showing, on the same inflated view
                    // the dialog displays.
                    final TextView titleText = (TextView)content.findViewById(com.renvilia.reader.ui.R.id.alert_offline_title_text);
                    if (offlineText != null) {
                        offlineText.setTextColor(ResourceHelper.getResourceColor(R.color.black));
                    }
                    if (dnsText != null) {
                        dnsText.setTextColor(ResourceHelper.getResourceColor(R.color.black));
                    }
                    if (titleText != null) {
                        titleText.setTextColor(ResourceHelper.getResourceColor(R.color.black));
                    }
                }
                return;
            }
            case -2: {
                ActivityStack.getInstance();
                // Same dialog as -1, except that the caller's handler goes straight into the
                // listeners instead of uiHandler, and the span is WirelessSettingsSpan.
                Activity currentContext = ActivityStack.getCurrentActivity();
                if (currentContext != null || (currentContext = context) != null) {
                    try {
                        final View content = LayoutInflater.from(currentContext).inflate(com.renvilia.reader.ui.R.layout.dns_dialog_content, null);
                        final TextView offlineText = (TextView)content.findViewById(com.renvilia.reader.ui.R.id.alert_offline_text);
                        offlineText.setText(new SpannableString(currentContext.getString(R.string.login_fail_text1)));
                        offlineText.setMovementMethod(LinkMovementMethod.getInstance());
                        final TextView dnsText = (TextView)content.findViewById(com.renvilia.reader.ui.R.id.alert_dns_text);
                        dnsText.setVisibility(View.VISIBLE);
                        final SpannableString dnsLink = new SpannableString(currentContext.getString(R.string.login_fail_text2));
                        dnsLink.setSpan(new WirelessSettingsSpan(currentContext), 5, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        dnsText.setText(dnsLink);
                        dnsText.setMovementMethod(LinkMovementMethod.getInstance());
                        dismissDialog(LoginDialogHelper.currentDialog);
                        // Retry sends 202, the second button sends 203, and cancelling the dialog
                        // sends 202 through CancelBindingListener. uiHandler is left unchanged.
                        LoginDialogHelper.currentDialog = CommonDialogs.showTwoButtonViewDialog(currentContext, content, currentContext.getString(R.string.button_retry), currentContext.getString(R.string.button_cancel), new RetryHandlerListener(handler), new RetryLaterListener(handler), new CancelBindingListener(handler));
                        final TextView titleText = (TextView)content.findViewById(com.renvilia.reader.ui.R.id.alert_offline_title_text);
                        if (offlineText != null) {
                            offlineText.setTextColor(ResourceHelper.getResourceColor(R.color.black));
                        }
                        if (dnsText != null) {
                            dnsText.setTextColor(ResourceHelper.getResourceColor(R.color.black));
                        }
                        if (titleText != null) {
                            titleText.setTextColor(ResourceHelper.getResourceColor(R.color.black));
                        }
                    }
                    catch (Throwable e) {
                        // Any failure while building or showing drops the dialog silently, and
                        // nothing is sent to the handler.
                        return;
                    }
                }
                // Also reached when there is no activity, again with no message sent.
                break;
            }
        }
    }

    /**
     * Replaces the held dialog. Ids of 0 or less mean no title or message and the default button
     * texts: confirmId 0 and cancelId 0 give button_confirm and button_cancel. The given listeners
     * are wrapped before use.
     */
    public static void showDialogWithButtons(final Context context, final int titleId, final int messageId, final int confirmId, final int cancelId, final DialogClickListener confirmListener, final DialogClickListener cancelListener) {
        dismissDialog(LoginDialogHelper.currentDialog);
        String title;
        if (titleId > 0) {
            title = context.getString(titleId);
        }
        else {
            title = null;
        }
        String message;
        if (messageId > 0) {
            message = context.getString(messageId);
        }
        else {
            message = null;
        }
        String cancelText;
        if (cancelId > 0) {
            cancelText = context.getString(cancelId);
        }
        else {
            cancelText = context.getString(R.string.button_cancel);
        }
        LoginDialogHelper.currentDialog = CommonDialogs.showFullDialog(context, title, message, context.getString((confirmId > 0) ? confirmId : R.string.button_confirm), cancelText, new ChainedClickListenerWithDismiss(confirmListener), new ChainedClickListenerAlt(cancelListener), null);
    }
    
    /**
     * Single-button form of showDialogWithButtons. It replaces the held dialog and leaves out the
     * title or message for ids of 0 or less. The cancel listener reaches the dialog through
     * CancelListenerBinder.
     */
    public static void showAlertDialog(final Activity activity, final int titleId, final int messageId, final int buttonId, final DialogClickListener dialogClickListener, final DialogInterface.OnCancelListener onCancelListener) {
        dismissDialog(LoginDialogHelper.currentDialog);
        String title;
        if (titleId > 0) {
            title = activity.getString(titleId);
        }
        else {
            title = null;
        }
        String message;
        if (messageId > 0) {
            message = activity.getString(messageId);
        }
        else {
            message = null;
        }
        // Example: buttonId 0 or -1 uses button_confirm, and any positive id is used as given.
        int confirmId = buttonId;
        if (buttonId <= 0) {
            confirmId = R.string.button_confirm;
        }
        LoginDialogHelper.currentDialog = CommonDialogs.showTitledDialogWithListener(activity, title, message, activity.getString(confirmId), new ChainedClickListener(dialogClickListener), new CancelListenerBinder(onCancelListener));
    }
    
    /**
     * A null activity shows nothing and leaves the held dialog open. The strings are used as
     * given.
     */
    public static void showActivityDialog(final Activity activity, final String title, final String message, final String button) {
        if (activity != null) {
            dismissDialog(LoginDialogHelper.currentDialog);
            LoginDialogHelper.currentDialog = CommonDialogs.showTitledDialogWithListener(activity, title, message, button, new DefaultChainedClickListener(), new NullCancelListenerBinder());
        }
    }
    
    /**
     * Dismisses only a dialog that exists and is showing, and swallows any exception from dismiss,
     * so the caller can still show the next dialog.
     */
    private static void dismissDialog(final CommonReaderDialog commonReaderDialog) {
        if (commonReaderDialog != null && commonReaderDialog.getDialog() != null && commonReaderDialog.getDialog().isShowing()) {
            // The dialog context is unwrapped one level to reach the Activity that owns the
            // window.
            final Context baseContext = ((ContextWrapper)commonReaderDialog.getDialog().getContext()).getBaseContext();
            // isDestroyed exists only from API 17, hence the version check. Before that only
            // isFinishing is checked. A finishing owner means a return with no dismiss.
            if (baseContext instanceof Activity && ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ? (((Activity)baseContext).isFinishing() || ((Activity)baseContext).isDestroyed()) : ((Activity)baseContext).isFinishing())) {
                return;
            }
            try {
                commonReaderDialog.dismiss();
            }
            catch (IllegalArgumentException ex) {}
            catch (Exception ex2) {}
        }
    }
    
    /**
     * Link span whose target depends on which TextView was clicked. DnsSettingsSpan and
     * WirelessSettingsSpan only call this constructor.
     */
    @NBSInstrumented
    static class SettingsLinkSpan extends ClickableSpan
    {
        /**
         * Used to start the settings activity.
         */
        private Context context;
        
        public SettingsLinkSpan(final Context context) {
            this.context = context;
        }

		@Override
		public void onClick(View view) {
			NBSEventTraceEngine.onClickEventEnter(view, this);
			// A click in alert_offline_text opens airplane-mode settings. The failure dialogs put
			// spans only in alert_dns_text, so they reach the other branches.
			if (view.getId() == com.renvilia.reader.ui.R.id.alert_offline_text) {
				this.context.startActivity(new Intent(
						"android.settings.AIRPLANE_MODE_SETTINGS"));
			} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				// Above API 10, the held dialog is dismissed when showing and then general
				// settings open. On older versions wireless settings open and the dialog stays.
				if ((LoginDialogHelper.currentDialog != null)
						&& (LoginDialogHelper.currentDialog.getDialog() != null)
						&& (LoginDialogHelper.currentDialog.getDialog()
								.isShowing())) {
					LoginDialogHelper.currentDialog.dismiss();
				}
				this.context.startActivity(new Intent(
						"android.settings.SETTINGS"));
			} else {
				this.context.startActivity(new Intent(
						"android.settings.WIRELESS_SETTINGS"));
			}
			NBSEventTraceEngine.onClickEventExit();
		}
        
        /**
         * The link is drawn in offline_dns_dialog_link_color with no underline.
         */
        @Override
        public void updateDrawState(final TextPaint textPaint) {
            textPaint.setColor(ResourceHelper.getResourceColor(R.color.offline_dns_dialog_link_color));
            textPaint.setUnderlineText(false);
        }
    }
}
