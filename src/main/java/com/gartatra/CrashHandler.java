/*
 * Installs itself as the process-wide default uncaught-exception handler the first time
 * getInstance is called, and keeps whichever handler was set before. When the crash text contains
 * both marker substrings, it deletes the dex and odex temp files named from the config key. It
 * then rewrites the "dynamicfile" preferences, copying the current dynamic version into
 * ERRORVERSION and removing the version and signature entries. Each crash is then passed on to the
 * previous handler, if there was one.
 */
package com.gartatra;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

/**
 * 异常捕获、处理类 实现了UncaughtExceptionHandler接口，主要是负责捕获全局异常
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/** CrashHandler实例 */
	private static CrashHandler instance;
	/** 上下文对象 */
	private Context appContext;

	/**
	 * 本应用dex的信息
	 */
	private AppConfig config = null;

	private CrashHandler(Context context, AppConfig config) {
		// Holding the application context keeps this long-lived singleton from retaining a
		// shorter-lived context.
		this.appContext = context.getApplicationContext();
		this.config = config;
		// 获取系统默认的UncaughtException处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 获取CrashHandler实例 ,单例模式
	 */
	static synchronized CrashHandler getInstance(Context context,
			AppConfig config) {
		// Only the first call's context and config are used; later calls get the same instance and
		// their arguments are ignored, so the handler is installed once.
		if (instance == null) {
			instance = new CrashHandler(context, config);
		}

		return instance;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		String crashReport = ThrowableUtil.toText(ex);

		try {
			// Cleanup runs only when the crash text names both marker substrings; any other crash
			// goes straight to the previous handler.
			if (!TextUtils.isEmpty(crashReport)
					&& crashReport.contains("amapdynamic")
					&& crashReport.contains("com.amap.api")) {
				String fileName = FileHelper.getDexName(appContext,
						config.key);
				String dexPath = FileHelper.getTempPath(appContext, fileName);
				String odexPath = FileHelper.getTempPath(appContext,
						FileHelper.getOdexName(fileName));
				File dexFile = new File(dexPath);
				if (dexFile.exists()) {
					dexFile.delete();
				}

				File odexFile = new File(odexPath);
				if (odexFile.exists()) {
					odexFile.delete();
				}

				SharedPreferences sh = appContext.getSharedPreferences(
						"dynamicfile", 0);
				String dynamicVersion = sh.getString(
						"ADYNAMICVERSION", "0.0.0");
				SharedPreferences.Editor editor = sh.edit();
				editor.putString("ERRORVERSION", dynamicVersion);
				editor.remove("AVERSION");
				editor.remove("DEXSIGN");
				editor.remove("ODEXSIGN");
				editor.remove("ADYNAMICVERSION");
				editor.apply();
			}
		} catch (Throwable e) {
			// Cleanup failures are swallowed so the crash is still forwarded below.
			e.printStackTrace();
		}

		if (defaultHandler != null) {
			// 交给原来的处理器
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
