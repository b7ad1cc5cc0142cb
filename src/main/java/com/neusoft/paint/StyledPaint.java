/*
 * Paint with anti-aliasing whose color is taken from a ColorProperty at the moment the provider is
 * set.
 */
package com.neusoft.paint;

import android.graphics.Paint;

import com.neusoft.html.elements.support.font.ColorProperty;

public final class StyledPaint extends Paint {
    public ColorProperty colorProvider;

    public StyledPaint() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        super(1);
    }

    public final void setColorProvider(ColorProperty colorProvider) {
        this.colorProvider = colorProvider;
        // The provider's value must be an Integer; the color is copied now, so later changes to
        // the provider are not seen until it is set again.
        super.setColor(((Integer) colorProvider.getValue()).intValue());
    }
}
