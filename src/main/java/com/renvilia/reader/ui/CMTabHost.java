/*
 * TabHost subclass that adds only the constructors for creation in code and inflation from XML.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class CMTabHost extends TabHost {
	public CMTabHost(Context context) {
		super(context);
	}

	public CMTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
