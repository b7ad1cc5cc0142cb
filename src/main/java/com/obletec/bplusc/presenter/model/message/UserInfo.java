/*
 * Holds the profile data nested in a UserMessage under userInfo: nickname, head icon id, home page
 * link, member level and a shield flag. Every value is kept as a raw string, including the level
 * and the flag. Each one stays null when the reply leaves it out.
 */
package com.obletec.bplusc.presenter.model.message;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <用户信息>
 * 
 */
@Root(name = "userInfo", strict = false)
public class UserInfo {
    /**
     * 用户昵称
     */
    @Element(required = false)
    private String nickname;

    /**
     * 用户头像id
     */
    @Element(required = false)
    private String headIconId;

    /**
     * 个人主页连接
     */
    @Element(required = false)
    private String homePageUrl;

    /**
     * 用户会员等级
     */
    @Element(required = false)
    private String memberLevel;
    
    /**
     * 用户是否被屏蔽
     */
    @Element(required = false)
    private String shield;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadIconId() {
		return headIconId;
	}

	public void setHeadIconId(String headIconId) {
		this.headIconId = headIconId;
	}

	public String getHomePageUrl() {
		return homePageUrl;
	}

	public void setHomePageUrl(String homePageUrl) {
		this.homePageUrl = homePageUrl;
	}

	public String getMemberLevel() {
		return memberLevel;
	}

	public void setMemberLevel(String memberLevel) {
		this.memberLevel = memberLevel;
	}

	/**
	 * Returns the flag as sent, without parsing it, so callers compare the string themselves; null
	 * means the element was absent.
	 */
	public String getShield() {
		return shield;
	}

	public void setShield(String shield) {
		this.shield = shield;
	}
}
