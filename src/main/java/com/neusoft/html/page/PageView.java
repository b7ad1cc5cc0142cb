/*
 * Declares what a displayed page offers its callers: drawing, touch and long-press handling, its
 * start and end in the data, several text forms for display, selection and speech, extra
 * annotations, image recovery, page type, TTS tag and chapter id. SentenceChunk.split casts a
 * PageView to HtmlPage, so any page passed there must also extend HtmlPage.
 */
package com.neusoft.html.page;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.neusoft.html.layout.nodes.widget.interactive.ClientInteractive;
import com.neusoft.html.view.annotion.Annotation;

/**
 * 页面视图
 */
public interface PageView {
	
	public boolean hasBorder();

	public void draw(Canvas c);

	public boolean onTouchEvent(MotionEvent e);

	public void clear();

	public int getStartInData();

	public int getEndInData();
	
	public boolean isMediaPage();
	
	public String getPageCharacterContent();
	
	public String getOrgText();
	
	/** 是否包含指定图片 */
	public boolean hasImage(String src);
	
	/** 区域内是否有字 */
	public boolean hasTextInArea(int mSx, int mSy, int mEx, int mEy);
		
	/**
	 * SentenceChunk.split indexes the HtmlPage node list with positions in this text, so the node
	 * list needs an entry for each character.
	 */
	public String getSentenceContent();
	
    public void addExtraAnnotion(Annotation anno);
    
    public void clearExtraAnnotations();
    
    public void clearExtraRegions();
    
    /** 转换偏移量 */
    public int transformOffset(int offset ,boolean isTransformToPageOffset);
    
    public float getContentBottom();

    public boolean onLongPress(MotionEvent e);
    
    /** 恢复图片 */
    public void recoverImage();
    
	/** 获取页面类型 */
    public PageType getPageType();
    
    /** 获取页面TTS标签 */
    public TtsTag getTTSTag();
    
    public boolean isThereSelectableCharacterBetween(int start,int end);
        
    public boolean hasFillExtraAnt();
    
    public void setHasFillExtraAnt(boolean hasFillExtraAnt);
    
    public void setClientInteractive(ClientInteractive mcc);
    
    /** 是否是无文字页面 */
    public boolean isNoneTextPage();


    /**设置章节ID*/
    public void setChapterId(String chapterId);
    /**获得章节ID*/
    public String getChapterId();

}
