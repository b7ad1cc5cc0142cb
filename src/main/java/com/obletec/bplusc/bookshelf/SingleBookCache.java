/*
 * Imports books listed in a line-per-book JSON cache file on external storage into the recent
 * shelf. readCacheFile parses each line into a DownloadItem keyed 0, 1, 2 in file order.
 * addCachedBooks walks those keys, skips blank ContentIds, and adds a SyncRow only for books that
 * have neither a database detail record nor a shelf bookmark. deleteCacheFile removes the file
 * after each handled entry, whether or not the book was added.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Environment;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单本书缓存文件的读取类，将缓存中的书籍加入书架
 */
@NBSInstrumented
public final class SingleBookCache {

	/**
	 * Points at the cache file opened by the most recent read.
	 */
	private File cacheFile;
	/**
	 * Keys run from 0 to size minus 1 without gaps, which lets addCachedBooks index the map with
	 * its loop counter.
	 */
	private HashMap<Integer, DownloadItem> cacheMap;
	
	/**
	 * 将缓存中的书籍加入书架
	 */
	public final void addCachedBooks() {
		cacheMap = new HashMap<Integer, DownloadItem>();
		cacheMap = readCacheFile();
		// A null map means storage was not mounted, or the file could not be opened, read or
		// parsed; in those cases nothing is added.
		if(cacheMap == null){
			return;
		}
		for (int i = 0; i < cacheMap.size(); i++) {
			// The DownloadItem fields carry the cache values under other names, matching
			// readCacheFile: name holds ContentId, localId ContentName, keyword ChapterId and
			// ownerId CoverPath.
			String contentId = cacheMap.get(i).name;
			String contentName = cacheMap.get(i).localId;
			String chapterId = cacheMap.get(i).keyword;
			String coverPath = cacheMap.get(i).ownerId;
			if (contentId==null || "".equals(contentId)) {
				continue;
			}
			// The book database is checked by content name, but the bookmark store is checked by
			// content id.
			boolean isBookExists = (BookDatabaseManager.getInstance()
					.getBookDetail(contentName) != null);
			if (!isBookExists && !ShelfBookmarkStore.getInstance()
					.hasBookmarkById(contentId)) {
				
				// The SyncRow slots are filled by position: text2 gets the id, text3 the name,
				// text8 the chapter and text5 the cover. Constant values go in text1, text4 and
				// text17, and the current time is the creation time.
				SyncRow syncRow = new SyncRow();
				syncRow.setText1("99999");
				syncRow.setText2(contentId);
				syncRow.setText3(contentName);
				syncRow.setText4("1");
				syncRow.setText8(chapterId);
				syncRow.setText5(coverPath);
				syncRow.setText17("1");
				syncRow.setCreatedTime(Long.valueOf(System.currentTimeMillis()));
				BookShelfManager2.getInstance().addRecentBook(syncRow);
				deleteCacheFile();
			} else {
				deleteCacheFile();
			}
		}
	}
	
	/**
	 * 获取书籍信息
	 * @return HashMap
	 */
	private HashMap<Integer, DownloadItem> readCacheFile() {
		HashMap<Integer, DownloadItem> temp = new HashMap<Integer, DownloadItem>();
		DownloadItem data = null;
		JSONObject jObject = null;
		FileInputStream fin = null;
		BufferedReader reader = null;
		int i = 0;
		try {
			if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				String filePath = Environment.getExternalStorageDirectory()
						+ "/obletecCache/singlebook.txt";
				cacheFile = new File(filePath);
				fin = new FileInputStream(cacheFile);
				// The charset is given explicitly as UTF-8, so parsing does not depend on the
				// platform default.
				reader = new BufferedReader(new InputStreamReader(fin,Charset.forName("UTF-8")));
				String str = null;
				while ((str = reader.readLine()) != null) {
					// Every line must be a complete JSON object with all four keys. A malformed
					// line or a missing key makes the whole read return null, discarding earlier
					// lines that did parse.
					jObject = NBSJSONObjectInstrumentation.init(str);
					data = new DownloadItem();
					data.name = jObject.getString("ContentId");
					data.localId = jObject.getString("ContentName");
					data.ownerId = jObject.getString("CoverPath");
					data.keyword = jObject.getString("ChapterId");
					new StringBuilder("data.contentID ")
							.append(data.name).append(data.localId)
							.append(data.ownerId).append(data.keyword);
					temp.put(i, data);
					i++;
				}
			} else {
				return null;
			}
		} catch (JSONException e1) {
			return null;
		} catch (IOException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return temp;
	}
	
	/**
	 * 删除缓存文件
	 */
	private static void deleteCacheFile() {
		// The path is rebuilt the same way as in readCacheFile. Nothing happens when storage is
		// not mounted or the file is already gone.
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			String filePath = Environment.getExternalStorageDirectory()
					+ "/obletecCache/singlebook.txt";
			File file = new File(filePath);
			if (file.exists() && file.isFile())
				file.delete();
		}
	}
}
