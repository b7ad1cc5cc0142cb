/*
 * Persists activation records as JSON, one UUID-named file per record, in a fixed cache directory,
 * and reads them back. Loading and saving both prune the directory down to its most recently
 * modified file. Loading then parses each remaining file and tags each record with the file it
 * came from. Saving skips any record that already points at an existing non-empty file, so a
 * record returned by loadActiveInfos is not written a second time.
 */
package com.obletec.bplusc.activeinfo;

import com.obletec.bplusc.presenter.model.ActiveAPPInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 激活信息缓存类<br>
 * 提供激活信息的存储和读取
 */
@NBSInstrumented
public final class ActiveInfoStore {
	
	/**
	 * 加载缓存的激活信息
	 * 注：总数应该不多
	 */
	public static List<ActiveAPPInfo> loadActiveInfos() {
		
		// Pruning runs before the listing, so the returned list normally holds at most one record.
		trimOldCacheFiles(new File("/data/data/com.renvilia.reader.ui/ActiveAppInfo/actives/"));
		
		List<ActiveAPPInfo> temp = null;
		
		File _caches = new File("/data/data/com.renvilia.reader.ui/ActiveAppInfo/actives/");
		File[] files = null;
		if (_caches != null && _caches.exists() && _caches.isDirectory()) {
			files = _caches.listFiles();
			if (files.length <= 0) {
				files = null;
			}
		}
		
		if (files != null && files.length > 0) {
			temp = new ArrayList<ActiveAPPInfo>();
			for (File file : files){
				ActiveAPPInfo info = readActiveInfo(file);
				if (info != null) {
					info.setCacheFile(file);
					temp.add(info);
				}
			}
		}
		// Null when the directory is missing or empty; an empty list when files exist but none of
		// them could be read.
		return temp;
	}
	
	
	/**
	 * Reads the whole file, parses it as JSON and copies each key that is present and not null
	 * into a new ActiveAPPInfo; absent keys leave their field unset. Returns null for a missing or
	 * empty file, or when reading or parsing fails. A failure after the object is created returns
	 * the partly filled record.
	 */
	public static ActiveAPPInfo readActiveInfo(File file) {
		if (file == null || !file.exists() || file.length() <= 0) {
			return null;
		}
		
		
		ActiveAPPInfo acinfo = null;
		try {
			
			
			byte[] buffer = new byte[(int) file.length()];
			FileInputStream fis = new FileInputStream(file);
			fis.read(buffer);
			fis.close();
			JSONObject obj = NBSJSONObjectInstrumentation.init(new String(buffer));
			acinfo = new ActiveAPPInfo();
			if (!obj.isNull("brand")) {
				acinfo.setBrand(obj.getString("brand"));
			}
			if (!obj.isNull("model")) {
				acinfo.setModel(obj.getString("model"));
			}
			if (!obj.isNull("os")) {
				acinfo.setOs(obj.getString("os"));
			}
			if (!obj.isNull("screenWidth")) {
				acinfo.setScreenWidth(obj.getString("screenWidth"));
			}
			if (!obj.isNull("screenHeight")) {
				acinfo.setScreenHeight(obj.getString("screenHeight"));
			}
			if (!obj.isNull("userAgent")) {
				acinfo.setUserAgent(obj.getString("userAgent"));
			}
			if (!obj.isNull("resolution")) {
				acinfo.setResolution(obj.getString("resolution"));
			}
			if (!obj.isNull("osVersion")) {
				acinfo.setOsVersion(obj.getString("osVersion"));
			}
			if (!obj.isNull("imsi")) {
				acinfo.setImsi(obj.getString("imsi"));
			}
			if (!obj.isNull("midpVersion")) {
				acinfo.setMidpVersion(obj.getString("midpVersion"));
			}
			if (!obj.isNull("cldcVersion")) {
				acinfo.setCldcVersion(obj.getString("cldcVersion"));
			}
			if (!obj.isNull("rmsSize")) {
				acinfo.setRmsSize(obj.getString("rmsSize"));
			}
			if (!obj.isNull("heapSize")) {
				acinfo.setHeapSize(obj.getString("heapSize"));
			}
			if (!obj.isNull("channelCode")) {
				acinfo.setChannelCode(obj.getString("channelCode"));
			}
			if (!obj.isNull("imei")) {
				acinfo.setImei(obj.getString("imei"));
			}
			if (!obj.isNull("idfa")) {
				acinfo.setIdfa(obj.getString("idfa"));
			}
			if (!obj.isNull("activeType")) {
				acinfo.setAcitiveType(obj.getString("activeType"));
			}
			if (!obj.isNull("activeTime")) {
				acinfo.setActiveTime(obj.getString("activeTime"));
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		return acinfo;
	}
	
	/**
	 * Writes a record only when it has no cache file, or when that file is missing or empty. Null
	 * input returns at once, and any I/O failure ends with a printed stack trace.
	 */
	public static void saveActiveInfo(ActiveAPPInfo acinfo) {
		if (acinfo == null) {
			return;
		}
		
		try {
			File file = acinfo.getCacheFile();
			if (file == null || !file.exists() || file.length() <= 0) {
				String msg = acinfo.toJsonString();
				File cacheDir = new File("/data/data/com.renvilia.reader.ui/ActiveAppInfo/actives/");
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
				// Each save gets a fresh UUID-named file; a file that already has that name is
				// deleted first. The new file is not stored back on the record, so saving the same
				// object again writes another file.
				file = new File("/data/data/com.renvilia.reader.ui/ActiveAppInfo/actives/" + UUID.randomUUID().toString());
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				FileWriter writer = new FileWriter(file);
				writer.write(msg);
				writer.close();
				// Trimming after the write keeps the newest file, normally the one just written.
				trimOldCacheFiles(cacheDir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 按修改时间从新到旧删除激活数据缓存，只保留一个
	 * @param dir 缓存目录
	 */
	private static void trimOldCacheFiles(File dir) {
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}
		
		File[] files = dir.listFiles();
		long fileNum = files.length;
		// With zero or one file there is nothing to remove.
		if ( fileNum <= 1) {
			return;
		}
		// Exchange sort by lastModified, newest first.
		for (int i = 0; i < files.length; i++) {
			for (int j = i + 1; j <= files.length - 1; j++) {
				if (files[i].lastModified() < files[j].lastModified()) {
					File temp = files[i];
					files[i] = files[j];
					files[j] = temp;
				}
			}
		}
		// Deletes from the oldest end until the count reaches one. Example: files last modified at
		// 1, 2 and 3 sort to 3, 2, 1. File 1 and then file 2 are deleted as the count drops from 3
		// to 2 to 1, and file 3 stays.
		for (int i = files.length - 1; i >= 0; i--) {
			files[i].delete();
			fileNum --;
			if (fileNum <= 1) {
				break;
			}
		}
	}
}
