/*
 * Mutable holder for one asset entry on the personal page: display fields (icon resource or URL,
 * title, balance), a target URL with its link type, and an optional recharge link with its own
 * type. Fields are public and set directly by callers, and toString prints them for logging.
 */
package com.obletec.mypage.model;

public final class AssetDataModel {
	public int assetId;
	public int iconResId;
	public String identifiedId;
	public String iconUrl;
	public String title;
	public String balance;
	public String assetUrl;
	public int assetUrlType;

	/**
	 * 跳转链接类型
	 */
	public int URL_TYPE_OWN = 0;
	public int URL_TYPE_THIRD = 1;

	public String rechargeText;
	public String rechargeUrl;
	public int rechargeUrlType;
    public static String IDENTIFICATION_ID_KEY = "identificationId";


	@Override
	public String toString() {
		return "AssetDataModel [URL_TYPE_OWN=" + URL_TYPE_OWN
				+ ", URL_TYPE_THIRD=" + URL_TYPE_THIRD
				+ ", mIdentifiedId="+identifiedId
				+ ", mAssetId="+assetId
				+ ", mIconUrl="+iconUrl
				+ ", mTitle="+title
				+ ", mBalance="+balance
				+ ", mAssetUrl="+assetUrl
				+ ", mAssetUrlType="+assetUrlType
				+ ", mRechargeText="+rechargeText
				+ ", mRechargeUrl="+rechargeUrl
				+ ", mRechargeUrlType="+rechargeUrlType+"]";
	}
}
