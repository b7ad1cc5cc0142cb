package com.neusoft.html.elements.support.text;

import android.graphics.Paint;

import com.neusoft.html.elements.image.TextNode;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.CharNode;
import com.neusoft.html.layout.nodes.DrawableNode;
import com.neusoft.html.layout.nodes.FloatBox;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.layout.nodes.LineBox;
import com.neusoft.html.style.FontStyle;
import com.neusoft.html.tags.TextElement;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.paint.StyledPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * Breaks text into lines of characters and places the characters of a finished line.
 * <p>
 * layoutText puts one CharNode per character into the open line of the block that the text's box
 * decorates, starting a new line through the block when the next character does not fit. On a page
 * filled forward it starts at the page's layout position and stops once the page is full (hidden);
 * on a page filled backward it stops at the layout position, when one is set. layoutLine aligns the characters of a
 * line horizontally as the line's display asks and puts them on its baseline.
 */
public final class TextLayoutUtil {

    private TextLayoutUtil() {
    }

    private static boolean isWordChar(char c) {
        return c < 0x2e80 && Character.isLetterOrDigit(c);
    }

    public static boolean isWhitespace(char c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f' || c == '\u00a0' || c == '\u3000';
    }

    /**
     * Text of an HTML text node; a floating text style is laid out in line with the text around
     * it.
     */
    public static void layoutText(HtmlPage page, TextNode node, LayoutBox parent, StyledPaint paint,
                                  BackgroundPosition floatStyle) {
        layout(page, node, node.getContent(), node.getOffset(), node.getSymbol(), parent, paint, true);
    }

    /**
     * Text of an HTML text node inside a float box; its characters go to the lines of the block
     * the box decorates like any other text.
     */
    public static void layoutText(HtmlPage page, TextNode node, LayoutBox parent, StyledPaint paint,
                                  FloatBox expansion) {
        layout(page, node, node.getContent(), node.getOffset(), node.getSymbol(), parent, paint, true);
    }

    /**
     * Text of a plain paragraph, laid out from the given offset, keeping its spaces.
     */
    public static void layoutText(TextElement element, LayoutBox parent, int offset) {
        layout(parent.renderContext, element, element.getText(), offset, element.getSymbol(), parent, null, false);
    }

    private static void layout(HtmlPage page, LayoutNode node, String text, int offset, FontStyle style,
                               LayoutBox parent, StyledPaint paint, boolean collapseSpaces) {
        if (text == null || text.length() == 0 || page == null || style == null) {
            return;
        }
        BlockNode block = parent.decoration != null ? parent.decoration : page;
        StyledPaint textPaint = paint != null ? paint : FontFactory.createTextpaint(page, style);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float height = metrics.descent - metrics.top;
        float baseline = -metrics.top;
        float descent = metrics.descent;

        boolean forward = page.isLayoutPass();
        int mode = page.getLayoutMode();
        int from = 0;
        int to = text.length();
        if (forward) {
            from = Math.max(0, mode - offset);
        } else if (mode > 0) {
            to = Math.min(to, Math.max(0, mode - offset));
        }

        LineBox line = null;
        LayoutBox lineBox = null;
        boolean lastWasSpace = false;
        for (int i = from; i < to; i++) {
            if (forward && page.isHidden()) {
                break;
            }
            char c = text.charAt(i);
            // A break of a plain paragraph stays on its line with no width: the page's text, and
            // so its length in the file, keeps it.
            boolean lineBreak = c == '\r' || c == '\n';
            if (lineBreak && collapseSpaces) {
                c = ' ';
                lineBreak = false;
            }
            if (line == null) {
                line = openLine(page, block, node, offset + i);
                lineBox = line.getBox();
                lastWasSpace = line.getChildren() == null || line.getChildren().isEmpty();
                if (forward && page.isHidden()) {
                    break;
                }
            }
            boolean space = isWhitespace(c) && c != '\u3000';
            if (collapseSpaces && space && lastWasSpace) {
                continue;
            }
            float width = lineBreak ? 0f : textPaint.measureText(String.valueOf(c));
            float right = lineBox.left + lineBox.descent - line.rightIndent;
            boolean empty = line.getChildren() == null || line.getChildren().isEmpty();
            // A word of letters or digits moves to a new line whole when it does not fit the
            // rest of this one but would fit an empty line.
            float needed = width;
            if (lastWasSpace && isWordChar(c)) {
                int end = i;
                while (end < to && isWordChar(text.charAt(end))) {
                    end++;
                }
                float word = textPaint.measureText(text, i, end);
                if (word <= lineBox.descent - line.leftIndent - line.rightIndent) {
                    needed = word;
                }
            }
            if (!empty && !space && line.lineX + needed > right) {
                block.lastVisibleChild(page, true, false);
                line = openLine(page, block, node, offset + i);
                lineBox = line.getBox();
                lastWasSpace = true;
                if (forward && page.isHidden()) {
                    break;
                }
            }
            LayoutBox charBox = new LayoutBox(c, line.lineX, width, height, descent, lineBox.top);
            charBox.renderContext = page;
            CharNode charNode = new CharNode(charBox, offset + i, c, baseline, textPaint);
            charBox.parent = charNode;
            charNode.setCursor(style);
            LayoutBox container = new LayoutBox(page);
            container.setLeft(line.lineX);
            container.setContentWidth(width);
            List chars = new ArrayList(1);
            chars.add(charNode);
            line.addChildren(chars, height, width, descent, container);
            line.updatePosition();
            lastWasSpace = space;
        }
    }

    /**
     * The block's last line while it is still open, else a new line that the block places below
     * its content.
     */
    private static LineBox openLine(HtmlPage page, BlockNode block, LayoutNode node, int offset) {
        LayoutNode last = block.lastVisibleChild(page, false, false);
        if (last instanceof LineBox && last.getBox() != null && last.getBox().stage == LayoutStage.NONE) {
            LineBox line = (LineBox) last;
            line.updatePosition();
            return line;
        }
        LayoutBox lineBox = new LayoutBox(page);
        LineBox line = new LineBox(lineBox, offset);
        lineBox.parent = line;
        lineBox.setDecoration(block);
        block.positionNodeBreak(page, block.getBox(), block.getSymbol(), node, line, lineBox, false);
        // A block that goes on from an earlier page gets no first-line indent.
        if (!block.isAtOrBefore(offset)) {
            line.leftOffset = 0f;
        }
        line.updatePosition();
        return line;
    }

    /**
     * Places the children of a finished line: aligned within the line as its display asks (a
     * NORMAL line is justified, LEFT, CENTER and RIGHT are aligned), characters on the baseline
     * above the line's bottom (its descent, lineIndent, above bottom), each child given its slot
     * on the line as bounds and the line as the node it belongs to.
     */
    public static void layoutLine(HtmlPage page, LineBox line, LayoutBox parentBox, String text, float height,
                                  float bottom) {
        List children = line.getVisibleChildren();
        if (children == null || children.isEmpty()) {
            return;
        }
        float lineLeft = parentBox.left + line.leftIndent;
        float lineRight = parentBox.left + parentBox.descent - line.rightIndent;
        float usedLeft = Float.MAX_VALUE;
        float usedRight = -Float.MAX_VALUE;
        int gaps = -1;
        for (Object child : children) {
            LayoutBox box = ((LayoutNode) child).getBox();
            if (box == null) {
                continue;
            }
            usedLeft = Math.min(usedLeft, box.left);
            if (box.getWidth() > 0) {
                usedRight = Math.max(usedRight, box.left + box.getWidth());
                gaps++;
            }
        }
        if (usedRight < usedLeft) {
            usedRight = usedLeft;
        }
        float extra = lineRight - usedRight;
        BackgroundPosition display = parentBox.display;
        float shift = 0f;
        float spread = 0f;
        if (extra > 0) {
            if (display == BackgroundPosition.CENTER) {
                shift = extra / 2f;
            } else if (display == BackgroundPosition.RIGHT) {
                shift = extra;
            } else if (display == BackgroundPosition.NORMAL && gaps > 0 && extra / gaps <= (usedRight - usedLeft) / (gaps + 1)) {
                spread = extra / gaps;
            }
        }
        float lineTop = parentBox.top;
        float lineBottom = parentBox.top + parentBox.getHeight();
        float baselineY = bottom - parentBox.lineIndent;
        int index = 0;
        for (Object child : children) {
            LayoutNode node = (LayoutNode) child;
            LayoutBox box = node.getBox();
            if (box == null) {
                continue;
            }
            float dx = shift + spread * index;
            if (box.getWidth() > 0) {
                index++;
            }
            float dy = 0f;
            if (node instanceof CharNode) {
                dy = baselineY - (box.contentHeight - box.lineIndent) - box.top;
            }
            if (dx != 0f || dy != 0f) {
                node.translate(dx, dy);
            }
            box.setBounds(new Rectangle(box.left, lineTop, box.left + box.getWidth(), lineBottom));
            box.setClipRect(new Rectangle(box.left, box.top, box.left + box.getWidth(), box.top + box.getHeight()));
            if (node instanceof DrawableNode) {
                ((DrawableNode) node).setDelegate(line);
            }
        }
    }
}
