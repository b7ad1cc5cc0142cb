/*
 * Starts up the bookshelf side of the app. init does its work once per process, guarded by a
 * static flag. It prepares preferences and storage, launches a background thread that loads preset
 * books and covers, binds the native service, and posts a shelf refresh to the shared looper
 * thread. It then sets the API version, saves the screen timeout and sets up the floating window.
 * The static helpers cover config init, pruning old push records and loading local shelf data.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.preset.PresetBookLoader;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.utils.LooperThread;
import com.obletec.utils.database.framework.entity.GexinPush;
import com.obletec.utils.database.repository.GexinPushStore;
import com.obletec.utils.device.DeviceManager;
import com.obletec.utils.local.LocalDataInitializer;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StorageManager;

import java.io.File;
import java.util.Calendar;

/**
 * 书架初始化类
 */
public final class BookShelfInitializer {
	/**
	 * Static so it spans all instances; it is set only after every init step has run, so an
	 * exception out of init leaves it false and the next call starts over.
	 */
	private static boolean initialized = false;

	static void initConfig(Context context) {
		AppConfig.init(context);
		DeviceManager.getInstance().init(context);
	}

	/**
	 * 删除今天零点之前的推送数据
	 */
	static void clearGexinPushData() {
		// Midnight is recomputed for each record. Example: a record received at 23:00 yesterday is
		// older than today's 00:00:00.000 and is deleted, while one from 08:00 today stays. A
		// receive time that is not a number throws, and only that record is skipped.
		for (GexinPush data : GexinPushStore.getInstance().findAllPushes()) {
			try {
				long time = Long.parseLong(data.getReceiveTime());
				Calendar today = Calendar.getInstance();
				today.set(Calendar.HOUR_OF_DAY, 0);
				today.set(Calendar.SECOND, 0);
				today.set(Calendar.MINUTE, 0);
				today.set(Calendar.MILLISECOND, 0);
				if (time < today.getTimeInMillis()) {
					GexinPushStore.getInstance().deletePush(data.getId());
				}
			} catch (Exception e) {
				new StringBuilder("clearGexinPushData, ").append(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public final void init(Context context) {
		new StringBuilder("init, flag = ").append(initialized)
				.append(", context = ").append(context);

		if (!initialized) {
			// The storage position, the preset loading and deleteConfigFiles below read and
			// write the app's preferences.
			AppPreferences.init(context);
			StorageManager.registerMediaReceiver(context);
			// 创建临时目录
			File tempFileDir = new File("/data/data/com.obletec.bplusc/temp");
			if (!tempFileDir.exists()) {
				tempFileDir.mkdir();
			}
			new InitThread(context).start();

			AbsPresenter.bindNativeService(context, true);

			LooperThread.getInstance();
			// The looper thread is started before the refresh task is posted to it.
			LooperThread.startThread();

			LooperThread.getInstance().post(
					new ShelfRefreshTask(this));

			deleteConfigFiles();

			// Devices below API level 9 get API version "2.0"; all others get "3.0".
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				NetworkConfig.apiVersion = "2.0";
			} else {
				NetworkConfig.apiVersion = "3.0";
			}

			// 保存系统默认的屏幕超时时间
			try {
				// getInt throws when the setting is missing; the catch keeps init going without
				// saving a value.
				int defaultScreenOffTimer = Settings.System.getInt(context
						.getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT);
				AppPreferences.setScreenOffTimer(defaultScreenOffTimer);
			} catch (Exception e) {
				new StringBuilder("init, ").append(e.getMessage());
				e.printStackTrace();
			}

			AppConfig.loadEnvConfig();

			FloatingWindowManager.getInstance().init(context);

			initialized = true;
		}
	}

	final class InitThread extends Thread {
		private Context context;

		public InitThread(Context context) {
			this.context = context;
		}

		@Override
		public final void run() {
			PresetBookLoader loader = new PresetBookLoader(context);
			loader.loadPresetBooks();
			new PresetBookImporter(context).importPresetBooks();
			new PresetCoverLoader(context).load();

			// Drops the context reference once loading ends, so the finished thread object no
			// longer holds it.
			context = null;
		}
	}

	private static void deleteConfigFiles() {
		try {
			// The flag is cleared only after the scan finishes; an exception before that leaves it
			// set, so the deletion is tried again on a later start.
			if (AppPreferences.isDelConfigFiles()) {
				File booksDir = new File(StorageManager.getBooksDir());
				if (booksDir.isDirectory()) {
					File[] fileNames = booksDir.listFiles();
					if (fileNames != null) {
						// Only files ending in ".cfg" directly inside the books folder are
						// removed; subfolders are not searched.
						for (int i = 0; i < fileNames.length; i++) {
							if (fileNames[i].getName().endsWith(".cfg")
									&& fileNames[i].exists()) {
								fileNames[i].delete();
							}
						}
					}
				}

				AppPreferences.clearDelConfigFiles();
			}
		} catch (Exception t) {
			new StringBuilder("delConfigFiles, ").append(t.getMessage());
			t.printStackTrace();
		}
	}

	static void initLocalBookShelfData() {
		// The steps run in order, and a failure stops the remaining ones; Error is caught as well,
		// so no failure here escapes the method.
		try {
			LocalDataInitializer.init();
			BookshelfManager.init();
			BookShelfManager2.loadAllBooks();
		} catch (Exception | Error e) {
			new StringBuilder("initLocalBookShelfData, ").append(e.getMessage());
			e.printStackTrace();
		}
	}
}
