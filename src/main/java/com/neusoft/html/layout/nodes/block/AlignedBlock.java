/*
 * Places the child line boxes and child blocks of a block, then shifts them as a group.
 * appendChild and positionNodeBreak add a child to children2 and place its layout box from this
 * block's box. lastVisibleChild resolves the first or last child when asked and grows the block's
 * content size from it. resolveStage recomputes character offsets and content height, then
 * translates every child by the alignment given to setAlign. maxChildHeight and contentBottom are
 * shared fields, so the horizontal shift in resolveStage uses the contentBottom recorded by the
 * latest lastVisibleChild call.
 */
package com.neusoft.html.layout.nodes.block;

import android.graphics.RectF;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Resource;
import com.neusoft.html.elements.support.css.BackgroundBox;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.css.ImageNoteType;
import com.neusoft.html.elements.support.font.FloatFontValue;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.LineBox;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.style.FontStyle;

import java.util.List;

/**
 * Container block that aligns its child nodes according to the value
 * given by setAlign().
 */
public class AlignedBlock extends ContainerBlock {

	/**
	 * Null skips the alignment pass in resolveStage; CENTER and BOTTOM also shift children
	 * vertically, and any other value shifts them only horizontally.
	 */
	private BackgroundPosition align = null;
	/**
	 * Height of the tallest non-floating child seen so far.
	 */
	private float maxChildHeight = 0f;
	/**
	 * Distance from this block's content left edge (left + marginLeft + borderLeft) to the right
	 * edge of the latest recorded child; resolveStage centres the children against it.
	 */
	private float contentBottom = 0f;

	public AlignedBlock(BlockNode parentNode, LayoutBox box, int charStart,
			int charEnd) {
		super(parentNode, box, charStart, charEnd);
	}
	
	/**
	 * Picks the last child when reverseOrder is set, otherwise the first. With wait set and the
	 * child still at stage NONE, a NORMAL line box is switched to LEFT display (only when visible
	 * and there is no float space), a child block recurses first, and the child is then resolved
	 * to STAGE1. A resolved child not yet recorded as lastChild widens and heightens this box
	 * unless it floats. Returns the child, or null when there is no child list.
	 */
	@Override
	public LayoutNode lastVisibleChild(HtmlPage page, boolean wait, boolean visible) {
		if (children2 != null) {
			LayoutNode node = null;
			int count = children2.size();
			if (count > 0) {
				if (reverseOrder) {
					node = (LayoutNode) children2.get(count - 1);
				} else {
					node = (LayoutNode) children2.get(0);
				}
				LayoutBox box = node.getBox();
				if (box != null) {
					LayoutStage stage = box.stage;

					if (wait && LayoutStage.NONE == stage) {
						if (node instanceof LineBox) {
							BackgroundPosition display = box.display;
							if (BackgroundPosition.NORMAL == display && visible && !hasFloatSpace) {
								box.display = BackgroundPosition.LEFT;
							}
						} else if (node instanceof BlockNode) {
							BlockNode child = (BlockNode) node;
							child.lastVisibleChild(page, wait, visible);
						}
						node.resolveStage(page, box, LayoutStage.STAGE1, node.getSymbol());
					}

					if (node != lastChild && box.stage != LayoutStage.NONE) {
						if (!node.isFloating()) {
							LayoutBox nodeBox = node.getBox();
							float boxHeight = nodeBox.getHeight();
							if (maxChildHeight < boxHeight) {
								maxChildHeight = boxHeight;
							}
							
							float right = nodeBox.left + nodeBox.getWidth();
							// Example: box.left 10, marginLeft 2, borderLeft 1 and a child with
							// left 20 and width 50 give 70 - 13 = 57.
							contentBottom = right - this.box.left - this.box.marginLeft - this.box.borderLeft;

							this.box.setContentWidth(contentBottom);
							this.box.setContentHeight(maxChildHeight);
						}
					
						// Recording the child stops the same node from updating the sizes again on
						// a later call.
						lastChild = node;
					}
				}
			}
			
			return node;
		}
		
		return null;
	}

	
	/*
	 * Positions a new line box below the existing children of this block.
	 */
	@Override
	public void positionNodeBreak(HtmlPage page, LayoutBox box, FontStyle baseStyle,
			LayoutNode node, LineBox parentBox, LayoutBox parentLayout, boolean wait) {
		// Content left edge of this block, where each new line starts horizontally.
		float left = this.box.left + this.box.marginLeft + this.box.borderLeft;
		
		float top = this.box.top;
		float topFontHeight = baseStyle.getBaseFontHeight().size;
		
		int count = 0;
		boolean hasChildren = true;
		
		if (children2 != null) {
			count = children2.size();
			if (count > 0) {
				LayoutNode last = (LayoutNode) children2.get(count - 1);
				
				// With children present, the next line starts below the passed box: its top plus
				// marginBottom, borderBottom and contentHeight.
				top = box.top + box.marginBottom + box.borderBottom + box.contentHeight;

				if (last instanceof LineBox) {
					hasChildren = false;
				} else {
					hasChildren = true;
				}
			}
		}
		
		// For the first line, a top margin of paragraph-margin size times base font height is
		// created once, and only if the decoration's box already has content height.
		if (count == 0) {
			if (floatInfo == null && this.box.decoration.getBox().contentHeight > 0) {
				FloatFontValue fontSize = (FloatFontValue) cursor.getBaseParagraphMargin();
				float space = fontSize.getSize() * topFontHeight;
				
				floatInfo = new BackgroundBox(true);
				floatInfo.setBounds(0, space, 0, 0);
				this.box.setMargins(floatInfo.left, floatInfo.top, floatInfo.right, floatInfo.bottom);
			}
			// If the parent line box's offset is not at or before this block's start, the block is
			// a continuation, so its top spacing is dropped.
			if (!isAtOrBefore(parentBox.getOffset()) && floatInfo != null) {
				this.box.setMarginBottom(0);
				floatInfo.top = 0;
			}
		}
		
		// Room left for the line: descent minus horizontal margins and borders, later passed on
		// through setDescent.
		float horizontalPos = this.box.descent - this.box.marginLeft - this.box.marginRight - 
							  this.box.borderLeft - this.box.borderRight;

		// determine top position of the next line box
		if (count == 0) {
			top += this.box.borderBottom + this.box.marginBottom;
		}
		
		// A first-line indent of font size times lineSpace is set only when wrapping is on, wait
		// is false and the previous child is not a line box.
		if (wrapEnabled && hasChildren && !wait) {
			parentBox.leftOffset = baseStyle.getBaseFontSize().size * lineSpace;
		}

		float lineHeight = baseStyle.getBaseLineRelativeHeight().size * baseStyle.getLineRelativeHeight().size;
		// Extra leading above the line: a combined relative height of 1.5 with font height 20
		// gives (1.5 - 1) * 20 = 10; heights below 1 give 0.
		float marginTop = (lineHeight - 1) * topFontHeight;
		
		if (marginTop < 0) {
			marginTop = 0;
		}
		
		// keep the line inside the box with a minimal positive width
		float right = this.box.left + this.box.descent;
		// Keeps a width of at least 0.01 so the line never gets zero or negative room.
		if (left > right) {
			left = right - 0.01f;
			horizontalPos = 0.01f;
		} else if (horizontalPos < 0) {
			horizontalPos = 0.01f;
		}

		// For floating or owned blocks, the line moves down to the first free float area. The
		// block's content height grows by the same drop, and the gaps on each side become the
		// line's left and right indents.
		if (isFloating() || ownerNode != null) {
			float leftLimit = left;
			float rightLimit = leftLimit + horizontalPos;

			RectF area = findFloatRect(leftLimit, rightLimit, top, 0, true);
			if (area != null) {
				// fix block's content height
				this.box.contentHeight += area.top - top;
				top = area.top;
				
				parentBox.leftIndent = area.left - leftLimit;
				parentBox.rightIndent = rightLimit - area.right;
			}
		}
		
		parentLayout.setDisplay(direction);
		parentLayout.setDescent(horizontalPos);
		parentLayout.setLeft(left);
		parentLayout.setTop(top);
		parentLayout.setMarginTop(marginTop);

		parentBox.setCursor(baseStyle);
		// The line box becomes the new last child, and the next call uses it to find its top.
		children2.add(parentBox);

		// hide content below the clip bottom, except for image notes
		if (page.isLayoutPass() && top > page.layoutHeight &&
				(noteType != ImageNoteType.IMAGE_NOTE_CONTENT && 
					noteType != ImageNoteType.NEW_IMAGE_NOTE)) {
			// Past the page's layout height the page is hidden and the line loses its leading;
			// image note content is exempt.
			page.setHidden(true);
			parentLayout.setMarginTop(0);
		}
	}

	
	/*
	 * Resolves the block against its parent layout and aligns the children
	 * by the highest child box.
	 */
	@Override
	public void resolveStage(HtmlPage page, LayoutBox parentLayout, LayoutStage stage, FontStyle baseStyle) {
		// Recomputed on every call so that sizes from earlier passes do not carry over.
		maxChildHeight = 0;
		
		if (parentLayout != null && children2 != null) {
			int count = children2.size();
			
			if (count > 0) {
				LayoutNode firstChild = null;
				float childTop = 0;

				for (int child = 0; child < count; child++) {
					LayoutNode childNode = (LayoutNode) children2.get(child);
					LayoutBox childBox = childNode.getBox();
					if (childBox != null) {
						if (firstChild == null) {
							firstChild = childNode;
							// The top reference comes from the first child that has a box.
							childTop = childBox.top - childBox.measuredWidth;
						}
						if (!childNode.isFloating()) {
							float height = childBox.getHeight();
							if (maxChildHeight < height) {
								maxChildHeight = height;
							}
						}
					} else {
						// drop children without a layout box
						children2.remove(childNode);
						count--;
						child--;
					}
				}
				
				if (count > 0) {
					LayoutNode lastChild = (LayoutNode) children2.get(count - 1);
					// A valid character range fixes offset and length to it; a single child is
					// then centred, and a last line ending before charEnd shows its note.
					// Otherwise the range is taken from the first and last child.
					if (charStart >= 0 && charEnd > 0) {
						if (count == 1 && lastChild.getBox() != null) {
							lastChild.getBox().setDisplay(BackgroundPosition.CENTER);
						}
					
						setOffset(charStart);
						setContentLength(charEnd);
						overflowOffset = lastChild.getOffset() + lastChild.getContentLength() - offset;
						if (overflowOffset < charEnd && lastChild instanceof LineBox) {
							LineBox lastLine = (LineBox) lastChild;
							lastLine.setShowNote(true);
						}
					} else {
						setOffset(firstChild.getOffset());
						int off = lastChild.getOffset();
						overflowOffset = lastChild.getContentLength() + off - offset;
						setContentLength(overflowOffset);
					}

					// Content starting after charStart is a continuation, so its top spacing is
					// removed.
					if (offset > charStart && floatInfo != null) {
						parentLayout.setMarginBottom(0);
						floatInfo.top = 0;
					}
					
					// Content ending before charStart + charEnd continues on later, so its bottom
					// spacing and title drawer are dropped.
					if (offset + contentLength < charStart + charEnd) {
						if (floatInfo != null) floatInfo.bottom = 0;
						parentLayout.setMarginTop(0);
						if (titleDrawer != null) {
							titleDrawer = null;
						}
					}

						parentLayout.setContentWidth(box.descent - parentLayout.marginLeft - parentLayout.marginRight - parentLayout.borderLeft - parentLayout.borderRight);
						parentLayout.setTop(childTop - parentLayout.borderBottom - parentLayout.marginBottom);	
				
					// A block with no height keeps no vertical margins.
					if (maxChildHeight == 0) {
						box.marginTop = 0;
						box.marginBottom = 0;
					}
					parentLayout.setContentHeight(maxChildHeight);
					
					// Children shift only when the stage changes, so repeated calls at the same
					// stage do not move them twice; pageFlag also turns the shift off.
					if (parentLayout.stage != stage) {
						// align children only when the stage changes
						if (box != null && align != null && !page.pageFlag && 
								children2 != null && children2.size() > 0) {
							// perform block alignment
							float horizontalPos = (box.getContentWidth() - contentBottom) / 2;
							// The horizontal shift is half the gap between content width and
							// contentBottom, never negative.
							if (horizontalPos < 0) {
								horizontalPos = 0;
							}
							
							// Example: content width 100 and contentBottom 60 give a shift of 20;
							// with maxChildHeight 30, CENTER moves a child of height 10 down by 10
							// and BOTTOM moves it down by 20.
							switch (align) {
								case CENTER:
									for (LayoutNode child : (List<LayoutNode>) children2) {
										float childHeight = maxChildHeight - child.getBox().getHeight();
										float vertCenter = childHeight / 2;
										// no empty translations
										if (horizontalPos != 0 || vertCenter != 0) {
											child.translate(horizontalPos, vertCenter);
										}
									}
									break;
								case BOTTOM:
									for (LayoutNode child : (List<LayoutNode>) children2) {
										float vertCenter = maxChildHeight - child.getBox().getHeight();
										// no empty translations
										if (horizontalPos != 0 || vertCenter != 0) {
											child.translate(horizontalPos, vertCenter);
										}
									}
									break;
								default:
									for (LayoutNode child : (List<LayoutNode>) children2) {
										// no empty translations
										if (horizontalPos != 0) {
											child.translate(horizontalPos, 0);
										}
									}
								break;	
							}
						}
						
						if (isFloating()) {
							// A floating block registers itself as a region with the parent
							// layout's decoration node, using display2.
							parentLayout.decoration.addRegion(display2, this, parentLayout);
						}
					}
					
					// Stamping the stage makes the next call with the same stage skip the
					// alignment.
					parentLayout.stage = stage;
					return;
				}
			}
		}

		// nothing to resolve: clear the block
		clear();
	}

	/**
	 * Takes effect at the next stage change in resolveStage.
	 */
	public void setAlign(BackgroundPosition align) {
		this.align = align;
	}

	/*
	 * Appends a child block and positions its layout box.
	 */
	@Override
	public void appendChild(HtmlPage page, BlockNode parent, LayoutBox parentLayout, int offset) {

		// The appended child takes this block's direction and the viewer's default line spacing.
		parent.direction = direction;
		parent.lineSpace = HtmlViewer.defaultLineSpacing;
		parentNode = null;
		
		// A gap of 2% of descent goes before each child except the first; a descent of 500 gives
		// 10.
		float leftPad = this.box.descent * 0.02f;
		
		if (children2.size() == 0) {
			// The first child gets no gap. A continuing block drops its top spacing; otherwise a
			// paragraph margin is created unless this block is the decoration's first child.
			if (!isAtOrBefore(offset)) {
				if (floatInfo != null) {
					this.box.setMarginBottom(0);
					floatInfo.top = 0;
					leftPad = 0;
				} else {
					leftPad = 0;
				}
			} else {
				if (floatInfo == null && !this.box.decoration.isFirstChild(this)) {
					FloatFontValue fontSize = (FloatFontValue) cursor.getBaseParagraphMargin();
					float fontSizeValue = (Float) cursor.getBaseFontHeight().getValue();
					float space = fontSize.getSize() * fontSizeValue;
					floatInfo = new BackgroundBox(true);
					floatInfo.setBounds(0, space, 0, 0);
					this.box.setMargins(floatInfo.left, floatInfo.top, floatInfo.right, floatInfo.bottom);
				}
				leftPad = 0;
			}
		}
		
		children2.add(parent);

		this.box.contentWidth += leftPad;
		// The child's x is the content left edge plus the content width built up so far.
		float left = this.box.left + this.box.marginLeft + this.box.borderLeft + this.box.getContentWidth();

		float top = this.box.top + this.box.marginBottom + this.box.borderBottom;
		float width = this.box.descent - this.box.marginLeft - this.box.marginRight - this.box.borderLeft - this.box.borderRight;
		float descent = width - this.box.getContentWidth();

		float imageNoteWidth = Resource.getSize("image_note_width");

		// Width is kept at least 1, and a child with no room left gets the image note width
		// resource instead.
		if (width <= 0) {
			width = 1;
		}
		
		if (descent <= 0) {
			descent = imageNoteWidth;
		}

		parentLayout.setLeft(left);
		parentLayout.setTop(top);

		parent.setSize(parentLayout, width, descent);
	}

}
