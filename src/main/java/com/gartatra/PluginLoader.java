/*
 * Offers two entry points. startLoad validates a DexChunk and starts an AppState task with it.
 * createInstance builds an object of a named class from the config key's dex through the shared
 * PluginClassLoader, using the public constructor that matches cArgs.
 */
package com.gartatra;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Constructor;

/**
 * 启动后台加载线程，并从动态更新dex中创建对象
 */
public final class PluginLoader {
	public static void startLoad(Context context, DexChunk chunk,
			AppConfig config) {
		// A chunk missing its URL, MD5 or signature is dropped silently.
		if(chunk == null || TextUtils.isEmpty(chunk.url) || TextUtils.isEmpty(chunk.md5)
				|| TextUtils.isEmpty(chunk.sign)){
			return;
		}
		AppState task = new AppState(context, chunk, config);
		try {
			task.start();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T createInstance(Context context, AppConfig config,
			String className, Class<?>[] cArgs, Object[] initargs)
			throws Exception {
		PluginClassLoader loader = null;
		try {
			loader = PluginClassLoader.create(context, config, FileHelper.getDexPath(context,
			        config.key), FileHelper.getOdexDir(context),
					context.getClassLoader());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// Objects are built only from a dex that both loaded and passed verification; every
			// other outcome, including a constructor that throws, ends in the generic Exception
			// below.
			if (loader != null && loader.isLoaded() && loader.valid) {
				Class<T> cLass = (Class<T>) loader.loadClass(className);
				if (cLass != null) {
					Constructor<T> cons = cLass.getConstructor(cArgs);
					return (T) cons.newInstance(initargs);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		throw new Exception("获取对象错误");
	}
}
