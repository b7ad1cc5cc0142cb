/*
 * Runs PluginClassLoader.verifyAndOptimize on the shared loader instance off the calling thread,
 * printing rather than propagating any failure.
 */
package com.gartatra;

import android.content.Context;

//优化动态更新业务类的线程
final class OptimizeThread extends Thread {
	final Context context;
	final String dexPath;
	final String odexDir;

	OptimizeThread(final Context context, final String dexPath,
			final String odexDir) {
		this.context = context;
		this.dexPath = dexPath;
		this.odexDir = odexDir;
	}

	@Override
	public final void run() {
		try {
			// Uses the static instance, so the thread must start only after create has set it.
			PluginClassLoader.verifyAndOptimize(PluginClassLoader.instance,
					context, dexPath, odexDir);
        } catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
