/*
 * Lays out a video element as a centred CNVideo in a line box of its own. caculateNodeLenght gives
 * it one character of chapter content. layoutStage1 applies the same position gate as the other
 * presentation elements, ends the current block, breaks to a new line, and sizes the video to the
 * full line width before adding it. Media attributes are parsed only when the page is not limited
 * to simple data, and the first image attribute, when present, is registered with the page. Styles
 * are not applied: applyStyleAttributes just keeps the context, which later goes to
 * layoutCustomizeNode.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.CNVideo;
import com.neusoft.html.layout.nodes.widget.interactive.MediaData;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

public class HtmlVideo extends AbsHtmlElement
{
   	/**
	 * video标签
	 */
    public static final String ELEMENT = "video";
    
    public HtmlVideo(Tag tag, String html, Attributes attributes) {
		super(tag, html, attributes);
	}
    
    public HtmlVideo(Tag tag, String html) {
        super(tag, html);
    }

	@Override
	public List getChildrenToLayout() {
		return null;
	}
	
	@Override
	public LayoutInfo getLayoutInfo() {
		return null;
	}
	
	@Override
	public int getOffset() {
		return super.getOffset();
	}
	
	@Override
	public int caculateNodeLenght(int offset, int mebOffset, boolean hint) {
		
		// One character of chapter content and none of meb content; e.g. offset 30 returns 1, so
		// the next node starts at 31.
		setOffset(offset);
		
		setContentLength(1);
		mMebContentLength = 0;
		mMebOffset = mebOffset;
		
		return mContentLength;
	}
	
	@Override
	public void layoutStage1(MebPageEntry mebPage, LayoutInfo layoutInfo, LayoutStage layoutStage, LayoutContext layoutContext) {
        // 根据标记层情况进行一次判定
		// end:标记层处于当前节点之后及边界上,当前节点不用制作
		
		BlockContainer blockContainer = layoutInfo.mBlockContainer;
		
		boolean backward = mebPage.getLayoutOrder();
		
		// 得到迟滞标记层信息
		int layoutPos = mebPage.getOffsetInChapter();
		
		// Gate with mOffset 30: backward, a position of 30 marks the paragraph head and continues,
		// while 31 or more skips; forward, 30 or less skips and 31 or more continues to layout.
		if (backward) {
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
			if (layoutPos <= mOffset) {
				// 成功的向后移动了一部分,原位置之前又减少了一些字符
				// end:这当中可能的一些情形,段落头/段落尾本身都是不能改变的,故此处不用制作
				return;
			} else if (layoutPos == mOffset + mContentLength) {
				// end if:第一次记录的标记位置可能是下一个节点的起始位置,此时不用任何移动
			} else if (layoutPos <= mOffset + mContentLength) {
				// 向后移动太小,虽能引起新的段落尾,但是不能移动太小
				mebPage.setOffsetInChapter(mOffset);
				return;
			}
		}
		
		// 暂时使用字符来代表各种媒体元素
		layoutInfo.setFakeCharactor((char) 57348);
		
		// 类似于换行

		LayoutInfo lineBreakLayoutInfo = new LayoutInfo(mebPage);
		
		// 做一个新的行盒
		LineEntry lineEntry = new LineEntry(lineBreakLayoutInfo, mOffset);
		lineBreakLayoutInfo.mOwner = lineEntry;
		lineBreakLayoutInfo.setBlockContainer(blockContainer);
		
		// 获得块盒中对于块盒布局的额外需要信息
		LayoutInfo parentLayoutInfo = blockContainer.getLayoutInfo();
		// The block container's own layout info and context are read before the last block is
		// ended, then passed to lineBreaking with its last flag true.
		LayoutContext parentLayoutContext = blockContainer.getLayoutContext();
		
		// 结束上一个块
		blockContainer.endLastBlock(mebPage, true, true);
		
		// 换行操作
		blockContainer.lineBreaking(mebPage, parentLayoutInfo, parentLayoutContext,
				this, lineEntry, lineBreakLayoutInfo, true);

		// 辅助布局
		
		LayoutInfo cusImageLayoutInfo = layoutInfo.clone();
		
		// Positions and width are set on a clone of the element's layout info, starting at the new
		// line's origin.
		cusImageLayoutInfo.setPosX(lineBreakLayoutInfo.mPosX);
		cusImageLayoutInfo.setPosY(lineBreakLayoutInfo.mPosY);
		
		cusImageLayoutInfo.setLayoutWidth(lineBreakLayoutInfo.mLayoutWidth);
		
		// fixLineArea is asked for the full line width; when it reports an adjustment, the video
		// moves to the line's next node x read after mark.
		boolean adjustLineArea = lineEntry.fixLineArea(lineBreakLayoutInfo.mLayoutWidth);
		
		lineEntry.mark();
		
		if (adjustLineArea) {
			cusImageLayoutInfo.setPosX(lineEntry.mWillNodePosX);
			cusImageLayoutInfo.setPosY(lineBreakLayoutInfo.mPosY);
		}
		
		CNVideo cusImage = new CNVideo(cusImageLayoutInfo, mebPage);
		MediaData mediaData = null;
		//非简单解析的情况下抽取媒体属性
		if (!mebPage.mOnlySimpleData) {
			mediaData = MediaData.parseMediaData(this);
			cusImage.setData(mediaData);
		}
		cusImage.setOffset(mOffset);
		cusImage.setContentLength(mContentLength);
		
		cusImageLayoutInfo.mOwner = cusImage;
		
		HtmlViewer.getIntance().layoutCustomizeNode(mebPage, cusImage,
				layoutStage, mLayoutContext);
		
		// 基类组成树
		lineEntry.addChild(cusImage, cusImageLayoutInfo.mContentHeight, cusImageLayoutInfo);

		// The line is centred and laid out only while it is still at stage NONE.
		if (LayoutStage.NONE.equals(lineBreakLayoutInfo.mLayoutStage)) {
			// 为行设置布局信息,简单居中
			lineBreakLayoutInfo.setPositionType(PositionType.CENTER);
			
			lineEntry.layoutStage1(mebPage, lineBreakLayoutInfo,
					LayoutStage.STAGE1, null);
		}
		
		if (mediaData != null) {
			// The first image attribute is registered through addImage only after the video has
			// been laid out and added to the line.
			String srcMp4 = mediaData.imageAttr[0];
			if(srcMp4 != null){
				mebPage.addImage(srcMp4);
			}
		}
	}

	@Override
	public boolean isBlockLayoutNode() {
		return false;
	}
	
	@Override
	public LayoutContext getLayoutContext() {
		return super.getLayoutContext();
	}

	@Override
	public LayoutableNode getNextNode(int index) {
		return null;
	}

	@Override
	public LayoutableNode getParentLayoutNode() {
		return super.getParentLayoutNode();
	}
	
	@Override
    public LayoutContext applyStyleAttributes(LayoutContext layoutContext) {
		
		// The incoming context is stored and returned unchanged; layoutStage1 passes this stored
		// context to layoutCustomizeNode.
		mLayoutContext = layoutContext;
		
        // 此处暂时不能应用样式
    	
    	return mLayoutContext;
    }

	@Override
	public void layoutStage2(MebPageEntry mebPage, LayoutInfo layoutInfo, LayoutContext layoutContext) {
	}
	
	@Override
	public void setLayoutInfo(LayoutInfo layoutInfo) {
	}
	
	@Override
	public void setOffset(int offset) {
		super.setOffset(offset);
	}
	
	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
	}
	
	@Override
	public Object getTag() {
		return super.getTag();
	}
}
