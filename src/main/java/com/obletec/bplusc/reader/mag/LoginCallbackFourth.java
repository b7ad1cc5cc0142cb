package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 登录后分享本期杂志.
 */
final class LoginCallbackFourth extends LoginCallback {
    final MagazineReader reader;

    LoginCallbackFourth(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        reader.shareMagazine();
    }
}
