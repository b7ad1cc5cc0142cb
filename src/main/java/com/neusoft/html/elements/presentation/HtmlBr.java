/*
 * Lays out a line break as an anchor with no content inside a line box. caculateNodeLenght first
 * gives the element one character of chapter content and none of meb content. layoutStage1 then
 * compares the page's current layout position with that character to decide whether to lay it out.
 * If so, it reuses the open line box or makes a new one through the block container, and adds a
 * CNBr whose height is the current font's line height. layoutStage2 does nothing, and
 * getChildrenToLayout returns null, so the element has no children to lay out.
 */
package com.neusoft.html.elements.presentation;

import android.graphics.Paint;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.CNBr;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

public class HtmlBr extends AbsHtmlElement
{
    /**元素标签*/
    public static final String ELEMENT = "br";

	public HtmlBr(Tag tag, String html, Attributes attributes) {
		super(tag, html, attributes);
	}
	
	public HtmlBr(Tag tag, String html) {
		super(tag, html);
	}

	@Override
	public boolean isBlockLayoutNode() {
		return false;
	}
	
	@Override
	public int caculateNodeLenght(int offset, int mebOffset, boolean contenxtLayoutHint) {
		
		// The offset and length set here define the span [mOffset, mOffset + 1) that layoutStage1
		// tests the page position against; the meb offset is recorded, but the element adds
		// nothing to meb content. Example: offset 10 returns 1, so the next node starts at 11.
		setOffset(offset);
		
		setContentLength(1);
		
		mMebContentLength = 0;
		mMebOffset = mebOffset;
		
		return mContentLength;
	}

	@Override
	public List getChildrenToLayout() {
		return null;
	}

	@Override
	public void layoutStage1(MebPageEntry mebPage, LayoutInfo layoutInfo,LayoutStage layoutStage, LayoutContext layoutContext) {
		
		// br需要放在一个行盒(LineEntry)中
		
		BlockContainer blockContainer = layoutInfo.mBlockContainer;
		
		// 得到迟滞标记层信息
		boolean backward = mebPage.getLayoutOrder();
		int layoutPos = mebPage.getOffsetInChapter();
		
		// 根据标记层情况进行一次判定
		// end:标记层处于当前节点之后及边界上,当前节点不用制作
		if (backward) {
			// Backward, while the block's paragraph head is still open: with mOffset 10, a
			// position of exactly 10 marks the block as paragraph head and goes on to lay the
			// break out, while 11 or more confirms it is not a head and skips the break.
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
			
			// Once the head is confirmed, a backward position at or past the node end (11 or more
			// in the example) means the break is outside this page's range.
			if (layoutPos >= mOffset + mContentLength) {
				// 确信段落头或非段落头同时判定为已经超出段落尾
				// end:当前节点不应该制作
				return;
			}
		} else {
			// Forward: a position at or before the node start (10 or less) skips it; exactly at
			// its end (11) falls through to layout, as does any larger position.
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
		
		// 为当前节点做一个容器:行盒
		LineEntry lineEntry;
		
		// 向上查找 
		// 暂不考虑内嵌 <div> 的情况
		
		LayoutInfo lineLayoutInfo;
		
		// 获得块盒中对于块盒布局的额外需要信息
		LayoutInfo parentLayoutInfo = blockContainer.getLayoutInfo();
		LayoutContext parentLayoutContext = blockContainer.getLayoutContext();
		
		// endLastBlock with both flags false returns the last block. It is reused only if it is a
		// LineEntry; otherwise a new line box starting at mOffset is created and inserted through
		// lineBreaking with its last flag false.
		LayoutableNode parent = blockContainer.endLastBlock(mebPage, false, false);
		
		if (null == parent || !(parent instanceof LineEntry)) {
			
			// 新增一个行盒
			lineLayoutInfo = new LayoutInfo(mebPage);
			lineEntry = new LineEntry(lineLayoutInfo, mOffset);
			lineLayoutInfo.mOwner = lineEntry;
			lineLayoutInfo.setBlockContainer(blockContainer);
			
			blockContainer.lineBreaking(mebPage, parentLayoutInfo, parentLayoutContext,
					this, lineEntry, lineLayoutInfo, false);
			
		} else {
			// 向上返回的迭代包含行盒的时候,才将此行盒引用
			lineEntry = (LineEntry) parent;
			lineLayoutInfo = lineEntry.getLayoutInfo();
			
			// A line entry whose stage is no longer NONE has already been laid out, so the break
			// gets a new line box rather than being appended to it.
			if (lineLayoutInfo.mLayoutStage != LayoutStage.NONE) {
				// 已经被制作布局过,需要新增一个
				lineLayoutInfo = new LayoutInfo(mebPage);
				
				lineEntry = new LineEntry(lineLayoutInfo, mOffset);
				lineLayoutInfo.mOwner = lineEntry;
				lineLayoutInfo.setBlockContainer(blockContainer);
				
				blockContainer.lineBreaking(mebPage, parentLayoutInfo, parentLayoutContext,
						this, lineEntry, lineLayoutInfo, false);
			}
		}
		
		// The line is marked before its mWillNodePosX is read for the anchor, the same order
		// HtmlHr and HtmlVideo follow.
		lineEntry.mark();
		
		Paint textPaint = FontFactory.createTextpaint(mebPage,
				HtmlViewer.getIntance().getApplication(), layoutContext);
		
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		
		// Android font metrics give a negative ascent, so this difference is the full line height;
		// e.g. ascent -20 and descent 5 give 25.
		float textHeight = fontMetrics.descent - fontMetrics.ascent;
		
		// 用一个不占内容的节点记录换行位置,高度取当前字体的行高
		
		CNBr cusAnchor = new CNBr();
		
		LayoutInfo anchorInfo = new LayoutInfo(mebPage, cusAnchor);
		
		cusAnchor.setLayoutInfo(anchorInfo);
		cusAnchor.setOffset(mOffset);
		cusAnchor.setContentLength(mContentLength);
		
		// The anchor sits at the line's next node x and the line's y, and is added to the line
		// with the font height even though it carries no glyph.
		anchorInfo.setPosX(lineEntry.mWillNodePosX);
		anchorInfo.setPosY(lineLayoutInfo.mPosY);
		anchorInfo.setLayoutHeight(textHeight);
		
		HtmlViewer.getIntance().layoutCustomizeNode(mebPage, cusAnchor,
				layoutStage, mLayoutContext);
		
		lineEntry.addChild(cusAnchor, textHeight, anchorInfo);
		
		// The last block is ended with both flags true after the anchor is added, the same call
		// HtmlHr and HtmlVideo make before creating their own line boxes.
		blockContainer.endLastBlock(mebPage, true, true);
	}

	@Override
	public void layoutStage2(MebPageEntry mebPage, LayoutInfo layoutInfo,LayoutContext layoutContext) {
		
	}

}
