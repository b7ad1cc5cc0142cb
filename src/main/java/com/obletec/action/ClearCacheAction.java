/*
 * Deletes WebView cache files from disk, then empties the reader's chapter, chapter-list and
 * search caches. The WebView directory is picked by SDK level; if that directory is not present,
 * the whole app cache directory is emptied instead. The in-memory caches are cleared whether or
 * not an app context is available.
 */
package com.obletec.action;

import android.content.Context;
import android.os.Build;

import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.reader.cache.ChapterCacheManager;
import com.obletec.reader.chapter.ChapterCache;
import com.obletec.reader.chapter.ReaderHelper;
import com.obletec.reader.ui.chapterlist.ChapterListCache;
import com.obletec.bplusc.websearch.SearchCache;
import com.obletec.utils.AppConfig;

import java.io.File;
import java.util.HashMap;

public final class ClearCacheAction extends ActionHandler{
	@Override
	public boolean isQuickAction() {
		return false;
	}

	@Override
	public ActionResult execute(Context context, HashMap<String, String> params) {
		Context myContext = AppConfig.getContext();
        
		if(null != myContext) {
			//清理webview缓存
			boolean webviewCacheCleared = false;
			// Levels 15 to 18 use webviewCacheChromium under the cache dir, 19 and up use
			// app_webview/Cache under the package data dir, and anything below 15 uses
			// webviewCache; for example, SDK 21 takes the second branch.
			if(Build.VERSION.SDK_INT >= 15 && Build.VERSION.SDK_INT < 19)
			{
				File file = new File(myContext.getCacheDir()+"/"+"webviewCacheChromium");
				webviewCacheCleared = clearDirectory(file);
			}else if(Build.VERSION.SDK_INT >= 19)
			{
				File file = new File("/data/data/" + myContext.getPackageName() + "/app_webview/Cache");
				webviewCacheCleared = clearDirectory(file);
			}else
			{
				File file = new File(myContext.getCacheDir()+"/"+"webviewCache");
				webviewCacheCleared = clearDirectory(file);
			}
			// clearDirectory returns false only when the folder is missing or not a directory, so
			// this fallback runs in that case, not when some deletions fail.
			if(!webviewCacheCleared)
			{
				String path = myContext.getCacheDir().getAbsolutePath();
				File cacheDir = new File(path);
				clearDirectory(cacheDir);
			}
		}
        ChapterListCache.getInstance().clearChapterLists();
		ChapterCache.clearAll();
		ChapterCacheManager.clearCache();
		ReaderHelper.clearCache();
		SearchCache.getInstance().clearCache();
		return new ActionResult.ActionResultBuilder().code(0).message("clear cache").data(null).result("").build();
	}
	
	private Boolean clearDirectory(File folder) {
		boolean result = false;
		if (folder.exists() && folder.isDirectory()) {
			File[] children = folder.listFiles();
			// Only the children are deleted; the folder itself stays in place.
			for (File child : children) {
				deleteRecursive(child);
			}
			result = true;
		}
		return result;
	}
	
	private boolean deleteRecursive(File f) {
		// Deletion is depth-first: a directory is deleted only after all its entries are, and the
		// first failing entry stops the walk and leaves the directory in place.
		boolean result = true;
		if (f.isDirectory()) {
			String[] dirs = f.list();
			for (int i = 0; i < dirs.length; i++) {
				boolean success = deleteRecursive(new File(f, dirs[i]));
				if (!success) {
					result = false;
					break;
				}
			}
		}
		
		if(result)
		{
			result = f.delete();
		}
		
		return result;
		}
}
