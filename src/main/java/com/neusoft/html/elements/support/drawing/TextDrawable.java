/*
 * Draws one string at its stored position shifted by the draw offset; extraX is stored but plays
 * no part in drawing.
 */
package com.neusoft.html.elements.support.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextDrawable
  implements Drawable2
{
  private Paint paint;
  private String text;
  private float x;
  private float extraX;
  private float y;

  public TextDrawable(String text, float x, float extraX, float y, Paint paint)
  {
    this.paint = paint;
    this.x = x;
    this.extraX = extraX;
    this.text = text;
    this.y = y;
  }

  @Override
  public void release()
  {
    // After release, draw does nothing because of its null-text check.
    this.text = null;
    this.paint = null;
  }

  @Override
  public void draw(float offsetX, float offsetY, Canvas canvas)
  {
    if (this.text != null)
      canvas.drawText(this.text, this.x + offsetX, this.y + offsetY, this.paint);
  }

  public void setText(String text)
  {
    this.text = text;
  }
}
