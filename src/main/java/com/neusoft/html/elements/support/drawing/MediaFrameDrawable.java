/*
 * Draws a media frame: a one-pixel outline around the rectangle, then the inside filled with the
 * color_media_background colour. Coordinates are stored relative to the element and shifted by the
 * draw offset on each call.
 */
package com.neusoft.html.elements.support.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.html.Resource;
import com.neusoft.paint.StyledPaint;

public class MediaFrameDrawable
  implements Drawable2
{
  private float bottom;
  private float left;
  private Paint paint;
  private float right;
  private float top;

  public MediaFrameDrawable(float left, float top, float right, float bottom)
  {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.paint = new StyledPaint();
    this.paint.setColor(805306368);
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setStrokeWidth(1.0F);
  }

  @Override
  public void draw(float offsetX, float offsetY, Canvas canvas)
  {
    float drawLeft = offsetX + this.left;
    float drawTop = offsetY + this.top;
    float drawRight = offsetX + this.right;
    float drawBottom = offsetY + this.bottom;
    canvas.drawRect(drawLeft, drawTop, drawRight, drawBottom, this.paint);
    // Clipping to the rectangle confines drawColor to the frame, and restore removes that clip so
    // later drawing on the canvas is not limited by it.
    canvas.save();
    canvas.clipRect(drawLeft, drawTop, drawRight, drawBottom);
    canvas.drawColor(Resource.getColor("color_media_background"));
    canvas.restore();
  }

  @Override
  public void release()
  {
  }
}
