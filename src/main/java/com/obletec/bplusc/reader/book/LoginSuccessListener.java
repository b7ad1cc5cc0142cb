/*
 * Runs a ReaderTask once login succeeds. Only the success path is overridden, so failure and
 * cancel behave as LoginCallback defines them.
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
final class LoginSuccessListener extends LoginCallback {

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
    LoginSuccessListener(ReaderSubscribeController controller, ReaderTask callback) {
        super();
        this.owner = controller;
        this.callback = callback;
    }

    /**
     * 登录成功
     */
    @Override
    public final void execute() {
        // This has no null check, unlike LoginResultListener, so the constructor must be given a
        // non-null callback.
        callback.execute();
    }
}
