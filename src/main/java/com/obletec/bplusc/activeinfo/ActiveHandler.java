/*
 * Runs the manager's queued work on this handler's thread. It loads records on a worker thread,
 * sends the head of the record queue for the startup, login and background paths, and arms a
 * one-shot Timer for the scheduled using upload. sendActiveInfo creates a fresh presenter for each
 * send and stores it on the manager, so the result handler can read the record it carried, then
 * removes that record from the queue.
 */
package com.obletec.bplusc.activeinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.UploadAppActivePresenter;
import com.obletec.bplusc.presenter.model.ActiveAPPInfo;
import com.obletec.meb.drm.RegCodeService;
import com.obletec.utils.preferences.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

final class ActiveHandler extends Handler
{
	final ActiveAppInfoManager manager;

	ActiveHandler(ActiveAppInfoManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message message)
	{
		if (message.what == manager.msgLoadInfos) {
			new StartupInfoThread(manager).start();
		} else if (message.what == manager.msgSendStart) {
			sendActiveInfo(true, 176);
		} else if (message.what == manager.msgScheduleSend) {
			// Reads the record that onUsingResult cached after a -1 code; when one exists it is
			// sent at once, otherwise the send waits for the configured number of minutes.
			File cacheDir = new File("/data/data/com.renvilia.reader.ui/ActiveAppInfo/using/active");
			ActiveAPPInfo cacheInfo = null;
			if (!cacheDir.exists()) {
				cacheInfo = null;
			} else {
				cacheInfo = ActiveInfoStore.readActiveInfo(cacheDir);
				if (cacheInfo != null)
					cacheInfo.setCacheFile(cacheDir);
			}
			manager.currentInfo = cacheInfo;
			ActiveInfoSendTask task = new ActiveInfoSendTask(manager);
			// Cancels any earlier timer, so at most one scheduled send is pending.
			if (manager.timer != null)
				manager.timer.cancel();
			manager.timer = new Timer();
			try
			{
				// A setting of "5" gives 5 * 60 * 1000 = 300000 ms; a non-numeric setting throws,
				// and no task is scheduled.
				long delay = manager.currentInfo != null ? 0 : Integer.valueOf(AppPreferences.getAndroidActiveMinutes()) * 60 * 1000;//单位为分钟
				manager.timer.schedule(task, delay);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		} else if (message.what == manager.msgSendLogin) {
			sendActiveInfo(false, 221);
		} else if (message.what == manager.msgSendBackground) {
			sendActiveInfo(false, 222);
		}
	}

	/**
	 * 发送启动信息集合中的第一条信息
	 * @param toRequest 为true时启动信息集合为空则不发请求
	 * @param nreqtype 请求类型
	 */
	private void sendActiveInfo(boolean toRequest, int nreqtype)
	{
		// With toRequest true an empty queue sends nothing, which ends the drain started by each
		// result; with false a default record is created when the queue is empty.
		if (!toRequest || (manager.activeInfos != null && manager.activeInfos.size() > 0)) {
			//处理启动信息
			if (manager.activeInfos == null)
				manager.activeInfos = new ArrayList<ActiveAPPInfo>();
			//如果信息集合为空，增加一条默认类型的信息
			if (manager.activeInfos.size() <= 0) {
				manager.activeInfos.add(ActiveAppInfoManager.createActiveInfo(ActiveAppInfoManager.defaultActiveType));
			}
			ActiveAPPInfo info = manager.activeInfos.get(0);
			ArrayList<ActiveAPPInfo> infos = new ArrayList<ActiveAPPInfo>();
			try {
				// A clone is serialized into the request, while the original is attached to the
				// presenter for the result handler; if cloning fails, the list goes out empty.
				infos.add((ActiveAPPInfo) info.clone());
			} catch (CloneNotSupportedException ex) {
				ex.printStackTrace();
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("terminalInfo", infos);
			// Digest computed by RegCodeService from the record's activeTime string.
			bundle.putString("Hashcode", RegCodeService.getInstance().computeDigest(info.getActiveTime()));
			switch(nreqtype) {
			case 176:
				//启动信息
				// 创建启动信息的proxy
				manager.startRequest = new UploadAppActivePresenter(176, manager.callback);
				StringBuilder sb1 = new StringBuilder();
				sb1.append("zxc active sendActiveForStart() _info = ").append(info != null ? info.toJsonString() : " null");
				// 设置该条启动信息，当返回回调时会使用该信息做处理
				manager.startRequest.setActiveAppInfo(info);
				manager.startRequest.sendRequest(bundle);
				break;
			case 221:
				//登录激活
				// 创建登录激活的proxy
				manager.loginRequest = new UploadAppActivePresenter(221, manager.callback);
				StringBuilder sb3 = new StringBuilder();
				sb3.append("zxc active sendActiveForStart() from login or background notify _info = ");
				sb3.append(info != null ? info.toJsonString() : " null");
				// 设置该条启动信息，当返回回调时会使用该信息做处理
				manager.loginRequest.setActiveAppInfo(info);
				manager.loginRequest.sendRequest(bundle);
				break;
			case 222:
				//通知激活
				// 创建通知激活的proxy
				manager.backgroundRequest = new UploadAppActivePresenter(222, manager.callback);
				StringBuilder sb4 = new StringBuilder();
				sb4.append("zxc active sendActiveForStart() from login or background notify _info = ");
				sb4.append(info != null ? info.toJsonString() : " null");
				// 设置该条启动信息，当返回回调时会使用该信息做处理
				manager.backgroundRequest.setActiveAppInfo(info);
				manager.backgroundRequest.sendRequest(bundle);
				break;
			default:
				break;
			}
			
			// 从集合中移除第一个
	        manager.activeInfos.remove(info);
		}
	}
}
