/*
 * Carries the parts of the page refreshed after login, mapped from the partial-page response.
 * Unlike PersonalPageModel, the constructor fills user and message info with empty objects and
 * creates empty lists; check-in stays null.
 */
package com.obletec.mypage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后部分数据刷新数据
 *
 */
public final class PartialPageModel {
	public UserInforModel userInfo;
	public MessageInfoModel messageInfo;
	public CheckInModel checkInModel;
	public List<AssetDataModel> assetItems;
	public List<BehavorDataModel> behaviorItems;
	public PartialPageModel() {
		userInfo = new UserInforModel();
		messageInfo = new MessageInfoModel();
		checkInModel = null;
		assetItems = new ArrayList<AssetDataModel>();
		behaviorItems = new ArrayList<BehavorDataModel>();
	}
}
