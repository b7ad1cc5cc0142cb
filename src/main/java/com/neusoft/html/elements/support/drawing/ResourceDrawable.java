/*
 * Draws an app resource image stretched into a width x height box at (x, y) plus the draw offsets.
 * The resource id is looked up by the current key in a map filled through putResourceId, so setKey
 * switches which registered image appears. Each draw decodes the resource, draws it and recycles
 * it. After release the map is null and draw does nothing.
 */
package com.neusoft.html.elements.support.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.html.HtmlViewer;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class ResourceDrawable implements Drawable2 {
	//资源Id
	protected int resourceId;
	
	public int width;
	protected int height;
	public int x;
	public int y;
	//唯一标识符
	protected Object key;
	//存放ID的列表
	protected Map resourceIds = new HashMap();

	/**
	 * 手图画笔（当前使用一个画笔）
	 */
	private Paint paint;
	
	/**
	 * 构造函数
	 */
	public ResourceDrawable(int x, int y, int width, int height, Object key) {
		
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.key = key;
		
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		
	}

	@Override
	public void release()
	{
		resourceIds.clear();
		resourceIds = null;
	}
	
	/**
	 * 绘图方法（offsetX,offsetY），其中x,y是强制int型的,xOffset,yOffset是float
	 */
	@Override
	public void draw(float xOffset, float yOffset, Canvas canvas) {

		// Nothing is drawn when the key is null or has no registered id.
		if(key != null && resourceIds != null && resourceIds.get(key) != null)
		{
			resourceId = (Integer) resourceIds.get(key);
			
			try {
			
				// Decoded on every call through HtmlViewer's context; decode errors and
				// out-of-memory are caught and printed, so a failed image leaves the rest of the
				// frame drawn.
				Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(
						  HtmlViewer.getInstance().getContext().getResources(), resourceId);
				if (bitmap != null && !bitmap.isRecycled())
				{
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
					
					Rect src = new Rect();	
					src.set(0, 0, bitmapWidth, bitmapHeight);
					
					Rect dest = new Rect();
					int newLeft = (int)(x + xOffset);
					int newTop = (int)(y + yOffset);
					// The whole bitmap is mapped onto dest regardless of its aspect ratio. The int
					// cast truncates, so x = 10 with an offset of 2.7 gives a left edge of 12.
					dest.set(newLeft, newTop, newLeft + width, newTop + height);
					
					canvas.drawBitmap(bitmap, src, dest, paint);
					
					// Recycled at once, since the next draw decodes it again.
					bitmap.recycle();
				
				}
				
			} catch (java.lang.OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * @param key the key to set
	 */
	public void setKey(Object key) {
		this.key = key;
	}
	
	/**
	 * Putting a key that is already present replaces its earlier id.
	 */
	public void putResourceId(Object key, Integer resourceId)
	{
		resourceIds.put(key, resourceId);
	}
}
