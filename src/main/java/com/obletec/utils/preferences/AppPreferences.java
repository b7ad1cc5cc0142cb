/*
 * Stores the app's settings, flags and cached server values in one private SharedPreferences file
 * named "CMReader", through static get/set pairs keyed by string constants. init must run first.
 * It opens the file, creates the single editor that every setter writes through, and can run a
 * one-time re-encryption of the stored account and password. Getters that guard against a null
 * prefs return a fixed fallback before init; the rest read prefs directly and need init. Some
 * setters commit at once, while others only stage a value that reaches disk with the next commit
 * or apply on the same editor, such as commitEditor. The account, password and AES password pass
 * through CryptoUtil on the way in or out.
 */
package com.obletec.utils.preferences;

import com.obletec.utils.UserPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.utils.AppConfig;
import com.obletec.utils.crypto.CryptoUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds no instance state: everything lives in the two static fields below, so all callers in the
 * process share one file handle and one pending-edit buffer.
 */
public final class AppPreferences {

	/**
	 * Null until init succeeds; every "prefs == null ?" guard below treats null as "not
	 * initialised" and returns that getter's own fallback instead of touching the file.
	 */
	protected static SharedPreferences prefs;

	/**
	 * A single editor that all setters share, so a commit or apply from any method also persists
	 * whatever other setters only staged. For example, setUpdateUrl followed by setUserId writes
	 * both values.
	 */
	protected static SharedPreferences.Editor editor = null;

	/**
	 * 当前播放状态
	 */
	private static String playStatusKey = "CURPlAYSTATUS";

	/**
	 * 语音播放速度(1-100)
	 */
	private static String ttsVoiceSpeedKey = "TTS_VOICE_SPEED";

	/**
	 * 语音播放速度百分比
	 */
	private static String ttsVoicePercentSpeedKey = "TTS_VOICE_PERCENT_SPEED";

	/**
	 * 语音引擎版本号
	 */
	private static String ttsSdkVersionKey = "tts_sdk_version";

	/**
	 * 语音播放类型，true为在线,false为离线
	 */
	private static String ttsVoiceOnlineKey = "TTS_VOICE_ONLINE";

	/**
	 * 语音播放类型
	 */
	private static String ttsVoiceTypeKey = "TTS_VOICE_TYPE";

	/**
	 * 是否第一次打开听书第一次朗读
	 */
	private static String ttsFirstReadKey = "TTS_FIRST_READ";

	/**
	 * 听书及旋转晓书背景颜色
	 */
	private static String backPosKey = "BACKPOS";
	/**
	 * These strings are the actual keys inside the CMReader file, so changing one of them orphans
	 * any value already saved under the old key.
	 */
	private static String fontPosKey = "FONTPOS";
	private static String backAngleKey = "BACKANGLE";
	private static String fontAngleKey = "FONTANGLE";
	private static String fontColorKey = "FONTCOLOR";
	private static String backColorKey = "BACKCOLOR";

	/**
	 * Public switch that callers set before calling init to request the account/password
	 * re-encryption. A completed pass clears it, but an exception during the pass leaves it true,
	 * so the next init tries again.
	 */
	public static boolean needsCredentialMigration = false;
	/**
	 * Evaluates to the key "ad_saved_time"; trim on a one-letter literal changes nothing.
	 */
	private static final String savedTimeKey = "a".trim() + "d_saved_time";

	/**
	 * Key shared by setBookmarkUpdate and getBookmarkUpdate.
	 */
	private static String bookmarkUpdateKey ="bookmark_update";
		
	/**
	 * Public so other classes can look these entries up through getPrefs. setServiceTimeHour,
	 * setSignSeed and setTimeDifference only stage their values, while setSignSeedIsFail commits.
	 */
	public static String serviceTimeHourKey = "SERVICE_TIME_HOUR";
	public static String signSeedKey = "SIGN_SEED";
	public static String timeDifferenceKey = "TIME_DIFFERECE";
	public static String signSeedIsFailKey = "SIGN_SEED_IS_FAIL";
	public static String bookDetailPageKey = "book_detail_page";
	public static String hasShowWalletGuideKey = "has_show_wallet_guide";

	
	 /**
	  * Exposes the shared instance, or null before init, for callers that read keys this class has
	  * no accessor for.
	  */
	 public static SharedPreferences getPrefs() {
	        return prefs;
	    }
	    
	    public static void init(Context context) {
	        try {
	            // Both fields must be set before init counts as done. After the first success,
	            // later calls keep the original file and editor and ignore the new context, except
	            // for the migration step.
	            boolean initialized = prefs != null && editor != null;
	            
	            if (!initialized) {
	                // MODE_PRIVATE limits the file to this app's uid; the editor is created once
	                // here and reused by every setter.
	                prefs = context.getSharedPreferences("CMReader", Context.MODE_PRIVATE);
	                editor = prefs.edit();
	            }
	            
	            // Runs on every init call while the flag is set. The flag is usually cleared on
	            // the first successful pass, so later calls skip this block.
	            if (needsCredentialMigration) {
	                if (editor != null && prefs != null && needsCredentialMigration) {
	                    // Reads the values as last stored, still under the old seed. A key that is
	                    // absent yields an empty string rather than null.
	                    String account = prefs.getString("eptAccountnumber", "");
					        String password = prefs.getString("eptPassword", "");
					        
	                    String seed;
	                    
	                    // Picks the decryption seed from the first marker found in the client
	                    // version, tested in this order: _prein_, _ICS_, _360_, then the default.
	                    // A version containing two markers takes the earlier branch.
	                    if(AppConfig.getInstance().getClientVersion().contains("_prein_")) {
	                       seed =  "<PREIN_SEED>";
	                    } else if(AppConfig.getInstance().getClientVersion().contains("_ICS_")) {
	                       seed =  "<ICS_SEED>";
	                    }
	                    else if(AppConfig.getInstance().getClientVersion().contains("_360_")) {
	                       seed =  "<360_SEED>";
	                    }
	                    else {
	                       seed =  "<DEFAULT_SEED>";
	                    }
	                    
					        if(account != null){
	                        if(password != null) {
					                // Decrypts with the chosen seed's bytes, which getBytes()
					                // produces in the platform default charset. Any exception here
					                // skips the rest of the block and lands in the empty catch.
					                account = CryptoUtil.decryptWithSeed(account, seed.getBytes());
					                password = CryptoUtil.decryptWithSeed(password, seed.getBytes());
					                // The setters re-encrypt both plain values under the local
					                // storage key, the same key getEptAccountNumber and
					                // getEptPassword decrypt with. setEptPassword already commits,
					                // and the commit after it persists both writes again from the
					                // shared editor.
					                setEptAccountNumber(account);
					                setEptPassword(password);
					                editor.commit();
					            }
					        }
	                    // Cleared inside the guarded block as well as after it, so any path that
	                    // completes without an exception turns the migration off.
	                    needsCredentialMigration = false;
	                }
	                
	                needsCredentialMigration = false;
	            }
	        } catch (Exception e) {
	        }
	    }
	
	 /**
	  * Persists everything staged by the non-committing setters. Returns false before init;
	  * otherwise returns the result of a synchronous commit, which is false when the write to disk
	  * failed.
	  */
	 public static boolean commitEditor() {
	        if( editor == null ) {
	            return false;
	        }
	        
	        return editor.commit();
	    }
	 
	 /**
	  * Records a one-way marker: after this call getPushSwitchRecord reads "1". No method here
	  * sets it back to "0".
	  */
	 public static void markPushSwitchRecorded() {
	        if (editor != null) {
	            editor.putString("push_switch_record", "1");
	            editor.commit();
	        }
	    }
	    
	    public static String getPushSwitchRecord() {
	        // "0" both before init and when the marker was never written, so callers cannot tell
	        // those two cases apart.
	        return prefs == null ? "0" : prefs.getString("push_switch_record", "0");
	    }
	    
	    /**
	     * 不同消息类型的推送开关
	     */
	    
	    /**
	     * 系统消息推送开关
	     * 1.打开;0.关闭
	     */
	    public static void setSystemMessageRemindSwitch(int switchFlag) {
	        // Commits at once, like every remind-switch setter here. The value is stored
	        // unchecked; the doc above expects 1 for on and 0 for off.
	        if (editor != null) {
	            editor.putInt("system_message_remind_switch", switchFlag);
	            editor.commit();
	        }
	    }
	    
	    public static int getSystemMessageRemindSwitch() {
	        // Defaults to 1 (on), both before init and when nothing is stored. The book-update,
	        // interact and avoid-disturb getters below follow the same rule.
	        return prefs == null ? 1 : prefs.getInt("system_message_remind_switch", 1);
	    }
	    
	    /**
	     * 书籍更新推送开关
	     * 1.打开;0.关闭
	     */
	    public static void setBookUpdateRemindSwitch(int switchFlag) {
	        if (editor != null) {
	            editor.putInt("book_update_remind_switch", switchFlag);
	            editor.commit();
	        }
	    }
	    
	    public static int getBookUpdateRemindSwitch() {
	        return prefs == null ? 1 : prefs.getInt("book_update_remind_switch", 1);
	    }
	    
	    /**
	     * 社交互动推送开关
	     * 1.打开;0.关闭
	     */
	    public static void setInteractMessageRemindSwitch(int switchFlag) {
	        if (editor != null) {
	            editor.putInt("interact_message_remind_switch", switchFlag);
	            editor.commit();
	        }
	    }
	    
	    public static int getInteractMessageRemindSwitch() {
	        return prefs == null ? 1 : prefs.getInt("interact_message_remind_switch", 1);
	    }
	    
	    /**
	     * 是否开启免打扰模式
	     * 1.打开;0.关闭
	     */
	    public static void setAvoidDisturbSwitch(int switchFlag) {
	        if (editor != null) {
	            editor.putInt("avoid_disturb_switch", switchFlag);
	            editor.commit();
	        }
	    }
	    
	    /**
	     * The do-not-disturb switch also defaults to 1, so the mode counts as on until a 0 is
	     * saved.
	     */
	    public static int getAvoidDisturbSwitch() {
	        return prefs == null ? 1 : prefs.getInt("avoid_disturb_switch", 1);
	    }
	    
	    /**
	     * 免打扰模式开始时间
	     */
	    public static void setAvoidDisturbStartTime(String startTime) {
	        if (editor != null) {
	            // Stored as the caller's string, with no parsing or format check here; the
	            // end-time setter below works the same way.
	            editor.putString("avoid_disturb_start_time", startTime);
	            editor.commit();
	        }
	    }
	    
	    public static String getAvoidDisturbStartTime() {
	        // Returns an empty string when no start time is stored, so readers must treat "" as
	        // unset.
	        return prefs == null ? "" : prefs.getString("avoid_disturb_start_time", "");
	    }
	    
	    /**
	     * 免打扰模式结束时间
	     */
	    public static void setAvoidDisturbEndTime(String endTime) {
	        if (editor != null) {
	            editor.putString("avoid_disturb_end_time", endTime);
	            editor.commit();
	        }
	    }
	    
	    public static String getAvoidDisturbEndTime() {
	        return prefs == null ? "" : prefs.getString("avoid_disturb_end_time", "");
	    }
	    
	    public static void setInteractNotificationId(int notificationid) {
	        if (editor != null) {
	            editor.putInt("interact_notificationid", notificationid);
	            editor.commit();
	        }
	    }
	    
	    public static int getInteractNotificationId() {
	        // 0 both before init and when no notification id has been saved.
	        return prefs == null ? 0 : prefs.getInt("interact_notificationid", 0);
	    }
	    
	    public static void setUserId(String userId) {
	        if (editor != null) {
	            editor.putString("user_id", userId);
	            editor.commit();
	        }
	    }
	    
	    public static String getUserId() {
	        // Falls back to "00001" when there is no prefs or no saved id, so a non-empty result
	        // does not prove that a user id was ever saved.
	        return prefs == null ? "00001" : prefs.getString("user_id", "00001");
	    }
	    
	    /** 支付等操作成功后要加载的页面地址 */
	    public static void setSuccessUrl(String url) {
	        if (editor != null) {
	            editor.putString("success_url", url);
	            editor.commit();
	        }
	    }
	    
	    public static void setPresubCountValue(String countValue) {
	        if (editor != null) {
	            // Only stages the value, without committing; it survives a restart only if a later
	            // commit or apply runs on the shared editor.
	            editor.putString("presubCountValue", countValue);
	        }
	    }
	    
	    public static String getTimestamp() {
	        // The fallback is the 14-digit string "19700101000000", returned both before init and
	        // when the key is absent.
	        return prefs == null ? "19700101000000" : prefs.getString("timestamp", "19700101000000");
	    }
	    
	    public static void setOffline(boolean isOffline) {
	        if (editor != null) {
	            editor.putBoolean("is_offline", isOffline);
	            editor.commit();
	        }
	    }
	    
	    public static boolean isOffline() {
	        // Returns false before init and when unset, so the app counts as online by default.
	        return prefs == null ? false : prefs.getBoolean("is_offline", false);
	    }
	    
	    public static String getUpdateVersion() {
	        // Reads prefs with no null check, so calling it before init throws
	        // NullPointerException; the other update getters below do guard.
	        return prefs.getString("update_version", "");
	    }
	    
	    public static void setUpdateVersion(String version) {
	        if (editor != null) {
	            // None of the update_* setters (version, url, message, must, popup, counter)
	            // commit, so an update record written in several steps reaches disk together with
	            // the next commit.
	            editor.putString("update_version", version);
	        }
	    }
	    
	    public static String getUpdateUrl() {
	        // Null, not an empty string, when no update url is stored or before init.
	        return prefs == null ? null : prefs.getString("update_url", null);
	    }
	    
	    public static void setUpdateUrl(String url) {
	        if (editor != null) {
	            editor.putString("update_url", url);
	        }
	    }
	    
	    public static String getUpdateMessage() {
	        return prefs == null ? null : prefs.getString("update_message", null);
	    }
	    
	    public static void setUpdateMessage(String message) {
	        if (editor != null) {
	            editor.putString("update_message", message);
	        }
	    }
	    
	    public static Boolean getUpdateMust() {
	        // The boxed Boolean comes from an autoboxed primitive, so it is never null.
	        return prefs == null ? false : prefs.getBoolean("update_must", false);
	    }
	    
	    public static void setUpdateMust(boolean isMust) {
	        if (editor != null) {
	            editor.putBoolean("update_must", isMust);
	        }
	    }
	    
	    public static String getUpdatePopup() {
	        return prefs == null ? null : prefs.getString("update_ispopup", null);
	    }
	    
	    public static void setUpdatePopup(String isUpdatePopup) {
	        if (editor != null) {
	            editor.putString("update_ispopup", isUpdatePopup);
	        }
	    }
	    
	    public static String getUpdateCounter() {
	        // The counter is kept as a string with a default of "1"; callers parse and rewrite it
	        // themselves.
	        return prefs == null ? "1" : prefs.getString("update_counter", "1");
	    }
	    
	    public static void setUpdateCounter(String updateCounter) {
	        if (editor != null) {
	            editor.putString("update_counter", updateCounter);
	        }
	    }

	    public static int getSettingFontSize() {
	        // Returns 0 when no font size has been saved; the setter below commits immediately.
	        return prefs == null ? 0 : prefs.getInt("setting_fontsize", 0);
	    }
	    
	    public static void setSettingFontSize(int settingFontSize) {
	        if (editor != null) {
	            editor.putInt("setting_fontsize", settingFontSize);
	            editor.commit();
	        }
	    }
	    /*
		 * Get原始状态栏高度
		 */
		public static int getStatusBarHeight(){
			// Returns 38 until a measured height has been stored.
			return prefs == null ? 38 : prefs.getInt("status_bar_height", 38);
		}
		/*
		 * Set原始状态栏高度
		 */
		public static void setStatusBarHeight(int statusBarHeight){
			if (editor != null) {
				// Stages the height without committing.
				editor.putInt("status_bar_height", statusBarHeight);
			}
		}
	    
	    /*
	     * 行距
	     */
	/** The layout step (1 compact, 2 standard, 3 loose, 4 user-defined); -1 before it is first set. */
	public static int getLayoutLevel(){
		return prefs == null ? -1 : prefs.getInt("setting_layout_level", -1);
	}

	public static void setLayoutLevel(int level){
		// Stages the level only; it reaches disk with the next commit on the shared editor.
		if(editor!=null){
			editor.putInt("setting_layout_level", level);
		}
	}

	public static float getSettingLineSpace(){
	   	// -1f marks "not set yet". The paragraph, vertical and horizontal spacing getters use the
	   	// same sentinel, so callers must test for it before using the value as a size.
	   	return prefs == null ? -1f : prefs.getFloat("setting_line_space", -1f);
	}
	 
	 /*
	 * 段落距
	 */
	public static float getSettingParagraphSpace(){
	   	return prefs == null ? -1f : prefs.getFloat("setting_paragraph_space", -1f);
	}
	public static void setSettingParagraphSpace(float ParagraphSpaceSize){
		if(editor!=null){
			// The spacing setters for paragraph, line, vertical and horizontal spacing all stage
			// without committing.
			editor.putFloat("setting_paragraph_space", ParagraphSpaceSize);
		}
	}
	
	 public static void setSettingLineSpace(float lineSpaceSize){
		if(editor!=null){
			editor.putFloat("setting_line_space", lineSpaceSize);
		}
	 }
	 
	/*
	* 竖边距
	*/
	public static float getSettingVerticalSpace(){
	   	return prefs == null ? -1f : prefs.getFloat("setting_vertical_space", -1f);
	}
	 public static void setSettingVerticalSpace(float verticalSpaceSize){
		if(editor!=null){
			editor.putFloat("setting_vertical_space", verticalSpaceSize);
		}
	 }
	 
	 /*
	* 横边距
	*/
	public static float getSettingHorizontalSpace(){
	   	return prefs == null ? -1f : prefs.getFloat("setting_horizontal_space", -1f);
	}
	 public static void setSettingHorizontalSpace(float horizontalSpaceSize){
		if(editor!=null){
			editor.putFloat("setting_horizontal_space", horizontalSpaceSize);
		}
	 }
	    
	    public static void setSystemScreenOffTimeout(int screenOffTimeOut) {
	        // Commits the stored system timeout; this class has no getter for it, so restoring it
	        // needs getPrefs.
	        if (editor != null) {
	            editor.putInt("system_screen_off_timeout", screenOffTimeOut);
	            editor.commit();
	        }
	    }
	    
	    public static void setSystemScreenBrightnessMode(int mode) {
	        // Commits the brightness mode; like the timeout above, it can only be read back
	        // through getPrefs.
	        if (editor != null) {
	            editor.putInt("system_screen_brightness_mode", mode);
	            editor.commit();
	        }
	    }
	    
	    public static int getNightSetting() {
	        // Needs init, because prefs is dereferenced. When nothing is stored the default
	        // follows the theme: 58 when isNightTheme is true, otherwise 120.
	        return prefs.getInt("Setting_night", isNightTheme() ? 58 : 120);
	    }
	    
	    public static void setNightSetting(int brightSize) {
	        if (editor != null) {
	            // Stages the brightness without committing, so a crash before the next commit
	            // loses it.
	            editor.putInt("Setting_night", brightSize);
	        }
	    }
	    
	    public static void setAutoBrightness(boolean autoBright) {
	        if (editor != null) {
	            // Stages only; isAutoBrightness further down reads the same key and defaults to
	            // true.
	            editor.putBoolean("is_autobright", autoBright);
	        }
	    }
	    
	    public static void setPubSunshineSpCode(String code) {
	        if (editor != null) {
	            editor.putString("pub_sunshine_sp_code_app", code);
	            editor.commit();
	        }
	    }
	    
	    public static String getPubSunshineSpCode() {
	        // The three pub_* getters here return "" both before init and when unset.
	        return prefs == null ? "" : prefs.getString("pub_sunshine_sp_code_app", "");
	    }
	    
	    public static void setPubPlatformContent(String pubPlatformContent) {
	        if (editor != null) {
	            editor.putString("pub_platform_content", pubPlatformContent);
	            editor.commit();
	        }
	    }
	    
	    public static String getPubPlatformContent() {
	        return prefs == null ? "" : prefs.getString("pub_platform_content", "");
	    }
	    
	    public static void setPubPlatformProduct(String pubPlatformProduct) {
	        if (editor != null) {
	            editor.putString("pub_platform_product", pubPlatformProduct);
	            editor.commit();
	        }
	    }
	    
	    public static String getPubPlatformProduct() {
	        return prefs == null ? "" : prefs.getString("pub_platform_product", "");
	    }
	    
	    public static void setContinuousSessionId(String sessionId) {
	        if (editor != null) {
	            editor.putString("continuous_sessionid", sessionId);
	            editor.commit();
	        }
	    }
	    
	    public static String getContinuousSessionId() {
	        // "-1" is the fallback for a missing session id, both before init and when nothing is
	        // stored.
	        return prefs == null ? "-1" : prefs.getString("continuous_sessionid", "-1");
	    }
	    
	    public static boolean isAutoBrightness() {
	        // True both before init and when unset, so automatic brightness is on unless a false
	        // has been stored.
	        return prefs == null ? true : prefs.getBoolean("is_autobright", true);
	    }
	    
	    public static boolean isReaderMode() {
	        // Defaults to false; this class can only write false, through clearReaderMode.
	        return prefs == null ? false : prefs.getBoolean("Setting_reader_mode", false);
	    }
	    
	    public static void clearReaderMode() {
	        if (editor != null) {
	            // Stages false only, without committing.
	            editor.putBoolean("Setting_reader_mode", false);
	        }
	    }
	    
	    public static boolean isShowHintWindow() {
	        // The hint window is shown by default; the setter below does not commit.
	        return prefs == null ? true : prefs.getBoolean("show_hint_window", true);
	    }
	    
	    public static void setShowHintWindow(boolean showHint) {
	        if (editor != null) {
	            editor.putBoolean("show_hint_window", showHint);
	        }
	    }
	    
	    public static boolean isRememberPassword() {
	        // Reads false until setRememberPassword has staged true and that value has been
	        // committed.
	        return prefs == null ? false : prefs.getBoolean("remember_password", false);
	    }
	    
	    public static void setRememberPassword() {
	        if (editor != null) {
	            // Can only set the flag to true, and only stages it.
	            editor.putBoolean("remember_password", true);
	        }
	    }
	    
	    public static void setAutoLogin() {
	        if (editor != null) {
	            // Stages auto_login as true; the boolean overload further down can also store
	            // false, and neither commits.
	            editor.putBoolean("auto_login", true);
	        }
	    }
	    
	    public static boolean isAudioOpen() {
	        // Audio defaults to on and vibration to off; clearVibra can only turn vibration off,
	        // and does not commit.
	        return prefs == null ? true : prefs.getBoolean("setting_open_audio", true);
	    }
	    
	    public static boolean isVibraOpen() {
	    	return prefs == null ? false : prefs.getBoolean("setting_open_vibra", false);
	    }
	    
	    public static void clearVibra() {
	    	if(editor !=null) {
	    		 editor.putBoolean("setting_open_vibra", false);
	    	}
	    }
	    
	    public static String getAutoPlay() {
	        // Falls back to the literal mode "second2" when nothing is stored.
	        return prefs == null ? "second2" : prefs.getString("setting_auto_play", "second2");
	    }
	    
	    public static void setAutoPlay(String autoPlay) {
	        if (editor != null) {
	            editor.putString("setting_auto_play", autoPlay);
	        }
	    }
	    
	    public static String getStorePosition() {
	        // Returns "" when no position is stored; the setter does not commit.
	        return prefs == null ? "" : prefs.getString("setting_store_position", "");
	    }
	    
	    public static void setStorePosition(String position) {
	        if (editor != null) {
	            editor.putString("setting_store_position", position);
	        }
	    }
	   
	    public static String getPrecedeUpdateVersion() {
	        // Returns "" when unset; the setter below only stages.
	        return prefs == null ? "" : prefs.getString("PRECEDE_UPDATE_VERSION", "");
	    }
	    
	    public static void setPrecedeUpdateVersion(String precedeverson) {
	        if (editor != null) {
	            editor.putString("PRECEDE_UPDATE_VERSION", precedeverson);
	        }
	    }
	    
	    public static boolean isNotPrompt() {
	        // False until a true is staged and then committed.
	        return prefs == null ? false : prefs.getBoolean("not_prompt", false);
	    }
	    
	    public static void setNotPrompt(boolean isTrue) {
	        if (editor != null) {
	            editor.putBoolean("not_prompt", isTrue);
	        }
	    }
	    
	    public static void setLocalPageId(String pagId) {
	        if (editor != null) {
	            // The two local page setters only stage; no getter in this class reads them back.
	            editor.putString("local_pageid", pagId);
	        }
	    }
	    
	    public static void setLocalPageName(String pagName) {
	        if (editor != null) {
	            editor.putString("local_pagename", pagName);
	        }
	    }
	    
	    /**
	     *  设置绑定的微博列表
	     */

	    public static void setBindWeiboList(String jsonStr) {
	        if (editor != null) {
	            // The bind setters for the list, the Sina, Tencent and Renren flags,
	            // clearBindKaixin and setBindShuoke only stage, so a following commit is needed to
	            // keep them.
	            editor.putString("bind_weibo_list", jsonStr);
	        }
	    }
	    /**
	     * 设置是否绑定新浪微博
	     * 
	     */
	    public static void setBindSinaWeibo(boolean isBindSina) {
	        if (editor != null) {
	            editor.putBoolean("is_bind_sina_wibo", isBindSina);
	        }
	    }
	    
	    /**
	     * 设置是否绑定腾讯微博
	     * 
	     */
	    public static void setBindTencentWeibo(boolean isBindTencent) {
	        if (editor != null) {
	            editor.putBoolean("is_bind_tencent_wibo", isBindTencent);
	        }
	    }
	    
	    /**
	     * 设置是否绑定人人微博
	     * 
	     */
	    public static void setBindRenrenWeibo(boolean isBindRenren) {
	        if (editor != null) {
	            editor.putBoolean("is_bind_renren_wibo", isBindRenren);
	        }
	    }
	    
	    public static void clearBindKaixin() {
	        if (editor != null) {
	            editor.putBoolean("is_bind_kaixin_wibo", false);
	        }
	    }
	    
	    /**
	     * shuoke wibo
	     */
	    public static void setBindShuoke() {
	        if (editor != null) {
	            // One-way: this method can only store true.
	            editor.putBoolean("is_bind_shuoke", true);
	        }
	    }

	    /**
	     * 清空离线阅读登录
	     * 
	     */
	    public static void clearOfflineReadLogin() {
	        if (editor != null) {
	            // Writes false and commits at once.
	            editor.putBoolean("offline_read_login", false);
	            editor.commit();
	        }
	    }
	    
	    public static int getMyProgressId() {
	        // -99 marks "no progress id" both before init and when unset.
	        return prefs == null ? -99 : prefs.getInt("myprogressid", -99);
	    }
	    
	    public static void setMyProgressId(int id) {
	        if (editor != null) {
	            // Stages the id without committing.
	            editor.putInt("myprogressid", id);
	        }
	    }

	    /**
	     * 获取网厅账号
	     * 
	     */
	    public static String getEptAccountNumber() {
	        if (prefs == null) {
	            return "";
	        }

	        // The stored string is the encrypted form written by setEptAccountNumber, or the empty
	        // string, which marks "no account".
	        String retStr = prefs.getString("eptAccountnumber", "");

	        // Skips decryption for an empty value, so "" comes back as "". Any non-empty value is
	        // decrypted with the local storage key's bytes.
	        if (retStr != null && !"".equals(retStr)) {
	            retStr = CryptoUtil.decryptWithSeed(retStr, "<LOCAL_STORAGE_KEY>".getBytes());
	        }
	        
	        return retStr;
	    }
	    
	    /**
	     * 设置网厅账号
	     * 
	     */
	    public static void setEptAccountNumber(String number) {
	        if (editor != null) {
	            // An empty or null number is stored as the empty string without encryption;
	            // anything else is encrypted first, so getEptAccountNumber can tell the two apart.
	            // This method does not commit.
	            if (number != null && !"".equals(number)) {
	                number = CryptoUtil.encryptWithSeed(number, "<LOCAL_STORAGE_KEY>".getBytes());
	                editor.putString("eptAccountnumber", number);
	            }else{
	                editor.putString("eptAccountnumber", "");
	            }
	        }
	    }

	    /**
	     * 获取网厅密码
	     * 
	     */
	    public static String getEptPassword() {
	    	if (prefs == null) {
	            return "";
	        }

	        // Mirrors getEptAccountNumber: it returns "" before init and when unset, and otherwise
	        // decrypts with the same key.
	        String retStr = prefs.getString("eptPassword", "");

	        if (retStr != null && !"".equals(retStr)) {
	            retStr = CryptoUtil.decryptWithSeed(retStr, "<LOCAL_STORAGE_KEY>".getBytes());
	        }
	        
	        return retStr;
	    }
	    
	    /**
	     * 设置网厅密码
	     * 
	     */
	    public static void setEptPassword(String password) {
	        if (editor != null) {
	            // Empty and null passwords are stored as the plain empty string; other values are
	            // stored encrypted.
	            if (password != null && !"".equals(password)) {
	                password = CryptoUtil.encryptWithSeed(password, "<LOCAL_STORAGE_KEY>".getBytes());
	                editor.putString("eptPassword", password);
	            }else{
	                editor.putString("eptPassword", "");
	            }
	            // Commits the shared editor, which also persists an account number staged just
	            // before by setEptAccountNumber.
	            editor.commit();
	        }
	    }
	    
	    public static void clearBookMain() {
	        if (editor != null) {
	            // Stages false only.
	            editor.putBoolean("book_bookmain", false);
	        }
	    }
	    
	    /**
	     * 设置搜索类型
	     * 
	     */
	    public static void setSearchType(String type) {
	        if (editor != null) {
	            // Stages the type without committing; there is no matching getter in this class.
	            editor.putString("search_type", type);
	        }
	    }
	    
	    public static int getBookReaderTheme() {
	        // Theme 0 is the fallback; the setter stages only.
	        return prefs == null ? 0 : prefs.getInt("BOOK_READER_THEME", 0);
	    }
	    
	    public static void setBookReaderTheme(int which) {
	        if (editor != null) {
	            editor.putInt("BOOK_READER_THEME", which);
	        }
	    }
	    
	    public static void setClientVersion(String version) {
	        if (editor != null) {
	            // Stages only. getClientVersion returns null, not "", before init and when unset.
	            editor.putString("client_version", version);
	        }
	        
	    }
	    
	    public static String getClientVersion() {
	        return prefs == null ? null : prefs.getString("client_version", null);
	    }
	    
	    public static String getToken() {
	        // An empty string means no token; setToken below only stages.
	        return prefs == null ? "" : prefs.getString("token", "");
	    }
	    
	    public static void setToken(String token) {
	        if (editor != null) {
	            editor.putString("token", token);
	        }
	    }
	    
	    public static void setCounter(String counter) {
	        if (editor != null) {
	            editor.putString("counter", counter);
	        }
	    }
	    
	    public static String getCounter() {
	        // The counter defaults to "0" and its setter only stages.
	        return prefs == null ? "0" : prefs.getString("counter", "0");
	    }
	    
	    public static String getIsim() {
	        // Returns "" when unset; setIsim stages only.
	        return prefs == null ? "" : prefs.getString("Isim", "");
	    }
	    
	    public static void setIsim(String isim) {
	        if (editor != null) {
	            editor.putString("Isim", isim);
	        }
	    }

	/**
	 * b+c快捷登录标记
	 */
	public static boolean isBplusCShortcut(){
    	return prefs == null ? false : prefs.getBoolean("bplusc_shortcut", false);
    }
    public static void setBplusCShortcut(boolean type){
    	if(editor != null) {
    		// Commits at once, unlike most boolean setters nearby.
    		editor.putBoolean("bplusc_shortcut", type);
    		editor.commit();
    	}
    }

   public static int getFixedOne(){
	   // Returns 1 and reads no preference.
	   int i = 0x1;
	   return i;
   }
   
   /** 关闭屏幕时间 */
   public static void setScreenOffTimeout(int screenOffTimeout) {
       if (editor != null) {
           // Stages only. The getter below falls back to 60000 before init and when unset.
           editor.putInt("screen_off_timeout", screenOffTimeout);
       }
   }
   
   public static int getScreenOffTimeout() {
       return prefs == null ? 60000 : prefs.getInt("screen_off_timeout", 60000);
   }
   
   public static void setLoginImageId(String Id) {
       if (editor != null) {
           // Commits the image id; getLoginImageId returns "" until one is saved.
           editor.putString("LoginImageId", Id);
           editor.commit();
       }
   }
   
   public static String getLoginImageId() {
       return prefs == null ? "" : prefs.getString("LoginImageId", "");
   }
   
   public static void setShowDefaultLoginImage(boolean isShow) {
       if (editor != null) {
           editor.putBoolean("isShowDefaultLoginImage", isShow);
           editor.commit();
       }
   }
   
   public static boolean isShowDefaultLoginImage() {
       // The default login image is shown until false is committed through the setter above.
       return prefs == null ? true : prefs.getBoolean("isShowDefaultLoginImage", true);
   }
   
   /**
    * 温馨提示
    */
   public static void clearKindlyRemind() {
       if (editor != null) {
           // One-way: this can only store false, and it commits.
           editor.putBoolean("kindly_remind", false);
           editor.commit();
       }
   }
   /**
    * 听书下载音质选择
    * 
    */
   public static void setListenDownloadQuality(int quality) {
	   if(editor != null) {
		   // Stages the chosen quality; the getter falls back to 0x20, which is 32.
		   editor.putInt("listenbook_download_quility", quality);
	   }
   }
   
   public static int getListenDownloadQuality() {
	   return prefs == null ?  0x20 : prefs.getInt("listenbook_download_quility", 0x20);
   }
   
   /**
	 * 翻页方式
	 */
	public static void setFlippingMode(int mode) {
		if (editor != null) {
			// Commits at once; getFlippingMode falls back to mode 1.
			editor.putInt("flipping_mode", mode);
			editor.commit();
		}
	}

	public static int getFlippingMode() {
		return prefs == null ? 1 : prefs.getInt("flipping_mode", 1);
	}
	
	 /**
	    * 离线下载设置
	    * 
	    */
	   public static void enableOfflineDownloadSetting() {
	       if (editor != null) {
	           // Stages true; because the getter already defaults to true, enabling only changes
	           // anything after something else has stored false.
	           editor.putBoolean("offline_download_setting", true);
	       }
	   }
	   
	   public static boolean isOfflineDownloadSetting() {
	       return prefs == null ? true : prefs.getBoolean("offline_download_setting", true);
	   }
	  
	   
		/****
		 * 设置是否音量键翻页
		 */
		public static void setSoundButtonFlipPage(boolean isFlip){
			if(editor != null){
				// Volume-key page turning defaults to on; the setter stages only.
				editor.putBoolean("sound_button_flip_page", isFlip);
			}
		}
		public static boolean isSoundButtonFlipPage(){
			return prefs == null ? true : prefs.getBoolean("sound_button_flip_page", true);
		}

	    public static void setComicShowPage(boolean isShow){
	        if(editor != null){
	            // Stages only; the comic page indicator defaults to shown.
	            editor.putBoolean("comic_show_page", isShow);
	        }
	    }

	    public static boolean isComicShowPage(){
	        return prefs == null ? true : prefs.getBoolean("comic_show_page", true);
	    }

	   /**
		 * 离线下载提醒
		 */
	    public static void setOfflineDownloadRemind(boolean isRemind){
	          	if(editor != null){
	          		// Stages the flag; isOfflineDownloadRemind defaults to false.
	          		editor.putBoolean("offline_download_remind",  isRemind);
	          	}
	    }
	    
	    public static boolean isOfflineDownloadRemind(){
	     	return prefs == null ? false : prefs.getBoolean("offline_download_remind", false);
	    }
		   
	   
	   /**
		 * 设置tts合成语音的语速
		 * @param voiceSpeed 语速[1,100]
		 */
		public static void setTtsVoiceSpeed(int voiceSpeed) {
			// Clamps to the documented range [1, 100] before storing: 0 or -5 becomes 1, and 150
			// becomes 100.
			if(voiceSpeed<=0) {
		        voiceSpeed = 1;
		    }else if(voiceSpeed>100) {
		    	voiceSpeed = 100;
		    }
		 
			if (editor != null) {
				editor.putInt(ttsVoiceSpeedKey, voiceSpeed);
				// Writes the same value under the percent key, because voiceSpeed * 100 / 100
				// equals voiceSpeed for any clamped input (55 gives 55). Neither key is committed
				// here.
				setTtsVoicePercentSpeed(voiceSpeed * 100 / 100);
			}
		}

		public static int getTtsVoiceSpeedPercent() {
			// 70 is the answer before init and the fallback whenever a stored value is out of
			// range.
			int ttsVoiceSpeed = 70; //默认百分比
			int ttsVoiceSpeedPercent = -1;
			if (prefs != null) {
				if(prefs != null)
				    ttsVoiceSpeedPercent = prefs.getInt(ttsVoicePercentSpeedKey, -1);
				// A positive percent value wins outright. The raw speed key is read only when the
				// percent key is missing, which yields -1, or is zero or negative.
				if(ttsVoiceSpeedPercent > 0) {
				    ttsVoiceSpeed = ttsVoiceSpeedPercent * 100 / 100;
				} else {
				    // Falls back to the raw speed. Values of 10 or below are treated as unset and
				    // replaced by 70; for example, a stored 8 gives 70.
				    ttsVoiceSpeed = prefs.getInt(ttsVoiceSpeedKey, 70);
				    if(ttsVoiceSpeed<=10) {
				        ttsVoiceSpeed = 70;
				    }
				    // Copies the chosen value to the percent key so the next call takes the fast
				    // branch; this write is staged, not committed.
				    setTtsVoicePercentSpeed(ttsVoiceSpeed * 100 / 100);
				}
				
				// A final range check also catches a stored percent above 100, so a stored 150 is
				// returned as 70 and left on disk unchanged.
				if(ttsVoiceSpeed<=0 || ttsVoiceSpeed>100) {
					ttsVoiceSpeed = 70;
				}
			}
			return ttsVoiceSpeed;
		}
		
		private static void setTtsVoicePercentSpeed(int ttsVoicePercentSpeed) {
		    if (editor != null) {
		        // Stages the percent key only; it is private, so it is reached only through
		        // setTtsVoiceSpeed and getTtsVoiceSpeedPercent.
		        editor.putInt(ttsVoicePercentSpeedKey, ttsVoicePercentSpeed);
		    }
		}
		
		/**
		 * 获取语音引擎版本号
		 */
		public  static String getTtsSdkVersion(){
			// Null when no engine version has been saved; the setter stages only.
			return prefs == null ? null : prefs.getString(ttsSdkVersionKey,null);
		}
		
		/**
		 * 设置语音引擎版本号
		 */
		public  static void setTtsSdkVersion(String version){
			if( editor != null ) {
				editor.putString(ttsSdkVersionKey, version);
			}
		}
		 
		 /**
		 * 设置语音播放类型(在线/离线)
		 * true 在线
		 * false 离线
		 */
		public static void setTtsVoiceOnline(boolean isOnline) {
			if( editor != null ) {
				// Stages only; the getter below treats an unset value as offline (false).
				editor.putBoolean(ttsVoiceOnlineKey, isOnline);
			}
		}
		
		/**
		 * 获取语音播放类型(在线/离线)
		 * @return true 在线
		 * @return false 离线
		 */
		public static boolean isTtsVoiceOnline() {
			return prefs == null ? false : prefs.getBoolean(ttsVoiceOnlineKey, false);
		}
		
		/**
		 * 获取语音播放类型(女声男声)
		 */
		public static int getTtsVoiceType() {
			// Type 0 is the fallback; setTtsVoiceType stages only.
			return prefs == null ? 0 : prefs.getInt(ttsVoiceTypeKey, 0);
		}
		
		/**
		 * 设置语音播放类型(女声男声)
		 * @param voiceType
		 */
		public static void setTtsVoiceType(int voiceType) {
			if( editor != null ) {
				editor.putInt(ttsVoiceTypeKey, voiceType);
			}
		    }
		
		public static void clearTtsFirstRead() {
			if (editor != null) {
		            // One-way: it stores false for the first-read flag, which reads true until
		            // then.
		            editor.putBoolean(ttsFirstReadKey, false);
		        }
		    }
		    
		    public static boolean isTtsFirstRead() {
		    	return prefs == null ? true : prefs.getBoolean(ttsFirstReadKey, true);
		}


		public static boolean isListeningContinuePlay(){
			// Returns false before init but true when the key is merely absent, so both results
			// can occur with nothing stored.
			return prefs == null ? false :prefs.getBoolean("Listening_BOOK_CONTINUE_PLAY", true);
		}
		public static void setListeningContinuePlay(boolean isContinuePlay){
			if(editor != null){
				editor.putBoolean("Listening_BOOK_CONTINUE_PLAY", isContinuePlay);
				editor.commit();
			}
			
		}

		public static boolean isRadioPlayInBackground() {
			// Follows the same rule: false before init, true when unset. The setter commits.
			return prefs == null ? false : prefs.getBoolean("LISTENING_RADIO_PLAY_IN_BACKGROUND", true);
		}
		public static void setRadioPlayInBackground(boolean isPlayInBackground){
			if(editor != null){
				editor.putBoolean("LISTENING_RADIO_PLAY_IN_BACKGROUND", isPlayInBackground);
				editor.commit();
			}
			
		}
		public static boolean isRadioExitDialogNegative(){
			// Defaults to false in both cases; the setter commits at once.
			return prefs == null ? false : prefs.getBoolean("RADIO_EXIT_DIALOG_NEGTIVE", false);

		}
		public static void setRadioExitDialogNegative(boolean isNegative){
			if(editor != null){
				editor.putBoolean("RADIO_EXIT_DIALOG_NEGTIVE", isNegative);
				editor.commit();
			}
			
		}

		 /**
		    * 设置报纸下载非wifi网络不再提示
		    * 
		    */
		   public static void setNewspaperNetworkNotPrompt(boolean notPrompt) {
		       if (editor != null) {
		           // Stages the flag; the getter defaults to false, so the prompt is shown until
		           // true is committed.
		           editor.putBoolean("newspaper_download_network_not_prompt", notPrompt);
		       }
		   }
		   
		   public static boolean isNewspaperNetworkNotPrompt() {
		       return prefs == null ? false : prefs
		               .getBoolean("newspaper_download_network_not_prompt", false);
		   }

		  /**
	    * 用户体验支持
	    * 
	    */
	   public static void enableUserExperience() {
	       if (editor != null) {
	           // Stages true only; this class has no getter for support_user_experience.
	           editor.putBoolean("support_user_experience", true);
	       }
	   }

	/**
	    * 是否第一次进阅读器
	    */
	    public static boolean isFirstInReader(){
	    	// True until something else stores false; this class has no setter for
	    	// first_in_reader.
	    	return prefs == null ? true : prefs.getBoolean("first_in_reader", true);
	    }

	    public static void setDefaultFont(String font){
	    	if (editor != null) {
				// Stages only; getDefaultFont falls back to the literal "normal".
				editor.putString("default_font", font);
			}
	    }
	    public static String getDefaultFont(){
	    	return prefs == null ? "normal" : prefs.getString("default_font", "normal");
	    }
	    
	    
	    /**
	     * 保存CID
	     */
	    public static void setGexinCid(String cid) {
	        if (editor != null) {
	            // Commits the cid at once; the getter returns "" until one is stored.
	            editor.putString("gexin_cid", cid);
	            editor.commit();
	        }
	    }
	    
	    /**
	     * 获取 CID
	     */
	    public static String getGexinCid() {
	        return prefs == null ? "" : prefs.getString("gexin_cid", "");
	    }
	    
	    /**
	     * 是否在提交CID的时候发送保存仓库token成功了
	     */
	    public static void setSendAoiTokenSuccessed(boolean isSuccessed) {
	        if (editor != null) {
	            // Commits immediately, so the flag survives a restart straight away.
	            editor.putBoolean("is_send_save_aoi_token_successed", isSuccessed);
	            editor.commit();
	        }
	    }
	    
	    public static boolean isSendAoiTokenSuccessed() {
	        return prefs == null ? false : prefs.getBoolean("is_send_save_aoi_token_successed", false);
	    }
	    
	    /**
	     * tp登录 token
	     */
	    public static void setTpAuthToken(String token) {
	        if (editor != null) {
	            // Commits the token; an empty string from the getter means none is stored.
	            editor.putString("tp_auth_token", token);
	            editor.commit();
	        }
	    }
	    
	    public static String getTpAuthToken() {
	        return prefs == null ? "" : prefs.getString("tp_auth_token", "");
	    }
	    
	    /**
	     * 最后一次登录类型
	     * -1：表示没有记录的登录类型
	     */
	    public static void setLastLoginType(int type) {
	        if (editor != null) {
	            // The doc above names -1 as "no recorded login type", which is also the getter's
	            // fallback.
	            editor.putInt("last_login_type", type);
	            editor.commit();
	        }
	    }
	    
	    public static int getLastLoginType() {
	        return prefs == null ? -1 : prefs.getInt("last_login_type", -1);
	    }
	    
	    /**
	     * TP渠道登陆的类型
	     * -1：无效
	     */
	    public static void setTpLoginType(int type) {
	        if (editor != null) {
	            // -1 is the invalid value, both as the documented meaning and as the fallback.
	            editor.putInt("tp_login_type", type);
	            editor.commit();
	        }
	    }
	    
	    public static int getTpLoginType() {
	        return prefs == null ? -1 : prefs.getInt("tp_login_type", -1);
	    }
	    
	    public static void setGuestId(String guestId) {
	        // Commits the guest id at once.
	        if (editor != null) {
	            editor.putString("guest_id", guestId);
	            editor.commit();
	        }
	    }
	    
	    public static String getGuestId() {
	        // Returns "" before init; otherwise it returns the stored id, or "" when none is
	        // stored.
	        if (prefs == null) { return ""; }
	        
	        new StringBuilder("getGuestId:")
	                .append(prefs.getString("guest_id", ""));
	        
	        return prefs.getString("guest_id", "");
	    }
	    
	    public static void clearChannelClick() {
	        // No editor check, so this throws before init. A null value passed to putString acts
	        // as remove, so the key disappears rather than holding "null".
	        editor.putString("is_user_click_the_channel", null);
	        editor.commit();
	    }
	    
	    /**
	     * 绑定微博标志
	     */
	    public static void setBindWeibo(boolean isBind) {
	        // Has no editor check and does not commit; isBindWeibo also reads prefs unguarded, so
	        // both need init.
	        editor.putBoolean("bind_weibo", isBind);
	    }
	    
	    public static boolean isBindWeibo() {
	        return prefs.getBoolean("bind_weibo", false);
	    }
	    
	    /**
	     * 获取授权
	     */
	    public static Oauth2AccessToken getOauthToken() {
	        // Needs init. Builds a fresh token from three keys, using "" for a missing uid or
	        // token and 0 for a missing expiry, so a token is returned even when nothing was ever
	        // saved.
	        Oauth2AccessToken oauthToken = new Oauth2AccessToken();
	        oauthToken.setUid(prefs.getString("uid", ""));
	        oauthToken.setToken(prefs.getString("access_token", ""));
	        oauthToken.setExpiresTime(prefs.getLong("expires_in", 0));
	        return oauthToken;
	    }
	    
	    /**
	     * 设置授权
	     * 
	     * @param oauthToken
	     *            授权
	     */
	    public static void setOauthToken(Oauth2AccessToken oauthToken) {
	        // A null token resets all three keys to "" and 0, which getOauthToken reads back as an
	        // empty token. Nothing is committed, and there is no editor check.
	        if (oauthToken != null) {
	            editor.putString("uid", oauthToken.getUid());
	            editor.putString("access_token", oauthToken.getToken());
	            editor.putLong("expires_in", oauthToken.getExpiresTime());
	        } else {
	            editor.putString("uid", "");
	            editor.putString("access_token", "");
	            editor.putLong("expires_in", 0);
	        }
	    }
	    
	    public static String getLoginDay() {
	        // The login day is kept as a string and defaults to "0".
	        return prefs == null ? "0" : prefs.getString("login_day", "0");
	    }
	    
	    public static void setLoginDay(String loginDay) {
	        if (editor != null) {
	            editor.putString("login_day", loginDay);
	            editor.commit();
	        }
	    }
	    
	    public static boolean isUploadLocationSuccess() {
	        return prefs == null ? false : prefs.getBoolean("is_Upload_Location_Suc", false);
	    }
	    
	    public static void setUploadLocationSuccess(boolean isSuccess) {
	        // Commits at once; the getter defaults to false.
	        if (editor != null) {
	            editor.putBoolean("is_Upload_Location_Suc", isSuccess);
	            editor.commit();
	        }
	    }
	    
	    /**
	     * 设置推送channel_id
	     */
	    public static void setChannelId(String channelid) {
	        // Has no editor check, so it throws before init, and it commits at once.
	        editor.putString("channel_id", channelid);
	        editor.commit();
	    }
	    
	    public static String getChannelId() {
	        // Returns "" before init but null when initialised with no channel id stored, so
	        // callers must handle both.
	        return prefs == null ? "" : prefs.getString("channel_id", null);
	    }
	    
	    public static void setSavePresetBookInfo(String presetbookInfo) {
	        if (editor != null) {
	            // Commits immediately; this class has no getter for it.
	            editor.putString("save_presetbook_info", presetbookInfo);
	            editor.commit();
	        }
	    }
	    
	    /**
	     * 第一次进入猜你喜欢
	     */
	    public static void setFirstInGuess() {
	        // Has no editor check; it stores true and commits.
	        editor.putBoolean("is_first_in_guess", true);
	        editor.commit();
	    }
	    
	    public static void setScreenOffTimer(int timer) {
	        if (editor != null) {
	            editor.putInt("screen_off_timer", timer);
	            // Commits at once; the getter falls back to 60000, like getScreenOffTimeout but
	            // under a separate key.
	            editor.commit();
	        }
	    }
	    
	    public static int getScreenOffTimer() {
	        return prefs == null ? 60000 : prefs.getInt("screen_off_timer", 60000);
	    }
	    
	    /**
	     * AES本地密钥
	     */
	    public static void setAesPassword(String aesPwd) {
	        // Stores the argument as given, with no encryption here, and has no editor check.
	        // getAesPassword decrypts whatever is found under this key.
	        editor.putString("aespassword", aesPwd);
	        editor.commit();
	    }
	    
	    public static String getAesPassword() {
	        // Needs init. Returns null when no password is stored, or when the pay misdn is
	        // missing or shorter than five characters.
	        final String pwd = prefs.getString("aespassword", null);
	        if(pwd!= null) {
	            final String misdn = AppPreferences.getPayMisdn();
	            if(misdn != null && misdn.length() >= 5) {
	                // Uses the misdn's characters after the first five as the key; an
	                // eleven-character misdn gives a six-character key. decryptQuiet's result is
	                // returned as is.
	                return CryptoUtil.decryptQuiet(pwd, misdn.substring(5));
	            }
	        }
	        return null;
	    }
	    
	    public static void setPayMisdn(String misdn) {
	        // Has no editor check and commits at once; getPayMisdn also reads prefs unguarded.
	        editor.putString("pay_misdn", misdn);
	        editor.commit();
	    }
	    
	    public static String getPayMisdn() {
	        return prefs.getString("pay_misdn", null);
	    }
	    
	    /**
	     * 设置是否是最后一次选择的夜间模式
	     * 
	     * @param isNight
	     *            是否是最后一次选择的夜间模式
	     */
	    public static void setLatestThemeNight(boolean isNight) {
	        if (editor != null) {
	            // Remembers the last theme choice apart from the current night flag below.
	            editor.putBoolean("is_latest_theme_night", isNight);
	            editor.commit();
	        }
	    }
	    
	    /**
	     * 获取是否是最后一次选择的夜间模式
	     * 
	     * @return true 是
	     */
	    public static boolean isLatestThemeNight() {
	        return prefs == null ? false : prefs.getBoolean("is_latest_theme_night", false);
	    }
	    
	    /**
	     * 设置是否是夜间模式
	     * 
	     * @param isNight
	     *            是否是夜间模式
	     */
	    public static void setNightTheme(boolean isNight) {
	        if (editor != null) {
	            // Commits the flag, which getNightSetting uses to choose its default brightness.
	            editor.putBoolean("night_theme", isNight);
	            editor.commit();
	        }
	    }
	    
	    /**
	     * 获取是否是夜间模式
	     * 
	     * @return true 是
	     */
	    public static boolean isNightTheme() {
	        return prefs == null ? false : prefs.getBoolean("night_theme", false);
	    }
	    /**
	     * 设置是否是护眼模式
	     * @param isEyeProtection 是否是护眼模式
	     */
	    public static void setEyeProtectionTheme(boolean isEyeProtection) {
	        if (editor != null) {
	            // Commits at once; eye protection defaults to off.
	            editor.putBoolean("eye_protection_theme", isEyeProtection);
	            editor.commit();
	        }
	    }

	    /**
	     * 获取是否是护眼模式
	     * @return true 是
	     */
	    public static boolean isEyeProtectionTheme() {
	        return prefs == null ? false : prefs.getBoolean("eye_protection_theme", false);
	    }
	    
	    /**
	     * 设置护眼模式蓝光过滤百分比
	     * @param percent 过滤蓝光百分比
	     */
	    public static void setEyeProtectionBlueFilter(int percent) {
	        if (editor != null) {
	            editor.putInt("eye_protection_blue_filter", percent);
	            editor.commit();
	        }
	    }

	    /**
	     * 获取护眼模式蓝光过滤百分比
	     */
	    public static int getEyeProtectionBlueFilter() {
	        // The blue-filter percent defaults to 40.
	        return prefs == null ? 40 : prefs.getInt("eye_protection_blue_filter", 40);
	    }
	    
	    /**
	     * 设置护眼模式亮度等级
	     * @param brightness 亮度等级
	     */
	    public static void setEyeProtectionBrightness(int brightness) {
	        if (editor != null) {
	            editor.putInt("eye_protection_brightness", brightness);
	            editor.commit();
	        }
	    }
	    
	    /**
	     * 获取护眼模式亮度等级
	     */
	    public static int getEyeProtectionBrightness() {
	        // The brightness level defaults to 30.
	        return prefs == null ? 30 : prefs.getInt("eye_protection_brightness", 30);
	    }
	    
	    /**
	     * 设置遮罩透明度
	     * @param alpha 透明度
	     */
	    public static void setEyeProtectionColorAlpha(int alpha) {
	        if (editor != null) {
	            editor.putInt("eye_protection_color_alpha", alpha);
	            editor.commit();
	        }
	    }

	    public static int getEyeProtectionColorAlpha() {
	        // The stored alpha is a raw int; 0x4D000000 is the fallback before init and when
	        // unset.
	        return prefs == null ? 0x4D000000 : prefs.getInt("eye_protection_color_alpha", 0x4D000000);
	    }

	    /**
	     * 设置遮罩颜色
	     * @param color 颜色
	     */
	    public static void setEyeProtectionColorColor(int color) {
	        if (editor != null) {
	            editor.putInt("eye_protection_color_color", color);
	            editor.commit();
	        }
	    }
	    
	    public static int getEyeProtectionColorColor() {
	        // The mask colour is a raw int with the fallback 0x1AFF3000.
	        return prefs == null ? 0x1AFF3000 : prefs.getInt("eye_protection_color_color", 0x1AFF3000);
	    }
	    
	    /**
	     * 清空配置文件
	     */
	    public static void clearDelConfigFiles() {
	        // Has no editor check and stores false with an immediate commit. After this,
	        // isDelConfigFiles reads false.
	        editor.putBoolean("del_config_files", false);
	        editor.commit();
	    }
	    
	    public static boolean isDelConfigFiles() {
	        // Checks editor rather than prefs; init sets editor only from a non-null prefs. Both
	        // fallbacks are true, so deletion counts as pending until cleared.
	        return editor != null ? prefs.getBoolean("del_config_files", true) : true;
	    }
	    
	    /**
	     * 设置登录日期
	     */
	    public static void setLoginDate(String date) {
	        if (editor != null) {
	            // Stages the date without committing.
	            editor.putString("login_date", date);
	        }
	    }
	    
	    public static String getLoginDate() {
	        return prefs == null ? "" : prefs.getString("login_date", "");
	    }
	    
	    /**
	     * 发现页面选项卡是否被点击
	     */
	    public static void setDiscoveryTabClick(boolean isClick) {
	        if (editor != null) {
	            // Stages only; the getter defaults to false.
	            editor.putBoolean("discovery_tab_click", isClick);
	        }
	    }
	    
	    public static boolean isDiscoveryTabClick() {
	        return prefs == null ? false : prefs.getBoolean("discovery_tab_click", false);
	    }
	    
	    /**
	     * 设备ID
	     */
	    public static void setDeviceId(String devId) {
	        if (editor != null) {
	            // Commits the id at once.
	            editor.putString("device_id", devId);
	            editor.commit();
	        }
	    }
	    
	    public static String getDeviceId() {
	        // Returns null before init but "" when the key is absent.
	        return prefs == null ? null : prefs.getString("device_id", "");
	    }
	    
	    /**
	     * 随机码
	     */
	    public static void setRandomId(String rand) {
	        if (editor != null) {
	            editor.putString("random_id", rand);
	            editor.commit();
	        }
	    }
	    
	    public static String getRandomId() {
	        // Null in both cases when no random id is stored.
	        return prefs == null ? null : prefs.getString("random_id", null);
	    }
	    
	    /**
	     * 动态密码登录的标志
	     */
	    public static void setDymPwdLogin(boolean isDymLogin) {
	        // Has no editor check and commits at once; isDymPwdLogin reads prefs unguarded, so
	        // both need init.
	        editor.putBoolean("dym_pwd_login", isDymLogin);
	        editor.commit();
	    }
	    
	    public static boolean isDymPwdLogin() {
	        return prefs.getBoolean("dym_pwd_login", false);
	    }
	    
	    /**
	     * 设置账户总金额信息
	     */
	    public static void setTotalAmount(int money) {
	        if (editor != null) {
	            // Commits the amount; this class has no getter for total_amount.
	            editor.putInt("total_amount", money);
	            editor.commit();
	        }
	    }
	    
	    public static void clearCloudSynRemind() {
	        if (editor != null) {
	            // One-way: it stores false and commits.
	            editor.putBoolean("cloud_syn_remind", false);
	            editor.commit();
	        }
	    }
	    
	    public static void setClickUpdateButton() {
	        if (editor != null) {
	            // One-way: it stores true and commits.
	            editor.putBoolean("click_update_button", true);
	            editor.commit();
	        }
	    }
	    
	    /**
	     * 存储界面已用和剩余空间
	     */
	    public static void setOfficeSize(String totalSize) {
	        if (editor != null) {
	            editor.putString("office_size", totalSize);
	            editor.commit();
	        }
	    }

	    public static String getOfficeSize() {
	        // Returns "" before init but the literal "7581973.0" when nothing is stored.
	        return prefs == null ? "" : prefs.getString("office_size", "7581973.0");
	    }
	    
	    /**
	     * 用户设置阅读器阅读行距
	     */
	    public static void setReaderUserLinePercent(int percent) {
	        if (editor != null) {
	            // The four reader-user percent setters commit at once; each getter uses -1 as its
	            // "not set" sentinel.
	            editor.putInt("reader_user_defined_line_percent", percent);
	            editor.commit();
	        }
	    }
	    
	    public static int getReaderUserLinePercent() {
	    	return prefs == null ? -1 : prefs.getInt("reader_user_defined_line_percent", -1);
	    }
	    
	    /**
	     * 用户设置阅读器阅读段落距
	     */
	    public static void setReaderUserParagraphPercent(int percent) {
	        if (editor != null) {
	            editor.putInt("reader_user_defined_paragraph_percent", percent);
	            editor.commit();
	        }
	    }
	    
	    public static int getReaderUserParagraphPercent() {
	        return prefs == null ? -1 : prefs.getInt("reader_user_defined_paragraph_percent", -1);
	    }
	    
	    /**
	     * 用户设置阅读器阅读竖边距
	     */
	    public static void setReaderUserVerticalPercent(int percent) {
	        if (editor != null) {
	            editor.putInt("reader_user_defined_vertical_percent", percent);
	            editor.commit();
	        }
	    }
	    
	    public static int getReaderUserVerticalPercent() {
	    	return prefs == null ? -1 : prefs.getInt("reader_user_defined_vertical_percent", -1);
	    }
	    
	    /**
	     * 用户设置阅读器阅读横边距
	     */
	    public static void setReaderUserHorizontalPercent(int percent) {
	        if (editor != null) {
	            editor.putInt("reader_user_defined_horizontal_percent", percent);
	            editor.commit();
	        }
	    }
	    
	    public static int getReaderUserHorizontalPercent() {
	        return prefs == null ? -1 : prefs.getInt("reader_user_defined_horizontal_percent", -1);
	    }
	    
	    /**
	     * 阅读器格式项标志
	     */
	    public static void setReaderFormatType(int type) {
	        if (editor != null) {
	            // Commits the format type; -1 from the getter means none has been chosen.
	            editor.putInt("reader_format_type", type);
	            editor.commit();
	        }
	    }
	    
	    public static int getReaderFormatType() {
	        return prefs == null ? -1 : prefs.getInt("reader_format_type", -1);
	    }

	    
		    public static void setKeepCookies(String cookies) {
	        if (editor != null) {
	            // A separate key from the "cookies" entry written by setCookies further down.
	            editor.putString("keep_cookies", cookies);
	            editor.commit();
	        }
	    }
	    
	    public static String getKeepCookies() {
	        return prefs == null ? "" : prefs.getString("keep_cookies", "");
	    }
	    
	    /**
	     * 设置会员优惠表示符
	     */
	    public static void setShowVipDialog(boolean isShow) {
	        if (editor != null) {
	            // Commits the flag; this class has no getter for show_vip_dialog.
	            editor.putBoolean("show_vip_dialog", isShow);
	            editor.commit();
	        }
	    }

	    /**
	     * 设置网络搜索项内热词缓存
	     */
	    public static void setWebsearchHotWordsCache(String hotWords) {
	        if (editor != null) {
	            // Stages the cached hot words without committing.
	            editor.putString("websearch_hot_words_cache", hotWords);
	        }
	    }
	    
	    public static String getWebsearchHotWordsCache() {
	        return prefs == null ? "" : prefs.getString("websearch_hot_words_cache", "");
	    }
	    
	    public static void clearWebsearchRequestAgain() {
	        if (editor != null) {
	            // Stages false only; the getter returns false before init but true when the key is
	            // absent.
	            editor.putBoolean("websearch_is_request_again", false);
	        }
	    }
	    
	    public static boolean isWebsearchRequestAgain() {
	        return prefs == null ? false : prefs.getBoolean("websearch_is_request_again", true);
	    }
	    
	    public static boolean isOpenAnimation() {
	        // Returns false before init and true when unset; this class has no setter for
	        // open_animation.
	        return prefs == null ? false : prefs.getBoolean("open_animation", true);
	    }
	    
	    public static void setFirstSettingMiui() {
	        if (editor != null) {
	            // One-way: it stores true and commits.
	            editor.putBoolean("first_setting_miui", true);
	            editor.commit();
	        }
	    }
	    
	    /**
	     * 友盟开关
	     * 
	     */
	    public static void setUmSwitch(boolean isSwitch) {
	        if (editor != null) {
	            // The key is spelled "um_witch". The getter returns false before init and true
	            // when unset.
	            editor.putBoolean("um_witch", isSwitch);
	            editor.commit();
	        }
	    }
	    
	    public static boolean isUmSwitch() {
	        return prefs == null ? false : prefs.getBoolean("um_witch", true);
	    }
	    
	    //设置jshtml外部跳转时成功的页面jessionid数组
	    public static void setJsessionIdArray(String value) {
	    	if (editor != null) {
	    		// Commits the value under the key "jswebview_sucessurl"; this class has no getter
	    		// for it.
	    		editor.putString("jswebview_sucessurl", value);
	    		editor.commit();
	    	}
	    }

	    /**
	     * 书籍公用缓存版本号
	     */
	    public static void setBookCacheVersion(String version) {
	        if (editor != null) {
	            // Commits the version; the getter returns null until one is stored.
	            editor.putString("book_cache_version", version);
	            editor.commit();
	        }
	    }
	    
	    public static String getBookCacheVersion() {
	        return prefs == null ? null : prefs.getString("book_cache_version", null);
	    }
	    
	    public static void setListeningRate(int rate) {
	        // Has no editor check and commits at once; the getter falls back to -1.
	        editor.putInt("listening_rate", rate);
	        editor.commit();
	    }
	    
	    public static int getListeningRate() {
	        return prefs == null ? -1 : prefs.getInt("listening_rate", -1);
	    }
	    
	    /**
	     * 听书模块是否已经选过下载音质
	     */
	    public static void setListeningChooseDownloadRate() {
	        // Has no editor check; it stores true and commits.
	        editor.putBoolean("listening_choose_download_rate", true);
	        editor.commit();
	    }
	    
	    public static boolean isListeningChooseDownloadRate() {
	        return prefs == null ? false : prefs.getBoolean("listening_choose_download_rate", false);
	    }
	    /**
	     * 书架封面模式
	     */
	    
	    public static void setCoverMode(boolean isCM) {
			if (editor != null) {
				// Commits the mode; the getter returns false before init but true when unset, so
				// cover mode is the default once the file is open.
				editor.putBoolean("is_cover_mode", isCM);
				editor.commit();
			}
	    }

		    
		    public static boolean isCoverMode() {
		        return prefs == null ? false : prefs.getBoolean("is_cover_mode", true);
    }
		    
		    /**
		     * 是否出现隐藏入口
		     */
		    public static void clearSteal() {
			if (editor != null) {
				// One-way: it stores false and commits; the getter defaults to false as well.
				editor.putBoolean("is_steal", false);
				editor.commit();
			}
		    }
				    
				    public static boolean isSteal() {
				        return prefs == null ? false : prefs.getBoolean("is_steal", false);
				    }
				    
				    public static boolean isArrangeBookshelfState() {
				    	return prefs == null ? false : prefs.getBoolean("is_arrange_bookshelf_state", false);
				    }
				    
				    public static void setArrangeBookshelfState(boolean state) {
				    	// Commits at once; the arrange state defaults to false.
				    	if (editor != null) {
				    		editor.putBoolean("is_arrange_bookshelf_state", state);
				    		editor.commit();
				    	}
				    }
				    
				    /**
				     * 保存用户感兴趣的类型
				     */
				    public static void setInterestSelection(String typeid) {
				    	// Has no editor check, so it throws before init; it commits at once.
				    	editor.putString("interest_selection", typeid);
				    	editor.commit();
				    }
				    
				    public static String getInterestSelection() {
				    	return prefs == null ? "" : prefs.getString("interest_selection", "");
				    }
				    
				    /**
				     * 设置JSESSIONID的值
				     * @param sessionId
				     */
				    public static void setJsessionId(String sessionId) {
				        if (editor != null) {
				            // Commits the session id immediately.
				            editor.putString("jsessionid", sessionId);
				            editor.commit();
				        }
				    }
				    
				    public static String getJsessionId() {
				        // Returns "" before init; otherwise it returns the stored id, or "" when
				        // none is stored.
				        if (prefs == null)  { return ""; }
				        
				        new StringBuilder("JSESSIONID:")
				            .append(prefs.getString("jsessionid", ""));
				        
				        return prefs.getString("jsessionid", "");
				    }
				    
				    public static void setCookies(String cookies) {
				            // A separate entry from keep_cookies, and commits at once.
				            if (editor != null) {
				                editor.putString("cookies", cookies);
				                editor.commit();
				            }
				    }
				    /**
				     * 设置启动画面关联地址
				     */
				    public static void setWelcomeImageLink(String url){
				        if(editor != null){
				            // Commits the link; this class has no getter for it.
				            editor.putString("welcome_image_link", url);
				            editor.commit();
				        }
				    }
				    public static void clearFirstInListeningNew(){
				        // One-way: it stores false. The getter returns false before init and true
				        // when unset.
				        if(editor != null){  
				            editor.putBoolean("first_in_listening_new", false);
				            editor.commit();
				        }
				    }
				    public static boolean  isFirstInListeningNew(){
				        return prefs == null ? false : prefs.getBoolean("first_in_listening_new", true);
				    }
				    public static void setShareFromBrowser(boolean isFromBrowser) {
				        // Commits at once; the getter defaults to false.
				        if (editor != null) {
				            editor.putBoolean("share_is_from_browser", isFromBrowser);
				            editor.commit();
				        }
				    }
				    
				    public static boolean isShareFromBrowser() {
				        return prefs == null ? false : prefs.getBoolean("share_is_from_browser", false);
				    }
				    
				    public static void setFreeChapterNum(int num) {
				    	if(editor != null){
				            // Commits the count; getFreeChapterNum falls back to 3.
				            editor.putInt("free_chapter_num", num);
				            editor.commit();
				        }
				    }
				    
				    public static int getFreeChapterNum() {
				    	return prefs == null ? 3 : prefs.getInt("free_chapter_num", 3);
				    }
				    public static void setReaderAdPlatformSwitch(String switchs) {
				    	if(editor != null){
				    		// Both ad platform switches are strings that default to "0" and commit
				    		// at once.
				    		editor.putString("reader_ad_platform_switch", switchs);
				    		editor.commit();
				    	}
				    }
				    
				    public static String getReaderAdPlatformSwitch() {
				    	return prefs == null ? "0" : prefs.getString("reader_ad_platform_switch", "0");
				    }
				    
				    public static void setFlowAdPlatformSwitch(String switchs) {
				    	if(editor != null){
				    		editor.putString("flow_ad_platform_switch", switchs);
				    		editor.commit();
				    	}
				    }
				    
				    public static String getFlowAdPlatformSwitch() {
				    	return prefs == null ? "0" : prefs.getString("flow_ad_platform_switch", "0");
				    }

				    /** The server's read mode switch: "0" fetches whole chapters; null until one is stored. */
				    public static String getReadModeSwitch() {
				    	return prefs == null ? null : prefs.getString("read_mode_switch", null);
				    }
				    
				    public static void setBookMrcTipShowed() {
				        if (editor != null) {
				            // One-way: it stores true once the tip has been shown.
				            editor.putBoolean("book_mrc_tip_showed", true);
				            editor.commit();
				        }
				    }
				    
				    public static boolean isBookMrcTipShowed() {
				        return prefs == null ? false : prefs.getBoolean("book_mrc_tip_showed", false);
				    }
				    
				    public static void setUploadActiveAppInfoState(String state) {
				        if (editor != null) {
				            // Commits the state string; getUploadActiveAppInfoState returns ""
				            // before init but "0" when unset.
				            editor.putString("uploadactivieappinfo_state", state);
				            editor.commit();
				        }
				    }
				    
				    public static boolean isUploadActiveAppInfoNeedCache() {
				        // Returns false before init and true when unset; the clear method below
				        // can only store false.
				        return prefs == null ? false : prefs.getBoolean("uploadactivieappinfo_needcache", true);
				    }
				    
				    public static void clearUploadActiveAppInfoNeedCache() {
				        if(editor != null){  
				            editor.putBoolean("uploadactivieappinfo_needcache", false);
				            editor.commit();
				        }
				    }
				    
				    public static String getUploadActiveAppInfoState() {
				    	return prefs == null ? "" : prefs.getString("uploadactivieappinfo_state", "0");
				    }
				    
				    public static void setAndroidActiveMinutes(String minutes) {
				    	if(editor != null){
				    		editor.putString("android_active_minutes", minutes);
				    		editor.commit();
				    	}
				    }
				    
				    public static String getAndroidActiveMinutes() {
				    	// Returns "" before init but "0" when no minutes are stored.
				    	return prefs == null ? "" : prefs.getString("android_active_minutes", "0");
				    }
				    
				    public static void setAdGroupPositionId(String id) {
				    	if(editor != null){
				    		// The three ad-group setters each commit on their own; this class has
				    		// no getters for their keys.
				    		editor.putString("ad_group_position_id", id);
				    		editor.commit();
				    	}
				    }
				    
				    public static void setAdGroupMonitorCode(String code) {
				    	if(editor != null){
				    		editor.putString("ad_group_monitor_code", code);
				    		editor.commit();
				    	}
				    }
				    
				    public static void setAdGroupPriority(String priority) {
				    	if(editor != null){
				    		editor.putString("ad_group_priority", priority);
				    		editor.commit();
				    	}
				    }
				   
				    public static boolean isAutoDownloadFont() {
				        // Auto font download defaults to on; clearAutoDownloadFont can only turn
				        // it off.
				        return prefs == null ? true : prefs.getBoolean("auto_download_font", true);
				    }
				    
				    public static void clearAutoDownloadFont() {
				        if (editor != null) {
				            editor.putBoolean("auto_download_font", false);
				            editor.commit();
				        }
				    }
				    
				    public static boolean isDisplayDownloadFontHint() {
				        // The font and voice download hints default to shown, and each clear
				        // method stores false with a commit.
				        return prefs == null ? true : prefs.getBoolean("display_download_font_hint", true);
				    }
				    
				    public static void clearDisplayDownloadFontHint() {
				        if (editor != null) {
				            editor.putBoolean("display_download_font_hint", false);
				            editor.commit();
				        }
				    }

				    public static boolean isDisplayDownloadVoiceHint() {
				        return prefs == null ? true : prefs.getBoolean("display_download_voice_hint", true);
				    }

				    public static void clearDisplayDownloadVoiceHint() {
				        if (editor != null) {
				            editor.putBoolean("display_download_voice_hint", false);
				            editor.commit();
				        }
				    }
				    
				    /**
				     * 记录上次下载过的版本
				     * 
				     * */
				  public static String getLastUpgradeApkVersion(){
		  			  // Returns "" when no version has been recorded; the setter commits at once.
		  			  return prefs == null ? "" : prefs.getString("last_upgrade_apk_version", "");
				  	}
				    public static void setLastUpgradeApkVersion(String version){
				    	if(editor != null){
				    		editor.putString("last_upgrade_apk_version", version);
				    		editor.commit();
				    	}
				    }
					/**
					 * 存储用户任务状态显示红点的接口
					 */
					public static String getMineMissionStatus(){
						// Getter only; returns "" until something stores mine_mission_status.
						return prefs == null ? "" : prefs.getString("mine_mission_status", "");
					}

				    /**
				     * 记录阅读器传过来的serverurl
				     */
				    public static void setOnlineServerUrl(String serverUrl){
				        if(editor != null){
		    			    // Commits the url passed in; the getter returns "" until one is
		    			    // stored.
		    			    editor.putString("online_server_url", serverUrl);
		    			    editor.commit();
		    		    }
				    }
				    
				    public static String getOnlineServerUrl(){
		    			return prefs == null ? "" : prefs.getString("online_server_url", "");
				    }
				    /**
				     * 存储纬度
				     */
					public static void setGetLatitude(String latitude){
						if(editor != null){
							// Latitude and longitude are stored as the caller's strings, commit at
							// once and default to "".
							editor.putString("get_latitude",latitude );
							editor.commit();
						}
					}
					public static String getGetLatitude(){
						return prefs == null ? "" : prefs.getString("get_latitude", "");
					}

				/**
				 * 存储经度
				 */
				public static void setGetLongitude(String getLongitude){
					if(editor != null){
						editor.putString("get_longitude",getLongitude );
						editor.commit();
					}
				}
				public static String getGetLongitude(){
					return prefs == null ? "" : prefs.getString("get_longitude", "");
				}
				  /**
				   * 判定当日是否是第一次进入首页搜索页
				   */
				public static void clearFirstIntWebsearch(){
					// Has no editor check and stages false without committing. The getter below
					// also reads prefs unguarded and defaults to true.
					editor.putBoolean("first_int_websearchactivity", false);
				}
				public static boolean isFirstIntWebsearch(){
					return prefs.getBoolean("first_int_websearchactivity", true);

				}
				 /**
				  * 存储设备mac地址
				  */
				public static void setDeviceMacAddress(String deviceMacAddress){
					if(editor != null){
						// Commits the address at once; the getter returns "" until one is stored.
						editor.putString("device_mac_address",deviceMacAddress);
					   editor.commit();
				   }
				}

				public static String getDeviceMacAddress(){
					   return prefs == null ? "" : prefs.getString("device_mac_address", "");
				}

				/**
				 * pub_client_msg_push 消息推送开关状态
				 */
				public static void setPubClientMsgPushSwitch(boolean pubClientMsgPushSwitch){
					if(editor != null){
						// Commits at once; the push switch defaults to on.
						editor.putBoolean("pub_client_msg_push_switch",pubClientMsgPushSwitch );
						editor.commit();
					}
				}

				public static boolean isPubClientMsgPushSwitch(){
					return prefs == null ? true : prefs.getBoolean("pub_client_msg_push_switch", true);
				}
				/**
				 * 存储mine用户信息接口地址
				 */
				public static void setMineUserInfoUrl(String mineUserInfoUrl){
					if(editor != null){
						// Commits the url; this class has no getter for mine_user_info_url.
						editor.putString("mine_user_info_url", mineUserInfoUrl);
						editor.commit();
					}
				}



			/**
			 * 曝光码
			 */
				public static void setExposureCode(String s){
					// Has no editor check, so it throws before init; it commits at once.
					editor.putString("exposure_code",s );
					editor.commit();
				}
				public static String getExposureCode(){
					return prefs == null ? "" : prefs.getString("exposure_code", "");
				}

				/**
				 * 渠道专项版专用
				 */
				public static void setSpecialVersion(String speicalVersion){
					if(editor != null){
						// The key is spelled "speical_version"; the value commits at once and
						// defaults to "".
						editor.putString("speical_version", speicalVersion);
						editor.commit();
					}
				}
				public static String getSpecialVersion(){
					return prefs == null ? "":prefs.getString("speical_version", "");
				}


				/**
				 * 进入阅读器页面前是否已经设置成反向阅读
				 *
				 */
				public static void setBackReadSetting(boolean isBackRead){
					if(editor != null){
						// Stages only; the getter defaults to true both before init and when
						// unset.
						editor.putBoolean("back_read_setting", isBackRead);
					}
				}
				public static boolean isBackReadSetting(){
					return prefs == null ? true : prefs.getBoolean("back_read_setting", true);
				}

		/**
		 * 解进入详情页带过来的clienthash
		 */
		public static void setClientHash(String clienthash){
			if(editor!= null){
				// Commits the hash at once; the getter returns "" until one is stored.
				editor.putString("clientHash", clienthash);
				editor.commit();
			}
		}
		 public static String getClientHash(){
			 return prefs == null ? "" :prefs.getString("clientHash", "");
		 }

	/**
	 * 从阅读器activity返回时传过来的bookid等阅读界面的信息
	 */
    public static  void setRecordReaderInfoForRestart(String s){
		if(editor!= null){
			// Commits the reader info string; clearRecordReaderInfo later removes the key.
			editor.putString("record_reader_info_forrestart",s);
			editor.commit();
		}
	}
	public static  String getRecordReaderInfoForRestart(){
		return prefs == null ? "" : prefs.getString("record_reader_info_forrestart", "");
	}
	public static  void clearRecordReaderInfo(){
		if(editor!= null){
			// Removes the key instead of storing "", so the getter falls back to "" and the entry
			// no longer exists in the file.
			editor.remove("record_reader_info_forrestart");
			editor.commit();
		}
	}


		/**
		 * 设置书籍书签更新时间
		 */
		public static void setBookmarkUpdate(String bookmarkUpdate){
			if(editor!= null){
				// Stages without committing; getBookmarkUpdate reads through the same key field.
				editor.putString(bookmarkUpdateKey,bookmarkUpdate);
			}
		}

		public static String getBookmarkUpdate(){
			return prefs == null ? "":prefs.getString(bookmarkUpdateKey,"");
		}

	public static  void setRecordReaderBackMsg(String s){
		if(editor!= null){
			// Commits at once; the getter returns "" until a message is stored.
			editor.putString("record_reader_backmsg",s);
			editor.commit();
		}
	}
	public static  String getRecordReaderBackMsg(){
		return prefs == null ? "" : prefs.getString("record_reader_backmsg", "");
	}

	public static  void setPubReadingDuration(String s){
		if(editor!= null){
			// Stages the duration without committing.
			editor.putString("pub_reading_duration",s);
		}
	}
	public static  String getPubReadingDuration(){
		return prefs == null ? "" : prefs.getString("pub_reading_duration", "");
	}

		/**
		 * 存储redpoint之前的版本
		 */
		public static String getRedpointClientVersion(){
			// Reads prefs unguarded, so it needs init, as do the male, female and TTS redpoint
			// version getters below.
			return prefs.getString("redpoint_client_version", "");
		}
		public static void setRedpointClientVersion(String res){
			if(editor != null){
				editor.putString("redpoint_client_version", res);
				editor.commit();
			}
		}

		public static boolean isShowRedpointClientVersion(){
			// Returns true before init but false when unset; the same split holds for the male,
			// female and TTS redpoint flags and for the upgrade-click flags.
			return prefs == null ?true : prefs.getBoolean("show_redpoint_of_client_version", false);
		}

		public static void setShowRedpointClientVersion(boolean isShow){
			if(editor != null){
				editor.putBoolean("show_redpoint_of_client_version", isShow);
				editor.commit();
			}
		}


		/**
		 * 存储性别男之前的版本
		 */
		public static String getRedpointMaleVersion(){
			return prefs.getString("redpoint_male_version", "");
		}
		public static void setRedpointMaleVersion(String res){
			if(editor != null){
				editor.putString("redpoint_male_version", res);
				editor.commit();
			}
		}

		public static boolean isShowRedpointMale(){
			return prefs == null ?true :	prefs.getBoolean("show_redpoint_of_male", false);
		}

		public static void setShowRedpointMale(boolean isShow){
			if(editor != null){
				editor.putBoolean("show_redpoint_of_male", isShow);
				editor.commit();
			}
		}

		/**
		 * 存储性别女之前的版本
		 */
		public static String getRedpointFemaleVersion(){
			return prefs.getString("redpoint_female_version", "");
		}
		public static void setRedpointFemaleVersion(String res){
			if(editor != null){
				editor.putString("redpoint_female_version", res);
				editor.commit();
			}
		}

		public static boolean isShowRedpointFemale(){
			return prefs == null ?true :prefs.getBoolean("show_redpoint_of_female", false);
		}

		public static void setShowRedpointFemale(boolean isShow){
			if(editor != null){
				editor.putBoolean("show_redpoint_of_female", isShow);
				editor.commit();
			}
		}

		/**
		 * ttsredpoint之前的版本
		 */
		public static  String getShowRedpointTtsVersion(){
			return prefs.getString("show_redpoint_of_tts_version", "");
		}
		public static void setShowRedpointTtsVersion(String res ){
			if(editor  != null){
				editor.putString("show_redpoint_of_tts_version", res);
				// Each redpoint version and flag setter commits at once.
				editor.commit();
			}
		}
		public static  boolean isShowRedpointTts(){
			return prefs == null ?true :prefs.getBoolean("show_redpoint_of_tts", false);
		}
		public static void setShowRedpointTts(boolean isClick){
			if(editor  != null){
				editor.putBoolean("show_redpoint_of_tts", isClick);
				editor.commit();
			}
		}


		/**
		 * 判断是否是男生版本的更新
		 * @return
		 */
		public static boolean isClickUpgradeMale(){
			// True before init, false when unset; setClickUpgradeMale commits the value at once.
			return prefs == null ?true :prefs.getBoolean("click_upgrade_male", false);
		}

		public static void setClickUpgradeMale(boolean isClick){
			if(editor != null){
				editor.putBoolean("click_upgrade_male", isClick);
				editor.commit();
			}
		}
		/**
		 * 判断是否为女的版本更新
		 * @return
		 */
		public static boolean isClickUpgradeFemale(){
			return prefs == null ?true :prefs.getBoolean("click_upgrade_female", false);
		}

		public static void setClickUpgradeFemale(boolean isClick){
			if(editor != null){
				editor.putBoolean("click_upgrade_female", isClick);
				editor.commit();
			}
		}

		/**
		 * 标识7.0+ 版本切换到书架时，是否第一次进入  默认true
		 */
		public static boolean isFirstGotoBookshelfForV7Plus(){
			// Defaults to true until clearFirstGotoBookshelfForV7Plus commits false.
			return prefs == null? true :prefs.getBoolean("first_goto_bookshelf_for_v7plus", true);
		}

		public static void clearFirstGotoBookshelfForV7Plus(){
			if(editor != null){
				editor.putBoolean("first_goto_bookshelf_for_v7plus", false);
				editor.commit();
			}
		}

		/**
		 * 操作书籍阅读器引导
		 */
		//是否翻页
		public static void clearBookReaderFlipPage(){
			// The reader guide flags below each return false before init and true when unset, and
			// each clear method stores false with a commit.
			if(editor != null){
				editor.putBoolean("book_reader_flip_page", false);
				editor.commit();
			}
		}

		public static boolean isBookReaderFlipPage(){
			return prefs == null ? false : prefs.getBoolean("book_reader_flip_page", true);
		}
		//是否添加书签
		public static void clearBookreaderAddBookmark(){
			if(editor != null){
				editor.putBoolean("bookreader_add_bookmark", false);
				editor.commit();
			}
		}

		public static boolean isBookreaderAddBookmark(){
			return prefs == null ? false : prefs.getBoolean("bookreader_add_bookmark", true);
		}
		//是否更新
		public static void clearBookreaderUpdate(){
			if(editor != null){
				editor.putBoolean("bookreader_update", false);
				editor.commit();
			}
		}

		public static boolean isBookreaderUpdate(){
			return prefs == null ? false : prefs.getBoolean("bookreader_update", true);
		}


		//是否	长点提示
		public static void clearBookreaderLongClickReminder(){
			if(editor != null){
				editor.putBoolean("bookreader_long_click_reminder", false);
				editor.commit();
			}
		}

		public static boolean isBookreaderLongClickReminder(){
			return prefs == null ? false : prefs.getBoolean("bookreader_long_click_reminder", true);
		}
		//是否写批注
		public static void clearBookreaderWritenote(){
			if(editor != null){
				editor.putBoolean("bookreader_writenote", false);
				editor.commit();
			}
		}

		public static boolean isBookreaderWritenote(){
			return prefs == null ? false : prefs.getBoolean("bookreader_writenote", true);
		}






		/**
		 * 存储用户升级标识
		 */

		public static String getMaleVersion(){
		// These four version getters read prefs unguarded and need init; their setters commit at
		// once.
		return	prefs.getString("get_male_version", "");
		}
		public static void setMaleVersion(String version){
			if(editor != null){
				editor .putString("get_male_version", version);
				editor.commit();
			}
		}
		public static String getFemaleVersion(){
			return	prefs.getString("get_female_version", "");
		}
		public static void setFemaleVersion(String version){
			if(editor != null){
				editor .putString("get_female_version", version);
				editor.commit();
			}
		}
		public static String getUpgradeMaleVersion(){
			return	prefs.getString("upgrade_male_version", "");
		}
		public static void setUpgradeMaleVersion(String version){
			if(editor != null){
				editor .putString("upgrade_male_version", version);
				editor.commit();
			}
		}

		public static String getUpgradeFemaleVersion(){
			return	prefs.getString("upgrade_female_version", "");
		}
		public static void setUpgradeFemaleVersion(String version){
			if(editor != null){
				editor .putString("upgrade_female_version", version);
				editor.commit();
			}
		}


		public static boolean isUpgradeStatusOfMale(){
			// The upgrade status flags return true before init and false when unset.
			return prefs == null ?true :prefs.getBoolean("upgrade_status_of_male", false);
		}
		public static void setUpgradeStatusOfMale(boolean isUpgrade){
			if(editor != null){
				editor.putBoolean("upgrade_status_of_male", isUpgrade);
				editor.commit();
			}
		}

		public static boolean isUpgradeStatusOfFemale(){
			return prefs == null ?true :prefs.getBoolean("upgrade_status_of_female", false);
		}
		public static void setUpgradeStatusOfFemale(boolean isUpgrade){
			if(editor != null){
				editor.putBoolean("upgrade_status_of_female", isUpgrade);
				editor.commit();
			}
		}
     public static void setServiceTimeHour(String serviceTimeHour){
		 if(editor != null){
			 // Stages the hour without committing; the key is the public serviceTimeHourKey field.
			 editor.putString(serviceTimeHourKey,serviceTimeHour);
		 }
	 }

	public static void setSignSeed(String signSeed){
		if(editor != null){
			// Stages the seed without committing; only the failure flag below is committed.
			editor.putString(signSeedKey,signSeed);
		}
	}


	public static void setTimeDifference(String timeDifference){
		// Stages without committing; the value is stored under the public key field
		// TIME_DIFFERECE.
		if(editor != null){
			editor.putString(timeDifferenceKey,timeDifference);
		}
	}

	public static void setSignSeedIsFail(boolean isFail){
		// Commits at once, so the failure flag survives a restart straight away.
		if(editor!=null){
			editor.putBoolean(signSeedIsFailKey,isFail);
			editor.commit();
		}
	}

	/** Set when a listening-book subscription or its sign seed changed, so the order is asked again. */
	public static void setSubscribeChanged(boolean changed){
		if(editor!=null){
			editor.putBoolean("listen_subscribe_changed",changed);
			editor.commit();
		}
	}

	public static boolean isSignSeedFail(){
		// False both before init and when unset.
		return prefs != null? prefs.getBoolean(signSeedIsFailKey,false):false;
	}

    /**
     * tts试听
     */
     public static String getTtsPreviewMonthlyTime(String payMisdn){
		 // Keyed per payMisdn by string concatenation: a misdn "X" reads
		 // "tts_preview_monthly_time_X", and a null misdn reads the key ending in "null".
		 return prefs != null?prefs.getString("tts_preview_monthly_time_"+payMisdn,null):null;
	 }
	 public static void setTtsPreviewMonthlyTime(String payMisdn, String ttsPreviewMonthlyTime){
		 if(editor != null){
			 editor.putString("tts_preview_monthly_time_"+payMisdn,ttsPreviewMonthlyTime);
			 editor.commit();
		 }
	 }
	 public static int getTtsPreviewDialogTimes(String payMisdn){
		 // Uses the same per-misdn key scheme and returns 0 when no count is stored.
		 return prefs != null ?prefs.getInt("tts_preview_dialog_times_"+payMisdn,0):0;
     }
	 public static void setTtsPreviewDialogTimes(String payMisdn,int ttsPreviewDialogTimes){
		 if(editor != null){
			 editor.putInt("tts_preview_dialog_times_"+payMisdn,ttsPreviewDialogTimes);
			 editor.commit();
		 }
	 }
	 public static boolean isTtsPreviewFirstTime(String payMisdn){
		 // Returns false before init and true when no entry exists for this misdn; the clear
		 // method stores false for that misdn only.
		 return prefs == null ? false : prefs.getBoolean("tts_preview_first_time_"+payMisdn,true);
	 }
	 public static void clearTtsPreviewFirstTime(String payMisdn){
		 if(editor != null){
			 editor.putBoolean("tts_preview_first_time_"+payMisdn,false);
			 editor.commit();
		 }
	 }

	 public static void setBookDetailPageShown( ){//"跳转书籍详情页"按钮是否显示过
		 if(editor != null){
			 // One-way: it stores true with an immediate commit.
			 editor.putBoolean(bookDetailPageKey,true);
			 editor.commit();
		 }
	 }

	 public static boolean isBookDetailPageShown(){
		 return prefs != null ?prefs.getBoolean(bookDetailPageKey,false):false;
	 }
	public static void setOperationContentResponse(String operationContentResponse){//活动入口缓存
		if(editor != null){
			// Caches the raw response string and commits; the getter returns "" when nothing is
			// cached.
			editor.putString("get_operation_content_response",operationContentResponse);
			editor.commit();
		}
	}

	public static String getOperationContentResponse(){
		return prefs == null? "" :prefs.getString("get_operation_content_response","");
	}

	public static void setUserDurationResponse(String response){
		if(editor != null){
			// Caches the duration response and commits at once.
			editor.putString("get_user_duration_response",response);
			editor.commit();
		}
	}
	public static String getUserDurationResponse(){
		return prefs == null? "" :prefs.getString("get_user_duration_response","");
	}


	 /**
	  * 首页底部tab管理
	  */
	 public static String getNavigationConfig() {
		// Returns "" when no navigation config is stored; the setter commits at once.
		return prefs == null ? "" : prefs.getString("navigationConfig","");
	 }

	public static void setNavigationConfig(String navigationConfig){
		if(editor != null){
			editor.putString("navigationConfig",navigationConfig);
			editor.commit();
		}
	}

	public static String getListeningBookPlayerUrl(){
		// Returns "" when no player url is stored; the setter commits at once.
		return prefs == null ? "" : prefs.getString("listening_book_player_url","");
	}

	public static void setListeningBookPlayerUrl(String url){
		if(editor != null){
			editor.putString("listening_book_player_url",url);
			editor.commit();
		}
	}
    
	/**
	 * 获取听书结束页url
	 */
	public static String getListeningEndToneUrl(){
		// Returns "" when no end-tone url is stored.
		return prefs == null ? "" : prefs.getString("listening_end_tone_url","");
	}

	public static void setListeningEndToneUrl(String listeningEndToneUrl){
		if(editor != null){
			editor.putString("listening_end_tone_url",listeningEndToneUrl);
			editor.commit();
		}
	}
    
	public static float getListeningLanguageSpeed(){
		// The playback speed factor defaults to 1.0.
		return prefs == null ? 1f : prefs.getFloat("listening_language_speed",1.0f);
	}

	public static void setListeningLanguageSpeed(float rate){
		if(editor != null){
			editor.putFloat("listening_language_speed",rate);
			editor.commit();
		}
	}
	/**
	 * 保存我的偏好中感兴趣选择内容的返回值
	 */
	public static void setUserInterestSelection(String returnValue){
		// Has no editor check, so it throws before init; it commits at once.
		editor.putString("user_interest_selection", returnValue);
		editor.commit();
	}
    
	public static String getUserInterestSelection(){
		return prefs == null ? "":prefs.getString("user_interest_selection","");
	}
    
	/**
	 * 是否是第一次进入最近阅读
	 */
	public static boolean isFirstGotoRecentlyRead(){
		// Defaults to true until clearFirstGotoRecentlyRead commits false.
		return prefs == null? true :prefs.getBoolean("first_goto_recently_read", true);
	}
	 
	public static void clearFirstGotoRecentlyRead(){
		if(editor != null){
			editor.putBoolean("first_goto_recently_read", false);
			editor.commit();
		}
	}

	public static String getUnreadMessageShakeTime(){
    	    // Returns the stored "userKey,date" string as a whole, so callers must split on the
    	    // first comma themselves.
    	    return prefs == null? "":prefs.getString("unread_message_shake_time","");
    }

	public static void setUnreadMessageShakeTime(String date){
		if(editor != null){
			// Prefixes the current UserPreferences key and a comma to the date, which ties the
			// stored time to that user.
			editor.putString("unread_message_shake_time",UserPreferences.getUserKey() + "," + date);
			editor.commit();
		}
	}

	public static void setBookmarkOverLimit(String backUrl){
		if(editor !=null){
			editor.putString("bookmark_over_limit",backUrl);
			// Uses apply, which updates memory at once and writes to disk in the background; it
			// also flushes anything else staged on the shared editor.
			editor.apply();
		}
    }

	public static String getBookmarkOverLimit(){
		// Checks editor rather than prefs and returns null when uninitialised or unset.
		return editor!=null?prefs.getString("bookmark_over_limit",null):null;
    }

	public static void setHasShowWalletGuide(){
		if(editor != null){
			editor.putBoolean(hasShowWalletGuideKey,true);
			editor.commit();
		}
	}

	public static boolean isHasShowWalletGuide(){
		// Returns true before init, so the guide counts as shown; it returns false when unset.
		return prefs == null ? true : prefs.getBoolean(hasShowWalletGuideKey,false);
	}

	public static void setUpdateForBookshelfSort(){
		if(editor != null){
			// One-way: it stores true with a commit; the getter defaults to false.
			editor.putBoolean("update_for_bookshelf_sort",true);
			editor.commit();
		}
	}

	public static boolean isUpdateForBookshelfSort(){
		return prefs != null ? prefs.getBoolean("update_for_bookshelf_sort",false) : false;
    }

    public static boolean isComicFirstScroll() {

	    // The four comic first-time flags default to true, and each clear method stores false with
	    // apply rather than commit.
	    return prefs != null ? prefs.getBoolean("comic_first_scroll", true) : true;
    }

	public static void clearComicFirstScroll() {
		if (editor != null) {
			editor.putBoolean("comic_first_scroll", false);
			editor.apply();
		}
	}

	public static boolean isComicFirstPagerLeftHand() {

	    return prefs != null ? prefs.getBoolean("comic_first_pager_left_hand", true) : true;
    }

	public static void clearComicFirstPagerLeftHand() {
		if (editor != null) {
			editor.putBoolean("comic_first_pager_left_hand", false);
			editor.apply();
		}
	}

	public static boolean isComicFirstPagerRightHand() {

	    return prefs != null ? prefs.getBoolean("comic_first_pager_right_hand", true) : true;
    }

	public static void clearComicFirstPagerRightHand() {
		if (editor != null) {
			editor.putBoolean("comic_first_pager_right_hand", false);
			editor.apply();
		}
	}

	public static boolean isComicFirstLandscape() {

		return prefs != null ? prefs.getBoolean("comic_first_landscape", true) : true;
	}

	public static void clearComicFirstLandscape() {
		if (editor != null) {
			editor.putBoolean("comic_first_landscape", false);
			editor.apply();
		}
	}

    public static int getComicFlipMode() {

		// -1 means no comic flip mode has been chosen.
		return prefs != null ? prefs.getInt("comic_flip_mode",-1) : -1;
    }

    public static void setComicFlipMode(int type) {

		if (editor != null) {
			editor.putInt("comic_flip_mode", type);
			// Persists with apply, so the write to disk finishes in the background.
			editor.apply();
		}
	}

	public static boolean isComicExitScreenMode() {
		// Returns true before init but false when unset; the setter commits.
		return prefs == null ? true : prefs.getBoolean("comic_exit_screen_mode", false);
	}

	public static void setComicExitScreenMode(boolean isFull) {
		if (editor != null) {
			editor.putBoolean("comic_exit_screen_mode", isFull);
			editor.commit();
		}
	}

    public static String getBottomTabBarConfig() {
	// Returns "" when no tab bar config is stored; the setter commits at once.
	return prefs == null ? "" : prefs.getString("bottom_tab_bar_config","");
    }
    
    public static void setBottomTabBarConfig(String tabBarConfig) {
	if (editor != null) {
	    editor.putString("bottom_tab_bar_config", tabBarConfig);
	    editor.commit();
	}
    }
    public static void setUserHeadUrl(String headUrl){
		if(editor != null){
			// Commits the head url; this class has no getter for user_head_url, only for the
			// "for_other" variant below.
			editor.putString("user_head_url",headUrl);
			editor.commit();
		}
	}
	public static void setUserHeadUrlForOther(String headUrl){
		if(editor != null){
			editor.putString("user_head_url_for_other",headUrl);
			editor.commit();
		}
	}
	public static String getUserHeadUrlForOther(){
		return prefs == null ? "" : prefs.getString("user_head_url_for_other","");
	}

	public static void setShowNotesOrNot(boolean isPrivate){
		if(editor != null){
			// Stores the isPrivate argument under show_notes_or_not and commits; the getter
			// defaults to true.
			editor.putBoolean("show_notes_or_not", isPrivate);
			editor.commit();
		}
	}
	
	public static boolean isShowNotesOrNot(){
		return prefs == null ? true : prefs.getBoolean("show_notes_or_not", true);
	}

	public static int getReaderAutoFlipSpeed(){
		// Returns 70 when no auto-flip speed is stored; the setter commits.
		return prefs == null ? 70 : prefs.getInt("reader_auto_flip_speed",70);
	}

	public static void setReaderAutoFlipSpeed(int speed){
		if(editor != null){
			editor.putInt("reader_auto_flip_speed",speed);
			editor.commit();
		}
	}

	public static boolean isSettingsNewSwitch(){
		// Defaults to true until clearSettingsNewSwitch commits false.
		return prefs == null ? true : prefs.getBoolean("settings_new_switch", true);
	}

	public static void clearSettingsNewSwitch(){
		if(editor != null){
			editor.putBoolean("settings_new_switch", false);
			editor.commit();
		}
	}

	public static boolean isAutoPlayNewSwitch(){
		// Defaults to false; enableAutoPlayNewSwitch can only commit true.
		return prefs == null ? false : prefs.getBoolean("auto_play_new_switch", false);
	}

	public static void enableAutoPlayNewSwitch(){
		if(editor != null){
			editor.putBoolean("auto_play_new_switch", true);
			editor.commit();
		}
	}

	public  static void setShieldingState(HashSet<String> shieldState){
		if(editor != null){
			// Stores the caller's set under shielding_state and commits.
			editor.putStringSet("shielding_state",shieldState);
			editor.commit();
		}
	}
	public static Set<String> getShieldingState(){
		// Returns null before init and a new empty HashSet when unset. As the Android docs
		// require, callers must not modify the set that getStringSet returns.
		return prefs == null ? null : prefs.getStringSet("shielding_state", new HashSet<String>());
	}

	public static void setBookUpdateList(String bookIdList){
		if(editor != null){
			// Commits the id list as one string; the getter returns "" when unset.
			editor.putString("book_update_list",bookIdList);
			editor.commit();
		}
	}
	public static String getBookUpdateList(){
		return prefs == null ? "" : prefs.getString("book_update_list","");
	}

	public static boolean isTtsAiUiOn(){
		// The three AI-UI flags return true before init but false when unset; each setter commits.
		return prefs == null ? true :prefs.getBoolean("tts_ai_ui_on",false);
	}

	public static void setTtsAiUiOn(boolean isAiUiOn){
		if(editor != null){
			editor.putBoolean("tts_ai_ui_on", isAiUiOn);
			editor.commit();
		}
	}

	public static boolean isTtsAiUiGuideShown(){
		return prefs == null ? true : prefs.getBoolean("tts_ai_ui_guide_shown", false);
	}

	public static void setTtsAiUiGuideShown(){
		if(editor != null){
			editor.putBoolean("tts_ai_ui_guide_shown", true);
			editor.commit();
		}
	}

	public static boolean isTtsAiDoNotShowHelp(){
		return prefs == null ? true : prefs.getBoolean("tts_ai_do_not_show_help", false);
	}

	public static void setTtsAiDoNotShowHelp(boolean isDoNotShow){
		if (editor != null){
			editor.putBoolean("tts_ai_do_not_show_help", isDoNotShow);
			editor.commit();
		}
	}
    
	public static void setXResourceId(String resourceId){
		if(editor != null){
			// The key contains hyphens, "x-resource-id"; the value commits at once.
			editor.putString("x-resource-id", resourceId);
			editor.commit();
		}
	}
	public static String getXResourceId(){
		return prefs == null ? "" : prefs.getString("x-resource-id","");
	}
	public static long getNotificationShowTime(){
		// 0 both before init and when no time is stored.
		return prefs != null ? prefs.getLong("notification_show_time",0):0;
	}
	public static void setNotificationShowTime(Long timeStamp){
		if(editor != null){
			// The boxed Long is unboxed for putLong, so a null argument throws
			// NullPointerException.
			editor.putLong("notification_show_time",timeStamp);
			editor.commit();
		}
	}


	public static int getLastVersionCode() {
		// 0 when no version code has been stored; the setter commits at once.
		return prefs != null ? prefs.getInt("last_version_code",0):0;
	}

	public static  void setLastVersionCode(int lastVersionCode) {
		if(editor != null){
			editor.putInt("last_version_code",lastVersionCode);
			editor.commit();
		}
	}

	/**
	 * 存储切换到后台的时间，通知使用
	 */
	public static String getUploadActiveAppInfoBackgroundNotifyTime() {
		// Checks editor rather than prefs, returning "" when uninitialised or unset.
		return editor == null ? "": prefs.getString("UPLOADACTIVEAPPINFO_BACKGROUND_NOTIFY_TIME","");
	}

	public static void setUploadActiveAppInfoBackgroundNotifyTime(String time){
		if(editor != null){
			editor.putString("UPLOADACTIVEAPPINFO_BACKGROUND_NOTIFY_TIME",time);
			editor.commit();
		}
	}

	// The login state that the login flow keeps (MiguLoginManager).
	public static void setAutoLogin(boolean autoLogin) {
		if (editor != null) {
			// Unlike the no-argument overload, this can store false as well; it stages without
			// committing.
			editor.putBoolean("auto_login", autoLogin);
		}
	}

	public static void setLoginChecked(boolean checked) {
		// The login-checked and login-status setters stage only; a later commit persists them
		// together.
		if (editor != null) {
			editor.putBoolean("login_checked", checked);
		}
	}

	public static void setLoginStatus(String status) {
		if (editor != null) {
			editor.putString("login_status", status);
		}
	}

	public static boolean isSyncDone() {
		// These three getters have no setters in this class; they return false, null and false
		// respectively when unset or before init.
		return prefs == null ? false : prefs.getBoolean("sync_done", false);
	}

	public static String getLocalAccount() {
		return prefs == null ? null : prefs.getString("local_account", null);
	}

	public static boolean isLocalAccountValid() {
		return prefs == null ? false : prefs.getBoolean("local_account_valid", false);
	}

	/** The cached content that the system settings page empties when it clears the cache. */
	public static String getCachedContent() {
		return prefs == null ? "" : prefs.getString("cached_content", "");
	}

	public static void setCachedContent(String content) {
		// Commits at once, so emptying the cache takes effect on disk immediately.
		if (editor != null) {
			editor.putString("cached_content", content);
			editor.commit();
		}
	}
}
