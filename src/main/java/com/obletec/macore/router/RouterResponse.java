package com.obletec.macore.router;

import com.obletec.macore.ActionResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * 路由的回应. 同步 action 的结果立即可用; 异步 action 的结果在 get 时等待.
 * result 为结果的 JSON 字符串 (ActionResult.toString), 在结果可用后填入.
 */
public class RouterResponse {

    private final Future<ActionResult> future;
    private ActionResult actionResult;
    public String result;

    RouterResponse(ActionResult actionResult) {
        this.future = null;
        this.actionResult = actionResult;
        this.result = actionResult.toString();
    }

    RouterResponse(Future<ActionResult> future) {
        this.future = future;
    }

    private synchronized ActionResult await() {
        if (actionResult == null) {
            try {
                actionResult = future.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                actionResult = failure(e);
            } catch (ExecutionException e) {
                actionResult = failure(e.getCause());
            }
            result = actionResult.toString();
        }
        return actionResult;
    }

    private static ActionResult failure(Throwable e) {
        return new ActionResult.ActionResultBuilder().code(ActionResult.CODE_ERROR)
                .msg(String.valueOf(e)).build();
    }

    /** 等待结果并返回其 JSON 字符串. */
    public String get() {
        await();
        return result;
    }

    public String invoke() {
        return get();
    }

    public String start() {
        return get();
    }

    public String execute() {
        return get();
    }

    public int getCode() {
        return await().getCode();
    }

    public String getMsg() {
        return await().getMsg();
    }

    /** action 返回的结果字符串. */
    public String getData() {
        return await().getData();
    }

    /** action 返回的附带对象. */
    public Object getObject() {
        return await().getObject();
    }
}
