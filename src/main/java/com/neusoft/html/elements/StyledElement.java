/*
 * Base element that parses its inline style attribute into a property map at construction. Most
 * getters read a CSS property from that map and fall back to an HTML attribute of the same name.
 * The protected load*Styles methods copy border, outline, background, margin and width values into
 * fields, which createBorderStyle and createOutlineStyle later parse. For layout, measureLength
 * walks the children and records offset, contentLength, contentWidth and top. attach then reads
 * offset and contentLength to build a BlockNode for block elements; while contentLength is still
 * zero, attach on a block element returns false.
 */
package com.neusoft.html.elements;

import com.neusoft.html.Resource;
import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.nodes.HtmlElement;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.support.ElementChildren;
import com.neusoft.html.elements.support.css.BackgroundBox;
import com.neusoft.html.elements.support.css.BackgroundImage;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.css.CssLength;
import com.neusoft.html.elements.support.css.CssValueParser;
import com.neusoft.html.elements.support.css.ImageNoteType;
import com.neusoft.html.elements.support.border.RoundedRect;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutResult;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.FloatBox;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;
import com.neusoft.html.style.FontStyle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StyledElement extends HtmlElement implements LayoutNode {
   /**
    * These six strings are set only by loadFullStyles, loadStyles and loadScaledStyles and stay
    * null until one of them runs; they are empty strings, not null, when nothing was declared.
    */
   private String borderTop;
   private String borderRight;
   private String borderBottom;
   private String outline;
   private String border;
   private String borderLeft;
   /**
    * Maps property name to value, built once by initStyles from the style attribute and set to
    * null by clear(), after which the style getters must not be called.
    */
   protected HashMap styles;
   protected FontStyle style;
   /**
    * The top argument of the last measureLength call, returned by getEndIndex.
    */
   public int top;
   /**
    * A positive px or % length from the width declaration, or null; attach hands it to the new
    * BlockNode.
    */
   protected CssLength widthLimit;
   /**
    * Same rule as widthLimit, applied to max-width.
    */
   protected CssLength maxWidth;
   /**
    * Filled lazily by getChildren and kept for later calls.
    */
   protected List children = null;
   /**
    * measureLength writes these three: contentLength is the summed length of the children, offset
    * the start passed in, and contentWidth the summed child spans.
    */
   public int contentLength = 0;
   public int offset = 0;
   public int contentWidth = 0;
   protected String backgroundColor = null;
   protected RoundedRect borderRadius = null;
   /**
    * Set by loadFullStyles through getMargin or by loadStyles through getResolvedMargin; clear()
    * resets it.
    */
   protected BackgroundBox margin = null;
   protected BackgroundImage background = null;
   protected BackgroundPosition elementInfo = null;
   protected float ratio = -1.0F;
   /**
    * Not assigned in this class; attach reads it to choose what extra data the new block receives.
    */
   protected ImageNoteType noteType = null;
   boolean hidden = false;
   /**
    * Passed to the block's note flag only when noteType is NEW_IMAGE_NOTE.
    */
   protected boolean newImageNote = false;
   protected Object self = this;

   /**
    * Styles are parsed right after the superclass constructor and before any subclass constructor
    * body runs, so subclass constructors can already use the style getters.
    */
   public StyledElement(HtmlTag tag, String name, ElementContext context) {
      super(tag, name, context);
      this.initStyles();
   }

   /**
    * As in most getters below, a value in the style attribute wins over a plain attribute:
    * style="text-indent:2em" together with text-indent="1em" yields "2em", and null comes back
    * when neither is present.
    */
   protected String getTextIndent() {
      String value = (String)this.styles.get("text-indent");
      if(value == null) {
         value = this.getAttribute("text-indent");
      }

      return value;
   }

   protected String getLineHeight() {
      String value = (String)this.styles.get("line-height");
      if(value == null) {
         value = this.getAttribute("line-height");
      }

      return value;
   }

   protected String getTextAlign() {
      String value = (String)this.styles.get("text-align");
      if(value == null) {
         value = this.getAttribute("text-align");
      }

      return value;
   }

   protected String getAlign() {
      String value = (String)this.styles.get("align");
      if(value == null) {
         value = this.getAttribute("align");
      }

      return value;
   }

   /**
    * The margin shorthand is read from the style map only, with no attribute fallback. Without it,
    * the four side values, each possibly null, go to parseBoxParts in top, right, bottom, left
    * order.
    */
   protected BackgroundBox getMargin() {
      String value = (String)this.styles.get("margin");
      return value != null?CssValueParser.parseBox(value):CssValueParser.parseBoxParts((String)this.styles.get("margin-top"), (String)this.styles.get("margin-right"), (String)this.styles.get("margin-bottom"), (String)this.styles.get("margin-left"));
   }

   /**
    * Unlike getMargin, the shorthand also falls back to the margin attribute, and both paths parse
    * with CssValueParser.UNITS; the per-side values still come only from the style map.
    */
   protected BackgroundBox getResolvedMargin() {
      String value = (String)this.styles.get("margin");
      if(value == null) {
         value = this.getAttribute("margin");
      }

      return value != null?CssValueParser.parseBoxWithTokens(value, CssValueParser.UNITS):CssValueParser.parseBoxPartsWithUnits((String)this.styles.get("margin-top"), (String)this.styles.get("margin-right"), (String)this.styles.get("margin-bottom"), (String)this.styles.get("margin-left"), CssValueParser.UNITS);
   }

   /**
    * Uses the shorthand from the style map or attribute. Otherwise the four corner radii from the
    * style map are passed clockwise, starting at top-left.
    */
   protected RoundedRect getBorderRadius() {
      String value = this.getBorderRadiusText();
      return value != null?CssValueParser.parseRectangle(value):CssValueParser.parseRectangleParts((String)this.styles.get("border-top-left-radius"), (String)this.styles.get("border-top-right-radius"), (String)this.styles.get("border-bottom-right-radius"), (String)this.styles.get("border-bottom-left-radius"));
   }

   /**
    * Joins the shorthand with the style, color and width longhands, in that order, each prefixed
    * by one space. With border-bottom "1px solid" and border-bottom-color "red" the result is "1px
    * solid red"; with only the color it is " red"; with nothing declared it is "", never null. The
    * longhands are read from the style map only.
    */
   protected String getBorderBottom() {
      StringBuilder builder = new StringBuilder();
      String shorthand = (String)this.styles.get("border-bottom");
      if(shorthand == null) {
         shorthand = this.getAttribute("border-bottom");
      }

      if(shorthand != null) {
         builder.append(shorthand);
      }

      String borderStyle = (String)this.styles.get("border-bottom-style");
      String color = (String)this.styles.get("border-bottom-color");
      String width = (String)this.styles.get("border-bottom-width");
      if(borderStyle != null) {
         builder.append(" " + borderStyle);
      }

      if(color != null) {
         builder.append(" " + color);
      }

      if(width != null) {
         builder.append(" " + width);
      }

      return builder.toString();
   }

   /**
    * Builds the top side the same way as getBorderBottom; the left, right, whole-border and
    * outline getters follow the same pattern.
    */
   protected String getBorderTop() {
      StringBuilder builder = new StringBuilder();
      String shorthand = (String)this.styles.get("border-top");
      if(shorthand == null) {
         shorthand = this.getAttribute("border-top");
      }

      if(shorthand != null) {
         builder.append(shorthand);
      }

      String borderStyle = (String)this.styles.get("border-top-style");
      String color = (String)this.styles.get("border-top-color");
      String width = (String)this.styles.get("border-top-width");
      if(borderStyle != null) {
         builder.append(" " + borderStyle);
      }

      if(color != null) {
         builder.append(" " + color);
      }

      if(width != null) {
         builder.append(" " + width);
      }

      return builder.toString();
   }

   protected String getBorderLeft() {
      StringBuilder builder = new StringBuilder();
      String shorthand = (String)this.styles.get("border-left");
      if(shorthand == null) {
         shorthand = this.getAttribute("border-left");
      }

      if(shorthand != null) {
         builder.append(shorthand);
      }

      String borderStyle = (String)this.styles.get("border-left-style");
      String color = (String)this.styles.get("border-left-color");
      String width = (String)this.styles.get("border-left-width");
      if(borderStyle != null) {
         builder.append(" " + borderStyle);
      }

      if(color != null) {
         builder.append(" " + color);
      }

      if(width != null) {
         builder.append(" " + width);
      }

      return builder.toString();
   }

   protected String getBorderRight() {
      StringBuilder builder = new StringBuilder();
      String shorthand = (String)this.styles.get("border-right");
      if(shorthand == null) {
         shorthand = this.getAttribute("border-right");
      }

      if(shorthand != null) {
         builder.append(shorthand);
      }

      String borderStyle = (String)this.styles.get("border-right-style");
      String color = (String)this.styles.get("border-right-color");
      String width = (String)this.styles.get("border-right-width");
      if(borderStyle != null) {
         builder.append(" " + borderStyle);
      }

      if(color != null) {
         builder.append(" " + color);
      }

      if(width != null) {
         builder.append(" " + width);
      }

      return builder.toString();
   }

   protected String getBorder() {
      StringBuilder builder = new StringBuilder();
      String shorthand = (String)this.styles.get("border");
      if(shorthand == null) {
         shorthand = this.getAttribute("border");
      }

      if(shorthand != null) {
         builder.append(shorthand);
      }

      String borderStyle = (String)this.styles.get("border-style");
      String color = (String)this.styles.get("border-color");
      String width = (String)this.styles.get("border-width");
      if(borderStyle != null) {
         builder.append(" " + borderStyle);
      }

      if(color != null) {
         builder.append(" " + color);
      }

      if(width != null) {
         builder.append(" " + width);
      }

      return builder.toString();
   }

   /**
    * createOutlineStyle later passes this joined string as the only non-null value it gives the
    * parser.
    */
   protected String getOutline() {
      StringBuilder builder = new StringBuilder();
      String shorthand = (String)this.styles.get("outline");
      if(shorthand == null) {
         shorthand = this.getAttribute("outline");
      }

      if(shorthand != null) {
         builder.append(shorthand);
      }

      String outlineStyle = (String)this.styles.get("outline-style");
      String color = (String)this.styles.get("outline-color");
      String width = (String)this.styles.get("outline-width");
      if(outlineStyle != null) {
         builder.append(" " + outlineStyle);
      }

      if(color != null) {
         builder.append(" " + color);
      }

      if(width != null) {
         builder.append(" " + width);
      }

      return builder.toString();
   }

   public String getClassName() {
      return this.getAttribute("class");
   }

   /**
    * getBox, getFlatChildren, getBaseline, isFloating and getDisplay return fixed defaults here:
    * null, zero or false.
    */
   @Override
   public LayoutBox getBox() {
      return null;
   }

   @Override
   public List getFlatChildren() {
      return null;
   }

   @Override
   public float getBaseline() {
      return 0.0F;
   }

   /**
    * The sum of the children's spans from the last measureLength, or zero before it runs.
    */
   @Override
   public int getSpan() {
      return this.contentWidth;
   }

   @Override
   public int getEndIndex() {
      return this.top;
   }

   @Override
   public boolean isFloating() {
      return false;
   }

   @Override
   public BackgroundPosition getDisplay() {
      return null;
   }

   public String getWidthText() {
      String value = (String)this.styles.get("width");
      if(value == null) {
         value = this.getAttribute("width");
      }

      return value;
   }

   /**
    * Concatenates the getHref text of every child, recursing through the tree, and puts "\r\n"
    * first for block elements; a block whose children return "a", null and "b" gives "\r\nab". It
    * returns null only when getChildren returns null; an empty child list gives "" or "\r\n".
    */
   @Override
   public String getHref() {
      String text = null;
      List nodes = this.getChildren();
      if(nodes != null) {
         StringBuilder builder = new StringBuilder();
         if(this.isBlockElement()) {
            builder.append("\r\n");
         }

         Iterator iterator = nodes.iterator();

         while(iterator.hasNext()) {
            LayoutNode child = (LayoutNode)iterator.next();
            String childText = child.getHref();
            if(childText != null) {
               builder.append(childText);
            }
         }

         text = builder.toString();
      }

      return text;
   }

   /**
    * True when contentWidth is non-zero, which measureLength sets from the children's spans.
    */
   @Override
   public boolean canBreak() {
      return this.contentWidth != 0;
   }

   /**
    * True when there are no children or every child reports forced; the loop returns false at the
    * first child that does not.
    */
   @Override
   public boolean isForced() {
      List nodes = this.getChildren();
      if(nodes != null && nodes.size() != 0) {
         Iterator iterator = nodes.iterator();

         LayoutNode child;
         do {
            if(!iterator.hasNext()) {
               return true;
            }

            child = (LayoutNode)iterator.next();
         } while(child.isForced());

         return false;
      } else {
         return true;
      }
   }

   /**
    * Each child is measured at start plus the length already consumed and at top plus the spans
    * already seen. Take start 10, a first child of length 3 and span 1, and a second child of
    * length 5: the second is called with start 13 and top+1, the method returns 8, offset becomes
    * 10 and contentLength 8. Without children, length and contentWidth are zero.
    */
   @Override
   public int measureLength(int start, int top, boolean flag) {
      List nodes = this.getChildren();
      int width = 0;
      int length = 0;
      Iterator iterator;
      if(nodes != null) {
         iterator = nodes.iterator();
      } else {
         iterator = null;
      }

      if(iterator != null) {
         while(iterator.hasNext()) {
            LayoutNode child = (LayoutNode)iterator.next();
            length += child.measureLength(start + length, top + width, flag);
            width += child.getSpan();
         }
      }

      this.setOffset(start);
      this.setContentLength(length);
      this.contentWidth = width;
      this.top = top;
      return length;
   }

   /**
    * Stores the style for getSymbol and returns it unchanged.
    */
   @Override
   public FontStyle setCursor(FontStyle fontStyle) {
      this.style = fontStyle;
      return this.style;
   }

   @Override
   public LayoutResult layout(HtmlPage page, float x, float y, float width, float height, boolean first, boolean second) {
      return null;
   }

   /**
    * Computed once and reused; if collectElements returns null, collection is tried again on the
    * next call.
    */
   @Override
   public List getChildren() {
      if(this.children == null) {
         this.children = ElementChildren.collectElements(this);
      }

      return this.children;
   }

   @Override
   public List getTextRuns(boolean flag) {
      return null;
   }

   @Override
   public void translate(float dx, float dy) {
   }

   public void setContentLength(int contentLength) {
      this.contentLength = contentLength;
   }

   @Override
   public void positionNode(HtmlPage page, LayoutBox box, FontStyle fontStyle, LayoutNode node, LayoutBox target) {
   }

   /**
    * For an inline node (getContentHeight2 false), the target takes the decoration's parent if
    * there is one. Otherwise, when the decoration's getOwnerElement() is true, a fresh BlockNode
    * continuing at the node's offset is appended to the decoration and becomes the target's
    * decoration; failing both, the target shares box's decoration. The owner float box is then
    * added to target, except in the new-block case, where it is null after being expanded and
    * detached. For a block node, the target shares the decoration and the float box is only
    * expanded and detached.
    */
   @Override
   public void positionNodeBreak(HtmlPage page, LayoutBox box, FontStyle fontStyle, LayoutNode node, LayoutBox target, boolean flag) {
      BlockNode decoration = box.decoration;
      FloatBox floatBox = box.getOwnerElement();
      if(!node.getContentHeight2()) {
         if(decoration.parentNode != null) {
            target.setDecoration(decoration.parentNode);
         } else if(decoration.getOwnerElement()) {
            decoration.lastVisibleChild(page, true, true);
            decoration.getFloats();
            int offset = node.getOffset();
            int start = offset;
            if(page.isLayoutPass()) {
               // Appending starts at the later of the node offset and the page's layout position:
               // offset 40 with layout mode 55 gives start 55, while the block itself still
               // records offset 40.
               start = Math.max(offset, page.getLayoutMode());
            }

            // The node continues in a new block that starts at its own offset
            LayoutBox childBox = new LayoutBox(page);
            // A floating decoration owns the new block itself; otherwise ownership passes to the
            // decoration's ownerNode.
            BlockNode block = new BlockNode(decoration.isFloating()?decoration:decoration.ownerNode, childBox, offset);
            // Links the child box back to its block before the block is appended.
            childBox.parent = block;
            block.setCursor(fontStyle);
            target.setDecoration(block);
            childBox.setDecoration(decoration);
            decoration.appendChild(page, block, childBox, start);
            // The float box is expanded, then removed from box by adding null; setting the local
            // to null makes the later target.addChild receive null.
            if(floatBox != null) {
               floatBox.setExpanded(true);
               box.addChild((FloatBox)null);
               floatBox = null;
            }
         } else {
            target.setDecoration(box.decoration);
         }

         target.addChild(floatBox);
      } else {
         target.setDecoration(box.decoration);
         if(floatBox != null) {
            floatBox.setExpanded(true);
            box.addChild((FloatBox)null);
         }
      }

   }

   /**
    * Only block elements do anything here: the decoration's own box is resolved at STAGE1, and its
    * content width and height are copied onto box.
    */
   @Override
   public void resolveStage(HtmlPage page, LayoutBox box, LayoutStage stage, FontStyle fontStyle) {
      if(this.getContentHeight2()) {
         BlockNode decoration = box.decoration;
         decoration.lastVisibleChild(page, true, true);
         LayoutBox childBox = decoration.getBox();
         decoration.resolveStage(page, childBox, LayoutStage.STAGE1, fontStyle);
         box.setContentWidth(childBox.getContentWidth());
         box.setContentHeight(childBox.getHeight());
      }
   }

   @Override
   public boolean containsPoint(int x, int y) {
      return false;
   }

   /**
    * Every element first stores the viewport size on the box. A block element then gets a
    * BlockNode under the box's decoration (the page when the box has none), covering offset to
    * offset + contentLength, and box's decoration switches to that block. A non-block element only
    * makes sure box has a decoration. A return of false means nothing was attached.
    */
   @Override
   public boolean attach(HtmlPage page, LayoutBox box, FontStyle fontStyle) {
      box.descent = page.viewportWidth;
      box.ascent = page.viewportHeight;
      BlockNode decoration = box.decoration;
      if(this.getContentHeight2()) {
         if(decoration == null) {
            decoration = page;
         }

         decoration.lastVisibleChild(page, true, true);
         decoration.getFloats();
         int start = this.offset;
         if(page.isLayoutPass()) {
            // Content that ends before the current layout position is skipped
            if(this.offset + this.contentLength <= page.getLayoutMode()) {
               return false;
            }

            // With offset 100 and contentLength 20, a layout mode of 120 skips the element above,
            // while 110 lets it attach from 110.
            start = Math.max(this.offset, page.getLayoutMode());
         }

         // An element whose contentLength is still zero, as before any measureLength call,
         // attaches nothing.
         if(this.contentLength == 0) {
            return false;
         }

         // The copy keeps the old decoration, while box switches to the new block.
         LayoutBox childBox = box.copy();
         BlockNode block = new BlockNode(decoration.isFloating()?decoration:decoration.ownerNode, childBox, this.offset, this.contentLength);
         block.setCursor(fontStyle);
         box.setDecoration(block);
         childBox.setDecoration(decoration);
         // The width and max-width limits go to the new block; each is null when absent or not a
         // positive px or % value.
         block.setHeightLimit(this.widthLimit);
         block.setWidthLimit(this.maxWidth);
         block.setDelegate(this.noteType);
         // IMAGE_NOTE_CONTENT attaches the children's combined getHref text as the link URL, and
         // NEW_IMAGE_NOTE attaches the newImageNote flag; any other noteType, including null, adds
         // neither.
         if(this.noteType == ImageNoteType.IMAGE_NOTE_CONTENT) {
            block.setLinkUrl(this.getHref());
         } else if(this.noteType == ImageNoteType.NEW_IMAGE_NOTE) {
            block.setNoteFlag(this.newImageNote);
         }

         // During a layout pass, start may lie past the block's own offset.
         decoration.attachChild(page, block, childBox, start);
      } else if(decoration == null) {
         box.setDecoration(page);
      }

      return true;
   }

   /**
    * Returns null whenever Resource.isSupportColorAttribute() is false, even if a color is
    * declared; otherwise it checks the style map first, then the attribute.
    */
   public String getColor() {
      String value = null;
      if(!Resource.isSupportColorAttribute()) {
         value = null;
      } else {
         value = (String)this.styles.get("color");
         if(value == null) {
            value = this.getAttribute("color");
         }
      }

      return value;
   }

   @Override
   public FontStyle getSymbol() {
      return this.style;
   }

   @Override
   public void setOffset(int offset) {
      this.offset = offset;
   }

   @Override
   public void reflow(HtmlPage page, LayoutBox box, FontStyle fontStyle) {
   }

   public void setHidden(boolean hidden) {
      this.hidden = hidden;
   }

   /**
    * Passes the cached strings in border, left, top, right, bottom order together with the base
    * font size; they are null unless a load*Styles method that sets them has run.
    */
   protected RoundedRect createBorderStyle(HtmlPage page, LayoutBox box, FontStyle fontStyle) {
      float fontSize = fontStyle.getBaseFontSize().size;
      return CssValueParser.parseBorder(this.border, this.borderLeft, this.borderTop, this.borderRight, this.borderBottom, fontSize);
   }

   @Override
   public LayoutNode getContentWidth() {
      return null;
   }

   /**
    * After the superclass state is cleared, drops the parsed style map and the cached font style,
    * background and margin.
    */
   @Override
   public void clear() {
      super.clear();
      if(this.styles != null) {
         this.styles.clear();
         this.styles = null;
      }

      this.style = null;
      this.background = null;
      this.margin = null;
   }

   /**
    * Only the outline string is given; the four side slots are null.
    */
   protected RoundedRect createOutlineStyle(HtmlPage page, LayoutBox box, FontStyle fontStyle) {
      float fontSize = fontStyle.getBaseFontSize().size;
      return CssValueParser.parseBorder(this.outline, null, null, null, null, fontSize);
   }

   /**
    * Block status decides which path attach, resolveStage and positionNodeBreak take.
    */
   @Override
   public boolean getContentHeight2() {
      return super.isBlockElement();
   }

   public String getFontSize() {
      String value = (String)this.styles.get("font-size");
      if(value == null) {
         value = this.getAttribute("font-size");
      }

      return value;
   }

   /**
    * Gated on Resource.isSupportColorAttribute() the same way as getColor.
    */
   public String getBackgroundColor() {
      String value = null;
      if(!Resource.isSupportColorAttribute()) {
         value = null;
      } else {
         value = (String)this.styles.get("background-color");
         if(value == null) {
            value = this.getAttribute("background-color");
         }
      }

      return value;
   }

   @Override
   public int getContentLength() {
      return this.contentLength;
   }

   @Override
   public int getOffset() {
      return this.offset;
   }

   public String getBackgroundImage() {
      String value = (String)this.styles.get("background-image");
      if(value == null) {
         value = this.getAttribute("background-image");
      }

      return value;
   }

   public String getBackgroundPosition() {
      String value = (String)this.styles.get("background-position");
      if(value == null) {
         value = this.getAttribute("background-position");
      }

      return value;
   }

   public String getBackgroundSize() {
      String value = (String)this.styles.get("background-size");
      if(value == null) {
         value = this.getAttribute("background-size");
      }

      return value;
   }

   public String getBorderRadiusText() {
      String value = (String)this.styles.get("border-radius");
      if(value == null) {
         value = this.getAttribute("border-radius");
      }

      return value;
   }

   public String getBackgroundPage() {
      String value = (String)this.styles.get("background-page");
      if(value == null) {
         value = this.getAttribute("background-page");
      }

      return value;
   }

   public String getBackgroundRepeat() {
      String value = (String)this.styles.get("background-repeat");
      if(value == null) {
         value = this.getAttribute("background-repeat");
      }

      return value;
   }

   /**
    * Reverses the usual precedence: the locked attribute is checked before the style map.
    */
   public String getLocked() {
      String value = null;
      value = this.getAttribute("locked");
      if(value == null) {
         value = (String)this.styles.get("locked");
      }

      return value;
   }

   /**
    * Parses only when no map exists yet, so repeated calls keep the current map.
    */
   protected void initStyles() {
      if(this.styles == null) {
         this.styles = CssValueParser.parseStyleDeclarations(this.getAttribute("style"));
      }
   }

   /**
    * Reads only the style map, not the width attribute. Only positive px or % lengths survive:
    * "50%" and "200px" are kept, while "0px" or "3em" give null.
    */
   protected CssLength parseWidth() {
      CssLength length = null;
      if(this.styles != null) {
         String value = (String)this.styles.get("width");
         if(value != null) {
            length = CssValueParser.parseLength(value);
         }
      }

      return length != null && length.getValue() > 0.0F?("%".equals(length.getUnit()) || "px".equals(length.getUnit()) ? length : null):null;
   }

   /**
    * Applies parseWidth's filter to max-width.
    */
   protected CssLength parseMaxWidth() {
      CssLength length = null;
      if(this.styles != null) {
         String value = (String)this.styles.get("max-width");
         if(value != null) {
            length = CssValueParser.parseLength(value);
         }
      }

      return length != null && length.getValue() > 0.0F?("%".equals(length.getUnit()) || "px".equals(length.getUnit()) ? length : null):null;
   }

   /**
    * The lightest loader: it sets only background color and the two width limits, leaving borders,
    * background image and margin untouched.
    */
   protected void loadSizeStyles() {
      this.backgroundColor = this.getBackgroundColor();
      this.widthLimit = this.parseWidth();
      this.maxWidth = this.parseMaxWidth();
   }

   /**
    * The heaviest loader: it sets borders, outline, color, width limits, background image, corner
    * radii, and margin through getMargin. Each run with a background-image builds a new
    * BackgroundImage and reports it to the factory listener, so calling it twice reports twice.
    */
   protected void loadFullStyles() {
      this.border = this.getBorder();
      this.borderLeft = this.getBorderLeft();
      this.borderTop = this.getBorderTop();
      this.borderRight = this.getBorderRight();
      this.borderBottom = this.getBorderBottom();
      this.backgroundColor = this.getBackgroundColor();
      this.outline = this.getOutline();
      this.widthLimit = this.parseWidth();
      this.maxWidth = this.parseMaxWidth();
      String image = this.getBackgroundImage();
      if(image != null) {
         this.background = new BackgroundImage(image, this.getBackgroundRepeat(), this.getBackgroundPage(), this.getBackgroundPosition(), this.getBackgroundSize());
         ElementFactory.fireBackgroundEvent(this.background);
      }

      this.borderRadius = this.getBorderRadius();
      this.margin = this.getMargin();
   }

   /**
    * Works like loadFullStyles but sets no width limits, and takes the margin from
    * getResolvedMargin, which also reads a margin attribute and parses with CssValueParser.UNITS.
    */
   protected void loadStyles() {
      this.border = this.getBorder();
      this.borderLeft = this.getBorderLeft();
      this.borderTop = this.getBorderTop();
      this.borderRight = this.getBorderRight();
      this.borderBottom = this.getBorderBottom();
      this.backgroundColor = this.getBackgroundColor();
      this.outline = this.getOutline();
      String image = this.getBackgroundImage();
      if(image != null) {
         this.background = new BackgroundImage(image, this.getBackgroundRepeat(), this.getBackgroundPage(), this.getBackgroundPosition(), this.getBackgroundSize());
         ElementFactory.fireBackgroundEvent(this.background);
      }

      this.borderRadius = this.getBorderRadius();
      this.margin = this.getResolvedMargin();
   }

   /**
    * Works like loadStyles but marks the background image as ScaleType.FILL before reporting it,
    * and leaves margin unset.
    */
   protected void loadScaledStyles() {
      this.border = this.getBorder();
      this.borderLeft = this.getBorderLeft();
      this.borderTop = this.getBorderTop();
      this.borderRight = this.getBorderRight();
      this.borderBottom = this.getBorderBottom();
      this.backgroundColor = this.getBackgroundColor();
      this.outline = this.getOutline();
      String image = this.getBackgroundImage();
      if(image != null) {
         this.background = new BackgroundImage(image, this.getBackgroundRepeat(), this.getBackgroundPage(), this.getBackgroundPosition(), this.getBackgroundSize());
         this.background.setScaleType(ScaleType.FILL);
         ElementFactory.fireBackgroundEvent(this.background);
      }

      this.borderRadius = this.getBorderRadius();
   }

   protected void loadBackgroundColor() {
      this.backgroundColor = this.getBackgroundColor();
   }

   protected String getFontStyle() {
      String value = (String)this.styles.get("font-style");
      if(value == null) {
         value = this.getAttribute("font-style");
      }

      return value;
   }

   protected String getFontWeight() {
      String value = (String)this.styles.get("font-weight");
      if(value == null) {
         value = this.getAttribute("font-weight");
      }

      return value;
   }

   /**
    * A family that has a custom font mapping in Resource is replaced by that mapping with every
    * space removed, so a mapping "A B" becomes "AB"; unmapped values keep their spaces.
    */
   protected String getFontFamily() {
      String value = (String)this.styles.get("font-family");
      if(value == null) {
         value = this.getAttribute("font-family");
      }

      if(value != null) {
         String customFont = Resource.getCustomFont(value);
         if(customFont != null) {
            value = customFont.replaceAll(" ", "");
         }
      }

      return value;
   }

   protected String getTextDecoration() {
      String value = (String)this.styles.get("text-decoration");
      if(value == null) {
         value = this.getAttribute("text-decoration");
      }

      return value;
   }
}
