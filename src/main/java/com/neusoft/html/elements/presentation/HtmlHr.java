/*
 * Lays out a horizontal rule, or treats it as a page break. parseClass is called lazily by
 * setLayoutInfo, layoutStage1 and caculateNodeLenght, and caches whether the rule is a child of
 * HtmlBody with class "pageBreakBefore". Such a rule has zero content length, gets no layout info,
 * and in layoutStage1 only flags the page layout as over once the layout position passes it. An
 * ordinary rule takes one character and gets a new line box of its own. It is drawn as a CNHrLine
 * whose width is a percentage of the line width, whose border comes from the font color, and whose
 * line is aligned by the align attribute.
 */
package com.neusoft.html.elements.presentation;

import android.graphics.Color;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Resource;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.border.BorderStyle;
import com.neusoft.html.elements.support.border.SingleBorder;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.CNHrLine;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

/**
 * 水平线(图形)元素处理类
 */
public class HtmlHr extends AbsHtmlElement {
    
    /** 元素标签 */
    public static final String ELEMENT = "hr";
    
    
    /**
     * Raw align attribute, read once in the constructors; layoutStage1 turns it into a
     * PositionType.
     */
    private String mAlign = null;
    /**分页元素*/
    private boolean mIsPageBreak = false;
    /**是否解析过class数据*/
    private boolean mHasParseClass = false;

    public HtmlHr(Tag tag, String html) {
        super(tag, html);
        mAlign = getAlign();
    }
    
    public HtmlHr(Tag tag, String html, Attributes attr) {
        super(tag, html, attr);
        mAlign = getAlign();
    }

	@Override
	public List getChildrenToLayout() {
		return null;
	}
	
	@Override
	public boolean setLayoutInfo(MebPageEntry mebPage,LayoutInfo layoutInfo, LayoutContext layoutContext) {
		
		// Page-break rules return true without calling the superclass, so no layout info is
		// applied to them.
		parseClass();
		
		//类名是pageBreakBefore的，不需要处理布局信息
		if(mIsPageBreak) {
			return true;
		} else {
			return super.setLayoutInfo(mebPage, layoutInfo, layoutContext);
		}
	}

	@Override
	public void layoutStage1(MebPageEntry mebPage, LayoutInfo layoutInfo,LayoutStage layoutStage, LayoutContext layoutContext) {
		
		parseClass();
		
		//类名是pageBreakBefore的，只判断是否结束当前页的布局
		if(mIsPageBreak) {
			// Backward, the page ends once the layout position is before the break's offset.
			// Forward, it ends once the position is beyond mOffset + mContentLength, which for a
			// zero-length break is just mOffset. Example: for a break at 50, backward position 49
			// or forward position 51 ends the page; position 50 does neither.
			int layoutPos = mebPage.getOffsetInChapter();
			
			boolean backward = mebPage.getLayoutOrder();
			
			//home
			if (backward) {
				if(layoutPos <  mOffset) {
					mebPage.setIsPageLayoutOver(true);
				} 
			} 
			//end
			else {
				if(layoutPos > (mOffset + mContentLength)) {
					mebPage.setIsPageLayoutOver(true);
				} 
			}
			
		} 
		else {
			boolean backward = mebPage.getLayoutOrder();
			
			BlockContainer blockContainer = layoutInfo.mBlockContainer;
			
			// 获得块盒中对于块盒布局的额外需要信息
			LayoutInfo parentLayoutInfo = blockContainer.getLayoutInfo();
			
			// 得到迟滞标记层信息
			
			int layoutPos = mebPage.getOffsetInChapter();
			
			// 根据标记层情况进行一次判定
			// end:标记层处于当前节点之后及边界上,当前节点不用制作
			if (backward) {
				// Same position gate as HtmlBr. With length 1 at mOffset 10, a backward position
				// of 10 marks the paragraph head and continues, and 11 or more confirms there is
				// no head and skips the rule.
				if (!blockContainer.isParaHeadConfirmed()) {
					if (layoutPos == mOffset) {
						// start:新建段落,开头接在该位置的字符同样处于新增的段落内
						// not end:结束位置需要重新制作
						blockContainer.setIsParaHead(true);
						blockContainer.setIsParaHeadConfirmed(true);
					} else if (layoutPos >= mOffset + mContentLength) {
						// end:判定为非段落头,且由于已经被包围在段落中,也不会成为段落尾
						blockContainer.setIsParaHead(false);
						blockContainer.setIsParaHeadConfirmed(true);
						
						return;
					} else if (layoutPos >= mOffset) {
						// not start:之前的字符已经被判定为非段落头,但新增了一部分字符,
						// 应该继续向后找到可能的段落尾
						// end:最有可能的段落尾巴
						// not end:新增的字符可能改变段落头、段落尾的判别方式
						blockContainer.setIsParaHead(false);
						blockContainer.setIsParaHeadConfirmed(true);
						mebPage.setOffsetInChapter(mOffset + mContentLength);
						return;
					}
				}
				
				if (layoutPos >= mOffset + mContentLength) {
					// 确信段落头或非段落头同时判定为已经超出段落尾
					// end:当前节点不应该制作
					return;
				}
			} else {
				// Forward with mOffset 10: positions 10 or below skip the rule, and 11 or above
				// continue to layout.
				if (layoutPos <= mOffset) {
					// 成功的向后移动了一部分,原位置之前又减少了一些字符
					// end:这当中可能的一些情形,段落头/段落尾本身都是不能改变的
					// ,故此处不用制作
					return;
				} else if (layoutPos == mOffset + mContentLength) {
					// end if:第一次记录的标记位置可能是下一个节点的起始位置,此时
					// 不用任何移动
				} else if (layoutPos <= mOffset + mContentLength) {
					// 向后移动太小,虽能引起新的段落尾,但是不能移动太小
					mebPage.setOffsetInChapter(mOffset);
					return;
				}
			}
			
			// 为当前节点做一个容器
			CNHrLine cusHr = new CNHrLine();
			
			LayoutInfo hrLayoutInfo = new LayoutInfo(mebPage,cusHr);
			
			cusHr.setLayoutInfo(hrLayoutInfo);
			cusHr.setOffset(mOffset);
			cusHr.setContentLength(mContentLength);
			cusHr.setLineBorder(createLineBorder());
			
			// The previous block is ended first, and a newly created line box starting at mOffset
			// is handed to lineBreaking with its last flag true. Unlike HtmlBr, the rule never
			// reuses the last line box.
			blockContainer.endLastBlock(mebPage, true, true);
			
			LayoutInfo lineBreakLayoutInfo = new LayoutInfo(mebPage);
			
			// 做一个新的行盒
			LineEntry lineEntry = new LineEntry(lineBreakLayoutInfo, mOffset);
			lineBreakLayoutInfo.mOwner = lineEntry;
			lineBreakLayoutInfo.setBlockContainer(blockContainer);
			
			LayoutContext parentLayoutContext = blockContainer
					.getLayoutContext();
			
			// 换行操作
			blockContainer.lineBreaking(mebPage, parentLayoutInfo,
					parentLayoutContext, this, lineEntry, lineBreakLayoutInfo,
					true);
			
			lineEntry.mark();
			
			// 这些布局信息是至少需要得到的
			hrLayoutInfo.setPosX(lineEntry.mWillNodePosX);
			hrLayoutInfo.setPosY(lineBreakLayoutInfo.mPosY);
			// 长度
			
			String[] contentSize = AttributeHelper.parseSize(getWidth());
			// Width defaults to the full line width, and only a size whose unit is "%" changes it.
			// Example: "50%" on a 600-wide line gives 300; a size with any other unit is ignored
			// and keeps 600.
			float percentage = 100f;
			if(contentSize != null && contentSize[0] != null){
				if("%".equals(contentSize[1])){
					percentage = Float.parseFloat(contentSize[0]);
				}
			}
			hrLayoutInfo.setLayoutWidth(lineBreakLayoutInfo.mLayoutWidth
					* percentage / 100);
			
			HtmlViewer.getIntance().layoutCustomizeNode(mebPage, cusHr,
					layoutStage, mLayoutContext);
			
			// 需要主观计算一次进行行盒横坐标显示位置的排布
			layoutInfo.setContentWidth(hrLayoutInfo.getWidth());
			
			// The content width is set before fixLineArea is asked to fit the rule's width. When
			// it reports a change, the line is marked again and the rule is shifted by the gap
			// between the line's new next node x and its own x; e.g. going from 0 to 40 moves it
			// by 40.
			boolean changed = lineEntry.fixLineArea(hrLayoutInfo.getWidth());
			
			// 需要重新标记
			lineEntry.mark();
			
			if (changed) {
				cusHr.moveRelative(lineEntry.mWillNodePosX - hrLayoutInfo.mPosX,
						lineBreakLayoutInfo.mPosY - hrLayoutInfo.mPosY);
			}
			
			// 基类组成树
			lineEntry.addChild(cusHr, hrLayoutInfo.getHeight(), hrLayoutInfo);
			
			// 按align属性决定水平线的对齐方式(左、右,其余居中)
			PositionType hrPositionType = AttributeHelper.parseAlign(mAlign);
			
			// A null PositionType leaves the line's position type untouched; LEFT and RIGHT are
			// copied, and any other value centres the line.
			if (null != hrPositionType) {
				
				switch (hrPositionType) {
					case LEFT:
						lineBreakLayoutInfo.setPositionType(PositionType.LEFT);
						break;
					
					case RIGHT:
						lineBreakLayoutInfo.setPositionType(PositionType.RIGHT);
						break;
					
					case CENTER:
					default:
						lineBreakLayoutInfo.setPositionType(PositionType.CENTER);
						break;
				}
			}
			// The line box is laid out with STAGE1 and a null context only after the rule has been
			// added and aligned.
			lineEntry.layoutStage1(mebPage, lineBreakLayoutInfo,
					LayoutStage.STAGE1, null);
		}
		
	}

	@Override
	public void layoutStage2(MebPageEntry mebPage, LayoutInfo layoutInfo,LayoutContext layoutContext) {
		
	}
	
	@Override
	public int caculateNodeLenght(int offset, int mebOffset, boolean contenxtLayoutHint) {
		
		// parseClass must run here too, because this may be the first call. Page-break rules take
		// no content length, so the next node starts at the same offset; ordinary rules take one.
		setOffset(offset);
		parseClass();
		
		//判断是否是分页元素，如果是不占内容长度
		if(mIsPageBreak) {
			setContentLength(0);
		} else {
			setContentLength(1);
		}
		
		mMebContentLength = 0;
		mMebOffset = mebOffset;
		
		return mContentLength;
	}

    private SingleBorder createLineBorder() {
    	
    	String fontColor = getFontColor();
    	
        // The width always comes from Resource.getExtralTitleLineWidth. With a non-empty font
        // color, the border is solid in that color, with Color.BLACK passed to stringToColor as
        // the default. Otherwise a SingleBorder built with true gets only the solid style and the
        // width.
        float width = Resource.getExtralTitleLineWidth();

        SingleBorder borderForRule = null;

        if (fontColor != null && fontColor.length() > 0) {
            borderForRule = new SingleBorder(false);
            borderForRule.setUp(BorderStyle.SOLID,AttributeHelper.stringToColor(fontColor,Color.BLACK), width);
        } else {
        	borderForRule = new SingleBorder(true);
            borderForRule.setStyle(BorderStyle.SOLID);
            borderForRule.setWidth(width);
        }

        return borderForRule;
    }

    /**
     * 解析class属性
     * **/
    private void parseClass() {
    	//类名只解析一次
    	if(! mHasParseClass){
    		mHasParseClass = true;
    		String classAttr = getClassAttr();
    		// body下class为pageBreakBefore的hr表示分页，不用处理布局
    		if (parentNode instanceof HtmlBody && "pageBreakBefore".equals(classAttr)) {
    			mIsPageBreak = true;
    		}
    	}
    }
    
}
