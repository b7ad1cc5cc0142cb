/*
 * Loads classes from one dex file through a process-wide instance built by create. create installs
 * CrashHandler, checks the dex with FileHelper.verifyDex and opens it with DexFile.loadDex,
 * marking the loader invalid when the check fails. It then starts an OptimizeThread, whose
 * verifyAndOptimize rechecks the dex and deletes it on failure. Depending on the odex state, it
 * either rebuilds the odex or saves its details through recordOdex. optimize runs the same load,
 * close and record steps after a fresh download. findClass serves classes from a per-loader cache
 * backed by the loaded DexFile.
 */
package com.gartatra;

import android.content.Context;
import android.text.TextUtils;

import dalvik.system.DexFile;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 动态更新dex的classloader，使用单例模式；同时负责优化dex并保存odex信息
 * 成功加载的标志就是dex文件是否加载成功
 */
final class PluginClassLoader extends ClassLoader {
	
	final Context context;
	AppConfig config;
	
	/**
	 * Set once by create and never replaced, so later create calls return it even for a different
	 * dex path or config.
	 */
	static PluginClassLoader instance = null;
    private static boolean firstRun = true;

	final private Map<String, Class<?>> classCache = new HashMap<String, Class<?>>();
	private DexFile dexFile = null;

	/**
	 * verifyAndOptimize stores the saved DexInfo version here and passes it on as the odex
	 * version.
	 */
	String odexPath = null;

	/**
	 * Cleared when verifyDex fails in create or verifyAndOptimize; createInstance refuses to build
	 * objects while it is false. The optimize thread writes it, hence volatile.
	 */
	volatile boolean valid = true;

	private PluginClassLoader(final Context context, final ClassLoader parent) {
		super(parent);

		this.context = context;
	}

	/**
	 * Returns null when either path is empty or the dex file doesn't exist; otherwise returns the
	 * shared instance, building it on first use.
	 */
	static synchronized PluginClassLoader create(final Context context,
			AppConfig config, final String dexPath, final String odexDir,
			final ClassLoader parent) {
		PluginClassLoader obj = null;
		if (TextUtils.isEmpty(dexPath) || TextUtils.isEmpty(odexDir)) {
			return obj;
		}

		// The crash handler is installed before the dex is checked, so it stays in place even when
		// the dex is rejected.
		CrashHandler.getInstance(context, config);
		
		File dex = new File(dexPath);
		if (dex.exists() == false) {
			return obj;
		}
		
		// 创建loader
		if (instance == null) {
			long time = (new Date()).getTime();
			
			// 创建
			try {
				instance = new PluginClassLoader(context.getApplicationContext(), parent);
				instance.config = config;
				String odexPath = odexDir + File.separator + FileHelper
						.getOdexName(dex.getName());
				PluginClassLoader loader = instance;
				try {
					loader.classCache.clear();

					if (loader.dexFile != null) {
						try {
							loader.dexFile.close();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}

					if (FileHelper.verifyDex(context,
							FileHelper.getDexName(loader.context, config.key), dex.getAbsolutePath(), config)) {
						// The odex path is odexDir plus the odex name derived from the dex file
						// name; flag 0 requests no extra options.
						loader.dexFile = DexFile.loadDex(dexPath, odexPath, 0);
					} else {
						// A failed check also leaves dexFile null, so isLoaded and valid both
						// block use.
						loader.valid = false;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			time = (new Date()).getTime() - time;
			
			// 在后台线程中校验并优化
            new OptimizeThread(context, dexPath, odexDir).start();
		}

		// When the instance already existed, no new thread starts and the dex is not rechecked
		// here.
		obj = instance;

		return obj;
	}

	/**
	 * 校验dex，必要时重新优化并保存odex信息
	 */
	static void verifyAndOptimize(PluginClassLoader ploader, Context context,
			String dexPath, String odexDir) {
		// skipOptimize becomes true when the odex passes verification, or when it fails but no
		// record exists yet; only otherwise is the dex reloaded to rebuild the odex.
		boolean skipOptimize = false;
		long time = (new Date()).getTime();
		try {
			File realDex = new File(dexPath);
			DexInfo info = FileHelper.getDexInfo(context, realDex.getName());
			if (info != null) {
				ploader.odexPath = info.version;
			}
			AppConfig config = ploader.config;
			boolean bulid = FileHelper.verifyDex(context,
					FileHelper.getDexName(ploader.context, config.key), realDex.getAbsolutePath(), config);
			// 不可用之后就清空校验文件
			if (!bulid) {
				// A dex that fails the check is marked invalid and passed to FileHelper.deleteFile
				// by name; if that removes it, the existence check below returns early.
				ploader.valid = false;
				FileHelper.deleteFile(ploader.context, realDex.getName());
			}

			// 如果源头的dex不存在，则不处理
			if (realDex.exists() == false) {
				return;
			}

			String odexPath = odexDir + File.separator
					+ FileHelper.getOdexName(realDex.getName());
			File odexFile = new File(odexPath);
			// Nothing further happens when no odex exists yet.
			if (odexFile.exists()) {
				String name = FileHelper.getOdexName(realDex.getName());
				String version = ploader.odexPath;
				String odexLocalPath = FileHelper.getTempPath(ploader.context, name);
				// 校验失败且没有odex信息时，只保存odex信息
				if (!FileHelper.verifyDex(context, name, odexLocalPath, ploader.config)) {
					// A first failed check with no stored record saves a record for the odex, if a
					// version is known, and skips rebuilding.
					if (FileHelper.getDexInfo(context, name) == null) {
						if (!TextUtils.isEmpty(ploader.odexPath)) {
							DexInfo odexInfo = new DexInfo(
									OdexUtils.getOdexPath(odexLocalPath), ploader.config.key,
									version);
							odexInfo.usage = "useodex";
							FileHelper.saveDexInfo(context, odexInfo);
						}
						skipOptimize = true;
					}
				} else {
					skipOptimize = true;
				}

				// 校验失败但已有odex信息，重新优化
				if (!skipOptimize) {
					String optimizedPath = odexDir + File.separator
							+ FileHelper.getOdexName(realDex.getName());
					try {
						// Loading and closing at once makes DexFile write the optimized output to
						// optimizedPath, whose details are then recorded.
						DexFile.loadDex(dexPath, optimizedPath, 0).close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					recordOdex(context, odexFile, odexPath, ploader.odexPath,
							ploader.config);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		time = (new Date()).getTime() - time;
	}

	/**
	 * Synchronized on the class, like create, so a post-download optimize can't overlap instance
	 * creation.
	 */
	static synchronized void optimize(Context context, AppConfig config,
			String dexPath, String odexDir, String version) {
		if (TextUtils.isEmpty(dexPath) || TextUtils.isEmpty(odexDir)) {
			return;
		}

		try {
			File realJar = new File(dexPath);
			String odexPath = odexDir + File.separator + FileHelper
					.getOdexName(realJar.getName());
			// loadDex writes the optimized output to odexPath; the returned DexFile is only
			// closed, never kept.
			DexFile dexFile = DexFile.loadDex(dexPath, odexPath, 0);
			if (dexFile != null) {
				dexFile.close();
				recordOdex(context, new File(odexPath), odexPath, version,
						config);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对odex文件信息进行保存  主要用于校驗
	 */
    private static void recordOdex(Context context, File realOdexFile, String odexPath, final String odexVersion,
			AppConfig config) {
		// Nothing is saved without a version, or when OdexUtils.getOdexPath yields an empty value.
		if(TextUtils.isEmpty(odexVersion)) {
			return;
		}
		
		String odexMd5 = OdexUtils.getOdexPath(odexPath);
		if (TextUtils.isEmpty(odexMd5)) {
			return;
		}
		
		realOdexFile.getName();
		// The record holds the OdexUtils result, the config key and the version, tagged "useodex".
		DexInfo info = new DexInfo(odexMd5, config.key, odexVersion);
		info.usage = "useodex";
		// 保存odex的模式
		FileHelper.saveDexInfo(context, info);
	}


	// 是否成功加载
	final boolean isLoaded() {
		return dexFile != null;
	}

	@Override
	protected final Class<?> findClass(String name)
			throws ClassNotFoundException {
		try {
			// ClassLoader.loadClass asks the parent first, so this runs only for names the parent
			// can't supply.
			if (dexFile == null) {
				throw new ClassNotFoundException(name);
			}

			// Each name is looked up in the dex at most once while that lookup returns a class.
			Class<?> clazz = classCache.get(name);
			if (clazz == null) {
				clazz = dexFile.loadClass(name, this);

				// 缓存
				classCache.put(name, clazz);

				if (clazz == null) {
					throw new ClassNotFoundException(name);
				}
			}
			return clazz;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Any failure, including one from the dex, is printed and reported as
		// ClassNotFoundException.
		throw new ClassNotFoundException(name);
	}
}
