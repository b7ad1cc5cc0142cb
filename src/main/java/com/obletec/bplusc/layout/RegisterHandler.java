package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

/**
 * Receives WLanRegister's answers (AbsPresenter: what the request id, arg1 the result code, obj the
 * answer). The loading dialog is closed, answers of a page no longer shown are dropped, and the rest
 * go to handleCheckResult (the phone number's check, the captcha image) or handleResult.
 */
final class RegisterHandler extends Handler {
    final WLanRegister register;

    RegisterHandler(WLanRegister register) {
        this.register = register;
    }

    @Override
    public final void handleMessage(Message msg) {
        WLanRegister.dismissLoadingDialog(register);
        if (register.viewType == WLanRegister.ViewType.DESTROYED
                || !WLanRegister.isRequestOfCurrentView(register, msg.what)) {
            return;
        }
        String resultCode = String.valueOf(msg.arg1);
        switch (msg.what) {
            case 110:
            case 123:
                WLanRegister.handleCheckResult(register, resultCode, msg.what, msg.obj);
                break;
            case 119:
                // the phone page checks whether the number has an account; the user name page
                // whether the name is taken
                if (register.viewType == WLanRegister.ViewType.PHONE_NUMBER) {
                    WLanRegister.handleCheckResult(register, resultCode, msg.what, msg.obj);
                } else {
                    WLanRegister.handleResult(register, resultCode, msg.what);
                }
                break;
            default:
                WLanRegister.handleResult(register, resultCode, msg.what);
                break;
        }
        if (msg.what == 104 || msg.what == 120 || msg.what == 123) {
            WLanRegister.clearCurrentPresenter(register);
        }
    }
}
