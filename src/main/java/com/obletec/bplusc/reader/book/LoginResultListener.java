/*
 * Forwards the outcome of a login to a ReaderTask: success to execute, failure with its result
 * code to onError, and cancellation to onCancel. Each forward is skipped when no callback was
 * given.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.reader.callback.ReaderTask;

/**
 * 订阅用户登录结果
 *
 *
 *
 */
final class LoginResultListener extends LoginCallback {

    /**
     * 所属的类
     */
    final ReaderSubscribeController owner;

    /**
     * 回调
     */
    final ReaderTask callback;

    /**
     * 构造
     *
     * @param controller
     *            controller
     * @param callback
     *            callback
     */
    LoginResultListener(ReaderSubscribeController controller, ReaderTask callback) {
        super();
        this.owner = controller;
        this.callback = callback;
    }

    /**
     * 登录成功
     */
    @Override
    public final void execute() {
        // A null callback is allowed here, so a login can run with nobody listening for the
        // result.
        if (callback != null) {
            callback.execute();
        }
    }

    @Override
    public final void onLoginFail(String sResultCode) {
        if (callback != null) {
            callback.onError(sResultCode);
        }
    }

    @Override
    public final void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
