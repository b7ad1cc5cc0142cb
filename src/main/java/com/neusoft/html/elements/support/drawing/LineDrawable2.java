/*
 * Stores a line segment and a paint and draws the line exactly as stored. The draw offsets are not
 * added to the coordinates, and the color field is not applied, so the paint's own colour is used.
 */
package com.neusoft.html.elements.support.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;

public class LineDrawable2
  implements Drawable2
{
  public int color;
  public float endX;
  public float endY;
  public Paint paint;
  public float startX;
  public float startY;

  public LineDrawable2(float startX, float startY, float endX, float endY, int color, Paint paint)
  {
    this.startX = startX;
    this.startY = startY;
    this.endX = endX;
    this.endY = endY;
    this.color = color;
    this.paint = paint;
  }

  @Override
  public void release()
  {
  }

  @Override
  public void draw(float offsetX, float offsetY, Canvas canvas)
  {
    canvas.drawLine(this.startX, this.startY, this.endX, this.endY, this.paint);
  }
}
