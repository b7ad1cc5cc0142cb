package com.obletec.macore;

import android.os.RemoteException;

/** 被路由管理器绑定的进程内路由服务. */
public interface RemoteBinding {

    /** 关闭该服务. */
    void shutdown() throws RemoteException;
}
