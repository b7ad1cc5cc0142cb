/*
 * A CheckBox subclass that only forwards the two XML-inflation constructors to CheckBox and adds
 * no behaviour.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class PreferenceCheckBox extends CheckBox{

	public PreferenceCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public PreferenceCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
