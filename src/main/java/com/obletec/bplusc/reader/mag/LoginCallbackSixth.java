package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 登录后加入书架: 保存阅读记录 (写入书架并同步).
 */
final class LoginCallbackSixth extends LoginCallback {
    final MagazineReader reader;

    LoginCallbackSixth(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        MagazineReader.saveSession(reader);
    }
}
