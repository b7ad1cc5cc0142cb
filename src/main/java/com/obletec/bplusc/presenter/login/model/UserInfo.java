/*
 * Takes the user object parsed from a login response and spreads its values into the login and app
 * preference stores and several per-user managers. parseData is the entry point: it handles the
 * phone number first, then the user id, then the long token and the remaining display fields.
 * handleUserId compares the new id with the one already stored to decide whether the user
 * switched, clears per-user data when it did, and then records the new id everywhere, ending with
 * an asynchronous UserSwitchTask that receives the switch flag. setLtk encrypts the long token
 * with the user id before storing it.
 */
package com.obletec.bplusc.presenter.login.model;

import android.text.TextUtils;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.appcore.FileUtils;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.model.AbsModel;
import com.obletec.meb.drm.DrmService;
import com.obletec.meb.drm.UserSwitchTask;
import com.obletec.network.image.ImageLoader;
import com.obletec.reader.booknotes.UserBookNotesManager;
import com.obletec.reader.bookmark.BookmarkManager;
import com.obletec.reader.cache.ChapterCacheManager;
import com.obletec.utils.crypto.CryptoUtil;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.track.util.PhoneInfo;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 登录返回对象对应实体
 */
@Root(name = "UserInfo", strict = false)
@NBSInstrumented
public class UserInfo extends AbsModel
{

    @Element(name = "msisdn", required = false)
    public String msisdn;

    @Element(name = "longToken", required = false)
    public String longToken;

    @Element(name = "carrier", required = false)
    public String carrier;

    @Element(name = "userID", required = false)
    public String userID;

    @Element(name = "nickName", required = false)
    public String nickName;

    @Element(name = "thirdpartyType", required = false)
    public String thirdpartyType; // 新的第三方账号类型。

    @Element(name = "newAccountType", required = false)
    public String newAccountType;

    @Element(name = "loginId", required = false)
    public String loginId;

    @Element(name = "changePasswordFlag", required = false)
    public String changePasswordFlag; // 判断是否需要修改密码提示

    @Element(name = "accountName", required = false)
    public String accountName;

    @Element(name = "pageID", required = false)
    public String pageID;

    /**
     * Each child of AccountInfoList becomes an AccountInfo item; when the list element is absent
     * the field stays null.
     */
    @ElementList(name = "AccountInfoList", required = false)
    public List<AccountInfo> mAccountInfoList;

    /**
     * 解析UserInfo信息
     * 
     * @param info 登录返回的用户信息
     */
    public static void parseData(UserInfo info)
    {
        // A null info leaves every stored value unchanged.
        if (info == null)
        {
            return;
        }

        String msisdn = info.msisdn;

        // An empty msisdn is stored as an empty string, so a previous user's number does not
        // survive this login.
        if (!TextUtils.isEmpty(msisdn))
        {
            // Runs before handleUserId because that method reads LoginPreferences.getMsisdn() to
            // seed PhoneInfo when the user changes.
            handleMisidn(msisdn);
        }
        else
        {
            LoginPreferences.setMsisdn("");
        }

        String userId = info.userID;

        // Called even for a null or empty id; that path stores null as the user id.
        handleUserId(userId);

        String ltk = info.longToken;

        // The token is only encrypted and saved when non-empty, otherwise the stored token stays;
        // the user id handled just above serves as the encryption password.
        if (ltk != null && !TextUtils.isEmpty(ltk))
        {
            setLtk(ltk, userId);
        }

        String carrier = info.carrier;
        // carrier and nickName are only overwritten when present, so an empty value keeps the
        // older one, unlike loginId, which is reset to null.
        if (!TextUtils.isEmpty(carrier))
        {
            LoginPreferences.setCarrier(carrier);
        }

        String nickName = info.nickName;
        if (!TextUtils.isEmpty(nickName))
        {
            LoginPreferences.setNickName(nickName);
        }
        
        String loginId = info.loginId;
        if (!TextUtils.isEmpty(loginId))
        {
            LoginPreferences.setAuthenticateLoginId(loginId);
        }
        else{
            LoginPreferences.setAuthenticateLoginId(null);
        }
    }

    private static void handleMisidn(String msisdn)
    {
        int loginType = LoginManager2.getInstance().getLoginType();
        // For login types 1 and 2 the number is also saved as the payment number.
        if (loginType == 2 || loginType == 1) {
            AppPreferences.setPayMisdn(msisdn);
        } 

        LoginPreferences.setMsisdn(msisdn);

        StringBuilder sb = new StringBuilder();
        sb.append("Login type is ").append(loginType).append(", msisdn is ").append(msisdn);
    }

    private static void handleUserId(String userId)
    {
        try {
            boolean userChanged = false;
            if (!TextUtils.isEmpty(userId))
            {
                // This check must run before setUserId below overwrites the stored id; a first
                // login with nothing stored also counts as a switch.
                if (!userId.equals(AppPreferences.getUserId()))
                {
                    LoginManager2.getInstance().setUserSwitched(true);

                    // The tracking report is skipped when the new id is "00001".
                    if (!userId.equals("00001")) {
                        if (AppConfig.getAppContext() != null) {
                            PhoneInfo.init(AppConfig.getAppContext());
                            PhoneInfo.setMsisdn(LoginPreferences.getMsisdn());
                        }
                        CMTrackLog.getInstance().report();
                    }

                    if (LoginManager2.getInstance().currentLoginType == 5) {
                        // Kindly reminder.
                        AppPreferences.clearKindlyRemind();
                    } else if (LoginManager2.getInstance().currentLoginType == 3) {
                        AppPreferences.clearKindlyRemind();
                    }
                    // The shelf is only cleared when the previously stored id was non-empty and
                    // not "00001".
                    if (!TextUtils.isEmpty(AppPreferences.getUserId())
                            && !"00001".equals(AppPreferences.getUserId())) {
                        BookShelfManager2.getInstance().clearShelf();
                    }
                    // 用户变化时删除包月数据文件
                    FileUtils.deleteFile("/data/data/com.renvilia.reader.ui/monthly");

                    // 清除图片缓存
                    if (ImageLoader.getInstance() != null)
                    {
                        ImageLoader.getInstance();
                        ImageLoader.clearCache();
                    }

                    AppPreferences.setFirstInGuess();
                    AppPreferences.setShowVipDialog(true);
                    AppPreferences.clearCloudSynRemind();
                    LoginPreferences.clearDonotShowMiguUpgradePrompt();
                    userChanged = true;
                }
                else
                {
                    // Same id as before: the VIP dialog flag is turned off instead of on.
                    AppPreferences.setShowVipDialog(false);
                }
                // These steps run for every non-empty id, whether or not the user switched.
                LoginManager2.setUserId(userId);
                AppPreferences.setUserId(userId);
                LoginPreferences.setSortType("");
                DrmService.userId = userId;
                ChapterCacheManager.clearOtherUsersCache(userId);
                UserBookNotesManager.getInstance().onUserChanged();
                BookmarkManager.getInstance().switchUser();
                UserSwitchTask task = new UserSwitchTask();
                // userChanged is true only when the stored id differed, which lets the task tell a
                // new user from a repeat login.
                Boolean[] param = { userChanged };
                NBSAsyncTaskInstrumentation.execute(task, param);
            }
            else
                AppPreferences.setUserId(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存加密后的长令牌
     * 
     * @param ltk
     * @param userID
     */
    private static void setLtk(String ltk, String userID)
    {

        StringBuilder sb = new StringBuilder();
        sb.append("ltk:").append(ltk).append(" userID:").append(userID);

        try
        {
            // If encryption throws, nothing is stored and the previous token remains.
            ltk = CryptoUtil.encryptWithPassword(ltk, userID);
            LoginPreferences.setLongToken(ltk);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
