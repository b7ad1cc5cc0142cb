/*
 * Static key-value store for login, account, profile, ad and UI-flag data, kept in the private
 * SharedPreferences file named Login. init must run first because it fills the shared prefs and
 * editor fields. Most setters write through that single editor and commit synchronously. Most
 * getters fall back to a default when prefs is null, while setters differ: some skip the write
 * when editor is null, and others dereference it and throw NullPointerException. The long token
 * and tourist password are stored encrypted with CryptoUtil. They are decrypted on the way out,
 * and the long token is optionally re-encrypted with AesCipher.
 */
package com.obletec.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obletec.utils.crypto.AesCipher;
import com.obletec.utils.crypto.CryptoUtil;

/**
 * 保存登录信息的SharedPreferences，存储账号等信息
 * 
 */
public final class LoginPreferences {

	/**
	 * Shared by every method; both stay null until init succeeds. The one editor instance collects
	 * the puts of all setters, so pending changes from one setter are written by the next commit.
	 */
	protected static SharedPreferences prefs;
	protected static SharedPreferences.Editor editor;

	public static void init(Context context) {
		// An exception while opening the file is swallowed. It leaves editor, and possibly prefs,
		// null, which isInitialized reports as false.
		try {
			prefs = context.getSharedPreferences("Login",
					Context.MODE_PRIVATE);
			editor = prefs.edit();
		} catch (Exception e) {
			new StringBuilder("load exception:").append(e.toString());
		}
	}

	public static boolean isInitialized() {
		boolean initialized = false;
		// Requires both fields, because getters work with prefs alone but unguarded setters also
		// need the editor.
		if (prefs != null && editor != null) {
			initialized = true;
		}
		return initialized;
	}

	// 以下为SharedPrefrences的读写方法
	public static void setHadCheckedGrand() {
		// No editor check here, so calling this before init throws NullPointerException. commit
		// writes to disk synchronously before returning.
		editor.putBoolean("hadCheckedGrand", true);
		editor.commit();
	}

	public static boolean getHadCheckedGrand() {
		// Boolean getters return false both when the flag was never saved and before init, so the
		// two cases look the same.
		if (prefs != null)
			return prefs.getBoolean("hadCheckedGrand", false);
		return false;
	}

	public static void setXiaomi(boolean isXiaoMi) {
		// Stored as a plain boolean exactly as passed; nothing here detects the device.
		editor.putBoolean("is_xiaomi", isXiaoMi);
		editor.commit();
	}

	public static boolean isXiaomi() {
		if (prefs != null)
			return prefs.getBoolean("is_xiaomi", false);
		return false;
	}

	public static void setNickName(String nickName) {
		editor.putString("nickName", nickName);
		editor.commit();
	}

	public static String getNickName() {
		// String getters return an empty string both before init and when the key is missing,
		// unless another default is noted.
		String name = "";
		if (prefs == null)
			return name;
		name = prefs.getString("nickName", "");
		return name;
	}

	public static void setNickNameForOther(String nickName) {
		// Kept under its own key, independent of nickName.
		editor.putString("nickName_for_other", nickName);
		editor.commit();
	}

	public static String getNickNameForOther() {
		String name = "";
		if (prefs == null)
			return name;
		name = prefs.getString("nickName_for_other", "");
		return name;
	}

	public static void setAccountName(String accountName) {
		editor.putString("accountName", accountName);
		editor.commit();
	}

	public static String getAccountName() {
		String name = "";
		if (prefs == null)
			return name;
		name = prefs.getString("accountName", "");
		return name;
	}
	public static String getDecryptedLongToken(String strContent)
	{
		// Decrypts the stored longToken and, when strContent is non-empty, re-encrypts the plain
		// token with AesCipher using strContent as key. With an empty strContent the plain token
		// is returned. It returns an empty string before init, when no token is stored, when both
		// decryption attempts fail, or when re-encryption throws.
		String longToken = "";
		if (prefs == null)
			return longToken;
		
		longToken = prefs.getString("longToken", "");
		if(TextUtils.isEmpty(longToken))
			return "";
		
		// Preset to the sentinel, so a thrown exception and a sentinel result are both treated as
		// a failed attempt.
		String bookIdStr_decode = "BadPaddingException";
		try {
			// The first attempt uses the user id from AppPreferences as the password. Only a
			// sentinel result leads to the second attempt with an empty password.
			bookIdStr_decode = CryptoUtil.decryptWithPassword(longToken,
					AppPreferences.getUserId());
		} catch (Exception e1) {
		}
		if ("BadPaddingException".equals(bookIdStr_decode)) {
			try {
				bookIdStr_decode = CryptoUtil.decryptWithPassword(longToken,
						"");
			} catch (Exception e1) {
			}
		}
		// Both attempts failed, so the caller gets an empty string rather than the sentinel text.
		if ("BadPaddingException".equals(bookIdStr_decode)) {
			bookIdStr_decode = "";
		}
		if(!TextUtils.isEmpty(strContent))
		{
			try {
				// Errors are caught as well as Exceptions, so any failure of the cipher call ends
				// as an empty string.
				bookIdStr_decode = AesCipher.encrypt(bookIdStr_decode,
						strContent);
			} catch (Exception | Error e) {
				e.printStackTrace();
				bookIdStr_decode = "";
			} 
		}
		return bookIdStr_decode;
		
	}
	public static String getLtk(String strContent) {
		// Runs the same two-step decryption but always re-encrypts, with strContent followed by
		// the user id as the AES key. For example, strContent k and user id 42 give key k42, and a
		// null strContent is concatenated as the text null. When decryption fails, the empty
		// string is still passed to encrypt.
		String longToken = "";
		if (prefs == null)
			return longToken;

		new StringBuilder("getLtk longToken=").append(prefs.getString("longToken", ""));

		if(prefs.getString("longToken", "").equals(""))
			return "";

		String bookIdStr_decode = "BadPaddingException";
		try {
			bookIdStr_decode = CryptoUtil.decryptWithPassword(prefs.getString("longToken", ""),
					AppPreferences.getUserId());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if ("BadPaddingException".equals(bookIdStr_decode)) {
			try {
				bookIdStr_decode = CryptoUtil.decryptWithPassword(prefs.getString("longToken", ""),
						"");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		if ("BadPaddingException".equals(bookIdStr_decode)) {
			bookIdStr_decode = "";
		}


		// Starts empty, so a failing cipher call returns an empty string.
		String bookIdStr = "";
		try {
			bookIdStr = AesCipher.encrypt(bookIdStr_decode,
					strContent + AppPreferences.getUserId());
		} catch (Exception | Error e) {
			e.printStackTrace();
			bookIdStr = "";
		}
		return bookIdStr;
	}

	public static void setLongToken(String longToken) {
		// Both token getters decrypt this value with the user id or an empty password, so it must
		// be stored in that encrypted form.
		editor.putString("longToken", longToken);
		editor.commit();
	}

	public static void setTouristAccount(String touristAccount) {
		editor.putString("touristAccount", touristAccount);
		editor.commit();
	}

	public static String getTouristAccount() {
		String tourist = "";
		if (prefs == null)
			return tourist;
		tourist = prefs.getString("touristAccount", "");
		return tourist;
	}

	/**
	 * 保存游客密码
	 * */
	public static void setTouristPwd(String touristPwd) {
		// An empty input is stored as given, and a null value removes the key, since putString
		// with null acts as remove. Otherwise the input is decrypted with an empty password and
		// re-encrypted under the fixed password tourist_password that getTouristPassword uses. A
		// sentinel result stores an empty string instead.
		if (TextUtils.isEmpty(touristPwd)) {
			try {
				editor.putString("touristPwd", touristPwd);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String pwd = CryptoUtil.decryptWithPassword(touristPwd, "");
			if (!"BadPaddingException".equals(pwd)) {
				touristPwd = CryptoUtil.encryptWithPassword(pwd,
						"tourist_password");
			} else
				touristPwd = "";
			editor.putString("touristPwd", touristPwd);
			editor.commit();
		}

	}

	public static void setMsisdn(String msisdn) {
		editor.putString("msisdn", msisdn);
		editor.commit();
	}

	public static String getMsisdn() {
		String msisdn = "";
		if (prefs == null)
			return msisdn;
		msisdn = prefs.getString("msisdn", "");
		return msisdn;
	}

	public static void setCarrier(String carrier) {
		editor.putString("carrier", carrier);
		editor.commit();
	}

	public static String getCarrier() {
		String carrier = "";
		if (prefs == null)
			return carrier;
		carrier = prefs.getString("carrier", "");
		return carrier;
	}

	public static void setPayMsisdn(String paymsisdn) {
		editor.putString("paymsisdn", paymsisdn);
		editor.commit();
	}

	public static String getPayMsisdn() {
		String paymisdn = "";
		if (prefs == null)
			return paymisdn;
		paymisdn = prefs.getString("paymsisdn", "");
		return paymisdn;
	}

	public static void setSex(int sex) {
		// Stored as an int; the getter treats -1 as unset.
		editor.putInt("sex", sex);
		editor.commit();
	}

	public static int getSex() {
		// -1 is returned both when nothing was saved and before init.
		int sex = -1;
		if (prefs != null)
			sex = prefs.getInt("sex", -1);
		return sex;
	}

	public static String getTouristPassword() {
		String password = "";
		if (prefs == null)
			return password;
		// Reverses setTouristPwd by decrypting with tourist_password. The decrypted result is
		// returned without the sentinel check that setTouristPwd applies.
		password = prefs.getString("touristPwd", "");
		if (password == null || "".equals(password)) {
			return "";
		}
		password = CryptoUtil.decryptWithPassword(password,
				"tourist_password");
		return password;
	}

	public static void setTouristAccountType(String touristAccountType) {
		editor.putString("touristAccountType", touristAccountType);
		editor.commit();
	}

	public static String getTouristAccountType() {
		String accountType = "";
		if (prefs == null)
			return accountType;
		accountType = prefs.getString("touristAccountType", "");
		return accountType;
	}

	public static void setTouristCarrier(String carrier) {
		editor.putString("touristCarrier", carrier);
		editor.commit();
	}

	public static String getTouristCarrier() {
		String carrier = "";
		if (prefs == null)
			return carrier;
		carrier = prefs.getString("touristCarrier", "");
		return carrier;
	}

	public static void setTouristBindAccount(String touristBindAccount) {
		editor.putString("touristBindAccount", touristBindAccount);
		editor.commit();
	}

	public static String getTouristBindAccount() {
		String touristBindAccount = "";
		if (prefs == null)
			return touristBindAccount;
		touristBindAccount = prefs.getString("touristBindAccount", "");
		return touristBindAccount;
	}

	/**
	 * 设置当前账号是否为游客账号
	 * 
	 * @param guestAccountFlag
	 */
	public static void setGuestAccountFlag(boolean guestAccountFlag) {
		// Stored as a boolean; getGuestAccountFlag reads it with default false.
		editor.putBoolean("guest_account_flag", guestAccountFlag);
		editor.commit();
	}

	/**
	 * 获取当前是否是游客账号
	 * 
	 * @return boolean
	 */
	public static boolean getGuestAccountFlag() {
		if (prefs != null)
			return prefs.getBoolean("guest_account_flag", false);
		return false;
	}

	/**
	 * 设置identityId（不提交）
	 * 
	 * @param identityId
	 *            identityId
	 */
	public static void setIdentityId(String identityId) {
		// Puts without commit, so the value stays pending in the shared editor until another
		// setter commits it together with its own change. Until then getIdentityId does not see
		// it.
		if (editor != null)
			editor.putString("identityId", identityId);
	}

	/**
	 * 获取Identityid
	 * 
	 * @return String
	 */
	public static String getIdentityId() {

		String identityId = null;
		try {
			// Falls back to the msisdn when no identity id is stored. There is no prefs check, so
			// before init the NullPointerException is caught and null is returned instead of an
			// empty string.
			identityId = prefs.getString("identityId", "");

			if (TextUtils.isEmpty(identityId)) {
				identityId = getMsisdn();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return identityId;
	}

	/**
	 * 登录返回的passid
	 * 
	 * @param passid
	 *            passid
	 */
	public static void setPassId(String passid) {
		// Guarded by the editor check, so before init this silently does nothing.
		if (editor != null) {
			editor.putString("passId", passid);
			editor.commit();
		}
	}

	/**
	 * 返回passid
	 * 
	 * @return String
	 */
	public static String getPassId() {
		String passId = "";
		if (prefs == null)
			return passId;
		passId = prefs.getString("passId", "");
		return passId;
	}

	public static void setMiguSdkLoginFlag() {
		// Only ever writes true.
		if (editor == null)
			return;
		editor.putBoolean("migu_sdk_login_flag", true);
		editor.commit();
	}

	public static boolean getMiguSdkLoginFlag() {
		if (prefs != null)
			return prefs.getBoolean("migu_sdk_login_flag", false);
		return false;
	}
	public static void setUSessionId(String uSessionId){
		editor.putString("uSessionId",uSessionId);
		editor.commit();
	}
	public static String getUSessionId(){
		String uSessionId = "";
		// There is no prefs check here, so reading before init throws NullPointerException.
		uSessionId = prefs.getString("uSessionId","");
		return uSessionId;
	}
	/**
	 * 记录账号登录方式
	 * @param authtype
	 */
	public static void setAuthType(String authtype) {
		editor.putString("auth_type", authtype);
		editor.commit();
	}

	/**
	 * 设置第三方支付token
	 * @param payToken
	 */
	public static void setPayTokenThirdParty(String payToken) {
		editor.putString("pay_token_third_party", payToken);
		editor.commit();
	}

	/**
	 * 获取第三方支付token
	 * @return
	 */
	public static String getPayTokenThirdParty() {
		String token = "";
		if (prefs == null)
			return token;
		token = prefs.getString("pay_token_third_party", "");
		return token;
	}


	/**
	 * 获涂鸦引导是否显示过
	 * @return
	 */
	public static boolean getBookShelfScrawlShowEnd() {
		boolean result = false;
		if (prefs != null)
			result = prefs.getBoolean("book_shelf_scrawl_show_end", false);
		return result;
	}
	
	/**
	 * 清除不再显示咪咕升级结果提示的标记。
	 */
	public static void clearDonotShowMiguUpgradePrompt() {
		if (null == editor)
			return;
		// Writes false explicitly instead of removing the key.
		editor.putBoolean("donot_show_migu_upgrade_prompt", false);
		editor.commit();
	}
	
	/** 获取默认支付方式*/	
	public static String getDefaultPayType() {
		String defaultPayType = "";
		if (null == prefs)
			return defaultPayType;
		// An empty string means no default pay type has been saved.
		defaultPayType = prefs.getString("default_pay_type", "");
		return defaultPayType;
	}
	
	/** 保存默认支付方式*/	
	public static void setDefaultPayType(String defaultPayType){
		if (null == editor)
			return;
		editor.putString("default_pay_type", defaultPayType);
		editor.commit();
	}
	
	/** 获取错误码Tip版本*/	
	public static String getErrorcodeTipVersion() {
		String version = "";
		if (null == prefs)
			return version;
		// Version and download URL are stored as separate strings; saving one does not update the
		// other.
		version = prefs.getString("errorcode_tip_version", "");
		return version;
	}
	
	/** 保存错误码Tip版本*/	
	public static void setErrorcodeTipVersion(String version) {
		if (null == editor)
			return;
		editor.putString("errorcode_tip_version", version);
		editor.commit();
	}
	
	/** 获取错误码带Tip的文件更新下载路径*/	
	public static String getErrorcodeTipFileDownloadUrl(){
		String path = "";
		if (null == prefs)
			return path;
		path = prefs.getString("errorcode_tip_file_download_url", "");
		return path;
	}
	
	/** 保存错误码带Tip的文件更新下载路径*/
	public static void setErrorcodeTipFileDownloadUrl(String path) {
		if (null == editor)
			return;
		editor.putString("errorcode_tip_file_download_url", path);
		editor.commit();
	}
	
	/** 设置"是否显示过第2个广告"*/
	public static void setSecondAdShow(boolean isShow) {
		if (null == editor)
			return;
		// Guarded setter; the matching getter returns false before init or when unset.
		editor.putBoolean("second_ad_show", isShow);
		editor.commit();
	}
	
	/** 获得"是否显示过第2个广告"*/	
	public static boolean getSecondAdShow() {
		boolean isShow = false;
		if (null == prefs)
			return isShow;
		isShow = prefs.getBoolean("second_ad_show", false);
		return isShow;
	}

	
	
	public static void setEffectLink(String fileName) {
		// The argument is stored under the effect_link key as given.
		editor.putString("effect_link", fileName);
		editor.commit();
	}

	
    /**
     * 获取effect link
     * 
    * @return String
	 */
    public static String getEffectLink() {
		String effectLink = "";
		if (prefs == null)
			return effectLink;
		effectLink = prefs.getString("effect_link", "");
		return effectLink;
	}
	
	/**
	 * @info  页章广告曝光上报回执码
     * 
     * @param  exposureCode
     */
	public static void setExposureCode(String exposureCode) {
		// The receipt code is kept as a string and is overwritten on each call.
		editor.putString("exposure_code", exposureCode);
		editor.commit();
	}
	
	 /**
     * 页章广告曝光上报回执码
     * 
     * @return String
     */
    public static String getExposureCode() {
		String exposureCode = "";
		if (prefs == null)
			return exposureCode;
		exposureCode = prefs.getString("exposure_code", "");
		return exposureCode;
	}
	
    /**
     * @info  页章广告结束时间
     * @param  strEndTime
     */
	public static void setAdEndTime(String strEndTime) {
		// Start and end times are stored as the strings given; nothing here parses them or checks
		// their order.
		editor.putString("ad_end_time", strEndTime);
		editor.commit();
	}

	
    /**
     * @info  页章查广告结束时间
     * 
     * @return String
     */
    public static String getAdEndTime() {
		String adEndTime = "";
		if (prefs == null)
			return adEndTime;
		adEndTime = prefs.getString("ad_end_time", "");
		return adEndTime;
	}
	
	/**
	 * @info 页章广告开始时间
	 * @param strStartTime
	 */
    public static void setAdStartTime(String strStartTime) {
		editor.putString("ad_start_time", strStartTime);
		editor.commit();
	}
   
	
   /**
    * @info  页章广告开始时间
    * 
    * @return String
	*/
   public static String getAdStartTime() {
		String adStartTime = "";
		if (prefs == null)
			return adStartTime;
		adStartTime = prefs.getString("ad_start_time", "");
		return adStartTime;
	}
  
	
	/**
     * 获取彩云联合发行关系是否已订购 
     * @return
     */
    public static boolean getPubIsSubscribeRelation() {
		// Returns false both before init and when no subscription state was saved.
		if (prefs != null)
			return prefs.getBoolean("pub_is_subscribe_relation", false);
		else
			return false;
	}
    
    /**
     * 设置彩云联合发行关系是否已订购 
     * @param pubIsSubscribeRelation true 已订购，false 未订购
     */
    public static void setPubIsSubscribeRelation(
    		boolean pubIsSubscribeRelation) {
    	if (editor != null) {
    		editor.putBoolean("pub_is_subscribe_relation",
    				pubIsSubscribeRelation);
    		editor.commit();
    	}
	}
    /**
     * @info  彩云联合发行新旧关系
     */
	public static void setPubIsTotalRelation(boolean pubIsTotalRelation) {
		if (editor != null) {
    		editor.putBoolean("pub_is_total_relation",
    				pubIsTotalRelation);
    		editor.commit();
    	}
	}
    
    
    
    /**
     * @info  设置JSESSIONIDArray字符串
     * @param jSessionId
     */
    public static void setJsessionIdArray(String jSessionId) {
		if (editor != null) {
			// Stored as one string, so any array structure depends on how the caller encodes it.
			editor.putString("jsession_id_array", jSessionId);
			editor.commit();
		}
	}
    
	/**
	 * @info  获取JSESSIONIDArray字符串
	 * @return String
	 */
	public static String getJsessionIdArray() {
		String jesssionidArray = "";
		if (prefs == null)
			return jesssionidArray;
		jesssionidArray = prefs.getString("jsession_id_array", "");
		return jesssionidArray;
	}
	
	/**
     * @info  获取登录返回的userRelatedMobile
     * @return String
     */
	public static String getUserRelatedMobile() {
		String userRelatedMobile = "";
		if (prefs == null) {
			return userRelatedMobile;
		}
		userRelatedMobile = prefs.getString("userRelatedMobile", "");
		return userRelatedMobile;
	}

	/**
	 * @info  设置登录返回的userRelatedMobile
	 * @param userRelatedMobile
	 */
	public static void setUserRelatedMobile(String userRelatedMobile) {
		if (editor != null) {
			editor.putString("userRelatedMobile", userRelatedMobile);
			editor.commit();
		}
	}
	
   /**
    * @info  获取第三方登录类型
    * @return String
    */
    public static String getThirdpartyType() {
    	String userLevel = "";

		if (prefs == null) {
			return userLevel;
		}
		userLevel = prefs.getString("thirdpartyType", "");
		return userLevel;
	}


	/**
	 * @info  保存第三方登录类型
	 * @param thirdpartyType
	 */
	public static void setThirdpartyType(String thirdpartyType) {
		if (editor != null) {
			editor.putString("thirdpartyType", thirdpartyType);
			editor.commit();
		}
	}
	
	/**
	 * @info  彩云升级后的用户等级
	 * @param userLevel
	 * 
	 */
	public static void setUserLevel(String userLevel) {
		if (editor != null) {
			editor.putString("userLevel", userLevel);
			editor.commit();
		}
	}
	
	
    /**
     * 获取彩云关联原阅关系
     * @return String
     */
    public static String getPubIsCheckinRelation() {
		// Has two defaults: an empty string before init, but 0 once initialized when nothing is
		// stored.
		if (prefs == null)
			return "";
		else
			return prefs.getString("pub_is_checkin_relation", "0");
	}

    /**
     * 设置彩云关联原阅关系
     * @param isCheckinRelation
     */
    public static void setPubIsCheckinRelation(String isCheckinRelation) {
		if (null == editor)
			return;
		editor.putString("pub_is_checkin_relation", isCheckinRelation);
		editor.commit();
	}
	
	
	/**
	 * @info  设置本地缓存的头像地址
	 * 
	 * 
	 * */
	public static void setLocalHeadUrl(String url) {
		if (editor != null) {
    		// Stores the head image address string as given; the getter returns an empty string
    		// when unset or before init.
    		editor.putString("local_head_url",
    				url);
    		editor.commit();
    	}
	}
	
	/**
	 * @info  获取本地缓存的头像地址
	 * @return String
	 * 
	 * */
	public static String getLocalHeadUrl() {
	    if (prefs == null)
		    return "";
	    else
		    return prefs.getString("local_head_url", "");
	}
	

	/**
	 * @info 设置mark
	 * */
	public static void setMark(String mark) {
	    editor.putString("mark", mark);
		editor.commit();
	}
	
    /**
     * @info 查询mark
     * @return String
     */
	public static String  getMark() {
		String mark = "";
		if (prefs == null)
			return mark;
		mark = prefs.getString("mark", "");
		return mark;
	}
	
	/**
	 * @info  设置AdownerFlag
	 * @param adownerflag
     */
    public static void setAdownerFlag(String adownerflag) {
	    // Flag and owner are stored under separate keys and are set independently.
	    editor.putString("adownerflag", adownerflag);
		editor.commit();
	}
	
    /**
     * @info 查询AdownerFlag
     * @return String
     */
	public static String  getAdownerFlag() {
		String adownerflag = "";
		if (prefs == null)
			return adownerflag;
		adownerflag = prefs.getString("adownerflag", "");
		return adownerflag;
	}
	
	/**
	 * @info  设置Adowner
	 * @param adowner
     */
    public static void setAdowner(String adowner) {
	    editor.putString("adowner", adowner);
		editor.commit();
	}
	
    /**
     * @info  获取Adowner
     * @return String
     */
	public static String getAdowner() {
		String adowner = "";
		if (prefs == null)
			return adowner;
		adowner = prefs.getString("adowner", "");
		return adowner;
	}
	
	/**
	 * 缓存用户生日
	 *
	 */
	public static void setBirthday(String constalltion){
		 // Birthday, constellation, job, province, city and signature each use their own key,
		 // written and read independently.
		 editor.putString("birthday", constalltion);
				editor.commit();
	}
	
    /**
     * @info  获取用户生日
     * @return String
     */
	public static String getBirthday(){
		String constalltion = "";
		if (prefs == null)
			return constalltion;
		constalltion = prefs.getString("birthday", "");
		return constalltion;
	}
	
	/**
     * @info  设置星座
     */
	public static void setConstalltion(String constalltion){
		 editor.putString("constalltion", constalltion);
			editor.commit();
	}
	
    /**
     * @info  获取星座
     * @return String
     */
	public static String getConstalltion(){
		String constalltion = "";
		if (prefs == null)
			return constalltion;
		constalltion = prefs.getString("constalltion", "");
		return constalltion;
	}
	
   /**
    * 设置职位ID
    * @param  jobId
    */
	public static void setJobId(String jobId){
		 editor.putString("jobId", jobId);
			editor.commit();
	}
	/**
    * @info  获取职位ID
    * @return String
    */
	public static String  getJobId(){
		String jobId = "";
		if (prefs == null)
			return jobId;
		jobId = prefs.getString("jobId", "");
		return jobId;
	}
	
    /**
     * @info  设置职位名称
     * @param jobName
     */
	public static void setJobName(String jobName){
		 editor.putString("jobName", jobName);
		editor.commit();
	}
	
	/**
	 * @info  获取getJobName
	 * @return String
	 */
	public static String  getJobName(){
		String jobName = "";
		if (prefs == null)
			return jobName;
		jobName = prefs.getString("jobName", "");
		return jobName;
	}
	
    /**
     * @info  设置行政省编码
     * @param proviceId
     */
	public static void setProviceId(String proviceId){
		 // Province and city ids and names are four separate keys; setting one never clears or
		 // checks the others.
		 editor.putString("proviceId", proviceId);
		editor.commit();
	}
	
	/**
	 * @info  获取行政省编码
	 * @return String
	 */
	public static String  getProviceId(){
		String proviceId = "";
		if (prefs == null)
			return proviceId;
		proviceId = prefs.getString("proviceId", "");
		return proviceId;
	}

    /**
     * @info  设置省
     * @param proviceName
     */
	public static void setProviceName(String proviceName){
		 editor.putString("proviceName", proviceName);
		editor.commit();
	}
	
	/**
	 * @info  获取选中的省
	 * return String
	 */
	public static String  getProviceName(){
		String proviceName = "";
		if (prefs == null)
			return proviceName;
		proviceName = prefs.getString("proviceName", "");
		return proviceName;
	}
	
	/**
	 * 设置城市编码
	 * @param cityId
	 */
	public static void setCityId(String cityId){
		 editor.putString("cityId", cityId);
		editor.commit();
	}
	
	/**
	 * @info  获取地市编码
	 * @return String
	 */
	public static String  getCityId(){
		String cityId = "";
		if (prefs == null)
			return cityId;
		cityId = prefs.getString("cityId", "");
		return cityId;
	}

	/**
	 * @info  设置地市名称
	 * @param cityName
	 */
	public static void setCityName(String cityName){
		 editor.putString("cityName", cityName);
		editor.commit();
	}
	
	/**
	 * @info  获取地市名称
	 * @return String
	 */
	public static String  getCityName(){
		String cityName = "";
		if (prefs == null)
			return cityName;
		cityName = prefs.getString("cityName", "");
		return cityName;
	}
	
    /**
     * @info  保存个人标签
     * @param signature
     */
	public static void setSignature(String signature){
		 editor.putString("signature", signature);
		editor.commit();
	}
		
	/**
	 * @info  获取标签
	 * @return String
	 */
	public static String  getSignature(){
		String signature = "";
		if (prefs == null)
			return signature;
		signature = prefs.getString("signature", "");
		return signature;
	}

	/**
	 * 设置阅读基因
	 * 
	 * @param readGene
	 */
	public static void setReadGene(String readGene) {
		// Unguarded setter, like the profile setters above.
		editor.putString("readGene", readGene);
		editor.commit();
	}

	/**
	 * 获取阅读基因
	 * @return
	 */
	public static String getReadGene() {
		String readGene = "";
		if (prefs == null)
			return readGene;
		readGene = prefs.getString("readGene", "");
		return readGene;
	}

	/**
	 * @info  是否显示过一个广告数据存储
	 * @param oneAdShow
	 */
	public static void setOneAdShow(String oneAdShow){
		if (editor != null) {
			// Stored as a String, unlike the boolean second_ad_show flag.
			editor.putString("one_ad_show",  oneAdShow);
    		editor.commit();
    	}
	} 
	
	/**
	 * @info  是否显示过一个广告数据存储
	 * @return String
	 */
	public static String getOneAdShow() {
		String oneAdShow = "";
		if (prefs == null)
			return oneAdShow;
		oneAdShow = prefs.getString("one_ad_show", "");
		return oneAdShow;
	} 
	
    /**
     * @description 保存注册类型
     * 
     * @param accountType
     */
	public static void setAccountType(String accountType) {
		if (editor != null) {
    		// Guarded setter; before init the account type is not saved.
    		editor.putString("accountType", accountType);
    		editor.commit();
    	}
	}
	
	 /**
     * @description 获取注册类型
     * @return String
     */
	public static String getAccountType() {
		String accountType = "";
		if (prefs == null)
			return accountType;
		accountType = prefs.getString("accountType", "");
		return accountType;
	}

	/** 保存排序方式*/
	public static void setSortType(String sort_type) {
		editor.putString("sort_type", sort_type);
        editor.commit();
	}

	/** 获取排序方式*/
	public static String getSortType() {
		// 0 is returned both before init and when no sort type is stored.
		String sort_type = "0";
		if (prefs == null)
			return sort_type;
		sort_type = prefs.getString("sort_type", "0");
		return sort_type;
	}

	public static String getFixedEntryTip() {
		String tip = "";
		if (prefs == null)
			return tip;
		// An empty string is returned before init, but once initialized a missing key yields the
		// built-in bind-phone prompt text.
		tip = prefs.getString("fixedEntryTip", "为了您的账号安全，请绑定手机号");
		return tip;
	}

	public static void setFixedEntryTip(String tip) {
		if (editor != null) {
			editor.putString("fixedEntryTip", tip);
			editor.commit();
		}
	}

	public static String getAbcFixedEntryTip() {
		String tip = "";
		if (prefs == null)
			return tip;

		tip = prefs.getString("abcFixedEntryTip", "为了您的账号安全，请绑定手机号");
		return tip;
	}

	public static void setAbcFixedEntryTip(String tip) {
		if (editor != null) {
			editor.putString("abcFixedEntryTip", tip);
			editor.commit();
		}
	}

	public static String getPhoneFixedEntryTip() {
		String tip = "";
		if (prefs == null)
			return tip;

		// The phone and email tips share one default text, distinct from the bind prompt used by
		// the two tips above.
		tip = prefs.getString("phoneFixedEntryTip","为了您的账号安全，请升级手机号");
		return tip;
	}

	public static void setPhoneFixedEntryTip(String tip) {
		if (editor != null) {
			editor.putString("phoneFixedEntryTip", tip);
			editor.commit();
		}
	}

	public static String getEmailFixedEntryTip() {
		String tip = "";
		if (prefs == null)
			return tip;

		tip = prefs.getString("emailFixedEntryTip",
				"为了您的账号安全，请升级手机号");
		return tip;
	}

	public static void setEmailFixedEntryTip(String tip) {
		if (editor != null) {
			editor.putString("emailFixedEntryTip", tip);
			editor.commit();
		}
	}

	/**
	 * 用户账号是否已绑定手机号码；
	 * */
	public static void setBindedPhoneNumber(boolean isBinded) {
		if (editor != null) {
			// This key literal is shared with isBindedPhoneNumber; changing it in only one place
			// would hide values already saved.
			editor.putBoolean("isBindedPhoneNiumber", isBinded);
			editor.commit();
		}
	}

	/**
	 * 用户账号是否已绑定手机号码；
	 * @return  是否已绑定手机号码。
	 * */
	public static boolean isBindedPhoneNumber() {
		boolean isBinded = false;

		if (prefs != null) {
			isBinded = prefs.getBoolean("isBindedPhoneNiumber", false);
		}

		return isBinded;
	}

	/**
	 * 本地记录第三方账号绑定到的手机号码。
	 * */
	public static void setTpBindedMobile(String number) {
		if (editor != null) {
			// Kept apart from msisdn and the phone-bound account keys.
			editor.putString("tp_binded_mobile", number);
			editor.commit();
		}
	}

	/**
	 * 返回本地记录第三方账号绑定到的手机号码。
	 *
	 * @return    返回绑定手机号码
	 * */
	public static String getTpBindedMobile() {
		String mobile = "";

		if (prefs != null) {
			mobile = prefs.getString("tp_binded_mobile", "");
		}

		return mobile;
	}

	/**
	 * 设置该账号是否需要咪咕升级
	 * */
	public static void setAccountNeedMiguUpgrade(boolean isNeedMiguUpgrade) {
		if (editor != null) {
		    // The upgrade-needed flag and the upgrade type are separate keys, so setting one
		    // leaves the other as it was.
		    editor.putBoolean("isAccountNeedMiguUpgrade", isNeedMiguUpgrade);   
			editor.commit();
		}
	}

	/**
	 * 判断该账号是否需要咪咕升级
	 * */
	public static boolean isAccountNeedMiguUpgrade() {
		boolean isNeedMiguUpgrade = false;

		if (prefs != null) {
		    isNeedMiguUpgrade = prefs.getBoolean("isAccountNeedMiguUpgrade", false);
		}

		return isNeedMiguUpgrade;
	}

	/**
	 * 设置咪咕升级类型
	 * */
	public static void setMiguUpgradeType(String type) {
		if (editor != null) {
			editor.putString("miguUpgradeType", type);
			editor.commit();
		}
	}

	 /**
	  * 获取咪咕升级类型
	  * */
	public static String getMiguUpgradeType() {
		String miguUpgradeType = "";

		if (prefs != null) {
			miguUpgradeType = prefs.getString("miguUpgradeType", "");
		}

		return miguUpgradeType;
	}

	/**
	 * 已经显示过咪咕帐号绑定的消息小红点
	 * @param has
	 */
	public static void setHasShownAccountBindRedPoint(boolean has) {
		if(editor != null) {
			// Once stored as true it stays so until this is called again with false.
			editor.putBoolean("hasShownAccountBindRedPoint", has);
			editor.commit();
		}
	}

	/**
	 * 判断是否已经显示过咪咕帐号绑定的消息小红点
	 */
	public static boolean hasShownAccountBindRedPoint() {
		boolean has = false;
		if(prefs != null) {
			has = prefs.getBoolean("hasShownAccountBindRedPoint", false);
		}
		return has;
	}

	/**
	 * 获取用户登录ID，即继承账号。
	 * 
	 * @return          继承账号。
	 * */
	public static String getUserId() {
		// The id lives in AppPreferences, not the Login file, and is the first decryption password
		// for the long token.
		return AppPreferences.getUserId();
	}

	public static String getAuthenticateLoginId(){
		String loginId = "";

		if (prefs != null) {
			loginId = prefs.getString("authenticateLoginId", "");
		}

		return loginId;
	}

	/**
	 * 保存用户登录ID，即继承账号。
	 * 
	 * @param loginId   用户登录ID，即继承账号。
	 * */
	public static void setAuthenticateLoginId(String loginId) {
		if (editor != null) {
			// Stored under authenticateLoginId, separate from accountName and the AppPreferences
			// user id.
			editor.putString("authenticateLoginId", loginId);
			editor.commit();
		}
	}

	/**
	 * 保存引导继承关联账号。
	 * 
	 * @param accountName   关联账号。
	 * */
	public static void setAbcBindedAccountName(String accountName) {
		if (editor != null) {
			// Read back in this class only through isAbcBound.
			editor.putString("abc_binded_account_name", accountName);   
			editor.commit();
		}
	}

	/**
	 * 设置是否为咪咕升级后
	 * */
	public static void setAccountMiguUpgraded(boolean isMiguUpgraded) {
		if (editor != null) {
			// Separate from isAccountNeedMiguUpgrade; both can be true at once.
			editor.putBoolean("isAccountMiguUpgraded", isMiguUpgraded);   
			editor.commit();
		}
	}

	/**
	 * 判断是否为咪咕升级后
	 * */
	public static boolean isAccountMiguUpgraded() {
		boolean isMiguUpgraded = false;

		if (prefs != null) {
			isMiguUpgraded = prefs.getBoolean("isAccountMiguUpgraded", false);
		}

		return isMiguUpgraded;
	}

	/**
	 * 获取手机号所绑定的QQ帐号。
	 * 
	 * @return    手机号所绑定的QQ帐号。
	 * */
	public static String getPhoneBindedQqAccount() {
		String account = "";

		if (prefs != null) {
			account = prefs.getString("phoneBindedQQAccount", "");
		}

		return account;
	}

	/**
	 * 设置手机号所绑定的QQ帐号。
	 * 
	 * @param account   手机号所绑定的QQ帐号。
	 * */
	public static void setPhoneBindedQqAccount(String account) {
		if (editor != null) {
			// Each bound account kind has its own key, and all of them follow the same guarded
			// pattern.
			editor.putString("phoneBindedQQAccount", account);   
			editor.commit();
		}
	}

	/**
	 * 获取手机号所绑定的微信帐号。
	 * 
	 * @return    手机号所绑定的微信帐号。
	 * */
	public static String getPhoneBindedWeiXinAccount() {
		String account = "";

		if (prefs != null) {
			account = prefs.getString("phoneBindedWeiXinAccount", "");
		}

		return account;
	}

	/**
	 * 设置手机号所绑定的微信帐号。
	 * 
	 * @param account   手机号所绑定的微信帐号。
	 * */
	public static void setPhoneBindedWeiXinAccount(String account) {
		if (editor != null) {
			editor.putString("phoneBindedWeiXinAccount", account);   
			editor.commit();
		}
	}

	/**
	 * 获取手机号所绑定的微博帐号。
	 * 
	 * @return    手机号所绑定的微博帐号。
	 * */
	public static String getPhoneBindedWeiBoAccount() {
		String account = "";

		if (prefs != null) {
			account = prefs.getString("phoneBindedWeiBoAccount", "");
		}

		return account;
	}

	/**
	 * 设置手机号所绑定的微博帐号。
	 * 
	 * @param account   手机号所绑定的微博帐号。
	 * */
	public static void setPhoneBindedWeiBoAccount(String account) {
		if (editor != null) {
			editor.putString("phoneBindedWeiBoAccount", account);   
			editor.commit();
		}
	}

	/**
	 * 获取手机号所绑定的邮箱帐号。
	 * 
	 * @return    手机号所绑定的邮箱帐号。
	 * */
	public static String getPhoneBindedEmailAccount() {
		String account = "";

		if (prefs != null) {
			account = prefs.getString("phoneBindedEmailAccount", "");
		}

		return account;
	}

	/**
	 * 设置手机号所绑定的邮箱帐号。
	 * 
	 * @param account   手机号所绑定的邮箱帐号。
	 * */
	public static void setPhoneBindedEmailAccount(String account) {
		if (editor != null) {
			editor.putString("phoneBindedEmailAccount", account);   
			editor.commit();
		}
	}

	/**
	 * 获取上一次应用VersionCode。
	 * */
	public static int getLastVersionCode() {
		int versionCode = 0;

		if (prefs != null) {
			// 0 means no version code has been recorded yet. The key literal must match the one in
			// setLastVersionCode.
			versionCode = prefs.getInt("last_vertsion_code", 0);
		}

		return versionCode;
	}

	/**
	 * 设置本次应用VersionCode。
	 * 
	 * @param versionCode    本次应用VersionCode
	 * */
	public static void setLastVersionCode(int versionCode) {
		if (editor != null) {
			editor.putInt("last_vertsion_code", versionCode);   
			editor.commit();
		}
	}
	
	// 用户手动关闭通知栏类通知
    public static void setUserCloseNotification(boolean closeNotification) {
		// Unguarded setter, so it throws NullPointerException if init has not run.
		editor.putBoolean("user_close_notification", closeNotification);
		editor.commit();
	}

	/**
	 * 用户是否手动关闭了通知栏类通知
	 * @return
     */
	public static boolean isUserCloseNotification() {
		return prefs != null ? prefs
				.getBoolean("user_close_notification", false) : false;	
	}
	
	// 获取关闭通知栏通知的时间
	public static long getMessageCenterNotificationTime() {
    	// 0 stands for no time recorded; the value is whatever long was last saved.
    	return prefs != null ? prefs
    			.getLong("message_center_notification_time", 0) : 0;
    }

    // 设置关闭通知栏通知的时间
    public static void setMessageCenterNotificationTime(Long notificationTime) {
    	if (null != editor) {
    		// The Long argument is unboxed for putLong, so a null argument throws
    		// NullPointerException even after init.
    		editor.putLong("message_center_notification_time",
    				notificationTime);
    		editor.commit();
		}
	}

	/** Whether an account is bound through setAbcBindedAccountName. */
	public static boolean isAbcBound() {
		// True only when the name saved by setAbcBindedAccountName is non-empty. It is false
		// before init, when the key is missing, or when an empty name was saved.
		return prefs != null && !TextUtils.isEmpty(prefs.getString("abc_binded_account_name", ""));
	}
}
