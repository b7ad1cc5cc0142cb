/*
 * Fills part of the layout with a shape in fillColor whose top edge is a sampled curve that moves
 * over time, painted before the children so they appear on top. computeScroll advances a clock by
 * a fixed step per frame, takes geometry from the view size on the first frame, rebuilds the path
 * and posts another frame until elapsed minus startTime reaches duration. The fields finished,
 * reverse, startTime, elapsed and duration drive both computeScroll and draw. When a run ends, a
 * forward run hides the layout, while a reverse run leaves draw filling the whole canvas.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundAnimLayout extends RelativeLayout{
    /*
     * draw path
     */
    private Path path = new Path();
    
    /*
     * it's used to fill the path
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean reverse = false;
    
    private long startTime = 0;
    private long elapsed = 0;
    private boolean finished = true;
    private int fillColor = Color.LTGRAY;
    private float durationF = this.duration;
    
    private boolean initialized = false;
    private int width,height = 0;
    
    private float initialVelocity, curvature, peakY, offsetY; 
    private float diagonal;
    
    private int duration;
    
    int frameCount = 0;
    public RoundAnimLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaint();
    }
    
    public RoundAnimLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }
    
    @Override
    public void draw(Canvas canvas)
    {
        // The path is painted before super.draw, so the children are drawn over the fill.
        if(!finished)
        {
            paint.setColor(fillColor);
            canvas.drawPath(path, paint);
        }
        else if(reverse)
        {
            canvas.drawColor(fillColor);
        }
        super.draw(canvas);
    }
    
    private void initPaint()
    {
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
    }
    
    @Override
    public void computeScroll()
    {
        if(!finished)
        {
            // Time advances by 25 per frame rather than by the wall clock, so a duration of 500
            // takes 20 frames whatever the frame rate.
            if(elapsed - startTime < duration)
            {
                elapsed += 25L;
                // Geometry is read once, on the first frame, because width and height are only
                // known after layout; a later size change is not picked up.
                if(!initialized)
                {
                    initialized = true;
                    height = getHeight();
                    width = getWidth();
                    // For width 1000, diagonal is about 707 and offsetY about 707 - 500 = 207, so
                    // peakY sits 207 below the bottom edge.
                    diagonal = (float) (width * Math.sin(0.7853981633974483D));
                    offsetY = (float) (diagonal - diagonal * Math.sin(0.7853981633974483D));
                    peakY = height + offsetY;
                    durationF = duration;
                    // The center height is peakY - (curvature*t²/2 + initialVelocity*t), which
                    // equals peakY at t = 0 and 0 at t = duration; e.g. peakY 1000 and duration
                    // 500 give curvature -0.008 and initialVelocity 4, and at t = 500 the bracket
                    // is -1000 + 2000 = 1000, leaving 0.
                    curvature = -2.0F * peakY / (durationF * durationF);
                    initialVelocity = -curvature * durationF;
                }
                
                // Uses half the width as sample points; x uses integer division, so width 1000
                // gives 500 points at i*1000/499, the last landing exactly on x = 1000.
                int pointCount = width / 2;
                float x,y,a,b,c,dx,dy,t1,t1_squar;
                float roundX,roundY,lrRadius,dr;
                float t = elapsed - startTime;
                // A reverse run counts t up from zero, so the center falls from peakY toward 0; a
                // forward run counts down, moving it from 0 up toward peakY.
                t = reverse? t:(duration - t);
                path.reset();
                path.moveTo(0.0F, height);
                float circleCenter = width / 2;
                int circleCenterY = (int) (peakY - (t * (0.5 * curvature * t) + initialVelocity * t));
                float circleCenterAdviceY = (float) (circleCenterY + diagonal * Math.sin(0.7853981633974483D));
                // At exactly 0 the top edge is a straight line along y = 0, so the shape covers
                // the whole view.
                if(circleCenterY == 0)
                {
                    for(int i = 0; i < pointCount; i++)
                    {
                        x = i * width / (pointCount - 1);
                        path.lineTo(x, 0.0F);
                    }
                }
                else if(circleCenterY < offsetY)
                {
                    // Below offsetY the edge is sampled from a circle solved in closed form, and
                    // each sampled y is clamped to 0..height so the path stays inside the view.
                    x = circleCenterY;
                    y = circleCenterY;
                    
                    // center (roundX, roundY) of the circle through (0, y), (width, y) and (width / 2, 0)
                    b = width / 2;
                    a = 2.0F * (width - 0.0F);
                    dx = 2.0F * (y - x);
                    c = (float) width * width + y * y - 0.0F - x * x;
                    dy = 2.0F * (b - width);
                    t1 = 2.0F * (0.0F - y);
                    t1_squar = b * b + 0.0F - (float) width * width - y * y;
                    
                    roundX = (dx * t1_squar - t1 * c) / (dx * dy  - t1 * a);
                    roundY = (dy * c - t1_squar * a) / (dx * dy - a * t1);
                    lrRadius = (float) Math.sqrt((roundX - 0.0F) * (roundX - 0.0F) + (roundY - x) * (roundY - x));
                    
                    for(int i = 0; i < pointCount; i++)
                    {
                        x = i * width / (pointCount - 1);
                        dr = (float) (-Math.sqrt(lrRadius * lrRadius - (x - roundX) * (x - roundX)) + roundY);
                        if(dr < 0.0F)
                        {
                            dr = 0.0F;
                        }
                        else if(dr > height)
                        {
                            dr = height;
                        }
                        path.lineTo(x, dr);
                    }
                }
                else
                {
                    // Otherwise the edge is the upper arc of a circle of radius diagonal centred
                    // at (width / 2, circleCenterAdviceY); because diagonal exceeds width / 2, the
                    // square root stays real across the full width, and y is clamped to 0..height.
                    for(int i = 0; i < pointCount; i++)
                    {
                        x = i * width / (pointCount - 1);
                        y = (float) (-Math.sqrt(diagonal * diagonal - (x - circleCenter) * (x - circleCenter)) + circleCenterAdviceY);
                        if(y < 0.0F)
                        {
                            y = 0.0F;
                        }
                        else if(y > height)
                        {
                            y = height;
                        }
                        path.lineTo(x, y);
                    }
                }
                // Closing along the bottom edge makes the fill the region between the curve and
                // the bottom of the view.
                path.lineTo(width, height);
                path.close();
                frameCount++;
                // Requests another frame; its drawing pass calls computeScroll again, which keeps
                // the loop running until the time runs out.
                ViewCompat.postInvalidateOnAnimation(this);
            }
            else
            {
                // A forward run ends by hiding the layout; a reverse run stays visible, and draw
                // then fills it fully with fillColor.
                finished = true;
                if(!reverse)
                {
                    clearAnimation();
                    setVisibility(INVISIBLE);
                }
            }
        }
    }
}
