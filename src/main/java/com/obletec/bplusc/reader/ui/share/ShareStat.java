package com.obletec.bplusc.reader.ui.share;

/**
 * One finished share as the share statistics report it: the channel (20 a chat, 21 the
 * timeline), the type of the object shared, the type the share screen was opened with, and the
 * product shared.
 */
public final class ShareStat {
	private final String channelId;
	private final String objType;
	private final String shareObjType;
	private final String productId;

	public ShareStat(String channelId, String objType, String shareObjType, String productId) {
		this.channelId = channelId;
		this.objType = objType;
		this.shareObjType = shareObjType;
		this.productId = productId;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getObjType() {
		return objType;
	}

	public String getShareObjType() {
		return shareObjType;
	}

	public String getProductId() {
		return productId;
	}
}
