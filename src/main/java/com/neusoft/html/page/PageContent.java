package com.neusoft.html.page;

import java.util.List;

/**
 * 页面内容，用来描述页面内容相关数据
 */
public interface PageContent {

	/** 获取内容长度 */
	public int getContentLength();
	
	/** 获取背景图片列表 */
	public List getBackgroundImageList();
	
	/** 获取内容中的图片列表 */
	public List getImageList();
	
	/** 获取内容的额外标题 */
	public String getExtraTitle();
	
	/** 获取当前内容长度 */
	public int getMebContentLen();
	
	/** 转换偏移量 */
	public int transformOffset(int offset, boolean direction);
	
	/** true表示页面是脏的 */
	public void setIsDirty(boolean isDirty);
	
	/** 释放资源 */
	public void clear();
	
	/** true表示页面有配图 */
	public boolean hasPageImage();
	
	/**
	 * 颜色是否是脏的
	 */
	public boolean isColorDirty();

	/**
	 * 设置颜色是否脏的值
	 * @param isColorDirty
	 */
	public void setIsColorDirty(boolean isColorDirty);
}
