/*
 * Lays out a block of content: it stacks child line boxes and nested blocks top to bottom inside
 * its own box, keeps the float rectangles that lines must flow around, cuts itself where a page
 * ends, and at reflow adds its background, border, title line and annotation drawables. New
 * children are placed by appendChild (nested blocks) and positionNodeBreak (lines) just below the
 * current content height. resolveStage then recomputes the block's text range and box from its
 * children, and resolveBreak and layout re-run it after children are cut or moved. Non-floating
 * blocks share float regions through ownerNode. A block split across pages drops its top spacing
 * (box marginBottom paired with floatInfo.top) and its bottom spacing (marginTop paired with
 * floatInfo.bottom).
 */
package com.neusoft.html.layout.nodes;

import android.graphics.Color;
import android.graphics.RectF;

import com.neusoft.html.page.TextChunk;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Resource;
import com.neusoft.html.elements.support.css.BackgroundBox;
import com.neusoft.html.elements.support.css.BackgroundImage;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.css.CssLength;
import com.neusoft.html.elements.support.css.CssValueParser;
import com.neusoft.html.elements.support.css.ImageNoteType;
import com.neusoft.html.elements.support.drawing.ImageBackground;
import com.neusoft.html.elements.support.drawing.LineDrawable;
import com.neusoft.html.elements.support.drawing.RoundRectDrawable;
import com.neusoft.html.elements.support.font.FloatFontValue;
import com.neusoft.html.elements.support.border.BorderLine;
import com.neusoft.html.elements.support.border.RoundedRect;
import com.neusoft.html.elements.support.shape.RoundedRectShape;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutResult;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.style.FontStyle;
import com.neusoft.html.view.annotion.AnnotationProvider;
import com.neusoft.html.view.region.AnnotatedRectangle;
import com.neusoft.html.layout.nodes.text.TextParagraph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Block渲染单元
 */
public class BlockNode extends ContainerNode {
	/**
	 * Chooses which end lastVisibleChild inspects: the last child when true, the first when false.
	 */
	protected boolean reverseOrder = true;
	/**
	 * Only while this is set does positionNodeBreak give a new line the lineSpace indent.
	 */
	protected boolean wrapEnabled = true;
	protected boolean keepLast = true;
	protected boolean hasLink = false;
	/**
	 * When set, lastVisibleChild leaves a pending LineBox's NORMAL display unchanged instead of
	 * switching it to LEFT.
	 */
	protected boolean hasFloatSpace = false;

	/**
	 * Enclosing block; non-floating blocks read float regions from it and forward new regions to
	 * it.
	 */
	public BlockNode ownerNode = null;

	/**
	 * Child last reported by lastVisibleChild with a resolved stage, so the content height is
	 * refitted only once for each newly staged child.
	 */
	protected LayoutNode lastChild;

	/**
	 * Extra spacing around the block (paragraph spacing, gaps beside image-note floats); its top
	 * and bottom are zeroed together with the matching box margins when the block is cut by a
	 * page.
	 */
	protected BackgroundBox floatInfo;
	protected ImageNoteType noteType;

	protected RoundedRect backgroundDrawer;

	protected BorderLine titleDrawer;

	protected RoundedRect borderDrawer;
	// 浮动区域信息
	public List regions = null;

	/**
	 * Both limits cap the width computed in setSize, and adjustFloat widens image notes only when
	 * both are null.
	 */
	private CssLength heightLimit;
	private CssLength widthLimit;

	protected List spareChildren;
	// 注释
	protected List comments;
	// 批注
	protected List annotations;

	// 背景颜色
	protected String backgroundColor = null;

	/**
	 * Image painted behind the block in reflow; ignored unless it has a local path.
	 */
	protected BackgroundImage background = null;

	/**
	 * Radius shared by the border, background image and background colour; reflow clamps it to
	 * half the content height.
	 */
	protected float cornerRadius = 0;
	// 行内文本对齐方式
	public BackgroundPosition direction = null;

	/**
	 * Multiplied by the base font size to give the first-line indent in positionNodeBreak;
	 * appendChild gives nested blocks HtmlViewer.defaultLineSpacing.
	 */
	public float lineSpace = -1;

	/**
	 * Holds the block most recently added through attachChild; every appendChild call resets it to
	 * null first.
	 */
	public BlockNode parentNode;

	/**
	 * Characters from this block's offset to the end of its last child, computed in resolveStage.
	 */
	protected int overflowOffset = 0;

	private String linkUrl = null;

	/**
	 * Together with NEW_IMAGE_NOTE, drops the extra line leading that positionNodeBreak would add.
	 */
	protected boolean noteFlag = false;

	public BlockNode(BlockNode pNode, LayoutBox layoutBox) {
		super(layoutBox);
		lastChild = null;
		ownerNode = pNode;
	}

	public BlockNode(BlockNode pNode, LayoutBox layoutBox, int start) {
		super(layoutBox);
		lastChild = null;
		charStart = start;
		ownerNode = pNode;
	}

	/**
	 * charEnd holds a length here: later checks compare offset + contentLength against charStart +
	 * charEnd.
	 */
	public BlockNode(BlockNode pNode, LayoutBox layoutBox, int start, int length) {
		super(layoutBox);
		charStart = start;
		charEnd = length;
		lastChild = null;
		ownerNode = pNode;
	}

	/**
	 * Only a negative delta is applied. It shrinks the content height and moves every child after
	 * the first up by the delta; with fewer than two children only the height changes. A first
	 * child that is a LineBox gets shrinkWidth with the same delta.
	 */
	private void setContentHeight(float deltaHeight) {
		if (deltaHeight < 0) {
			int num = children2.size();
			box.setContentHeight(box.getContentHeight2() + deltaHeight);
			if (num >= 2) {
				LayoutNode first = (LayoutNode) children2.get(0);
				if (first instanceof LineBox) {
					LineBox l = (LineBox) first;
					l.shrinkWidth(deltaHeight);
				}

				for (int i = 1; i < num; i++) {
					LayoutNode child = (LayoutNode) children2.get(i);
					child.getBox();
					child.translate(0, deltaHeight);
				}
			}
		}
	}

	@Override
	public List getFlatChildren() {
		// Built once and cached; clear is expected to reset the cache when children change.
		if (flatChildren == null) {
			flatChildren = new ArrayList();
			// Image-note content blocks expose no flat children, so annotations built from them
			// find nothing inside.
			if (this.noteType == ImageNoteType.IMAGE_NOTE_CONTENT)
				return flatChildren;

			if (children2 != null) {
				for (LayoutNode child : (List<LayoutNode>) children2) {
					flatChildren.addAll(child.getFlatChildren());
				}
			}
		}
		return flatChildren;
	}

	// 返回值 1:内容长度发生变化 2:内容被清空
	@Override
	public int resolveBreak(HtmlPage page, float heightLimit, boolean forced) {
		// Returns 0 when the block fits unchanged, 1 when children were cut, and 2 when the block
		// was emptied.
		int ret = 0;
		if (box != null) {
			// Image-note blocks are kept whole or dropped. A bottom past the limit, or a content
			// length below charEnd (already partial), clears them unless forced.
			if (noteType != null
					&& (noteType == ImageNoteType.IMAGE_NOTE_CONTENT
							|| noteType == ImageNoteType.NEW_IMAGE_NOTE || noteType == ImageNoteType.HorizontalImages)) {
				float bottom = this.box.top + this.box.getHeight();
				if (bottom > heightLimit || contentLength < charEnd) {
					if (!forced) {
						contentLength = 0;
						this.clear();
						ret = 2;
					} else // 如果强制图片独立成页，允许图片超出页面高度
					{
						// Forced NEW_IMAGE_NOTE blocks off pageFlag shrink by the overflow: top
						// 700, height 200, limit 800 gives bottom 900 and a delta of -100.
						if (bottom > heightLimit) {
							if (!page.pageFlag
									&& noteType == ImageNoteType.NEW_IMAGE_NOTE) {
								if (!page.pageFlag)
									setContentHeight(heightLimit - bottom);
							}
						}
					}

				}
			} else {
				int h = 0;

				List list = getChildren();
				// Children get the limit reduced by box.borderTop.
				float height = heightLimit - this.box.borderTop;
				if (list != null && list.size() > 0) {
					int i = -1;
					boolean broken = false;
					// i counts the children to keep. On state 1 the broken child is kept (i moves
					// past it), and on state 2 it is dropped. Children A, B, C with B returning 1
					// keep A and B, and with B returning 2 keep only A.
					for (LayoutNode child : (List<LayoutNode>) list) {
						i++;
						DrawableNode node = (DrawableNode) child;
						int breakState = node.resolveBreak(page, height, forced);
						if (breakState == 1) {
							i++;
							h += child.getContentLength();
							broken = true;
							break;
						} else if (breakState == 2) {
							broken = true;
							break;
						}
						h += child.getContentLength();
						// Only the first child may be broken by force; later children are measured
						// normally.
						forced = false;
					}
					// 只保留断点之前的子元素
					if (broken && i > 0 && i <= children2.size()) {
						children2 = children2.subList(0, i);
					}
				}

				if (h == 0) {
					contentLength = h;
					this.clear();
					ret = 2;
				} else if (h != contentLength) {

					contentLength = h;
					// The recomputed length makes resolveStage rebuild offset, spacing and height
					// from the surviving children, unless the page is in pageFlag mode.
					if (!page.pageFlag)
						resolveStage(page, this.box, LayoutStage.STAGE1, null);
					ret = 1;
				}
			}
		} else
			ret = 2;
		return ret;
	}

	// 判断区域left,right,top高度中是否存在浮动区域
	public RectF findFloatRect(float left, float right, float top, float width,
			boolean findLower) {
		// Non-floating blocks search their owner's regions, because addRegion stores floats on the
		// floating ancestor.
		List list = this.regions;
		if (!isFloating()) {
			if (ownerNode != null)
				list = ownerNode.regions;
		}
		if (list != null) {
			boolean found = false;
			float left1 = left;
			float right1 = right;
			AnnotatedRectangle minB1 = null;
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				AnnotatedRectangle region = (AnnotatedRectangle) iterator.next();
				// With findLower, a region starting below top moves the probe down to that
				// region's top and becomes the candidate to step past.
				if (findLower) {
					if (region.top > top) {
						top = region.top;
						found = true;
						left1 = left;
						right1 = right;
						minB1 = region;
					}
				}
				// minB1 tracks the region that ends soonest among those still reaching below top;
				// the search continues from its bottom when the gap is too narrow.
				if (region.bottom > top) {
					if (minB1 == null
							|| (region.bottom < minB1.bottom && region.top >= minB1.top))
						minB1 = region;
				}

				// Left-floated or untagged regions push the left edge to their right side, and the
				// others pull the right edge to their left side. With left 0, right 300, top 50
				// and a left float ending at x 100 and y 200, the result is (100, 50, 300, 50).
				if (BackgroundPosition.FLOAT_LEFT != region.element
						&& region.element != null) {
					if (region.bottom > top && region.left < right1) {
						right1 = region.left;
						found = true;
					}
				} else {
					if (region.bottom > top && region.right > left1) {
						left1 = region.right;
						found = true;
					}
				}
			}

			if (found) {
				// 可用宽度不足时，向下查找
				if (findLower && right1 - left1 < width && minB1 != null) {
					float top2 = minB1.bottom;
					RectF ret = findFloatRect(left, right, top2, width, findLower);
					if (ret == null)
						ret = new RectF(left, top2, right, top2);
					return ret;
				}
				// Returned rectangles have zero height: top and bottom both carry the line's top.
				return new RectF(left1, top, right1, top);
			}
			// No region reaches below top any more, so the list is emptied.
			if (minB1 == null)
				list.clear();
		}
		return null;
	}

	public LayoutNode lastVisibleChild(HtmlPage page, boolean adjustDisplay,
			boolean calcFloate) {
		LayoutNode child = null;
		LayoutBox box2;
		LayoutStage s;
		if (this.children2 != null) {
			int num = this.children2.size();
			if (num > 0) {
				// A child that has not been staged yet is resolved to STAGE1 here. A nested block
				// first resolves its own last child, and a plain LineBox may be switched to LEFT
				// display when floats are being calculated.
				if (reverseOrder) {
					child = (LayoutNode) this.children2.get(num - 1);
				} else
					child = (LayoutNode) this.children2.get(0);

				box2 = child.getBox();
				if (box2 != null) {
					s = box2.stage;
					if (adjustDisplay && (LayoutStage.NONE == s)) {
						if (child instanceof LineBox) {
							if (box2.display == BackgroundPosition.NORMAL
									&& calcFloate && !hasFloatSpace) {
								box2.display = BackgroundPosition.LEFT;
							}
						} else if (child instanceof BlockNode) {
							((BlockNode) child).lastVisibleChild(page,
									adjustDisplay, calcFloate);
						}
						child.resolveStage(page, box2, LayoutStage.STAGE1,
								child.getSymbol());
					}

					// A newly staged non-floating child extends the content height to its bottom:
					// block top 100, spacing 10, border 2, child top 112 and height 50 give 162 -
					// 112 = 50.
					if (child != lastChild && box2.stage != LayoutStage.NONE) {
						if (!child.isFloating()) {
							float h = box2.top + box2.getHeight() - box.top
									- box.marginBottom - box.borderBottom;
							box.setContentHeight(h);
						}
						lastChild = child;
						return child;
					}
				}
				return child;
			}
		}
		return null;
	}

	@Override
	public LayoutResult layout(HtmlPage page, float dw, float dh, float left,
			float right, boolean forced, boolean drawVisible) {
		List list;
		float left2, right2;
		LayoutResult ret = null;
		boolean isHidden = false;
		if (box != null) {
			// Children receive the same dw, dh and are expected to move themselves; left2 and
			// right2 narrow the span by the border and spacing.
			box.translate(dw, dh);
			list = getChildren();
			left2 = left + box.borderBottom + box.marginBottom;
			if (floatInfo != null && floatInfo.enabled)
				left2 = left + box.borderBottom;
			right2 = right - box.borderTop - box.marginTop;

			boolean lastVisible2 = false;
			// In a layout pass only the first child gets drawVisible, because both flags are
			// cleared after it; otherwise only the last child gets it.
			boolean layoutPass = page.isLayoutPass();
			if (layoutPass && drawVisible)
				lastVisible2 = true;

			if (list != null) {
				boolean startRegion = true;
				boolean endRegion = true;
				LayoutNode lastVisibleNode = list.size() > 0 ? (LayoutNode) list
						.get(list.size() - 1) : null;
				LayoutResult ret2;
				for (LayoutNode child : (List<LayoutNode>) list) {
					if (!layoutPass) {
						if (lastVisibleNode == child && drawVisible) {
							lastVisible2 = true;
						} else
							lastVisible2 = false;
					}

					ret2 = child.layout(page, dw, dh, left2, right2, forced,
							lastVisible2);

					if (lastVisible2 && layoutPass) {
						drawVisible = false;
						lastVisible2 = false;
					}

					// Status 3 means the child can be hidden outright; it marks this block for
					// re-resolve but is not merged into the result.
					if (ret2 != null && ret2.status == 3) {
						isHidden = true; // 上一级可以直接隐藏
						ret2 = null;
					}

					// Non-zero child results merge into one status-1 result covering the widest
					// start..end range.
					if (ret2 != null && ret2.status != 0) {
						if (ret == null)
							ret = new LayoutResult(1, ret2.start, ret2.end);
						else {
							ret.start = Math.min(ret.start, ret2.start);
							ret.end = Math.max(ret.end, ret2.end);
						}
						// A range starting at charStart or ending at charStart + charEnd drops the
						// top or bottom spacing. Left and right are then recomputed with the new
						// margins.
						if (startRegion && ret.start == charStart) {
							startRegion = false;
							if (floatInfo != null) {
								box.setMarginBottom(0f);
								floatInfo.top = 0f;
							}
						}
						if (endRegion && ret.end == charStart + charEnd) {
							endRegion = false;
							if (floatInfo != null) {
								box.setMarginTop(0f);
								floatInfo.bottom = 0f;
							}
						}
						left2 = left + box.borderBottom + box.marginBottom;
						right2 = right - box.borderTop - box.marginTop;
					}
				}
			}
		}

		// The block's offset, length and height are rebuilt from its children whenever any child
		// changed or was hidden.
		if ((ret != null && ret.status != 0) || isHidden) {
			resolveStage(page, this.box, LayoutStage.STAGE1, null);
		}
		return ret;
	}

	@Override
	public List getTextRuns(boolean top) {
		// Built once; image-note content contributes no text.
		if (textRuns == null) {
			textRuns = new ArrayList();
			if (this.noteType == ImageNoteType.IMAGE_NOTE_CONTENT)
				return textRuns;
			if (textRuns != null) {
				List list = null;
				for (LayoutNode child : (List<LayoutNode>) children2) {
					list = child.getTextRuns(top);
					if (list != null)
						textRuns.addAll(list);
				}
			}
			// A top-level block whose content reaches its declared end adds a newline chunk there.
			// With charStart 10, charEnd 5, offset 10 and length 5, it adds a newline at 15.
			if (top && (offset + contentLength >= charStart + charEnd))
				textRuns.add(new TextChunk("\n", offset + contentLength));

		}
		return textRuns;
	}

	public void setContentWidth(float w) {
		cornerRadius = w;
	}

	public void setDecoration(BackgroundImage image) {
		background = image;
	}

	public void setDelegate(ImageNoteType delegator) {
		noteType = delegator;
	}

	public void setFloatInfo(BackgroundBox ctx) {
		floatInfo = ctx;
	}

	/**
	 * 添加存在浮动块的region区域
	 * 
	 * @param positioning
	 * @param node
	 * @param box2
	 */
	public void addRegion(BackgroundPosition positioning, DrawableNode node,
			LayoutBox box2) {
		// A null positioning is ignored. Floating blocks store box2's outer rectangle, prioritised
		// by its marginTop, and the others hand it to ownerNode.
		if (positioning != null) {
			if (isFloating()) {
				float left = box2.left;
				float top = box2.top;
				float right = box2.left + box2.getWidth();
				float bottom = box2.top + box2.getHeight();

				AnnotatedRectangle r = new AnnotatedRectangle(positioning,
						left, top, right, bottom);
				if (regions == null)
					regions = new ArrayList();

				r.setPriority(box2.marginTop);
				regions.add(r);
			} else
				ownerNode.addRegion(positioning, node, box2);
		}
	}

	public void setHeightLimit(CssLength heightLimit) {
		this.widthLimit = heightLimit;
	}

	// 绘制边缘线条
	public void setBorderDrawer(RoundedRect borderDrawer) {
		this.borderDrawer = borderDrawer;
	}

	public void setTitleDrawer(BorderLine cd) {
		titleDrawer = cd;
	}

	public void setSize(LayoutBox box, float width, float maxWidth) {
		// The available width is kept as line height, and resolveStage later uses it against
		// descent for right and center alignment.
		box.setLineHeight(width);
		float w;
		// descent is the block's outer width. For example, width 300 with a 50% limit gives 150; a
		// 200px second limit reduces width to 200; the minimum is 150, then capped by a positive
		// maxWidth. Units other than px or % leave the width uncapped.
		if (widthLimit != null && widthLimit.getValue() > 0) {
			if ("px".equals(widthLimit.getUnit())) {
				w = Math.min(width, widthLimit.getValue());
			} else if ("%".equals(widthLimit.getUnit())) {
				w = Math.min(width, widthLimit.getValue() / 100f * width);
			} else {
				w = width;
			}
		} else {
			w = width;
		}
		if (heightLimit != null && heightLimit.getValue() > 0) {
			if ("px".equals(heightLimit.getUnit())) {
				width = Math.min(width, heightLimit.getValue());
			} else if ("%".equals(heightLimit.getUnit())) {
				width = Math.min(width, heightLimit.getValue() / 100f * width);
			}
		}
		w = Math.min(w, width);
		if (w > maxWidth && maxWidth > 0) {
			box.setDescent(maxWidth);
		} else
			box.setDescent(w);
	}

	// 调整浮动节点的大小
	public void adjustFloat(LayoutBox px, LayoutBox px2) {
		// Image notes without size limits widen to the measured box plus margins and borders, and
		// the parent grows by the difference. A width of 200 with margins 10+10 and borders 1+1
		// gives 222; from an old descent of 180, px2.descent grows by 42.
		if (box != null
				&& (noteType == ImageNoteType.NEW_IMAGE_NOTE || noteType == ImageNoteType.OLD_IMAGE_NOTE)) {
			if (widthLimit == null && heightLimit == null) {
				float w1 = px.getWidth() + box.marginLeft + box.marginRight
						+ box.borderLeft + box.borderRight;
				float width = w1 - box.descent;
				box.setDescent(w1);
				if (px2 != null)
					px2.descent += (width);
			}
		}
	}

	public void positionNodeBreak(HtmlPage page, LayoutBox box, FontStyle cursor,
			LayoutNode node, LineBox line, LayoutBox px,
			boolean cleared) {
		float h;
		// The new line starts at the block top, or at the end of the current content when children
		// exist. This uses the passed box, not this.box.
		h = this.box.top;
		boolean condition = true;
		int num2 = 0;
		float lineHeight = cursor.getBaseFontHeight().size;
		if (this.children2 != null) {
			num2 = this.children2.size();
			if (num2 > 0) {
				LayoutNode last = (LayoutNode) this.children2.get(num2 - 1);
				h = box.top + box.marginBottom + box.borderBottom
						+ box.contentHeight;
				// Indentation applies only when the previous child is not a line, so wrapped
				// continuation lines are not indented.
				condition = !(last instanceof LineBox);
			}
		}
		// Spacing decisions are made only for the first child, when the block begins.
		if (num2 == 0) {
			// Blocks whose decoration reports content get paragraph spacing equal to the paragraph
			// margin factor times the line height.
			if (floatInfo == null) {
				if (this.box.decoration != null
						&& this.box.decoration.hasPositiveSpace()) {
					float px3 = ((FloatFontValue) this.cursor
							.getBaseParagraphMargin()).getFloatValue()
							* lineHeight;

					floatInfo = new BackgroundBox(true);
					floatInfo.setBounds(0, px3, 0, 0);
					this.box.setMargins(floatInfo.left, floatInfo.top,
							floatInfo.right, floatInfo.bottom);
				}
			}
			// The line starts after charStart, so the block continues from an earlier page and
			// loses its top spacing.
			if (!isAtOrBefore(line.getOffset())) {
				if (floatInfo != null) {
					this.box.setMarginBottom(0f);
					floatInfo.top = 0f;
				}
			}

			// Floated image notes reserve a side gap and a bottom gap scaled by the default font
			// height, and widen their outer width by the side gap.
			if (noteType == ImageNoteType.OLD_IMAGE_NOTE
					|| noteType == ImageNoteType.NEW_IMAGE_NOTE) {
				float fontHeight = Resource.getSize("default_font_height");
				if (this.display2 == BackgroundPosition.FLOAT_LEFT) {
					if (floatInfo == null) {
						floatInfo = new BackgroundBox(true);
					}
					float descentMargin = Resource
							.getSize("float_left_space");
					descentMargin *= fontHeight;
					float bottomMargin = fontHeight
							* Resource.getSize("float_bottom_space");
					floatInfo.setRight(descentMargin);
					floatInfo.setBottom(bottomMargin);
					this.box.setMargins(floatInfo.left, floatInfo.top,
							floatInfo.right, floatInfo.bottom);
					this.box.setDescent(descentMargin + this.box.descent);
				} else if (this.display2 == BackgroundPosition.FLOAT_RIGHT) {
					if (floatInfo == null) {
						floatInfo = new BackgroundBox(true);
					}
					float leftMarginMargin = Resource
							.getSize("float_left_space");
					leftMarginMargin *= fontHeight;
					float bottomMargin = fontHeight
							* Resource.getSize("float_bottom_space");
					floatInfo.setLeft(leftMarginMargin);
					floatInfo.setBottom(bottomMargin);
					this.box.setMargins(floatInfo.left, floatInfo.top,
							floatInfo.right, floatInfo.bottom);
					this.box.setDescent(leftMarginMargin + this.box.descent);
				}

			}
		}

		// Width left for the line after the horizontal margins and borders.
		float descent = this.box.descent - this.box.marginLeft
				- this.box.marginRight - this.box.borderLeft
				- this.box.borderRight;
		if (num2 == 0)
			h += this.box.borderBottom + this.box.marginBottom;

		if (wrapEnabled && condition && !cleared) {
			line.leftOffset = cursor.getBaseFontSize().size * lineSpace;
		}
		float px2;
		// Extra leading is (base relative height × relative height - 1) × line height; for example
		// (1.0 × 1.5 - 1) × 20 = 10. Negative values become 0.
		px2 = (cursor.getBaseLineRelativeHeight().size
				* cursor.getLineRelativeHeight().size - 1)
				* lineHeight;
		if ((noteType == ImageNoteType.NEW_IMAGE_NOTE && noteFlag) || px2 < 0) {
			px2 = 0;
		}
		float left1 = this.box.left + this.box.descent;
		float left = this.box.left + this.box.marginLeft;
		float right = left + this.box.borderLeft;

		// If the left border would pass the block's right edge, the line is squeezed to a minimal
		// width rather than a negative one.
		if (right > left1) {
			right = left1 - 0.01f;
			descent = 0.01f;
		} else if (descent < 0) {
			descent = 0.01f;
		}

		if (isFloating() || (ownerNode != null)) {
			float right1 = right + descent;
			// If a float overlaps this line's height, the line moves down to the returned top, the
			// content height grows by the same amount, and indents keep the text clear of the
			// float.
			RectF ret = findFloatRect(right, right1, h, 0, true);
			if (ret != null) {
				float top2 = ret.top;
				this.box.contentHeight = top2 - h + this.box.contentHeight;
				h = top2;
				line.leftIndent = ret.left - right;
				line.rightIndent = right1 - ret.right;
			}
		}
		px.setDisplay(this.direction);
		px.setDescent(descent);
		px.setLeft(right);
		px.setTop(h);
		px.setMarginTop(px2);
		line.setCursor(cursor);
		children2.add(line);
		// During a layout pass, a line starting below the page's layout height hides the page and
		// loses its leading; image notes are exempt.
		if (page.isLayoutPass() && h > page.layoutHeight
				&& (noteType != ImageNoteType.IMAGE_NOTE_CONTENT)
				&& (noteType != ImageNoteType.NEW_IMAGE_NOTE)) {
			page.setHidden(true);
			px.setMarginTop(0);
		}
	}

	/**
	 * 根据子元素计算当前块的偏移、内容长度和尺寸
	 */
	@Override
	public void resolveStage(HtmlPage page, LayoutBox box, LayoutStage stage,
			FontStyle s) {
		// Without a box or children the block is cleared.
		if (box != null && children2 != null) {
			int num = children2.size();
			if (num > 0) {
				int i = 0;
				float top = 0;
				// 最后一个非浮动的子元素
				LayoutNode lastNode = null;
				// 第一个存在布局信息的子元素
				LayoutNode c0 = null;
				LayoutBox box2;
				// Children without a box are removed in place (i is stepped back so no child is
				// skipped). Floating children never become lastNode, so height comes from the last
				// non-floating child.
				while (i < num) {
					LayoutNode child = (LayoutNode) children2.get(i);
					box2 = child.getBox();
					if (box2 != null) {
						if (c0 == null) {
							// Content top is the first boxed child's top minus its measuredWidth.
							top = box2.top - box2.measuredWidth;
							c0 = child;
						}
						if (child.isFloating()) {
							child = lastNode;
						}
					} else {
						num--;
						i--;
						children2.remove(child);
						child = lastNode;
					}
					i++;
					lastNode = child;
				}
				if (num > 0) {
					LayoutNode last = (LayoutNode) children2.get(num - 1);
					// Image-note content keeps its declared range, and a last LineBox is told to
					// show the note when the children cover less than that range. Other blocks
					// span from the first child's offset to the end of the last child.
					if (noteType == ImageNoteType.IMAGE_NOTE_CONTENT
							&& charStart >= 0 && charEnd > 0) {
						this.setOffset(charStart);
						this.setContentLength(charEnd);
						overflowOffset = last.getOffset() + last.getContentLength()
								- this.offset;
						if (overflowOffset < charEnd && last instanceof LineBox) {
							((LineBox) last).setShowNote(true);
						}
					} else {
						this.setOffset(c0.getOffset());
						overflowOffset = last.getOffset() + last.getContentLength()
								- this.offset;
						this.setContentLength(overflowOffset);
					}

					// Starting after charStart or ending before charStart + charEnd means a page
					// split the block, so the spacing on that side (and the title line at the end)
					// is dropped.
					if (this.offset > charStart) {
						if (floatInfo != null) {
							box.setMarginBottom(0f);
							floatInfo.top = 0f;
						}
					}
					if (this.offset + this.contentLength < this.charStart
							+ this.charEnd) {
						if (floatInfo != null)
							floatInfo.bottom = 0f;
						box.setMarginTop(0f);
						if (this.titleDrawer != null) {
							titleDrawer = null;
						}
					}
					float left2;

					// Content width is the outer width minus horizontal margins and borders.
					left2 = this.box.descent - box.marginLeft
							- box.marginRight - box.borderLeft
							- box.borderRight;
					box.setContentWidth(left2);

					box.setTop(top - box.borderBottom - box.marginBottom);

					float height;

					if (lastNode != null) {
						box2 = lastNode.getBox();
						height = box2.top + box2.getHeight() - this.box.top
								- this.box.marginBottom - this.box.borderBottom;
					} else {
						height = 0;
					}

					// An empty-height block collapses its vertical spacing.
					if (height == 0) {
						this.box.marginTop = 0;
						this.box.marginBottom = 0;
					}
					box.setContentHeight(height);

					// The alignment shift happens only the first time this stage is reached, so
					// repeated resolves do not move the block again. For an available width of 300
					// and a block of 200, right alignment shifts by 100 and center by 50.
					if (box.stage != stage) {
						if (this.display2 != null) {
							float delta;
							switch (this.display2) {
							case BLOCK_RIGHT:
								delta = this.box.getLineHeight() - this.box.descent;
								break;
							case BLOCK_CENTER:
								delta = (this.box.getLineHeight() - this.box.descent) / 2f;
								break;
							case FLOAT_LEFT:
								delta = 0;
								break;
							case FLOAT_RIGHT:
								delta = this.box.getLineHeight() - this.box.descent;
								break;
							default:
								delta = 0;
								break;
							}
							if (delta != 0)
								translate(delta, 0);
						}
						// Floating blocks register their rectangle with the object in
						// box.decoration.
						if (this.isFloating()) {
							box.decoration.addRegion(display2, this, box);
						}
					}
					box.stage = stage;
					return;
				}
				this.clear();
				return;
			}
		}
		this.clear();
	}

	/**
	 * 添加子元素，并记录最后添加的子块
	 * 
	 * @param page
	 * @param block
	 * @param box2
	 * @param offset
	 */
	public void attachChild(HtmlPage page, BlockNode block, LayoutBox box2,
			int offset) {
		// appendChild clears parentNode itself, so it must run before parentNode is set.
		this.appendChild(page, block, box2, offset);
		parentNode = block;
	}

	/**
	 * 添加批注
	 * 
	 * @param node
	 */
	public void addAnnotation(AnnotationProvider node) {
		// Annotations are turned into drawables from the flat children during reflow.
		if (annotations == null) {
			this.annotations = new ArrayList();
		}
		annotations.add(node);
	}

	public void setWidthLimit(CssLength widthLimit) {
		this.heightLimit = widthLimit;
	}

	public void setBackgroundDrawer(RoundedRect cd) {
		backgroundDrawer = cd;
	}

	@Override
	public void reflow(HtmlPage page, LayoutBox box, FontStyle cursor) {
		reflowChildren(page, box, cursor);

		float baseSize;
		// Drawables are added only for a non-empty block with a box. The painted rectangle
		// excludes horizontal margins, the top spacing, the bottom spacing and the baseline.
		if (box != null && contentLength > 0) {
			baseSize = getBaseline();
			float left = box.left + box.marginLeft;
			float top = box.top + box.marginBottom;
			float right = box.left + box.getWidth() - box.marginRight;
			float bottom = box.top + box.getHeight() - box.marginTop - baseSize;
			LayoutBox pBox = page.box;

			if (annotations != null && annotations.size() > 0) {

				for (AnnotationProvider node : (List<AnnotationProvider>) annotations) {
					List odList = node.buildAnnotations(this.getFlatChildren());
					// Annotation drawables go into this block's box, while comments further down
					// go to the front of the page box.
					box.addChildren(odList);
				}
			}

			if (cornerRadius > 0) {

				// The radius is capped at half the height; for example a height of 30 caps a
				// radius of 20 at 15.
				float h = (bottom - top) / 2;
				if (cornerRadius > h) {
					cornerRadius = h;
				}

			}

			float inset = 0;

			if (backgroundDrawer != null) {
				// The background drawer's border width insets the border rectangle so the two do
				// not overlap.
				inset = backgroundDrawer.getBorderWidth();
				backgroundDrawer.setCoordinates(left, top, right, bottom);
				box.addDrawable(new RoundedRectShape(backgroundDrawer));
			}

			if (borderDrawer != null) {
				borderDrawer.setRadius(cornerRadius);
				borderDrawer.setCoordinates(left + inset, top + inset, right
						- inset, bottom - inset);
				box.addDrawable(new RoundedRectShape(borderDrawer));
			}

			if (titleDrawer != null) {
				float fontHeight = (Float) this.cursor.getBaseFontHeight().getValue();
				float l = (Float) this.cursor.getBaseLineRelativeHeight().getValue();
				// The title line sits below the content by the extra leading, (relative height ×
				// base relative height - 1) × font height, scaled by the extra title spacing.
				float heightMargin = ((Float) this.cursor.getLineRelativeHeight()
						.getValue() * l - 1f) * fontHeight
						* Resource.getExtralTitleLineSpace();
				titleDrawer.setCoordinates(left, bottom + heightMargin, right,
						heightMargin + bottom);

				box.addDrawable(new LineDrawable(titleDrawer,
						true));
			}
			if (comments != null && comments.size() > 0) {

				for (AnnotationProvider node : (List<AnnotationProvider>) comments) {
					List odList = node.buildAnnotations(this.getFlatChildren());
					pBox.prependChildren(odList);
				}
			}

			if (background != null && background.getLocalPath() != null) {
				ImageBackground imageB = new ImageBackground(background
						.getLocalPath(), background.getScaleType(),
						background.getPosition(), (int) (right - left),
						(int) (bottom - top), (int) (left), (int) (top));
				float width = -1;
				float height = -1;
				CssLength w = background.getWidth();
				CssLength h = background.getHeight();

				try {

					// Percentages are taken of the painted area and px values are used as is;
					// other units, or any exception, leave -1.
					if (w != null) {
						if ("%".equals(w.getUnit())) {
							width = w.getValue() * imageB.areaWidth / 100f;
						} else if ("px".equals(w.getUnit())) {
							width = w.getValue();
						}
					}
					if (h != null) {
						if ("%".equals(h.getUnit())) {
							height = h.getValue() * imageB.areaHeight / 100f;
						} else if ("px".equals(h.getUnit())) {
							height = h.getValue();
						}
					}
				} catch (Exception e) {
					width = -1;
				}

				imageB.setRepeatAndSize(background.getRepeat(), (int) width,
						(int) height, cornerRadius);

				// Prepended so it draws beneath the block's other drawables, and registered with
				// the page as an image in use.
				box.prependDrawable(imageB);
				page.addImage(background.getLocalPath());
			}
			if (backgroundColor != null && backgroundColor.length() > 0) {
				// White doubles as the parse fallback, so white or unparsable colours are not
				// painted; the fill goes to the front of the page box, beneath everything else.
				int color = CssValueParser.parseColor(backgroundColor, Color.WHITE);
				if (color != Color.WHITE) {
					RoundRectDrawable rd = new RoundRectDrawable(left, top,
							right, bottom, color);
					rd.setRadius(cornerRadius);
					pBox.prependDrawable(rd);
				}
			}
		}
	}

	/**
	 * 添加子块并设置其位置和宽度
	 * 
	 * @param page
	 * @param block
	 * @param box2
	 * @param offset
	 */
	public void appendChild(HtmlPage page, BlockNode block, LayoutBox box2,
			int offset) {
		float x, descent, bottom, right, left, top;
		float h;
		// Nested blocks inherit the text alignment and use the viewer's default line spacing
		// instead of this block's.
		block.direction = this.direction;
		block.lineSpace = HtmlViewer.defaultLineSpacing;
		parentNode = null;
		// Same first-child spacing rules as positionNodeBreak. Paragraph spacing is added here
		// only when decoration reports that this block is not its first child.
		if (children2.size() == 0) {
			if (!isAtOrBefore(offset)) {
				if (floatInfo != null) {
					box.setMarginBottom(0f);
					floatInfo.top = 0f;
				}
			} else {

				if (floatInfo == null) {
					if (!box.decoration.isFirstChild(this)) {
						FloatFontValue px2 = (FloatFontValue) cursor
								.getBaseParagraphMargin();
						float fontHeight = (Float) cursor.getBaseFontHeight().getValue();
						h = px2.getFloatValue() * fontHeight;
						floatInfo = new BackgroundBox(true);

						floatInfo.setBounds(0, h, 0, 0);
						box.setMargins(floatInfo.left, floatInfo.top,
								floatInfo.right, floatInfo.bottom);
					}
				}

			}

			if (noteType == ImageNoteType.OLD_IMAGE_NOTE
					|| noteType == ImageNoteType.NEW_IMAGE_NOTE) {
				left = Resource.getSize("default_font_height");

				if (this.display2 == BackgroundPosition.FLOAT_LEFT) {
					if (floatInfo == null) {
						floatInfo = new BackgroundBox(true);
					}
					float right2 = Resource
							.getSize("float_left_space");
					right2 *= left;
					float bottom2 = left
							* Resource.getSize("float_bottom_space");
					floatInfo.setRight(right2);
					floatInfo.setBottom(bottom2);
					box.setMargins(floatInfo.left, floatInfo.top,
							floatInfo.right, floatInfo.bottom);
					box.setDescent(right2 + box.descent);
				} else if (this.display2 == BackgroundPosition.FLOAT_RIGHT) {
					if (floatInfo == null) {
						floatInfo = new BackgroundBox(true);
					}
					float right2 = Resource
							.getSize("float_left_space");
					right2 *= left;
					float bottom2 = left
							* Resource.getSize("float_bottom_space");
					floatInfo.setLeft(right2);
					floatInfo.setBottom(bottom2);
					box.setMargins(floatInfo.left, floatInfo.top,
							floatInfo.right, floatInfo.bottom);
					box.setDescent(right2 + box.descent);
				}
			}

		}
		children2.add(block);
		// The child goes inside the left margin and border, just below the current content plus
		// top spacing and border. Its content width serves as both its width and its maximum
		// width, clamped to 0.01 when not positive.
		left = box.left + box.marginLeft;
		right = left + box.borderLeft;
		top = box.top + box.getContentHeight2() + box.marginBottom;
		bottom = top + box.borderBottom;
		descent = box.descent - box.marginLeft - box.marginRight
				- box.borderLeft - box.borderRight;

		x = box.descent + box.left;
		if (right > x) {
			right = x - 0.01f;
			descent = 0.01f;
		} else if (descent < 0) {
			descent = 0.01f;
		}
		box2.setLeft(right);
		box2.setTop(bottom);
		block.setSize(box2, descent, descent);
	}

	/**
	 * 动态添加comment数据，用于存储comment的绘制属性
	 * 
	 * @param node
	 */
	public void addComment(AnnotationProvider node) {
		// Comments are turned into drawables during reflow and placed at the front of the page
		// box.
		if (comments == null) {
			this.comments = new ArrayList();
		}
		comments.add(node);
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param color
	 */
	public void setBackgroundColor(String color) {

		backgroundColor = color;
	}

	public void setReverseOrder(boolean reverse) {
		reverseOrder = reverse;
	}

	/**
	 * Compares identity against the first child only.
	 */
	public boolean isFirstChild(LayoutNode node) {
		return children2 != null && children2.size() > 0
				&& children2.get(0) == node;
	}

	public void setLinkUrl(String url) {
		this.linkUrl = url;
	}

	public void setHasLink(boolean link) {
		this.hasLink = link;
	}

	/**
	 * True when the given offset is at or before this block's start, meaning the block is laid out
	 * from its beginning.
	 */
	public boolean isAtOrBefore(int offset) {
		return offset <= charStart;
	}

	/**
	 * 重置数据
	 */
	@Override
	public void clear() {
		// The spacing is zeroed before floatInfo is released, and cached lists and drawers are
		// dropped so the next layout rebuilds them.
		if (floatInfo != null)
			floatInfo.top = 0;
		super.clear();
		borderDrawer = null;
		floatInfo = null;
		lastChild = null;
		cursor = null;
		titleDrawer = null;
		if (regions != null) {
			regions.clear();
			regions = null;
		}
		if (spareChildren != null) {
			spareChildren.clear();
			spareChildren = null;
		}
		if (comments != null) {
			comments.clear();
		}
		comments = null;

		if (annotations != null) {
			annotations.clear();
		}
		annotations = null;
	}

	public void setHasFloatSpace(boolean floatSpace) {
		this.hasFloatSpace = floatSpace;
	}

	public void setWrapEnabled(boolean wrapEnabled) {
		this.wrapEnabled = wrapEnabled;

	}

	public void setKeepLast(boolean keepLast) {
		this.keepLast = keepLast;
	}

	public void setNoteFlag(boolean noteFlag) {
		this.noteFlag = noteFlag;
	}

	public boolean copy() {

		return reverseOrder;
	}

	public boolean getHeight() {

		return hasLink;
	}

	public boolean getWidth() {

		return hasFloatSpace;
	}

	/**
	 * Restores wrapping and keep-last to on, and link and float space to off; reverseOrder is left
	 * as it is.
	 */
	public void getFloats() {

		wrapEnabled = true;

		keepLast = true;

		hasLink = false;

		hasFloatSpace = false;
	}

	public BackgroundBox toRectangle() {

		return floatInfo;
	}

	/**
	 * True when the last child is a nested block rather than a line.
	 */
	public boolean getOwnerElement() {

		return children2 != null && children2.size() > 0
				&& children2.get(children2.size() - 1) instanceof BlockNode;
	}

	public List getLineHeight() {

		// A TextParagraph does not get the trailing newline chunk; other blocks do when their
		// content is complete.
		return this.getTextRuns(!(this instanceof TextParagraph));
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public boolean isImageNoteContent() {
		return this.noteType == ImageNoteType.IMAGE_NOTE_CONTENT;
	}

	protected boolean hasPositiveSpace() {
		// HorizontalImages blocks never count as having content, whatever their height.
		return this.box != null && this.box.contentHeight > 0 && noteType != ImageNoteType.HorizontalImages;
	}

	public boolean isBlank() {
		return false;
	}

}
