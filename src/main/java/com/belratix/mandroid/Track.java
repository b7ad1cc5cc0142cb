/*
 * Static entry point for an Android tracking library, and init must complete before anything else
 * works. The tracking methods call checkInitialized and, inside their own catch-all, silently do
 * nothing until then. init fixes a device identifier, loads configuration, starts the background
 * upload and sync threads, and registers a connectivity receiver and the phone service. The
 * activity lifecycle hooks and the track and timed-event methods build BehaviorEvent objects and
 * pass them to the shared BehaviorHandle, whose end calls hand finished events to EventUploader.
 * Each of these first asks shouldSend, which re-reads the send mode from configuration on every
 * call.
 */
package com.belratix.mandroid;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.belratix.mandroid.event.BehaviorEvent;
import com.belratix.mandroid.handle.BehaviorHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.CrashHandler;
import com.belratix.mandroid.handle.PhoneSignalListener;
import com.belratix.mandroid.task.EventUploader;
import com.belratix.mandroid.task.LogUploadTask;
import com.belratix.mandroid.task.UploadTask;
import com.belratix.mandroid.task.sync.ConfigSyncTask;
import com.belratix.mandroid.task.sync.DataSyncTask;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.DebugLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 客户端API类
 */
public class Track extends TObject {

	private static Map cache = new ConcurrentHashMap();
	private static String customUserId;// 客户自定义标识
	/**
	 * Device identifier chosen by init; it stays null until init gets past the identifier step.
	 */
	private static String uuid;
	// 数据发送模式，5 为关闭发送
	private static int sendMode = 0;
	private static String sdkVersion = "Lib-v-1.0.8.2";

	/**
	 * These three flags start true and within this class are only ever cleared by the disable
	 * methods; here only the is… getters read them.
	 */
	private static boolean sendTrackingEnabled = true;
	private static boolean crashTrackingEnabled = true;
	private static boolean pageTrackingEnabled = true;
	/**
	 * Created in init; onActivityResume and onActivityPause attach it to and detach it from
	 * telephonyManager, and both skip that step while either reference is still null.
	 */
	private static PhoneSignalListener phoneStateListener = null;
	private static NetInfoBroadcastReceiver netInfoReceiver = null;
	private static TelephonyManager telephonyManager = null;
	private static IntentFilter connectivityFilter = null;

	public static String getCustomUserId() {
		return customUserId;
	}

	public static String getUuid() {
		return uuid;
	}

	public static String getSdkVersion() {
		return sdkVersion;
	}

	public static void enableDebug() {
		debugEnabled = true;
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static void disableSendTracking() {
		sendTrackingEnabled = false;
	}

	public static void disableCrashTracking() {
		crashTrackingEnabled = false;
	}

	public static boolean isPageTrackingEnabled() {
		return pageTrackingEnabled;
	}

	public static boolean isSendTrackingEnabled() {
		return sendTrackingEnabled;
	}

	public static boolean isCrashTrackingEnabled() {
		return crashTrackingEnabled;
	}

	public static String getBehaviorTargetRoot() {
		return behaviorTargetRoot;
	}

	/**
	 * Private constructor, since all state and behavior are static.
	 */
	private Track() {
	};

	/**
	 * Overwritten during init by the configuration value under BEH_SEND_TARGET_ROOT, so this
	 * initial value only applies before init.
	 */
	private static String behaviorTargetRoot = "http://collector.example/";
	/**
	 * Loaded in init only when a non-null context is given; with a null context the later config
	 * reads throw, init logs the error and initialized stays false.
	 */
	private static ConfigHandle config = null;
	private static Context appContext = null;

	// 初始化参数
	private static boolean initialized = false;
	/**
	 * Cleared by disableSending, after which shouldSend returns false whatever the send mode;
	 * nothing here sets it back to true.
	 */
	private static boolean sendingEnabled = true;
	/**
	 * Starts true, so enableDebug only re-asserts the default; shouldSend prints send-mode parse
	 * stack traces while it is true.
	 */
	private static boolean debugEnabled = true;

	/**
	 * 检查是否已初始化
	 */
	public static void checkInitialized() {
		// Throws instead of returning false; callers rely on their own catch-all blocks to swallow
		// it, so a call made before init is logged and skipped.
		if (!initialized) {
			DebugLog
					.log("MATrack has not initialized! Please invoke Track.init(Context context) first!");
			throw new RuntimeException();
		}
	}

	/**
	 * 初始化参数
	 */
	public synchronized static void init(Context context) {
		// The outer catch logs any failure; because initialized is set only at the end, a failed
		// init leaves the library uninitialized and a later init call runs the whole sequence
		// again.
		try {
			if (!initialized) {
				DebugLog.log("MATrack initializing......");
				/**
				 * 确定设备唯一标识
				 */
				try {
					if (context != null) {
						appContext = context;
					}
					String muuid = AndroidUtils.readUuid(context);
					// A stored identifier is reused only if it is non-null, is not the text "null"
					// and has at least 10 characters; otherwise the device id is tried.
					if (muuid == null || muuid.equalsIgnoreCase("null")
							|| muuid.length() < 10) {
						muuid = AndroidUtils.getDeviceId(context);
						// The device id must be strictly longer than 10 characters and not
						// "Unknown". A 10-character id therefore fails here, although a
						// 10-character stored value passes above, and a generated identifier is
						// used instead. Either choice is saved, so the next launch takes the
						// stored-identifier branch.
						if (muuid != null && !muuid.equalsIgnoreCase("null")
								&& muuid.length() > 10
								&& !muuid.equals("Unknown")) {
							AndroidUtils.saveUuid(context, muuid);
							uuid = muuid;
						} else {
							uuid = AndroidUtils.generateUuid(context);
							AndroidUtils.saveUuid(context, uuid);
						}
					} else {
						uuid = muuid;
					}
				} catch (Throwable t) {
					DebugLog.log("error when proc uuid.");
					// Returning here leaves initialized false, so no tasks or receivers are
					// started and every tracking call stays a no-op.
					return;
				}
				/**
				 * 读取配置文件
				 */
				if (context != null) {
					config = ConfigHandle.refreshInstance(context);
				}
				/**
				 * 读取数据发送模式
				 */
				sendMode = 3;
				// sendMode was preset to 3 just above and keeps that value when the key is
				// missing, is the text "null" or fails to parse, since the catch only logs.
				try {
					String sendModeStr = config.getConfigValue("SEND_MODE");
					if (sendModeStr != null
							&& !sendModeStr.equalsIgnoreCase("null")) {
						sendMode = Integer.parseInt(sendModeStr);
					}
				} catch (Throwable e) {
					DebugLog.log("load send mode failed, and set wifi send default", e);
				}
				/**
				 * 读行为更新对应服务器
				 */
				behaviorTargetRoot = config.getConfigValue("BEH_SEND_TARGET_ROOT");

				/**
				 * 启动后台【日志上传】线程
				 */
				LogUploadTask logUploadTask = LogUploadTask.getInstance(context);
				// initialize is called on the class after getInstance, and a thread is started
				// only when the instance reports it is not running.
				LogUploadTask.initialize();
				if(!logUploadTask.isRunning()){
					new Thread(LogUploadTask.getInstance(context)).start();
				}
				
				/**
				 * 若是手动触发模式，添加WIFI上传任务
				 */
				if (config.getConfigValue("MANA_MANUAL").equalsIgnoreCase(
						String.valueOf(2))
						&& (sendMode == 4)) {
					// The WIFI upload thread starts only when MANA_MANUAL equals "2" and the send
					// mode is 4; with the default mode 3 it is skipped.
					new Thread(new UploadTask(context,
							"WIFI")).start();
				}

				/**
				 * 启动事件上传任务EventUploader
				 */
				new Thread(new EventUploader(context)).start();

				/**
				 * 数据与配置同步任务
				 */
				new Thread(DataSyncTask.getInstance(context)).start();
				// Each background task started by init runs on its own new thread; the two sync
				// tasks come from getInstance, while EventUploader is created fresh.
				new Thread(ConfigSyncTask.getInstance(context)).start();

				/**
				 * 创建电话监听器，注册网络状态监听并获取电话服务
				 */
				phoneStateListener = new PhoneSignalListener();
				netInfoReceiver = new NetInfoBroadcastReceiver();
				connectivityFilter = new IntentFilter(
						"android.net.conn.CONNECTIVITY_CHANGE");
				// The receiver is registered on the application context, once per process.
				context.getApplicationContext().registerReceiver(netInfoReceiver, connectivityFilter);
				// Kept for the lifecycle hooks, which switch signal-strength listening on and off
				// through it.
				telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE); // 取得相关系统服务

				initialized = true;// should be last statement
			} else
				DebugLog.log("MATrack has already initialized.");
		} catch (Throwable t) {
			DebugLog.log("init error.", t);
		}
	}

	/**
	 * Stored as given, including null; resetCustomUserId has the same effect as passing null.
	 */
	public static void setCustomUserId(String userId) {
		customUserId = userId;
	}

	public static void resetCustomUserId() {
		customUserId = null;
	}

	/**
	 * 获取程序crash信息
	 */
	public static void enableCrashReport(Context context) {
		try {
			checkInitialized();
			// Installs a process-wide default uncaught exception handler, replacing any existing
			// one, only when sending is allowed and toggle 12 is not "0"; these conditions are
			// checked once, at this call.
			if (shouldSend() && !ConfigHandle.getToggle12().equals("0"))
				Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
						"ACC_ExCEPTION", context));
		} catch (Throwable e) {
			DebugLog.log("onError捕获应用系统错误" + e);
		}
	}

	/**
	 * 提供对onResume()的监测
	 */
	public static void onActivityResume(Context context) {
		try {
			checkInitialized();
			// Toggle 0 set to "0" disables both the resume and the pause hook, so the two stay
			// paired.
			if (shouldSend() && context != null &&!ConfigHandle.getToggle0().equals("0")) {
				try {
					if (telephonyManager != null
							&& phoneStateListener != null) {
						// Signal-strength listening runs only between this call and the next
						// onActivityPause, which switches it to LISTEN_NONE.
						telephonyManager.listen(phoneStateListener,
								PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
					}
				} catch (Throwable e) {// 若某些手机不支持电信号获取则直接忽略
				}
	
				// Opens an ACT_USEAGE event in the shared handle; onActivityPause later ends
				// behavior ACT_USEAGE with an empty name, which stamps the end time and submits
				// the event.
				BehaviorEvent e = new BehaviorEvent(context,
						"ACT_USEAGE");
				BehaviorHandle hd = BehaviorHandle.getInstance();
				hd.addBehavior(e);
			}
		} catch (Throwable e) {
			DebugLog.log("onResume出现异常" + e);
		}
	}

	/**
	 * 提供对onPause()的监测
	 */
	public static void onActivityPause(Context context) {
		try {
			checkInitialized();
			if (shouldSend() && context != null &&!ConfigHandle.getToggle0().equals("0")) {
				BehaviorHandle hd = BehaviorHandle.getInstance();
				hd.endBehavior("ACT_USEAGE", "");
				// endBehavior does nothing when no matching event is pending, so a pause without a
				// prior resume submits nothing.
				try {
					if (telephonyManager != null
							&& phoneStateListener != null) {
						telephonyManager.listen(phoneStateListener,
								PhoneStateListener.LISTEN_NONE);
					}
				} catch (Throwable e) {// 若某些手机不支持电信号获取则直接忽略
				}
			}
		} catch (Throwable e) {
			DebugLog.log("onPause出现异常" + e);
		}
	}

	/**
	 * 瞬间监测事件
	 */
	public static void trackEvent(Context context, String behavior, String name,
			String category, String subcategory, String label, String action,
			String page, String searchKeyword) {
		try {
			checkInitialized();
			if (shouldSend() && !ConfigHandle.getToggle3().equals("0")) {

				// Begins and immediately ends the event under the same behavior and name, so it is
				// submitted at once with an end time set right after creation.
				BehaviorEvent e = new BehaviorEvent(context, behavior, name,
						category, subcategory, action, label, searchKeyword,
						page);
				BehaviorHandle hd = BehaviorHandle.getInstance();
				hd.addBehavior(e);
				hd.endBehavior(behavior, name);
			}
		} catch (Throwable t) {
			DebugLog.log("瞬间自定义事件出现异常：" + t);
		}
	}

	/**
	 * 瞬间监测事件——带数据附加
	 */
	public static void trackEventWithParams(Context context, String behavior,
			String name, Map attatch, String category, String subcategory,
			String label, String action, String page, String searchKeyword) {
		try {
			checkInitialized();
			if (shouldSend() && !ConfigHandle.getToggle6().equals("0")) {

				// Same add-then-end sequence as trackEvent, but it carries the extra map and is
				// gated by toggle 6 instead of toggle 3.
				BehaviorEvent e = new BehaviorEvent(context, behavior, name,
						attatch, category, subcategory, action, label,
						searchKeyword, page);
				BehaviorHandle hd = BehaviorHandle.getInstance();
				hd.addBehavior(e);
				hd.endBehavior(behavior, name);
			}
		} catch (Throwable t) {
			DebugLog.log("带附加数据的瞬间事件出现异常：" + t);
		}
	}

	/**
	 * 需要触发监测事件的地方注册开始
	 */
	public static void beginTimedEvent(Context context, String behavior,
			String name, Map attatch, String category, String subcategory,
			String label, String action, String page, String searchKeyword) {
		try {
			checkInitialized();
			// Only registers the event, which stays pending in BehaviorHandle until endTimedEvent
			// is called with the same behavior and name. Beginning again with the same key
			// replaces the pending event, so only the latest start is submitted.
			if (shouldSend() && !ConfigHandle.getToggle7().equals("0")) {
				BehaviorEvent e = new BehaviorEvent(context, behavior, name,
						attatch, category, subcategory, action, label,
						searchKeyword, page);
				BehaviorHandle hd = BehaviorHandle.getInstance();
				hd.addBehavior(e);
			}
		} catch (Throwable t) {
			DebugLog.log("带附加数据和时长监测功能的事件开始出现异常：" + t);
		}
	}

	/**
	 * 需要触发监测事件的地方注册结束
	 */
	public static void endTimedEvent(String behavior, String name) {
		try {
			checkInitialized();
			// Gated by the same toggle 7 as beginTimedEvent; if that toggle becomes "0" between
			// begin and end, the pending event is never submitted.
			if (shouldSend() && !ConfigHandle.getToggle7().equals("0")) {
				BehaviorHandle hd = BehaviorHandle.getInstance();
				hd.endBehavior(behavior, name);
			}
		} catch (Throwable t) {
			DebugLog.log("带附加数据和时长监测功能的事件结束出现异常：" + t);
		}
	}

	public synchronized static void disableSending() {
		sendingEnabled = false;
	}

	/**
	 * 启动全部数据上传任务
	 */
	public static void uploadAllData(Context context) {
		try {
			checkInitialized();
			// Unlike the tracking calls, this ignores shouldSend and the toggles; it only needs
			// initialization and a non-null context.
			if (context != null) {
				new Thread(new UploadTask(context, "ALL"))
						.start();
			}
		} catch (Throwable e) {
			DebugLog.log(e + "");
		}
	}

	/**
	 * 检查当前发送模式是否允许发送数据
	 */
	public static boolean shouldSend() {
		try {
			// When the library is not initialized this throws, the outer catch logs it and the
			// method returns false; when reached, the following check is therefore always true.
			checkInitialized();
			if (initialized) {
				try {
					/**
					 * 读取数据发送模式
					 */
					String sendModeStr = config.getConfigValue("SEND_MODE");
					if (sendModeStr != null
							&& !sendModeStr.equalsIgnoreCase("null")) {
						sendMode = Integer.parseInt(sendModeStr);
					}
				} catch (NumberFormatException e1) {
					if (debugEnabled)
						e1.printStackTrace();
				}
				// For example, SEND_MODE "5" gives false, while "3" gives true unless
				// disableSending was called.
				if (sendMode != 5
						&& sendingEnabled)
					return true;
				else
					return false;
			}
		} catch (Throwable e) {
			DebugLog.log("判断是否应该发送行为出现异常" + e);
			e.printStackTrace();
		}
		return false;
	}

}
