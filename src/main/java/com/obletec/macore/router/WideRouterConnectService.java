package com.obletec.macore.router;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** 路由管理服务: 对绑定者提供 RouterStubImpl. */
public class WideRouterConnectService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new RouterStubImpl(this);
    }
}
