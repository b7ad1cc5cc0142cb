/*
 * Paints a filled badge mark on a tab's badge view, in one of several shapes. attachToTab sets
 * default margins, applies the colour, and registers this drawable and its size with the tab's
 * badge view. drawShape then fills the whole canvas with the chosen shape, reusing one Paint and
 * one Path on every draw. Colour and shape setters only take visible effect once the badge view
 * reference held by the superclass is valid, because updatePaint and invalidateBadge both check it
 * before touching the view.
 */
package com.obletec.bplusc.view.bottomNavigationBar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.obletec.bplusc.view.bottomNavigationBar.utils.DimensionUtils;
import com.obletec.web.R;

public final class BadgeShapeDrawable extends TabStateCallback {
    /**
     * Shape codes. For codes 3 to 6 the value also serves as the number of star points in
     * drawShape.
     */
    private static final int LINEAR = 1;
    private static final int OVAL = 0;
    private static final int RECTANGULAR = 3;
    private static final int ROUNDED_RECT = 4;
    private static final int SMOOTH_RECT = 5;
    private static final int STAR = 6;
    private static final int WATER_DROP = 2;
    /**
     * Defaults to the five-point star drawn with an 18 degree rotation.
     */
    private int shapeType = SMOOTH_RECT;
    private int color = Color.RED;
    private int colorResId;
    private String colorString;
    private RectF bounds = new RectF();
    private Path path = new Path();
    private Paint paint = new Paint();
    private int verticalMargin;
    private int horizontalMargin;

    /**
     * Starts with an anti-aliased solid fill in red, which is used until updatePaint resolves a
     * resource or string colour.
     */
    public BadgeShapeDrawable() {
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    final TabStateCallback self(){
        return this;
    }

    @Override
    public final boolean isShown(){
        return super.isShown();
    }

    /**
     * Returns this so calls can be chained. The badge redraws at once only if the view reference
     * is already valid.
     */
    public final BadgeShapeDrawable setOvalShape(){
        shapeType = OVAL;
        invalidateBadge();
        return this;
    }

    /**
     * Only records the resource id. The id is resolved against the badge view's context in
     * updatePaint, so if no view is attached yet the colour takes effect later, when attachToTab
     * calls updatePaint again.
     */
    public final BadgeShapeDrawable setRedColor() {
        colorResId = R.color.color_FE4D36;
        updatePaint();
        return this;
    }

    final void drawShape(Canvas canvas){
        // The shape always fills the whole canvas, so the badge size passed in attachToTab decides
        // how large it is.
        bounds.set(0, 0, canvas.getWidth(), canvas.getHeight());
        if(shapeType == LINEAR) {
            canvas.drawRect(bounds, paint);
        } else if(shapeType == OVAL) {
            canvas.drawOval(bounds, paint);
        } else if(shapeType == RECTANGULAR || shapeType == ROUNDED_RECT
                || shapeType == SMOOTH_RECT || shapeType == STAR) {
            // Polygonal star: outer and inner vertices alternate around the center
            int numberOfPoints = shapeType;
            // Example for SMOOTH_RECT on a 20 by 10 canvas: there are 5 points and 72 degree
            // steps, each inner vertex sits 36 degrees after its outer one, and everything is
            // turned back by 18 degrees. The radii come from the shorter side (outer 5, inner 2.5)
            // around the centre (10, 5), which gives 10 vertices in all.
            double angle = Math.PI * 2 / numberOfPoints;
            double angleOffsetRotated = angle / 2.0;
            double rotation;
            if(shapeType == SMOOTH_RECT) {
                rotation = Math.PI / 10;
            } else if(shapeType == STAR) {
                rotation = Math.PI / 6;
            } else {
                rotation = 0;
            }
            final float centerX = canvas.getWidth() / 2.0f;
            final float centerY = canvas.getHeight() / 2.0f;

            float outerRadius;
            float innerRadius;
            if (canvas.getWidth() > canvas.getHeight()) {
                outerRadius = canvas.getHeight() * 0.5f;
                innerRadius = canvas.getHeight() * 0.25f;
            } else {
                outerRadius = canvas.getWidth() * 0.5f;
                innerRadius = canvas.getWidth() * 0.25f;
            }
            // The same Path object is shared across draws, so it must be reset to drop the
            // previous outline.
            path.reset();
            path.moveTo((float) (centerX + outerRadius * Math.cos(0 - rotation)),
                    (float) (centerY + outerRadius * Math.sin(0 - rotation)));
            path.lineTo((float) (centerX + innerRadius * Math.cos(0 + angleOffsetRotated - rotation)),
                    (float) (centerY + innerRadius * Math.sin(0 + angleOffsetRotated - rotation)));
            for(int i = 1; i < numberOfPoints; i++) {
                path.lineTo((float) (centerX + outerRadius * Math.cos(angle * i - rotation)),
                        (float) (centerY + outerRadius * Math.sin(angle * i - rotation)));
                path.lineTo((float) (centerX + innerRadius * Math.cos(angle * i + angleOffsetRotated - rotation)),
                        (float) (centerY + innerRadius * Math.sin(angle * i + angleOffsetRotated - rotation)));
            }
            path.close();
            canvas.drawPath(path, paint);
        } else if(shapeType == WATER_DROP) {
            // This uses integer division, so a height of 10 gives a radius of 3. The drop's tip
            // sits at the bottom centre, and the two arcs form the rounded top in the left and
            // right halves of a band 2 * radius high.
            float radius = canvas.getHeight() / 3;
            path.reset();
            path.moveTo(canvas.getWidth() / 2, canvas.getHeight());
            path.lineTo(radius / 3f, 7 * radius / 4f);
            path.arcTo(new RectF(0, 0, canvas.getWidth() / 2, radius * 2), -225, 225);
            path.arcTo(new RectF(canvas.getWidth() / 2, 0, canvas.getWidth(), radius * 2), -180, 225);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    @Override
    final void attachToTab(BottomNavigationTab tab){
        if(tab != null) {
            // A zero margin counts as unset, so 7.5 dp is applied only then; nonzero margins are
            // kept.
            if(horizontalMargin == 0){
                horizontalMargin = DimensionUtils.dpToPx(tab.getContext(), 7.5f);
            }
            if(verticalMargin == 0){
                verticalMargin = DimensionUtils.dpToPx(tab.getContext(), 7.5f);
            }
            // The colour is refreshed here because a colour setter may have run before any view
            // reference existed.
            updatePaint();
            if(tab.badgeView != null){
                tab.badgeView.setBadge(this);
                // The mark is a dot as wide as the horizontal margin and as high as the vertical one.
                tab.badgeView.setBadgeSize(horizontalMargin, verticalMargin);
            }
        }
    }

    private void updatePaint(){
        // Colour priority is a nonzero resource id first, then a nonempty colour string, then the
        // plain colour field. Invalidation still runs even when the paint could not be updated.
        if(isWeakReferenceValid() && paint != null){
            paint.setColor(colorResId != 0 ? ContextCompat.getColor(((BadgeTextView) getTextViewRef().get()).getContext(), colorResId) : !TextUtils.isEmpty(colorString) ? Color.parseColor(colorString) : color);
        }
        invalidateBadge();
    }

    private void invalidateBadge(){
        if(isWeakReferenceValid())
        {
            ((BadgeTextView) getTextViewRef().get()).invalidate();
        }
    }
}
