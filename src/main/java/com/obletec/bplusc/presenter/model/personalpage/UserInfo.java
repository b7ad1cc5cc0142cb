/*
 * Maps the UserInfo element of the personal page responses into ten optional text fields: profile
 * details, level data, two membership flags and three upgrade texts. A missing child element
 * leaves its field null, and each getter returns the stored text as it is. UserInfoModel uses the
 * same root element name but maps a parameter list instead, and the user info response uses that
 * class.
 */
package com.obletec.bplusc.presenter.model.personalpage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "UserInfo", strict = false)
public class UserInfo {
    // 用户昵称
    @Element(required = false)
    private String nickName;

    // 用户头像地址
    @Element(required = false)
    private String userHead;

    // 用户等级
    @Element(required = false)
    private String userLevel;

    // 等级ID
    @Element(required = false)
    private String memberLevelId;

    // 等级名称
    @Element(required = false)
    private String memberLevelName;

    // 是否是会员
    @Element(required = false)
    private String isMemberExt;

    // 是否是会员
    @Element(required = false)
    private String isMember;

    /**
     * The three upgrade fields have no defaults, so when the server omits them each getter returns
     * null.
     */
    @Element(required = false)
    private String userUpgradeLevel;

    @Element(required = false)
    private String userUpgradeDes;

    @Element(required = false)
    private String userUpgradeTitle;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    /**
     * The level is text, not a number, so comparing two levels means parsing them first.
     */
    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getMemberLevelId() {
        return memberLevelId;
    }

    public void setMemberLevelId(String memberLevelId) {
        this.memberLevelId = memberLevelId;
    }

    public String getMemberLevelName() {
        return memberLevelName;
    }

    public void setMemberLevelName(String memberLevelName) {
        this.memberLevelName = memberLevelName;
    }

    /**
     * isMemberExt and isMember come from separate elements and are returned independently; neither
     * getter reads the other field.
     */
    public String getIsMemberExt() {
        return isMemberExt;
    }

    public void setIsMemberExt(String isMemberExt) {
        this.isMemberExt = isMemberExt;
    }

    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public String getUserUpgradeLevel() {
        return userUpgradeLevel;
    }

    public void setUserUpgradeLevel(String userUpgradeLevel) {
        this.userUpgradeLevel = userUpgradeLevel;
    }

    public String getUserUpgradeDes() {
        return userUpgradeDes;
    }

    public void setUserUpgradeDes(String userUpgradeDes) {
        this.userUpgradeDes = userUpgradeDes;
    }

    public String getUserUpgradeTitle() {
        return userUpgradeTitle;
    }

    public void setUserUpgradeTitle(String userUpgradeTitle) {
        this.userUpgradeTitle = userUpgradeTitle;
    }
}
