package com.obletec.utils.device;

import android.content.Context;

import com.obletec.utils.AppConfig;
import com.obletec.utils.sms.DeviceIds;
import com.obletec.utils.sms.DeviceInfo;

/** 启动时读取终端信息: 应用 Context, 设备号, 并监听 SIM 卡状态. */
public final class DeviceManager {

    private static final DeviceManager INSTANCE = new DeviceManager();

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (AppConfig.getContext() == null) {
            AppConfig.setContext(context);
        }
        DeviceIds.getImei(context);
        DeviceInfo.getInstance().listenPhoneState();
    }
}
