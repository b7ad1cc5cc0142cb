/*
 * Static store for reader settings and state, backed by three SharedPreferences files, plus two
 * helpers that read and write a whole text file. Each preference file has its own load method
 * (load, loadBookAbstract, loadNavigationMore), which fills a static preferences/editor pair.
 * Every getter and setter for that file dereferences those fields, so the matching load must run
 * first or the call throws NullPointerException. Setters only stage values in the shared editor,
 * and nothing reaches disk until the matching save method commits. Getters return the default
 * shown in each call when a key has never been committed.
 */
package com.renvilia.reader.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvilia.reader.ui.NLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ReaderPreferences {
	private static final String PREFERENCE_FILE_NAME = "CMReader";
	private static final String DEFAULT_VERSION = "V1.2";
	private static final String PRESUB_COUNT_VALUE = "presubCountValue";
	private static final String APP_VERSION = "app_version";
	private static final String TIMESTAMP = "timestamp";
	private static final String USER_ID = "user_id";
	private static final String BOOK_PAGE_IDS = "book_page_ids";
	private static final String BOOK_PAGE_NAMES = "book_page_names";
	private static final String BUTIQUE_PAGE_IDS = "butique_page_ids";
	private static final String BUTIQUE_PAGE_NAMES = "butique_page_names";
	private static final String BOOK_TAB_IDS = "book_tab_ids";
	private static final String BOOK_TAB_NAMES = "book_tab_names";
	public static final String IS_OFFLINE = "is_offline";
	/**
	 * This key is read and written through the Navigation_More file, not the main CMReader file
	 * that holds IS_OFFLINE and LAST_VIEW_CLASSIC.
	 */
	public static final String EXCHANGED_CHANNEL_TAG = "exchanged_channel_tag";
	public static final String LAST_VIEW_CLASSIC = "last_view";
	private static final String USER_TYPE = "user_type";
	private static final String NEW_MESSAGE_COUNT = "new_message_count";
	private static final String BOOK_MAIN_PAGE_VERSION = "book_main_page_version";
	private static final String FONT_SIZE = "setting_fontsize";
	private static final String LINE_SPACEW = "setting_line_space";
	private static final String PERSON_DEF_2 = "person_def_2";
	private static final String PERSON_DEF_1 = "person_def_1";
	private static final String RECENTLY_READ = "recently_read";
	private static final String UPDATE_VERSION = "update_version";
	private static final String UPDATE_URL = "update_url";
	private static final String UPDATE_MESSAGE = "update_message";
	private static final String UPDATE_MUST = "update_must";
	private static final String STORE_POSITION = "setting_store_position";
	private static final String REMEMBER_PASSWORD = "remember_password";
	private static final String AUTO_LOGIN = "auto_login";
	/**
	 * With these values, the default 21 minus one delta is 16, exactly the minimum. The default
	 * plus two deltas is 31, and a third delta gives 36, which is above the maximum of 35.
	 */
	public static final int MIN_FONT_SIZE = 16;
	public static final int MAX_FONT_SIZE = 35;
	public static final int DEFAULT_FONT_SIZE = 21;
	public static final int FONT_SIZE_DELTA = 5;
	/**
	 * With these values, the default 60 minus one delta is 30, exactly the minimum. The default
	 * plus six deltas is 240, and a seventh delta gives 270, which is above the maximum of 255.
	 */
	public static final int MAX_BRIGHTNESS = 255;
	public static final int MIN_BRIGHTNESS = 30;
	public static final int DEFAULT_BRIGHTNESS = 60;
	public static final int BRIGHTNESS_DELTA = 30;
	public static final int OLD_USER = 1;
	public static final int NEW_USER = 0;
	public static final String EXCHANGED_CHANNEL_NAME = "exchanged_channel_name";
	public static final String UPDATE_HAS_RESERVE = "1";
	public static final String UPDATE_NO_RESERVE = "0";
	private static final String NIGHT_VALUE = "Setting_night";
	private static final String READER_MODE_VALUE = "Setting_reader_mode";
	private static final String SHOW_HINT_WINDOW = "show_hint_window";
	private static final String OPEN_AUDIO = "setting_open_audio";
	private static final String OPEN_VIBRA = "setting_open_vibra";
	private static final String AUTO_PLAY = "setting_auto_play";
	private static final String RESERVE_UPDATE = "Setting_reserver_update";
	private static final String NOT_PROMPT = "not_prompt";
	private static final String STATUSBAR_HEIGHT = "status_bar_height";
	private static final String SETTINGPAGENAME = "setting_pagename";
	private static final String LOCALPAGEID = "local_pageid";
	private static final String LOCALPAGENAME = "local_pagename";
	public static final String TEMP_PATH = "/data/data/com.renvilia.reader.ui/temp";
	/**
	 * Resolves to the temp directory followed by "/Res_authenticate2.xml", a path in the form
	 * readDataFromFile and saveFile take.
	 */
	public static final String RES_ANUTH2_FILE = TEMP_PATH
			+ "/Res_authenticate2.xml";

	private static final String IS_BIND_SINAWIBO = "is_bind_sinawibo";

	private static final String ISOFFLINEREADLOGIN = "offline_read_login";

	private static final String MY_PROGRESS_ID = "myprogressid";

	private static final String EPT_ACCOUNTNUMBER = "eptAccountnumber";
	private static final String EPT_PASSWORD = "eptPassword";
	private static final String BOOK_READER_ANIM_ON = "BOOK_READER_ANIM_ON";

	//预置书籍
	private static final String PRESET_BOOKS = "preset_books";
	//异步消息提醒
	private static final String ASYNCHRONOUS_NOTIFY = "asynchronous_notify";

	/**
	 * Both colours are ARGB with a full 0xff alpha byte, so they draw fully opaque.
	 */
	public static final int DAYMODE_TEXTCOLOR = 0xff4A3831;
	public static final int NIGHTMODEL_TEXTCOLOR = 0xff424542;

	/**
	 * These fields are shared by all callers in the process. Edits staged by any setter sit in the
	 * one editor until save commits them together.
	 */
	protected static SharedPreferences mPreferences;
	protected static SharedPreferences.Editor mEditor;
	protected static SharedPreferences mBookAbstractPreferences;
	//我的书籍简介
	protected static SharedPreferences.Editor mBookAbstractEditor;

	protected static SharedPreferences mNavigationMorePreferences;
	protected static SharedPreferences.Editor mNavigationMoreEditor;

	/**
	 * DEBUG is a compile-time true, so a failure inside any load method is always logged.
	 */
	public static final boolean DEBUG = true;

	private static final String BOOKABSTRACT_FILE_NAME = "BookAbstract";
	public static final String NAVIGATION_MORE_FILE_NAME = "Navigation_More";

	/**
	 * Returns null until load has succeeded at least once.
	 */
	public static SharedPreferences getMPreferences() {
		return mPreferences;
	}

	/**
	 * If getSharedPreferences throws, both fields keep their previous values, which is null on the
	 * first call. A later successful call replaces the editor, and any edits staged on the old
	 * editor but never saved are lost.
	 */
	public static void load(Context a) {
		try {
			mPreferences = a.getSharedPreferences(PREFERENCE_FILE_NAME,
					Context.MODE_PRIVATE);
			mEditor = mPreferences.edit();
		} catch (Exception e) {
			if (DEBUG)
				NLog.e("ReaderPreferences", "Dev0000001 load(Activity a)=" + e);
		}
	}

	/**
	 * commit writes every staged edit synchronously and returns true on success. It throws
	 * NullPointerException if load never succeeded.
	 */
	public static boolean save() {
		return mEditor.commit();
	}

	public static void setUserID(String id) {
		mEditor.putString(USER_ID, id);
	}

	public static String getPresubCountValue() {
		return mPreferences.getString(PRESUB_COUNT_VALUE, "0");
	}

	public static void setPresubCountValue(String presubCountValue) {
		mEditor.putString(PRESUB_COUNT_VALUE, presubCountValue);
	}

	public static String getUserID() {
		// A null result means no user id has been committed.
		return mPreferences.getString(USER_ID, null);
	}

	public static String getBookPageID() {
		return mPreferences.getString(BOOK_PAGE_IDS, null);
	}

	public static void setBookPageID(String id) {
		mEditor.putString(BOOK_PAGE_IDS, id);
	}

	public static String getBookPageName() {
		return mPreferences.getString(BOOK_PAGE_NAMES, null);
	}

	public static void setBookPageName(String name) {
		mEditor.putString(BOOK_PAGE_NAMES, name);
	}

	public static String getButiquePageID() {
		return mPreferences.getString(BUTIQUE_PAGE_IDS, null);
	}

	public static void setButiquePageID(String id) {
		mEditor.putString(BUTIQUE_PAGE_IDS, id);
	}

	public static String getButiquePageName() {
		return mPreferences.getString(BUTIQUE_PAGE_NAMES, null);
	}

	public static void setButiquePageName(String name) {
		mEditor.putString(BUTIQUE_PAGE_NAMES, name);
	}

	public static String getBookTabID() {
		return mPreferences.getString(BOOK_TAB_IDS, null);
	}

	public static void setBookTabID(String id) {
		mEditor.putString(BOOK_TAB_IDS, id);
	}

	public static String getBookTabName() {
		return mPreferences.getString(BOOK_TAB_NAMES, null);
	}

	public static void setBookTabName(String name) {
		mEditor.putString(BOOK_TAB_NAMES, name);
	}

	public static void setLastView(String type) {
		mEditor.putString(LAST_VIEW_CLASSIC, type);
	}

	public static String getLastView() {
		return mPreferences.getString(LAST_VIEW_CLASSIC, null);
	}

	public static void setUserType(boolean type) {
		mEditor.putBoolean(USER_TYPE, type);
	}

	public static boolean getUserType() {
		// An unset user type reads as true.
		return mPreferences.getBoolean(USER_TYPE, true);
	}

	public static void setAppVersion(String version) {
		mEditor.putString(APP_VERSION, version);
	}

	public static String getAppVersion() {
		return mPreferences.getString(APP_VERSION, DEFAULT_VERSION);
	}

	public static void setTimestamp(String timestamp) {
		mEditor.putString(TIMESTAMP, timestamp);
	}

	public static String getTimestamp() {
		// A fixed 14-digit string is returned when no timestamp has been committed.
		return mPreferences.getString(TIMESTAMP, "19700101000000");
	}

	public static void setLoginMode(boolean isOffline) {
		mEditor.putBoolean(IS_OFFLINE, isOffline);
	}

	public static boolean getLoginMode() {
		return mPreferences.getBoolean(IS_OFFLINE, false);
	}

	public static void setRecentlyRead(String content) {
		mEditor.putString(RECENTLY_READ, content);
	}

	public static String getRecentlyRead() {
		// This returns an empty string rather than null when nothing is stored.
		return mPreferences.getString(RECENTLY_READ, "");
	}

	public static void setNewMessageCount(int count) {
		mEditor.putInt(NEW_MESSAGE_COUNT, count);
	}

	public static int getNewMessageCount() {
		return mPreferences.getInt(NEW_MESSAGE_COUNT, 0);
	}

	public static void setBookMainVersion(String version) {
		mEditor.putString(BOOK_MAIN_PAGE_VERSION, version);
	}

	public static String getBookMainVersion() {
		return mPreferences.getString(BOOK_MAIN_PAGE_VERSION, null);
	}

	public static void setPersonDef2(String id) {
		mEditor.putString(PERSON_DEF_2, id);
		// Unlike most setters, this one commits at once. The commit also writes any other edits
		// already staged in mEditor.
		ReaderPreferences.save();
	}

	public static String getPersonDef2() {
		return mPreferences.getString(PERSON_DEF_2, "0");
	}

	public static void setPersonDef1(String version) {
		mEditor.putString(PERSON_DEF_1, version);
		// This setter also commits immediately, which flushes every pending edit in the shared
		// editor.
		ReaderPreferences.save();
	}

	public static String getPersonDef1() {
		return mPreferences.getString(PERSON_DEF_1, "0");
	}

	public static String getUpdateVison() {
		return mPreferences.getString(UPDATE_VERSION, "");
	}

	public static void setUpdateVison(String version) {
		mEditor.putString(UPDATE_VERSION, version);
	}

	public static String getUpdateUrl() {
		return mPreferences.getString(UPDATE_URL, null);
	}

	public static void setUpdateUrl(String url) {
		mEditor.putString(UPDATE_URL, url);
	}

	public static String getUpdateMessage() {
		return mPreferences.getString(UPDATE_MESSAGE, null);
	}

	public static void setUpdateMessage(String message) {
		mEditor.putString(UPDATE_MESSAGE, message);
	}

	public static Boolean getUpdateMust() {
		// getBoolean returns a primitive, so the boxed result is never null.
		return mPreferences.getBoolean(UPDATE_MUST, false);
	}

	public static void setUpdateMust(boolean must) {
		mEditor.putBoolean(UPDATE_MUST, must);
	}

	public static int getFontSize() {
		return mPreferences.getInt(FONT_SIZE, DEFAULT_FONT_SIZE);
	}

	public static void setFontSize(int fonzesize) {
		// The value is stored as given, with no clamping to MIN_FONT_SIZE or MAX_FONT_SIZE.
		mEditor.putInt(FONT_SIZE, fonzesize);
	}

	public static int getStatusbarHeight() {
		// The height defaults to 38 when none has been stored.
		return mPreferences.getInt(STATUSBAR_HEIGHT, 38);
	}

	public static void setStatusbarHeight(int height) {
		mEditor.putInt(STATUSBAR_HEIGHT, height);
	}

	public static float getLineSpace() {
		// The line spacing defaults to 1.3 when unset.
		return mPreferences.getFloat(LINE_SPACEW, 1.3f);
	}

	public static void setLineSpace(float linespace) {
		mEditor.putFloat(LINE_SPACEW, linespace);
	}

	public static int getNightValue() {
		// The night value falls back to DEFAULT_BRIGHTNESS (60) when unset.
		return mPreferences.getInt(NIGHT_VALUE, DEFAULT_BRIGHTNESS);
	}

	public static void setNightValue(int night) {
		mEditor.putInt(NIGHT_VALUE, night);
	}

	public static boolean getReaderModeValue() {
		return mPreferences.getBoolean(READER_MODE_VALUE, false);
	}

	public static void setReaderModeValue(boolean modeValue) {
		mEditor.putBoolean(READER_MODE_VALUE, modeValue);
	}

	public static boolean getShowHintWindow() {
		return mPreferences.getBoolean(SHOW_HINT_WINDOW, true);
	}

	public static void setShowHintWindow(boolean showHintWindow) {
		mEditor.putBoolean(SHOW_HINT_WINDOW, showHintWindow);
	}

	public static boolean getRememberPassword() {
		return mPreferences.getBoolean(REMEMBER_PASSWORD, false);
	}

	public static void setRememberPassword(boolean rememberPassword) {
		mEditor.putBoolean(REMEMBER_PASSWORD, rememberPassword);
	}

	public static boolean getAutoLogin() {
		return mPreferences.getBoolean(AUTO_LOGIN, false);
	}

	public static void setAutoLogin(boolean autoLogin) {
		mEditor.putBoolean(AUTO_LOGIN, autoLogin);
	}

	public static boolean getOpenAudio() {
		return mPreferences.getBoolean(OPEN_AUDIO, true);
	}

	public static void setOpenAudio(boolean andiostatu) {
		mEditor.putBoolean(OPEN_AUDIO, andiostatu);
	}

	public static boolean getOpenVibra() {
		return mPreferences.getBoolean(OPEN_VIBRA, false);
	}

	public static void setOpenVibra(boolean vibraStatu) {
		mEditor.putBoolean(OPEN_VIBRA, vibraStatu);
	}

	public static String getAutoPlay() {
		// The auto-play value defaults to the string "second2" when unset.
		return mPreferences.getString(AUTO_PLAY, "second2");
	}

	public static void setAutoPlay(String playstatus) {
		mEditor.putString(AUTO_PLAY, playstatus);
	}

	public static String getStorePosition() {
		return mPreferences.getString(STORE_POSITION, "");
	}

	public static void setStorePosition(String storestatu) {
		mEditor.putString(STORE_POSITION, storestatu);
	}

	public static String getReserveUpdate() {
		return mPreferences.getString(RESERVE_UPDATE, "3");
	}

	public static void setReserveUpdate(String reserveUpdateStatus) {
		mEditor.putString(RESERVE_UPDATE, reserveUpdateStatus);
	}

	public static boolean getNotPrompt() {
		return mPreferences.getBoolean(NOT_PROMPT, false);
	}

	public static void setNotPrompt(boolean promptStatus) {
		mEditor.putBoolean(NOT_PROMPT, promptStatus);
	}

	public static String getPageNameForSetting() {
		return mPreferences.getString(SETTINGPAGENAME, "");
	}

	public static void setPageNameForSetting(String settingPageName) {
		mEditor.putString(SETTINGPAGENAME, settingPageName);
	}

	public static String getPageIdForLocal() {
		return mPreferences.getString(LOCALPAGEID, "");
	}

	public static void setPageIdForLocal(String localPageid) {
		mEditor.putString(LOCALPAGEID, localPageid);
	}

	public static String getPageNameForLocal() {
		return mPreferences.getString(LOCALPAGENAME, "");
	}

	public static void setPageNameForLocal(String localPageName) {
		mEditor.putString(LOCALPAGENAME, localPageName);
	}

	public static boolean getIsBindSinawibo() {
		return mPreferences.getBoolean(IS_BIND_SINAWIBO, false);
	}

	public static void setIsBindSinawibo(boolean isBindSinawibo) {
		mEditor.putBoolean(IS_BIND_SINAWIBO, isBindSinawibo);
	}

	public static boolean getIsOfflineReadLogin() {
		return mPreferences.getBoolean(ISOFFLINEREADLOGIN, false);
	}

	public static void setIsOfflineReadLogin(boolean isofflinereadlogin) {
		mEditor.putBoolean(ISOFFLINEREADLOGIN, isofflinereadlogin);
	}

	public static int getMyProgressId() {
		// The progress id defaults to -99 when none has been stored.
		return mPreferences.getInt(MY_PROGRESS_ID, -99);
	}

	public static void setMyProgressId(int myprogressId) {
		mEditor.putInt(MY_PROGRESS_ID, myprogressId);
	}

	/**
	 * Reads the whole file as raw bytes and decodes them once, at the end, with the platform
	 * default charset. A missing file or a read error is printed and swallowed, and the method
	 * returns whatever was read before the failure. A missing file therefore yields an empty
	 * string, and the result is never null.
	 */
	public static String readDataFromFile(String path) {
		StringBuffer data = new StringBuffer();
		File file = new File(path);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			FileInputStream fis = new FileInputStream(file);
			int length;
			byte[] buffer = new byte[1024];
			length = fis.read(buffer);
			// read returns -1 at end of file. For example, a 2500-byte file arrives in chunks of
			// 1024, 1024 and 452 bytes before the -1 ends the loop.
			while (length != -1) {
				bos.write(buffer, 0, length);
				length = fis.read(buffer);
			}
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		data.append(bos.toString());
		return data.toString();
	}

	/**
	 * Replaces the file's contents with data encoded in the platform default charset. Because the
	 * file is deleted and recreated first, append mode writes into an empty file. Any exception,
	 * such as a missing parent directory, is printed and swallowed, so callers cannot tell whether
	 * the write succeeded.
	 */
	public static void saveFile(String data, String path) {
		File file = new File(path);
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file, true);
			try {
				fos.write(data.getBytes());
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as load, but it opens the separate BookAbstract file. Its edits are committed
	 * only by saveBookAbstract or Clear.
	 */
	public static void loadBookAbstract(Context a) {
		try {
			mBookAbstractPreferences = a.getSharedPreferences(
					BOOKABSTRACT_FILE_NAME, Context.MODE_PRIVATE);
			mBookAbstractEditor = mBookAbstractPreferences.edit();
		} catch (Exception e) {
			if (DEBUG)
				NLog.e("ReaderPreferences", "Dev0000001 load(Activity a)=" + e);
		}
	}

	public static boolean saveBookAbstract() {
		return mBookAbstractEditor.commit();
	}

	public static void setAbstractValue(String NowTime, String OldTime) {
		// The first argument is the key and the second the value, so any string can serve as a key
		// in this file.
		mBookAbstractEditor.putString(NowTime, OldTime);
	}

	public static String getAbstractValue(String key) {
		// A missing key returns the literal string "value", not null.
		return mBookAbstractPreferences.getString(key, "value");
	}

	/**
	 * Removes every key in the BookAbstract file and commits at once. The main CMReader file is
	 * left alone, and nothing happens if loadBookAbstract never ran.
	 */
	public static void Clear() {
		if (mBookAbstractEditor != null) {
			mBookAbstractEditor.clear();
			mBookAbstractEditor.commit();

		}
	}

	public static boolean getBookReaderAnimOn() {
		// Reader animation reads as on until false is saved.
		return mPreferences.getBoolean(BOOK_READER_ANIM_ON, true);
	}

	public static void setBookReaderAnimOn(boolean on) {
		mEditor.putBoolean(BOOK_READER_ANIM_ON, on);
	}
	public static String  getEptAccountnumber()
	{
		return  mPreferences.getString(EPT_ACCOUNTNUMBER, "");
	}
	public static void setEptAccountnumber(String inept_accountnumber)
	{
		mEditor.putString(EPT_ACCOUNTNUMBER, inept_accountnumber);
	}
	public static String getEptPassword()
	{
		return mPreferences.getString(EPT_PASSWORD, "");
	}
	public static void  setEptPassword(String intept_password)
	{
		mEditor.putString(EPT_PASSWORD, intept_password);
	}
	//设置预置书籍
	public static void setPresetBooks(boolean flag){
		mEditor.putBoolean(PRESET_BOOKS, flag);
	}
	public static boolean getPresetBooks(){
		// Reads as true until false has been committed.
		return mPreferences.getBoolean(PRESET_BOOKS, true);
	}
	
	//异步消息提醒
	public static void setAsynchronousNotify(boolean notify){
		mEditor.putBoolean(ASYNCHRONOUS_NOTIFY, notify);
	}
	public static boolean getAsynchronousNotify(){
		// Asynchronous notification reads as enabled until false has been committed.
		return mPreferences.getBoolean(ASYNCHRONOUS_NOTIFY, true);
	}

	/**
	 * Opens the Navigation_More file into its own preferences/editor pair. The exchanged-channel
	 * accessors below depend on this call, not on load.
	 */
	public static void loadNavigationMore(Context context) {
		try {
			mNavigationMorePreferences = context.getSharedPreferences(
					NAVIGATION_MORE_FILE_NAME, Context.MODE_PRIVATE);
			mNavigationMoreEditor = mNavigationMorePreferences.edit();
		} catch (Exception e) {
			if (DEBUG)
				NLog.e("ReaderPreferences", "BottomNavigationMoreActivity(Activity a)=" + e);
		}
	}

	/**
	 * 设置兑换频道名称
	 * 
	 * @param exchangedChannelName
	 */
	public static void setExchangedChannelName(String exchangedChannelName) {
		// Staged on the navigation editor, so it persists only through saveNavigationMore. Calling
		// save does not write it.
		mNavigationMoreEditor.putString(EXCHANGED_CHANNEL_NAME, exchangedChannelName);
	}

	/**
	 * 获得兑换频道名称
	 */
	public static String getExchangedChannelName() {
		// Returns an empty string when no channel name has been committed.
		return mNavigationMorePreferences.getString(EXCHANGED_CHANNEL_NAME, "");
	}

	/**
	 * 设置兑换频道编号
	 * 
	 * @param exchangedChannelTag
	 */
	public static void setExchangedChannelTag(String exchangedChannelTag) {
		mNavigationMoreEditor.putString(EXCHANGED_CHANNEL_TAG, exchangedChannelTag);
	}

	/**
	 * 获得兑换频道编号
	 */
	public static String getExchangedChannelTag() {
		return mNavigationMorePreferences.getString(EXCHANGED_CHANNEL_TAG, "");
	}

	/**
	 * Commits only edits staged on the navigation editor, and throws NullPointerException if
	 * loadNavigationMore never succeeded.
	 */
	public static boolean saveNavigationMore() {
		return mNavigationMoreEditor.commit();
	}
}
