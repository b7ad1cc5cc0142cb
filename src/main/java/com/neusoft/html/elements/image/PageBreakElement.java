/*
 * Element that is either a page-break-before marker or a drawn horizontal bar. It is a marker only
 * when its parent is a BoxElement and its class name is exactly "pageBreakBefore"; this is decided
 * once and cached. A marker takes zero offsets, only hides the page depending on the current
 * position, and skips rendering. A bar takes one offset and, in resolveStage, is built as a
 * BarNode in a new line box placed after the block's last visible child, with its height scaled by
 * a width percentage and its alignment taken from the align attribute.
 */
package com.neusoft.html.elements.image;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Resource;
import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.border.BorderLine;
import com.neusoft.html.elements.support.border.LineStyle;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.css.CssLength;
import com.neusoft.html.elements.support.css.CssValueParser;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.LineBox;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.layout.nodes.widget.BarNode;
import com.neusoft.html.style.FontStyle;

import java.util.List;

public class PageBreakElement extends StyledElement implements AtomicElement {
	private String align = null;
	private boolean pageBreakBefore = false;
	/**
	 * Guards the lazy check in resolvePageBreak, which runs first from whichever of measureLength,
	 * resolveStage or attach is called first.
	 */
	private boolean pageBreakResolved = false;
	
	public PageBreakElement(HtmlTag parent, String tagName,
			ElementContext attr) {
		super(parent, tagName, attr);
		align = this.getAlign();
	}
	
	/**
	 * A non-empty color gives a solid line in that color, falling back to opaque black if parsing
	 * fails; with no color the line is built with BorderLine(true) and only a solid style. Both
	 * use the width from Resource.getExtralTitleLineWidth.
	 */
	private BorderLine createBorder() {
		String bc = getColor();
		float lw = Resource.getExtralTitleLineWidth();
		BorderLine bb = null;
		if (bc != null && bc.length() > 0) {
			bb = new BorderLine(false);
			bb.setStyleAndColor(LineStyle.SOLID,
					CssValueParser.parseColor(bc, 0xff000000), lw);
		} else {
			bb = new BorderLine(true);
			bb.setStyle(LineStyle.SOLID);
			bb.setWidth(lw);
		}
		return bb;
	}
	
	@Override
	public boolean isForced() {
		return false;
	}
	
	private void resolvePageBreak() {
		if(!pageBreakResolved) {
			pageBreakResolved = true;
			String cls = getClassName();
			if(this.parentNode instanceof BoxElement && "pageBreakBefore".equals(cls)) {
				pageBreakBefore = true;
			} else {
				pageBreakBefore = false;
			}
		}
	}
	
	/**
	 * A marker occupies no offsets; a bar occupies one. For example, curOffset 40 gives a bar the
	 * range 40 to 41 and returns 1. Width is always 0.
	 */
	@Override
	public int measureLength(int curOffset, int top,
			boolean inFlow) {
		setOffset(curOffset);
		resolvePageBreak();
		if(pageBreakBefore) {
			this.setContentLength(0);
		} else {
			this.setContentLength(1);
		}
		contentWidth = 0;
		this.top = top;
		return this.contentLength;
	}
	
	@Override
	public List getChildren() {
		return null;
	}
	
	@Override
	public void resolveStage(HtmlPage page, LayoutBox mainBox, LayoutStage stage, FontStyle style) {
		resolvePageBreak();
		if(pageBreakBefore) {
			// page.getLayoutMode() is used as the current offset. Marker at offset 40 with length
			// 0: in the layout pass the page is hidden when the offset is below 40, and in the
			// other pass when it is above 40.
			int cur = page.getLayoutMode();
			if(page.isLayoutPass()) {
				if(cur < this.offset) {
					page.setHidden(true);
				}
			} else {
				if(cur > this.offset+this.contentLength) {
					page.setHidden(true);
				}
			}
		} else {
			boolean hidden = page.isLayoutPass();
			BlockNode bn = mainBox.decoration;
			LayoutBox subBox = bn.getBox();
			int curOffset = page.getLayoutMode();
			// Layout pass while bn.getHeight() is false: at exactly the bar's offset, wrapping is
			// enabled and the bar is built; at or past its end, wrapping is disabled and nothing
			// is built; any other position at or after the offset disables wrapping and moves the
			// page position to the end.
			if(hidden) {
				if(!bn.getHeight()) {
					if(curOffset == this.offset) {
						bn.setWrapEnabled(true);
						bn.setHasLink(true);
					} else if(curOffset >= this.offset+this.contentLength) {
						bn.setWrapEnabled(false);
						bn.setHasLink(true);
						return;
					} else if(curOffset >= this.offset) {
						bn.setWrapEnabled(false);
						bn.setHasLink(true);
						page.setLayoutMode(this.offset + this.contentLength);
						return;
					}
				}
				// Otherwise the bar is built unless the position is already past it.
				if(curOffset >= this.offset+this.contentLength) {
					return;
				}
			} else {
				// Other pass: at or before the offset nothing is built; at or past the end the bar
				// is built; a position strictly inside the range moves the page position back to
				// the offset.
				if(curOffset <= this.offset) {
					return;
				} else if(curOffset == this.offset + this.contentLength) {
					//说明元素刚好调整好--正好完全合入
				} else if(curOffset > this.offset+this.contentLength) {
					//完全合入的元素
				} else {
					page.setLayoutMode(this.offset);
					return;
				}
			}
			// The bar node covers the same offset range as this element and draws the border from
			// createBorder.
			BarNode barNode = new BarNode();
			LayoutBox barBox = new LayoutBox(page, barNode);
			barNode.setBox(barBox);
			barNode.setOffset(this.offset);
			barNode.setContentLength(this.contentLength);
			barNode.setSource(createBorder());
			bn.lastVisibleChild(page, true, true);
			// The two line boxes point at each other, carry bn as decoration, and are positioned
			// after the block's last visible child by positionNodeBreak.
			LayoutBox lineBox0 = new LayoutBox(page);
			LineBox lineBox = new LineBox(lineBox0, this.offset);
			lineBox0.parent = lineBox;
			lineBox0.setDecoration(bn);
			bn.positionNodeBreak(page, subBox, bn.getSymbol(), this, lineBox, lineBox0, true);
			lineBox.updatePosition();
			barBox.setLeft(lineBox.lineX);
			barBox.setTop(lineBox0.top);
			try {
				// A non-negative percentage width scales the line descent: "50%" with descent 20
				// gives 10. A missing width, another unit or a negative value keeps 100%. On a
				// parse exception the trace is printed and the descent is left unset.
				CssLength lengthValue = CssValueParser.parseLength(getWidthText());
				float per = 100;
				if (lengthValue != null && lengthValue.getValue() >= 0 && "%".equals(lengthValue.getUnit())) {
					per = lengthValue.getValue();
				}
				float actualMaxHeight = lineBox0.descent*per/100;
				barBox.setDescent(actualMaxHeight);
			} catch (Exception e) {
				e.printStackTrace();
			}
			HtmlViewer.getInstance().layoutChildren(page, barNode, stage, this.style);
			mainBox.setContentWidth(barBox.getWidth());
			// If moving the line past floats shifted it, the already laid-out bar is moved by the
			// gap between the new line origin and its current position.
			boolean shift = lineBox.shiftPastFloats(barBox.getWidth());
			lineBox.updatePosition();
			if(shift) {
				barNode.translate(lineBox.lineX - barBox.left, lineBox0.top - barBox.top);
			}
			lineBox.addChild(barNode, barBox.getHeight(), barBox);
			// An unparsable align returns null and sets no display; CENTER and any other value map
			// to CENTER.
			BackgroundPosition bp =  CssValueParser.parseHAlign(align);
			if (bp != null) {
				switch(bp) {//hAlign
				case LEFT:
					lineBox0.setDisplay(BackgroundPosition.LEFT);
					break;
				case RIGHT:					
					lineBox0.setDisplay(BackgroundPosition.RIGHT);
					break;					
				case CENTER:
				default:
					lineBox0.setDisplay(BackgroundPosition.CENTER);
					break;
				}
			}
			lineBox.resolveStage(page, lineBox0, LayoutStage.STAGE1, null);
		}
	}
	
	@Override
	public boolean attach(HtmlPage page, LayoutBox mainBox, FontStyle baseStyle) {
		// Calling this again does no extra work because the result is cached.
		resolvePageBreak();
		if(pageBreakBefore) {
			return true;//页首分页不做渲染，直接返回成功
		}
		return super.attach(page, mainBox, baseStyle);
	}
	
	@Override
	public void reflow(HtmlPage page, LayoutBox mainBox, FontStyle baseStyle) {
	}
}
