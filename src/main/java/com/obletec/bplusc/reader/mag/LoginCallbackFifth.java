package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 登录后打开充值页面.
 */
final class LoginCallbackFifth extends LoginCallback {
    final MagazineReader reader;

    LoginCallbackFifth(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        reader.openRecharge();
    }
}
