/*
 * Holds a text colour in one of two forms: a fixed value, or a brightness-adjusted copy of a
 * parent ColorProperty that follows the parent lazily. In debug mode, a colour whose fixedColor
 * flag is false is reported as colorValue instead of value.
 */
package com.neusoft.html.elements.support.font;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.elements.support.css.CssValueParser;

public class ColorProperty extends FontProperty
{
  private int colorValue = 0;
  public boolean fixedColor = true;
  private int alpha = 0;
  private ColorProperty parent;
  private int parentColor;

  public ColorProperty(int color, boolean fixedColor)
  {
    this.type = com.neusoft.html.style.FontProperty.FONT_COLOR;
    this.value = Integer.valueOf(color);
    this.fixedColor = fixedColor;
    // colorValue holds the inverted colour, which is returned in debug mode when fixedColor is
    // false.
    this.colorValue = CssValueParser.invertColor(color);
  }

  public ColorProperty(ColorProperty parent, int alpha)
  {
    this.type = com.neusoft.html.style.FontProperty.FONT_COLOR;
    this.alpha = alpha;
    this.parent = parent;
    // The parent's value must be an Integer; it is captured here and compared again on each
    // getValue.
    this.parentColor = ((Integer)parent.getValue()).intValue();
    this.value = Integer.valueOf(CssValueParser.adjustBrightness(this.parentColor, this.alpha));
    this.fixedColor = parent.fixedColor;
    // For a derived colour, colorValue equals value, so debug mode returns the same adjusted
    // colour.
    this.colorValue = ((Integer)this.value).intValue();
  }

  @Override
  public Object getValue()
  {
    // Follow the parent color if it changed since the last read
    if ((this.parent != null) && (this.parentColor != ((Integer)this.parent.getValue()).intValue()))
    {
      // The comparison uses whatever the parent's getValue returns at that moment, including its
      // debug value.
      this.parentColor = ((Integer)this.parent.getValue()).intValue();
      this.value = Integer.valueOf(CssValueParser.adjustBrightness(this.parentColor, this.alpha));
      this.fixedColor = this.parent.fixedColor;
      this.colorValue = ((Integer)this.value).intValue();
    }
    if ((HtmlViewer.isDebug()) && (!this.fixedColor))
      return Integer.valueOf(this.colorValue);
    return this.value;
  }
}
