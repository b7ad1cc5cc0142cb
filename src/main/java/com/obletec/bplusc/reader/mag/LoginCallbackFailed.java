package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 登录过期 (9009) 后的重新登录: 登录成功后重新加载杂志; 取消登录时, 杂志还没加载完就退出阅读.
 */
final class LoginCallbackFailed extends LoginCallback {
    final MagazineReader reader;

    LoginCallbackFailed(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        reader.startReading();
    }

    @Override
    public final void onCancel() {
        if (!reader.vmagLoaded) {
            reader.exitToPrevious();
        }
    }
}
