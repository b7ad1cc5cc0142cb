package com.obletec.macore;

import android.content.Context;

import java.util.HashMap;

/**
 * 一个路由 action. 子类覆写 execute 的一种形式; 没有被覆写的形式转交给其他形式,
 * 最后落到 handle, 其默认结果是 "不支持" (结果码 ActionResult.CODE_NOT_FOUND).
 */
public abstract class ActionHandler {

    /** 是否需要在后台线程执行; isQuickAction/isBlocking/isEnabled 是同一标志的其他名字. */
    public boolean isAsync() {
        return isQuickAction() || isBlocking() || isEnabled();
    }

    public boolean isQuickAction() {
        return false;
    }

    public boolean isBlocking() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public ActionResult execute(Context context, HashMap<String, String> params) {
        return handle(context, params);
    }

    /** 带附加对象 (回调, Bundle 等) 的执行; 默认转交 executeWithCallback. */
    public ActionResult execute(Context context, HashMap<String, String> params, Object object) {
        return executeWithCallback(context, params, object);
    }

    public ActionResult executeWithCallback(Context context, HashMap<String, String> params, Object callback) {
        return executeWithData(context, params, callback);
    }

    public ActionResult executeWithData(Context context, HashMap<String, String> params, Object data) {
        return execute(context, params);
    }

    public ActionResult handle(Context context, HashMap<String, String> params) {
        return new ActionResult.ActionResultBuilder().code(ActionResult.CODE_NOT_FOUND)
                .msg("action not supported: " + getClass().getName()).build();
    }
}
