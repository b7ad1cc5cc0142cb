/*
 * Maps the tourist account reply and stores it in login preferences. parseData first blanks the
 * tourist account, carrier, bound account and account type through resetData. It then writes the
 * AES password when present and walks the account list, so those four fields never keep values
 * from an earlier reply.
 */
package com.obletec.bplusc.presenter.login.model;

import android.text.TextUtils;

import com.obletec.bplusc.presenter.model.AbsModel;
import com.obletec.utils.preferences.LoginPreferences;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 游客账号信息接口返回参数
 */
@Root(name = "GetTouristInfoRsp", strict=false)
public class GetTouristInfoRsp extends AbsModel {

    /**
     * 游客首用密码，AES加密后的密码
     */
    @Element(name = "aesPassword", required=false)
    public String mAesPassword;
 
    
    /**
     * 账户信息
     */
    @ElementList(name = "AccountInfoList", required=false)
    public List<AccountInfo> mAccountInfoList;
    
    public static void parseData(GetTouristInfoRsp touristInfo) {

        if (null == touristInfo){
            return;
        }
        
        // The reset is not limited to the list fields alone: it also clears data when the reply
        // has no list. The password is not part of the reset and stays as it was if the reply
        // lacks one.
        resetData();
        
        //游客手机用户AES加密后的密码
        String aesPassword = touristInfo.mAesPassword;
        if(!TextUtils.isEmpty(aesPassword)){
            LoginPreferences.setTouristPwd(aesPassword);
        }
        
        //账户信息
        List<AccountInfo> accountInfoList = touristInfo.mAccountInfoList;
        // Type "1" entries give the tourist account. Type "3" entries give the carrier and bound
        // account and switch the stored type from the default "1" to "3". Later entries overwrite
        // earlier ones, e.g. [("1","g1"), ("3","m1")] stores account "g1", bound account "m1" and
        // type "3". An empty or missing list leaves the type "".
        if(null != accountInfoList && accountInfoList.size() > 0){
            String accountType = "1";
            for (AccountInfo accountInfo : accountInfoList) {
                if (accountInfo.accountType != null) {
                    if ("1".equals(accountInfo.accountType)) {
                        //游客手机用户游客账号信息
                        LoginPreferences.setTouristAccount(accountInfo.accountName);
                    } else if ("3".equals(accountInfo.accountType)) {
                        //游客手机用户已绑定用户账号信息
                        accountType = "3";
                        LoginPreferences.setTouristCarrier(accountInfo.carrier);
                        LoginPreferences.setTouristBindAccount(accountInfo.accountName);
                    }
                }
            }
            LoginPreferences.setTouristAccountType(accountType);// 游客账号类型
        }
    }
    
    /**
     * 重置数据
     */
    private static void resetData() {
        LoginPreferences.setTouristAccount("");//游客账号信息
        LoginPreferences.setTouristCarrier("");//游客手机用户运营商类型
        LoginPreferences.setTouristBindAccount("");//游客手机用户已绑定用户账号信息
        LoginPreferences.setTouristAccountType("");//账号类型
    }
    
}
