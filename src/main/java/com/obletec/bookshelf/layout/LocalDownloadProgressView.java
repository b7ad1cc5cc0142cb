/*
 * Overlays a book cover with its download state. While progress is below 1, it dims the view
 * outside a centred circular hole and shades the part not yet downloaded as a pie inside that
 * circle. It can also draw a pause icon and a status line in the bottom quarter. setProgressState
 * stores progress clamped to 0..1, the text and the state, then posts a redraw. onDraw derives
 * every size from the view width on each pass, so the text sizes set in initPaints are replaced
 * before use.
 */
package com.obletec.bookshelf.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obletec.bookshelf.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/*
 * 书架书籍下载进度
 */
@NBSInstrumented
public class LocalDownloadProgressView extends ImageView{
	
    private Context context;
	
	/** 圆孔之外透明色  */
	private final int colorTransparent = 0x00000000;
	/** 白色 */
	private final int colorWhite = 0xFFFFFF;
	/** 灰色 */
	private final int colorDim = 0x80000000;
	
	private final int defaultRadius = 80; //半径	
	
	private final Point defaultCenter = new Point(0, 0); //中心点
	
	/**
	 * This refers to the same Point object as defaultCenter, so onDraw writing center.x and
	 * center.y also changes defaultCenter.
	 */
	private Point center = defaultCenter;
	
	private int radius = defaultRadius; //半径
	
	private Paint maskPaint = new Paint(); //页面灰色遮罩
	
	private Paint valueTextPaint; //百分比文字画笔
	
	private Paint stateTextPaint; //状态文字画笔
	
	private float stateTextSize; //状态文字尺寸
	
	private float valueTextSize; //进度文字尺寸
	
	private float ringWidth = 4.5f; //外环宽度

	private float progress;
	
	private String stateText; //状态文字
	
	/**
	 * 3 draws the pause bitmap. 1 replaces stateText with the loading string. Any other value
	 * shows stateText only when it is non-empty.
	 */
	private int  state;   //状态  3：已暂停
	
	private int  viewWidth;   //图片宽
	
	private int  viewHeight;   //图片高
		
	/** download state progress view */
	public LocalDownloadProgressView(Context context) {
		super(context);
		this.context = context;
		initPaints();
	}
	
	public LocalDownloadProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}
	
	private void initPaints(){	    
	    valueTextSize = context.getResources().getDimension(R.dimen.download_progress_value_text_textsize);
	    stateTextSize = context.getResources().getDimension(R.dimen.download_progress_state_text_textsize);
		this.valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG |    // Antialias
				Paint.FILTER_BITMAP_FLAG);  // Filter
		this.valueTextPaint.setTextSize(valueTextSize);
		this.valueTextPaint.setColor(0xFFFFFFFF);
		
		this.stateTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG |    // Antialias
				Paint.FILTER_BITMAP_FLAG);  // Filter
		this.stateTextPaint.setTextSize(stateTextSize);
		this.stateTextPaint.setColor(0xFFFFFFFF);
		
		this.maskPaint = new Paint();
	}
    
	
	public final void setProgressState(float progress, String stateText, int state){
		this.progress=progress;
		this.stateText = stateText;
		this.state = state;
	    if(this.progress < 0.0f){
	        this.progress = 0.0f;
		}else if(this.progress > 1.0f){
	        this.progress = 1.0f;
		}
		postInvalidate();
	}
	
	@Override
    protected void onDraw(Canvas canvas){
	    super.onDraw(canvas);	
	    viewWidth = this.getWidth();
	    viewHeight = this.getHeight();
	      
	    // Example: a 200 px wide view gives radius 42, ringWidth about 4.49 and both text sizes 20
	    // px. The hole radius drawn below is then about 46.49.
	    radius = (int) (viewWidth * 0.21f);
	    ringWidth = radius * 0.107f;
	    
	    center.x=(int) (this.getWidth()/2f);
	    center.y=(int) (this.getHeight()/2f);
	    
	    stateTextSize = viewWidth * 0.1f;
	    valueTextSize = viewWidth * 0.1f;
	    
	    stateTextPaint.setTextSize(stateTextSize);
	    valueTextPaint.setTextSize(valueTextSize);
	    //进度100%不显示任何内容
	    if(progress>=1){					
	    }else{
	        int cx = center.x;
	        int cy = center.y;
	        int width = canvas.getWidth();
	        int height = canvas.getHeight();
	        canvas.save();
	        // An offscreen layer confines the CLEAR circle below to the mask just drawn, so the
	        // cover already drawn by super.onDraw is not erased.
	        int layer = canvas.saveLayer(0, 0, width, height, null,
	                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
	                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
	                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
	                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
	        
	        maskPaint.setXfermode(null);
	        maskPaint.setAntiAlias(true);
	        // colorTransparent with its alpha raised to 0x80 becomes half-transparent black, which
	        // is the dim outside the hole.
	        maskPaint.setColor(colorTransparent);
	        maskPaint.setAlpha(0x80);
	        canvas.drawRect(0,0, width, height, maskPaint);
	        
	        maskPaint.setAntiAlias(true);
	        maskPaint.setColor(colorWhite);
	        // CLEAR erases the mask within radius + ringWidth. This leaves a clear ring ringWidth
	        // wide between the dim area and the pie.
	        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	        canvas.drawCircle(cx, cy, radius + ringWidth, maskPaint);

	        maskPaint.setXfermode(null);
	        // Restoring to layer composites the mask, with its hole, onto the cover.
	        canvas.restoreToCount(layer);
	        
	        maskPaint.setStyle(Paint.Style.FILL);
	        maskPaint.setColor(colorDim);
	        maskPaint.setAlpha(0x80);
	        float left = center.x - radius;
	        float top = center.y - radius;
	        float right = center.x + radius;
	        float bottom = center.y + radius;
	        // The negative sweep runs counter-clockwise from the top, covering the share not yet
	        // downloaded. For progress 0.25 the sweep is −270. The quarter running clockwise from
	        // the top stays clear, and the other three quarters stay dimmed.
	        canvas.drawArc(
	                new RectF(left, top, right, bottom),
	                -90,
	                -Math.round((1.0f - progress) * 360), true, maskPaint);
	        
	        //暂停
	        if(state == 3){

	            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.bookshelf_download_cover_pause);
	            int width2 = getResources().getDimensionPixelSize(R.dimen.book_shelf_download_pause_width);
	            int height2 = getResources().getDimensionPixelSize(R.dimen.book_shelf_download_pause_height);

	            // The pause icon is scaled into a rectangle of dimension-resource size, centred on
	            // the view.
	            RectF rect = new RectF(center.x - width2/2, center.y - height2/2, center.x + width2/2, center.y + height2/2);
	            stateTextPaint.setTextAlign(Paint.Align.CENTER);
	            canvas.drawBitmap(bitmap, (Rect)null, rect, stateTextPaint);
	        }
	        
	        if(state == 1 || !TextUtils.isEmpty(stateText)){
	            //在底部四分之一区域居中显示状态文字
	            Rect valueRec = new Rect(0, viewHeight*3/4, viewWidth, viewHeight);
	            
	            Paint.FontMetricsInt fmi2 = valueTextPaint.getFontMetricsInt();
	            // Centres the text vertically in the bottom band. Example: the band spans 150 to
	            // 200 with font top −22 and bottom 6, so the baseline is 150 + (50 − 28)/2 + 22 =
	            // 183.
	            int valueFontBase = valueRec.top
	                    + (valueRec.bottom - valueRec.top - fmi2.bottom + fmi2.top) / 2 - fmi2.top;
	            valueTextPaint.setTextAlign(Paint.Align.CENTER);
	            
	            if(state == 1){
	                // This overwrites the stateText field, so the loading string stays stored
	                // after state changes until setProgressState is called again.
	                stateText = getContext().getResources().getString(R.string.bookshelf_download_loading);
	            }
	            
	            canvas.drawText(stateText, valueRec.centerX(), valueFontBase, valueTextPaint);
	        }
	    }
	}
	
}
