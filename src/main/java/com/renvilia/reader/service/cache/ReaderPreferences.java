/*
 * Wraps one SharedPreferences file, named ReaderService, in static methods for the user ID,
 * timestamp, client and update version data, and the storage position. init must run before any
 * other method, since getters read preferences and setters write through the shared editor. A call
 * made before init, or after init caught and logged an exception, finds these fields null. Setters
 * only stage values, and nothing reaches storage until commit.
 */
package com.renvilia.reader.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvilia.reader.ui.NLog;

/**
 * 客户端配置
 */
public class ReaderPreferences {
	
	protected static SharedPreferences preferences;
	
	/**
	 * One editor is shared by every setter, so values staged by different callers are all written
	 * by the next commit.
	 */
	protected static SharedPreferences.Editor editor;

	private static String backPos = "BACKPOS";
	private static String fontPos = "FONTPOS";

	private static String backAngle = "BACKANGLE";
	private static String fontAngle = "FONTANGLE";

	private static String fontColor = "FONTCOLOR";
	private static String backColor = "BACKCOLOR";

	/**
	 * 获取ReaderPreferences sharedPreferences
	 */
	public static void init(Context activity) {
		try {
			// MODE_PRIVATE makes the file readable only by this app.
			preferences = activity.getSharedPreferences("ReaderService",Context.MODE_PRIVATE);
			editor = preferences.edit();
		} catch (Exception ex) {
			NLog.log("ReaderPreferences", "Neu0001943 load(Activity a)=" + ex);
		}
	}
	
	public static void setUserId(String userId) {
		editor.putString("user_id", userId);
	}
	
	public static void setUpdateMust(boolean must) {
		editor.putBoolean("update_must", must);
	}
	/**
	 * 保存修改
	 */
	public static boolean commit(){
		// commit writes every staged value synchronously, blocking until done, and returns whether
		// the write succeeded.
		return editor.commit();
	}
	/**
	 * 获取userId
	 */
	public static String getUserId() {
		return preferences.getString("user_id",null);
	}
	/**
	 * 设置客户端时间戳
	 */
	public static void setTimestamp(String time) {
		editor.putString("timestamp",time);
	}
	/**
	 * 获取客户端时间戳
	 */
	public static String getTimestamp() {
		return preferences.getString("timestamp","19700101000000");
	}
	/**
	 * 设置客户端版本号
	 */
	public static void setClientVersion(String version) {
		editor.putString("client_version", version);
	}
	/**
	 * 获取客户端版本号
	 */
	public static String getClientVersion(){
		return preferences.getString("client_version",null);
	}
	/**
	 * 设置更新版本信息
	 */
	public static void setUpdateVersion(String version) {
		editor.putString("update_version", version);
	}
	public static void setUpdateMessage(String message) {
		editor.putString("update_message", message);
	}
	public static void setSettingStorePosition(String storePosition) {
		editor.putString("setting_store_position", storePosition);
	}
	public static String getSettingStorePosition() {
		// An empty string means no position has been saved; PhysicalStorage.getImageDirectory
		// treats it as unset and then picks and saves one.
		return preferences.getString("setting_store_position", "");
	}
	public static void setUpdateUrl(String url) {
		editor.putString("update_url", url);
	}
	public static void setLocalPageId(String pageid) {
		editor.putString("local_pageid", pageid);
	}
	public static void clearLocalPageName() {
		// Passing null to putString removes the key once committed, rather than storing an empty
		// value.
		editor.putString("local_pagename", null);
	}
	
}
