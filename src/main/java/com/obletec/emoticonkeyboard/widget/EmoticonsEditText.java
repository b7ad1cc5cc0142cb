package com.obletec.emoticonkeyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obletec.emoticonkeyboard.interfaces.EmoticonFilter;

import java.util.ArrayList;
import java.util.List;

/** A text field that shows the emoticon codes typed or inserted in it as images. */
public class EmoticonsEditText extends EditText {

    private List<EmoticonFilter> filters;

    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addEmoticonFilter(EmoticonFilter filter) {
        if (filters == null) {
            filters = new ArrayList<EmoticonFilter>();
        }
        filters.add(filter);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (filters != null) {
            for (EmoticonFilter filter : filters) {
                filter.filter(this, text, start, lengthBefore, lengthAfter);
            }
        }
    }
}
