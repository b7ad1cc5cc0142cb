/*
 * A Runnable that asks the app router to run the main provider's login SMS acknowledgement action
 * with the stored context; any routing failure is printed and dropped.
 */
package com.obletec.utils.sms;

import android.content.Context;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;

final class SendLoginSmsTask implements Runnable {
    SendLoginSmsTask(DeviceInfo deviceInfo, Context context) {
        this.deviceInfo = deviceInfo;
        mContext = context;
    }

    @Override
    public final void run() {
    	/** 调用Router 发短信验证 */
    	final Context appContext = mContext;
        
        try {
            final RouterRequest request = RouterRequest.obtain(appContext).provider("provider_main").action("action_login_sendSmsLoginAck");
            Router.getInstance(MaApplication.getInstance()).route(appContext, request);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    final DeviceInfo deviceInfo;
    final Context mContext;
}
