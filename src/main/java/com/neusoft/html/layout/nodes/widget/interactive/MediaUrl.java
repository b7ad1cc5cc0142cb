package com.neusoft.html.layout.nodes.widget.interactive;

public class MediaUrl {
	/** 资源URL (将要播放的mUrl) */
	public String mUrl;
	/** 品质 */
	public MediaQuality mQuality = MediaQuality.MEDIUM;
	
	/**
	 * Holds the tag name given to the parser: online, download or local.
	 */
	public String mSourceType;//"download,online,local"
	
	/**
	 * Leaves mUrl and mSourceType null, with quality at MEDIUM.
	 */
	public MediaUrl() {
	}
	
	/**
	 * 
	 * @param mUrl 播放的url
	 * @param sourceType download,online,local
	 * @param mQuality 品质
	 */
	public MediaUrl(String mUrl,String sourceType,MediaQuality mQuality) {
		super();
		this.mUrl = mUrl;
		this.mQuality = mQuality;
		this.mSourceType = sourceType;
	}
	
}
