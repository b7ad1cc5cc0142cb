/*
 * A TextSwitcher built from XML attributes that stores text, a line count and a start index.
 * clearText nulls only the stored text.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

public class TTSTextSwitcher extends TextSwitcher {

	/** 行数 */
	private int defaultSize = 10;

	/** 要显示的文字 */ 
	private String text ;
	
	/** 当前最开始的一行  */
	private int index = 0 ;
	
	public TTSTextSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void clearText(){
		text = null ;
	}
	
}
