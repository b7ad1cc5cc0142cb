package com.obletec.macore.ipc;

import android.os.Binder;
import android.os.RemoteException;

/** 路由管理服务对外的 Binder: 登记, 路由与移除. */
public abstract class RouterStub extends Binder {

    public abstract boolean registerRoute(String domain, String serviceClass) throws RemoteException;

    public abstract String route(String domain, String request) throws RemoteException;

    public abstract boolean removeRoute(String domain) throws RemoteException;
}
