package com.obletec.macore.router;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obletec.macore.RemoteBinding;

import org.json.JSONException;

import java.util.HashMap;

/**
 * 跨进程的路由管理: 记录各个域 (进程) 的路由服务的绑定, 把请求交给进程内的 Router,
 * 关闭时解除所有绑定 (ServiceShutdownTask).
 */
public final class RouterManager {

    private static RouterManager instance;

    final Context context;

    final HashMap<String, RemoteBinding> bindings = new HashMap<String, RemoteBinding>();

    final HashMap<String, ServiceConnection> connections = new HashMap<String, ServiceConnection>();

    private RouterManager(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized RouterManager getInstance(Context context) {
        if (instance == null) {
            instance = new RouterManager(context);
        }
        return instance;
    }

    /** 绑定 domain 的路由服务 (服务类名 serviceClass); 绑定请求被接受时为 true. */
    public synchronized boolean registerRoute(final String domain, String serviceClass) {
        if (connections.containsKey(domain)) {
            return true;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service instanceof RemoteBinding) {
                    synchronized (RouterManager.this) {
                        bindings.put(domain, (RemoteBinding) service);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (RouterManager.this) {
                    bindings.remove(domain);
                }
            }
        };
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, serviceClass));
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            context.unbindService(connection);
            return false;
        }
        connections.put(domain, connection);
        return true;
    }

    /** 把 JSON 形式的请求 (RouterRequest.toString) 交给本进程的 Router, 等待其结果. */
    public RouterResponse route(String domain, String request) throws JSONException {
        RouterResponse response = Router.getInstance(context)
                .route(context, RouterRequest.fromJson(context, request));
        response.get();
        return response;
    }

    public synchronized boolean removeRoute(String domain) {
        ServiceConnection connection = connections.remove(domain);
        bindings.remove(domain);
        if (connection == null) {
            return false;
        }
        context.unbindService(connection);
        return true;
    }

    /** 关闭所有被绑定的服务后结束进程. */
    public void shutdown() {
        new Thread(new ServiceShutdownTask(this)).start();
    }
}
