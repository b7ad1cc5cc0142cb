package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;

/**
 * Something painted at an offset inside its owning box: a glyph or a filled rectangle.
 */
public interface GraphicsObject {

    void paint(float xpos, float ytop, Canvas canvas);

    void clear();
}
