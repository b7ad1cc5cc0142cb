/*
 * Shuts down and unbinds every callee service recorded in the RouterManager, then stops
 * WideRouterConnectService and ends the process. Entries are removed from the manager's bindings
 * and connections maps, so both maps must use the same service-name keys.
 */
package com.obletec.macore.router;

import android.content.Intent;
import android.os.RemoteException;

import com.obletec.macore.RemoteBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 关闭所有被调用方服务
 * 
 */
final class ServiceShutdownTask implements Runnable {

    final RouterManager connector;

    ServiceShutdownTask(RouterManager connector) {
        this.connector = connector;
    }

    @Override
    public final void run() {
        // Walks a copy of the keys, so removing map entries inside the loop never changes the key
        // set being iterated.
        List<String> services = new ArrayList<String>();
        services.addAll(this.connector.bindings.keySet());
        for (String service : services) {
            RemoteBinding binding = this.connector.bindings.get(service);
            if (binding != null) {
                try {
                    binding.shutdown();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Unbinding still runs when shutdown throws, so a failing callee is released
                // anyway.
                this.connector.context.unbindService(this.connector.connections.get(service));
                this.connector.bindings.remove(service);
                this.connector.connections.remove(service);
            }
        }
        try {
            // 延迟一秒后
            Thread.sleep(1000);
            this.connector.context.stopService(new Intent(this.connector.context, WideRouterConnectService.class));
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // This line runs after both one-second pauses, and also after an interrupted sleep, so the
        // process exits in every case.
        System.exit(0);
    }

}
