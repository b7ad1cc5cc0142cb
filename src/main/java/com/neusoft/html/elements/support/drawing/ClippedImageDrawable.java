/*
 * Draws an image into a fixed frame and clips to that frame. It decodes the file again on every
 * draw and recycles the bitmap right after, so no decoded pixels are kept between draws. When the
 * file is missing or fails to decode, it loads the default_image placeholder, fills the frame with
 * the media background colour and centres the shrunk placeholder. It reuses the inherited srcRect
 * and destRect instead of allocating rectangles on each draw.
 */
package com.neusoft.html.elements.support.drawing;

import android.graphics.Canvas;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Resource;

@NBSInstrumented
public class ClippedImageDrawable extends ImageDrawable
{
  public ClippedImageDrawable(String path, int width, int height, int left, int top)
  {
    super(path, width, height, left, top);
  }

  @Override
  public void release()
  {
    // Release drops the bitmap, path and file, so a later draw always takes the placeholder branch
    // because file is null.
    if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
    {
      this.bitmap.recycle();
      this.bitmap = null;
      this.path = null;
    }
    this.bitmap = null;
    this.path = null;
    this.file = null;
  }

  @Override
  public void draw(float offsetX, float offsetY, Canvas canvas)
  {
    if ((this.file != null) && (this.file.exists()))
    {
      // A bitmap left from an earlier draw is recycled before a new one is decoded.
      if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
      {
        this.bitmap.recycle();
        this.bitmap = null;
      }
      try
      {
        this.bitmap = decodeSampled(this.path, this.width, this.height);
        this.usingDefault = false;
      }
      catch (OutOfMemoryError error)
      {
        error.printStackTrace();
        this.usingDefault = true;
        this.bitmap = null;
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
        this.usingDefault = true;
        this.bitmap = null;
      }
    }
    else
    {
      this.usingDefault = true;
    }
    // Reached when the file is absent or decoding produced nothing; unlike the parent, the
    // placeholder is loaded whether or not showDefault is set.
    if (this.bitmap == null)
    {
      try
      {
        this.usingDefault = true;
        this.bitmap = NBSBitmapFactoryInstrumentation.decodeResource(HtmlViewer.getInstance().getContext().getResources(), Resource.getDrawable("default_image"));
      }
      catch (OutOfMemoryError error)
      {
        error.printStackTrace();
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
    if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
    {
      int bitmapWidth = this.bitmap.getWidth();
      int bitmapHeight = this.bitmap.getHeight();
      this.srcRect.set(0, 0, bitmapWidth, bitmapHeight);
      int x = (int)(this.left + offsetX);
      int y = (int)(this.top + offsetY);
      // The save and restore pair keeps the clip to this frame from limiting later drawing on the
      // same canvas.
      canvas.save();
      canvas.clipRect(x, y, this.width + x, this.height + y);
      if (this.usingDefault)
      {
        // Fill the frame and center the shrunk placeholder in it
        canvas.drawColor(Resource.getColor("color_media_background"));
        if (bitmapWidth > this.width)
        {
          // Example: a 200x100 placeholder in a 100x100 frame becomes 100x50, then drawX is x and
          // drawY is y + 25.
          bitmapHeight = bitmapHeight * this.width / bitmapWidth;
          bitmapWidth = this.width;
        }
        if (bitmapHeight > this.height)
        {
          bitmapWidth = bitmapWidth * this.height / bitmapHeight;
          bitmapHeight = this.height;
        }
        int drawX = x + (this.width - bitmapWidth) / 2;
        int drawY = y + (this.height - bitmapHeight) / 2;
        this.destRect.set(drawX, drawY, bitmapWidth + drawX, bitmapHeight + drawY);
        canvas.drawBitmap(this.bitmap, this.srcRect, this.destRect, null);
      }
      else
      {
        this.destRect.set(x, y, this.width + x, this.height + y);
        canvas.drawBitmap(this.bitmap, this.srcRect, this.destRect, null);
      }
      canvas.restore();
      // The bitmap is recycled after every draw, so the next draw decodes the file again.
      if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
        this.bitmap.recycle();
      this.bitmap = null;
    }
  }
}
