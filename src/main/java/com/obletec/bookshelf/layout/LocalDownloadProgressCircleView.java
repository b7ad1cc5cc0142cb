/*
 * Draws download progress as a stroked arc over the ImageView content. The arc starts at twelve
 * o'clock and sweeps clockwise in proportion to progress. At full progress no arc is drawn.
 * setProgress clamps its value to 0..1 and redraws through postInvalidate, so it may be called off
 * the UI thread.
 */
package com.obletec.bookshelf.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obletec.bookshelf.R;

/**
 *书架下载进度
 */
public class LocalDownloadProgressCircleView extends ImageView {
	
	private Context context;
	
	private Paint paint = new Paint();

	/**
	 * Always kept within 0..1 by setProgress.
	 */
	private float progress;
	
	private Point viewSize=new Point(0,0);	
	
	private float strokeWidth;	
	
	/** download state progress view */
	public LocalDownloadProgressCircleView(Context context) {
		super(context);
		this.context=context;
		initPaint();
	}
	
	public LocalDownloadProgressCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initPaint();
	}
	
	private void initPaint(){

	    // The stroke width is read from a dimension resource.
	    strokeWidth=context.getResources().getDimension(R.dimen.download_progress_circle_view_size);
	    
		paint=new Paint();	
		
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(this.getResources().getColor(R.color.local_download_circle_color));
		paint.setStrokeWidth(strokeWidth);
	
	}
	
	public final void setProgress(float progress){
		this.progress=progress;
	    if(this.progress<0.0f){
	        this.progress=0.0f;
		}else if(this.progress>1.0f){
	        this.progress=1.0f;
		}
		this.postInvalidate();
	}
	
	@Override
    protected void onDraw(Canvas canvas){
	    super.onDraw(canvas);
	    viewSize.x = getWidth();
	    viewSize.y = getHeight();
	    
	    //圆弧   		
	    if(progress>=1){					
	    }else{
	        // The oval is inset 3 px from each edge. The sweep is rounded from 360 times progress,
	        // so 0.25 gives 90 degrees.
	        RectF oval=new RectF(3,3,viewSize.x-3,viewSize.y-3);
	        canvas.drawArc(oval, -90, Math.round(360*progress), false, paint);
		}
 	       
	    
	}

}
