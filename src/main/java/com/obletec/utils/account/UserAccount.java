package com.obletec.utils.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

/**
 * 登录用户的账号资料, 取自 LoginPreferences (欢迎页广告的部分设置以自己的键保存).
 */
public class UserAccount {

    protected UserAccount() {
    }

    private static String getString(String key, String def) {
        SharedPreferences prefs = AppPreferences.getPrefs();
        return prefs == null ? def : prefs.getString(key, def);
    }

    private static void putString(String key, String value) {
        SharedPreferences prefs = AppPreferences.getPrefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }
    public static void init(Context context) {
        LoginPreferences.init(context);
    }
    public static String getUserId() {
        return AppPreferences.getUserId();
    }
    public static String getAccount() {
        return LoginPreferences.getAccountName();
    }
    public static String getAccountName() {
        return LoginPreferences.getAccountName();
    }
    public static String getAccountNumber() {
        return LoginPreferences.getAccountName();
    }
    public static void setLoginName(String name) {
        LoginPreferences.setAccountName(name);
    }
    public static void setLoginType(String type) {
        LoginPreferences.setAccountType(type);
    }
    public static String getNickName() {
        return LoginPreferences.getNickName();
    }
    public static void setNickName(String name) {
        LoginPreferences.setNickName(name);
    }
    public static String getAvatarUrl() {
        return LoginPreferences.getLocalHeadUrl();
    }
    public static String getAvatar() {
        return LoginPreferences.getLocalHeadUrl();
    }
    public static void setAvatarUrl(String url) {
        LoginPreferences.setLocalHeadUrl(url);
    }
    public static int getSex() {
        return LoginPreferences.getSex();
    }
    public static void setSex(int sex) {
        LoginPreferences.setSex(sex);
    }
    public static String getBirthday() {
        return LoginPreferences.getBirthday();
    }
    public static void setBirthday(String birthday) {
        LoginPreferences.setBirthday(birthday);
    }
    public static void setConstellName(String constellName) {
        LoginPreferences.setConstalltion(constellName);
    }
    public static void setSignature(String signature) {
        LoginPreferences.setSignature(signature);
    }
    public static void setJobId(String jobId) {
        LoginPreferences.setJobId(jobId);
    }
    public static void setJobName(String jobName) {
        LoginPreferences.setJobName(jobName);
    }
    public static void setProvinceId(String provinceId) {
        LoginPreferences.setProviceId(provinceId);
    }
    public static void setProvinceName(String provinceName) {
        LoginPreferences.setProviceName(provinceName);
    }
    public static void setCityId(String cityId) {
        LoginPreferences.setCityId(cityId);
    }
    public static void setCityName(String cityName) {
        LoginPreferences.setCityName(cityName);
    }
    public static String getConstellName() {
        return LoginPreferences.getConstalltion();
    }
    public static String getSignature() {
        return LoginPreferences.getSignature();
    }
    public static String getJobId() {
        return LoginPreferences.getJobId();
    }
    public static String getJobName() {
        return LoginPreferences.getJobName();
    }
    public static String getProvinceId() {
        return LoginPreferences.getProviceId();
    }
    public static String getProvinceName() {
        return LoginPreferences.getProviceName();
    }
    public static String getCityId() {
        return LoginPreferences.getCityId();
    }
    public static String getCityName() {
        return LoginPreferences.getCityName();
    }
    public static String getReadGeneLabels() {
        return LoginPreferences.getReadGene();
    }
    public static void setUserLevel(String level) {
        LoginPreferences.setUserLevel(level);
    }
    public static String getIdentityId() {
        return LoginPreferences.getIdentityId();
    }
    public static String getIdentifyId() {
        return LoginPreferences.getIdentityId();
    }
    public static String getPassId() {
        return LoginPreferences.getPassId();
    }
    public static String getUSessionId() {
        return LoginPreferences.getUSessionId();
    }
    public static String getMsisdn() {
        return LoginPreferences.getMsisdn();
    }
    public static void setMobile(String msisdn) {
        LoginPreferences.setMsisdn(msisdn);
    }
    public static void setBindMobile(String mobile) {
        LoginPreferences.setUserRelatedMobile(mobile);
    }
    public static String getEmail() {
        return LoginPreferences.getPhoneBindedEmailAccount();
    }
    public static boolean isEmailBound() {
        return !TextUtils.isEmpty(LoginPreferences.getPhoneBindedEmailAccount());
    }
    /** Whether a user is signed in (not a guest). */
    public static boolean isLoggedIn() {
        return com.obletec.bplusc.login.LoginManager2.isLoggedIn();
    }
    /** The account type: "3" is a phone-number account. */
    public static String getUserType() {
        return LoginPreferences.getAccountType();
    }
    /**
     * The sub-type of a phone-number account (type "3"): the carrier of its number, as the
     * authenticate answer gives it (UserInfo.carrier, kept by LoginPreferences.setCarrier).
     */
    public static String getUserSubType() {
        return LoginPreferences.getCarrier();
    }
    /** The phone number bound for payment. */
    public static String getPhoneNumber() {
        return LoginPreferences.getPayMsisdn();
    }
    public static String getPayNumber() {
        return LoginPreferences.getPayMsisdn();
    }
    public static void setPayNumber(String msisdn) {
        LoginPreferences.setPayMsisdn(msisdn);
    }
    public static void clearPayNumber() {
        LoginPreferences.setPayMsisdn("");
    }
    public static String getPayType() {
        return LoginPreferences.getDefaultPayType();
    }
    public static void setAesPassword(String password) {
        AppPreferences.setAesPassword(password);
    }
    /** The user's key, the AES password that setAesPassword keeps. */
    public static String getUserKey() {
        return AppPreferences.getAesPassword();
    }

    // welcome page ad
    public static String getAdStartTime() {
        return LoginPreferences.getAdStartTime();
    }
    public static String getAdEndTime() {
        return LoginPreferences.getAdEndTime();
    }
    public static String getDisplayStartDate() {
        return LoginPreferences.getAdStartTime();
    }
    public static String getDisplayEndDate() {
        return LoginPreferences.getAdEndTime();
    }
    public static String getAdType() {
        return LoginPreferences.getAdowner();
    }
    public static boolean isAdSwitchOn() {
        return "1".equals(getString("ad_switch", "1"));
    }
    public static String getGoButtonFlag() {
        return getString("ad_go_button", "0");
    }
    public static void setAdDescription(String v) {
        putString("ad_description", v);
    }
    public static void setAdImageUrl(String v) {
        putString("ad_image_url", v);
    }
    public static void setAdLinkUrl(String v) {
        LoginPreferences.setEffectLink(v);
    }
    public static void setOwnerDescription(String v) {
        putString("ad_owner_description", v);
    }
    public static void setOwnerImageUrl(String v) {
        putString("ad_owner_image_url", v);
    }
    public static void setOwnerLinkUrl(String v) {
        putString("ad_owner_link_url", v);
    }
}
