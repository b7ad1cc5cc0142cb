package com.obletec.bplusc.reader.ui.share;

/**
 * What a share was about, as its feedback report sends it: channel, shared object and its type,
 * product, scene and content.
 */
public final class LoadLibaryCallBack {
	private final String shareChannel;
	private final String shareObject;
	private final String objectType;
	private final String productId;
	private final String scene;
	private final String contentId;

	public LoadLibaryCallBack(String shareChannel, String shareObject, String objectType,
			String productId, String scene, String contentId) {
		this.shareChannel = shareChannel;
		this.shareObject = shareObject;
		this.objectType = objectType;
		this.productId = productId;
		this.scene = scene;
		this.contentId = contentId;
	}

	public String getShareChannel() {
		return shareChannel;
	}

	public String getShareObject() {
		return shareObject;
	}

	public String getObjectType() {
		return objectType;
	}

	public String getProductId() {
		return productId;
	}

	public String getScene() {
		return scene;
	}

	public String getContentId() {
		return contentId;
	}
}
