/*
 * Draws the image as a circle filled through a BitmapShader, with a stroked ring of borderColor
 * around it. Each image setter and each size change turns the current drawable into a bitmap and
 * calls updateShader. updateShader recomputes both radii and a centre-crop matrix, then
 * invalidates, and onDraw paints the two concentric circles. If updateShader is reached before the
 * constructor has read the border attributes, it is deferred through pendingSetup and run once at
 * the end of the constructor. The scale type stays fixed at CENTER_CROP.
 */
package com.obletec.message.view;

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

import com.obletec.reader.R;

/**
 * ImageView圆形处理
 */
public class CircleImageView extends ImageView {

    /**
     * Inner rectangle, inset by borderWidth on every side; the bitmap is scaled and centred to
     * cover it.
     */
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();

    /**
     * The constructor always replaces this value with the colour read from attribute index 1.
     */
    private int borderColor = R.color.color_F0F0F0;
    private int borderWidth = 0;

    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * imageRadius is half the smaller side of imageBounds; borderRadius is measured to the centre
     * line of the stroke, so the ring's outer edge meets the view edge.
     */
    private float imageRadius;
    private float borderRadius;

    /**
     * pendingSetup records an updateShader call made while initialized was still false.
     */
    private boolean pendingSetup;
    private boolean initialized;
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private BitmapShader shader;
    private Bitmap bitmap;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The superclass setter is called directly, because the overridden setScaleType never
        // stores a value.
        super.setScaleType(scaleType);

        // Index 0 gives the border width in pixels (default 0), and index 1 gives the border
        // colour (default color_F0F0F0).
        TypedArray a = context.obtainStyledAttributes(attrs, com.renvilia.reader.ui.R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(0, 0);
        borderColor = a.getColor(1, context.getResources().getColor(R.color.color_F0F0F0));
        a.recycle();

        initialized = true;

        // Replays a setup that was requested before initialization, now that borderWidth and
        // borderColor hold their real values.
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other scale type only prints a stack trace, and the view stays CENTER_CROP.
        if (scaleType != this.scaleType) {
            try {
                throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            // Both circles share the view centre, computed with integer division.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is known only after layout, and before that getWidth and getHeight return 0, so
        // the radii must be recomputed here.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();

    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    /** The colour of the ring around the image. */
    public void setBorderColor(int color) {
        borderColor = color;
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    /**
     * Returns a BitmapDrawable's own bitmap; other drawables are drawn into a new bitmap at their
     * intrinsic size. A ColorDrawable gets a 1x1 bitmap, which the shader then stretches. Any
     * failure, for example a drawable with no positive intrinsic size, returns null.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    Bitmap created;
                    if (drawable instanceof ColorDrawable) {
                        created = Bitmap.createBitmap(1, 1, bitmapConfig);
                    } else {
                        created = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
                    }

                    Canvas canvas = new Canvas(created);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmap = created;
                } catch (Exception e) {
                    // 转换失败时返回null
                }
            }
        }
        return bitmap;
    }

    private void updateShader() {
        if (!initialized) {
            pendingSetup = true;
            return;
        }

        // A null bitmap leaves the previous shader and radii untouched.
        if (bitmap == null) {
            return;
        }

        // CLAMP repeats the edge pixels, but the circle never reaches past the scaled bitmap
        // because the scale covers imageBounds.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewBounds.set(0, 0, getWidth(), getHeight());
        // For example, a 100x100 view with borderWidth 4 gives borderRadius 48; the 4-pixel stroke
        // spans radius 46 to 50.
        borderRadius = Math.min((viewBounds.height() - borderWidth) / 2, (viewBounds.width() - borderWidth) / 2);

        // In the same example, imageBounds is 92x92 and imageRadius is 46, so the image ends
        // exactly where the stroke's inner edge begins.
        imageBounds.set(borderWidth, borderWidth, viewBounds.width() - borderWidth, viewBounds.height() - borderWidth);
        imageRadius = Math.min(imageBounds.height() / 2, imageBounds.width() / 2);

        float dx = 0;
        float dy = 0;

        // Resets to identity, so scale and translation from an earlier call do not stack.
        shaderMatrix.set(null);

        float scale;
        // Compares the aspect ratios by cross-multiplication. A relatively wider bitmap is scaled
        // to the height and centred horizontally, otherwise to the width and centred vertically.
        // For example, 200x100 into 92x92 gives scale 0.92, a scaled width of 184 and dx -46.
        if (bitmapWidth * imageBounds.height() > imageBounds.width() * bitmapHeight) {
            scale = imageBounds.height() / (float) bitmapHeight;
            dx = (imageBounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageBounds.width() / (float) bitmapWidth;
            dy = (imageBounds.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Adding 0.5 and casting snaps the offset to whole pixels (dx -46 becomes -45), and
        // borderWidth then moves the origin to the corner of imageBounds.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);

        invalidate();
    }
}
