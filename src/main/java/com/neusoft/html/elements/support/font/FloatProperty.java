/*
 * A float placement property that stores a BackgroundPosition and defaults to
 * BackgroundPosition.NONE.
 */
package com.neusoft.html.elements.support.font;

import com.neusoft.html.elements.support.css.BackgroundPosition;

public class FloatProperty extends FontProperty
{
  public FloatProperty()
  {
    this.type = com.neusoft.html.style.FontProperty.FONT_FLOAT;
    this.value = BackgroundPosition.NONE;
  }

  public FloatProperty(BackgroundPosition position)
  {
    this.type = com.neusoft.html.style.FontProperty.FONT_FLOAT;
    this.value = position;
  }
}
