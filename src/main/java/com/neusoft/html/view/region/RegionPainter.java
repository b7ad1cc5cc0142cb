package com.neusoft.html.view.region;

import android.graphics.Canvas;

/**
 * Paints the marks of one kind of region over a page and names its kind, which region filters
 * test.
 */
public abstract class RegionPainter {

    public abstract void draw(Canvas canvas);

    public abstract String getTypeName();
}
