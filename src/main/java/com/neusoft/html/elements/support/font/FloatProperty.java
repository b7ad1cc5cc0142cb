package com.neusoft.html.elements.support.font;

import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.style.FONT_PROPERTY;

/**
 * Float placement stored as a BackgroundPosition; the no-argument form means NONE.
 */
public class FloatProperty extends FontProperty
{
  public FloatProperty()
  {
    this.type = FONT_PROPERTY.FONT_FLOAT;
    this.value = BackgroundPosition.NONE;
  }

  public FloatProperty(BackgroundPosition position)
  {
    this.type = FONT_PROPERTY.FONT_FLOAT;
    this.value = position;
  }
}
