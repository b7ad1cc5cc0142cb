/*
 * Maps the client update block of a reply and copies it into app preferences. parseData writes
 * each field only when it is non-empty, so an absent element keeps the previously stored value,
 * and commits the editor once at the end. Authenticate4Rsp.parseData calls it when a reply
 * includes this element.
 */
package com.obletec.bplusc.presenter.login.model;

import android.text.TextUtils;

import com.obletec.bplusc.presenter.model.AbsModel;
import com.obletec.utils.preferences.AppPreferences;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 客户端信息
 */
@Root(name = "ClientInfo", strict=false)
public class ClientInfo extends AbsModel{
    /**
     * 客户端版本号
     */
    @Element(required = false)
    public String updateVersion;
    
    /**
     * 客户端下载地址
     */
    @Element(required = false)  
    public String updateURL;
 
    /** 
     * 客户端必须升级标志 
     */
    @Element(required = false)
    public String mustUpdate;
    
    /**
     * 客户端升级信息
     */
    @Element(required = false)
    public String updateMessage;
    
    /**
     * 客户端hash值
     */
    @Element(required = false)
    public String clientHash;
    
    /**
     * 是否检测弹出登录提示
     */
    @Element(required = false)
    public String isPopUp;
    
    /**
     * 直接更新client数据
     */
    public static void parseData(ClientInfo clientInfo){
        // A null argument returns before the commit, so nothing is written.
        if(clientInfo == null){
            return;
        }
        String latestVersion = clientInfo.updateVersion;
        if(!TextUtils.isEmpty(latestVersion)){
            AppPreferences.setUpdateVersion(latestVersion);
        }

        String latestUrl = clientInfo.updateURL;
        if(!TextUtils.isEmpty(latestUrl)){
            AppPreferences.setUpdateUrl(latestUrl);
        }

        String mustStr = clientInfo.mustUpdate;
        if(!TextUtils.isEmpty(mustStr)){
            try {
                // Boolean.parseBoolean does not throw; it gives true only for "true" in any letter
                // case, so "1" or "yes" store false.
                boolean isMust = Boolean.parseBoolean(mustStr);
                AppPreferences.setUpdateMust(isMust);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String latestMessage = clientInfo.updateMessage;
        if(!TextUtils.isEmpty(latestMessage)){
            AppPreferences.setUpdateMessage(latestMessage);
        }

        String clientHash = clientInfo.clientHash;
        if(!TextUtils.isEmpty(clientHash)){
            AppPreferences.setClientHash(clientHash);
        }
        String mIsPopUp =  clientInfo.isPopUp;
        if(!TextUtils.isEmpty(mIsPopUp)){
            AppPreferences.setUpdatePopup(mIsPopUp);
        }
        // Most setters above only put their values in the editor: all of them are saved here.
        AppPreferences.commitEditor();
    }
    
}
