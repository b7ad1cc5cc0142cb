/*
 * Holds font settings for one level of a style tree in which each FontStyle may point to a parent.
 * A style built with a null parent is a root and gets a full set of default values; a child leaves
 * its values null, and each getter walks up the parent chain until it finds a value that is set.
 * setProperty stores a value into the slot named by the enum, and a StyledPaint resource is
 * attached from outside. fontFloat and sizeOverride work differently: they are copied from the
 * parent when the child is built, so later changes to the parent do not reach the child.
 */
package com.neusoft.html.style;

import com.neusoft.html.elements.support.font.ColorProperty;
import com.neusoft.html.elements.support.font.FloatFontValue;
import com.neusoft.html.elements.support.font.FloatProperty;
import com.neusoft.html.elements.support.font.FontFamilyValue;
import com.neusoft.html.elements.support.font.FontStyleValue;
import com.neusoft.html.elements.support.font.FontProperty;
import com.neusoft.html.elements.support.font.FontWeightValue;
import com.neusoft.paint.StyledPaint;

public class FontStyle
{
    private FontStyle parent = null;
    private FontProperty baseFontSize = null;
    private FontProperty baseFontHeight = null;
    private FontProperty baseLineRelativeHeight = null;
    private FontProperty baseParagraphMargin = null;
    private FontProperty fontRelativeSize = null;
    private FontProperty lineRelativeHeight = null;
    private FontProperty fontColor = null;
    private FontProperty extraTitleColor = null;
    private FontProperty fontFamily = null;
    private FontProperty fontStyle = null;
    private FontProperty fontWeight = null;
    private FontProperty fontFloat = null;
    /**
     * Paint built for this style; PageContent's refresh and reset passes skip styles where it is
     * null.
     */
    public StyledPaint resource = null;
    /**
     * Relative size that getFontRelativeSize uses when this style has none of its own; it takes
     * precedence over the parent's value.
     */
    private FontProperty sizeOverride = null;

    public FontStyle(FontStyle parent)
    {
        if(parent == null)
        {
            // Root defaults: base size and base height 24, base line relative height 1.25,
            // relative size and line relative height 1.0, paragraph margin 0, and FontStyleValue
            // and FontWeightValue both built with false.
            baseFontSize = new FloatFontValue(com.neusoft.html.style.FontProperty.BASE_FONT_SIZE, 24F);
            baseFontHeight = new FloatFontValue(com.neusoft.html.style.FontProperty.BASE_FONT_HEIGHT, 24F);
            baseLineRelativeHeight = new FloatFontValue(com.neusoft.html.style.FontProperty.BASE_LINE_RELATIVE_HEIGHT, 1.25F);
            fontRelativeSize = new FloatFontValue(com.neusoft.html.style.FontProperty.FONT_RELATIVE_SIZE, 1.0F);
            lineRelativeHeight = new FloatFontValue(com.neusoft.html.style.FontProperty.LINE_RELATIVE_HEIGHT, 1.0F);
            fontColor = new ColorProperty(0xff000000, true);
            extraTitleColor = new ColorProperty(0xff000000, true);
            fontFamily = new FontFamilyValue("normal");
            fontStyle = new FontStyleValue(false);
            fontWeight = new FontWeightValue(false);
            fontFloat = new FloatProperty();
            baseParagraphMargin = new FloatFontValue(com.neusoft.html.style.FontProperty.BASE_PARAGRAPH_MARGIN, 0.0F);
        }
        this.parent = parent;
        if(parent != null)
        {
            // Copied once here; getFontFloat never consults the parent, so a change to the parent
            // after this point is not seen.
            fontFloat = parent.getFontFloat();
            sizeOverride = parent.getSizeOverride();
        }
    }

    private FontProperty getSizeOverride()
    {
        return sizeOverride;
    }

    public FontStyle getParent()
    {
        return parent;
    }

    /**
     * name picks the slot, and value, of the support.font FontProperty type that shares the enum's
     * simple name, is stored there. Every enum constant has a case. Storing null in any slot but
     * FONT_FLOAT makes its getter fall back to the parent.
     */
    public void setProperty(com.neusoft.html.style.FontProperty name, FontProperty value)
    {
        switch(name)
        {
        case BASE_FONT_SIZE:
            baseFontSize = value;
            break;

        case BASE_FONT_HEIGHT:
            baseFontHeight = value;
            break;

        case BASE_LINE_RELATIVE_HEIGHT:
            baseLineRelativeHeight = value;
            break;

        case BASE_PARAGRAPH_MARGIN:
            baseParagraphMargin = value;
            break;

        case LINE_RELATIVE_HEIGHT:
            lineRelativeHeight = value;
            break;

        case EXTRAL_TITLE_COLOR:
            extraTitleColor = value;
            break;

        case FONT_COLOR:
            fontColor = value;
            break;

        case FONT_FAMILY:
            fontFamily = value;
            break;

        case FONT_FLOAT:
            fontFloat = value;
            break;

        case FONT_STYLE:
            fontStyle = value;
            break;

        case FONT_WEIGHT:
            fontWeight = value;
            break;

        case FONT_RELATIVE_SIZE:
            fontRelativeSize = value;
            // An explicit relative size clears any override, so getFontRelativeSize returns the
            // stored value, or the parent's when that value is null.
            sizeOverride = null;
            break;
        }
    }

    public void setSizeOverride(FontProperty sizeOverride)
    {
        this.sizeOverride = sizeOverride;
    }

    /**
     * Returns this style's value or the nearest ancestor's; the other inherited getters below
     * follow the same pattern.
     */
    public FontProperty getBaseFontSize()
    {
        FontProperty result = baseFontSize;
        if(result == null && parent != null)
            result = parent.getBaseFontSize();
        return result;
    }

    public FontProperty getBaseFontHeight()
    {
        FontProperty result = baseFontHeight;
        if(result == null && parent != null)
            result = parent.getBaseFontHeight();
        return result;
    }

    public FontProperty getBaseLineRelativeHeight()
    {
        FontProperty result = baseLineRelativeHeight;
        if(result == null && parent != null)
            result = parent.getBaseLineRelativeHeight();
        return result;
    }

    /**
     * Lookup order is own value, then sizeOverride, then parent. A child with no relative size and
     * an override X returns X even though the root holds 1.0; without the override it returns the
     * root's 1.0.
     */
    public FontProperty getFontRelativeSize()
    {
        FontProperty result = fontRelativeSize;
        if(result == null && sizeOverride != null)
            result = sizeOverride;
        else
        if(result == null && parent != null)
            result = parent.getFontRelativeSize();
        return result;
    }

    public FontProperty getLineRelativeHeight()
    {
        FontProperty result = lineRelativeHeight;
        if(result == null && parent != null)
            result = parent.getLineRelativeHeight();
        return result;
    }

    public FontProperty getExtraTitleColor()
    {
        FontProperty result = extraTitleColor;
        if(result == null && parent != null)
            result = parent.getExtraTitleColor();
        return result;
    }

    public FontProperty getFontColor()
    {
        FontProperty result = fontColor;
        if(result == null && parent != null)
            result = parent.getFontColor();
        return result;
    }

    public FontProperty getFontFamily()
    {
        FontProperty result = fontFamily;
        if(result == null && parent != null)
            result = parent.getFontFamily();
        return result;
    }

    public FontProperty getFontStyle()
    {
        FontProperty result = fontStyle;
        if(result == null && parent != null)
            result = parent.getFontStyle();
        return result;
    }

    public FontProperty getFontWeight()
    {
        FontProperty result = fontWeight;
        if(result == null && parent != null)
            result = parent.getFontWeight();
        return result;
    }

    public FontProperty getBaseParagraphMargin()
    {
        FontProperty result = baseParagraphMargin;
        if(result == null && parent != null)
            result = parent.getBaseParagraphMargin();
        return result;
    }

    /**
     * Reads only the local field, which a child took from its parent when it was built.
     */
    public FontProperty getFontFloat()
    {
        return fontFloat;
    }
}
