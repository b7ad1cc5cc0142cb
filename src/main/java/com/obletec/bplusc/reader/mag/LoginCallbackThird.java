package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 登录后打开书店 (详情) 页面.
 */
final class LoginCallbackThird extends LoginCallback {
    final MagazineReader reader;

    LoginCallbackThird(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        reader.openBookstoreWeb();
    }
}
