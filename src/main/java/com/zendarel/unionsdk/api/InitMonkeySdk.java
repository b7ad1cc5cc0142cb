/*
 * Public entry points for starting the SDK. initParams turns on crash-event reporting. loadInit
 * loads the native mgunion library between a begin event and an end event, then runs
 * SdkLoader.startSdkLoad. loadAmber and loadShell hand off to SdkLoader. initParams should come
 * before loadInit, because CrashSession only reports events after init has enabled it.
 */
package com.zendarel.unionsdk.api;

import android.app.Application;
import android.content.Context;

import com.zendarel.unionsdk.api.run.CrashSession;
import com.zendarel.unionsdk.api.run.SdkLoader;
import com.zendarel.unionsdk.api.run.SdkLog;

import java.util.Calendar;
import java.util.Map;

public class InitMonkeySdk {

	/**
	 * 日志头
	 */
	public static String UNION_TAG = "Monkey";
	
    /**
     * 初始化组建参数
     */
    public static void initParams(Context context, Map paramList) {
    	if (paramList != null) {
			// The context is cast to Application, so any other kind of context throws
			// ClassCastException here. A null map skips initialisation and leaves event reporting
			// off.
			CrashSession.init(((Application) context), (String) paramList.get(KeyConstants.AMBER_KEY));
    	}
    }
    
    /**
     * 运营支撑能力启动
     */
    public static boolean loadAmber(Context context) {
    	return SdkLoader.loadAmber(context);
    }
    
    /**
     * 加载mgunion并启动各SDK组件
     */
    public static boolean loadInit(Context context) {
    	boolean isInit = true;
    	try {
            long l_time = Calendar.getInstance().getTimeInMillis();
            SdkLog.log(UNION_TAG,"-------------monkey burn-----------", true);
            CrashSession.beginEvent(context, CrashSession.EVENT_BEGIN);
            System.loadLibrary("mgunion");
            CrashSession.endEvent(context, CrashSession.EVENT_BEGIN);
            SdkLog.log(UNION_TAG,"-------------kid monkey-----------", true);
            SdkLog.log("TIME_TEST", String.valueOf(Calendar.getInstance().getTimeInMillis() - l_time));
    		// 安装更新
    		SdkLoader.startSdkLoad(context);
    	} catch (Exception | UnsatisfiedLinkError e) {
    		// Reached for any Exception, or for the UnsatisfiedLinkError from a missing native
    		// library, which is an Error and would otherwise escape. In either case the rest of
    		// the steps are skipped and false is returned.
    		isInit = false;
    		e.printStackTrace();
    	} 

    	return isInit;	
    }
    
    /**
     * 加载壳sdk
     */
    public static boolean loadShell(Context context) {
    	return SdkLoader.loadShell(context);
    }
}
