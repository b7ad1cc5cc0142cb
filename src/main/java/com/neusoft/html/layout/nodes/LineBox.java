/*
 * Lays out one line of child nodes and keeps the float layout around it. leftIndent and
 * rightIndent hold how far the free text area sits from the box's left edge and from its right
 * edge (left + descent). Floats added with addFloat are placed at once through the render
 * context's findFloatRect and addRegion; once a container box is set, they wait in pendingFloats
 * until resolveStage ends and calls positionPendingFloats. resolveBreak and layout decide whether
 * the line fits a page span and return status codes 0 to 3. reflow builds the line text, calls
 * TextLayoutUtil.layoutLine and can add a note widget and an ellipsis, which draw paints after the
 * normal content. maxHeight, maxLeftWidth, maxRightWidth, wrapWidth and containerBox are collected
 * by the add methods and read by resolveStage and reflow.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Resource;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.text.TextLayoutUtil;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutResult;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.widget.ImageNode;
import com.neusoft.html.layout.nodes.widget.TextNode;
import com.neusoft.html.style.FontStyle;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.paint.StyledPaint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LineBox extends ContainerNode {
   /**
    * Set by updatePosition: true when lineX equals the default start, left + leftIndent +
    * leftOffset.
    */
   private boolean positionUnchanged = false;
   /**
    * Start x computed by updatePosition; addFloatChild uses it as the left of a float's container.
    */
   public float lineX = 0.0F;
   /**
    * Largest maxWrap passed to addChildren or replaceChildren. resolveStage copies it into
    * lineIndent, and reflow lifts the note widget by it.
    */
   private float wrapWidth = 0.0F;
   /**
    * Reset to zero by addFloat when clearBoxLeft is set; it is part of the default lineX.
    */
   public float leftOffset = 0.0F;
   /**
    * Distance from box.left to the free area; taken from findFloatRect results.
    */
   public float leftIndent = 0.0F;
   /**
    * Distance from the right edge (box.left + box.descent) back to the free area.
    */
   public float rightIndent = 0.0F;
   /**
    * Set by addFloat. It switches resolveBreak to its per-child walk and makes getVisibleChildren
    * filter out floating children.
    */
   public boolean hasFloatChildren = false;
   public boolean dirty = false;
   /**
    * Largest child height seen. resolveStage and reflow use the larger of this and maxLeftWidth.
    */
   private float maxHeight = 0.0F;
   /**
    * Largest floatSize among type 1 float boxes; leftFloat is the box that set it.
    */
   private float maxLeftWidth = 0.0F;
   /**
    * Largest floatSize among type 2 float boxes; rightFloat is the box that set it.
    */
   private float maxRightWidth = 0.0F;
   private FloatBox leftFloat;
   private FloatBox rightFloat;
   /**
    * Floats added while containerBox is set. positionPendingFloats places them, then sets this
    * back to null.
    */
   private List pendingFloats;
   /**
    * Every left or right float passed to addFloat, whether placed at once or deferred; clear
    * resets it to null.
    */
   private List floats;
   /**
    * Last container passed to an add method. When it is set, resolveStage and reflow measure the
    * content width up to its right edge, and addFloat defers placement.
    */
   private LayoutBox containerBox;
   /**
    * When true, reflow creates imageNoteWidget and ellipsisWidget; draw paints both when present.
    */
   private boolean showNote = false;
   private TextNode imageNoteWidget = null;
   private CharNode ellipsisWidget = null;
   /**
    * Set by addFloatChild so that getFlatChildren expands FloatBox children into their own flat
    * children.
    */
   private boolean flattenChildren = false;

   /**
    * The children list is created lazily by whichever add method runs first.
    */
   public LineBox(LayoutBox box, int offset) {
      this.box = box;
      this.offset = offset;
   }

   /**
    * Places deferred floats one by one. When the line has an indent, findFloatRect looks for a
    * free rectangle of the float's width at currentY; the float goes to that rectangle's left or
    * right side, and the drop down to it is added to currentY and to the root box's contentHeight.
    * Otherwise right floats stack downward at the right edge and left floats stack at the left
    * edge. Example: left 10, descent 200 gives marginRight 210; a right float 50 wide and 30 high
    * goes to x 160 at the line bottom, and the next right float goes 30 lower.
    */
   private void positionPendingFloats() {
      if (this.pendingFloats != null) {
         BlockNode renderContext = this.box.decoration;
         LayoutBox rootBox = renderContext.box;
         // Deferred floats start at the bottom of the line box, so resolveStage must set this
         // box's height before calling here.
         float currentY = this.box.top + this.box.getHeight();
         float marginLeft = this.box.left;
         float marginRight = this.box.left + this.box.descent;
         float leftY = currentY;
         float rightY = currentY;
         Iterator it = this.pendingFloats.iterator();

         while (true) {
            while (it.hasNext()) {
               DrawableNode floatNode = (DrawableNode) it.next();
               BackgroundPosition floatType = floatNode.getDisplay();
               LayoutBox childBox = floatNode.getBox();
               float childWidth = childBox.getWidth();
               float targetLeft;
               float targetTop;
               RectF freeRect = this.leftIndent == 0.0F && this.rightIndent == 0.0F ? null : renderContext.findFloatRect(marginLeft, marginRight, currentY, childWidth, true);
               if (freeRect != null) {
                  // A free rectangle found lower down pushes the following floats and the root
                  // content height down by the gap.
                  float newHeight = freeRect.top - currentY;
                  currentY += newHeight;
                  rootBox.contentHeight += newHeight;
                  targetLeft = freeRect.left;
                  targetTop = freeRect.top;
                  if (floatType != null && floatType == BackgroundPosition.FLOAT_RIGHT) {
                     targetLeft = freeRect.right - childWidth;
                  } else {
                     targetLeft = freeRect.left;
                  }
               } else if (floatType != null && floatType == BackgroundPosition.FLOAT_RIGHT) {
                  targetLeft = marginRight - childWidth;
                  targetTop = rightY;
                  rightY += childBox.getHeight();
               } else {
                  targetLeft = marginLeft;
                  targetTop = leftY;
                  leftY += childBox.getHeight();
               }

               float deltaX = targetLeft - childBox.left;
               float deltaY = targetTop - childBox.top;
               // Already in place: no translate, but the region is still registered below.
               if (deltaX != 0.0F || deltaY != 0.0F) {
                  floatNode.translate(deltaX, deltaY);
               }

               renderContext.addRegion(floatType, floatNode, childBox);
            }

            // The outer loop runs once. Setting the list to null makes a second call do nothing.
            this.pendingFloats.clear();
            this.pendingFloats = null;
            return;
         }
      }
   }

   /**
    * Built only while flatChildren is null. Children added after the first call show up only once
    * that cache is reset.
    */
   @Override
   public List getFlatChildren() {
      if (this.flatChildren == null) {
         this.flatChildren = new ArrayList();
         if (this.children2 != null) {
            if (!this.flattenChildren) {
               this.flatChildren.addAll(this.children2);
            } else {
               Iterator it = this.children2.iterator();

               while (it.hasNext()) {
                  LayoutNode child = (LayoutNode) it.next();
                  if (child instanceof FloatBox) {
                     this.flatChildren.addAll(child.getFlatChildren());
                  } else {
                     this.flatChildren.add(child);
                  }
               }
            }
         }
      }

      return this.flatChildren;
   }

   /**
    * A line with children uses its top margin as the baseline and stores it on the box. An empty
    * line returns 0 and leaves the box unchanged.
    */
   @Override
   public float getBaseline() {
      float baseLine = 0.0F;
      if (this.children2 != null && this.children2.size() > 0) {
         baseLine = this.box.marginTop;
         this.box.setBaseline(baseLine);
      }

      return baseLine;
   }

   @Override
   public int resolveBreak(HtmlPage page, float deltaBottom, boolean breakPending) {
      int ret = 0;
      if (this.box != null) {
         if (this.hasFloatChildren) {
            // boxBottom covers the whole line, so for non-float children the overflow test is the
            // same whichever child is checked.
            float boxBottom = this.box.top + this.box.contentHeight;
            // Floats are asked to break against this limit: deltaBottom minus the box's top border
            // and top margin.
            float lineBottom = deltaBottom - this.box.borderTop - this.box.marginTop;
            int childIndex = -1;
            // state 1 covers the first child, 2 follows an accepted non-float, and 3 follows a
            // float seen after one. A pending break lets the next child through even when the line
            // overflows. breakPending is cleared as soon as a child is accepted.
            int state = 1;
            int childLength = 0;
            boolean cutNode = false;

            // Walk the children until one no longer fits; floating children are asked to break themselves
            for (Iterator it = this.children2.iterator(); it.hasNext(); ) {
               LayoutNode child = (LayoutNode) it.next();
               if (cutNode) {
                  break;
               }

               boolean isFloat = child.isFloating();
               // childIndex ends on the child that caused the cut, because the loop breaks on the
               // next pass before incrementing.
               ++childIndex;
               switch (state) {
                  case 1:
                     if (isFloat) {
                        if (((DrawableNode) child).resolveBreak(page, lineBottom, breakPending) != 0) {
                           cutNode = true;
                           break;
                        }

                        breakPending = false;
                        childLength += child.getContentLength();
                        break;
                     }

                     // A non-float in an overflowing line cuts unless a break is pending. Once
                     // breakPending is cleared, every later non-float cuts.
                     if (boxBottom > deltaBottom && !breakPending) {
                        cutNode = true;
                        state = 2;
                        break;
                     }

                     breakPending = false;
                     childLength += child.getContentLength();
                     state = 2;
                     break;
                  case 2:
                     if (isFloat) {
                        state = 3;
                        if (((DrawableNode) child).resolveBreak(page, lineBottom, breakPending) != 0) {
                           cutNode = true;
                           break;
                        }

                        breakPending = false;
                        childLength += child.getContentLength();
                        break;
                     }

                     if (boxBottom > deltaBottom && !breakPending) {
                        cutNode = true;
                        break;
                     }

                     breakPending = false;
                     childLength += child.getContentLength();
                     break;
                  case 3:
                     if (!isFloat) {
                        if (boxBottom > deltaBottom && !breakPending) {
                           cutNode = true;
                           state = 2;
                           break;
                        }

                        breakPending = false;
                        childLength += child.getContentLength();
                        state = 2;
                        break;
                     }

                     if (((DrawableNode) child).resolveBreak(page, lineBottom, breakPending) != 0) {
                        cutNode = true;
                        break;
                     }

                     breakPending = false;
                     childLength += child.getContentLength();
                     break;
                  default:
                     break;
               }
            }

            // No characters accepted at all: the line is cleared even if it had only empty floats.
            if (childLength == 0) {
               this.contentLength = childLength;
               this.clear();
               return 2;
            }

            if (cutNode) {
               // Keeps only the children before the cutting one. Example: with [float, text,
               // text], where the float is accepted and the first text overflows, childIndex is 1
               // and only the float is kept. subList returns a view of the old list.
               this.children2 = this.children2.subList(0, childIndex);
            }

            if (this.contentLength != childLength) {
               this.contentLength = childLength;
               return 1;
            }

            return 0;
         } else if (this.box.top + this.box.contentHeight > deltaBottom && !breakPending) {
            this.contentLength = 0;
            this.clear();
            ret = 2;
         }
      } else {
         ret = 2;
      }

      return ret;
   }

   @Override
   public LayoutResult layout(HtmlPage page, float x, float y, float contentTop, float contentBottom, boolean growDeltaY, boolean isFirstLinePart) {
      LayoutResult res = null;
      if (this.box != null) {
         this.box.translate(x, y);
         float forward = this.box.top;
         float bottom = this.box.top + this.box.getContentHeight2();
         if (growDeltaY) {
            if (page.isLayoutPass()) {
               if (bottom > contentBottom) {
                  if (isFirstLinePart) {
                     // Example: top 100, content height 50 and contentBottom 130 give bottom 150.
                     // The first part then scales its images to the 30 units that are left.
                     this.relayoutFloats(forward, contentBottom, false);
                     return new LayoutResult(3, this.offset, this.offset + this.contentLength);
                  }

                  this.clear();
                  return new LayoutResult(2, this.offset, this.offset + this.contentLength);
               }
            } else if (forward < contentTop) {
               if (isFirstLinePart) {
                  this.relayoutFloats(contentTop, bottom, true);
                  return new LayoutResult(3, this.offset, this.offset + this.contentLength);
               }

               this.clear();
               return new LayoutResult(2, this.offset, this.offset + this.contentLength);
            }
         }

         List children = this.getChildren();
         if (children != null) {
            Iterator it = children.iterator();

            while (it.hasNext()) {
               LayoutNode child = (LayoutNode) it.next();
               // Children are always laid out with isFirstLinePart false.
               child.layout(page, x, y, contentTop, contentBottom, growDeltaY, false);
            }
         }
      } else {
         res = new LayoutResult(2, this.offset, this.offset + this.contentLength);
      }

      return res;
   }

   /**
    * Scales every ImageNode child to the span from currentTop to contentBottom. scaleTo runs
    * before the isReStage test, so images keep being scaled after the first one reports a change.
    * If any did change, the line reruns resolveStage for STAGE1.
    */
   public void relayoutFloats(float currentTop, float contentBottom, boolean adjustPosition) {
      if (this.box != null) {
         float forward = contentBottom - currentTop;
         boolean isReStage = false;
         Iterator it = this.getChildren().iterator();

         while (it.hasNext()) {
            LayoutNode child = (LayoutNode) it.next();
            if (child instanceof ImageNode && ((ImageNode) child).scaleTo(forward) && !isReStage) {
               isReStage = true;
            }
         }

         if (adjustPosition) {
            // Used by layout when the line began above contentTop, so it starts at contentTop.
            this.box.setTop(currentTop);
         }

         if (isReStage) {
            this.resolveStage(this.box.renderContext, this.box, LayoutStage.STAGE1, null);
         }
      }

   }

   /**
    * Types other than FLOAT_LEFT and FLOAT_RIGHT become ordinary children sized by their height.
    * Left and right floats are recorded in floats and then either placed now or, when containerBox
    * is set, deferred to pendingFloats. A float placed now sits at the line top: a right float
    * goes to the right edge minus rightIndent minus its width, and a left float goes to box.left +
    * leftIndent. Example: left 0, descent 300, rightIndent 40 and width 60 give x 200.
    */
   public void addFloat(BackgroundPosition floatType, DrawableNode floatNode, LayoutBox childBox, boolean clearBoxLeft) {
      if (floatType != BackgroundPosition.FLOAT_LEFT && floatType != BackgroundPosition.FLOAT_RIGHT) {
         float childHeight = childBox.getHeight();
         this.addChild(floatNode, childHeight, childBox);
      } else {
         float targetLeft;
         if (this.children2 == null) {
            this.children2 = new ArrayList();
         }

         float targetTop;
         if (this.pendingFloats == null) {
            this.pendingFloats = new ArrayList();
         }

         if (this.floats == null) {
            this.floats = new ArrayList();
         }

         this.floats.add(floatNode);
         if (this.containerBox == null) {
            if (clearBoxLeft) {
               this.leftOffset = 0.0F;
            }

            BlockNode renderContext = this.box.decoration;
            LayoutBox rootBox = renderContext.box;
            float boxWidth = this.box.descent - this.leftIndent - this.rightIndent;
            float floatWidth = childBox.getWidth();
            float marginLeft = this.box.left;
            float marginRight = this.box.left + this.box.descent;
            RectF freeRect = null;
            // Only when the float is wider than the remaining width and some indent exists is a
            // lower free rectangle searched for. The line then moves down to it.
            if (boxWidth < floatWidth && (this.leftIndent != 0.0F || this.rightIndent != 0.0F)) {
               freeRect = renderContext.findFloatRect(this.box.left, marginRight, this.box.top, floatWidth, true);
            }

            if (freeRect != null) {
               if (this.dirty) {
                  // When the line already has content, measuredWidth grows by the same downward
                  // shift as the top.
                  this.box.measuredWidth += freeRect.top - this.box.top;
               }

               rootBox.contentHeight += freeRect.top - this.box.top;
               this.box.top = freeRect.top;
               this.leftIndent = freeRect.left - this.box.left;
               this.rightIndent = marginRight - freeRect.right;
            }

            if (floatType != null && floatType == BackgroundPosition.FLOAT_RIGHT) {
               targetLeft = marginRight - this.rightIndent - floatWidth;
            } else {
               targetLeft = this.box.left + this.leftIndent;
            }

            targetTop = this.box.top;
            float deltaX = targetLeft - childBox.left;
            float deltaY = targetTop - childBox.top;
            if (deltaX != 0.0F || deltaY != 0.0F) {
               floatNode.translate(deltaX, deltaY);
            }

            renderContext.addRegion(floatType, floatNode, childBox);
            // Searches again with width 0 after registering the float, so the indents describe the
            // space left beside it.
            freeRect = renderContext.findFloatRect(this.box.left, marginRight, this.box.top, 0.0F, false);
            if (freeRect != null) {
               if (this.dirty) {
                  this.box.measuredWidth += freeRect.top - this.box.top;
               }

               rootBox.contentHeight += freeRect.top - this.box.top;
               this.box.top = freeRect.top;
               this.leftIndent = freeRect.left - this.box.left;
               this.rightIndent = marginRight - freeRect.right;
            }
         } else {
            this.pendingFloats.add(floatNode);
         }

         this.dirty = true;
         this.hasFloatChildren = true;
         // Unlike addChild, this does not check for duplicates.
         this.children2.add(floatNode);
      }

   }

   /**
    * A null child is ignored. A child already present is not added again, but it still updates
    * maxHeight and containerBox.
    */
   public void addChild(LayoutNode child, float childHeight, LayoutBox container) {
      if (child != null) {
         if (this.children2 == null) {
            this.children2 = new ArrayList();
         }

         if (!this.children2.contains(child)) {
            this.children2.add(child);
         }

         if (this.maxHeight <= childHeight) {
            this.maxHeight = childHeight;
         }

         this.containerBox = container;
         this.dirty = true;
      }

   }

   /**
    * Needs a non-null float box, container and box. On the first add, the float delegates to this
    * line and its container moves to lineX and the line top. Type 1 updates maxLeftWidth and
    * leftFloat, type 2 updates maxRightWidth and rightFloat, and both raise maxHeight by the float
    * box's getWidth(). Any other type raises maxHeight by floatSize.
    */
   public void addFloatChild(FloatBox floatBox, float floatSize, LayoutBox container) {
      if (floatBox != null && container != null && this.box != null) {
         this.flattenChildren = true;
         int floatType = floatBox.getFloatType();
         if (this.children2 == null) {
            this.children2 = new ArrayList();
         }

         if (!this.children2.contains(floatBox)) {
            this.children2.add(floatBox);
            floatBox.setDelegate(this);
            container.setLeft(this.lineX);
            container.setTop(this.box.top);
         }

         float childHeight = floatBox.getWidth();
         switch(floatType) {
            case 1:
               if (this.maxLeftWidth < floatSize) {
                  this.maxLeftWidth = floatSize;
                  this.leftFloat = floatBox;
               }

               if (this.maxHeight < childHeight) {
                  this.maxHeight = childHeight;
               }
               break;
            case 2:
               if (this.maxRightWidth < floatSize) {
                  this.maxRightWidth = floatSize;
                  this.rightFloat = floatBox;
               }

               if (this.maxHeight < childHeight) {
                  this.maxHeight = childHeight;
               }
               break;
            default:
               if (this.maxHeight < floatSize) {
                  this.maxHeight = floatSize;
               }
         }

         this.containerBox = container;
         this.dirty = true;
      }

   }

   /**
    * Lines do nothing when a child is positioned.
    */
   @Override
   public void positionNode(HtmlPage page, LayoutBox parentBox, FontStyle fontStyle, LayoutNode child, LayoutBox childBox) {
   }

   @Override
   public void positionNodeBreak(HtmlPage page, LayoutBox parentBox, FontStyle fontStyle, LayoutNode child, LayoutBox childBox, boolean har) {
   }

   /**
    * An empty line is cleared. Otherwise the parent box gets its height, offset span and content
    * width. With a container, the height is the larger of maxHeight and maxLeftWidth, plus
    * maxRightWidth minus rightFloat's width when a right float exists. Without a container, the
    * top margin is set to zero.
    */
   @Override
   public void resolveStage(HtmlPage page, LayoutBox parentBox, LayoutStage renderContext, FontStyle fontStyle) {
      if (this.children2 != null) {
         int size = this.children2.size();
         if (size > 0) {
            float childHeight;
            if (this.containerBox != null) {
               childHeight = this.maxHeight;
               if (this.maxHeight < this.maxLeftWidth) {
                  childHeight = this.maxLeftWidth;
               }

               if (this.rightFloat != null) {
                  float floatWidth = this.rightFloat.getWidth();
                  childHeight += this.maxRightWidth - floatWidth;
               }

               parentBox.contentHeight = childHeight;
               parentBox.lineIndent = this.wrapWidth;
            } else {
               parentBox.marginTop = 0.0F;
            }

            parentBox.stage = LayoutStage.STAGE1;
            LayoutNode first = (LayoutNode) this.children2.get(0);
            LayoutNode last = (LayoutNode) this.children2.get(size - 1);
            this.offset = first.getOffset();
            // The span runs from the first child's offset to the end of the last child. Example:
            // offsets 20 and 35 with a last length of 5 give contentLength 20.
            this.contentLength = last.getOffset() + last.getContentLength() - this.offset;
            if (this.containerBox != null) {
               childHeight = this.containerBox.left + this.containerBox.getWidth();
               childHeight -= this.box.left;
            } else {
               childHeight = this.leftIndent;
            }

            parentBox.setContentWidth(childHeight);
            // Runs last because pending floats start at the box bottom that the steps above set.
            this.positionPendingFloats();
            return;
         }
      }

      this.clear();
   }

   /**
    * Appends the list without checking for duplicates. maxHeight and wrapWidth only ever grow.
    */
   public void addChildren(List children, float maxHeight, float maxWidth, float maxWrap, LayoutBox container) {
      if (this.children2 == null) {
         this.children2 = new ArrayList();
      }

      if (children != null) {
         this.children2.addAll(children);
      }

      if (this.maxHeight < maxHeight) {
         this.maxHeight = maxHeight;
      }

      if (this.wrapWidth < maxWrap) {
         this.wrapWidth = maxWrap;
      }

      this.containerBox = container;
      this.dirty = true;
   }

   /**
    * Works only with no container, some indent, and a lineWidth wider than the free width. The
    * line then moves down to a free rectangle of that width and the indents are reset from it.
    * Example: descent 300, leftIndent 100 and lineWidth 250 exceed 200 and start a search. Returns
    * true only when the line moved.
    */
   public boolean shiftPastFloats(float lineWidth) {
      boolean shifted = false;
      float boxWidth = this.box.descent - this.leftIndent - this.rightIndent;
      if (this.containerBox == null && (this.leftIndent != 0.0F || this.rightIndent != 0.0F) && !(lineWidth <= boxWidth)) {
         BlockNode renderContext = this.box.decoration;
         LayoutBox rootBox = renderContext.box;
         float marginLeft = this.box.left;
         float marginRight = this.box.left + this.box.descent;
         RectF freeRect = renderContext.findFloatRect(this.box.left, marginRight, this.box.top, lineWidth, true);
         if (freeRect != null) {
            rootBox.contentHeight += freeRect.top - this.box.top;
            this.box.top = freeRect.top;
            this.leftIndent = freeRect.left - this.box.left;
            this.rightIndent = marginRight - freeRect.right;
            shifted = true;
         }
      }

      return shifted;
   }

   @Override
   public boolean attach(HtmlPage page, LayoutBox parentBox, FontStyle fontStyle) {
      return true;
   }

   /**
    * Only a negative shift has an effect: it lowers the box's content height by that amount and
    * rescales a leading ImageNode to the new height. children2 must be non-null in that case.
    */
   public void shrinkWidth(float shift) {
      if (shift < 0.0F) {
         int childSize = this.children2.size();
         this.box.setContentHeight(this.box.getContentHeight2() + shift);
         if (childSize > 0) {
            LayoutNode first = (LayoutNode) this.children2.get(0);
            if (first instanceof ImageNode) {
               ((ImageNode) first).scaleTo(this.box.getContentHeight2());
            }
         }
      }

   }

   /**
    * An empty line does nothing, and super.reflow is not called. Otherwise the symbols of the
    * children are joined right to left into the line text, the width is set as in resolveStage,
    * and TextLayoutUtil.layoutLine places the line with y at top + marginBottom + max(maxHeight,
    * maxLeftWidth). When showNote is set, a note widget and an ellipsis are added at the right
    * end.
    */
   @Override
   public void reflow(HtmlPage page, LayoutBox parentBox, FontStyle fontStyle) {
      if (this.children2 != null) {
         int size = this.children2.size();
         if (size > 0) {
            float skipSpan;
            if (this.containerBox != null) {
               skipSpan = this.containerBox.left + this.containerBox.getWidth();
               skipSpan -= this.box.left;
            } else {
               skipSpan = this.leftIndent;
            }

            StringBuilder sbText = new StringBuilder();
            boolean skipping = true;

            // Collect the line text; trailing whitespace characters lose their width
            for (int i = size - 1; i >= 0; --i) {
               // Children without a box add nothing to the text and do not end the trimming of
               // trailing whitespace.
               LayoutNode child = (LayoutNode) this.children2.get(i);
               LayoutBox childBox = child.getBox();
               if (childBox != null) {
                  char c = childBox.getSymbol();
                  sbText.insert(0, c);
                  if (skipping) {
                     if (TextLayoutUtil.isWhitespace(c) && child instanceof CharNode) {
                        childBox.setContentWidth(0.0F);
                     } else {
                        skipping = false;
                     }
                  }
               }
            }

            String text = sbText.toString();
            parentBox.setText(text);
            float offset = parentBox.top + parentBox.marginBottom + this.maxHeight;
            if (this.maxHeight < this.maxLeftWidth) {
               offset = parentBox.top + parentBox.marginBottom + this.maxLeftWidth;
            }

            parentBox.setContentWidth(skipSpan);
            TextLayoutUtil.layoutLine(page, this, parentBox, text, this.box.getContentHeight2(), offset);
            // The line offset is taken from the first child again after layoutLine has run.
            this.setOffset(((LayoutNode) this.children2.get(0)).getOffset());
            if (this.showNote) {
               LayoutBox noteBox = new LayoutBox(page);
               this.imageNoteWidget = new TextNode(noteBox, page);
               this.imageNoteWidget.setListener(new ImageNoteListener(this, page, parentBox, noteBox));
               this.imageNoteWidget.setColorIndex(Resource.getDrawable("image_note"));
               float noteWidth = Resource.getSize("image_note_width");
               float noteHeight = Resource.getSize("image_note_height");
               noteBox.setDescent(noteWidth);
               noteBox.setAscent(noteHeight);
               // The note sits flush with the parent's right edge (left + descent), wrapWidth
               // above the line's y.
               float noteX = parentBox.left + parentBox.descent;
               float x = noteX - noteBox.descent;
               float y = offset - noteHeight;
               y -= this.wrapWidth;
               noteBox.setLeft(x);
               noteBox.setTop(y);
               StyledPaint textPaint = FontFactory.createPaintNoneTypeface(page, this.cursor);
               String adText = "\u2026";
               float adTextWidth = textPaint.measureText(adText);
               Paint.FontMetrics fm = textPaint.getFontMetrics();
               // Named values taken from the paint's metrics: leading is the descent metric and
               // ascent is leading minus top.
               float leading = fm.descent;
               float ascent = leading - fm.top;
               float descent = ascent - leading;
               // x is the leftmost point that the kept text may reach: the right edge minus
               // rightIndent, the note width and the ellipsis width.
               x = parentBox.left + parentBox.descent - this.rightIndent;
               x -= noteBox.descent + adTextWidth;

               // Drop trailing children that would overlap the ellipsis and the note icon
               for (int i = size - 1; i > 0; --i) {
                  LayoutNode child = (LayoutNode) this.children2.get(i);
                  LayoutBox childBox = child.getBox();
                  float childLeft = childBox.left;
                  if (!(childBox.getWidth() + childLeft >= x)) {
                     break;
                  }

                  // Removal goes from the end and stops at the first child that ends before x.
                  // Index 0 is never removed.
                  this.children2.remove(child);
               }

               int offset1 = this.offset + this.contentLength;
               if (this.children2.size() > 0) {
                  LayoutNode child = (LayoutNode) this.children2.get(this.children2.size() - 1);
                  LayoutBox childBox = child.getBox();
                  int offset0 = child.getOffset();
                  int length = child.getContentLength();
                  // The ellipsis takes the character offset right after the last kept child and is
                  // drawn at that child's right edge.
                  int adOffset = offset0 + length;
                  float adTextX = childBox.left + childBox.getWidth();
                  float adTextY = offset - parentBox.lineIndent - ascent;
                  adTextY += leading;
                  LayoutBox adTextBox = new LayoutBox(adText.charAt(0), adTextX, adTextWidth, ascent, leading, adTextY);
                  this.ellipsisWidget = new CharNode(adTextBox, adOffset, adText.charAt(0), descent, textPaint);
                  adTextBox.parent = this.ellipsisWidget;
               } else {
                  float adTextX = x;
                  float adTextY = offset - parentBox.lineIndent - ascent;
                  adTextY += leading;
                  LayoutBox adTextBox = new LayoutBox(adText.charAt(0), adTextX, adTextWidth, ascent, leading, adTextY);
                  this.ellipsisWidget = new CharNode(adTextBox, offset1, adText.charAt(0), descent, textPaint);
                  adTextBox.parent = this.ellipsisWidget;
               }

               HtmlViewer.getInstance().layoutChildren(page, this.imageNoteWidget, LayoutStage.STAGE2, this.cursor);
               // This clip rectangle is the area ImageNoteListener passes to showImageNote.
               noteBox.setClipRect(new Rectangle(noteBox.left, noteBox.top, noteBox.left + noteBox.getWidth(), noteBox.top + noteBox.getHeight()));
               page.addTouchWidget(this.imageNoteWidget);
            }

            super.reflow(page, parentBox, fontStyle);
            return;
         }
      }
   }

   /**
    * Uses the given list itself as the children list. maxHeight and wrapWidth only ever grow, as
    * in addChildren.
    */
   public void replaceChildren(List children, float maxHeight, float maxWidth, float maxWrap, LayoutBox container) {
      this.children2 = children;
      if (this.maxHeight < maxHeight) {
         this.maxHeight = maxHeight;
      }

      if (this.wrapWidth < maxWrap) {
         this.wrapWidth = maxWrap;
      }

      this.containerBox = container;
      this.dirty = true;
   }

   public void setShowNote(boolean showNote) {
      this.showNote = showNote;
   }

   /**
    * Also drops both float lists, so getFloats returns null afterwards.
    */
   @Override
   public void clear() {
      super.clear();
      if (this.pendingFloats != null) {
         this.pendingFloats.clear();
         this.pendingFloats = null;
      }

      if (this.floats != null) {
         this.floats.clear();
         this.floats = null;
      }

   }

   /**
    * Lines always return false.
    */
   @Override
   public boolean getContentHeight2() {
      return false;
   }

   /**
    * The note widget and the ellipsis are drawn after the normal content, so they appear on top of
    * it.
    */
   @Override
   public void draw(Canvas canvas) {
      super.draw(canvas);
      if (this.imageNoteWidget != null) {
         this.imageNoteWidget.draw(canvas);
      }

      if (this.ellipsisWidget != null) {
         this.ellipsisWidget.draw(canvas);
      }

   }

   /**
    * Without a container, lineX is left + leftIndent + leftOffset; with one, it is the container's
    * left plus its content width. Example: left 10, leftIndent 20, leftOffset 0 give 30, and
    * positionUnchanged becomes true.
    */
   public void updatePosition() {
      this.positionUnchanged = false;
      this.lineX = this.box.left + this.leftIndent + this.leftOffset;
      if (this.containerBox != null) {
         this.lineX = this.containerBox.left + this.containerBox.contentWidth;
      }

      if (this.lineX == this.box.left + this.leftIndent + this.leftOffset) {
         this.positionUnchanged = true;
      }

   }

   public boolean isPositionUnchanged() {
      return this.positionUnchanged;
   }

   public boolean hasNoContainer() {
      return this.containerBox == null;
   }

   /**
    * For lines with floats, returns a new list of the non-floating children. Otherwise it returns
    * children2 itself, which may be null.
    */
   public List getVisibleChildren() {
      if (this.hasFloatChildren && this.children2 != null) {
         List visibleChildren = new ArrayList();
         Iterator it = this.children2.iterator();

         while (it.hasNext()) {
            LayoutNode child = (LayoutNode) it.next();
            if (!child.isFloating()) {
               visibleChildren.add(child);
            }
         }

         return visibleChildren;
      } else {
         return this.children2;
      }
   }

   public List getFloats() {
      return this.floats;
   }
}
