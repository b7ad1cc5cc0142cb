/*
 * Draws a bitmap from a file path into a rectangle placed at left/top plus the draw offset. Each
 * draw decodes the file through decodeSampled and falls back to the default_image resource when
 * the file is absent or decoding fails, provided showDefault is set. It then draws and recycles
 * the bitmap. usingDefault records which image was drawn and selects between stretching to the
 * frame and a centred fit inside it.
 */
package com.neusoft.html.elements.support.drawing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Resource;

import java.io.File;

@NBSInstrumented
public class ImageDrawable
  implements Drawable2
{
  /**
   * Holds a bitmap only during draw; it is recycled and cleared at the end of each draw that had a
   * usable bitmap.
   */
  protected Bitmap bitmap;
  public int height;
  public File file;
  public int left;
  public String path;
  public boolean showDefault = true;
  public int top;
  /**
   * Set false only after a decode attempt and set back to true whenever no decoded bitmap is
   * available, so it selects the placement used in draw.
   */
  public boolean usingDefault = true;
  public int width;
  protected Rect destRect;
  protected Rect srcRect;

  public ImageDrawable(String path, int width, int height, int left, int top)
  {
    this.destRect = new Rect();
    this.srcRect = new Rect();
    // A null or empty path is replaced by the viewer's baseUrl before the File is built.
    String resolvedPath = path;
    if ((path == null) || (path.length() <= 0))
      resolvedPath = HtmlViewer.getInstance().baseUrl;
    this.path = resolvedPath;
    this.width = width;
    this.height = height;
    this.left = left;
    this.top = top;
    this.file = new File(resolvedPath);
  }

  // Decodes the image downsampled to roughly fit the given size; the sample size is capped at 10.
  public static Bitmap decodeSampled(String path, float maxWidth, float maxHeight)
  {
    try
    {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first pass reads only the image dimensions into outWidth and outHeight, without
      // allocating pixels.
      options.inJustDecodeBounds = true;
      NBSBitmapFactoryInstrumentation.decodeFile(path, options);
      options.inJustDecodeBounds = false;
      int outWidth = options.outWidth;
      int outHeight = options.outHeight;
      int sampleSize;
      // The longer side picks the ratio, and a square image uses the width branch. Example: a
      // 1200x800 image with maxWidth 300 gives 1200 / 300 = 4. An image within both limits keeps
      // 1.
      if ((outWidth >= outHeight) && (outWidth >= maxWidth))
        sampleSize = (int)(options.outWidth / maxWidth);
      else if ((outWidth <= outHeight) && (outHeight >= maxHeight))
        sampleSize = (int)(options.outHeight / maxHeight);
      else
        sampleSize = 1;
      // A ratio truncated to 0 is raised to 1, and larger ratios are clamped, so 5000 / 300 = 16
      // becomes 10.
      if (sampleSize <= 0)
        sampleSize = 1;
      options.inSampleSize = sampleSize <= 10 ? sampleSize : 10;
      return NBSBitmapFactoryInstrumentation.decodeFile(path, options);
    }
    catch (OutOfMemoryError error)
    {
      error.printStackTrace();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    // Null means decoding threw or ran out of memory; draw treats it as a failed decode.
    return null;
  }

  @Override
  public void release()
  {
    // After release both path and file are null, so the next draw skips decoding and goes to the
    // placeholder.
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
      if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
      {
        this.bitmap.recycle();
        this.bitmap = null;
      }
      try
      {
        // The frame's width and height act as the target size for sampling.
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
    // Reached when the file is absent or no bitmap was decoded; with showDefault false, bitmap
    // stays null and nothing is drawn.
    if (this.bitmap == null)
    {
      try
      {
        this.usingDefault = true;
        if (this.showDefault)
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
      Rect source = new Rect();
      source.set(0, 0, bitmapWidth, bitmapHeight);
      Rect target = new Rect();
      int x = (int)(this.left + offsetX);
      int y = (int)(this.top + offsetY);
      if (this.usingDefault)
      {
        // Shrink the placeholder to fit and center it in the frame
        if (bitmapWidth > this.width)
        {
          // Example: a 200x100 placeholder in a 100x100 frame becomes 100x50, then drawX is x and
          // drawY is y + 25; integer division truncates.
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
        target.set(drawX, drawY, bitmapWidth + drawX, bitmapHeight + drawY);
      }
      else
      {
        // A decoded image is stretched to exactly width by height, whatever its aspect ratio.
        target.set(x, y, this.width + x, this.height + y);
      }
      canvas.drawBitmap(this.bitmap, source, target, null);
      // Recycling after each draw means every draw decodes the file again.
      if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
        this.bitmap.recycle();
      this.bitmap = null;
    }
  }
}
