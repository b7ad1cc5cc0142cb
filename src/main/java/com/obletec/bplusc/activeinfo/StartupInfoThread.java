/*
 * Builds the startup send queue off the main thread. Records loaded from ActiveInfoStore come
 * first, followed by a new default-type record for this launch. The list then replaces the
 * manager's queue, and msgSendStart is posted to begin sending. When old records are found, the
 * pending-cache flag is cleared.
 */
package com.obletec.bplusc.activeinfo;

import android.os.Build;

import com.obletec.bplusc.presenter.model.ActiveAPPInfo;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class StartupInfoThread extends Thread
{
	final ActiveAppInfoManager manager;

	StartupInfoThread(ActiveAppInfoManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void run()
	{
		List infos = new ArrayList();
		List oldInfos =  ActiveInfoStore.loadActiveInfos();
		if (oldInfos != null && oldInfos.size() > 0)
	    {
	        infos.addAll(oldInfos);
	    	//读取了老的启动信息
	    	AppPreferences.clearUploadActiveAppInfoNeedCache();
	    	AppPreferences.commitEditor();
	    }

		// Built inline with the same fields as ActiveAppInfoManager.createActiveInfo; unlike
		// there, a failure reading the device ids is not caught, and it ends the thread before the
		// queue is set.
		ActiveAPPInfo activeInfo = new ActiveAPPInfo();
		List allReadings = new ArrayList();
		{
			// 渠道号
			activeInfo.setChannelCode(AppConfig.getChannelId());
			// IMEI
			activeInfo.setImei(DeviceInfo.getInstance().getDeviceId());
			// IMSI
			activeInfo.setImsi(DeviceInfo.getInstance().getImei());
			// 手机品牌
			activeInfo.setBrand(Build.MANUFACTURER);
			// 手机型号
			activeInfo.setModel(Build.MODEL);
			// 操作系统版本
			activeInfo.setOsVersion(Build.VERSION.RELEASE);
			// 创建当前信息的类型
			activeInfo.setAcitiveType(ActiveAppInfoManager.defaultActiveType);
			// 创建当前时间
			activeInfo.setActiveTime(
					new SimpleDateFormat("yyyyMMddHHmmss").format(
							new Date()
					));
		}
		
		infos.add(activeInfo);
		{
			// Replaces rather than appends, so any records still queued in memory are dropped in
			// favour of the stored ones plus this new record.
			manager.activeInfos = infos;
		}
		
		if (manager.handler != null)
			manager.handler.sendEmptyMessage(manager.msgSendStart);
		
		StringBuilder sb = new StringBuilder();
		sb.append("zxc active startPaseActiveAppInfos() infos = ").append(infos.size());
	}
}
