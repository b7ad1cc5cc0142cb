/*
 * Image content block whose attributes are stored as raw strings. Width, height, title and class
 * have setters but no getters, so toString is where they are read back.
 */
package com.obletec.bplusc.reader.paper;

public final class ImgBlock extends ContentBlock {


	/**
	 * All nine fields start as null, and toString prints unset ones as the text null.
	 */
	private String imgSrc = null;
	private String imgAlt = null;
	private String imgWidth = null;
	private String imgHeight = null;
	private String imgTitle = null;
	private String imgPosition = null;
	private String imgClass = null;
	private String imgContent = null;
	private String imgSource = null;

	public final String getImgAlt() {
		return imgAlt;
	}

	public final void setImgAlt(String imgAlt) {
		this.imgAlt = imgAlt;
	}

	public final void setImgWidth(String imgWidth) {
		this.imgWidth = imgWidth;
	}

	public final String getImgPosition() {
		return imgPosition;
	}

	public final void setImgHeight(String imgHeight) {
		this.imgHeight = imgHeight;
	}

	public final String getImgSrc() {
		return imgSrc;
	}

	public final void setImgTitle(String imgTitle) {
		this.imgTitle = imgTitle;
	}

	public final void setImgPosition(String imgPosition) {
		this.imgPosition = imgPosition;
	}

	public final void setImgClass(String imgClass) {
		this.imgClass = imgClass;
	}

	public final void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public final String getImgContent() {
		return imgContent;
	}

	public final void setImgContent(String imgContent) {
		this.imgContent = imgContent;
	}

	/**
	 * Prints the image fields, then the inherited orderNum and bodyTag; imgClass appears under the
	 * label _class.
	 */
	@Override public final String toString() {
		return "ImgBlock [imgSrc=" + imgSrc + ", imgAlt=" + imgAlt + ", imgWidth=" + imgWidth + ", imgHeight="
				+ imgHeight + ", imgTitle=" + imgTitle + ", imgPosition=" + imgPosition + ", _class=" + imgClass
				+ ", imgContent=" + imgContent + ", imgSource=" + imgSource + ", orderNum=" + orderNum
				+ ", bodyTag=" + bodyTag + "]";
	}


}
