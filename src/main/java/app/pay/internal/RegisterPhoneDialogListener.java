/*
 * Handles the four buttons of the privacy dialog on the phone registration screen. The two link
 * buttons open the user agreement or the privacy policy screen without dismissing the dialog.
 * Agreeing dismisses it and moves focus and the soft keyboard to the phone field, and closing
 * dismisses it and ends the registration screen.
 */
package app.pay.internal;

import android.content.Intent;
import android.view.WindowManager;

import com.cmcc.migusso.sdk.activity.PrivacyActivity;
import com.cmcc.migusso.sdk.activity.RegisterPhoneActivity;
import com.cmcc.migusso.sdk.activity.UserProtocolActivity;

/**
 * 注册界面隐私对话框监听器。
 */
public final class RegisterPhoneDialogListener implements PrivacyDialog.PrivacyListener {

    private RegisterPhoneActivity activity;

    public RegisterPhoneDialogListener(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUserAgreementClick() {
        Intent privacyIntent = new Intent(activity, UserProtocolActivity.class);
        activity.startActivity(privacyIntent);
    }

    @Override
    public final void onPrivacyPolicyClick() {
        Intent privacyIntent = new Intent(activity, PrivacyActivity.class);
        activity.startActivity(privacyIntent);

    }

    @Override
    public final void onAgreeClick() {
        RegisterPhoneActivity.getDialog(activity).dismiss();
        // The keyboard mode is set before the phone field takes focus, so the keyboard is
        // requested for that field once the dialog is gone.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        activity.phoneEditText.requestFocus();
    }

    @Override
    public final void onCloseClick() {
        RegisterPhoneActivity.getDialog(activity).dismiss();
        activity.finish();
    }
}
