/*
 * Lays out a subscript inside its own FloatBox. setCursor halves the parent's relative font size.
 * attach builds a viewport-sized box and float, links it to the parent box and, when there is one,
 * to the parent's owning float. The float is sized from the metrics of the unhalved parent font
 * and gets 2 as its last constructor argument, where SuperscriptElement passes 1.
 */
package com.neusoft.html.elements.image;

import android.graphics.Paint;

import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.font.FloatFontValue;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.FloatBox;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.style.FontProperty;
import com.neusoft.html.style.FontStyle;

/**
 * 下标，以父样式一半的相对字号显示。
 */
public class SubscriptElement extends StyledElement {

    public SubscriptElement(HtmlTag parent, String namespace, ElementContext elementData) {
        super(parent, namespace, elementData);
    }

    @Override
    public FontStyle setCursor(FontStyle parentStyle) {
        if (this.style == null) {
            FontStyle newStyle = parentStyle;

            try {
                // 字体大小
                float v = parentStyle.getFontRelativeSize().size * 0.5f;
                FloatFontValue fontValue = new FloatFontValue(FontProperty.FONT_RELATIVE_SIZE, v);
                
                newStyle = new FontStyle(parentStyle);
                newStyle.setProperty(FontProperty.FONT_RELATIVE_SIZE, fontValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            this.style = newStyle;
        }

        return this.style;
    }
    
    @Override
    public boolean attach(HtmlPage page, LayoutBox parent, FontStyle cursor) {
        // With empty content or no parent box nothing is attached and false is returned.
        if (contentLength == 0 || parent == null) {
            return false;
        }
        
        // The parent box is sized to the whole viewport, with width stored in descent and height
        // in ascent.
        parent.descent = page.viewportWidth;
        parent.ascent = page.viewportHeight;
        
        FloatBox expansion = parent.getOwnerElement();
        
        BlockNode decoration = parent.decoration;
        // Without a decoration node, the page itself becomes the decoration for both the parent
        // and the new box.
        if (decoration == null) {
            parent.setDecoration(page);
            decoration = page;
        }
        
        LayoutBox box = new LayoutBox(page);
        box.descent = page.viewportWidth;
        box.ascent = page.viewportHeight;
        
        FontStyle c = cursor.getParent();
        // Metrics come from the cursor's parent style when there is one, so the float is measured
        // in the full-size font. descent minus top gives the full line height: top -20 and descent
        // 5 give 25.
        Paint.FontMetrics metrics = FontFactory.createTextpaint(page, (c != null) ? c : cursor).getFontMetrics();
        float naturalHeight = metrics.descent;
        float descent = naturalHeight - metrics.top;
        FloatBox owner = new FloatBox(box, expansion, parent, descent, naturalHeight, 2);
        box.parent = owner;
        box.setDecoration(decoration);
        
        // The float is attached with its own cursor before it is added to the parent box.
        owner.attach(page, box, owner.setCursor(cursor));
        parent.addChild(owner);
        if (expansion != null) {
            LayoutBox expansionBox = expansion.getBox();
            // When there is an owning float, the box is placed at that float's left margin plus
            // its content width, with its top at the float's bottom margin.
            float x = expansionBox.marginLeft + expansionBox.getContentWidth();
            float y = expansionBox.marginBottom;
            
            box.setLeft(x);
            box.setTop(y);
            expansion.addChild(owner, box);
        }

        return true;
    }

}
