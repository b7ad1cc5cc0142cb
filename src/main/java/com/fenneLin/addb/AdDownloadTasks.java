/*
 * Keeps download records in the AdRecord table through AdDatabase: a row gets state 1 when added
 * and state 2 when completed. AddDownloadTask returns the new row id, which CompleteDownloadTask,
 * RemoveDownloadTask and UpdateDownloadTask then take to change that row. ContainDownloadTask
 * checks whether a URL has a row still at state 1, and getDownloadTask returns the newest row for
 * a package. Every database method finds the database through AdSdk's context, so AdSdk.init must
 * run first. ReadText and WriteText keep plain text in the app's private files directory.
 */
package com.fenneLin.addb;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;

import com.fenneLin.activityComm.DownloadService;
import com.fenneLin.adconfig.AdSdk;
import com.fenneLin.ad2.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@NBSInstrumented
public class AdDownloadTasks {

	/**
	 * Optional fields are put only when non-blank, which leaves those columns NULL so that
	 * getDownloadTask's opt readers fall back to their defaults. Returns the new row id, or -1 if
	 * building the row throws or the insert fails.
	 */
	public synchronized static long AddDownloadTask(DownloadService.DownloadTask task) {
		long result = -1;
		
		try {
			ContentValues cv = new ContentValues();
			cv.put("url", task.url);
			if (StringUtils2.isNotBlank(task.packageName))
				cv.put("package", task.packageName);
			if (StringUtils2.isNotBlank(task.className))
				cv.put("class", task.className);
			if (StringUtils2.isNotBlank(task.action))
				cv.put("action", task.action);
			cv.put("name", task.name);
			cv.put("return_id", String.valueOf(task.returnId));
			cv.put("state", 1);
			cv.put("timestamp", System.currentTimeMillis());

			if (StringUtils2.isNotBlank(task.cpdUrls))
				cv.put("cpd_urls", task.cpdUrls);
			if (StringUtils2.isNotBlank(task.cpaUrls))
				cv.put("cpa_urls", task.cpaUrls);
			result = AdDatabase.getInstance(AdSdk.getApplicationContext()).insert("AdRecord", cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public synchronized static void ClearDownloadTask() {
		try {
			// Deletes rows still at state 1 as well as any row older than 24 hours, whatever its
			// state. For example, a completed row inserted 25 hours ago is deleted, and one
			// inserted 2 hours ago is kept.
			long now = System.currentTimeMillis() - 24 * 60 * 60 * 1000; // 24 hours ago
			AdDatabase.getInstance(AdSdk.getApplicationContext()).execSQL(String.format(
					"DELETE FROM AdRecord WHERE state == 1 OR timestamp < %d", now));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized static void CompleteDownloadTask(long id) {
		try {
			AdDatabase.getInstance(AdSdk.getApplicationContext()).execSQL(String.format(
					"UPDATE AdRecord SET state = 2 WHERE id = %d", id));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches only rows at state 1, so a URL whose download was completed reports false.
	 */
	public synchronized static boolean ContainDownloadTask(String url) {
		boolean result = false;
		
		AdDatabase.AdCursor cursor = null;
		try {
			cursor = AdDatabase.getInstance(AdSdk.getApplicationContext()).query(
					"SELECT id FROM AdRecord WHERE url = ? AND state == 1", new String[] { url });
			
			if (cursor != null) {
				if (cursor.getCount() > 0)
					result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return result;
	}

	/**
	 * Builds the path of a dot-prefixed folder named after the package on external storage;
	 * nothing here creates the folder.
	 */
	public static String GetDownloadPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + AdSdk.getApplicationContext().getPackageName();
	}

	/**
	 * Returns null when the file is missing, empty or unreadable, since exceptions are swallowed
	 * and ret stays null.
	 */
	public static String ReadText(Context context, String filename) {
		String ret = null;
		
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(filename);
			int length = fis.available();
			if (length > 0) {
				byte[] buffer = new byte[length];
				while (fis.read(buffer) != -1);
				ret = new String(buffer);
			}
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return ret;
	}
	
	public synchronized static void RemoveDownloadTask(long id) {
		try {
			AdDatabase.getInstance(AdSdk.getApplicationContext()).execSQL(String.format(
					"DELETE FROM AdRecord WHERE id = %d", id));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized static void UpdateDownloadTask(long id, String packageName) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("package", packageName);
			AdDatabase.getInstance(AdSdk.getApplicationContext()).update("AdRecord", cv,
					"id = ?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Writes to a ".bak" file first, then renames it over the target
	public static void WriteText(Context context, String filename, String content) {
		String bakName = filename + ".bak";
		FileOutputStream fos = null;
		boolean written = false;
		try {
			fos = context.openFileOutput(bakName, Context.MODE_PRIVATE);
			fos.write(content.getBytes());
			fos.flush();
			written = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try { 
					fos.close();

					File file = context.getFileStreamPath(bakName);
					File oldFile =  context.getFileStreamPath(filename);
					if (!oldFile.exists())
						oldFile.createNewFile();
					
					// The rename runs only after a complete write, so a failed write leaves the
					// existing target's content in place.
					if (written && file.renameTo(oldFile))
						file.delete();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Takes the row with the highest id for the package, which is the most recently inserted one.
	 * Returns null when no row matches or the query throws. The url, name and cpd_urls columns are
	 * not copied into the task.
	 */
	public synchronized static DownloadService.DownloadTask getDownloadTask(String packageName) {
		AdDatabase.AdCursor cursor = null;
		try {
			cursor = AdDatabase.getInstance(AdSdk.getApplicationContext()).query("SELECT * FROM AdRecord WHERE package = ? ORDER BY id DESC LIMIT 0,1", new String[] { packageName });
			if (cursor != null && cursor.moveToNext()) {
				DownloadService.DownloadTask tmpTask = new DownloadService.DownloadTask();
				tmpTask.id = cursor.getLong(cursor.getColumnIndex("id"));
				// AddDownloadTask stores return_id as text, and the number is read back from it
				// here as a long.
				tmpTask.returnId = cursor.optLong(cursor.getColumnIndex("return_id"), 0);
				tmpTask.packageName = packageName;
				tmpTask.className = cursor.optString(cursor.getColumnIndex("class"), "");
				tmpTask.action = cursor.optString(cursor.getColumnIndex("action"), "");
				tmpTask.timestamp = cursor.optLong(cursor.getColumnIndex("timestamp"), 0);
				tmpTask.state = cursor.optInt(cursor.getColumnIndex("state"), 0);
				tmpTask.cpaUrls = cursor.optString(cursor.getColumnIndex("cpa_urls"), null);
				return tmpTask;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
	
}
