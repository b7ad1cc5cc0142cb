package com.obletec.macore.router;

import android.content.Context;

import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionProvider;
import com.obletec.macore.ActionResult;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 进程内路由: 按 provider 名和 action 名找到 action 并执行. isAsync 的 action 在后台线程执行.
 */
public class Router {

    private static Router instance;

    private final HashMap<String, ActionProvider> providers = new HashMap<String, ActionProvider>();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private Router() {
    }

    public static synchronized Router getInstance(Context context) {
        if (instance == null) {
            instance = new Router();
        }
        return instance;
    }

    public synchronized void register(String providerName, ActionProvider provider) {
        providers.put(providerName, provider);
    }

    public synchronized boolean unregister(String providerName) {
        return providers.remove(providerName) != null;
    }

    private synchronized ActionHandler findAction(RouterRequest request) {
        ActionProvider provider = providers.get(request.getProvider());
        return provider == null ? null : provider.findAction(request.getAction());
    }

    public RouterResponse route(final Context context, final RouterRequest request) {
        final ActionHandler action = findAction(request);
        if (action == null) {
            return new RouterResponse(new ActionResult.ActionResultBuilder()
                    .code(ActionResult.CODE_NOT_FOUND)
                    .msg("no action " + request.getProvider() + "/" + request.getAction()).build());
        }
        Callable<ActionResult> task = new Callable<ActionResult>() {
            @Override
            public ActionResult call() {
                HashMap<String, String> params = new HashMap<String, String>(request.getData());
                return request.getObject() == null ? action.execute(context, params)
                        : action.execute(context, params, request.getObject());
            }
        };
        if (action.isAsync()) {
            return new RouterResponse(executor.submit(task));
        }
        try {
            return new RouterResponse(task.call());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
