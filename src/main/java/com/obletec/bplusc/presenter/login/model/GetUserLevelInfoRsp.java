/*
 * Maps the user level reply: a password prompt flag, the level, a related mobile and five
 * statement flags. parseData stores only the user level. equals and hashCode compare by value on
 * six of the fields.
 */
package com.obletec.bplusc.presenter.login.model;

import android.text.TextUtils;

import com.obletec.bplusc.presenter.model.AbsModel;
import com.obletec.utils.preferences.LoginPreferences;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 获取用户级信息接口返回参数
 */
@Root(name = "GetUserLevelInfoRsp", strict=false)
public class GetUserLevelInfoRsp extends AbsModel {
    /**
     * 用户级是否需要重新输入密码 0 不需要 1 需要
     */
    @Element(required = false)	
    public String needPwdInput;

    /**
     * 用户级
     */
    @Element(required = false)	
    public String userLevel;

    /**
     * 用关联户手机号码 对于需要重新校验用户（未做SSO升级的老用户），在返回的用户级信息中
     * 需要包含校验关联的手机号信息
     */
    @Element(required = false)	
    public String userRelatedMobile;
    
    /**
     * 订阅声明，0代表有效，1代表无效
     */
    @Element(required = false)	
    public String subscribeStatement;
    
    /**
     * 包月阅读声明，0代表有效，1代表无效
     */
    @Element(required = false)
    public String rewardMonthStatement;
    
    /**
     * 赠书声明，0代表有效，1代表无效
     */
    @Element(required = false)
    public String givebookStatement;
    
    /**
     * 签到声明，0代表有效，1代表无效
     */
    @Element(required = false)
    public String signStatement;
    
    /**
     * 抽奖声明，0代表有效，1代表无效
     */
    @Element(required = false)
    public String lotteryStatement;

    /**
     * A null reply or an empty level leaves the stored level unchanged; no other field is stored
     * here.
     */
    public static void parseData(GetUserLevelInfoRsp userLevelInfo) {
        if (null == userLevelInfo) {
            return;
        }
        // 处理用户级信息
        String userLevel = userLevelInfo.userLevel;
        if (!TextUtils.isEmpty(userLevel)) {
            LoginPreferences.setUserLevel(userLevel);
        }
    }

    /**
     * Combines the same six fields that equals compares, so equal objects get equal hashes.
     * signStatement and lotteryStatement take no part, so two replies differing only there are
     * equal and hash alike. Each step is result = 31 * result + field hash, with 0 for null.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((userLevel == null) ? 0 : userLevel.hashCode());
        result = prime * result + ((userRelatedMobile == null) ? 0 : userRelatedMobile.hashCode());
        result = prime * result + ((subscribeStatement == null) ? 0 : subscribeStatement.hashCode());
        result = prime * result + ((rewardMonthStatement == null) ? 0 : rewardMonthStatement.hashCode());
        result = prime * result + ((givebookStatement == null) ? 0 : givebookStatement.hashCode());
        result = prime * result + ((needPwdInput == null) ? 0 : needPwdInput.hashCode());
        return result;
    }

    /**
     * For each field, two nulls count as equal, while a null on one side only makes the objects
     * differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // GetUserLevelInfoRsp.
        if (getClass() != obj.getClass())
            return false;
        
        GetUserLevelInfoRsp other = (GetUserLevelInfoRsp) obj;
        if (userLevel == null) {
            if (other.userLevel != null)
                return false;
        } else if (!userLevel.equals(other.userLevel))
            return false;
        if (userRelatedMobile == null) {
            if (other.userRelatedMobile != null)
                return false;
        } else if (!userRelatedMobile.equals(other.userRelatedMobile))
            return false;
        if (subscribeStatement == null) {
            if (other.subscribeStatement != null)
                return false;
        } else if (!subscribeStatement.equals(other.subscribeStatement))
            return false;
        if (rewardMonthStatement == null) {
            if (other.rewardMonthStatement != null)
                return false;
        } else if (!rewardMonthStatement.equals(other.rewardMonthStatement))
            return false;
        if (givebookStatement == null) {
            if (other.givebookStatement != null)
                return false;
        } else if (!givebookStatement.equals(other.givebookStatement))
            return false;
        if (needPwdInput == null) {
            if (other.needPwdInput != null)
                return false;
        } else if (!needPwdInput.equals(other.needPwdInput))
            return false;
        return true;
    }
    
}
