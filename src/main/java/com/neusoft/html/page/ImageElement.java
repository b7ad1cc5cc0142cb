package com.neusoft.html.page;

/**
 * 图片接口
 */
public interface ImageElement {

	/**
	 * 获取图片的宽度属性值
	 * @return 图片宽度属性值
	 */
	public String getWidthAtrr();
	
	/**
	 * 设置图片的宽度属性值
	 * @param newWidthAttr 新的图片宽度属性值
	 */
	public void setWidthAttr(String newWidthAttr);
	
	/**
	 * 获取图片的高度属性值
	 * @return 图片高度属性值
	 */
	public String getHeightAttr();
	
	/**
	 * 设置图片的高度属性值
	 * @param newHeightAttr 新的图片高度属性值
	 */
	public void setHeightAttr(String newHeightAttr);
	
	/**
	 * 获取图片的路径
	 * @return 图片的路径
	 */
	public String getUrl();
	
	/**
	 * 设置图片的本地路径
	 * @param localPath 图片的本地路径
	 */
	public void setLocalPath(String localPath);
}
