/*
 * Process-wide singleton that builds device activation records and uploads them through four
 * UploadAppActivePresenter requests (types 176, 177, 221 and 222), all reporting to one
 * ActiveCallback. Public entry points only post messages to an ActiveHandler, which builds
 * records, sends the first queued one or arms a Timer. Results come back through onActiveResult
 * and onUsingResult, which clear or cache records and then post msgSendStart to drain the queue
 * one record at a time. The static flags starting and requesting hold off duplicate scheduled and
 * login sends, and they are cleared on a result or a failure.
 */
package com.obletec.bplusc.activeinfo;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.UploadAppActivePresenter;
import com.obletec.bplusc.presenter.model.ActiveAPPInfo;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DateTimeUtils;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.DeviceInfo;

import java.io.File;
import java.io.FileWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * 客户端启动信息管理类，负责发送启动信息、处理返回结果、调度发起网络连接<br>
 */
public final class ActiveAppInfoManager
{
	/**
	 * Activation type stamped on startup records and on the record created when a send finds the
	 * queue empty.
	 */
	public static String defaultActiveType = "0";        // 默认启动
	public static String loginActiveType = "1";
	
	private final String tag = "ActiveAppInfoManager";
	
	static ActiveAppInfoManager instance;
	public final int intervalMs = 180000;//3分钟
	
	/**
	 * Message codes dispatched by ActiveHandler.handleMessage; they must stay distinct.
	 */
	public final int msgLoadInfos = 0;
	public final int msgSendStart = 1;
	public final int msgScheduleSend = 2;
	public final int msgSendLogin = 3;
	public final int msgSendBackground = 4;
	/**
	 * Set by startActive while a scheduled send is pending; cleared by onUsingResult or by a
	 * failure callback.
	 */
	static boolean starting = false;
	static boolean requesting = false; // 当前是否已发激活请求 ， 防止重复
	
	List<ActiveAPPInfo> activeInfos = new ArrayList<ActiveAPPInfo>();// 启动信息集合
	Timer timer;
	ActiveAPPInfo currentInfo = null;
	
	/**
	 * Field order matters: callback is created before the presenters that take it.
	 */
	public RequestCallback callback = new ActiveCallback(this);
	Handler handler = new ActiveHandler(this);
	UploadAppActivePresenter startRequest = new UploadAppActivePresenter(176, callback);
	UploadAppActivePresenter usingRequest = new UploadAppActivePresenter(177, callback);
	UploadAppActivePresenter loginRequest = new UploadAppActivePresenter(221, callback);
	UploadAppActivePresenter backgroundRequest = new UploadAppActivePresenter(222, callback);

	private ActiveAppInfoManager()
	{
		starting = false;
	}

	/**
	 * Created lazily on first call; ActiveCallback drops results while instance is still null.
	 */
	public static ActiveAppInfoManager getInstance()
	{
		if (instance == null)
			instance = new ActiveAppInfoManager();
		return instance;
	}

	/**
	 * Stops the scheduled timer and destroys the startup and using presenters; the login and
	 * background presenters are left as they are.
	 */
	public final void release()
	{
		try {
			if (timer != null)
				timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (startRequest != null) {
			startRequest.destroy();
			startRequest = null;
		}
		if (usingRequest != null) {
			usingRequest.destroy();
			usingRequest = null;
		}
	}

	public final void sendLoadMessage()
	{
		if (handler != null)
			handler.sendEmptyMessage(msgLoadInfos);
	}
	
	/**
	 * Schedules only when the upload state is "0" and the configured minutes are not "0". If the
	 * state is "0" but the minutes are "0", starting stays true and later calls do nothing.
	 */
	public final void startActive() {
		if (!starting) {
			starting = true;
			if (AppPreferences.getUploadActiveAppInfoState().equalsIgnoreCase("0")) {
				if (!AppPreferences.getAndroidActiveMinutes().equalsIgnoreCase(
						"0")) { // 开启定时激活接口
					if (handler != null) {
						handler.sendEmptyMessage(msgScheduleSend);
					}
				}
			} else {
				starting = false;
			}
		}
	}
	
	/**
	 * 登录类型为4或者已获取令牌时发起激活请求，当天已有通知激活请求发起则不再发起
	 */
	public final void activateOnLogin()
	{
		String strLtk = LoginPreferences.getLtk(String.valueOf((int)(Math.random() * 9000) + 1000));
		// Proceeds for login type 4 or when a token is stored. requesting then blocks repeats
		// until the login result, a same-day skip or a failure clears it.
		if (4 == LoginManager2.getLoginType() || !TextUtils.isEmpty(strLtk))
		{
			if (requesting)
			    return;
			else
				requesting = true;
			//激活请求已经发起，进行前提条件判断
			String backgroundNotifyTime = AppPreferences.getUploadActiveAppInfoBackgroundNotifyTime();
			if (!TextUtils.isEmpty(backgroundNotifyTime))
			{
				// 上次后台通知时间有效，则将时间转换成Date类型
				Date notifyDate = null;
				// Same format as the time that onActiveResult writes on a successful type 221, so
				// one successful login activation suppresses further ones for the rest of that
				// day.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try
				{
					notifyDate = sdf.parse(backgroundNotifyTime);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				Date currentDate = new Date();
				// 判断通知时间与当前时间是否是同一天
				if (DateTimeUtils.isSameDay(notifyDate,currentDate))
				{
					//当天已有通知请求发起，置待发请求状态为false
					requesting = false;
					return;
				}
			}
			//后台没有通知激活请求
			if (handler != null)
				handler.sendEmptyMessage(msgSendLogin); // 发送激活请求
		}
	}
	
	public final void activateInBackground()
	{
		if (handler != null)
			handler.sendEmptyMessage(msgSendBackground);
	}

	/**
	 * 响应启动传送接口
	 */
	protected final void onActiveResult(String strResultCode, int nreqtype)
	{
		ActiveAPPInfo reqeustInfo = null;
		// On success the pending-cache flag is cleared and the record's cache file, if any, is
		// deleted because the record has been delivered.
		if ("0".equals(strResultCode))// 请求成功
		{
			// 请求成功才清除pref中存储的数据
			AppPreferences.clearUploadActiveAppInfoNeedCache();
			AppPreferences.commitEditor();
			
			// 删除缓存
			if (nreqtype == 176) {
				if(startRequest != null) {
					reqeustInfo = startRequest.getActiveAppInfo();
				}
			} else if (nreqtype == 222) {
				// 通知激活请求成功，将当前通知时间置为空,置待发请求状态为false
				if (backgroundRequest != null) {
				    reqeustInfo = backgroundRequest.getActiveAppInfo();
				}
				AppPreferences.setUploadActiveAppInfoBackgroundNotifyTime("");
				requesting = false;
			} else if (nreqtype == 221) {
				if (loginRequest != null) {
				    // 登录激活请求成功，将当前通知时间置为当前时间，置待发请求状态为false
				    reqeustInfo = loginRequest.getActiveAppInfo();
				    AppPreferences.setUploadActiveAppInfoBackgroundNotifyTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				}
				requesting = false;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("zxc active  mmessageDef: ").append(nreqtype).append(" ,ForStart resultcode = ").append(strResultCode).append(" :").append(reqeustInfo != null ? reqeustInfo.toJsonString() : " null");
			
			if (reqeustInfo != null && reqeustInfo.getCacheFile() != null)
			{
				// 删除文件
				File file = reqeustInfo.getCacheFile();
				if (file != null && file.exists()) {
					file.delete();
				}
			}
		} else {
			// On a non-zero code only type 221 clears requesting here; type 222 leaves it set.
			if (nreqtype == 176) {
				if(startRequest != null) {
					reqeustInfo = startRequest.getActiveAppInfo();
				}
			} else if (nreqtype == 222) {
				if(backgroundRequest != null) {
					reqeustInfo = backgroundRequest.getActiveAppInfo();
				}
			} else if (nreqtype == 221) {
				if(loginRequest != null) {
					reqeustInfo = loginRequest.getActiveAppInfo();
				}
				requesting = false;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("zxc active  messageDef: ").append(nreqtype).append(" ,ForStart resultcode = ").append(strResultCode).append(" :").append(reqeustInfo != null ? reqeustInfo.toJsonString() : " null");
			
			// A -1 code keeps the record for a later retry by writing it through ActiveInfoStore,
			// but only when it has no cache file yet and caching is still flagged; any other code
			// discards its cache file.
			if ("-1".equals(strResultCode))
			{
				// 缓存文件
				if (reqeustInfo != null && reqeustInfo.getCacheFile() == null 
						&& AppPreferences.isUploadActiveAppInfoNeedCache())
				{
					// 调用缓存
					ActiveInfoStore.saveActiveInfo(reqeustInfo);
					AppPreferences.clearUploadActiveAppInfoNeedCache();
					AppPreferences.commitEditor();
				}
			}
			else
			{
				if (reqeustInfo != null && reqeustInfo.getCacheFile() != null)
				{
					// 删除文件
					File file = reqeustInfo.getCacheFile();
					if (file != null && file.exists()) {
						file.delete();
					}
				}
			}
		}
		
		// Posted after every result so the next queued record goes out; sendActiveInfo with
		// toRequest true stops once the queue is empty.
		if (handler != null)
			handler.sendEmptyMessage(msgSendStart);
	}

	/**
	 * 响应激活传送接口
	 */
	protected final void onUsingResult(String strResultCode)
	{
		// This local shadows the field, so the field set by the scheduled path is not changed
		// here.
		ActiveAPPInfo currentInfo = null;
		if ("0".equals(strResultCode))// 请求成功
		{
			if(usingRequest != null) {
				currentInfo = usingRequest.getActiveAppInfo();
			}
			StringBuilder sb = new StringBuilder();
			sb.append("zxc active  ForUsing resultcode = ").append(strResultCode).append(" :").append(currentInfo != null ? currentInfo.toJsonString() : " null");
			// 删除缓存
			if (currentInfo != null && currentInfo.getCacheFile() != null)
			{	
				// 删除文件
				File file = currentInfo.getCacheFile();
				if (file != null && file.exists()) {
					file.delete();
				}
			}
			
			// State "1" marks the using upload as done, so startActive skips scheduling from then
			// on.
			AppPreferences.setUploadActiveAppInfoState("1");
		}
		else
		{
			if (usingRequest != null)
			{
				currentInfo = usingRequest.getActiveAppInfo();
			}
			
			StringBuilder sb = new StringBuilder();
			sb.append("zxc active  ForUsing resultcode = ").append(strResultCode).append(" :").append(currentInfo != null ? currentInfo.toJsonString() : " null");
			// A -1 code writes the record as JSON to the fixed using/active file, replacing any
			// earlier one; the msgScheduleSend branch of ActiveHandler reads that file back and
			// sends it at once.
			if ("-1".equals(strResultCode))
			{	
				// 缓存文件
				if (currentInfo != null && currentInfo.getCacheFile() == null && currentInfo != null)
				{
					try
					{
						// 判断当前缓存文件是否存在,文件的大小不能为0
						File file = currentInfo.getCacheFile();
						if (file == null || !file.exists() || file.length() <= 0) 
						{
							// 调用缓存
							String currentInfoString = currentInfo.toJsonString();
							File path = new File("/data/data/com.renvilia.reader.ui/ActiveAppInfo/using/");
							if (!path.exists())
							{
								path.mkdirs();
							}
							file = new File("/data/data/com.renvilia.reader.ui/ActiveAppInfo/using/active");
							if (file.exists())
							{
								file.delete();
							}
							file.createNewFile();
							FileWriter fw = new FileWriter(file);
							fw.write(currentInfoString);
							fw.close();
						}
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				if (currentInfo != null && currentInfo.getCacheFile() != null)
				{
					// 删除文件
					File file = currentInfo.getCacheFile();
					if (file != null && file.exists()) {
						file.delete();
					}
				}
			}

			// State "0" lets a later startActive call schedule again.
			AppPreferences.setUploadActiveAppInfoState("0");
		}
		
		// Cleared for both outcomes so the next startActive call can run.
		starting = false;
	}

	/**
	 * 创建启动信息
	 * @param activeType 启动类型
	 */
	static ActiveAPPInfo createActiveInfo(String activeType) {
		// Fills the same fields as the record StartupInfoThread builds, but with the caller's
		// activation type; if reading the device ids fails they stay unset and the remaining
		// fields are still filled.
		ActiveAPPInfo activeInfo = new ActiveAPPInfo();
		// 渠道号
		activeInfo.setChannelCode(AppConfig.getChannelId());
		// IMEI
		try {
            activeInfo.setImei(DeviceInfo.getInstance().getDeviceId());
            // IMSI
            activeInfo.setImsi(DeviceInfo.getInstance().getImei());
        } catch (Exception e) {
            e.printStackTrace();
        }
		// 手机品牌
		activeInfo.setBrand(Build.MANUFACTURER);
		// 手机型号
		activeInfo.setModel(Build.MODEL);
		// 操作系统版本
		activeInfo.setOsVersion(Build.VERSION.RELEASE);
		// 创建当前信息的类型
		activeInfo.setAcitiveType(activeType);
		// 创建当前时间
		activeInfo.setActiveTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		
		return activeInfo;
	}
}
