/*
 * Fills a rounded rectangle with a fixed colour. In debug mode it uses a second colour instead of
 * the normal fill colour. That second colour is the inverted fill colour, unless the six-argument
 * constructor is told not to invert it.
 */
package com.neusoft.html.elements.support.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.elements.support.css.CssValueParser;

public class RoundRectDrawable
  implements Drawable2
{
  private RectF bounds;
  private boolean enabled = true;
  protected float left;
  protected float top;
  protected float right;
  protected float bottom;
  protected int fillColor;
  private int color = 0;
  private Paint paint;
  private float radius = 0.0F;

  public RoundRectDrawable()
  {
    this.paint = new Paint();
  }

  public RoundRectDrawable(float left, float top, float right, float bottom, int fillColor)
  {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.fillColor = fillColor;
    this.color = CssValueParser.invertColor(fillColor);
    this.paint = new Paint(1);
    // Bounds are fixed here, so changing the edge fields afterwards does not move the shape, and
    // draw does not add the offsets.
    this.bounds = new RectF(this.left, this.top, this.right, this.bottom);
  }

  public RoundRectDrawable(float left, float top, float right, float bottom, int fillColor, boolean invert)
  {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.fillColor = fillColor;
    if (invert)
      this.color = CssValueParser.invertColor(fillColor);
    else
      this.color = fillColor;
    this.paint = new Paint(1);
    this.bounds = new RectF(this.left, this.top, this.right, this.bottom);
  }

  @Override
  public void release()
  {
    // After release the paint is null, so draw must not be called again.
    this.paint = null;
  }

  /**
   * The radius is used for both corner axes; the default of 0 gives square corners.
   */
  public void setRadius(float radius)
  {
    this.radius = radius;
  }

  @Override
  public void draw(float offsetX, float offsetY, Canvas canvas)
  {
    this.paint.setStyle(Paint.Style.FILL);
    if (HtmlViewer.isDebug())
      this.paint.setColor(this.color);
    else
      this.paint.setColor(this.fillColor);
    canvas.drawRoundRect(this.bounds, this.radius, this.radius, this.paint);
  }
}
