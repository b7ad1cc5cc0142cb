/*
 * Circular image view that draws its bitmap clipped to a circle through a scaled BitmapShader. It
 * shows either a plain border ring or, while a download is in progress, loading rings and a
 * pie-shaped progress sweep. Every change to the image, size, border width or progress goes
 * through setup(), which rebuilds paints, rectangles and radii, fits the bitmap with
 * updateShaderMatrix() and requests a redraw. setup() is deferred until the three-argument
 * constructor has finished, using the ready and pending flags, and onDraw picks one of three modes
 * from the pause and downloading flags.
 */
package com.obletec.booknote.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obletec.web.R;

public class FontCircleImageView extends ImageView {

    /**
     * This is the only scale type the view accepts; updateShaderMatrix does the center-crop
     * fitting itself.
     */
    private static final ScaleType    SCALE_TYPE            = ScaleType.CENTER_CROP;

    private static final Bitmap.Config BITMAP_CONFIG        = Bitmap.Config.ARGB_8888;
    /**
     * Side in pixels of the bitmap made for a ColorDrawable, because a color has no intrinsic
     * size.
     */
    private static final int              COLORDRAWABLE_DIMENSION = 1;

    private static final int DEFAULT_BORDER_WIDTH = 0;
    /**
     * This is a resource id, not an ARGB value; it only stays in mBorderColor until the
     * constructor reads the attribute color.
     */
    private static final int DEFAULT_BORDER_COLOR = R.color.person_page_foot_color;
    
    private static final int LOAD_BORDER_COLOR = com.renvilia.reader.ui.R.color.pic_share_color_7F000000;
    private static final int LOAD_MIDDLE_COLOR = com.renvilia.reader.ui.R.color.pic_share_color_00FFFFFF;

    /**
     * Stroke widths in pixels for the outer and middle loading rings.
     */
    private static final int LOAD_BORDER_WIDTH = 11;
    private static final int LOAD_MIDDLE_WIDTH = 8;    
    
    
    private final RectF               mDrawableRect         = new RectF();
    private final RectF               mBorderRect           = new RectF();
    private final RectF				  mLoadBorderRect	    = new RectF();
    private final RectF				  mLoadMiddleRect	    = new RectF();
    private final RectF				  mLoadInnerRect	    = new RectF();

    private final Matrix              mShaderMatrix         = new Matrix();
    private final Paint               mBitmapPaint          = new Paint();
    private final Paint               mBorderPaint          = new Paint();
    private final Paint				  mLoadBorderPain       = new Paint();
    private final Paint				  mLoadMiddlePain       = new Paint();
    private final Paint				  mLoadInnerPain        = new Paint();
    private final Paint				  mUnLoadInnerPain      = new Paint();

    private int                       mBorderColor          = DEFAULT_BORDER_COLOR;
    private int                       mBorderWidth          = DEFAULT_BORDER_WIDTH;

    private Bitmap                    mBitmap;
    private BitmapShader              mBitmapShader;
    private Context					  mContext;
    
    private int                       mBitmapWidth;
    private int                       mBitmapHeight;

    /**
     * mDrawableRadius bounds the image circle, while mBorderRadius is the center line of the
     * border stroke.
     */
    private float                     mDrawableRadius;
    private float                     mBorderRadius;
    
   
    /**
     * Progress sweep in degrees, 0 to 360, and the start angle of the remaining unfilled sweep;
     * both are set by setmDownLoading(boolean, double).
     */
    private int						  mLoadingPosition;
    private int						  mUnLoadingPosition;
    private static final int		  LOADING_POSITION_0 =  0;
    private static final int		  LOADING_POSITION_180 =  180;
    private static final int		  LOADING_POSITION_270 =  270;
    private static final int		  LOADING_POSITION_360 =  360;
    /**
     * Arcs start at -90 degrees, so progress grows clockwise from the top of the circle.
     */
    private static final int		  START_POSITION =  -90;
    private static final int		  END_POSITION = 360;

    
    /**
     * mReady turns true only at the end of the constructor, and setup calls made before then only
     * set mSetupPending.
     */
    private boolean                   mReady;
    private boolean                   mSetupPending;
    
    private	boolean					  mDownLoading = false;
    private	boolean					  mPauseDownLoading = false;

    public FontCircleImageView(Context context) {
        // Chains to the three-argument constructor, which reads the attributes and runs any
        // pending setup.
        this(context, null);
        mContext = context;
    }

    public FontCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public FontCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(SCALE_TYPE);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, com.obletec.uilib.R.styleable.CircleImageView, defStyle, 0);

        // index 0: border width, index 1: border color
        mBorderWidth = a.getDimensionPixelSize(0, 0);
        // If the attribute is absent, the color falls back to the resolved default color resource.
        mBorderColor = a.getColor(1, context.getResources().getColor(R.color.person_page_foot_color));

        a.recycle();

        mReady = true;

        // The super constructor can set an image from XML before mReady is true; that setup call
        // was only flagged, so it runs here.
        if (mSetupPending) {
            setup();
            mSetupPending = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }
    
    /**
     * Converts a fraction from 0 to 1 into degrees, truncated, and starts the unloaded arc where
     * the progress arc ends, which is -90 plus the sweep. For example, 0.5 gives 180 with a start
     * of 90, and 0.8 gives 288 with a start of -162, the same angle as 198.
     */
    public void setmDownLoading(boolean mDownLoading,double mPercent) {
    	this.mDownLoading = mDownLoading;    	
    	mLoadingPosition = (int)(mPercent*LOADING_POSITION_360);
    	if(mLoadingPosition < LOADING_POSITION_270){
    		mUnLoadingPosition = mLoadingPosition-90;
    	}else{
    		mUnLoadingPosition = mLoadingPosition-LOADING_POSITION_270-LOADING_POSITION_180;
    	}
    	// setup is needed because the outer ring color depends on whether the sweep is exactly
    	// 360.
    	setup();
    }
    
    /**
     * Only the flag changes; the progress angles keep their last values and no redraw is
     * requested.
     */
    public void setmDownLoading(boolean mDownLoading) {
    	this.mDownLoading = mDownLoading;    	
    }

    /**
     * Pausing clears the downloading flag, but unpausing does not set it again, and neither call
     * triggers a redraw.
     */
    public void setPauseDownLoading(boolean mPauseDownLoading) {
    	this.mPauseDownLoading = mPauseDownLoading;
    	if(mPauseDownLoading == true){
    		this.mDownLoading = false;
    	}
    }

    
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other type only prints a stack trace, so the scale type stays center-crop.
        if (scaleType != SCALE_TYPE) {
        	 try {
        		    throw new IllegalArgumentException(
                            String.format("ScaleType %s not supported.", scaleType));
				} catch (Exception e) {
					e.printStackTrace();
				}

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so these circles replace the normal image drawing, and
        // nothing is drawn without a drawable.
        if (getDrawable() == null) {
            return;
        }
        // Pause takes priority over downloading and draws the image with the full outer loading
        // ring only.
        if(mPauseDownLoading){
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mDrawableRadius, mBitmapPaint);
    		canvas.drawArc(mLoadBorderRect, LOADING_POSITION_0, LOADING_POSITION_360, false, mLoadBorderPain);
        }else if(mDownLoading == false){
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mDrawableRadius, mBitmapPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mBorderRadius, mBorderPaint);
        }else if(mDownLoading == true){
    		canvas.drawCircle(getWidth() / 2, getHeight() / 2, mDrawableRadius, mBitmapPaint);
    		canvas.drawArc(mLoadBorderRect, LOADING_POSITION_0, LOADING_POSITION_360, false, mLoadBorderPain);
    		canvas.drawArc(mLoadMiddleRect, LOADING_POSITION_0, LOADING_POSITION_360, false, mLoadMiddlePain);
    		// Two pie slices with their centers included: the progress from the top, clockwise by
    		// mLoadingPosition degrees, and then the rest of the circle in the unloaded paint.
    		canvas.drawArc(mLoadInnerRect, START_POSITION, mLoadingPosition, true, mLoadInnerPain);
    		canvas.drawArc(mLoadInnerRect, mUnLoadingPosition, LOADING_POSITION_360-mLoadingPosition, true, mUnLoadInnerPain);
        }
        
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangles and radii depend on the view size, so they are rebuilt here.
        setup();
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == mBorderColor) {
            return;
        }

        mBorderColor = borderColor;
        // Only the paint color changes, and the geometry stays the same, so a full setup is not
        // needed.
        mBorderPaint.setColor(mBorderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == mBorderWidth) {
            return;
        }

        mBorderWidth = borderWidth;
        // Border width changes both radii and the image rectangle, so a full setup is required.
        setup();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The bitmap is cached for setup, which builds the shader from it.
        mBitmap = bm;
        setup();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mBitmap = getBitmapFromDrawable(drawable);
        setup();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mBitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable's own bitmap is used directly; any other drawable is rendered into a
        // new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION, BITMAP_CONFIG);
            } else {
                // A drawable with no intrinsic size reports -1, so createBitmap throws and the
                // catch returns null.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private void setup() {
        if (!mReady) {
            mSetupPending = true;
            return;
        }

        // Without a bitmap there is nothing to shade, so the paints and geometry keep their
        // previous state.
        if (mBitmap == null) {
            return;
        }

        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setShader(mBitmapShader);

        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        
        //加载时外圈圆环
        mLoadBorderPain.setStyle(Paint.Style.STROKE);
        mLoadBorderPain.setAntiAlias(true);
        // At exactly 360 degrees, the outer ring takes the middle ring's color resource instead of
        // its usual one.
        if(mLoadingPosition == LOADING_POSITION_360){
        	mLoadBorderPain.setColor(mContext.getResources().getColor(com.renvilia.reader.ui.R.color.pic_share_color_00FFFFFF));
        }else{
        	mLoadBorderPain.setColor(mContext.getResources().getColor(com.renvilia.reader.ui.R.color.pic_share_color_7F000000));
        }
        mLoadBorderPain.setStrokeWidth(LOAD_BORDER_WIDTH);
        
        //加载时中间圆环
        mLoadMiddlePain.setStyle(Paint.Style.STROKE);
        mLoadMiddlePain.setAntiAlias(true);
        mLoadMiddlePain.setColor(mContext.getResources().getColor(com.renvilia.reader.ui.R.color.pic_share_color_00FFFFFF));
        mLoadMiddlePain.setStrokeWidth(LOAD_MIDDLE_WIDTH);
        
        //加载进度
        mLoadInnerPain.setAntiAlias(true);
        mLoadInnerPain.setColor(mContext.getResources().getColor(com.renvilia.reader.ui.R.color.pic_share_color_00FFFFFF));

        //未加载还剩多少
        mUnLoadInnerPain.setAntiAlias(true);
        mUnLoadInnerPain.setColor(mContext.getResources().getColor(com.renvilia.reader.ui.R.color.pic_share_color_7F000000));
        mBitmapHeight = mBitmap.getHeight();
        mBitmapWidth = mBitmap.getWidth();
        // The loading rectangles are inset from the view edges. For a 100x100 view they are
        // (5,5,95,95), (15,15,86,86) and (20,20,82,82). The right and bottom edges of the inner
        // two come from the outer rectangle's size, not the view's.
        mLoadBorderRect.set(5f, 5f, (float)getWidth()-5,(float) getHeight()-5);
        mLoadMiddleRect.set(15f, 15f, mLoadBorderRect.width()-4, mLoadBorderRect.height()-4);
        mLoadInnerRect.set(20f, 20f, mLoadBorderRect.width()-5-4+1f, mLoadBorderRect.height()-5-4+1f);
        mBorderRect.set(0f, 0f, getWidth(), getHeight());

        // The radius runs to the middle of the stroke, so the stroke's outer edge meets the view
        // edge. For a 100x100 view with width 4 the radius is 48, and the stroke covers 46 to 50.
        mBorderRadius = Math.min((mBorderRect.height() - mBorderWidth) / 2, (mBorderRect.width() - mBorderWidth) / 2);

        // The image area is inset by the full border width. With the same numbers it is
        // (4,4,96,96) with radius 46, which meets the inner edge of the stroke.
        mDrawableRect.set(mBorderWidth, mBorderWidth, mBorderRect.width() - mBorderWidth, mBorderRect.height()
                - mBorderWidth);
        mDrawableRadius = Math.min(mDrawableRect.height() / 2, mDrawableRect.width() / 2);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        // The matrix is reset first so that the scale and translation do not build up across setup
        // calls.
        mShaderMatrix.set(null);

        	// Aspect ratios are compared by cross-multiplying. A relatively wider bitmap is scaled
        	// to the rectangle's height and centered horizontally; otherwise it is scaled to the
        	// width and centered vertically. For example, 200x100 into 92x92 gives a scale of
        	// 0.92, a width of 184 and dx of -46.
        	if (mBitmapWidth * mDrawableRect.height() > mDrawableRect.width() * mBitmapHeight) {
        		scale = mDrawableRect.height() / (float) mBitmapHeight;
        		dx = (mDrawableRect.width() - mBitmapWidth * scale) * 0.5f;
        	} else {
        		scale = mDrawableRect.width() / (float) mBitmapWidth;
        		dy = (mDrawableRect.height() - mBitmapHeight * scale) * 0.5f;
        	}

        	mShaderMatrix.setScale(scale, scale);
        	// The offset is rounded to whole pixels and shifted by the border width so the bitmap
        	// lines up with mDrawableRect.
        	mShaderMatrix.postTranslate((int) (dx + 0.5f) + mBorderWidth, (int) (dy + 0.5f) + mBorderWidth);

        mBitmapShader.setLocalMatrix(mShaderMatrix);
    }
}
