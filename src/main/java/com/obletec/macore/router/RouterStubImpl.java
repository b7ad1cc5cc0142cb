/*
 * Implements the RouterStub binder calls by forwarding route registration, routing and route
 * removal to the RouterManager singleton, which is obtained with the MaApplication instance.
 */
package com.obletec.macore.router;

import android.os.RemoteException;

import com.obletec.macore.MaApplication;
import com.obletec.macore.ipc.RouterStub;
import com.obletec.macore.ActionResult.ActionResultBuilder;

final class RouterStubImpl extends RouterStub {

    final WideRouterConnectService service;

    RouterStubImpl(WideRouterConnectService service) {
        this.service = service;
    }

    @Override
    public final boolean registerRoute(String callerClass, String calleeClass) throws RemoteException {
        return RouterManager.getInstance(MaApplication.getInstance()).registerRoute(callerClass, calleeClass);
    }

    @Override
    public final String route(String calleeClass, String calleeMethod) {
        String result;
        try {
            // Only route catches exceptions. Any failure, including a null result from
            // RouterManager.route, becomes an ActionResult string with code 1 and the exception
            // message, so the remote caller gets a string instead of an exception.
            result = RouterManager.getInstance(MaApplication.getInstance()).route(calleeClass, calleeMethod).result;
        } catch (Exception e) {
            e.printStackTrace();
            result = new ActionResultBuilder().code(1).msg(e.getMessage()).build().toString();
        }
        return result;
    }

    @Override
    public final boolean removeRoute(String moduleName) throws RemoteException {
        return RouterManager.getInstance(MaApplication.getInstance()).removeRoute(moduleName);
    }

}
