/*
 * Font attribute keyed to the background-colour parameter; both constructors set that key and
 * store a value of zero.
 */
package com.neusoft.html.elements.support.font;

import com.neusoft.html.context.Parameter;

public class FontBackgroundColor extends FontAttribute {

	public FontBackgroundColor() {
		super.mKey = Parameter.FONT_BACKGROUND_COLOR;
		super.mValue = 0;
	}

	public FontBackgroundColor(byte value) {
		super.mKey = Parameter.FONT_BACKGROUND_COLOR;
		super.mValue = 0;
	}
}
