/*
 * Maps the reply of the third-party registration call, which carries a pay token, a token add
 * result, a head image address and a user id. parseData stores only the pay token, as the
 * third-party pay token in login preferences.
 */
package com.obletec.bplusc.presenter.login.model;

import android.text.TextUtils;

import com.obletec.bplusc.presenter.model.AbsModel;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 第三代注册无线阅读包月用户接口返回参数
 */
@Root(name = "RegUserByThirdPartyRsp", strict = false)
public class RegUserByThirdPartyRsp extends AbsModel {

    private static final String TAG = "RegUserByThirdPartyRsp";
    
    /**
     * 支付令牌
     */
    @Element(name = "tokenId", required=false)
    public String mTokenId;
    
    /**
     * 用户的第三方令牌添加结果：0正常添加，1不增加，-1为增加，此时将会提示用户，交给前台做处理
     */
    @Element(name = "addTokenResult", required=false)
    public String mAddTokenResult;
    
    /**
     * 第三方平台用户头像路径地址
     */
    @Element(name = "thirdPartyHeadUrl", required=false)
    public String mThirdPartyHeadUrl;
    
    /**
     * 无线阅读用户ID
     */
    @Element(name = "userId", required=false)
    public String mUserId;
    
    public static void parseData(RegUserByThirdPartyRsp regUser) {
        // A null reply returns with nothing stored.
        if (null == regUser){
            return;
        }
        
        //用户头像
        new StringBuilder("thirdPartyHeadUrl = ").append(regUser.mThirdPartyHeadUrl);
        
        //支付令牌
        String tokenId = regUser.mTokenId;
        // An empty or missing token leaves the stored one in place; a present one is committed at
        // once through the app preference editor.
        if (!TextUtils.isEmpty(tokenId)) {
            LoginPreferences.setPayTokenThirdParty(tokenId);
            AppPreferences.commitEditor();
            new StringBuilder("payTokenTp = ").append(LoginPreferences.getPayTokenThirdParty());
        }
    }
    
}
