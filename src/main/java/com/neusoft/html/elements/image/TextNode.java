/*
 * Represents a leaf text node in layout. measureLength records the start offset, the length and
 * the character limit, and setCursor stores the style it is given. resolveStage passes the text to
 * TextLayoutUtil, using either a float alignment read from the cursor or the box's owning float.
 * Most other layout callbacks return null or zero or do nothing, so geometry is kept in the parent
 * box. measureLength must run before canBreak, getSpan and getEndIndex return measured values.
 */
package com.neusoft.html.elements.image;

import com.neusoft.html.dom.nodes.TextContent;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.text.TextLayoutUtil;
import com.neusoft.html.elements.support.font.FontProperty;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutResult;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.FloatBox;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.style.FontStyle;
import com.neusoft.paint.StyledPaint;

import java.util.List;

/**
 * 文本节点。
 */
public class TextNode extends TextContent implements LayoutNode {

    protected FontStyle style;
    protected int contentLength = 0;
    protected int offset;
    /**
     * Zero after a reflow measurement, otherwise the full text length; canBreak and getSpan read
     * it.
     */
    private int trimmedLength;
    /**
     * Holds the charLimit from the last measureLength call, which getEndIndex returns.
     */
    protected int dimension;
    private StyledPaint paint;
    
    public TextNode(String text, String name) {
        super(text, name);
    }

    @Override
    public FontStyle getSymbol() {
        return style;
    }

    @Override
    public List getTextRuns(boolean reflow) {
        return null;
    }

    @Override
    public float getBaseline() {
        return 0;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public int getEndIndex() {
        return dimension;
    }
    
    @Override
    public int measureLength(int offset, int charLimit, boolean reflow) {
        // Null text counts as length 0. The whole text is always taken: charLimit is only recorded
        // and never shortens the length.
        int length = (text != null) ? text.length() : 0;

        setOffset(offset);
        setContentLength(length);

        // With reflow set the span is 0, so canBreak returns false; without reflow, the text abc
        // gives a span of 3.
        trimmedLength = (reflow) ? 0 : length;
        dimension = charLimit;

        return contentLength;
    }

    @Override
    public LayoutResult layout(HtmlPage page, float x, float y, float dimension, float rearrangeEntireBox, boolean bForceToLayout, boolean requirement) {
        return null;
    }

    @Override
    public void reflow(HtmlPage page, LayoutBox resultPtr, FontStyle style) {
    }

    @Override
    public void positionNode(HtmlPage page, LayoutBox parent, FontStyle cursor, LayoutNode overflow, LayoutBox position) {
    }

    @Override
    public void positionNodeBreak(HtmlPage page, LayoutBox parent, FontStyle cursor, LayoutNode overflow, LayoutBox position, boolean last) {
    }

    @Override
    public void translate(float x, float y) {
    }

    @Override
    public boolean isForced() {
        // Returns true for null, empty or all-whitespace text, and false as soon as any
        // non-whitespace character is found.
        if (text == null || text.length() == 0) {
            return true;
        }

        int length = text.length();
        for (int i = 0; i < length; i++) {
            if (!TextLayoutUtil.isWhitespace(text.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean canBreak() {
        return (trimmedLength != 0);
    }

    @Override
    public int getSpan() {
        return trimmedLength;
    }

    @Override
    public FontStyle setCursor(FontStyle cursor) {
        this.style = cursor;
        return style;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    @Override
    public LayoutNode getContentWidth() {
        // Returns the parent element when it is a LayoutNode, otherwise null.
        return (getParentElement() instanceof LayoutNode) ? (LayoutNode)getParentElement() : null;
    }

    @Override
    public boolean containsPoint(int x, int y) {
        return false;
    }

    @Override
    public String getContent() {
        return text;
    }

    @Override
    public List getChildren() {
        return null;
    }

    @Override
    public int getContentLength() {
        return contentLength;
    }

    @Override
    public BackgroundPosition getDisplay() {
        return null;
    }

    @Override
    public boolean isFloating() {
        return false;
    }

    @Override
    public String getHref() {
        return text;
    }

    @Override
    public boolean getContentHeight2() {
        return false;
    }

    @Override
    public List getFlatChildren() {
        return null;
    }

    @Override
    public LayoutBox getBox() {
        return null;
    }

    @Override
    public void resolveStage(HtmlPage page, LayoutBox parent, LayoutStage stage, FontStyle cursor) {
        FloatBox expansion = parent.getOwnerElement();
        // Reads a float value from the cursor; a missing property counts as no float.
        FontProperty floatProp = cursor.getFontFloat();
        BackgroundPosition floatStyle = (floatProp != null) ? (BackgroundPosition)floatProp.getValue() : null;
        
        // With a float other than NONE, an owning float is marked expanded and a null float is
        // added to the parent box. The text is then laid out with the float alignment.
        if (floatStyle != null && floatStyle != BackgroundPosition.NONE) {
            if (expansion != null) {
                expansion.setExpanded(true);
                parent.addChild((FloatBox) null);
            }
            
            TextLayoutUtil.layoutText(page, this, parent, paint, floatStyle);
        } else {
            // Without a float, an owner that is already expanded gets a null float added after it
            // and is dropped, so the text is laid out without it. Otherwise the owner, which may
            // be null, is passed on.
            if (expansion != null && expansion.isExpanded()) {
                expansion.setExpanded(true);
                parent.addChild((FloatBox) null);
                expansion = null;
            }
            
            TextLayoutUtil.layoutText(page, this, parent, paint, expansion);
        }
        
        // Set after layout on both paths.
        parent.stage = LayoutStage.STAGE1;
    }

    @Override
    public boolean attach(HtmlPage page, LayoutBox parent, FontStyle cursor) {
        // Sizes the parent box to the viewport and always succeeds.
        parent.descent = page.viewportWidth;
        parent.ascent = page.viewportHeight;
        return true;
    }

    public void attachStage(HtmlPage page, LayoutBox parent, FontStyle cursor) {
    }

}
