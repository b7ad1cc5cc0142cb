/*
 * Configures an image note block in two steps. setCursor either applies a fixed set of resource
 * sizes and a note color for a simple note, or reads the element's locked, text-indent, text-align
 * and line-height values. Indent and alignment are kept in fields rather than in the style. attach
 * then copies those fields, along with margins, background, borders and a corner radius, onto the
 * parent box's decoration node and its box. setCursor must run before attach for ratio and
 * elementInfo to be set, and because the style is computed once, the first parent style wins.
 * Margins and radius are multiplied by the cursor's base font height.
 */
package com.neusoft.html.elements.image;

import com.neusoft.html.Resource;
import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.border.RoundedRect;
import com.neusoft.html.elements.support.css.BackgroundBox;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.css.CssLength;
import com.neusoft.html.elements.support.css.CssValueParser;
import com.neusoft.html.elements.support.css.ImageNoteType;
import com.neusoft.html.elements.support.font.ColorProperty;
import com.neusoft.html.elements.support.font.FloatFontValue;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.style.FontProperty;
import com.neusoft.html.style.FontStyle;

import java.util.List;

/**
 * 图释内容。
 */
public class ImageNoteElement2 extends StyledElement {
    
    public ImageNoteElement2(HtmlTag parent, String namespace, ElementContext elementData) {
        super(parent, namespace, elementData);
        // Loads the full style set at construction, before setCursor or attach can run.
        loadFullStyles();
    }
    
    /**
     * 图释完整style的特点：无子节点，或只有一个纯文本节点。
     */
    public final boolean isEmptyNote() {
        // Only an element whose class name is exactly img-note can qualify; any other class
        // returns false whatever its children are.
        if (!"img-note".equals(this.getClassName())) {
            return false;
        }

        // Null or empty children, or a single TextNode child, count as a simple note. Two or more
        // children, or one child that is not a TextNode, do not.
        List children = getChildren();
        if (children != null && children.size() > 1) {
            return false;
        } else if (children != null && children.size() == 1 && !(children.get(0) instanceof TextNode)) {
            return false;
        }

        return true;
    }
    
    @Override
    public FontStyle setCursor(FontStyle parentStyle) {
        
        // Computed once and cached; later calls ignore parentStyle.
        if (style == null) {
            FontStyle newStyle = parentStyle;
            if (isEmptyNote()) {
                // A simple note always gets a fresh copy. It ignores its own indent, alignment and
                // line-height values and uses the resource sizes and note color below.
                newStyle = new FontStyle(parentStyle);
                
                this.noteType = ImageNoteType.IMAGE_NOTE_CONTENT;
                // A ratio of 0 makes attach set the decoration's lineSpace to 0.
                this.ratio = 0f;
                
                newStyle.setProperty(FontProperty.BASE_FONT_SIZE, new FloatFontValue(FontProperty.BASE_FONT_SIZE, Resource.getSize("default_text_size")));
                newStyle.setProperty(FontProperty.BASE_FONT_HEIGHT, new FloatFontValue(FontProperty.BASE_FONT_HEIGHT, Resource.getSize("default_font_height")));
                newStyle.setProperty(FontProperty.FONT_COLOR, new ColorProperty(Resource.getColor("color_imagenote_content"), false));
                newStyle.setProperty(FontProperty.FONT_RELATIVE_SIZE, new FloatFontValue(FontProperty.FONT_RELATIVE_SIZE, Resource.getSize("imagenote_relative_size")));
                newStyle.setProperty(FontProperty.BASE_PARAGRAPH_MARGIN, new FloatFontValue(FontProperty.BASE_PARAGRAPH_MARGIN, Resource.getSize("imagenote_relative_marginTop")));
                newStyle.setProperty(FontProperty.BASE_LINE_RELATIVE_HEIGHT, new FloatFontValue(FontProperty.BASE_LINE_RELATIVE_HEIGHT, Resource.getSize("imagenote_relative_line_height")));
                
            } else {
                // text-indent
                String textIndent = getTextIndent();

                // text-align
                String textAlign = getTextAlign();

                // line-height
                String lineHeight = getLineHeight();

                // locked
                String locked = getLocked();
                // locked is accepted as on with or without a trailing semicolon. It resets base
                // sizes, line height and paragraph margin to the defaults, so inherited values do
                // not carry into the note.
                if( "on;".equals(locked) || "on".equals(locked) ) {
                    newStyle = new FontStyle(parentStyle);
                    
                    newStyle.setProperty(FontProperty.BASE_FONT_SIZE, new FloatFontValue(FontProperty.BASE_FONT_SIZE, Resource.getSize("default_text_size")));
                    newStyle.setProperty(FontProperty.BASE_FONT_HEIGHT, new FloatFontValue(FontProperty.BASE_FONT_HEIGHT, Resource.getSize("default_font_height")));
                    newStyle.setProperty(FontProperty.BASE_LINE_RELATIVE_HEIGHT, new FloatFontValue(FontProperty.BASE_LINE_RELATIVE_HEIGHT,
                            Resource.getSize("default_line_relative_height")));
                    newStyle.setProperty(FontProperty.BASE_PARAGRAPH_MARGIN, new FloatFontValue(FontProperty.BASE_PARAGRAPH_MARGIN,
                            Resource.getSize("default_paragraph_margin")));
                }

                // text-indent
                if (textIndent != null) {
                    try {
                        CssLength length = CssValueParser.parseLength(textIndent);
                        
                        // Only non-negative em values are accepted; 2em sets ratio to 2, which
                        // attach writes to lineSpace. Other units leave ratio unchanged.
                        if ((length != null) && ("em".equals(length.getUnit())) && (length.getValue() >= 0f)) {
                            ratio = length.getValue();
                        }
                        
                    } catch (Exception e) {
                        // A parse error is printed and the indent is skipped.
                        e.printStackTrace();
                    }
                }

                // text-align
                if (textAlign != null) {
                    // The alignment is kept in elementInfo and applied in attach as the decoration
                    // node's direction; nothing is written to the style.
                    BackgroundPosition backgroundPosition = CssValueParser.parseTextAlign(textAlign);
                    
                    if (backgroundPosition != null) {
                        elementInfo = backgroundPosition;
                    }
                }

                // line-height
                if (lineHeight != null) {
                    try {
                        CssLength length = CssValueParser.parseLength(lineHeight);
                        
                        if ((length != null) && (length.getValue() >= 0f)) {
                            // Only em line heights are applied, as LINE_RELATIVE_HEIGHT. A copy is
                            // made here only if the locked branch has not already made one.
                            if ("em".equals(length.getUnit())) {
                                if (newStyle == parentStyle) {
                                    newStyle = new FontStyle(parentStyle);
                                    
                                }
                                
                                newStyle.setProperty(FontProperty.LINE_RELATIVE_HEIGHT, new FloatFontValue(FontProperty.LINE_RELATIVE_HEIGHT,
                                    length.getValue()));
                            }
                        }
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            style = newStyle;
        }

        return style;
    }

    @Override
    public boolean attach(HtmlPage page, LayoutBox parent, FontStyle cursor) {
        // Everything below runs only when the superclass attach succeeds; otherwise nothing is
        // changed and false is returned.
        if (super.attach(page, parent, cursor)) {
            // All further settings go to the parent's decoration node and the box it returns.
            BlockNode target = parent.decoration;
            LayoutBox box = target.getBox();
            if (elementInfo != null) {
                target.direction = elementInfo;
            }

            // A negative ratio leaves lineSpace as it was.
            if (ratio >= 0f) {
                target.lineSpace = ratio;
            }

            // The base font height is the unit for margins and radius: with a height of 20 and
            // margin.left 0.5, marginLeft is 10.
            float margin = cursor.getBaseFontHeight().size;
            if (this.margin != null) {
                float marginLeft = this.margin.left * margin;
                float marginTop = this.margin.top * margin;
                float marginRight = this.margin.right * margin;
                float marginBottom = this.margin.bottom * margin;

                // The same four scaled margins go both to the float info and to the box.
                target.setFloatInfo(new BackgroundBox(marginLeft, marginTop, marginRight, marginBottom));

                // 调整图片两边的空白
                box.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            }

            target.setBackgroundColor(this.backgroundColor);
            target.setDecoration(this.background);
            // The outline style is held in borderStyle and becomes the background drawer. The
            // border style is held in outlineStyle, becomes the border drawer and later receives
            // the radius.
            RoundedRect borderStyle = createOutlineStyle(page, parent, cursor);
            RoundedRect outlineStyle = createBorderStyle(page, parent, cursor);

            float borderLeft = 0f;
            float borderTop = 0f;
            float borderRight = 0f;
            float borderBottom = 0f;

            if (borderStyle != null) {
                // Widths from both styles add up per side, each side taken from one corner: left
                // from top-left, top from bottom-left, right from top-right and bottom from
                // bottom-right. Widths 2 and 1 at top-left give borderLeft 3.
                borderLeft += borderStyle.getTopLeft().getWidth();
                borderTop += borderStyle.getBottomLeft().getWidth();
                borderRight += borderStyle.getTopRight().getWidth();
                borderBottom += borderStyle.getBottomRight().getWidth();
                target.setBackgroundDrawer(borderStyle);
            }

            if (outlineStyle != null) {
                borderLeft += outlineStyle.getTopLeft().getWidth();
                borderTop += outlineStyle.getBottomLeft().getWidth();
                borderRight += outlineStyle.getTopRight().getWidth();
                borderBottom += outlineStyle.getBottomRight().getWidth();
                target.setBorderDrawer(outlineStyle);
            }

            // Borders are set only when at least one style exists, so a note without them keeps
            // the box's existing borders.
            if ((borderStyle != null) || (outlineStyle != null)) {
                box.setBorders(borderLeft, borderTop, borderRight, borderBottom);
            }
            
            // 设置圆角
            float radius = 0f;

            if (this.borderRadius != null) {
                // Only the left component of border-radius is used, scaled by the base font
                // height.
                radius = this.borderRadius.left * margin;
            }

            // width is box.descent minus the horizontal margins, and the radius is capped at half
            // of it. For example, descent 100 with margins of 10 on each side gives width 80 and a
            // cap of 40.
            float width = box.descent - box.marginLeft - box.marginRight;

            if (radius > width / 2) {
                radius = width / 2; // 圆角半径最大为宽度的一半
            }

            // Only the border drawer receives the radius.
            if (outlineStyle != null) {
                outlineStyle.setRadius(radius);
            }

            // A positive radius widens all four box borders by the radius and is passed to the
            // decoration's setContentWidth.
            if (radius > 0f) {
                box.borderLeft += radius;
                box.borderBottom += radius;
                box.borderRight += radius;
                box.borderTop += radius;
                target.setContentWidth(radius);
            }
            
            return true;
        }
        
        return false;
    }

}
