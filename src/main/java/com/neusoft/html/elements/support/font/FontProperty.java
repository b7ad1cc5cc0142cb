/*
 * Base for style properties: a type tag from the style package, an untyped value that subclasses
 * cast, and a size.
 */
package com.neusoft.html.elements.support.font;


public abstract class FontProperty
{
  protected com.neusoft.html.style.FontProperty type;
  protected Object value;
  public float size;

  public Object getValue()
  {
    return this.value;
  }

  public void setValue(Object value)
  {
    this.value = value;
  }

  public float getSize()
  {
    return this.size;
  }
}
