package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 登录后打开下载 (分享) 对话框.
 */
final class LoginCallbackSecondary extends LoginCallback {
    final MagazineReader reader;

    LoginCallbackSecondary(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        MagazineReader.showDownloadDialog(reader);
    }
}
