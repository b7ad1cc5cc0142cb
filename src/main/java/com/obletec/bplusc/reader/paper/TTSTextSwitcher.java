/*
 * TextSwitcher subclass holding a current text string, which clearText resets to null; its only
 * constructor takes a Context and an AttributeSet.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

/**
 * 定制TextSwitcher
 * 
 */
public class TTSTextSwitcher extends TextSwitcher {

    private int maxTextLength = 10;

    private String currentText;

    private int textPosition = 0;

    public TTSTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 方法描述：清除文本
     * 
     */
    public final void clearText() {
        this.currentText = null;
    }

}
