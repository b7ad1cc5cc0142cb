package com.obletec.mypage.net.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Element names default to the field names, so renaming any field, private or public, changes
 * which XML element fills it. Missing elements leave fields null. toPageData copies neither
 * accountName, carrier, downloadCodeRate, isMember, isMemberExt, paymsisdn nor the account list.
 */
@Root(name = "UserInfo", strict = false)
public class UserInfo {
    @Element(required = false)
    public String accountName;
    @Element(required = false)
    public String carrier;
    @Element(required = false)
    public String downloadCodeRate;
    @Element(required = false)
    public String experienceState;
    @Element(required = false)
    private String isMember;
    @Element(required = false)
    private String isMemberExt;
    /**
     * This list is read from the AccountInfoList element, not from an element named after the
     * field. Each entry becomes an AccountInfoModel.
     */
    @ElementList(name = "AccountInfoList", required = false)
    public List<AccountInfoModel> mAccountInfoList;
    @Element(required = false)
    private String memberLevelId;
    @Element(required = false)
    private String memberLevelName;
    @Element(required = false)
    private String nickName;
    @Element(required = false)
    private String nickNameForOther;
    @Element(required = false)
    public String paymsisdn;
    @Element(required = false)
    private String userHead;
    @Element(required = false)
    private String userHeadForOther;
    @Element(required = false)
    private String userLevel;
    @Element(required = false)
    public String userMemberType;
    @Element(required = false)
    private String userUpgradeDes;
    @Element(required = false)
    private String userUpgradeLevel;
    @Element(required = false)
    private String userUpgradeTitle;

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserHead() {
        return this.userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getUserLevel() {
        return this.userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getMemberLevelId() {
        return this.memberLevelId;
    }

    public void setMemberLevelId(String memberLevelId) {
        this.memberLevelId = memberLevelId;
    }

    public String getMemberLevelName() {
        return this.memberLevelName;
    }

    public void setMemberLevelName(String memberLevelName) {
        this.memberLevelName = memberLevelName;
    }

    public String getIsMemberExt() {
        return this.isMemberExt;
    }

    public void setIsMemberExt(String isMemberExt) {
        this.isMemberExt = isMemberExt;
    }

    public String getIsMember() {
        return this.isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public String getUserUpgradeLevel() {
        return this.userUpgradeLevel;
    }

    public void setUserUpgradeLevel(String userUpgradeLevel) {
        this.userUpgradeLevel = userUpgradeLevel;
    }

    public String getUserUpgradeDes() {
        return this.userUpgradeDes;
    }

    public void setUserUpgradeDes(String userUpgradeDes) {
        this.userUpgradeDes = userUpgradeDes;
    }

    public String getUserUpgradeTitle() {
        return this.userUpgradeTitle;
    }

    public void setUserUpgradeTitle(String userUpgradeTitle) {
        this.userUpgradeTitle = userUpgradeTitle;
    }

    public String getNickNameForOther() {
        return this.nickNameForOther;
    }

    public void setNickNameForOther(String nickNameForOther) {
        this.nickNameForOther = nickNameForOther;
    }

    public String getUserHeadForOther() {
        return this.userHeadForOther;
    }

    public void setUserHeadForOther(String userHeadForOther) {
        this.userHeadForOther = userHeadForOther;
    }

    public String getUserMemberType() {
        return this.userMemberType;
    }

    public void setUserMemberType(String userMemberType) {
        this.userMemberType = userMemberType;
    }

    public String getExperienceState() {
        return this.experienceState;
    }

    public void setExperienceState(String experienceState) {
        this.experienceState = experienceState;
    }

    public String getCarrier() {
        return this.carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }
}
