/*
 * Draws the scanner overlay over the camera preview. It paints a mask around CameraManager's
 * framing rectangle, blue corner markers, a moving scan-light drawable, a tip line above the frame
 * and recently found result points. onDraw draws nothing until CameraManager returns a framing
 * rect. While no result bitmap is set, it posts a redraw of the frame area every 10 ms, which
 * drives the animation. addPossibleResultPoint collects points between frames, and
 * clearResultBitmap drops the result image and redraws.
 */
package com.obletec.bplusc.websearch.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.obletec.bplusc.websearch.camera.CameraManager;
import com.obletec.bplusc.websearch.util.SearchDisplayConfig;
import com.google.zxing.ResultPoint;
import com.renvilia.reader.ui.R;

import java.util.Collection;
import java.util.HashSet;

/**
 *
 * <code>ViewfinderView</code><br>
 * 在扫描界面，二维码图片上绘制“扫描线”，以及四角标记线
 */
public final class ViewfinderView extends View {

    /**
     * Static, so each new view overwrites it for all instances; it scales the corner length and
     * the tip text size.
     */
    private static float density;
    private Context context;
    private int cornerLength;
    private final int resultColor;
    /**
     * Pixels the scan line moves down per frame.
     */
    private static final long OFFSET = 5l;
    private Paint paint;
    private Rect scanBounds;
    private Bitmap resultBitmap;
    private Drawable scanLightDrawable;
    private final int pointColor;
    private final int maskColor;
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> lastResultPoints;
    boolean frameInitialized;
    private int scanLineY;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        // Corner arm length in pixels; e.g. at density 2.0 it is 20 * 2 + 5 = 45 px, while the arm
        // thickness stays a fixed 10 px.
        cornerLength = (int) (20 * density) + 5;
        paint = new Paint();
        scanLightDrawable = this.getResources().getDrawable(R.drawable.qr_code_scan_light);
        scanBounds = new Rect();
        Resources resources = this.getResources();
        maskColor = resources.getColor(com.obletec.web.R.color.viewfinder_mask);
        resultColor = resources.getColor(com.obletec.web.R.color.result_view);
        pointColor = resources.getColor(com.obletec.web.R.color.possible_result_points);
        possibleResultPoints = new HashSet<ResultPoint>(5);
    }
    
    /**
     * 绘制界面
     * 
     * @param canvas 画布
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onDraw(Canvas canvas) {

        Rect frame = CameraManager.getInstance() != null ? CameraManager.getInstance().getFramingRect() : null;
        if (frame == null) {
            return;
        }
        // The scan line's start is set only on the first frame that has a framing rect, at
        // frameOffset below the frame top.
        if (!frameInitialized) {
        	frameInitialized = true;

            int offset = SearchDisplayConfig.getInstance().frameOffset;

            scanLineY = frame.top + offset;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        //画四周的阴影
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The mask uses resultColor while a result bitmap exists. The four rects cover the areas
        // above, left of, right of and below the frame; the +1 leaves the frame's right column and
        // bottom row uncovered, so the frame counts as inclusive.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        //如果有扫描结果的图片
        if (resultBitmap != null) {
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            
            // 绘制四角标记线条
            paint.setColor(Color.parseColor("#3778FF"));
            // Each corner is two rects inset by frameOffset: a horizontal bar cornerLength long
            // and 10 px high, and a vertical bar 10 px wide and cornerLength tall.
            int offset = SearchDisplayConfig.getInstance().frameOffset;
            //左上
            canvas.drawRect(frame.left + offset, frame.top + offset, frame.left + cornerLength + offset, frame.top + 10 + offset, paint);
            canvas.drawRect(frame.left + offset, frame.top + offset, frame.left + 10 + offset, frame.top + cornerLength + offset, paint);
            //右上
            canvas.drawRect(frame.right - cornerLength - offset, frame.top + offset, frame.right - offset, frame.top + 10 + offset, paint);
            canvas.drawRect(frame.right - 10 - offset, frame.top + offset, frame.right - offset, frame.top + cornerLength + offset, paint);
            //左下
            canvas.drawRect(frame.left + offset, frame.bottom - 10 - offset, frame.left + cornerLength + offset, frame.bottom - offset, paint);
            canvas.drawRect(frame.left + offset, frame.bottom - cornerLength - offset, frame.left + 10 + offset, frame.bottom - offset, paint);
            //右下
            canvas.drawRect(frame.right - cornerLength - offset, frame.bottom - 10 - offset, frame.right - offset, frame.bottom - offset, paint);
            canvas.drawRect(frame.right - 10 - offset, frame.bottom - cornerLength - offset, frame.right - offset, frame.bottom - offset, paint);


            // 绘制游动的光线
            scanLineY += OFFSET;
            // E.g. with frame top 200, bottom 600 and offset 10, the line moves down 5 px per
            // frame and, on reaching 590, jumps back to 210.
            if (scanLineY >= frame.bottom - SearchDisplayConfig.getInstance().frameOffset) {
                scanLineY = frame.top + SearchDisplayConfig.getInstance().frameOffset;
            }
            // The light drawable is 26 px tall, centred on scanLineY, and inset 5 px from each
            // side of the frame.
            scanBounds.set(frame.left + 5, scanLineY - 13, frame.right - 5, scanLineY + 13);
            scanLightDrawable.setBounds(scanBounds);
            scanLightDrawable.draw(canvas);

            // 绘制扫描框上方的提示信息
            final Rect tipsRect = new Rect(frame.left, frame.top - 100, frame.right, frame.top);
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Centres the text vertically in the 100 px band above the frame. The metrics are read
            // before setTextSize, so they come from the paint's text size at that point, which is
            // the default size on the first frame.
            int baseline = tipsRect.top + (tipsRect.bottom - tipsRect.top
                    - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
            paint.setColor(Color.parseColor("#FFFFFF"));
            paint.setTextSize(16 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(this.getResources().getString(com.obletec.web.R.string.qr_code_scan_flash_desc), tipsRect.centerX(), baseline, paint);

            // 绘制可能的结果点
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            // A new empty set replaces possibleResultPoints on each frame that had points. Points
            // added since the last draw appear as 6 px dots, become lastResultPoints, and appear
            // once more as 3 px dots on the next frame; then they are dropped.
            Collection<ResultPoint> currentLast = lastResultPoints;
            if (currentPossible.isEmpty()) {
                lastResultPoints = null;
            } else {
                possibleResultPoints = new HashSet<ResultPoint>(5);
                lastResultPoints = currentPossible;
                paint.setAlpha(255);
                paint.setColor(pointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top+ point.getY(), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(127);
                paint.setColor(pointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                }
            }

            //每隔10毫秒就刷新整个二维码识别框的内容,以达到实现动画效果的目的
            postInvalidateDelayed(10L, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    public final void clearResultBitmap() {
        // With no bitmap, onDraw takes the animated branch again, which restarts the 10 ms redraw
        // loop.
        resultBitmap = null;
        invalidate();
    }

   
    public final void addPossibleResultPoint(ResultPoint point) {
        // Points collect in the set that the next onDraw draws and then replaces.
        possibleResultPoints.add(point);
    }
}
