/*
 * Builds the font style for an inline run from the element's own style values, and during stage
 * resolution adds background and text-decoration annotations over its character span to the parent
 * box's decoration node. setCursor computes the style once from the parent style and caches it in
 * the inherited style field. It copies the parent FontStyle only when a property actually changes.
 * resolveStage uses offset and contentLength as the span and uses the passed cursor for the
 * decoration color and paint. It then marks the parent box as STAGE1.
 */
package com.neusoft.html.elements.image;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.css.CssLength;
import com.neusoft.html.elements.support.css.CssValueParser;
import com.neusoft.html.elements.support.css.TextDecoration;
import com.neusoft.html.elements.support.font.FloatFontValue;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.elements.support.font.FontFamilyValue;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.style.FontProperty;
import com.neusoft.html.style.FontStyle;
import com.neusoft.html.view.annotion.LineDecorationAnnotation;
import com.neusoft.html.view.annotion.RectRegionAnnotation;
import com.neusoft.paint.StyledPaint;

/**
 * 带背景色、文字装饰和字体样式的行内文字。
 */
public class AnnotationElement extends StyledElement {
    
    public AnnotationElement(HtmlTag parent, String namespace, ElementContext elementData) {
        super(parent, namespace, elementData);
        // Reads the background color while the element is built, so backgroundColor is already set
        // when resolveStage checks it.
        loadBackgroundColor();
    }
    
    /**
     * 浮动方向。
     * @return 浮动方向字符串。
     */
    public String getFloat() {
        // Returns the raw styles entry cast to String, or null when there is no float entry;
        // setCursor passes it to parseFloatAlign.
        return (String) styles.get("float");
    }

    @Override
    public boolean getContentHeight2() {
        return false;
    }

    /**
     * 获取tts属性。
     */
    public String getTts(){
        return (String) styles.get("tts");
    }
    
    @Override
    public FontStyle setCursor(FontStyle parentStyle) {
        // The style is computed only on the first call. Later calls return the cached object even
        // if a different parentStyle is passed.
        if (style == null) {
            String fontSize = getFontSize();
            String color = getColor();
            String fontStyle = getFontStyle();
            String fontWeight = getFontWeight();
            String fontFamily = getFontFamily();
            String align = getFloat();

            // newStyle starts as the parent object itself. Each branch below copies it the first
            // time it needs to change something, so an element with no usable properties shares
            // its parent's FontStyle instead of allocating one.
            FontStyle newStyle = parentStyle;
            if (color != null) {
                com.neusoft.html.elements.support.font.FontProperty oldColor = parentStyle.getExtraTitleColor();
                com.neusoft.html.elements.support.font.FontProperty newColor = CssValueParser.parseFontColor(color, oldColor);
                
                // This is an identity comparison: a copy is made only when parseFontColor returns
                // a different object from the inherited color, so the parent's style is never
                // modified.
                if (oldColor != newColor) {
                    newStyle = new FontStyle(parentStyle);
                    newStyle.setProperty(FontProperty.FONT_COLOR, newColor);
                    
                }
            }

            if (fontSize != null) {
                try {
                    CssLength length = CssValueParser.parseLength(fontSize);
                    
                    // Negative sizes and a null parse result are ignored.
                    if ((length != null) && (length.getValue() >= 0f)) {
                        FloatFontValue value = null;
                        
                       // An em value is stored unchanged as the relative size, so 1.5em gives 1.5.
                       if ("em".equals(length.getUnit())) {
                           value = new FloatFontValue(FontProperty.FONT_RELATIVE_SIZE, length.getValue());
                       } else if ("%".equals(length.getUnit())) {
                           // A percentage scales the current relative size: with an inherited
                           // relative size of 1.2, 50% gives 50 * 1.2 / 100 = 0.6.
                           float v = length.getValue() * newStyle.getFontRelativeSize().size / 100f;
                           value = new FloatFontValue(FontProperty.FONT_RELATIVE_SIZE, v);
                       }
                       
                       // The copy is made for any non-negative length, including units other than
                       // em and %. For those units value stays null and nothing is set.
                       if (newStyle == parentStyle) {
                           newStyle = new FontStyle(parentStyle);
                           
                       }
                       
                       if (value != null) {
                           newStyle.setProperty(FontProperty.FONT_RELATIVE_SIZE, value);
                       }
                    }
                } catch (Exception e) {
                    // A parse exception is printed and only the font size is skipped; the
                    // remaining properties still apply.
                    e.printStackTrace();
                }
            }

            if (fontStyle != null) {
                com.neusoft.html.elements.support.font.FontProperty fontPropertyStyle = CssValueParser.parseFontStyle(fontStyle);
                
                if (fontPropertyStyle != null) {
                    if (newStyle == parentStyle) {
                        newStyle = new FontStyle(parentStyle);
                        
                    }
                    
                    newStyle.setProperty(FontProperty.FONT_STYLE, fontPropertyStyle);
                }
            }

            if (fontWeight != null) {
                com.neusoft.html.elements.support.font.FontProperty fontPropertyWeight = CssValueParser.parseFontWeight(fontWeight);
                
                if (fontPropertyWeight != null) {
                    if (newStyle == parentStyle) {
                        newStyle = new FontStyle(parentStyle);
                        
                    }
                    
                    newStyle.setProperty(FontProperty.FONT_WEIGHT, fontPropertyWeight);
                }
            }

            if (fontFamily != null) {
                if (newStyle == parentStyle) {
                    newStyle = new FontStyle(parentStyle);
                    
                }
                
                // font-family is not parsed; the raw string is wrapped unchanged.
                com.neusoft.html.elements.support.font.FontProperty name = new FontFamilyValue(fontFamily);
                newStyle.setProperty(FontProperty.FONT_FAMILY, name);
            }
            
            if (align != null) {
                com.neusoft.html.elements.support.font.FontProperty alignment = CssValueParser.parseFloatAlign(align);

                if (alignment != null) {
                    if (newStyle == parentStyle) {
                        newStyle = new FontStyle(parentStyle);
                    }

                    // The float alignment is stored in the style under FONT_FLOAT rather than on
                    // the element, so it travels with the cursor handed to children.
                    newStyle.setProperty(FontProperty.FONT_FLOAT, alignment);
                }
            }

            // When nothing changed, this caches the parent's own FontStyle object.
            style = newStyle;
        }
        
        return style;
    }
    
    @Override
    public void resolveStage(HtmlPage page, LayoutBox parent, LayoutStage stage, FontStyle cursor) {
        // Add decoration to outer box.
        if (this.backgroundColor != null) {
            // The rectangle covers character positions offset to offset + contentLength, so both
            // must already have been measured before this runs.
            parent.decoration.addComment(new RectRegionAnnotation(offset, offset + contentLength,
                CssValueParser.parseColor(this.backgroundColor, -1)));
        }
        
        String decoration = getTextDecoration();
        // A missing or empty text-decoration adds no line annotation.
        if (decoration != null && decoration.length() > 0) {
            TextDecoration textDecoration = CssValueParser.parseTextDecoration(decoration);
            
            if (textDecoration != null) {
                // Create paint for drawing that decoration.
                StyledPaint linePaint = FontFactory.createTextpaint(page, cursor);
                
                // The line color is the cursor's color property value cast to Integer. The paint
                // comes from the same cursor, so the line matches the text font.
                LineDecorationAnnotation comment = new LineDecorationAnnotation(offset, offset + contentLength,
                    ((Integer)cursor.getExtraTitleColor().getValue()).intValue(), textDecoration, linePaint);
                parent.decoration.addAnnotation(comment);
            }
        }
        
        // Set on every call, even when no annotation was added.
        parent.stage = LayoutStage.STAGE1;
    }

}
