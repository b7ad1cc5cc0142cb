/*
 * A View that shows page turns by delegating touch and drawing to one PageFlipEffect, chosen by an
 * integer style. Back colour, page size and progress are stored here so they can be reapplied each
 * time setFlipStyle replaces the effect. Touches reach the effect unless no effect exists, touch
 * is locked, or a TouchInterceptor declines. onDraw draws through the effect while it reports
 * idle, and otherwise draws the current page bitmap from PageCache.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

public class PageFlipWidget extends View {
	
	public final static boolean SUPPORTS_LAYER_TYPE = (Build.VERSION.SDK_INT >= 11);
	
    public interface OnFlipListener {
        void setSize(int width, int height);

        void setFlipped(int direction, boolean remove);

        boolean canFlipTo(int direction);

        void setPage(int page);

    }

	
	/**
	 * Field initializers run before the constructor body, so init() sees this style, the 480x800
	 * size and a non-null effectCallback.
	 */
	int style = FlipStyle.DEFAULT;
	
	private Context context;
	
	private PageFlipEffect pageFlipEffect;
	
	OnFlipListener listener;
	private TouchInterceptor touchInterceptor;
	private boolean touchLocked = false;
	
	protected int pageWidth = 480;
	protected int pageHeight = 800;

	private float progress = 0.0f;

	private PageFlipEffect.Callback effectCallback = new PageFlipCallback(this);
	private int backColor = 0xffaaaaaa;

	public PageFlipWidget(Context context) {
		super(context);
		init(context);
	}

	public PageFlipWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		initEffect();
	}
	
	private void initEffect() {
		setFlipStyle(style);
	}

	public final void setFlipStyle(int newStyle) {
		// On the first call pageFlipEffect is null, so an effect is always built; later calls with
		// the same style do nothing.
		if (pageFlipEffect != null && pageFlipEffect.getStyle() == newStyle) {
			return;
		}

		style = newStyle;
		
		// The old effect is released before the replacement is created.
		if (pageFlipEffect != null) {
			pageFlipEffect.release();
			pageFlipEffect = null;
		}
		
		// request a hardware layer for this view through reflection
		try {
			// findMethod returns null when setLayerType is absent, and any invocation exception is
			// swallowed, so the layer type is then left unchanged.
			Method method = findMethod(View.class, "setLayerType", int.class, Paint.class);
			if (method != null) {
				method.invoke(this, View.LAYER_TYPE_HARDWARE, null);
			}
		} catch (Exception e){
			// do nothing
		}
		
		// the switch map turns a style into the index of its case
		switch (FlipStyleSwitchMap.CASES[style - 1]) {
		// The index is style - 1, so a style below 1 or past the end of CASES throws
		// ArrayIndexOutOfBoundsException after the old effect was already released.
		case 1:
			pageFlipEffect = new ScrollEffect(context, effectCallback);
			break;
		case 2:
			pageFlipEffect = new SlideEffect(context, effectCallback);
			break;
		case 3:
			pageFlipEffect = new CurlEffect(context, effectCallback);
			break;
		default:
			// Unmatched cases fall back to NONE and switch the view to a software layer,
			// overriding the hardware layer requested above.
			style = FlipStyle.NONE;
			pageFlipEffect = new NoFlipEffect(context, effectCallback);
			setSoftwareLayer(this);
			break;
		}
		
		// The new effect receives the stored colour, size and progress, so changing style keeps
		// these settings.
		pageFlipEffect.setBackColor(backColor);
		pageFlipEffect.setSize(pageWidth, pageHeight);
		pageFlipEffect.setProgress(progress);
	}

	public final void setListener(OnFlipListener l) {
		listener = l;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(pageFlipEffect == null || touchLocked) {
			return super.onTouchEvent(event);
		}
		if(touchInterceptor != null) {
			// An interceptor returning false hands the event to default View handling instead of
			// the effect.
			if(touchInterceptor.intercept(this) == false) {
				return super.onTouchEvent(event);
			}
		}
		return pageFlipEffect.onTouch(event);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(pageFlipEffect != null && pageFlipEffect.isIdle()) {
			pageFlipEffect.draw(canvas);
		} else {
			drawPageBitmap(canvas);
		}
	}
	
	public void drawPageBitmap(Canvas canvas) {
		PageCache pc = PageCache.getInstance();
		PageCache.CachedPage cp = null;
		// A missing or empty cache leaves cp null, so nothing is drawn.
		if (pc == null || pc.isEmpty() ) {
		} else {
			pc = PageCache.getInstance();
			cp = pc.getPage(PageCache.PageSlot.CURRENT);
		}
		if (cp != null) {
			Bitmap bitmap = cp.bitmap;
			// Recycled bitmaps are skipped, since drawing them would fail.
			if (bitmap != null && !bitmap.isRecycled()) {
				canvas.drawBitmap(bitmap, 0, 0, null);
			}
		}
   }

	public final void setFlipDirection(int direction) {
		if (pageFlipEffect != null) {
			pageFlipEffect.setDirection(direction);
		}
	}
	
	public final boolean isAnimating() {
		return (pageFlipEffect != null ? pageFlipEffect.isAnimating() : false);
	}

	public final void setBackColor(int backColor) {
		this.backColor = backColor;
		if (pageFlipEffect != null) {
			pageFlipEffect.setBackColor(backColor);
		}
	}

	public final void setTouchLocked(boolean touchLocked) {
		this.touchLocked = touchLocked;
	}

	/**
	 * After release the region rects are null, so setRegions would throw NullPointerException.
	 */
	public void release() {
		leftRect = null;
		rightRect = null;
		topRect = null;
		bottomRect = null;
		centerRect = null;
		
		if (pageFlipEffect != null) {
			pageFlipEffect.release();
			pageFlipEffect = null;
		}
        context = null;
        listener = null;
	}

	public final boolean isIdle(){
		// The result is true when there is no effect or when the effect's isIdle() returns false.
		return (pageFlipEffect == null || !pageFlipEffect.isIdle());
	}

	public static void placeholder() {
	}
	
	public final void setPageSize(int w, int h){
		pageWidth = w;
		pageHeight = h;
		if (pageFlipEffect != null) {
			pageFlipEffect.setSize(pageWidth, pageHeight);
		}
	}

	public static void noOp() {
	}

	public final void cancelFlip() {
		if(pageFlipEffect != null) {
			pageFlipEffect.cancel();
		}
	}
	
	public final void flipTo(int direction) {
        if (pageFlipEffect != null) {
        	// Any running flip is cancelled before the new one starts.
        	pageFlipEffect.cancel();
            pageFlipEffect.flipTo(direction);
        }
	}
	
	Rect leftRect = new Rect(0,0,0,0);
	Rect rightRect = new Rect(0,0,0,0);
	Rect topRect = new Rect(0,0,0,0);
	Rect bottomRect = new Rect(0,0,0,0);
	Rect centerRect = new Rect(0,0,0,0);
	/**
	 * The stored rects are updated in place with set, not replaced. Example: left (0,0,100,200),
	 * right (380,0,480,200) and bottom (0,600,480,800) give centerRect (100,200,380,600).
	 */
	public final void setRegions(Rect left, Rect top, Rect right, Rect bottom) {
		centerRect.set(left.right, left.bottom, right.left, bottom.top);
		
		leftRect.set(left.left, left.top, top.right, top.bottom);
		rightRect.set(right.left, right.top, bottom.right, bottom.bottom);
		topRect.set(left.right, left.top, right.left, right.bottom);
		bottomRect.set(top.right, top.top, bottom.left, bottom.bottom);				
	}
	
	public final void reset() {
		if(pageFlipEffect != null) {
			pageFlipEffect.reset();
		}
		// Resetting also clears the touch lock.
		touchLocked = false;
	}
	
	public final void setProgress(float progress) {
		this.progress = progress;
		if(pageFlipEffect != null) {
			pageFlipEffect.setProgress(this.progress);
		}
	}
	
	public final void setTouchInterceptor(TouchInterceptor touchInterceptor) {
		this.touchInterceptor = touchInterceptor;
	}
	
	public static void setSoftwareLayer(View view){
		try {
			Method method = findMethod(View.class, "setLayerType", int.class, Paint.class);
			if (method != null) {
				method.invoke(view, View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e){
			// do nothing
		}
	}	
	
	/**
	 * getMethod finds only public methods, inherited ones included; null means the method is
	 * absent.
	 */
	private static Method findMethod(Class clazz, String name, Class... params) {
        Method result = null;
        try {
            result = clazz.getMethod(name, params);
        } catch (NoSuchMethodException ex) {
            // do nothing
        }
		return result;
	}
	
}
