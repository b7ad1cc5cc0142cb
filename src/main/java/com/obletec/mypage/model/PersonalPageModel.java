/*
 * Holds all data for the personal page. The constructor leaves user, message and check-in info
 * null and creates empty lists, so readers such as PageDataListenerImpl null-check those three
 * before use.
 */
package com.obletec.mypage.model;

import java.util.ArrayList;
import java.util.List;

/**  个人页数据
 */
public final class PersonalPageModel {
	public UserInforModel userInfo;
	public MessageInfoModel messageInfo;
	public CheckInModel checkInModel;
	public List<AssetDataModel> assetItems;
	public List<BehavorDataModel> behaviorItems;
	public PersonalPageModel() {
		userInfo = null;
		messageInfo = null;
		checkInModel = null;
		assetItems = new ArrayList<AssetDataModel>();
		behaviorItems = new ArrayList<BehavorDataModel>();
	}
}
