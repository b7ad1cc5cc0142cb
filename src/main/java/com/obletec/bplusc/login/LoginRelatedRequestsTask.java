/*
 * Sends the requests that follow a successful login, in a fixed order. The page data loads first,
 * the model's private steps follow and then onLoginFinished. Terminal info is uploaded only for a
 * long-token login. The user preference request and the flush of pending read durations come last.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.mypage.presenter.MyPagePresenter;
import com.obletec.reader.readduration.ReadDurationTracker;

final class LoginRelatedRequestsTask implements Runnable {
    final LoginManager2 model;

    final boolean longTokenLogin;

    LoginRelatedRequestsTask(LoginManager2 model, boolean longTokenLogin) {
        this.model = model;
        this.longTokenLogin = longTokenLogin;
    }

    @Override
    public final void run() {
        // 发送登录相关请求
        new StringBuilder("[LoginModel] sendRelatedRequests mIsLongTokenLogin = ").append(model.isLongTokenLogin);

        MyPagePresenter.getInstance(AppConfig.getAppContext()).loadPageData();

        // Uses the flag captured at construction, not the model's current isLongTokenLogin field.
        if (longTokenLogin) {
            LoginManager2.access$5800(model);
        }

        LoginManager2.access$6400(model);

        LoginManager2.access$6500(model);

        //长token成功的登录上传终端信息
        if(longTokenLogin)
        {
            LocalLoginUtil.getInstanceCompat().uploadTerminalInfo(false);
            // The static flag is set right after the upload is requested, whatever the upload's
            // result.
            LoginManager2.terminalInfoUploaded = true;
        }

        model.onLoginFinished();

        LoginManager2.access$6600(model);

        // 请求用户首选项
        LocalLoginUtil.getInstanceCompat()
        .requestUserPreference();

        ReadDurationTracker.flushPending(model.context);
    }
}
