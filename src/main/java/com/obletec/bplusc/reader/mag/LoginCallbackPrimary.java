package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 登录后在当前页添加用户书签.
 */
final class LoginCallbackPrimary extends LoginCallback {
    final MagazineReader reader;

    LoginCallbackPrimary(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        MagazineReader.addUserBookmark(reader);
    }
}
